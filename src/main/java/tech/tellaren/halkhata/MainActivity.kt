/*
 * Hosts a WebView screen and supplies the native pieces the page relies on: host selection,
 * Bengali voice input, external links, an overlay with a retry button, and speech shutdown.
 * onCreate builds a FrameLayout holding an initially hidden WebView, attaches a bridge object and
 * a client, and then starts host resolution on a background thread. The speech controller, TTS
 * manager and preferences sit behind lazy holders that the voice, pause and destroy paths share.
 * Errors are passed to the page as script calls run on the UI thread.
 */
package tech.tellaren.halkhata

import app.bridge.ActivityActionTask
import app.bridge.ActivityInitTask
import app.bridge.ActivityRef
import app.bridge.AppWebViewClient
import app.bridge.MoveToBackCallback
import app.bridge.NativeBridge
import app.bridge.RootViewRemover
import app.bridge.SpeechController
import app.bridge.SpeechListener
import app.bridge.TtsManager
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.content.SharedPreferences
import android.content.pm.PackageManager
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.speech.RecognizerIntent
import android.speech.SpeechRecognizer
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.Button
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import java.io.BufferedReader
import java.io.InputStreamReader
import java.net.HttpURLConnection
import java.net.URL
import kotlin.concurrent.thread
import org.json.JSONObject

class MainActivity : Activity() {
    /**
     * Two candidate hosts in a fixed order; resolveHost only reuses a cached host that appears in
     * this list.
     */
    val hosts = "app.example,app-backup.example".split(",")
    lateinit var web: WebView
    lateinit var root: FrameLayout
    var retryOverlay: LinearLayout? = null

    var loadFailed = false

    var awaitingPermission = false

    // Created on first use.
    val speechHolder = lazy(ActivityInitTask(this, 0))
    /**
     * Each holder's value is cast to a fixed type where it is used: index 0 to SpeechController, 1
     * to TtsManager and 2 to SharedPreferences.
     */
    val ttsHolder = lazy(ActivityInitTask(this, 1))
    val prefsHolder = lazy(ActivityInitTask(this, 2))

    /** Starts host resolution on a background thread, passing the cached host if it is still a known one. */
    fun resolveHost() {
        loadFailed = false
        // takeIf turns a stored host that is no longer in the list into null, so a stale
        // preference is never passed on.
        val cached = (prefsHolder.value as SharedPreferences).getString("host", null)?.takeIf { it in hosts }
        thread(block = ActivityActionTask(cached, this, 0)::call)
    }

    fun startVoiceInput() {
        val sc = speechHolder.value as SpeechController
        if (!SpeechRecognizer.isRecognitionAvailable(sc.context)) {
            // JSONObject.quote makes the message a valid JavaScript string literal, so the call
            // becomes error("...") whatever characters it contains.
            callJs("error(" + JSONObject.quote("এই ফোনে কথা শোনার \u201cGoogle\u201d অ্যাপ নেই — \u201cলিখে দিন\u201d চাপুন") + ")")
            return
        }
        val ctx = ActivityRef(this)
        // The old recognizer is released before a new one is stored in sc.recognizer, so only one
        // recognizer is held at a time.
        sc.release()
        val sr = SpeechRecognizer.createSpeechRecognizer(sc.context).also { sc.recognizer = it }
        sr.setRecognitionListener(SpeechListener(ctx, sc))
        val intent = Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH).apply {
            putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM)
            putExtra(RecognizerIntent.EXTRA_LANGUAGE, "bn-BD")
            putExtra(RecognizerIntent.EXTRA_LANGUAGE_PREFERENCE, "bn-BD")
            // Bengali as spoken in Bangladesh is primary, with Indian Bengali and US English as
            // fallbacks; partial results stream in, at most 5 candidates come back, and listening
            // ends after 1.5 s of silence.
            putExtra("android.speech.extra.EXTRA_ADDITIONAL_LANGUAGES", arrayOf("bn-IN", "en-US"))
            putExtra(RecognizerIntent.EXTRA_PARTIAL_RESULTS, true)
            putExtra(RecognizerIntent.EXTRA_MAX_RESULTS, 5)
            putExtra(RecognizerIntent.EXTRA_PROMPT, "বলুন…")
            putExtra(RecognizerIntent.EXTRA_SPEECH_INPUT_COMPLETE_SILENCE_LENGTH_MILLIS, 1500L)
        }
        sr.startListening(intent)
    }

    // Hands the given script call to the page on the UI thread.
    fun callJs(js: String) = runOnUi(ActivityActionTask(this, js, 2)::call)

    // Opens only whitelisted schemes; tel: goes to the dialer.
    fun openExternal(uri: Uri) {
        // A null scheme is not in the list either, so URIs without a scheme are ignored.
        if (uri.scheme !in listOf("https", "http", "tel", "whatsapp", "mailto")) return
        val action = if (uri.scheme == "tel") Intent.ACTION_DIAL else Intent.ACTION_VIEW
        // FLAG_ACTIVITY_NEW_TASK is added to the intent, and runCatching turns a missing handler
        // app into a toast instead of a crash.
        runCatching { startActivity(Intent(action, uri).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)) }.onFailure {
            Toast.makeText(this, "এই ফোনে এটি খোলার অ্যাপ নেই", Toast.LENGTH_LONG).show()
        }
    }

    // Hides the page and shows an offline message with a retry button.
    fun showRetryOverlay() {
        web.visibility = View.INVISIBLE
        // The page is hidden on every call, but the overlay is built only once, so repeated calls
        // never stack overlays.
        if (retryOverlay != null) return
        val dp = resources.displayMetrics.density
        retryOverlay = LinearLayout(this).apply {
            orientation = LinearLayout.VERTICAL
            gravity = Gravity.CENTER_HORIZONTAL or Gravity.BOTTOM
            // Sizes are given in dp and scaled by density; for example, at density 2.0 the 24 dp
            // side padding is 48 px.
            setPadding((24 * dp).toInt(), 0, (24 * dp).toInt(), (70 * dp).toInt())
            addView(TextView(context).apply {
                text = "ইন্টারনেট পাওয়া যাচ্ছে না।\nসংযোগ চালু করে আবার চেষ্টা করুন।"
                textSize = 20f; setTextColor(Color.WHITE); gravity = Gravity.CENTER
            })
            addView(Button(context).apply {
                text = "আবার চেষ্টা করুন"; textSize = 20f; setOnClickListener(RootViewRemover(this@MainActivity))
            }, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply { topMargin = (20 * dp).toInt() })
        }
        root.addView(retryOverlay, FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
    }

    // Runs `block` on the UI thread unless the activity is going away.
    fun runOnUi(block: () -> Unit) = runOnUiThread { if (!isFinishing && !isDestroyed) block() }

    @Suppress("OVERRIDE_DEPRECATION")
    override fun onBackPressed() {
        // The page decides first: !! coerces HKNative.back()'s result to a boolean, or to false
        // when the object is absent, and the callback gets that value.
        if (retryOverlay == null && web.visibility == View.VISIBLE) {
            web.evaluateJavascript("!!(window.HKNative&&HKNative.back())", MoveToBackCallback(this))
        } else finish()
    }

    @SuppressLint("SetJavaScriptEnabled")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        root = FrameLayout(this).also { setContentView(it) }
        // The page stays invisible until something later reveals it, which keeps a half-loaded
        // page off the screen.
        web = WebView(this).apply { setBackgroundColor(Color.TRANSPARENT); visibility = View.INVISIBLE }
        root.addView(web, FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        web.settings.apply {
            // textZoom 100 keeps the page at its own text size regardless of the system font
            // scale.
            javaScriptEnabled = true; domStorageEnabled = true; textZoom = 100
            allowFileAccess = false; allowContentAccess = false
        }
        web.addJavascriptInterface(NativeBridge(this), "HKAndroid")
        web.webViewClient = AppWebViewClient(this)
        // Resolution starts last, so the bridge and client are already attached when a page loads.
        resolveHost()
    }

    override fun onResume() { super.onResume(); web.onResume() }

    // Only answers a pending mic request; starts listening once it is granted.
    override fun onRequestPermissionsResult(requestCode: Int, perms: Array<String>, res: IntArray) {
        if (!awaitingPermission) return
        awaitingPermission = false
        // An empty result array, as on a cancelled request, gives null and counts as denied.
        val granted = res.firstOrNull() == PackageManager.PERMISSION_GRANTED
        if (!granted) callJs("error(" + JSONObject.quote("মাইক ব্যবহারের অনুমতি দিন (ফোনের সেটিংস → অ্যাপ → LedgerApp → Permissions)") + ")")
        else startVoiceInput()
    }

    override fun onPause() {
        super.onPause()
        (speechHolder.value as SpeechController).release()
        val tts = ttsHolder.value as TtsManager
        tts.callbacks.clear()
        tts.pending = null
        tts.tts?.stop()
        web.onPause()
    }

    override fun onDestroy() {
        (speechHolder.value as SpeechController).release()
        val tts = ttsHolder.value as TtsManager
        tts.callbacks.clear()
        tts.pending = null
        tts.tts?.stop()
        // Unlike onPause, the engine is also shut down and dropped, since the activity will not
        // come back.
        tts.tts?.shutdown()
        tts.tts = null
        web.destroy(); super.onDestroy()
    }

    companion object {
        // Fetches a URL's body as text; null on a non-200 answer or any failure.
        @JvmStatic
        fun fetchUrl(netcall: String): String? = runCatching {
            (URL(netcall).openConnection() as HttpURLConnection).apply { connectTimeout = 6000; readTimeout = 6000 }.run {
                // Connect and read each time out after 6 s, disconnect always runs, and any
                // exception becomes null through getOrNull.
                try { if (responseCode == 200) BufferedReader(InputStreamReader(inputStream, Charsets.UTF_8), 8192).readText() else null } finally { disconnect() }
            }
        }.getOrNull()
    }
}
