/*
 * One LitePal table row per cart line, holding product id, shop id, count and a selection flag;
 * the cart adapter finds rows by pdid and shopid together.
 */
package com.torveto.pls.Cart;

import org.litepal.crud.DataSupport;

public class Cart_SQLBean extends DataSupport{
    private int pdid;
    private int num;
    private int shopid;
    /**
     * Treated as selected only when it equals 1.
     */
    private int issel;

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

    public void setPdid(int pdid1) {
        this.pdid = pdid1;
    }
    public void setNum(int num1) {
        this.num = num1;
    }
    public int getIssel() {
        return issel;
    }

    public void setIssel(int issel1) {
        this.issel = issel1;
    }
}
