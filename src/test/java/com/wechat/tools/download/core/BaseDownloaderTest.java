/*
 * Tests BaseDownloader through TestDownloader, which writes each dispatched event to the given
 * listener as one "event filename" line. Two StringBuffer listeners show that every listener hears
 * every event once. The server records each path and holds every request on the gate latch until
 * the test releases it. This lets a test queue a duplicate download before the first request
 * completes. The tests cover naming through Content-Disposition, 404 errors, an unreachable server
 * and the file completeness rules.
 */
package com.wechat.tools.download.core;

import static org.junit.Assert.*;

import com.sun.net.httpserver.HttpServer;
import com.wechat.tools.common.util.codec.FileHashUtils;
import com.wechat.tools.lib.core.download.model.DownloadTask;
import com.wechat.tools.lib.core.download.naming.FileNamer;
import com.wechat.tools.lib.core.download.storage.CacheDirectory;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class BaseDownloaderTest {

    /**
     * 50000 zero bytes, checked against the saved file afterwards.
     */
    static final byte[] BODY = new byte[50000];
    HttpServer server;
    String base;
    /**
     * Copy-on-write, because the server thread adds to it while the test reads it.
     */
    final List<String> hits = new CopyOnWriteArrayList<>();
    /**
     * Released once by countDown; every request handler waits on it.
     */
    final CountDownLatch gate = new CountDownLatch(1);
    File dir;
    TestDownloader downloader;
    final StringBuffer one = new StringBuffer(), two = new StringBuffer();

    static class TestDownloader extends BaseDownloader {
        final File dir;
        TestDownloader(File dir) { super(RuntimeEnvironment.getApplication()); this.dir = dir; }
        /**
         * Shows "-" when the task has no file yet, as in the error for an unreachable server.
         */
        void add(Object l, String event, DownloadTask t) { ((StringBuffer) l).append(event + " " + (t.getFile() == null ? "-" : t.getFile().getName()) + "\n"); }
        protected void beforeCancel(DownloadTask t) {} protected void beforeError(DownloadTask t) {}
        protected void beforeFinish(DownloadTask t) {} protected void beforePause(DownloadTask t) {}
        protected void beforeReady(DownloadTask t) {} protected void beforeStart(DownloadTask t) {}
        /**
         * Every task is stored in the test's temp directory, so tests can look for files there by
         * name.
         */
        protected CacheDirectory createStorage(DownloadTask t) { return new CacheDirectory(dir); }
        protected void dispatchCancel(Object l, DownloadTask t) { add(l, "cancel", t); }
        protected void dispatchError(Object l, DownloadTask t) { add(l, "error", t); }
        protected void dispatchFinish(Object l, DownloadTask t) { add(l, "finish", t); }
        protected void dispatchPause(Object l, DownloadTask t) { add(l, "pause", t); }
        protected void dispatchProgress(Object l, DownloadTask t, long done, long total, int percent, long speed) { add(l, "progress", t); }
        protected void dispatchReady(Object l, DownloadTask t) { add(l, "ready", t); }
        protected void dispatchStart(Object l, DownloadTask t) { add(l, "start", t); }
        protected FileNamer getNamer() { return new FileNamer(); }
        protected boolean isSupportedUrl(String url) { return true; }
    }

    @Before
    public void setUp() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            String path = ex.getRequestURI().getPath();
            hits.add(path);
            // Waits at most 5 seconds, so a test that never releases the gate still gets answers.
            try { gate.await(5, TimeUnit.SECONDS); } catch (InterruptedException e) {}
            // Only /get names its file in the header, which gives game.apk instead of a name taken
            // from the URL.
            if (path.equals("/get")) ex.getResponseHeaders().add("Content-Disposition", "attachment; filename=\"game.apk\"");
            boolean missing = path.equals("/missing");
            // A 404 sends no body, so no partial file is written.
            ex.sendResponseHeaders(missing ? 404 : 200, missing ? -1 : BODY.length);
            if (!missing) ex.getResponseBody().write(BODY);
            ex.close();
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
        dir = Files.createTempDirectory("dl").toFile();
        downloader = new TestDownloader(dir);
        downloader.addListener(one);
        downloader.addListener(two);
    }

    @After
    public void tearDown() { server.stop(0); }

    /**
     * Polls every 20 ms for up to 10 seconds. The final assert fails the test if the condition
     * never held.
     */
    static void await(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) Thread.sleep(20);
        assertTrue(done.getAsBoolean());
    }

    @Test
    public void downloadLandsUnderTheNamersNameAndEachListenerHearsEachEventOnce() throws Exception {
        // The same URL with surrounding spaces and without them is accepted twice while the gate
        // holds both requests, yet only one request is made.
        assertTrue(downloader.download(" " + base + "/files/app.apk "));
        assertTrue(downloader.download(base + "/files/app.apk"));
        // Released only after both downloads are queued, so the second can be merged with the
        // first.
        gate.countDown();
        await(() -> one.indexOf("finish") >= 0 && two.indexOf("finish") >= 0);
        for (StringBuffer events : new StringBuffer[] {one, two}) {
            // Each listener sees exactly ready, start, one or more progress events, then finish,
            // all for app.apk.
            assertTrue(events.toString(), events.toString().matches("ready app.apk\nstart app.apk\n(progress app.apk\n)+finish app.apk\n"));
        }
        assertEquals(List.of("/files/app.apk"), hits);
        assertArrayEquals(BODY, Files.readAllBytes(new File(dir, "app.apk").toPath()));
    }

    @Test
    public void queryUrlIsResolvedFirstAndA404ReachesListenersAsError() throws Exception {
        gate.countDown();
        // The query and fragment do not reach the path.
        assertTrue(downloader.download(base + "/get?id=7#top"));
        await(() -> one.indexOf("finish game.apk") >= 0);
        // Two /get requests: the first resolves the name from the header, and the second fetches
        // the file.
        assertEquals(List.of("/get", "/get"), hits);
        assertEquals(BODY.length, new File(dir, "game.apk").length());

        // The 404 reaches listeners as an error, never as a finish, and leaves no file behind.
        assertTrue(downloader.download(base + "/missing"));
        await(() -> one.indexOf("error missing") >= 0);
        assertEquals(-1, one.indexOf("finish missing"));
        assertFalse(new File(dir, "missing").exists());

        // With the server stopped, no file name can be resolved, so the error line carries "-".
        server.stop(0);
        assertTrue(downloader.download(base + "/gone?id=1"));
        await(() -> one.indexOf("error -") >= 0);
    }

    @Test
    public void fileCompletenessRules() throws Exception {
        File file = new File(dir, "f");
        Files.write(file.toPath(), "abc".getBytes("UTF-8"));
        DownloadTask t = new DownloadTask(base + "/f");
        t.setFile(file);
        // A file without a size or a hash counts as missing info.
        assertTrue(downloader.isMissingInfo(t));
        t.setSize(4);
        assertFalse(downloader.isMissingInfo(t));
        // The file holds 3 bytes, so an expected size of 4 is incomplete and a size of 3 is
        // complete.
        assertFalse(downloader.isFileComplete(t));
        t.setSize(3);
        assertTrue(downloader.isFileComplete(t));
        // A wrong hash overrides a size that matches.
        t.setHash(FileHashUtils.hash("abd"));
        assertFalse(downloader.isFileComplete(t));
        // Size 0 with a matching hash is not missing info and counts as complete.
        t.setSize(0);
        t.setHash(FileHashUtils.hash("abc"));
        assertFalse(downloader.isMissingInfo(t));
        assertTrue(downloader.isFileComplete(t));
        // A file that does not exist is never complete.
        t.setFile(new File(dir, "none"));
        assertFalse(downloader.isFileComplete(t));
        // A null task does not count as missing info.
        assertFalse(downloader.isMissingInfo(null));
    }
}
