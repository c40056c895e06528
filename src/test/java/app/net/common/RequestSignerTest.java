/*
 * Checks that sign hashes its fields in a fixed order, with the key markers placed around the
 * version, and appends the data only when it is present.
 */
package app.net.common;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RequestSignerTest {

    @Test
    public void signsTheFieldsInOrderAndLeavesOutEmptyData() {
        String fields = "YOUR_REQUEST_KEY_START" + "s" + "Wallpaper" + "official" + "1.0"
                + "YOUR_REQUEST_KEY_END" + "Android" + "42";
        assertEquals(RequestSigner.md5Hex(fields + "DATA"),
                RequestSigner.sign("s", "Wallpaper", "official", "1.0", "Android", "42", "DATA"));
        // Null data and empty data both give the hash of the fields alone.
        assertEquals(RequestSigner.md5Hex(fields), RequestSigner.sign("s", "Wallpaper", "official", "1.0", "Android", "42", null));
        assertEquals(RequestSigner.md5Hex(fields), RequestSigner.sign("s", "Wallpaper", "official", "1.0", "Android", "42", ""));
        // Pins md5Hex to a known lowercase hex digest, so the encoding itself is checked and not
        // only its agreement with sign.
        assertEquals("900150983cd24fb0d6963f7d28e17f72", RequestSigner.md5Hex("abc"));
    }
}
