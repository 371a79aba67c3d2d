/*
 * Owns a Context and an optional SpeechRecognizer, and tears the recognizer down on release;
 * nothing in this class assigns the recognizer.
 */
package app.bridge;

import android.content.Context;
import android.speech.SpeechRecognizer;

import app.runtime.Checks;

public final class SpeechController {
    public final Context context;
    public SpeechRecognizer recognizer;

    public SpeechController(Context context) {
        Checks.checkParameterNotNull(context, "ctx");
        this.context = context;
    }

    /**
     * cancel and destroy are guarded separately so a throwing cancel still reaches destroy.
     * Clearing the field afterward makes a second release a no-op.
     */
    public final void release() {
        SpeechRecognizer speechRecognizer = this.recognizer;
        if (speechRecognizer != null) {
            try {
                speechRecognizer.cancel();
            } catch (Throwable unused) {
            }
            try {
                speechRecognizer.destroy();
            } catch (Throwable unused2) {
            }
        }
        this.recognizer = null;
    }
}
