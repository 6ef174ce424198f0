/*
 * Exercises the disk cache helpers against a local HTTP server. The server answers 200 with a
 * fixed body for paths starting with "/f" and 404 for any other path, and records each requested
 * path. The network type is switched through the ConnectivityManager shadow to show how hash
 * mismatches are handled on mobile and on wifi. Free space is faked through ShadowStatFs. The
 * remaining tests cover config JSON loading, bitmap rounding and compression, and small lookup
 * helpers.
 */
package com.wechat.tools.cache2;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.*;
import android.os.*;
import android.util.Base64;
import android.widget.ImageView.ScaleType;

import com.sun.net.httpserver.HttpServer;
import com.wechat.tools.base.util.image.BitmapDecoder;
import com.wechat.tools.common.util.codec.FileHashUtils;

import org.json.JSONObject;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.*;

import java.io.*;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.*;

@RunWith(RobolectricTestRunner.class)
public class Cache2Test {
    private static final byte[] BODY = "body".getBytes();
    private final Context ctx = RuntimeEnvironment.getApplication();
    /**
     * Vector, because the server handler adds to it on the server's own thread while the test
     * reads it.
     */
    private final List<String> hits = new Vector<>();
    private HttpServer server;
    private String base;

    @Before
    public void setUp() throws Exception {
        // Reports external storage as mounted, so the cache code sees it as available.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Port 0 lets the system pick a free port. The chosen port is read back into base below.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            hits.add(ex.getRequestURI().getPath());
            boolean found = ex.getRequestURI().getPath().startsWith("/f");
            // A length of -1 tells HttpServer that no body follows; 0 would mean a chunked body
            // instead.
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

    /**
     * Makes the shadow report a connected active network of the given ConnectivityManager type.
     */
    private void network(int type) {
        shadowOf(ctx.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED));
    }

    @Test
    public void getFileThenFetchFileVerified() {
        // The first hash matches BODY and the second does not, so the verified fetch can be driven
        // both ways.
        String md5 = FileHashUtils.hash(new String(BODY)), wrong = FileHashUtils.hash("");
        List<Integer> codes = new ArrayList<>();
        // Records the what field of every message the cache posts to this handler. The records are
        // read only after the main looper is idled.
        Handler h = new Handler(Looper.getMainLooper(), m -> codes.add(m.what));
        String uri = base + "/f2";
        // The first getFile downloads the file; a repeated call returns the same File.
        File file = DiskCache.getFile(ctx, uri);
        assertArrayEquals(BODY, DiskCache.readFileBytes(file));
        assertEquals(file, DiskCache.getFile(ctx, uri));
        // A matching hash or a null hash both return the cached file.
        assertEquals(file, DiskCache.fetchFileVerified(ctx, uri, md5, h));
        assertEquals(file, DiskCache.fetchFileVerified(ctx, uri, null, h));
        network(ConnectivityManager.TYPE_MOBILE);
        // On a mobile network a mismatching hash returns null and deletes the file.
        assertNull(DiskCache.fetchFileVerified(ctx, uri, wrong, h));
        assertFalse(file.exists());
        network(ConnectivityManager.TYPE_WIFI);
        // The file was deleted just before, so getting it back on wifi proves it was fetched
        // again.
        assertEquals(file, DiskCache.fetchFileVerified(ctx, uri, md5, h));
        assertNull(DiskCache.fetchFileVerified(ctx, uri, wrong, h));
        assertFalse(file.exists());
        // A 404 download returns null.
        assertNull(DiskCache.downloadFile(ctx, base + "/none", file, null, h));
        ShadowLooper.idleMainLooper();
        // Three requests for /f2 across nine calls show that the calls returning the file
        // unchanged did not all go to the network. Exactly two -1 messages arrive once the looper
        // drains.
        assertEquals(Arrays.asList("/f2", "/f2", "/f2", "/none"), hits);
        assertEquals(2, codes.stream().filter(c -> c == -1).count());
    }

    @Test
    public void limitSpaceAndReaders() throws Exception {
        // Puts a nested file beside the cache files, so clearing has to reach subdirectories.
        File big = new File(DiskCache.getFile(ctx, base + "/f3").getParentFile(), "sub/big");
        assertTrue(big.getParentFile().mkdirs());
        assertFalse(DiskCache.clearCacheIfFull());
        try (RandomAccessFile raf = new RandomAccessFile(big, "rw")) {
            // setLength makes a 60 MiB file without writing its bytes, which pushes the cache over
            // its size limit.
            raf.setLength(60L << 20);
        }
        // Clearing returns true only when the cache was full, and it removes the nested file too.
        assertTrue(DiskCache.clearCacheIfFull());
        assertFalse(big.exists());
        File root = Environment.getExternalStorageDirectory();
        // registerStats takes block count, free blocks and available blocks: 9 blocks is too
        // little space, and 99999 is enough.
        ShadowStatFs.registerStats(root, 9, 9, 9);
        assertFalse(DiskCache.hasEnoughSpace());
        ShadowStatFs.registerStats(root, 99999, 99999, 99999);
        assertTrue(DiskCache.hasEnoughSpace());
        // A two-byte UTF-8 character must survive the read, which shows the stream is decoded as
        // UTF-8.
        assertEquals("é", DiskCache.readStreamToString(new ByteArrayInputStream("é".getBytes("UTF-8"))));
    }

    @Test
    public void configJson() throws Exception {
        // The config file is placed at filesDir/cfg/c.json, and directory and fileName select it.
        new File(ctx.getFilesDir(), "cfg").mkdirs();
        Files.write(new File(ctx.getFilesDir(), "cfg/c.json").toPath(), "{\"\":\"v\"}".getBytes());
        BaseConfig config = new BaseConfig() {};
        config.directory = "cfg";
        config.fileName = "none.json";
        // A missing file gives null rather than an exception.
        assertNull(config.loadJson(ctx));
        config.fileName = "c.json";
        assertEquals("v", config.loadJson(ctx).getString(""));
        JSONObject other = new JSONObject();
        // Once a JSON object is set, loadJson returns that same instance in place of the file's
        // content.
        config.setJson(other);
        assertSame(other, config.loadJson(ctx));
    }

    @Test
    public void bitmapsTextsViews() {
        Bitmap square = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        // Rounding returns a new bitmap of the same size, and roundDrawable keeps the width at 40.
        Bitmap round = BitmapUtils.roundBitmap(square, 10);
        assertNotSame(square, round);
        assertEquals(40, BitmapUtils.roundDrawable(ctx, new BitmapDrawable(ctx.getResources(), round), 9).getBitmap().getWidth());
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        square.compress(Bitmap.CompressFormat.PNG, 100, png);
        // Flag 0 is Base64.DEFAULT, the encoding BitmapDecoder.decode takes here.
        assertEquals(40, BitmapDecoder.decode(Base64.encodeToString(png.toByteArray(), 0)).getWidth());
        // With true, the JPEG stays under 32 KiB and the source bitmap is recycled.
        assertTrue(BitmapUtils.compressToJpeg(square, true).length < 32768 && square.isRecycled());
        // The fixed seed makes the random pixels repeatable. Noise like this does not compress
        // well, and with false the result is null.
        int[] noise = new Random(1).ints(2000 * 2000).toArray();
        assertNull(BitmapUtils.compressToJpeg(Bitmap.createBitmap(noise, 2000, 2000, Bitmap.Config.ARGB_8888), false));
        assertEquals("", ConfigCache.getCachedString1());
        assertEquals(ScaleType.CENTER_CROP, new DefaultImageView(ctx).getScaleType());
        assertEquals("", ErrorMessages.getErrorMessage(-1100));
        // Code 5 yields a message beginning with "Please", unlike -1100.
        assertTrue(ErrorMessages.getErrorMessage(5).startsWith("Please"));
    }
}
