/*
 * Turns engine progress events into TtsManager callbacks. On done or error, the Task registered
 * under the utterance ID is removed from the shared callbacks map and posted to the main thread,
 * so each callback runs at most once; start events are ignored.
 */
package app.bridge;

import app.func.Task;

public final class UtteranceListener extends android.speech.tts.UtteranceProgressListener {
    public final TtsManager manager;

    public UtteranceListener(TtsManager ttsManager) {
        this.manager = ttsManager;
    }

    @Override // android.speech.tts.UtteranceProgressListener
    public final void onDone(String str) {
        Task task;
        // remove both fetches and unregisters, so an ID with no callback, or one already handled,
        // is ignored.
        if (str == null || (task = (Task) this.manager.callbacks.remove(str)) == null) {
            return;
        }
        this.manager.mainHandler.post(new CallbackPoster(task, 3));
    }

    @Override // android.speech.tts.UtteranceProgressListener
    public final void onError(String str) {
        Task task;
        if (str == null || (task = (Task) this.manager.callbacks.remove(str)) == null) {
            return;
        }
        this.manager.mainHandler.post(new CallbackPoster(task, 2));
    }

    @Override // android.speech.tts.UtteranceProgressListener
    public final void onStart(String str) {
    }
}
