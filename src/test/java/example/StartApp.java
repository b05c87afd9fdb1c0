package example;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.widget.TextView;

import com.fenlevia.filemanager.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts one app's Main under Robolectric, as a user would: grants the storage permission, opens
 * the home screen and prints what it shows. Pick the app with -Dapp=PACKAGE (com.fenlevia.filemanager,
 * com.ixvelix.filemanagerlite or com.velderex.filemanager); the plain test run skips this class.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        String app = System.getProperty("app", "com.fenlevia.filemanager");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        @SuppressWarnings("unchecked")
        Class<? extends Activity> main = (Class<? extends Activity>) Class.forName(app + ".Main");
        Activity home = Robolectric.buildActivity(main).setup().get();
        shadowOf(getMainLooper()).idle();

        System.out.println(app + ": home screen");
        System.out.println("Device storage: " + text(home, R.id.dev_used_space) + ", " + text(home, R.id.free_dev_storage)
                + ", " + text(home, R.id.total_dev_storage) + ", " + text(home, R.id.device_storage_used_percentage));
        System.out.println("Audios " + text(home, R.id.mp3_count) + ", Videos " + text(home, R.id.video_count)
                + ", Photos " + text(home, R.id.pics_count) + ", Documents " + text(home, R.id.docs_count)
                + ", Compressed " + text(home, R.id.zip_count) + ", APKs " + text(home, R.id.apk_count));
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
