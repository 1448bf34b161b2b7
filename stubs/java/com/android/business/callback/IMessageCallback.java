// Stand-in for the video platform SDK's IMessageCallback (platform messages)
package com.android.business.callback;

public interface IMessageCallback {
    void callback(String msg);
}
