// Stand-in for the Tencent place search SDK's HttpResponseListener
package com.tencent.lbssearch.httpresponse;

public interface HttpResponseListener {
    void onSuccess(int status, BaseObject object);

    void onFailure(int status, String message, Throwable throwable);
}
