/*
 * Holds one order's details. At the top are an error number and error text, then a Data object
 * whose fields are all strings: money amounts, times, recipient details, and a list of OrderList
 * line items. Each OrderList line holds a count, price, name and gift flag, also as strings.
 * Nothing is parsed or checked, so values come back exactly as set, and any arithmetic on amounts
 * or counts needs parsing by the caller.
 */
package com.torveto.pls.Data;

import java.util.List;

public class OrderDetailBean {

    private Data data;
    private String errorInfo;
    private String errorNo;

    public String getErrorNo() {
        return errorNo;
    }

    public String getErrorInfo() {
        return errorInfo;
    }

    public Data getData() {
        return data;
    }

    public void setErrorNo(String errorNo) {
        this.errorNo = errorNo;
    }

    public void setErrorInfo(String errorInfo) {
        this.errorInfo = errorInfo;
    }

    public void setData(Data data) {
        this.data = data;
    }

    public class Data {
        //订单状态
        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        /**
         * Like every Data field here, status is a string, and no set of allowed values is
         * enforced.
         */
        private String status;


        //订单编号
        private String ordersNo;
        //订单总费用
        private String payPrice;
        //配送时间
        private String sentTime;
        //订单备注
        private String remark;

        //商品列表
        private List<OrderList> detailList;
        //配送名称
        private String deliveryName;
        //支付类型
        private String payTypeStr;
        //商品费用
        private String salePrice;
        //创建时间
        private String createTime;
        //配送费用
        private String sendPrice;
        //收货人手机号
        private String mobile;
        //收货人详细地址
        private String address;
        //收货人
        private String consignee;

        public String getRemark() {
            return remark;
        }

        public void setRemark(String remark) {
            this.remark = remark;
        }

        public String getOrdersNo() {
            return ordersNo;
        }

        public void setOrdersNo(String ordersNo) {
            this.ordersNo = ordersNo;
        }

        public String getMobile() {
            return mobile;
        }

        public String getAddress() {
            return address;
        }

        public String getConsignee() {
            return consignee;
        }

        public String getCreateTime() {
            return createTime;
        }

        public String getDeliveryName() {
            return deliveryName;
        }

        /**
         * payPrice is held as text and is not computed here from salePrice and sendPrice. To
         * compare them, parse first: new BigDecimal("20.00").add(new BigDecimal("5.00")) gives
         * 25.00.
         */
        public String getPayPrice() {
            return payPrice;
        }

        public String getPayTypeStr() {
            return payTypeStr;
        }

        public String getSalePrice() {
            return salePrice;
        }

        public String getSendPrice() {
            return sendPrice;
        }

        public String getSentTime() {
            return sentTime;
        }

        /**
         * Returns null, not an empty list, until setDetailList is called, so check it before
         * iterating.
         */
        public List<OrderList> getDetailList() {
            return detailList;
        }

        public void setMobile(String mobile) {
            this.mobile = mobile;
        }

        public void setAddress(String address) {
            this.address = address;
        }

        public void setConsignee(String consignee) {
            this.consignee = consignee;
        }

        public void setCreateTime(String createTime) {
            this.createTime = createTime;
        }

        public void setDeliveryName(String deliveryName) {
            this.deliveryName = deliveryName;
        }

        public void setDetailList(List<OrderList> detailList) {
            this.detailList = detailList;
        }

        public void setPayPrice(String payPrice) {
            this.payPrice = payPrice;
        }

        public void setPayTypeStr(String payTypeStr) {
            this.payTypeStr = payTypeStr;
        }

        public void setSalePrice(String salePrice) {
            this.salePrice = salePrice;
        }

        public void setSendPrice(String sendPrice) {
            this.sendPrice = sendPrice;
        }

        public void setSentTime(String sentTime) {
            this.sentTime = sentTime;
        }

        /**
         * Non-static inner class of Data, so lines built by hand need a Data instance: data.new
         * OrderList().
         */
        public class OrderList {


            //商品数量
            private String num;
            //商品价格
            private String price;
            /**
             * isGift is a string, not a Boolean, so it must be tested with equals against text
             * rather than used as a flag. It may be null.
             */
            public String getIsGift() {
                return isGift;
            }

            public void setIsGift(String isGift) {
                this.isGift = isGift;
            }

            //商品名称
            private String pdName;
            //是否是赠品
            private String isGift;

            /**
             * The line price is a string and is not multiplied by num anywhere in this class.
             */
            public String getPrice() {
                return price;
            }

            /**
             * num is text: Integer.parseInt("3") gives 3, while null or "3.0" throws
             * NumberFormatException.
             */
            public String getNum() {
                return num;
            }

            public String getPdName() {
                return pdName;
            }

            public void setPrice(String price) {
                this.price = price;
            }

            public void setNum(String num) {
                this.num = num;
            }

            public void setPdName(String pdName) {
                this.pdName = pdName;
            }
        }
    }
}
