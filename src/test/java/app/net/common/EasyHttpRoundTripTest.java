package app.net.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.common.util.DecryptUtils;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.hjq.http.EasyConfig;
import com.hjq.http.EasyHttp;
import com.hjq.http.listener.OnHttpListener;
import com.sun.net.httpserver.HttpServer;
import com.sytenia.metawp.app.AppApplication;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import app.net.request.AppUpdateRequest;
import wallpaper.model.SignedRequest;

/** A signed request through the EasyHttp replacement and ResponseHandler to a loopback server. */
@RunWith(RobolectricTestRunner.class)
public class EasyHttpRoundTripTest {

    private HttpServer server;
    private final Map<String, String> bodies = new ConcurrentHashMap<>();

    @Before
    public void startServer() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            bodies.put(exchange.getRequestURI().getPath(),
                    new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            byte[] answer = ("{\"code\":0,\"msg\":\"ok\",\"data\":\"" + DecryptUtils.encrypt("{\"v\":\"9.9.9\"}") + "\"}")
                    .getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, answer.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(answer);
            }
        });
        server.start();
        System.setProperty("app.server", "http://127.0.0.1:" + server.getAddress().getPort() + "/");
    }

    @After
    public void stopServer() {
        server.stop(0);
        System.clearProperty("app.server");
    }

    @Test
    public void postCarriesTheSignedParamsToTheRequestPath() throws Exception {
        AppApplication app = (AppApplication) RuntimeEnvironment.getApplication();
        String logicData = new SignedRequest().putLogic("catId", 3).encodeLogic();
        EasyConfig.getInstance()
                .addParam("basicData", new SignedRequest().setLogicData(logicData).buildSignedParams(app))
                .addParam("logicData", logicData);
        String[] data = new String[1];
        EasyHttp.post(app).api(new AppUpdateRequest()).request(new OnHttpListener<ApiResponse<String>>() {
            @Override
            public void onSucceed(ApiResponse<String> result) {
                data[0] = result.getData();
            }

            @Override
            public void onFail(Exception e) {
                data[0] = "fail " + e;
            }
        });
        for (int i = 0; i < 250 && data[0] == null; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        assertEquals("{\"v\":\"9.9.9\"}", DecryptUtils.decrypt(data[0]));

        JsonObject body = JsonParser.parseString(bodies.get("/app/update")).getAsJsonObject();
        assertEquals("{\"catId\":3}", DecryptUtils.decrypt(body.get("logicData").getAsString()));
        JsonObject basic = JsonParser.parseString(DecryptUtils.decrypt(body.get("basicData").getAsString())).getAsJsonObject();
        assertNotNull(basic.get("sid"));
        assertEquals(RequestSigner.sign(basic.get("sid").getAsString(), "Wallpaper", basic.get("channel").getAsString(),
                basic.get("v").getAsString(), "Android", basic.get("ts").getAsString(), body.get("logicData").getAsString()),
                basic.get("sign").getAsString());
    }
}
