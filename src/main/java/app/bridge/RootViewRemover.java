/*
 * Click handler of the retry button: detaches the retry overlay from the root layout and has the
 * activity resolve the host again.
 */
package app.bridge;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import app.runtime.Checks;
import tech.tellaren.halkhata.MainActivity;

public final class RootViewRemover implements View.OnClickListener {
    public final MainActivity activity;

    public RootViewRemover(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    @Override
    public final void onClick(View view) {
        MainActivity mainActivity = this.activity;
        LinearLayout linearLayout = mainActivity.getRetryOverlay();
        // When the overlay is already gone, removal is skipped, but the field is still cleared and
        // resolveHost still runs, so every click retries.
        if (linearLayout != null) {
            ViewGroup viewGroup = mainActivity.root;
            if (viewGroup == null) {
                Checks.throwUninitialized("root");
                throw null;
            }
            viewGroup.removeView(linearLayout);
        }
        mainActivity.setRetryOverlay(null);
        mainActivity.resolveHost();
    }
}
