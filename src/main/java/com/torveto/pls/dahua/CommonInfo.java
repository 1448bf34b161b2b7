/*
 * Process-wide holder for the logged-in user and the SDK environment, reached through getInstance.
 * setEnvironmentInfo and setUserInfo must both have run before saveLoginData, which copies the
 * user's "token" attribute into the environment as the REST token and persists the ip, port,
 * username and password through SPUtils.
 */
package com.torveto.pls.dahua;

import com.android.business.entity.EnvironmentInfo;
import com.android.business.entity.UserInfo;

public class CommonInfo {
    private UserInfo mUserInfo;
    private EnvironmentInfo mEnvironmentInfo;

    /**
     * The nested class is initialised on the first getInstance call, so the instance is created
     * once under the JVM's class-initialisation lock.
     */
    static class Instance {
        static CommonInfo instance = new CommonInfo();
    }

    public static CommonInfo getInstance() {
        return Instance.instance;
    }


    public void setUserInfo(UserInfo userInfo) {
        mUserInfo = userInfo;
    }

    public UserInfo getUserInfo() {
        return mUserInfo;
    }


    public void setEnvironmentInfo(EnvironmentInfo environmentInfo) {
        mEnvironmentInfo = environmentInfo;
    }

    public EnvironmentInfo getEnvironmentInfo() {
        return mEnvironmentInfo;
    }
    public void saveLoginData(String ip,String port,String username,String password){
        String token = (String) mUserInfo.getExtandAttributeValue("token");
        mEnvironmentInfo.setRestToken(token);
        SPUtils.saveString("ip",ip);
        SPUtils.saveString("port",port);
        SPUtils.saveString("username",username);
        SPUtils.saveString("password",password);
    }
}
