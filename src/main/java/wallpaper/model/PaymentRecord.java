/*
 * Mutable record of one payment: app and platform, trade and transaction ids, user identifiers,
 * product ids, status, success time and amount. It keeps each value as set, and has a no-argument
 * constructor plus a getter and setter for each field.
 */
package wallpaper.model;

import java.math.BigDecimal;

public class PaymentRecord {
    /**
     * app is public, so it can be written directly or through setApp. The other fields are
     * private.
     */
    public String app;
    private String appId;
    /**
     * id and platform are boxed Integers and successTime is a Long, so each reads null rather than
     * 0 when absent.
     */
    private Integer id;
    private String openId;
    private String outTradeNo;
    /**
     * pids is kept as one String, and this class does no splitting of it.
     */
    private String pids;
    private Integer platform;
    private Long successTime;
    /**
     * BigDecimal keeps the amount exact in decimal, without the rounding that a double would add
     * to a value such as 0.10.
     */
    private BigDecimal totalAmount;
    private String tradeStatus;
    private String transactionId;
    private String unionId;
    private String userName;

    public PaymentRecord() {
    }

    public String getApp() {
        return app;
    }

    public String getAppId() {
        return appId;
    }

    public Integer getId() {
        return id;
    }

    public String getOpenId() {
        return openId;
    }

    public String getOutTradeNo() {
        return outTradeNo;
    }

    public String getPids() {
        return pids;
    }

    public Integer getPlatform() {
        return platform;
    }

    public Long getSuccessTime() {
        return successTime;
    }

    public BigDecimal getTotalAmount() {
        return totalAmount;
    }

    public String getTradeStatus() {
        return tradeStatus;
    }

    public String getTransactionId() {
        return transactionId;
    }

    public String getUnionId() {
        return unionId;
    }

    public String getUserName() {
        return userName;
    }

    public void setApp(String app) {
        this.app = app;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    public void setOutTradeNo(String outTradeNo) {
        this.outTradeNo = outTradeNo;
    }

    public void setPids(String pids) {
        this.pids = pids;
    }

    public void setPlatform(Integer platform) {
        this.platform = platform;
    }

    public void setSuccessTime(Long successTime) {
        this.successTime = successTime;
    }

    public void setTotalAmount(BigDecimal totalAmount) {
        this.totalAmount = totalAmount;
    }

    public void setTradeStatus(String tradeStatus) {
        this.tradeStatus = tradeStatus;
    }

    public void setTransactionId(String transactionId) {
        this.transactionId = transactionId;
    }

    public void setUnionId(String unionId) {
        this.unionId = unionId;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }
}
