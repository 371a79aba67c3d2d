/*
 * Exposes methods to page JavaScript in a WebView, each marked as a JavascriptInterface, which the
 * WebView invokes on its own background thread rather than the main thread. Methods that touch
 * speech or listening do no work here. They wrap a numbered action in ActivityInitTask or
 * ActivityActionTask and hand it to MainActivity.runOnUi, where the number picks which activity
 * action runs. deviceHash and refCode compute their string directly and use an empty string for
 * absent data, so the script side gets a string rather than null.
 */
package app.bridge;

import java.io.File;
import java.io.RandomAccessFile;
import java.util.Arrays;
import java.util.regex.Matcher;

import app.core.ErrorWrapper;
import app.platform.PlatformVersion;
import app.reflect.ReflectMethods;
import app.regex.Encodings;
import app.regex.MatchGroupCollection;
import app.regex.ReferenceRegex;
import app.regex.RegexMatch;
import app.runtime.Checks;
import tech.tellaren.halkhata.MainActivity;

public final class NativeBridge {
    /**
     * Activity whose content resolver, application info and runOnUi every bridge method relies
     * on.
     */
    public final MainActivity activity;

    // SHA-256 of the prefixed Android ID as hex; empty for a blank or known-invalid ID.
    @android.webkit.JavascriptInterface
    public final String deviceHash() throws java.io.IOException, java.security.NoSuchAlgorithmException {
        String string = android.provider.Settings.Secure.getString(this.activity.getContentResolver(), "android_id");
        if (string == null) {
            return "";
        }
        // The loop only checks that some character is neither whitespace nor a space char; the
        // first such character leads to hashing the whole string, so an all-blank ID falls through
        // to the empty result at the end.
        for (int i = 0; i < string.length(); i++) {
            char cCharAt = string.charAt(i);
            if (!Character.isWhitespace(cCharAt) && !Character.isSpaceChar(cCharAt)) {
                if (Checks.areEqual(string, "9774d56d682e549c")) {
                    return "";
                }
                java.security.MessageDigest messageDigest = java.security.MessageDigest.getInstance("SHA-256");
                // The fixed prefix is hashed together with the ID, so the result differs from a
                // plain SHA-256 of the ID.
                byte[] bytes = ("com.acme.halkhata/device-ref/v1:" + string).getBytes(Encodings.DEFAULT);
                Checks.checkExpressionNotNull(bytes, "getBytes(...)");
                byte[] bytesDigest = messageDigest.digest(bytes);
                Checks.checkExpressionNotNull(bytesDigest, "digest(...)");
                StringBuilder sb = new StringBuilder();
                // The appended empty strings add nothing, so the output is just the digest bytes
                // as two-digit lowercase hex with no separator.
                Appendable appendableAppend = sb.append((CharSequence) "");
                int i2 = 0;
                for (byte b : bytesDigest) {
                    i2++;
                    if (i2 > 1) {
                        appendableAppend.append((CharSequence) "");
                    }
                    // %02x on a Byte formats its unsigned value, so -1 becomes ff and 10 becomes
                    // 0a; the 32 digest bytes give a 64-character string.
                    String str = String.format("%02x", Arrays.copyOf(new Object[]{Byte.valueOf(b)}, 1));
                    appendableAppend.append((CharSequence) str);
                }
                appendableAppend.append((CharSequence) "");
                String string2 = sb.toString();
                Checks.checkExpressionNotNull(string2, "toString(...)");
                return string2;
            }
        }
        return "";
    }

    @android.webkit.JavascriptInterface
    public final void listen() {
        MainActivity mainActivity = this.activity;
        // Queues action number 4 on the activity; what it does is decided by ActivityInitTask and
        // runOnUi.
        mainActivity.runOnUi(new ActivityInitTask(mainActivity, 4));
    }

    // Reads the referral code from a block of the installed APK; empty when missing or on any error.
    @android.webkit.JavascriptInterface
    public final String refCode() {
        // Ends up as the extracted code, null when none was found, or an ErrorWrapper when any
        // step threw.
        Object result;
        ReferenceRegex referenceRegex = ApkSignatures.refPattern;
        File file = new File(this.activity.getApplicationInfo().sourceDir);
        try {
            RandomAccessFile randomAccessFile = new RandomAccessFile(file, "r");
            byte[] block;
            try {
                // The map from readSigningBlocks is keyed by block ID; only the block with this ID
                // is used, and a missing block gives null.
                block = (byte[]) ApkSignatures.readSigningBlocks(randomAccessFile).get(1095914054);
            } catch (Throwable th) {
                // On a read failure the file is closed before the original throwable is rethrown;
                // a failure in close is attached to it as suppressed unless it is the same object,
                // using reflection below API level 19.
                try {
                    throw th;
                } catch (Throwable th2) {
                    try {
                        randomAccessFile.close();
                    } catch (Throwable th3) {
                        if (th != th3) {
                            Integer num = PlatformVersion.apiLevel;
                            if (num != null && num.intValue() < 19) {
                                java.lang.reflect.Method method = ReflectMethods.addSuppressed;
                                if (method != null) {
                                    method.invoke(th, th3);
                                }
                            } else {
                                th.addSuppressed(th3);
                            }
                        }
                    }
                    throw th2;
                }
            }
            randomAccessFile.close();
            String str = null;
            if (block != null) {
                ReferenceRegex refPattern = ApkSignatures.refPattern;
                // The block bytes are decoded with the default encoding and searched with
                // refPattern; only the first match counts.
                String text = new String(block, Encodings.DEFAULT);
                refPattern.getClass();
                Matcher matcher = refPattern.pattern.matcher(text);
                Checks.checkExpressionNotNull(matcher, "matcher(...)");
                RegexMatch regexMatch;
                // find(0) resets the matcher and scans from the start of the text.
                if (!matcher.find(0)) {
                    regexMatch = null;
                } else {
                    regexMatch = new RegexMatch(matcher, text);
                }
                if (regexMatch != null) {
                    // The group collection is built lazily and cached on the match, so later reads
                    // reuse it.
                    if (regexMatch.groups == null) {
                        regexMatch.groups = new MatchGroupCollection(regexMatch);
                    }
                    MatchGroupCollection matchGroupCollection = regexMatch.groups;
                    if (matchGroupCollection != null) {
                        // Capture group 1 of refPattern is taken as the code.
                        str = (String) matchGroupCollection.get(1);
                    } else {
                        NullPointerException nullPointerException = new NullPointerException();
                        Checks.sanitizeStackTrace(nullPointerException);
                        throw nullPointerException;
                    }
                }
            }
            result = str;
        } catch (Throwable th4) {
            result = new ErrorWrapper(th4);
        }
        // Errors and a null code both collapse to an empty string, so the caller cannot tell a
        // failure from a missing code.
        String code = (String) (!(result instanceof ErrorWrapper) ? result : null);
        if (code == null) {
            return "";
        }
        return code;
    }

    @android.webkit.JavascriptInterface
    public final void share(String str) {
        Checks.checkParameterNotNull(str, "text");
        MainActivity mainActivity = this.activity;
        // Share and speak pass the text to ActivityActionTask with action numbers 3 and 4; the
        // null check runs first, so a null from script fails before anything is queued.
        mainActivity.runOnUi(new ActivityActionTask(mainActivity, str, 3));
    }

    @android.webkit.JavascriptInterface
    public final void speak(String str) {
        Checks.checkParameterNotNull(str, "text");
        MainActivity mainActivity = this.activity;
        mainActivity.runOnUi(new ActivityActionTask(mainActivity, str, 4));
    }

    @android.webkit.JavascriptInterface
    public final void stopListen() {
        MainActivity mainActivity = this.activity;
        // Uses ActivityInitTask number 5, distinct from listen's 4 and stopSpeak's 3.
        mainActivity.runOnUi(new ActivityInitTask(mainActivity, 5));
    }

    @android.webkit.JavascriptInterface
    public final void stopSpeak() {
        MainActivity mainActivity = this.activity;
        mainActivity.runOnUi(new ActivityInitTask(mainActivity, 3));
    }

    @android.webkit.JavascriptInterface
    public final String version() {
        // Returns a constant; nothing here reads the installed package info.
        return "1.0.0";
    }

    public NativeBridge(MainActivity mainActivity) {
        this.activity = mainActivity;
    }
}
