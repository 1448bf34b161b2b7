/*
 * Screen that signs in to the video platform with saved or default connection settings and then
 * lists a fixed set of camera channels. onCreate runs initView (list and adapter), then initData
 * (SDK adapter, SPUtils, environment, message callbacks), then the login, and this order matters
 * because login reads SPUtils and CommonInfo, which initData prepares. Login runs through
 * AsyncBuilder, and either success or the "already logged in" error fills loginBeanList, which the
 * adapter reads by reference. Destroying the screen logs out of the SDK.
 */
package com.torveto.pls.dahua;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.Toast;

import com.android.business.adapter.DataAdapterImpl;
import com.android.business.entity.EnvironmentInfo;
import com.android.business.entity.UserInfo;
import com.android.business.exception.BusinessException;
import com.torveto.pls.R;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class DHLoginActivity extends AppCompatActivity {

    private ImageView back;
    private RecyclerView recyclerView;
    /**
     * Shared with DHLoginAdapter by reference; getChanelList appends to it and then notifies the
     * adapter.
     */
    private List<DhLoginBean> loginBeanList = new ArrayList<>();
    private DHLoginAdapter dhLoginAdapter;
    /**
     * Device id sent with login; loaded from SPUtils, and generated and stored once if absent, so
     * later launches reuse it.
     */
    private String mUuid;
    // Native libraries required by the video platform SDK
    static { try { // the native libraries are absent where the platform SDK is a stand-in (stubs/)
        // gnustl_shared is the shared C++ runtime and is loaded first so the libraries after it
        // can resolve against it.
        System.loadLibrary("gnustl_shared");
        System.loadLibrary("dslalien");
        System.loadLibrary("dsl");
        System.loadLibrary("DSSMobileSDK");
        System.loadLibrary("DPSStream");
        System.loadLibrary("PlatformSDK");
    } catch (UnsatisfiedLinkError e) { e.printStackTrace(); } }


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dh_activity_login);
        initView();
        initData();
        // Runs last because it needs SPUtils from initEnvironment and the adapter from initView.
        loginWithSavedSettings();
    }

    protected void initView() {
        back = findViewById(R.id.dh_login_back);
        back.setOnClickListener(v -> finish());
        recyclerView = findViewById(R.id.dh_login_recycler);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        dhLoginAdapter = new DHLoginAdapter(this,loginBeanList);
        recyclerView.setAdapter(dhLoginAdapter);
    }

    protected void initData() {
        initEnvironment();
        MessageManager.getInstance().init();
    }

    protected void loginWithSavedSettings() {
        // Each value falls back to a built-in default until saveLoginData stores real ones after a
        // successful login.
        String username = SPUtils.getString("username","demo_user");
        String password = SPUtils.getString("password","YOUR_PASSWORD");
        String ip = SPUtils.getString("ip","203.0.113.10");
        String port = SPUtils.getString("port","9000");
        mUuid = SPUtils.getString("uuid",null);
        login(username,password,ip,port);
    }

    /**
     * Pairs the two parallel arrays by index, so chanelIds[i] belongs to chanelNames[i], and the
     * loop bound 8 must match both lengths. Nothing is cleared first, so every call appends
     * another 8 entries.
     */
    public void getChanelList(){
        String[] chanelIds = {"1000098$1$0$12",
                "1000098$1$0$27",
                "1000096$1$0$6",
                "1000096$1$0$22",
                "1000099$1$0$14",
                "1000097$1$0$8",
                "1000098$1$0$8",
                "1000097$1$0$17",
        };
        // Display labels for the list rows, in the same order as the ids above.
        String[] chanelNames = {
                "米饭智造",
                "烹饪智造",
                "成品包装",
                "馒头智造",
                "素菜智造",
                "生鲜仓库",
                "洗消清洁",
                "毛菜加工"
        };
        for (int i = 0; i < 8 ; i++) {
            DhLoginBean dhLoginBean = new DhLoginBean();
            dhLoginBean.setChannelid(chanelIds[i]);
            dhLoginBean.setChannelname(chanelNames[i]);
            loginBeanList.add(dhLoginBean);
        }
        dhLoginAdapter.notifyDataSetChanged();
    }

    private void login(final String username, final String password,final String ip, final String port){
        try {
            // A non-numeric port makes Integer.parseInt throw NumberFormatException, which this
            // catch for BusinessException does not handle.
            DataAdapterImpl.getInstance().initServer(ip, Integer.parseInt(port));
        } catch (BusinessException e) {
            e.printStackTrace();
        }
        // The task returns the UserInfo from the SDK login, which the listener below handles.
        AsyncBuilder.createTask(()->{
            // A device id is generated only when none was saved, then persisted for reuse.
            if (TextUtils.isEmpty(mUuid)) {
                mUuid = UUID.randomUUID().toString();
                SPUtils.saveString("uuid",mUuid);
            }
            // Sets the server again right before login, inside the task.
            DataAdapterImpl.getInstance().initServer(ip, Integer.parseInt(port));
                    return DataAdapterImpl.getInstance().login(username, password, "1", mUuid, 2);
        }).resultInMain(this, new AsyncBuilder.ResultListener<UserInfo>() {
            @Override
            public void onSuccess(UserInfo userInfo) {
                // Must come before saveLoginData, which reads the token from this user info.
                CommonInfo.getInstance().setUserInfo(userInfo);
                CommonInfo.getInstance().saveLoginData(ip,port,username,password);
                String groupId = getGroupIdFromUserInfo(userInfo);
                SPUtils.saveString("group_id",groupId);
                getChanelList();
            }

            @Override
            public void onError(BusinessException e) {
                // 2019: the user is already logged in
                if (e.errorCode == 2019) {
                    Toast.makeText(DHLoginActivity.this, "已经登录了", Toast.LENGTH_SHORT).show();
                    getChanelList();
                } else {
                    Toast.makeText(DHLoginActivity.this, "登录失败", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Returns the "groupId" attribute as text: a String as is, a Long through toString (42L gives
     * "42"), and an empty string for null or any other type.
     */
    private String getGroupIdFromUserInfo(UserInfo userInfo) {
        Object extandAttributeValue = userInfo.getExtandAttributeValue("groupId");
        String groupId = "";
        if (extandAttributeValue instanceof String) {
            groupId = (String) extandAttributeValue;
        } else if (extandAttributeValue instanceof Long) {
            groupId = extandAttributeValue.toString();
        }
        return groupId;
    }

    /**
     * Creates the SDK data adapter from a class name, initialises SPUtils, and registers an HTTPS
     * environment with the app version, device language and application. CommonInfo receives the
     * environment only if the SDK accepts it, so a failure leaves getEnvironmentInfo null and
     * makes saveLoginData fail later.
     */
    private void initEnvironment() {
        try {
            DataAdapterImpl.getInstance().createDataAdapter("com.android.business.adapter.DataAdapteeImpl");
        } catch (BusinessException e) {
            e.printStackTrace();
        }
        // Must run before any SPUtils read in loginWithSavedSettings.
        SPUtils.init(getApplicationContext());
        EnvironmentInfo environmentInfo = new EnvironmentInfo();
        environmentInfo.setHttps(true);
        try {
            // If the package lookup fails, the version name stays unset and setup continues.
            environmentInfo.setVersionName(getPackageManager().getPackageInfo(getPackageName(), 0).versionName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        environmentInfo.setLanguage(getResources().getConfiguration().locale.getLanguage());
        environmentInfo.setApplication(getApplication());

        environmentInfo.setClientType("Android");
        try {
            DataAdapterImpl.getInstance().initEnvironmentInfo(environmentInfo);
            CommonInfo.getInstance().setEnvironmentInfo(environmentInfo);
        } catch (BusinessException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            // Ends the SDK session on every destroy, including recreation after a configuration
            // change; a logout failure is only logged.
            DataAdapterImpl.getInstance().logout();
        } catch (BusinessException e) {
            e.printStackTrace();
        }
    }
}
