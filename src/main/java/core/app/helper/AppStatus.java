package core.app.helper;

/**
 * 应用运行状态：是否要求强制退出（返回键直接退出，不再弹退出广告和提示）
 */
public final class AppStatus {

    private static volatile boolean forceExit;

    private AppStatus() {
    }

    public static boolean isForceExit() {
        return forceExit;
    }
}
