/*
 * Plain holder of one channel's id and name as strings, with getters and setters and no checks;
 * either value may be null.
 */
package com.torveto.pls.dahua;

/**
 * One camera channel in the list: id and name.
 */
public class DhLoginBean {
    private String channelid;
    private String channelname;

    public String getChannelid() {
        return channelid;
    }

    public void setChannelid(String channelid) {
        this.channelid = channelid;
    }

    public String getChannelname() {
        return channelname;
    }

    public void setChannelname(String channelname) {
        this.channelname = channelname;
    }
}
