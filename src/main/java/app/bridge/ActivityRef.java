/*
 * Holds the MainActivity passed in at construction and exposes it unchanged.
 */
package app.bridge;

import tech.tellaren.halkhata.MainActivity;

public final class ActivityRef {
    public final MainActivity activity;

    public ActivityRef(MainActivity mainActivity) {
        this.activity = mainActivity;
    }
}
