/*
 * Shows an update prompt for the activity when called as a Task. The dialog text embeds the
 * versionName read from the version JSON. The positive button hands the stored host to an
 * DownloadClickListener, and the negative button only dismisses. The three fields are captured at
 * construction but only null-checked when call runs, so a null argument fails at call time, not in
 * the constructor.
 */
package app.bridge;

import android.app.AlertDialog;

import org.json.JSONObject;

import app.core.UnitValue;
import app.func.Task;
import app.runtime.Checks;
import tech.tellaren.halkhata.MainActivity;

public final class UpdateDialogTask implements Task {
    public final MainActivity activity;
    public final JSONObject versionInfo;
    public final String host;

    public UpdateDialogTask(MainActivity mainActivity, JSONObject jSONObject, String str) {
        this.activity = mainActivity;
        this.versionInfo = jSONObject;
        this.host = str;
    }

    @Override // app.func.Task
    public final Object call() {
        Checks.checkParameterNotNull(this.versionInfo, "$v");
        Checks.checkParameterNotNull(this.host, "$host");
        // optString yields an empty string when versionName is missing, so the message still
        // builds; show must run on the UI thread like any Android dialog.
        new AlertDialog.Builder(this.activity).setTitle("\u09a8\u09a4\u09c1\u09a8 \u09b8\u0982\u09b8\u09cd\u0995\u09b0\u09a3 \u098f\u09b8\u09c7\u099b\u09c7").setMessage("Acme \u09b9\u09be\u09b2\u0996\u09be\u09a4\u09be " + this.versionInfo.optString("versionName") + " \u09a8\u09be\u09ae\u09bf\u09af\u09bc\u09c7 \u0987\u09a8\u09b8\u09cd\u099f\u09b2 \u0995\u09b0\u09c1\u09a8\u0964 \u0986\u09aa\u09a8\u09be\u09b0 \u09b9\u09bf\u09b8\u09be\u09ac \u09a0\u09bf\u0995 \u09a5\u09be\u0995\u09ac\u09c7\u0964").setPositiveButton("\u09a8\u09be\u09ae\u09be\u09a8", new DownloadClickListener(this.activity, this.host)).setNegativeButton("\u09aa\u09b0\u09c7", null).show();
        return UnitValue.INSTANCE;
    }
}
