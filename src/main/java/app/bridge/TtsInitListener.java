/*
 * Finishes TtsManager setup when the text-to-speech engine reports its init status. A nonzero
 * status marks the manager failed. On success it picks a Bengali voice, sets the speech rate and
 * utterance listener, and flips ready. It then replays the one utterance that was parked while the
 * engine was starting.
 */
package app.bridge;

import android.speech.tts.TextToSpeech;

import app.core.PendingSpeech;
import app.func.Task;
import app.runtime.Checks;

import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

public final class TtsInitListener implements android.speech.tts.TextToSpeech.OnInitListener {
    public final TtsManager manager;

    public TtsInitListener(TtsManager ttsManager) {
        this.manager = ttsManager;
    }

    @Override // android.speech.tts.TextToSpeech.OnInitListener
    public final void onInit(int i) {
        TtsManager ttsManager = this.manager;
        if (i != TextToSpeech.SUCCESS) {
            ttsManager.failed = true;
            return;
        }
        TextToSpeech textToSpeech2 = ttsManager.tts;
        // With no engine object there is nothing to configure, and ready stays false.
        if (textToSpeech2 == null) {
            return;
        }
        // Use the first Bengali locale the engine supports.
        List listAsList = Arrays.asList(new Locale("bn", "BD"), new Locale("bn", "IN"), new Locale("bn"));
        Checks.checkExpressionNotNull(listAsList, "asList(...)");
        boolean z = false;
        if (!listAsList.isEmpty()) {
            Iterator it = listAsList.iterator();
            while (true) {
                if (!it.hasNext()) {
                    break;
                }
                Locale locale = (Locale) it.next();
                // isLanguageAvailable and setLanguage return negative codes for missing or
                // unsupported languages, so non-negative results from both count as success; bn_BD
                // is tried before bn_IN and plain bn.
                if (textToSpeech2.isLanguageAvailable(locale) >= 0 && textToSpeech2.setLanguage(locale) >= 0) {
                    z = true;
                    break;
                }
            }
        }
        // With no usable Bengali locale, failed is set but ready still becomes true, so speak then
        // skips speaking and only posts the callback.
        ttsManager.failed = !z;
        textToSpeech2.setSpeechRate(0.92f);
        textToSpeech2.setOnUtteranceProgressListener(new UtteranceListener(ttsManager));
        ttsManager.ready = true;
        PendingSpeech pendingSpeech = ttsManager.pending;
        if (pendingSpeech != null) {
            String str = (String) pendingSpeech.text;
            Task task = (Task) pendingSpeech.task;
            // pending is cleared before the replay so it is spoken only once.
            ttsManager.pending = null;
            ttsManager.speak(str, task);
        }
    }
}
