/*
 * One entry of the payment choice list: icon, name and platform are fixed at construction, and
 * only the checked flag can change.
 */
package com.common.wallpaper.bean.pay;

import androidx.annotation.DrawableRes;

/**
 * 支付方式：图标、名称、是否选中、平台（1 支付宝，2 微信，见 PayActivity）
 */
public class PaymentMethod {

    @DrawableRes
    private final int iconRes;
    private final String name;
    private boolean checked;
    private final int platform;

    public PaymentMethod(@DrawableRes int iconRes, String name, boolean checked, int platform) {
        this.iconRes = iconRes;
        this.name = name;
        this.checked = checked;
        this.platform = platform;
    }

    public int getIconRes() {
        return iconRes;
    }

    public String getName() {
        return name;
    }

    public boolean isChecked() {
        return checked;
    }

    /**
     * Although named setSelected, it writes the flag that isChecked reads. Nothing here keeps only
     * one method checked across a list; the caller must clear the others.
     */
    public void setSelected(boolean checked) {
        this.checked = checked;
    }

    public int getPlatform() {
        return platform;
    }
}
