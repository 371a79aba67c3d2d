/*
 * Wraps MainActivity operations that take one string as Tasks, selected by actionId. Action 0
 * finds a working server host and checks for updates, posting action 1 to the UI thread to save
 * and load that host. Action 2 runs a call on the page's HKNative object, 3 opens a share chooser
 * for the text, and any other id speaks the text. Network fetches in action 0 happen on the
 * calling thread, while view work goes through runOnUi.
 */
package app.bridge;

import android.content.Intent;
import android.content.SharedPreferences;
import android.webkit.WebView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;

import org.json.JSONObject;

import app.runtime.Checks;
import app.core.ErrorWrapper;
import app.core.UnitValue;
import app.func.Task;
import app.regex.StringSearch;
import tech.tellaren.halkhata.MainActivity;

public final class ActivityActionTask implements Task {
    public final int actionId;
    public final String argument;
    public final MainActivity activity;

    /**
     * Both constructors set the same three fields and differ only in parameter order.
     */
    public ActivityActionTask(String argument, MainActivity mainActivity, int actionId) {
        this.actionId = actionId;
        this.argument = argument;
        this.activity = mainActivity;
    }

    public ActivityActionTask(MainActivity mainActivity, String argument, int actionId) {
        this.actionId = actionId;
        this.activity = mainActivity;
        this.argument = argument;
    }

    @Override
    public final Object call() {
        String argument = this.argument;
        MainActivity mainActivity = this.activity;
        UnitValue unitValue = UnitValue.INSTANCE;
        switch (this.actionId) {
            case 0: {
                Collection candidates = Collections.emptyList();
                Collection preferred;
                if (argument != null) {
                    // A given host is placed first so it is probed before any known host.
                    preferred = Collections.singletonList(argument);
                    Checks.checkExpressionNotNull(preferred, "singletonList(...)");
                } else {
                    preferred = candidates;
                }
                Collection knownHosts = mainActivity.getHosts();
                Checks.checkParameterNotNull(knownHosts, "elements");
                ArrayList merged = new ArrayList(preferred.size() + knownHosts.size());
                merged.addAll(preferred);
                merged.addAll(knownHosts);
                // LinkedHashSet drops duplicates while keeping first-seen order: argument a with
                // known hosts [b, a] probes a, then b.
                LinkedHashSet linkedHashSet = new LinkedHashSet(merged);
                int distinctCount = linkedHashSet.size();
                // With no hosts at all, candidates stays empty, the probe loop ends at once and
                // host is null.
                if (distinctCount != 0) {
                    if (distinctCount != 1) {
                        candidates = new ArrayList(linkedHashSet);
                    } else {
                        Object next = (linkedHashSet instanceof List) ? ((List) linkedHashSet).get(0) : linkedHashSet.iterator().next();
                        candidates = Collections.singletonList(next);
                        Checks.checkExpressionNotNull(candidates, "singletonList(...)");
                    }
                }
                // Pick the first host whose health endpoint identifies this app.
                Iterator iterator = candidates.iterator();
                Object candidate;
                String response;
                do {
                    if (!iterator.hasNext()) {
                        candidate = null;
                        break;
                    }
                    candidate = iterator.next();
                    // A host counts only if its health response is non-null and contains
                    // ledger-app with exact case. A failed fetch moves on to the next candidate.
                    response = MainActivity.fetchUrl("https://" + (String) candidate + "/api/health");
                } while (response == null || StringSearch.indexOf(response, "ledger-app", 0, false) < 0);
                String host = (String) candidate;
                // Action 1 is posted even for a null host, so the UI either stores and loads the
                // host or falls back to showRetryOverlay.
                mainActivity.runOnUi(new ActivityActionTask(mainActivity, host, 1));
                if (host == null)
                    return unitValue;
                String manifest = "https://" + host + "/api/app-version";
                String versionManifest = MainActivity.fetchUrl(manifest);
                if (versionManifest == null)
                    return unitValue;
                Object versionJson;
                try {
                    // Malformed JSON is caught and wrapped in ErrorWrapper, which the next step
                    // treats like a missing manifest, ending quietly.
                    versionJson = new JSONObject(versionManifest);
                } catch (Throwable e) {
                    versionJson = new ErrorWrapper(e);
                }
                JSONObject versionObject = (JSONObject) (!(versionJson instanceof ErrorWrapper) ? versionJson : null);
                if (versionObject == null)
                    return unitValue;
                // optInt returns 0 when versionCode is missing or not numeric, so only a code
                // above 1 offers an update: 2 shows UpdateDialogTask, while 1 or 0 do nothing.
                int versionCode = versionObject.optInt("versionCode");
                boolean isUpdate = versionCode > 1;
                if (!isUpdate)
                    return unitValue;
                mainActivity.runOnUi(new UpdateDialogTask(mainActivity, versionObject, host));
                return unitValue;
            }
            case 1: {
                if (argument == null) {
                    mainActivity.showRetryOverlay();
                } else {
                    ((SharedPreferences) mainActivity.getPrefsHolder().getValue()).edit().putString("host", argument).apply();
                    WebView web = mainActivity.web;
                    if (web != null) {
                        web.loadUrl("https://" + argument + "/app/");
                    } else {
                        Checks.throwUninitialized("web");
                        throw null;
                    }
                }
                return unitValue;
            }
            case 2: {
                Checks.checkParameterNotNull(argument, "$call");
                WebView webView = mainActivity.web;
                if (webView != null) {
                    // argument is appended as the rest of an expression such as foo(1). The &&
                    // guard makes it do nothing when the page has not defined HKNative, and the
                    // result is discarded.
                    webView.evaluateJavascript("window.HKNative&&HKNative." + argument, null);
                    return unitValue;
                }
                Checks.throwUninitialized("web");
                throw null;
            }
            case 3: {
                Checks.checkParameterNotNull(argument, "$text");
                // The text goes into an ACTION_SEND intent as its plain-text extra, wrapped in a
                // system chooser with a fixed title.
                Intent chooser = Intent.createChooser(new Intent("android.intent.action.SEND").setType("text/plain").putExtra("android.intent.extra.TEXT", argument), "\u09B6\u09C7\u09AF\u09BC\u09BE\u09B0 \u0995\u09B0\u09C1\u09A8");
                mainActivity.startActivity(chooser);
                return unitValue;
            }
            default: {
                Checks.checkParameterNotNull(argument, "$text");
                ((TtsManager) mainActivity.getTtsHolder().getValue()).speak(argument, new ActivityInitTask(mainActivity, 6));
                return unitValue;
            }
        }
    }
}
