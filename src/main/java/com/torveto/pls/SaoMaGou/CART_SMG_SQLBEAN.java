/*
 * Holds one line of the scan-to-buy cart as a LitePal row: the store it was scanned in, product
 * id, barcode, name, unit price and quantity. Rows are looked up and updated by barCode, so each
 * distinct barcode counts as one cart line.
 */
package com.torveto.pls.SaoMaGou;

import org.litepal.crud.DataSupport;

public class CART_SMG_SQLBEAN extends DataSupport {
    private int shopid;
    private int pdid;
    /**
     * Quantity of this barcode in the cart; a new row starts at 1 and each repeat add raises it by
     * one.
     */
    private int num;
    /**
     * Unit price, overwritten with the latest server price whenever the same barcode is added
     * again.
     */
    private double price;
    private String pdName;
    private String pdModel;
    private double pdDiscount;
    private String barCode;
    /**
     * Boxed Boolean, so getPdAdd can return null and callers that unbox it must allow for that.
     */
    private Boolean pdAdd;

    public String getPdModel() {
        return pdModel;
    }

    public void setPdModel(String pdModel) {
        this.pdModel = pdModel;
    }

    public double getPdDiscount() {
        return pdDiscount;
    }

    public void setPdDiscount(double pdDiscount) {
        this.pdDiscount = pdDiscount;
    }

    public String getBarCode() {
        return barCode;
    }

    public void setBarCode(String barCode) {
        this.barCode = barCode;
    }

    public int getShopid() {
        return shopid;
    }

    public int getPdid() {
        return pdid;
    }

    public int getNum() {
        return num;
    }

    public void setShopid(int shopid) {
        this.shopid = shopid;
    }

    public void setPdid(int pdid) {
        this.pdid = pdid;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public Boolean getPdAdd() {
        return pdAdd;
    }

    public void setPdAdd(Boolean pdAdd) {
        this.pdAdd = pdAdd;
    }

    public String getPdName() {
        return pdName;
    }

    public void setPdName(String pdName) {
        this.pdName = pdName;
    }
}
