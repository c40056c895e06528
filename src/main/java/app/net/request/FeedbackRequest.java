/*
 * Request for the "user/feedback" path, which declares no fields of its own.
 */
package app.net.request;

import com.hjq.http.config.IRequestApi;

/**
 *    desc   : 意见反馈
 */
public class FeedbackRequest implements IRequestApi {

    @Override
    public String getApi() {
        return "user/feedback";
    }
}
