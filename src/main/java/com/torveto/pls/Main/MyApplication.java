package com.torveto.pls.Main;

import android.app.Application;

import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.torveto.pls.ThirdPart.OkHttp;

import org.litepal.LitePal;

/**
 * The application: registers the WeChat API and starts LitePal and the shared OkHttp client.
 */
public class MyApplication extends Application {

    /** WeChat app id; the code names none, and it reaches no server here. */
    public static final String WX_APP_ID = "wx0000000000000000";

    public static IWXAPI iwxapi;

    @Override
    public void onCreate() {
        super.onCreate();
        LitePal.initialize(this);
        OkHttp.init(this);
        iwxapi = WXAPIFactory.createWXAPI(this, WX_APP_ID, true);
        iwxapi.registerApp(WX_APP_ID);
    }
}
