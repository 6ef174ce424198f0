/*
 * Checks AbstractBitmapCache against a local server. The first getBitmap returns null and loads in
 * the background, telling its listeners when done. Later calls return the same Bitmap from memory.
 * A body that does not decode and a 404 both produce failure events. A new cache over the same
 * directory loads the image again without a second request. Legacy graphics mode together with
 * setAllowInvalidImageData(false) makes Robolectric reject the text body instead of inventing a
 * bitmap for it.
 */
package com.wechat.tools.download.core;

import static org.junit.Assert.*;

import android.graphics.Bitmap;

import com.sun.net.httpserver.HttpServer;
import com.wechat.tools.lib.core.download.listener.ResultListener;
import com.wechat.tools.lib.core.download.storage.CacheDirectory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowBitmapFactory;

import java.awt.image.BufferedImage;

import java.io.ByteArrayOutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicInteger;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.LEGACY)
public class AbstractBitmapCacheTest {

    /**
     * Writes each callback as one line into a StringBuffer. The bitmap field is volatile because
     * callbacks can arrive on a thread other than the test's.
     */
    static class Results implements ResultListener {
        final StringBuffer events = new StringBuffer();
        volatile Bitmap bitmap;
        public void onSuccess(String url, Bitmap b) { bitmap = b; events.append("success " + url + "\n"); }
        public void onFailure(String url) { events.append("failure " + url + "\n"); }
        public void onRemoved(String url) { events.append("removed " + url + "\n"); }
    }

    @Test
    public void bitmapLoadsInTheBackgroundThenAnswersFromMemoryAndBadImagesFail() throws Exception {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // ImageIO writes a real 3x2 PNG, so decoding succeeds for this path.
        ImageIO.write(new BufferedImage(3, 2, BufferedImage.TYPE_INT_ARGB), "png", png);
        ShadowBitmapFactory.setAllowInvalidImageData(false);
        AtomicInteger hits = new AtomicInteger();
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            String path = ex.getRequestURI().getPath();
            byte[] body = path.equals("/logo.png") ? png.toByteArray() : "not an image".getBytes();
            // Only requests for the logo are counted. The final check on this count proves the
            // reload came from disk.
            if (path.equals("/logo.png")) hits.incrementAndGet();
            // /none.png answers 404 but still sends a body, so the failure must come from the
            // status code.
            ex.sendResponseHeaders(path.equals("/none.png") ? 404 : 200, body.length);
            ex.getResponseBody().write(body);
            ex.close();
        });
        server.start();
        try {
            String base = "http://127.0.0.1:" + server.getAddress().getPort();
            CacheDirectory dir = new CacheDirectory(Files.createTempDirectory("img").toFile());
            // An anonymous subclass, because the class is abstract.
            AbstractBitmapCache cache = new AbstractBitmapCache(RuntimeEnvironment.getApplication(), dir) {};
            Results results = new Results();
            cache.addListener(results);

            assertNull(cache.getBitmap(base + "/logo.png"));
            BaseDownloaderTest.await(() -> results.bitmap != null);
            assertEquals("success " + base + "/logo.png\n", results.events.toString());
            // After loading, the same instance is returned straight from memory.
            assertSame(results.bitmap, cache.getBitmap(base + "/logo.png"));

            // Both calls return null at once; their failures are reported later through the
            // listener.
            assertNull(cache.getBitmap(base + "/bad.png"));
            assertNull(cache.getBitmap(base + "/none.png"));
            BaseDownloaderTest.await(() -> results.events.indexOf("failure " + base + "/bad.png") >= 0
                    && results.events.indexOf("failure " + base + "/none.png") >= 0);

            // A fresh cache has an empty memory but shares the directory with the first one.
            AbstractBitmapCache fresh = new AbstractBitmapCache(RuntimeEnvironment.getApplication(), dir) {};
            Results freshResults = new Results();
            fresh.addListener(freshResults);
            assertNull(fresh.getBitmap(base + "/logo.png"));
            BaseDownloaderTest.await(() -> freshResults.bitmap != null);
            // The count is still 1, so the second load was served from the files the first cache
            // saved.
            assertEquals(1, hits.get());
        } finally {
            server.stop(0);
        }
    }
}
