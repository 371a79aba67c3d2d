/*
 * The API level of the Android system the app runs on.
 */
package app.platform;

import android.os.Build;

public final class PlatformVersion {
    public static final Integer apiLevel = Build.VERSION.SDK_INT;

    private PlatformVersion() {
    }
}
