/*
 * Robolectric tests that drive a ScriptPage through call(104, action, value) and read each
 * result's code or payload under the empty JSON key. Tests that need the network start a loopback
 * HttpServer with serve, which answers every path with fixed bytes and keeps the last request body
 * in posted; stop shuts it down after each test. The cases cover a disk-backed entry cache with
 * expiry, device readings taken from shadowed system services, and downloads into the files
 * directory and through DownloadController. They also cover a stored value and an HTTP request,
 * ending with the code for an unknown action.
 */
package com.wechat.tools.jsapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;
import android.os.Environment;
import android.os.Looper;
import android.app.NotificationManager;
import android.util.Base64;

import com.sun.net.httpserver.HttpServer;
import com.wechat.tools.action.ScriptPage;
import com.wechat.tools.cache.EntryDiskCache;
import com.wechat.tools.common.util.codec.FileHashUtils;
import com.wechat.tools.download.notify.DownloadController;
import com.wechat.tools.sdk.ads.bridge.ad.AdConfig;
import com.wechat.tools.sdk.ads.bridge.store.BinaryCache;
import com.wechat.tools.sdk.ads.bridge.store.TextCache;
import com.wechat.tools.sdk.core.web.ResultCode;
import com.wechat.tools.sdk.ads.bridge.download.DownloadTask;
import com.wechat.tools.sdk.data.store.ValueStore;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class JsApiRouterTest {
    private final Context app = RuntimeEnvironment.getApplication();
    private HttpServer server;

    /**
     * Built with a null argument; the DownloadController test reads its web view and gateway
     * directly.
     */
    private final ScriptPage page = new ScriptPage(null);
    private String posted;

    /**
     * Every action goes through the same first argument 104, so tests vary only the action number
     * and its value.
     */
    private JSONObject call(int action, Object value) throws Exception {
        return page.call(104, action, value);
    }

    private String serve(byte[] body) throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            // The body is read before responding so a test can later inspect what was posted, such
            // as its url field.
            posted = new String(ex.getRequestBody().readAllBytes());
            ex.sendResponseHeaders(200, body.length);
            ex.getResponseBody().write(body);
            ex.close();
        });
        server.start();
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/f";
    }

    @After
    public void stop() {
        // Tests that never call serve leave the field null.
        if (server != null) {
            server.stop(0);
        }
    }

    @Test
    public void cacheEntriesAreKeptOnDiskAndExpire() throws Exception {
        assertEquals(0, call(0, "k").getInt(""));
        // Action 2 wraps its code in a nested object, unlike actions 0 and 3.
        assertEquals(0, call(2, "k").getJSONObject("").getInt(""));
        assertEquals("k", EntryDiskCache.getInstance(app).getEntry("k").getValue());
        // Each batch entry has its own lifetime: 1.5 reads as key "1.5" and 1 second.
        assertEquals(0, call(1, new JSONArray().put(new JSONObject().put("", 1.5))).getInt(""));
        assertEquals(0, call(2, 1.5).getJSONObject("").getInt(""));
        // Trace for key k: store gives 0 and lookup 0, then removal gives 0, a lookup afterwards
        // 1, and a second removal 3.
        assertEquals(0, call(3, "k").getInt(""));
        assertEquals(1, call(2, "k").getJSONObject("").getInt(""));
        assertEquals(3, call(3, "k").getInt(""));
        // A JSON null key is refused with code 2.
        assertEquals(2, call(0, JSONObject.NULL).getInt(""));
        assertEquals(0, call(0, 1).getInt(""));
        assertEquals(0, call(2, 1).getJSONObject("").getInt(""));
        // Sleeping 1.1 s passes the 1-second lifetime; afterwards both numeric keys look up as 1,
        // the same code a removed key gives.
        Thread.sleep(1100);
        assertEquals(1, call(2, 1).getJSONObject("").getInt(""));
        assertEquals(1, call(2, 1.5).getJSONObject("").getInt(""));
    }

    @Test
    public void deviceInfoComesFromTheDevice() throws Exception {
        // With 100 total, 50 free and 40 available blocks, the expected 40 × BLOCK_SIZE shows that
        // the available count is reported, not the free count.
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 100, 50, 40);
        assertEquals(40L * ShadowStatFs.BLOCK_SIZE, call(4, 0).getJSONObject("").getLong(""));
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        info.lowMemory = true;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(info);
        assertTrue(call(5, 0).getJSONObject("").getBoolean(""));
        // Sent sticky, so the battery state is still there when action 6 reads it.
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_CHARGING));
        assertEquals(BatteryManager.BATTERY_STATUS_CHARGING, call(6, 0).getJSONObject("").getInt(""));
    }

    @Test
    public void taskCreateDownloadsIntoItsFolder() throws Exception {
        String url = serve("data".getBytes());
        assertEquals(0, call(9, url).getInt(""));
        // The URL is used as both the folder name and the file name under the files directory.
        File file = new File(new File(app.getFilesDir(), url), url);
        // Polls every 50 ms, for at most 10 s, until all 4 bytes of "data" are on disk.
        for (long end = System.currentTimeMillis() + 10000; file.length() < 4 && System.currentTimeMillis() < end; ) {
            Thread.sleep(50);
        }
        assertEquals("data", new String(Files.readAllBytes(file.toPath())));

        // With a checksum other than the one computed for the served bytes, the task leaves no
        // file named bad.
        new DownloadTask(app, app.getCacheDir().getPath(), url, "bad", "0123456789abcdef0123456789abcdef", false, "", 0).run();
        assertFalse(new File(app.getCacheDir(), "bad").exists());
        String md5 = FileHashUtils.hash("data");
        // The hash of the same bytes lets the file named good stay.
        new DownloadTask(app, app.getCacheDir().getPath(), url, "good", md5, 1000, false, "", 0).run();
        assertTrue(new File(app.getCacheDir(), "good").isFile());
        // The same hash with 1 and true instead of 1000 and false leaves no file.
        new DownloadTask(app, app.getCacheDir().getPath(), url, "wifi", md5, 1, true, "", 0).run();
        assertFalse(new File(app.getCacheDir(), "wifi").exists());
    }

    @Test
    public void startDownloadGoesThroughDownloadController() throws Exception {
        // Clears the singleton by reflection so getInstance builds a fresh controller bound to
        // this test's application.
        Field instance = DownloadController.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        // The handler is mounted at "/", so the appended ".apk" (giving /f.apk) and the later
        // /g.apk are served too.
        String url = serve("apk".getBytes()) + ".apk";
        // The title cached under the URL comes back as the creative's title in the controller's
        // callback data.
        TextCache.getInstance().put(url, "Title");
        assertEquals(0, call(10, url).getInt(""));
        // Runs posted main-thread work so the page has loaded its javascript event before the
        // check.
        shadowOf(Looper.getMainLooper()).idle();
        // State 3 (accepted) comes first; the download's own states may already follow it.
        assertTrue(shadowOf(page.web).getLastLoadedUrl().startsWith("javascript:onEvent(0,{\"\":"));
        assertEquals("Title", DownloadController.getInstance(app).getCallbackData(
                new com.wechat.tools.lib.core.download.model.DownloadTask(url)).getCreative().getInfo().getTitle());
        // A JSON null URL is refused with code 2.
        assertEquals(2, call(10, JSONObject.NULL).getInt(""));

        String named = url.replace("/f.apk", "/g.apk");
        // Base64 icon bytes cached under the second URL become the large icon of a download
        // notification.
        BinaryCache.getInstance().put(named, Base64.encodeToString("icon".getBytes(), Base64.DEFAULT));
        AdConfig config = new AdConfig(0, 0);
        config.setPrimaryUrl(named);
        config.setFileName("named.apk");
        // The save path is relative to the files directory, giving files/apps/named.apk.
        config.setSavePath("apps");
        assertEquals(ResultCode.Success, page.gateway.setBridge(config));
        File file = new File(app.getFilesDir(), "apps/named.apk");
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Polls every 20 ms for up to 10 s until the file appears.
        for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end && !file.exists(); ) {
            Thread.sleep(20);
        }
        assertTrue(file.exists());
        assertTrue(shadowOf(nm).getAllNotifications().stream().anyMatch(n -> n.getLargeIcon() != null));
    }

    @Test
    public void valueAndRequestGoThroughTheHost() throws Exception {
        ValueStore.setValue("vk", "v1");
        assertEquals("v1", call(7, "vk").getString(""));
        String url = serve("ok".getBytes());
        assertEquals("ok", call(8, url).getString(""));
        // The request body is JSON whose url field holds the requested address.
        assertEquals(url, new JSONObject(posted).getString("url"));
        server.stop(0);
        // With the server stopped the request fails with code 3; action 99 is unknown and gives
        // code 4.
        assertEquals(3, call(8, url).getInt(""));
        assertEquals(4, call(99, 0).getInt(""));
    }
}
