package tech.tellaren.halkhata;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * Starts MainActivity as Android would, under Robolectric, against the running ledger stand-in,
 * and prints what the screen then holds. README: mvn -B test -Dtest=Launcher ...
 */
@RunWith(RobolectricTestRunner.class)
public class Launcher {
    @Test
    public void start() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Screen.settle(activity);
        String url = shadowOf(activity.web).getLastLoadedUrl();
        // The WebView's part: a loaded page finishes.
        if (url != null) shadowOf(activity.web).getWebViewClient().onPageFinished(activity.web, url);
        System.out.println("loaded: " + url);
        System.out.println("shows: " + (activity.getRetryOverlay() != null ? "retry overlay" : activity.web.getVisibility() == android.view.View.VISIBLE ? "page" : "nothing"));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        if (dialog != null) System.out.println("update dialog: " + shadowOf(dialog).getMessage());
    }
}
