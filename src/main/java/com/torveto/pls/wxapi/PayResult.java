package com.torveto.pls.wxapi;

/**
 * Reads the Alipay pay() result "resultStatus={9000};memo={...};result={...}".
 */
public class PayResult {

    private String resultStatus;

    public PayResult(String rawResult) {
        String prefix = "resultStatus={";
        int start = rawResult == null ? -1 : rawResult.indexOf(prefix);
        if (start < 0) return;
        start += prefix.length();
        int end = rawResult.indexOf('}', start);
        if (end >= start) resultStatus = rawResult.substring(start, end);
    }

    /** "9000" paid, "8000" being confirmed, anything else not paid. */
    public String getResultStatus() {
        return resultStatus;
    }
}
