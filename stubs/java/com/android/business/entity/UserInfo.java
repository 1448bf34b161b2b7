// Stand-in for the video platform SDK's UserInfo (the logged-in user: "token" String, "groupId" Long)
package com.android.business.entity;

import java.util.HashMap;
import java.util.Map;

public class UserInfo {
    private final Map<String, Object> extandAttributes = new HashMap<>();

    public UserInfo(String token, long groupId) {
        extandAttributes.put("token", token);
        extandAttributes.put("groupId", groupId);
    }

    public Object getExtandAttributeValue(String key) {
        return extandAttributes.get(key);
    }
}
