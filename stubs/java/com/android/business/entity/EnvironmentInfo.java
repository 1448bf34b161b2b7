// Stand-in for the video platform SDK's EnvironmentInfo (client settings handed to the platform)
package com.android.business.entity;

import android.app.Application;

public class EnvironmentInfo {
    private boolean https;
    private String versionName, language, clientType, restToken;
    private Application application;

    public void setHttps(boolean https) {
        this.https = https;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public void setApplication(Application application) {
        this.application = application;
    }

    public void setClientType(String clientType) {
        this.clientType = clientType;
    }

    public void setRestToken(String restToken) {
        this.restToken = restToken;
    }
}
