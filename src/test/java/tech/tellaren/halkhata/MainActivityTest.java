package tech.tellaren.halkhata;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebViewClient;

import com.sun.net.httpserver.HttpsServer;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import ledger.LedgerServer;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private final List<HttpsServer> servers = new ArrayList<>();

    @After
    public void stopServers() {
        servers.forEach(server -> server.stop(0));
    }

    private void serve(String host, String versionJson) throws Exception {
        Path version = Files.createTempFile("app-version", ".json");
        Files.writeString(version, versionJson);
        servers.add(LedgerServer.start(host, version));
    }

    private static MainActivity start() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Screen.settle(activity);
        return activity;
    }

    private static String loaded(MainActivity activity) {
        return shadowOf(activity.web).getLastLoadedUrl();
    }

    private static String savedHost() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("hk", Context.MODE_PRIVATE).getString("host", null);
    }

    private static void cacheHost(String host) {
        RuntimeEnvironment.getApplication().getSharedPreferences("hk", Context.MODE_PRIVATE).edit().putString("host", host).commit();
    }

    @Test
    public void startAttachesBridge() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertNotNull(shadowOf(activity.web).getJavascriptInterface("HKAndroid"));
    }

    @Test
    public void firstHealthyHostIsSavedAndLoaded() throws Exception {
        serve("app-backup.example", "{\"versionCode\":1}");
        assertEquals("https://app-backup.example/app/", loaded(start()));
        assertEquals("app-backup.example", savedHost());
    }

    @Test
    public void cachedHostIsTriedFirstWhenStillKnown() throws Exception {
        serve("app.example", "{\"versionCode\":1}");
        serve("app-backup.example", "{\"versionCode\":1}");
        cacheHost("app-backup.example");
        assertEquals("https://app-backup.example/app/", loaded(start()));
        cacheHost("old.example");
        assertEquals("https://app.example/app/", loaded(start()));
    }

    @Test
    public void noHealthyHostShowsRetryOverlay() throws Exception {
        MainActivity activity = start();
        assertNull(loaded(activity));
        assertNotNull(activity.getRetryOverlay());
        assertEquals(View.INVISIBLE, activity.web.getVisibility());
    }

    @Test
    public void retryButtonResolvesAgain() throws Exception {
        MainActivity activity = start();
        serve("app.example", "{\"versionCode\":1}");
        ViewGroup overlay = activity.getRetryOverlay();
        overlay.getChildAt(1).performClick();
        assertNull(overlay.getParent());
        Screen.settle(activity);
        assertEquals("https://app.example/app/", loaded(activity));
        assertNull(activity.getRetryOverlay());
    }

    @Test
    public void newerVersionOffersDownload() throws Exception {
        serve("app.example", "{\"versionCode\":2,\"versionName\":\"2.1.0\"}");
        MainActivity activity = start();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(shadowOf(dialog).getMessage().toString().contains("2.1.0"));
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        assertNull(shadowOf(activity).getNextStartedActivity());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent download = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, download.getAction());
        assertEquals("https://app.example/download/ledger-app.apk", download.getDataString());
    }

    @Test
    public void noUpdateForVersionOneOrBadJson() throws Exception {
        serve("app.example", "{\"versionCode\":1,\"versionName\":\"1.0.0\"}");
        serve("app-backup.example", "not json");
        start();
        cacheHost("app-backup.example");
        start();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void pageEventsShowPageOrOverlay() throws Exception {
        MainActivity activity = start();
        WebViewClient client = shadowOf(activity.web).getWebViewClient();
        String url = "https://app.example/app/";
        client.onPageFinished(activity.web, url);
        assertNull(activity.getRetryOverlay());
        assertEquals(View.VISIBLE, activity.web.getVisibility());
        client.onReceivedError(activity.web, request(url), new WebResourceError() {
            @Override public int getErrorCode() { return WebViewClient.ERROR_HOST_LOOKUP; }
            @Override public CharSequence getDescription() { return "net::ERR_NAME_NOT_RESOLVED"; }
        });
        client.onPageFinished(activity.web, url);
        assertNotNull(activity.getRetryOverlay());
        assertEquals(View.INVISIBLE, activity.web.getVisibility());
    }

    @Test
    public void linksOutsideTheAppOpenExternally() throws Exception {
        MainActivity activity = start();
        WebViewClient client = shadowOf(activity.web).getWebViewClient();
        assertFalse(client.shouldOverrideUrlLoading(activity.web, request("https://app-backup.example/app/report")));
        assertTrue(client.shouldOverrideUrlLoading(activity.web, request("https://app.example/download/ledger-app.apk")));
        assertEquals("https://app.example/download/ledger-app.apk", shadowOf(activity).getNextStartedActivity().getDataString());
        assertTrue(client.shouldOverrideUrlLoading(activity.web, request("http://app.example/app/")));
        assertEquals(Intent.ACTION_VIEW, shadowOf(activity).getNextStartedActivity().getAction());
        assertTrue(client.shouldOverrideUrlLoading(activity.web, request("tel:+8801700000000")));
        assertEquals(Intent.ACTION_DIAL, shadowOf(activity).getNextStartedActivity().getAction());
        assertTrue(client.shouldOverrideUrlLoading(activity.web, request("intent://scan/#Intent;end")));
        assertNull(shadowOf(activity).getNextStartedActivity());
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        activity.openExternal(Uri.parse("whatsapp://send?text=hi"));
        assertNotNull(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void backAsksThePageFirst() throws Exception {
        MainActivity activity = start();
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
        shadowOf(activity).resetIsFinishing();
        shadowOf(activity.web).getWebViewClient().onPageFinished(activity.web, "https://app.example/app/");
        activity.onBackPressed();
        assertEquals("!!(window.HKNative&&HKNative.back())", shadowOf(activity.web).getLastEvaluatedJavascript());
        shadowOf(activity.web).getLastEvaluatedJavascriptCallback().onReceiveValue("true");
        assertFalse(shadowOf(activity).isTaskMovedToBack());
        shadowOf(activity.web).getLastEvaluatedJavascriptCallback().onReceiveValue("false");
        assertTrue(shadowOf(activity).isTaskMovedToBack());
        assertFalse(activity.isFinishing());
    }

    private static WebResourceRequest request(String url) {
        return new WebResourceRequest() {
            @Override public Uri getUrl() { return Uri.parse(url); }
            @Override public boolean isForMainFrame() { return true; }
            @Override public boolean isRedirect() { return false; }
            @Override public boolean hasGesture() { return true; }
            @Override public String getMethod() { return "GET"; }
            @Override public Map<String, String> getRequestHeaders() { return Map.of(); }
        };
    }
}
