package com.wechat.tools.cache2;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;


import com.sun.net.httpserver.HttpServer;
import com.wechat.tools.common.util.codec.FileHashUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowStatFs;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.RandomAccessFile;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
public class DiskCacheTest {
    private static final byte[] BODY = "cached body".getBytes();
    private final Context ctx = RuntimeEnvironment.getApplication();
    private final AtomicInteger hits = new AtomicInteger();
    private HttpServer server;
    private String base;

    @Before
    public void setUp() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            hits.incrementAndGet();
            boolean found = ex.getRequestURI().getPath().startsWith("/f");
            ex.sendResponseHeaders(found ? 200 : 404, found ? BODY.length : -1);
            ex.getResponseBody().write(found ? BODY : new byte[0]);
            ex.close();
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    private void network(int type) {
        shadowOf(ctx.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED));
    }

    @Test
    public void getFileDownloadsOnceThenServesTheCachedFile() {
        File file = DiskCache.getFile(ctx, base + "/f1");
        assertArrayEquals(BODY, DiskCache.readFileBytes(file));
        assertEquals(file, DiskCache.getFile(ctx, base + "/f1"));
        assertEquals(1, hits.get());
    }

    @Test
    public void fetchFileVerifiedChecksTheMd5AndDownloadsOnlyOnWifi() {
        String md5 = FileHashUtils.hash(new String(BODY));
        String wrong = FileHashUtils.hash("other");
        List<Integer> codes = new ArrayList<>();
        Handler handler = new Handler(Looper.getMainLooper(), m -> codes.add(m.what));
        File file = DiskCache.getFile(ctx, base + "/f2");
        assertEquals(file, DiskCache.fetchFileVerified(ctx, base + "/f2", md5, handler));
        assertEquals(file, DiskCache.fetchFileVerified(ctx, base + "/f2", null, handler));
        network(ConnectivityManager.TYPE_MOBILE);
        assertNull(DiskCache.fetchFileVerified(ctx, base + "/f2", wrong, handler));
        assertFalse(file.exists());
        assertEquals(1, hits.get());
        network(ConnectivityManager.TYPE_WIFI);
        assertEquals(file, DiskCache.fetchFileVerified(ctx, base + "/f2", md5, handler));
        assertNull(DiskCache.fetchFileVerified(ctx, base + "/f2", wrong, handler));
        assertFalse(file.exists());
        assertNull(DiskCache.downloadFile(ctx, base + "/missing", file, null, handler));
        ShadowLooper.idleMainLooper();
        assertEquals(4, hits.get());
        assertEquals(2, codes.stream().filter(c -> c == -1).count());
    }

    @Test
    public void cacheLimitsSpaceAndReaders() throws Exception {
        File root = Environment.getExternalStorageDirectory();
        File big = new File(DiskCache.getFile(ctx, base + "/f3").getParentFile(), "big");
        assertFalse(DiskCache.clearCacheIfFull());
        try (RandomAccessFile raf = new RandomAccessFile(big, "rw")) {
            raf.setLength(51L << 20);
        }
        assertTrue(DiskCache.clearCacheIfFull());
        assertFalse(big.exists());
        ShadowStatFs.registerStats(root, 1000, 1000, 1000);
        assertFalse(DiskCache.hasEnoughSpace());
        ShadowStatFs.registerStats(root, 100000, 100000, 100000);
        assertTrue(DiskCache.hasEnoughSpace());
        assertEquals("é", DiskCache.readStreamToString(new ByteArrayInputStream("é".getBytes("UTF-8"))));
        assertNull(DiskCache.readStreamToString(null));
        assertNull(DiskCache.readFileBytes(big));
    }
}
