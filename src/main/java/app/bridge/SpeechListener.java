/*
 * Forwards speech recognition callbacks to the page by building JavaScript calls and passing them
 * to the activity's callJs. Errors become error(message), with a fixed user message chosen per
 * error code. Partial hypotheses become partial(text), and final results become result([...]) with
 * every hypothesis. Strings go through JSONObject.quote and lists through JSONArray, so recognized
 * text lands in the script as a literal. The remaining callbacks send nothing to the page.
 */
package app.bridge;

import android.os.Bundle;
import android.speech.RecognitionListener;
import android.speech.SpeechRecognizer;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public final class SpeechListener implements RecognitionListener {
    public final ActivityRef bridge;
    public final SpeechController controller;

    public SpeechListener(ActivityRef activityRef, SpeechController speechController) {
        this.bridge = activityRef;
        this.controller = speechController;
    }

    @Override
    public final void onError(int error) {
        String str;
        this.controller.getClass();
        // Codes 1, 2 and 4 are the SpeechRecognizer network-timeout, network and server errors and
        // share one message. 6 and 7 (speech timeout, no match) share another, 8 is busy, 9 is
        // missing permission, and any other code gets a generic message.
        if (error == SpeechRecognizer.ERROR_NETWORK_TIMEOUT || error == SpeechRecognizer.ERROR_NETWORK || error == SpeechRecognizer.ERROR_SERVER) {
            str = "\u0995\u09a5\u09be \u09ac\u09c1\u099d\u09a4\u09c7 \u0987\u09a8\u09cd\u099f\u09be\u09b0\u09a8\u09c7\u099f \u09b2\u09be\u0997\u09c7\u0964 \u201c\u09b2\u09bf\u0996\u09c7 \u09a6\u09bf\u09a8\u201d \u099a\u09c7\u09aa\u09c7 \u09b2\u09bf\u0996\u09c1\u09a8\u0964";
        } else if (error == SpeechRecognizer.ERROR_SPEECH_TIMEOUT || error == SpeechRecognizer.ERROR_NO_MATCH) {
            str = "\u09ac\u09c1\u099d\u09a4\u09c7 \u09aa\u09be\u09b0\u09bf\u09a8\u09bf\u0964 \u0986\u09ac\u09be\u09b0 \u09ae\u09be\u0987\u0995 \u099a\u09c7\u09aa\u09c7 \u09ac\u09b2\u09c1\u09a8\u0964";
        } else if (error == SpeechRecognizer.ERROR_RECOGNIZER_BUSY) {
            str = "\u098f\u0995\u099f\u09c1 \u09aa\u09b0\u09c7 \u0986\u09ac\u09be\u09b0 \u09ae\u09be\u0987\u0995 \u099a\u09be\u09aa\u09c1\u09a8\u0964";
        } else {
            str = error == SpeechRecognizer.ERROR_INSUFFICIENT_PERMISSIONS ? "\u09ae\u09be\u0987\u0995\u09cd\u09b0\u09cb\u09ab\u09cb\u09a8\u09c7\u09b0 \u0985\u09a8\u09c1\u09ae\u09a4\u09bf \u09a6\u09bf\u09a8\u0964"
                    : "\u09b6\u09cb\u09a8\u09be \u09af\u09be\u09af\u09bc\u09a8\u09bf\u0964 \u0986\u09ac\u09be\u09b0 \u09ae\u09be\u0987\u0995 \u099a\u09be\u09aa\u09c1\u09a8\u0964";
        }
        ActivityRef bridge = this.bridge;
        bridge.getClass();
        // quote wraps the message in double quotes and escapes quotes and backslashes, so the text
        // cannot end the string literal early.
        String script = "error(" + JSONObject.quote(str) + ")";
        bridge.activity.callJs(script);
    }

    @Override
    public final void onEvent(int eventType, Bundle bundle) {
    }

    @Override
    public final void onPartialResults(Bundle bundle) {
        if (bundle != null) {
            List stringArrayList = bundle.getStringArrayList("results_recognition");
            if (stringArrayList != null) {
                // Only the first hypothesis is sent. An empty list or a missing results key sends
                // nothing at all.
                String str = (String) (stringArrayList.isEmpty() ? null : stringArrayList.get(0));
                if (str != null) {
                    ActivityRef bridge = this.bridge;
                    bridge.getClass();
                    String script = "partial(" + JSONObject.quote(str) + ")";
                    bridge.activity.callJs(script);
                }
            }
        }
    }

    @Override
    public final void onReadyForSpeech(Bundle bundle) {
        this.bridge.getClass();
    }

    @Override
    public final void onResults(Bundle bundle) {
        this.controller.getClass();
        ArrayList results;
        // A missing bundle or results list becomes an empty list, so the page still receives
        // result([]) for every final callback.
        if (bundle == null || (results = bundle.getStringArrayList("results_recognition")) == null) {
            results = new ArrayList<>();
        }
        ActivityRef bridge = this.bridge;
        bridge.getClass();
        String script = "result(" + new JSONArray(results) + ")";
        bridge.activity.callJs(script);
    }

    @Override
    public final void onBeginningOfSpeech() {
    }

    @Override
    public final void onBufferReceived(byte[] buffer) {
    }

    @Override
    public final void onEndOfSpeech() {
    }

    @Override
    public final void onRmsChanged(float rmsdB) {
        this.bridge.getClass();
    }
}
