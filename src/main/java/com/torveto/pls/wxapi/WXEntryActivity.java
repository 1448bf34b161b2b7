/*
 * Receives WeChat SDK callbacks for login and share requests. onCreate and onNewIntent both pass
 * the incoming intent to the shared MyApplication.iwxapi, which delivers the result to onResp. A
 * successful login stores the returned code in the static LoginActivity.weixinToken field and
 * closes. A successful share shows a toast and requests the coupon endpoint. Denial and
 * cancellation show a toast matching the request type and close.
 */
package com.torveto.pls.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.torveto.pls.Data.NormalBean;
import com.torveto.pls.Logins.LoginActivity;
import com.torveto.pls.Main.MyApplication;
import com.torveto.pls.ThirdPart.OkHttp;
import com.google.gson.Gson;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

import java.io.IOException;

import okhttp3.Request;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    private static final String TAG = "WXEntryActivity";
    private static final int RETURN_MSG_TYPE_LOGIN = 1; //登录
    private static final int RETURN_MSG_TYPE_SHARE = 2; //分享

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MyApplication.iwxapi.handleIntent(this.getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        // The activity can be reused for a later WeChat callback, so the new intent must be
        // handled here as well, not only in onCreate.
        MyApplication.iwxapi.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq baseReq) {

    }

    @Override
    public void onResp(BaseResp resp) {
        Log.i(TAG, "onResp:------>");
        Log.i(TAG, "error_code:---->" + resp.errCode);

        // The request type (login or share) decides the success handling, while errCode decides
        // success, denial or cancellation.
        int type = resp.getType();
        switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_OK:
                switch (type) {
                    case RETURN_MSG_TYPE_LOGIN:
                        //拿到了微信返回的code
                        String code = ((SendAuth.Resp) resp).code;
                        // The code is handed over through a static field because this activity
                        // finishes right away and returns nothing itself.
                        LoginActivity.weixinToken = code;
                        finish();
                        break;
                    case RETURN_MSG_TYPE_SHARE:
                        Toast.makeText(this, "微信分享成功", Toast.LENGTH_SHORT).show();
                        // This is a fire-and-forget GET: the activity finishes on the next line
                        // without waiting, and the callback only shows the server's errorInfo as a
                        // toast.
                        OkHttp.getAsync(this, "http://mall.example/mall/appapi/coupon/couponos.htm", new OkHttp.DataCallBack() {
                            @Override
                            public void requestFailure(Request request, IOException e) {
                                Toast.makeText(WXEntryActivity.this, "请求失败", Toast.LENGTH_SHORT).show();
                            }

                            @Override
                            public void requestSuccess(String result) throws Exception {
                                Gson gson = new Gson();
                                NormalBean bean = gson.fromJson(result, NormalBean.class);
                                Toast.makeText(WXEntryActivity.this, bean.getErrorInfo(), Toast.LENGTH_SHORT).show();
                            }
                        });
                        finish();
                        break;
                    default:
                        break;
                }
                break;
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                Toast.makeText(this, "拒绝授权微信登录", Toast.LENGTH_SHORT).show();
                finish();
                // 继续执行下面的取消提示
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                // Types other than login and share get no toast here but still close the activity.
                if (type == RETURN_MSG_TYPE_LOGIN)
                    Toast.makeText(this, "取消了微信登录", Toast.LENGTH_SHORT).show();
                else if (type == RETURN_MSG_TYPE_SHARE)
                    Toast.makeText(this, "取消了微信分享", Toast.LENGTH_SHORT).show();
                finish();
                break;
            // Any other error code shows nothing and leaves this activity open.
            default:
                break;
        }
    }

}
