package wallpaper.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ModelParsersTest {

    @Test
    public void updateInfoReadsVersionFromV() {
        UpdateInfo info = UpdateInfo.fromJson("{\"v\":\"2.0.0\",\"force\":1,\"url\":\"http://h/a.apk\",\"content\":\"new\"}");
        assertEquals("2.0.0", info.getVersion());
        assertEquals("http://h/a.apk", info.getUrl());
        assertEquals("new", info.getContent());
        assertEquals("", info.getChannel());
        assertEquals(true, info.isForce());
        assertNull(UpdateInfo.fromJson("not json"));
    }

    @Test
    public void authTokenFillsMissingFields() {
        AuthToken token = AuthToken.fromJson("{\"token\":\"t1\",\"uid\":\"u9\"}");
        assertEquals("t1", token.getToken());
        assertEquals("u9", token.getUid());
        assertEquals(0, token.getExpires());
        assertNull(AuthToken.fromJson("[]"));
    }
}
