/*
 * Plays a video as the live wallpaper. start() sends the user to the system live-wallpaper screen
 * for this service or its spare subclass, and once it is chosen the system asks for an engine.
 * Each VideoEngine creates a MediaPlayer on its surface and reads the video path and sound setting
 * from preferences every time play() runs. The player lives only while a surface exists: it is
 * paused when hidden, resumed when shown, and released when the surface or the engine goes away.
 */
package com.sytenia.metawp.wallpaper.service;

import android.app.Activity;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.service.wallpaper.WallpaperService;
import android.view.SurfaceHolder;

import com.common.util.StringUtils;
import com.common.util.prefs.PreferenceUtils;

import util.logging.Logger;

/**
 * 视频动态壁纸：循环播放偏好 live_wallpaper_path 里的视频，live_wallpaper_voice 决定是否有声
 */
public class LiveWallpaperService extends WallpaperService {

    private static final String TAG = "LiveWallpaperService";

    /** 打开系统动态壁纸预览的请求码，结果由 WallpaperShowTool.onActivityResult 处理 */
    public static final int REQUEST_CODE = 777;

    /**
     * Both keys are read by VideoEngine.play(), so the path has to be saved under this key before
     * start() for the engine to have a video to play.
     */
    public static final String KEY_PATH = "live_wallpaper_path";
    public static final String KEY_VOICE = "live_wallpaper_voice";

    /**
     * 打开系统的动态壁纸预览页，由用户确认设置
     *
     * @param activity     接收结果的页面（请求码 777）
     * @param serviceClass 要设置的壁纸服务（本类或 SpareLiveWallpaperService）
     * @param path         视频路径，已保存在偏好 live_wallpaper_path 中时只用于日志
     * @param chooser      true 时打开系统动态壁纸列表，而不是直接预览这个服务
     */
    public static void start(Activity activity, Class<?> serviceClass, String path, boolean chooser) {
        Logger.debug(TAG, "start: " + serviceClass.getName() + ", path = " + path);
        Intent intent;
        // The chooser only lists installed live wallpapers, while the other branch names this
        // component so the system opens its preview directly.
        if (chooser) {
            intent = new Intent(WallpaperManager.ACTION_LIVE_WALLPAPER_CHOOSER);
        } else {
            intent = new Intent(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER)
                    .putExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT,
                            new ComponentName(activity, serviceClass));
        }
        try {
            activity.startActivityForResult(intent, REQUEST_CODE);
        } catch (ActivityNotFoundException e) {
            // 没有直接预览页的系统退回到动态壁纸列表
            activity.startActivityForResult(
                    new Intent(WallpaperManager.ACTION_LIVE_WALLPAPER_CHOOSER), REQUEST_CODE);
        }
    }

    @Override
    public Engine onCreateEngine() {
        return new VideoEngine();
    }

    /**
     * The system may create several engines; each one holds its own player and surface holder.
     */
    private final class VideoEngine extends Engine {

        private MediaPlayer player;
        private SurfaceHolder surfaceHolder;

        @Override
        public void onSurfaceCreated(SurfaceHolder holder) {
            super.onSurfaceCreated(holder);
            surfaceHolder = holder;
            // The holder is stored before play() because play() returns early while surfaceHolder
            // is null.
            play();
        }

        @Override
        public void onVisibilityChanged(boolean visible) {
            if (visible) {
                // There is no player after a failed start or before the first surface, so play()
                // rebuilds it and picks up any new path or sound setting.
                if (player == null) {
                    play();
                } else {
                    // An existing player keeps its old data source, so a changed path is not
                    // picked up on this branch.
                    player.start();
                }
            } else if (player != null && player.isPlaying()) {
                player.pause();
            }
        }

        @Override
        public void onSurfaceDestroyed(SurfaceHolder holder) {
            super.onSurfaceDestroyed(holder);
            // Releasing before clearing the holder leaves no player drawing to a surface that is
            // gone. The null holder then turns play() into a no-op until a new surface arrives.
            release();
            surfaceHolder = null;
        }

        @Override
        public void onDestroy() {
            super.onDestroy();
            release();
        }

        private void play() {
            // Releasing first keeps at most one player per engine, even when play() runs again on
            // a new surface.
            release();
            Context context = getApplicationContext();
            String path = PreferenceUtils.getString(context, KEY_PATH, "");
            if (surfaceHolder == null || StringUtils.isEmpty(path)) {
                return;
            }
            // Sound is either on or off: the volume is 1 when live_wallpaper_voice is true and 0
            // otherwise, for both channels.
            float volume = PreferenceUtils.getBoolean(context, KEY_VOICE, false) ? 1f : 0f;
            MediaPlayer mediaPlayer = new MediaPlayer();
            try {
                mediaPlayer.setSurface(surfaceHolder.getSurface());
                mediaPlayer.setDataSource(path);
                mediaPlayer.setLooping(true);
                mediaPlayer.setVolume(volume, volume);
                // Playback starts only once asynchronous preparation finishes, and looping keeps
                // the video repeating with no completion handling.
                mediaPlayer.setOnPreparedListener(MediaPlayer::start);
                mediaPlayer.prepareAsync();
                // The player is assigned only after setup succeeds. On failure the field stays
                // null (release() cleared it) and the local instance is released below.
                player = mediaPlayer;
            } catch (Exception e) {
                Logger.error(TAG, "play: " + e.getMessage());
                mediaPlayer.release();
            }
        }

        private void release() {
            if (player != null) {
                player.release();
                player = null;
            }
        }
    }
}
