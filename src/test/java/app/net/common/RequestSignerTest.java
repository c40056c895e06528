package app.net.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RequestSignerTest {

    @Test
    public void signsTheFieldsInOrderAndLeavesOutEmptyData() {
        String signed = RequestSigner.sign("s", "Wallpaper", "official", "1.0", "Android", "42", "DATA");
        assertEquals(RequestSigner.md5Hex("YOUR_REQUEST_KEY_START" + "s" + "Wallpaper" + "official" + "1.0"
                + "YOUR_REQUEST_KEY_END" + "Android" + "42" + "DATA"), signed);
        assertEquals(32, signed.length());
        assertEquals("900150983cd24fb0d6963f7d28e17f72", RequestSigner.md5Hex("abc"));

        String noData = RequestSigner.sign("s", "Wallpaper", "official", "1.0", "Android", "42", null);
        assertEquals(noData, RequestSigner.sign("s", "Wallpaper", "official", "1.0", "Android", "42", ""));
        assertNotEquals(noData, signed);
        // Swapping two fields changes the sign.
        assertNotEquals(signed, RequestSigner.sign("s", "Wallpaper", "1.0", "official", "Android", "42", "DATA"));
    }
}
