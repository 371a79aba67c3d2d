/*
 * Receives the result string of a page script and sends the task to the background unless the
 * script reported true.
 */
package app.bridge;

import android.app.Activity;
import android.webkit.ValueCallback;

import app.runtime.Checks;
import tech.tellaren.halkhata.MainActivity;

public final class MoveToBackCallback implements ValueCallback<String> {
    public final MainActivity activity;

    public MoveToBackCallback(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    @Override
    public final void onReceiveValue(String object) {
        String value = (String) object;
        Activity activity = this.activity;
        // evaluateJavascript delivers JSON, so only a script result of boolean true arrives as
        // true. null, false or a quoted "true" all move the task back.
        if (!Checks.areEqual(value, "true")) {
            activity.moveTaskToBack(true);
        }
    }
}
