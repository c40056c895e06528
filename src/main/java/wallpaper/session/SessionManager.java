/*
 * Creates one random UUID per process when the class loads and keeps it as 32 hex characters
 * without hyphens.
 */
package wallpaper.session;

import java.util.UUID;

/**
 * 会话管理：每次启动进程生成一个会话 id，随每个请求的 basicData 发送。
 */
public class SessionManager {

    private static final String SESSION_ID = UUID.randomUUID().toString().replace("-", "");

    public static String getSessionId() {
        return SESSION_ID;
    }
}
