package app.net.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.common.util.DecryptUtils;
import com.hjq.http.EasyConfig;
import com.hjq.http.EasyHttp;
import com.hjq.http.exception.ResultException;
import com.hjq.http.listener.OnHttpListener;
import com.sytenia.metawp.app.AppApplication;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import app.net.request.AppUpdateRequest;
import server.LocalServer;
import wallpaper.model.SignedRequest;
import wallpaper.model.UpdateInfo;

/** The protocol round trip: signed, encrypted params through EasyHttp to the local server and back. */
@RunWith(RobolectricTestRunner.class)
public class EasyHttpRoundTripTest {

    private final Object[] outcome = new Object[1];

    @Before
    public void startServer() throws Exception {
        LocalServer.start();
    }

    @After
    public void stopServer() {
        LocalServer.stop();
    }

    private Object post(String basicData, String logicData) throws InterruptedException {
        outcome[0] = null;
        EasyConfig.getInstance().addParam("basicData", basicData).addParam("logicData", logicData);
        AppApplication app = (AppApplication) RuntimeEnvironment.getApplication();
        EasyHttp.post(app).api(new AppUpdateRequest()).request(new OnHttpListener<ApiResponse<String>>() {
            @Override
            public void onSucceed(ApiResponse<String> result) {
                outcome[0] = result;
            }

            @Override
            public void onFail(Exception e) {
                outcome[0] = e;
            }
        });
        for (int i = 0; i < 250 && outcome[0] == null; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        return outcome[0];
    }

    @Test
    public void signedRequestIsAnsweredWithEncryptedData() throws Exception {
        String logicData = new SignedRequest().putLogic("catId", 3).encodeLogic();
        String basicData = new SignedRequest().setLogicData(logicData).buildSignedParams(null);
        @SuppressWarnings("unchecked")
        ApiResponse<String> answer = (ApiResponse<String>) post(basicData, logicData);
        UpdateInfo info = UpdateInfo.fromJson(DecryptUtils.decrypt(answer.getData()));
        assertEquals("1.0.0", info.getVersion());
        assertTrue(info.getUrl().startsWith(LocalServer.getBaseUrl()));

        // logicData that the sign does not cover is refused.
        Object refused = post(basicData, new SignedRequest().putLogic("catId", 4).encodeLogic());
        assertTrue(refused instanceof ResultException);
        assertEquals("sign error", ((ResultException) refused).getMessage());
    }

    @Test
    public void cipherRoundTripsAndRejectsGarbage() {
        String plain = "{\"name\":\"壁纸\"}";
        assertEquals(plain, DecryptUtils.decrypt(DecryptUtils.encrypt(plain)));
        assertEquals("", DecryptUtils.decrypt("not cipher text"));
    }
}
