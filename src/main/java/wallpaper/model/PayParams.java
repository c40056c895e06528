/*
 * Mutable bag of payment request strings: app and partner ids, nonce, order string, trade number,
 * package value, prepay id, signature and timestamp. Each is stored and returned unchanged, with
 * no parsing or checks.
 */
package wallpaper.model;

public class PayParams {
    private String appId;
    private String nonceStr;
    private String orderStr;
    private String outTradeNo;
    private String packageVal;
    private String partnerId;
    private String prepayId;
    /**
     * The sign value is stored as given. Nothing in this class computes it or verifies it against
     * the other fields.
     */
    private String sign;
    /**
     * The timestamp is kept as a String, not a number, so it is passed on exactly as it was set.
     */
    private String timestamp;

    public String getAppId() {
        return appId;
    }

    public String getNonceStr() {
        return nonceStr;
    }

    public String getOrderStr() {
        return orderStr;
    }

    public String getOutTradeNo() {
        return outTradeNo;
    }

    public String getPackageVal() {
        return packageVal;
    }

    public String getPartnerId() {
        return partnerId;
    }

    public String getPrepayId() {
        return prepayId;
    }

    public String getSign() {
        return sign;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setNonceStr(String nonceStr) {
        this.nonceStr = nonceStr;
    }

    public void setOrderStr(String orderStr) {
        this.orderStr = orderStr;
    }

    public void setOutTradeNo(String outTradeNo) {
        this.outTradeNo = outTradeNo;
    }

    public void setPackageVal(String packageVal) {
        this.packageVal = packageVal;
    }

    public void setPartnerId(String partnerId) {
        this.partnerId = partnerId;
    }

    public void setPrepayId(String prepayId) {
        this.prepayId = prepayId;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }
}
