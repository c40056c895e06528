/*
 * One theme icon from the server. setThemeIcons in BatchToCreateIconsActivity loads iconUrl and
 * makes the shortcut open the app named by packageName.
 */
package com.sytenia.metawp.http.response;

/**
 * 主题图标（服务端 JSON 字段同名）
 */
public class IconListBean {

    private String id;
    private String name;
    private String packageName;
    private String iconUrl;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getIconUrl() {
        return iconUrl;
    }
}
