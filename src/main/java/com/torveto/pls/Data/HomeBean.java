/*
 * Holds a three-level result: an error number and error text as strings, plus a Data object whose
 * list carries Cha entries, each an int id and a name. Data and Cha are non-static inner classes,
 * so each instance is tied to an enclosing outer instance.
 */
package com.torveto.pls.Data;

import java.util.List;

public class HomeBean {

    private Data data;
    private String errorInfo;
    private String errorNo;

    public Data getData() {
        return data;
    }

    public String getErrorInfo() {
        return errorInfo;
    }

    public String getErrorNo() {
        return errorNo;
    }

    public void setData(Data data) {
        this.data = data;
    }

    public void setErrorInfo(String errorInfo) {
        this.errorInfo = errorInfo;
    }

    public void setErrorNo(String errorNo) {
        this.errorNo = errorNo;
    }

    /**
     * Building one by hand needs an outer instance, as in bean.new Data(). channelList stays null
     * until it is set.
     */
    public class Data {

        private List<Cha> channelList;

        public List<Cha> getChannelList() {
            return channelList;
        }

        public void setChannelList(List<Cha> channelList) {
            this.channelList = channelList;
        }

        public class Cha {

            private int id;
            private String name;

            public int getId() {
                return id;
            }

            public String getName() {
                return name;
            }

            public void setId(int id) {
                this.id = id;
            }

            public void setName(String name) {
                this.name = name;
            }
        }
    }
}
