/*
 * Builds the Login activity under Robolectric with native graphics at a fixed 360 by 640 dp xhdpi
 * screen, and waits with settle() until its background tasks and main looper are idle. It then
 * walks the decor view tree to print what the screen shows and draws the same decor view into a
 * PNG. Settling comes before both steps so that content loaded after setup is already in the
 * views.
 */
package soft.gen.ims;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The app's start: builds the launcher activity (Login) in Robolectric against the stand-in server,
 * prints what the screen shows and writes a screenshot. Not part of the test run; see the README.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppLauncher extends AppTestBase {

    @Test
    public void start() throws Exception {
        System.out.println("Stand-in server at " + server.baseUrl());
        Login login = Robolectric.buildActivity(Login.class).setup().get();
        settle();
        View decor = root(login);
        System.out.println("Screen " + login.getClass().getSimpleName() + " shows:");
        print(decor);
        // The bitmap takes the decor view's laid-out size, so it matches the screen set by the
        // qualifiers above.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        // The path is relative to the working directory, and the write fails if the target
        // directory does not exist there.
        try (FileOutputStream out = new FileOutputStream("target/login-screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: target/login-screen.png");
    }

    private static void print(View view) {
        // An invisible or gone view is skipped together with its whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            // An empty field prints its hint in brackets instead, so an empty username box shows
            // as its bracketed hint, and a field with no hint prints "[null]".
            System.out.println("  " + view.getClass().getSimpleName() + ": "
                    + (text.getText().length() > 0 ? text.getText() : "[" + text.getHint() + "]"));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
