/*
 * Mutable order record with trade numbers, an amount, status codes, times and the owning uid, each
 * field exposed by its own getter and setter. Nothing is computed or checked, so the object holds
 * whatever was last set. Primitive fields default to 0 and String fields to null.
 */
package wallpaper.model;

public class Order {
    private String app;
    private int channel;
    /**
     * chnTradeNo and tradeNo are distinct strings, and each is set only by its own setter.
     */
    private String chnTradeNo;
    /**
     * createTime, payTime and updateTime are longs, while timeout is a String, so they cannot be
     * compared without converting one side.
     */
    private long createTime;
    private int id;
    private String ipAddress;
    private int itemCount;
    /**
     * orderStatus and status are independent ints. A setter on one leaves the other as it was.
     */
    private int orderStatus;
    private long payTime;
    private int status;
    private String timeout;
    /**
     * totalAmount is an int, so it holds whole numbers only and tops out at Integer.MAX_VALUE.
     */
    private int totalAmount;
    private String tradeNo;
    private int uid;
    private long updateTime;

    public void setTotalAmount(int totalAmount) {
        this.totalAmount = totalAmount;
    }

    public void setTradeNo(String tradeNo) {
        this.tradeNo = tradeNo;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public String getApp() {
        return app;
    }

    public int getChannel() {
        return channel;
    }

    public String getChnTradeNo() {
        return chnTradeNo;
    }

    public long getCreateTime() {
        return createTime;
    }

    public int getId() {
        return id;
    }

    public String getIpAddress() {
        return ipAddress;
    }

    public int getItemCount() {
        return itemCount;
    }

    public int getOrderStatus() {
        return orderStatus;
    }

    public long getPayTime() {
        return payTime;
    }

    public int getStatus() {
        return status;
    }

    public String getTimeout() {
        return timeout;
    }

    public int getTotalAmount() {
        return totalAmount;
    }

    public String getTradeNo() {
        return tradeNo;
    }

    public int getUid() {
        return uid;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public void setApp(String app) {
        this.app = app;
    }

    public void setChannel(int channel) {
        this.channel = channel;
    }

    public void setChnTradeNo(String chnTradeNo) {
        this.chnTradeNo = chnTradeNo;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setIpAddress(String ipAddress) {
        this.ipAddress = ipAddress;
    }

    public void setItemCount(int itemCount) {
        this.itemCount = itemCount;
    }

    public void setOrderStatus(int orderStatus) {
        this.orderStatus = orderStatus;
    }

    public void setPayTime(long payTime) {
        this.payTime = payTime;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setTimeout(String timeout) {
        this.timeout = timeout;
    }
}
