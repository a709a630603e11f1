/*
 * Runs the app as a launcher would and captures the screen where it ends. It resolves the launcher
 * activity through the package manager and builds each activity from the intent that started it.
 * After letting the main looper run five seconds, it follows the next started activity until one
 * starts none. The last activity's window is then laid out at 720 by 1280 and drawn into a PNG,
 * with NATIVE graphics mode giving the drawing real pixels.
 */
package host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.squareup.picasso.PicassoProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.time.Duration;

/**
 * The app's host on this machine (not a test): starts the manifest's launcher activity as Android
 * would, lets the app go on by itself and saves the screen it reaches as target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppHost {

    @Test
    public void run() throws Exception {
        String paket = RuntimeEnvironment.getApplication().getPackageName();
        // Robolectric does not create the manifest's providers by itself.
        Robolectric.setupContentProvider(PicassoProvider.class, paket + ".com.squareup.picasso");
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(paket);
        // resolveActivity finds the manifest's launcher entry, and its class name is put on the
        // intent so the loop can load that class.
        ResolveInfo launcher = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0);
        intent.setClassName(paket, launcher.activityInfo.name);
        Activity activity = null;
        while (intent != null) {
            // Each activity is set up with the intent that named it, so extras passed along the
            // chain reach it.
            activity = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
                    .asSubclass(Activity.class), intent).setup().get();
            // Five seconds lets timed hand-offs, such as a splash delay, fire before the next
            // started activity is read.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
            intent = shadowOf(activity).getNextStartedActivity();
        }
        // The decor view is measured and laid out at exactly 720 by 1280 so it has a size to draw
        // at, matching the bitmap.
        View layar = activity.getWindow().getDecorView();
        layar.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        layar.layout(0, 0, 720, 1280);
        Bitmap bitmap = Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888);
        layar.draw(new Canvas(bitmap));
        // The path is relative to the working directory; PNG is lossless, so the quality value 100
        // has no effect.
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen of " + activity.getClass().getSimpleName() + " saved as target/screen.png");
    }
}
