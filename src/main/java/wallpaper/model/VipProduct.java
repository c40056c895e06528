/*
 * Describes one purchasable membership product: app, credits, days, id, name, original and current
 * price, a vip value and a checked flag.
 */
package wallpaper.model;

import java.math.BigDecimal;

public class VipProduct {
    private String app;
    /**
     * credits, days and vip are boxed Integers and read null when absent.
     */
    private Integer credits;
    private Integer days;
    private Integer id;
    private String name;
    /**
     * Prices are BigDecimal, so they stay exact in decimal. Nothing here checks that price is at
     * most originalPrice.
     */
    private BigDecimal originalPrice;
    private BigDecimal price;
    private Integer vip;
    /**
     * Primitive, so a new product starts unchecked. setChecked changes only this object.
     */
    private boolean checked;

    public String getApp() {
        return app;
    }

    public Integer getCredits() {
        return credits;
    }

    public Integer getDays() {
        return days;
    }

    public Integer getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public BigDecimal getOriginalPrice() {
        return originalPrice;
    }

    public BigDecimal getPrice() {
        return price;
    }

    public Integer getVip() {
        return vip;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setApp(String app) {
        this.app = app;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public void setCredits(Integer credits) {
        this.credits = credits;
    }

    public void setDays(Integer days) {
        this.days = days;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setOriginalPrice(BigDecimal originalPrice) {
        this.originalPrice = originalPrice;
    }

    public void setPrice(BigDecimal price) {
        this.price = price;
    }

    public void setVip(Integer vip) {
        this.vip = vip;
    }
}
