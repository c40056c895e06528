package com.sytenia.metawp.wallpaper.service;

/**
 * 备用动态壁纸服务：与 LiveWallpaperService 相同，换一个组件名。
 * 系统只在壁纸服务变化时重新应用，两个服务轮流使用，换视频时才会生效。
 */
public class SpareLiveWallpaperService extends LiveWallpaperService {
}
