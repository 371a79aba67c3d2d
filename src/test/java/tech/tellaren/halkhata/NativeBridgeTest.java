package tech.tellaren.halkhata;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.os.Bundle;
import android.os.Looper;
import android.provider.Settings;
import android.speech.RecognitionService;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;
import android.speech.tts.TextToSpeech;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSpeechRecognizer;
import org.robolectric.shadows.ShadowTextToSpeech;

import app.bridge.NativeBridge;
import app.bridge.TtsManager;

@RunWith(RobolectricTestRunner.class)
public class NativeBridgeTest {
    private ActivityController<MainActivity> controller;
    private MainActivity activity;
    private NativeBridge bridge;

    @Before
    public void start() throws Exception {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        Screen.settle(activity);
        bridge = (NativeBridge) shadowOf(activity.web).getJavascriptInterface("HKAndroid");
    }

    private String pageCall() {
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(activity.web).getLastEvaluatedJavascript();
    }

    private TextToSpeech engine() {
        return ((TtsManager) activity.getTtsHolder().getValue()).tts;
    }

    @Test
    public void versionIsFixed() {
        assertEquals("1.0.0", bridge.version());
    }

    @Test
    public void deviceHashHashesValidAndroidIdsOnly() throws Exception {
        Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "abc123");
        assertEquals("e6b1f599b01913d53de6105596bd29e0d2ec2e8de4340af8505342f4991ad77c", bridge.deviceHash());
        for (String invalid : new String[] {null, " \t", "9774d56d682e549c"}) {
            Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, invalid);
            assertEquals("", bridge.deviceHash());
        }
    }

    @Test
    public void refCodeComesFromTheApkSigningBlock() throws Exception {
        assertEquals("20261224", refCodeOf(apk(1095914054, "{\"v\":2,\"ref\" : \"20261224\"}")));
        assertEquals("", refCodeOf(apk(1095914054, "{\"ref\":\"123\"}")));
        assertEquals("", refCodeOf(apk(0x7109871a, "{\"ref\":\"20261224\"}")));
        ByteArrayOutputStream zip = new ByteArrayOutputStream();
        try (ZipOutputStream out = new ZipOutputStream(zip)) {
            out.putNextEntry(new ZipEntry("classes.dex"));
        }
        assertEquals("", refCodeOf(zip.toByteArray()));
        assertEquals("", refCodeOf("not an archive".getBytes(StandardCharsets.UTF_8)));
    }

    private String refCodeOf(byte[] content) throws Exception {
        File file = File.createTempFile("base", ".apk");
        Files.write(file.toPath(), content);
        activity.getApplicationInfo().sourceDir = file.getPath();
        return bridge.refCode();
    }

    /** An archive with no entries whose central directory is preceded by a signing block with one pair. */
    private static byte[] apk(int id, String value) {
        byte[] bytes = value.getBytes(StandardCharsets.UTF_8);
        long blockSize = 8 + 4 + bytes.length + 24;
        ByteBuffer apk = ByteBuffer.allocate((int) (8 + blockSize + 22)).order(ByteOrder.LITTLE_ENDIAN);
        apk.putLong(blockSize).putLong(4 + bytes.length).putInt(id).put(bytes);
        apk.putLong(blockSize).put("APK Sig Block 42".getBytes(StandardCharsets.US_ASCII));
        int centralDirectory = apk.position();
        apk.putInt(0x06054b50).putShort((short) 0).putShort((short) 0).putShort((short) 0).putShort((short) 0)
                .putInt(0).putInt(centralDirectory).putShort((short) 0);
        return apk.array();
    }

    @Test
    public void shareOpensChooserForPlainText() {
        bridge.share("বাকি ৫০০ টাকা");
        shadowOf(Looper.getMainLooper()).idle();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent.class);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
        assertEquals("বাকি ৫০০ টাকা", send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void speakWaitsForTheEngineThenTellsThePage() {
        ShadowTextToSpeech.addLanguageAvailability(new Locale("bn", "BD"));
        bridge.speak("প্রথম");
        bridge.speak("নমস্কার");
        assertNull(pageCall());
        assertNull(shadowOf(engine()).getLastSpokenText());
        shadowOf(engine()).getOnInitListener().onInit(TextToSpeech.SUCCESS);
        assertEquals(List.of("নমস্কার"), shadowOf(engine()).getSpokenTextList());
        assertEquals(new Locale("bn", "BD"), shadowOf(engine()).getCurrentLanguage());
        assertEquals("window.HKNative&&HKNative.spoken()", pageCall());
    }

    @Test
    public void speakWithoutBengaliOrAfterFailedInitCallsBackAtOnce() {
        shadowOf(engine()).getOnInitListener().onInit(TextToSpeech.SUCCESS);
        bridge.speak("নমস্কার");
        assertEquals("window.HKNative&&HKNative.spoken()", pageCall());
        assertNull(shadowOf(engine()).getLastSpokenText());
    }

    @Test
    public void stopSpeakDropsCallbacksAndStopsTheEngine() {
        ShadowTextToSpeech.addLanguageAvailability(new Locale("bn", "BD"));
        shadowOf(engine()).getOnInitListener().onInit(TextToSpeech.SUCCESS);
        bridge.speak("নমস্কার");
        bridge.stopSpeak();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shadowOf(engine()).isStopped());
        assertNull(pageCall());
    }

    private void installRecognizer() {
        ResolveInfo service = new ResolveInfo();
        service.serviceInfo = new ServiceInfo();
        service.serviceInfo.packageName = "com.example.recognizer";
        service.serviceInfo.name = "com.example.recognizer.Service";
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(new Intent(RecognitionService.SERVICE_INTERFACE), service);
    }

    @Test
    public void listenStartsBengaliRecognizerAndRelaysResults() {
        installRecognizer();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        bridge.listen();
        shadowOf(Looper.getMainLooper()).idle();
        SpeechRecognizer recognizer = ShadowSpeechRecognizer.getLatestSpeechRecognizer();
        Intent intent = shadowOf(recognizer).getLastRecognizerIntent();
        assertEquals("bn-BD", intent.getStringExtra(RecognizerIntent.EXTRA_LANGUAGE));
        assertTrue(intent.getBooleanExtra(RecognizerIntent.EXTRA_PARTIAL_RESULTS, false));
        assertEquals(5, intent.getIntExtra(RecognizerIntent.EXTRA_MAX_RESULTS, 0));
        Bundle results = new Bundle();
        results.putStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION, new ArrayList<>(List.of("চাল ২০০", "চাল দুশো")));
        shadowOf(recognizer).triggerOnPartialResults(results);
        assertEquals("window.HKNative&&HKNative.partial(\"চাল ২০০\")", pageCall());
        shadowOf(recognizer).triggerOnResults(results);
        assertEquals("window.HKNative&&HKNative.result([\"চাল ২০০\",\"চাল দুশো\"])", pageCall());
        shadowOf(recognizer).triggerOnError(SpeechRecognizer.ERROR_NO_MATCH);
        assertTrue(pageCall().startsWith("window.HKNative&&HKNative.error(\""));
        bridge.stopListen();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shadowOf(recognizer).isDestroyed());
    }

    @Test
    public void listenAsksForTheMicrophoneFirst() {
        installRecognizer();
        bridge.listen();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, shadowOf(activity).getLastRequestedPermission().requestCode);
        assertNull(ShadowSpeechRecognizer.getLatestSpeechRecognizer());
        activity.onRequestPermissionsResult(1, new String[] {Manifest.permission.RECORD_AUDIO}, new int[] {PackageManager.PERMISSION_GRANTED});
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(shadowOf(ShadowSpeechRecognizer.getLatestSpeechRecognizer()).getLastRecognizerIntent());
    }

    @Test
    public void listenTellsThePageWhenRefusedOrWithoutRecognizer() {
        bridge.listen();
        activity.onRequestPermissionsResult(1, new String[] {Manifest.permission.RECORD_AUDIO}, new int[] {PackageManager.PERMISSION_DENIED});
        String refused = pageCall();
        assertTrue(refused.startsWith("window.HKNative&&HKNative.error(\""));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        bridge.listen();
        String noRecognizer = pageCall();
        assertTrue(noRecognizer.startsWith("window.HKNative&&HKNative.error(\""));
        assertNotEquals(refused, noRecognizer);
        assertNull(ShadowSpeechRecognizer.getLatestSpeechRecognizer());
    }

    @Test
    public void pauseAndDestroyReleaseSpeech() {
        installRecognizer();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        bridge.listen();
        shadowOf(Looper.getMainLooper()).idle();
        TextToSpeech engine = engine();
        controller.pause();
        assertTrue(shadowOf(ShadowSpeechRecognizer.getLatestSpeechRecognizer()).isDestroyed());
        assertTrue(shadowOf(engine).isStopped());
        controller.stop().destroy();
        assertTrue(shadowOf(engine).isShutdown());
    }
}
