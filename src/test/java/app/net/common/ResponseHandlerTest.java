/*
 * Drives ResponseHandler with hand-built OkHttp responses and exceptions under Robolectric.
 * requestSucceed must parse the JSON body, return it for business code 0, and map other codes and
 * HTTP errors to the library's exception types. requestFail must translate I/O failures, using the
 * device's connectivity to tell a server problem from a missing network.
 */
package app.net.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.google.gson.reflect.TypeToken;
import com.hjq.http.exception.CancelException;
import com.hjq.http.exception.DataException;
import com.hjq.http.exception.NetworkException;
import com.hjq.http.exception.ResponseException;
import com.hjq.http.exception.ResultException;
import com.hjq.http.exception.ServerException;
import com.hjq.http.exception.TimeoutException;
import com.hjq.http.exception.TokenException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.IOException;
import java.lang.reflect.Type;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import okhttp3.MediaType;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

@RunWith(RobolectricTestRunner.class)
public class ResponseHandlerTest {

    /**
     * A TypeToken keeps the generic ApiResponse<String> type at runtime, which Type-based parsing
     * needs; a bare class would lose the String argument.
     */
    private static final Type API_STRING = new TypeToken<ApiResponse<String>>() {
    }.getType();

    private final Application app = RuntimeEnvironment.getApplication();
    private final ResponseHandler handler = new ResponseHandler(app);

    /**
     * Builds a minimal response with a fixed request URL and HTTP/1.1, varying only the status and
     * the JSON body; this ResponseBody.create overload takes the media type first.
     */
    private static Response response(int httpCode, String body) {
        return new Response.Builder()
                .request(new Request.Builder().url("http://127.0.0.1/app/update").build())
                .protocol(Protocol.HTTP_1_1).code(httpCode).message("msg")
                .body(ResponseBody.create(MediaType.get("application/json"), body))
                .build();
    }

    @Test
    public void businessCodesDecideTheOutcome() throws Exception {
        ApiResponse<?> ok = (ApiResponse<?>) handler.requestSucceed(null,
                response(200, "{\"code\":0,\"msg\":\"ok\",\"data\":\"secret\"}"), API_STRING);
        assertEquals("secret", ok.getData());

        try {
            // Code 1001 throws TokenException carrying the app's own account-error string, not the
            // server's msg "x".
            handler.requestSucceed(null, response(200, "{\"code\":1001,\"msg\":\"x\"}"), API_STRING);
            fail();
        } catch (TokenException e) {
            assertEquals(app.getString(com.sytenia.metawp.R.string.http_account_error), e.getMessage());
        }
        try {
            // Any other non-zero code surfaces the server's msg as a ResultException.
            handler.requestSucceed(null, response(200, "{\"code\":7,\"msg\":\"no such user\"}"), API_STRING);
            fail();
        } catch (ResultException e) {
            assertEquals("no such user", e.getMessage());
        }
    }

    @Test
    public void badBodiesAndHttpErrorsAreReported() throws Exception {
        try {
            // An unparseable body fails as DataException even with status 200.
            handler.requestSucceed(null, response(200, "{not json"), API_STRING);
            fail();
        } catch (DataException expected) {
        }
        try {
            // A 500 status fails as ResponseException whose message includes the status, even
            // though the body is valid JSON.
            handler.requestSucceed(null, response(500, "{}"), API_STRING);
            fail();
        } catch (ResponseException e) {
            assertTrue(e.getMessage().contains("500"));
        }
        // Types that are not ApiResponse skip the business code.
        assertEquals("{\"code\":7}", handler.requestSucceed(null, response(200, "{\"code\":7}"), String.class));
    }

    @Test
    public void failuresAreMapped() {
        assertTrue(handler.requestFail(null, new SocketTimeoutException()) instanceof TimeoutException);
        // A plain IOException, such as a reset connection, maps to CancelException. Exceptions
        // already of the library's types come back as the same instance.
        assertTrue(handler.requestFail(null, new IOException("reset")) instanceof CancelException);
        TokenException token = new TokenException("t");
        assertSame(token, handler.requestFail(null, token));

        // An unknown host is the server's fault on a live connection, the device's without one.
        assertTrue(handler.requestFail(null, new UnknownHostException()) instanceof ServerException);
        ConnectivityManager manager = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Replaces the active network with a disconnected Wi-Fi one, so the same
        // UnknownHostException now counts as the device having no connection.
        Shadows.shadowOf(manager).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI, 0, true,
                NetworkInfo.State.DISCONNECTED));
        assertTrue(handler.requestFail(null, new UnknownHostException()) instanceof NetworkException);
    }
}
