/*
 * Click handler that detaches the banner from the root layout and tells the activity the banner
 * was dismissed.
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
        Checks.checkParameterNotNull(mainActivity, "this$0");
        LinearLayout linearLayout = mainActivity.getRetryOverlay();
        // When the banner is already gone, removal is skipped, but the field is still cleared and
        // onBannerDismissed still runs, so every click notifies the activity.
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
