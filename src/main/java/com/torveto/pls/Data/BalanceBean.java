/*
 * Holds two amounts as Strings with plain accessors and no error fields or nesting, unlike the
 * sibling response beans; callers must parse them before doing arithmetic.
 */
package com.torveto.pls.Data;

public class BalanceBean {

    /**
     * balanceAmount : string
     * withdrawAmount : string
     */

    private String balanceAmount;
    private String withdrawAmount;

    public String getBalanceAmount() {
        return balanceAmount;
    }

    public String getWithdrawAmount() {
        return withdrawAmount;
    }

    public void setBalanceAmount(String balanceAmount) {
        this.balanceAmount = balanceAmount;
    }

    public void setWithdrawAmount(String withdrawAmount) {
        this.withdrawAmount = withdrawAmount;
    }
}
