/*
 * The one utterance that TtsManager keeps while its engine is still starting: the text and the
 * Task to run once it has been spoken.
 */
package app.core;

public final class PendingSpeech {
    public final Object text;
    public final Object task;

    public PendingSpeech(Object text, Object task) {
        this.text = text;
        this.task = task;
    }
}
