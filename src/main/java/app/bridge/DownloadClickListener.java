package app.bridge;

import android.content.DialogInterface;
import android.net.Uri;

import app.runtime.Checks;
import tech.tellaren.halkhata.MainActivity;

public final class DownloadClickListener implements DialogInterface.OnClickListener {
    public final MainActivity activity;
    public final String host;

    public DownloadClickListener(MainActivity mainActivity, String host) {
        this.activity = mainActivity;
        this.host = host;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        MainActivity mainActivity = this.activity;
        String host = this.host;
        Checks.checkParameterNotNull(host, "$host");
        Uri parse = Uri.parse("https://" + host + "/download/ledger-app.apk");
        Checks.checkExpressionNotNull(parse, "parse(...)");
        mainActivity.openExternal(parse);
    }
}
