// Stand-in for the video platform SDK's DataAdapterImpl (a platform that commands cameras). It connects to nothing
// and plays nothing: login succeeds for a non-empty user and password when initServer was given an address of this
// machine (loopback or one of its interfaces), a second login before logout fails with 2019; logins and playback
// are told to the message callback.
package com.android.business.adapter;

import android.view.View;

import com.android.business.callback.IMessageCallback;
import com.android.business.entity.EnvironmentInfo;
import com.android.business.entity.UserInfo;
import com.android.business.exception.BusinessException;

import java.io.IOException;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.UUID;

public class DataAdapterImpl {
    private static final DataAdapterImpl instance = new DataAdapterImpl();
    private String ip;
    private int port;
    private IMessageCallback messageCallback;
    private UserInfo user;
    private String playing;

    public static DataAdapterImpl getInstance() {
        return instance;
    }

    public void createDataAdapter(String className) throws BusinessException {
    }

    public void initEnvironmentInfo(EnvironmentInfo info) throws BusinessException {
    }

    public synchronized void initServer(String ip, int port) throws BusinessException {
        this.ip = ip;
        this.port = port;
    }

    public synchronized UserInfo login(String user, String password, String loginType, String uuid, int clientType)
            throws BusinessException {
        if (this.user != null) throw new BusinessException(2019);
        if (user == null || user.isEmpty() || password == null || password.isEmpty()) throw new BusinessException(1001);
        if (!isThisMachine(ip)) throw new BusinessException(1002);
        this.user = new UserInfo(UUID.randomUUID().toString(), 1L);
        message("login " + user + "@" + ip + ":" + port);
        return this.user;
    }

    public synchronized void logout() throws BusinessException {
        if (user != null) message("logout");
        user = null;
        playing = null;
    }

    public void registerMessageCallback(IMessageCallback callback) throws BusinessException {
        messageCallback = callback;
    }

    public void registerAlarmMessageCallback(IMessageCallback callback) throws BusinessException {
        // no camera raises alarms here
    }

    /** Starts live playback of a channel into the window (it shows nothing here). */
    public synchronized void startPlay(String chnSncode, View window) throws BusinessException {
        if (user == null) throw new BusinessException(1003);
        playing = chnSncode;
        message("play " + chnSncode);
    }

    public synchronized void stopPlay() throws BusinessException {
        if (playing != null) message("stop " + playing);
        playing = null;
    }

    private static boolean isThisMachine(String ip) {
        try {
            InetAddress a = InetAddress.getByName(ip);
            return ip != null && !ip.isEmpty()
                    && (a.isLoopbackAddress() || a.isAnyLocalAddress() || NetworkInterface.getByInetAddress(a) != null);
        } catch (IOException e) {
            return false;
        }
    }

    private void message(String msg) {
        if (messageCallback != null) messageCallback.callback(msg);
    }
}
