/*
 * Stand-in for the share SDK's ShareListeners (share service, not served): the listener a share
 * answers. See ShareSdk and README, "Stand-ins".
 */
package common.lib.share;

public final class ShareListeners {

    private ShareListeners() {
    }

    /** The outcome of one share; exactly one method is called, on the main thread. */
    public interface Listener {

        void onSuccess(SharePlatform platform);

        void onError(SharePlatform platform, Throwable throwable);

        void onCancel(SharePlatform platform);
    }
}
