/*
 * Wraps one TextToSpeech engine with a callback per utterance. The constructor starts the engine,
 * and TtsInitListener later sets ready or failed. speak takes one of three paths: it drops the
 * request and posts the callback at once, parks the request as pending, or sends it under a fresh
 * utterance ID. In the last case the Task is stored in callbacks for UtteranceListener to post
 * when the engine finishes.
 */
package app.bridge;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.speech.tts.TextToSpeech;

import app.core.PendingSpeech;
import app.func.Task;
import app.runtime.Checks;

import java.util.concurrent.ConcurrentHashMap;

public final class TtsManager {
    public final boolean enabled;
    public final ConcurrentHashMap callbacks;
    /**
     * Set by TtsInitListener; volatile so speak sees the writes from any thread.
     */
    public volatile boolean failed;
    public final Handler mainHandler;
    /**
     * Holds at most one waiting utterance; a second speak before ready replaces the first, whose
     * callback then never runs.
     */
    public PendingSpeech pending;
    public volatile boolean ready;
    public TextToSpeech tts;
    /**
     * Counter behind the IDs u0, u1, u2 in call order; each ID keys at most one callback.
     */
    public int utteranceCounter;

    public TtsManager(Context context) {
        Checks.checkParameterNotNull(context, "ctx");
        this.mainHandler = new Handler(Looper.getMainLooper());
        this.callbacks = new ConcurrentHashMap();
        this.enabled = true;
        TtsInitListener ttsInitListener = new TtsInitListener(this);
        TextToSpeech textToSpeech = null;
        try {
            Context applicationContext = context.getApplicationContext();
            // If creating the engine with the named engine package throws, the default engine is
            // tried; the application context keeps the engine from holding on to the caller's
            // context.
            textToSpeech = new TextToSpeech(applicationContext, ttsInitListener, "com.google.android.tts");
        } catch (Exception unused) {
            Context applicationContext2 = context.getApplicationContext();
            textToSpeech = new TextToSpeech(applicationContext2, ttsInitListener);
        }
        this.tts = textToSpeech;
    }

    // Speaks the text, or keeps it until the engine is ready; the callback is always posted to the main thread.
    public final void speak(String str, Task task) {
        Checks.checkParameterNotNull(str, "text");
        TextToSpeech textToSpeech = this.tts;
        if (!this.enabled || this.failed || textToSpeech == null) {
            if (task != null) {
                this.mainHandler.post(new CallbackPoster(task, 0));
                return;
            }
            return;
        }
        if (!this.ready) {
            this.pending = new PendingSpeech(str, task);
            return;
        }
        // For example, the third utterance sent has counter 2 and gets the ID u2.
        StringBuilder sb = new StringBuilder("u");
        int i = this.utteranceCounter;
        this.utteranceCounter = i + 1;
        sb.append(i);
        String string = sb.toString();
        if (task != null) {
            // The callback is registered before speaking so that an early onDone can find it.
            this.callbacks.put(string, task);
        }
        // Queue mode 0 flushes whatever is being spoken; a nonzero return means the request was
        // not queued, so the callback is unregistered and posted right away.
        if (textToSpeech.speak(str, TextToSpeech.QUEUE_FLUSH, new Bundle(), string) != TextToSpeech.SUCCESS) {
            this.callbacks.remove(string);
            if (task != null) {
                this.mainHandler.post(new CallbackPoster(task, 1));
            }
        }
    }
}
