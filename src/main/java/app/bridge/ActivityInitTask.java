/*
 * Packages one of several MainActivity operations as a Task chosen by actionId, so the activity
 * can pass them around as deferred calls. Actions 0 to 2 build the speech controller, the TTS
 * manager and the preferences store. 3 silences TTS, 4 starts listening or asks for the
 * microphone, 5 releases the speech controller, and any other id calls spoken() in the page.
 */
package app.bridge;

import android.content.Context;
import android.content.pm.PackageManager;
import android.speech.tts.TextToSpeech;

import app.core.UnitValue;
import app.func.Task;
import tech.tellaren.halkhata.MainActivity;

public final class ActivityInitTask implements Task {
    public final int actionId;
    public final MainActivity activity;

    public ActivityInitTask(MainActivity mainActivity, int actionId) {
        this.actionId = actionId;
        this.activity = mainActivity;
    }

    @Override
    public final Object call() {
        MainActivity mainActivity = this.activity;
        switch (this.actionId) {
            case 0: {
                return new SpeechController(mainActivity);
            }
            case 1: {
                return new TtsManager(mainActivity);
            }
            case 2: {
                // Mode 0 is Context.MODE_PRIVATE, so the hk preferences file is readable only by
                // this app.
                return mainActivity.getSharedPreferences("hk", Context.MODE_PRIVATE);
            }
            case 3: {
                TtsManager ttsManager = (TtsManager) mainActivity.getTtsHolder().getValue();
                // Callbacks and the pending item are dropped as well as stopping the engine; when
                // no engine exists, only the clearing happens.
                ttsManager.callbacks.clear();
                ttsManager.pending = null;
                TextToSpeech textToSpeech = ttsManager.tts;
                if (textToSpeech != null) {
                    textToSpeech.stop();
                }
                return UnitValue.INSTANCE;
            }
            case 4:
                // 0 is PackageManager.PERMISSION_GRANTED. Otherwise awaitingPermission records that
                // listening was asked for before the permission request, which uses request code
                // 1.
                if (mainActivity.checkSelfPermission("android.permission.RECORD_AUDIO") == PackageManager.PERMISSION_GRANTED) {
                    mainActivity.startVoiceInput();
                } else {
                    mainActivity.setAwaitingPermission(true);
                    mainActivity.requestPermissions(new String[]{"android.permission.RECORD_AUDIO"}, 1);
                }
                return UnitValue.INSTANCE;
            case 5: {
                ((SpeechController) mainActivity.getSpeechHolder().getValue()).release();
                return UnitValue.INSTANCE;
            }
            // ActivityActionTask passes id 6 here together with text to speak, so this branch
            // notifies the page through spoken().
            default: {
                mainActivity.callJs("spoken()");
                return UnitValue.INSTANCE;
            }
        }
    }
}
