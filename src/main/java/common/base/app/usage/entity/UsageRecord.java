/*
 * An immutable pair of an app icon and a display label that a list shows as one row. Both values
 * are stored as given, and either may be null.
 */
package common.base.app.usage.entity;

import android.graphics.drawable.Drawable;

/**
 * 应用使用记录：应用图标和名称（UsageRecordAdapter 的一行）
 */
public class UsageRecord {

    private final Drawable icon;
    private final String label;

    public UsageRecord(Drawable icon, String label) {
        this.icon = icon;
        this.label = label;
    }

    public Drawable getIcon() {
        return icon;
    }

    public String getLabel() {
        return label;
    }
}
