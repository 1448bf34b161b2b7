// Stand-in for the video platform SDK's ChannelInfo (one camera channel: name and serial code)
package com.android.business.entity;

import java.io.Serializable;

public class ChannelInfo implements Serializable {
    private String name, chnSncode;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getChnSncode() {
        return chnSncode;
    }

    public void setChnSncode(String chnSncode) {
        this.chnSncode = chnSncode;
    }
}
