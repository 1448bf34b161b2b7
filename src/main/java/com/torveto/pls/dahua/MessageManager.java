/*
 * Singleton that registers itself with the SDK for both general and alarm messages and logs each
 * message it receives at info level. init must run before any messages can arrive; DHLoginActivity
 * calls it during setup, and each further call repeats both registrations.
 */
package com.torveto.pls.dahua;

import android.util.Log;

import com.android.business.adapter.DataAdapterImpl;
import com.android.business.callback.IMessageCallback;
import com.android.business.exception.BusinessException;

public class MessageManager implements IMessageCallback{

    static class Instance{
        static MessageManager instance = new MessageManager();
    }

    public static MessageManager getInstance(){
        return Instance.instance;
    }

    public void init(){
        try {
            DataAdapterImpl.getInstance().registerMessageCallback(this);
            DataAdapterImpl.getInstance().registerAlarmMessageCallback(this);
        } catch (BusinessException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void callback(String msg) {
        Log.i("120281",msg);
    }
}
