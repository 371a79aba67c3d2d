package tech.tellaren.halkhata;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.Arrays;

import app.bridge.ActivityActionTask;

/** Waits for MainActivity's host resolution thread, running what it posts to the UI thread. */
final class Screen {
    static void settle(MainActivity activity) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 30_000;
        boolean posted = false;
        while (System.currentTimeMillis() < deadline && (!posted || resolving())) {
            shadowOf(Looper.getMainLooper()).idle();
            posted = posted || shadowOf(activity.web).getLastLoadedUrl() != null || activity.getRetryOverlay() != null;
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static boolean resolving() {
        return Thread.getAllStackTraces().values().stream().anyMatch(frames -> Arrays.stream(frames)
                .anyMatch(frame -> frame.getClassName().equals(ActivityActionTask.class.getName())));
    }
}
