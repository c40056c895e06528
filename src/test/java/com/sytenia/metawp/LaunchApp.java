/*
 * Starts the local server once for the class, launches the launcher activity under Robolectric,
 * pumps the main looper for about a second, then writes what the screen holds. dump walks the
 * decor view depth-first and writes one line per view. name turns each view id into a resource
 * entry name for those lines. The server must be running before the application is created, which
 * is why it starts in a @BeforeClass method rather than inside the test.
 */
package com.sytenia.metawp;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;

import server.LocalServer;

/**
 * The start: the local server, then the manifest's launcher activity (or -Dlaunch.activity=class)
 * under Robolectric; writes the view tree to target/launch/screen.txt, and with
 * -Drobolectric.graphicsMode=NATIVE (x86_64 only) a picture to screen.png. Not a test of its own.
 * mvn -B test -Dtest=LaunchApp -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class LaunchApp {

    @BeforeClass
    public static void startServer() throws Exception {
        // Before the application is created, so its start-up requests reach the local server.
        LocalServer.start();
    }

    @AfterClass
    public static void stopServer() {
        // Runs once after the only test, pairing with the start above.
        LocalServer.stop();
    }

    @Test
    public void launch() throws Exception {
        var context = RuntimeEnvironment.getApplication();
        // The property overrides the manifest's launcher; when it is absent or empty, the
        // package's launch intent is used as is.
        String name = System.getProperty("launch.activity");
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        if (name != null && !name.isEmpty()) {
            // An explicit component name makes the intent target that class directly, skipping
            // intent resolution.
            intent = new Intent().setClassName(context, name);
        }
        @SuppressWarnings("unchecked")
        Class<? extends Activity> launcher = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        // setup drives the activity through create, start, resume and visible, so the decor view
        // has a laid-out size by the time it is dumped.
        Activity activity = Robolectric.buildActivity(launcher, intent).setup().get();
        // Twenty rounds of a 50 ms real sleep give background work, such as server replies, about
        // a second; each idle then runs whatever those threads posted to the main looper.
        for (int i = 0; i < 20; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        View root = activity.getWindow().getDecorView();
        // The default folder is relative to the working directory, so under Maven it ends up in
        // the project's target folder.
        File out = new File(System.getProperty("launch.out", "target/launch"));
        out.mkdirs();
        try (PrintWriter txt = new PrintWriter(new File(out, "screen.txt"), "UTF-8")) {
            dump(root, "", txt);
        }
        // Only native graphics mode draws real pixels; the property must be exactly NATIVE.
        if ("NATIVE".equals(System.getProperty("robolectric.graphicsMode"))) {
            // The bitmap takes the root's laid-out size: 360dp by 640dp at xhdpi (2x) gives 720 by
            // 1280 pixels.
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            try (FileOutputStream png = new FileOutputStream(new File(out, "screen.png"))) {
                // PNG is lossless, so the quality value of 100 has no effect.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
            }
        }
        System.out.println("launched " + launcher.getName() + " -> " + new File(out, "screen.txt").getAbsolutePath());
    }

    /**
     * Each line holds the indent, the simple class name, an optional #id, then left and top
     * relative to the parent and width x height, a visibility flag and quoted text, for example:
     * TextView #title [0,48 720x96] "Hi". Children come right after their parent, in child order,
     * indented two more spaces.
     */
    private static void dump(View v, String indent, PrintWriter out) {
        String id = v.getId() == View.NO_ID ? "" : " #" + name(v);
        // Only TextViews and their subclasses with non-empty text get quoted text; the text is
        // written raw, so a newline inside it splits that view over two lines.
        String text = v instanceof TextView t && t.getText().length() > 0 ? " \"" + t.getText() + "\"" : "";
        // VISIBLE adds nothing; any state other than GONE is written as INVISIBLE.
        String vis = v.getVisibility() == View.VISIBLE ? "" : v.getVisibility() == View.GONE ? " GONE" : " INVISIBLE";
        out.printf("%s%s%s [%d,%d %dx%d]%s%s%n", indent, v.getClass().getSimpleName(), id,
                v.getLeft(), v.getTop(), v.getWidth(), v.getHeight(), vis, text);
        if (v instanceof ViewGroup g) {
            for (int i = 0; i < g.getChildCount(); i++) {
                dump(g.getChildAt(i), indent + "  ", out);
            }
        }
    }

    /**
     * Ids declared in resources print as their entry name; an id with no entry makes
     * getResourceEntryName throw, and it is printed in hex instead, for example 17 becomes 0x11.
     */
    private static String name(View v) {
        try {
            return v.getResources().getResourceEntryName(v.getId());
        } catch (Exception e) {
            return "0x" + Integer.toHexString(v.getId());
        }
    }
}
