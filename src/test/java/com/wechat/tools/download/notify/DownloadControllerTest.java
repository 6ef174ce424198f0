/*
 * Runs DownloadController end to end. A download starts from ad callback data, and the test
 * watches the states sent to page script as javascript: URLs, together with notifications, toasts,
 * the installer intent, the pending-ad record and prefs. A further test feeds package-added
 * broadcasts to AdReceiver. Singletons are reset by reflection before each test so that no state
 * leaks between them. The local server has three kinds of path: /big declares a huge length but
 * sends 10 bytes, /ok sends 4096 bytes, and any other path answers 404. StatFs reports maximum
 * space on both storage roots.
 */
package com.wechat.tools.download.notify;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;
import com.wechat.tools.AdManager;
import com.wechat.tools.AdReceiver;
import com.wechat.tools.common.util.codec.FileHashUtils;
import com.wechat.tools.core.ads.app.records.DownloadRecordStore;
import com.wechat.tools.core.ads.bridge.callback.AdCallback;
import com.wechat.tools.core.ads.bridge.callback.AdCallbackData;
import com.wechat.tools.core.ads.config.ConfigDefaults;
import com.wechat.tools.core.ads.model.creative.AdCreative;
import com.wechat.tools.core.ads.model.creative.AdCreativeInfo;
import com.wechat.tools.core.ads.model.pending.PendingAd;
import com.wechat.tools.core.ads.model.pending.PendingAdManager;
import com.wechat.tools.core.browser.view.webview.settings.WebViewSettings;
import com.wechat.tools.core.common.prefs.PrefsUtil;
import com.wechat.tools.lib.core.download.model.DownloadTask;
import com.wechat.tools.sdk.ads.bridge.ad.AdActionInfo;
import com.wechat.tools.webview.PlainWebView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class DownloadControllerTest {

    private Application app;
    private HttpServer server;
    /**
     * Each javascript: URL the page would load, in order; cleared at the start of every download.
     */
    private final List<String> js = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // The three singletons keep their state in a static "instance" field, so it is nulled
        // before each test.
        for (Class<?> c : new Class<?>[]{DownloadController.class, PendingAdManager.class, DownloadRecordStore.class}) {
            Field f = c.getDeclaredField("instance");
            f.setAccessible(true);
            f.set(null, null);
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            String path = ex.getRequestURI().getPath();
            if (path.startsWith("/big")) {
                // Declares 2^50 bytes, far more than the registered free space, to provoke the
                // storage-full path.
                ex.sendResponseHeaders(200, 1L << 50);
                ex.getResponseBody().write(new byte[10]);
            } else if (path.startsWith("/ok")) {
                ex.sendResponseHeaders(200, 4096);
                ex.getResponseBody().write(new byte[4096]);
            } else {
                ex.sendResponseHeaders(404, -1);
            }
            ex.close();
        });
        server.start();
        for (File dir : new File[]{Environment.getExternalStorageDirectory(), app.getFilesDir()}) {
            // Maximum block counts on external and internal storage, so the space checks pass for
            // the normal files.
            ShadowStatFs.registerStats(dir, Integer.MAX_VALUE, Integer.MAX_VALUE, Integer.MAX_VALUE);
        }
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    private String url(String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    /**
     * Builds the callback data for one ad. It then starts the download with a page whose loadUrl
     * records script calls, and waits for the given end state. The returned task is new and only
     * used to look up keys for this URL.
     */
    private DownloadTask download(String path, String pkg, String endState) throws Exception {
        js.clear();
        AdCallbackData data = new AdCallbackData();
        // An app name is set only for packages ending in "game". This decides whether the start
        // toast uses the format with the name or the plain text.
        data.setCreative(new AdCreative("c1", 1, new AdCreativeInfo(pkg.endsWith("game") ? "Game" : null, pkg)));
        AdActionInfo action = new AdActionInfo();
        action.setAdId("ad1");
        action.setUrl(url("/report"));
        data.setActionInfo(action);
        data.setOrderId(9);
        data.setFinishTips("ready");
        data.setInstallTips("enjoy");
        data.setOpenAfterInstall(true);
        PlainWebView page = new PlainWebView(app, new WebViewSettings(), null) {
            @Override
            public void loadUrl(String u) {
                js.add(u);
            }
        };
        assertTrue(DownloadController.getInstance(app).start(url(path), data, new AdCallback("onDl", 7, page)));
        // Completion is detected from the exact javascript: call carrying the expected state for
        // callback 7.
        await(() -> js.contains("javascript:onDl(7,{\"\":" + endState + "})"));
        return new DownloadTask(url(path));
    }

    /**
     * Idles the main looper on every 20 ms poll, because notices, toasts and page calls show up
     * only after it runs. The test fails after 10 seconds.
     */
    private static void await(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        for (ShadowLooper.idleMainLooper(); !done.getAsBoolean(); ShadowLooper.idleMainLooper()) {
            assertTrue(System.currentTimeMillis() < end);
            Thread.sleep(20);
        }
    }

    /**
     * Returns null when no notification is posted under that id.
     */
    private String noticeText(int id) {
        Notification n = shadowOf(app.getSystemService(NotificationManager.class)).getNotification(id);
        return n == null ? null : String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TEXT));
    }

    @Test
    public void downloadReachesPageNoticeToastsAndInstaller() throws Exception {
        DownloadTask task = download("/ok/game.apk", "com.example.game", "1");
        // The first state reported is 3, a 5 follows later, and more than three calls arrive
        // before the final 1.
        assertEquals("javascript:onDl(7,{\"\":3})", js.get(0));
        assertTrue(js.indexOf("javascript:onDl(7,{\"\":5})") > 0 && js.size() > 3);
        assertEquals("game.apk", noticeText(DownloadNotifier.getTaskKey(task)));
        assertTrue(ShadowToast.showedToast(ConfigDefaults.getDownloadCreatedText()));
        assertTrue(ShadowToast.showedToast(String.format(ConfigDefaults.getDownloadStartedFormat(), "Game")));
        assertTrue(ShadowToast.showedToast("ready"));
        // Finishing opens the installer with the APK MIME type on the downloaded 4096-byte file.
        Intent installer = shadowOf(app).getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", installer.getType());
        assertEquals(4096, new File(installer.getData().getPath()).length());
        // The pending-ad record keeps the APK path and the download counter for this package.
        PendingAd ad = PendingAdManager.getInstance(app).load(app, "com.example.game", new TrackingInfo());
        assertEquals(installer.getData().getPath(), ad.getFilePath());
        assertEquals(DownloadController.getInstance(app).getCounter(task), ((TrackingInfo) ad.getExtra()).getCounter());
        // The prefs entry is keyed by the hash of the package name.
        assertEquals("1", PrefsUtil.getString(app, FileHashUtils.hash("com.example.game"), null));
    }

    @Test
    public void failedDownloadsTellTheirCause() throws Exception {
        // /big ends in state 6. With no app name, the plain start text is toasted, and the notice
        // shows storage full.
        DownloadTask task = download("/big.apk", "com.example.big", "6");
        assertTrue(ShadowToast.showedToast(ConfigDefaults.getDownloadStartedText()));
        assertEquals(ConfigDefaults.getStorageFullText(), noticeText(DownloadNotifier.getTaskKey(task)));
        // A 404 ends in state 0, and both the notice and the latest toast show the error text.
        task = download("/gone.apk", "com.example.gone", "0");
        assertEquals(ConfigDefaults.getDownloadErrorText(), noticeText(DownloadNotifier.getTaskKey(task)));
        assertEquals(ConfigDefaults.getDownloadErrorText(), ShadowToast.getTextOfLatestToast());
        // With download tips off, no notice is posted. The flag is restored because it is static.
        AdManager.setDownloadTipsDisplayOnNotification(false);
        assertNull(noticeText(DownloadNotifier.getTaskKey(download("/none.apk", "com.example.none", "0"))));
        AdManager.setDownloadTipsDisplayOnNotification(true);
    }

    /**
     * Sends a package-added broadcast to AdReceiver, then runs three seconds of main looper time
     * so delayed work executes.
     */
    private void install(String pkg) {
        new AdReceiver().onReceive(app, new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:" + pkg)));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
    }

    @Test
    public void installedPackageRunsInstallTask() throws Exception {
        assertTrue(AdManager.isInstallationSuccessTipsDisplayOnNotification());
        DownloadTask task = download("/ok/app.apk", "com.example.app", "1");
        // The downloaded APK path, taken from the installer intent.
        File file = new File(shadowOf(app).getNextStartedActivity().getData().getPath());
        install("com.example.app");
        // After the install, the notice switches to the installed text and its content intent
        // targets the package.
        assertEquals(ConfigDefaults.getInstalledText(), noticeText(DownloadNotifier.getTaskKey(task)));
        Notification installed = shadowOf(app.getSystemService(NotificationManager.class)).getNotification(DownloadNotifier.getTaskKey(task));
        assertEquals("com.example.app", shadowOf(installed.contentIntent).getSavedIntent().getPackage());
        assertTrue(ShadowToast.showedToast("enjoy"));
        // The APK is deleted, the counter goes back to 0, and the app is started because
        // openAfterInstall was set.
        assertFalse(file.exists());
        assertEquals(0, DownloadController.getInstance(app).getCounter(task));
        assertEquals("com.example.app", shadowOf(app).getNextStartedActivity().getPackage());
        // Each of these prefs keys gets a value for the installed package.
        for (String key : new String[]{"notice.", "display.", "tips.", "install."}) {
            assertNotNull(key, PrefsUtil.getString(app, key + "com.example.app", null));
        }
        // A second install of the same package toasts the installed-tips text.
        install("com.example.app");
        assertEquals(ConfigDefaults.getInstalledTipsText(), ShadowToast.getTextOfLatestToast());
        ShadowToast.reset();
        // A package with no download behind it toasts nothing.
        install("com.example.other");
        assertEquals(0, ShadowToast.shownToastCount());

        // With installed tips off, no notice is left under the task's key.
        AdManager.setInstallationSuccessTipsDisplayOnNotification(false);
        task = download("/ok/two.apk", "com.example.two", "1");
        install("com.example.two");
        assertNull(noticeText(DownloadNotifier.getTaskKey(task)));
        AdManager.setInstallationSuccessTipsDisplayOnNotification(true);
    }

    /**
     * Counts dynamically registered receivers that are AdReceivers.
     */
    private long receivers() {
        return shadowOf(app).getRegisteredReceivers().stream().filter(w -> w.broadcastReceiver instanceof AdReceiver).count();
    }

    @Test
    public void receiverIsRegisteredOnlyWhenNotDeclared() {
        long declared = receivers();
        PackageReceiverRegistrar.registerReceiver(app);
        assertEquals(declared, receivers());
        shadowOf(app.getPackageManager()).removeReceiver(new ComponentName(app, AdReceiver.class));
        PackageReceiverRegistrar.registerReceiver(app);
        assertEquals(declared + 1, receivers());
    }
}
