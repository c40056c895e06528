/*
 * Plain bean with a no-argument constructor and a getter and setter for each field, so a mapper
 * can fill it and write it back field by field.
 */
package app.skin;

/**
 * 皮肤悬浮窗配置：ScrollWallpaperActivity 以 JSON 写入 MMKV "float_res_mmap_id"/"type_skin_res_json"，
 * ForegroundService 读出
 */
public class SkinConfig {

    /** 资源地址（图片或视频的 URL 或本地路径） */
    private String resource;
    /** 悬浮窗透明度 0~1 */
    private float alpha;
    /** 微信、QQ 在前台时是否显示 */
    private boolean showEnabled;
    /** 视频是否有声 */
    private boolean soundEnabled;

    public String getResource() {
        return resource;
    }

    public void setResource(String resource) {
        this.resource = resource;
    }

    /**
     * A new instance has alpha 0 (fully transparent) and both flags false until they are set; the
     * setter stores any value as given, so nothing here holds alpha to the range 0 to 1.
     */
    public float getAlpha() {
        return alpha;
    }

    public void setAlpha(float alpha) {
        this.alpha = alpha;
    }

    public boolean isShowEnabled() {
        return showEnabled;
    }

    public void setShowEnabled(boolean showEnabled) {
        this.showEnabled = showEnabled;
    }

    public boolean isSoundEnabled() {
        return soundEnabled;
    }

    public void setSoundEnabled(boolean soundEnabled) {
        this.soundEnabled = soundEnabled;
    }
}
