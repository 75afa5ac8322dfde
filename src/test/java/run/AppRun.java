package run;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.brivaza.imageeditor.ui.activities.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import appserver.AppServer;

/**
 * Starts the app as a user meets it: the app-server stand-in on 127.0.0.1 over the data folder
 * that the property server.data names (stubs/appserver/data by default), then the launcher
 * activity under Robolectric pointed at it. It saves a PNG of the screen shown and prints its path.
 * Run: mvn -B test -Dtest=AppRun
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppRun {

    @Test
    public void run() throws Exception {
        AppServer server = new AppServer(0, new File(System.getProperty("server.data", "stubs/appserver/data")));
        System.setProperty("imageeditor.server", "http://127.0.0.1:" + server.port());
        try {
            Activity activity = Robolectric.buildActivity(SplashActivity.class).setup().get();
            shadowOf(Looper.getMainLooper()).idle();
            View screen = activity.getWindow().getDecorView();
            Bitmap shot = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
            screen.draw(new Canvas(shot));
            File file = new File("target/app-screen.png").getAbsoluteFile();
            try (FileOutputStream out = new FileOutputStream(file)) {
                shot.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Screen of " + activity.getClass().getSimpleName() + " saved to " + file);
        } finally {
            server.stop();
        }
    }
}
