/*
 * Robolectric tests for VideoAdManager: setUp builds a resumed host activity and a VideoAdSetting
 * chain, and each test adjusts that setting before calling show, which the results show is read at
 * show time. show plays one fixed video URL for a given link. Tests then drive the ShadowVideoView
 * prepared, completion and error listeners and click dialog buttons by the ids 3004, 3005 and
 * 3006, idling the main looper after each click. Assertions check where the ad's root view is
 * attached, the playback state, which dialog state is shown with which text, and when the close
 * listener receives the root.
 */
package com.wechat.tools.video;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.*;
import android.widget.*;
import com.sun.net.httpserver.HttpServer;
import com.wechat.tools.core.ads.model.creative.AdCreative;
import com.wechat.tools.download.notify.DownloadController;
import com.wechat.tools.lib.core.download.model.DownloadTask;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.net.InetSocketAddress;
import java.time.Duration;
import javax.imageio.ImageIO;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;

@RunWith(RobolectricTestRunner.class)
public class VideoAdTest {
    private Activity host;
    /**
     * A one-element array lets the close-listener lambda record the closed view; it stays null
     * until a close is reported.
     */
    private final View[] closed = new View[1];
    private VideoAdSetting setting;
    private VideoAdManager manager;

    @Before
    public void setUp() {
        host = Robolectric.buildActivity(Activity.class).setup().get();
        manager = new VideoAdManager(host);
        setting = new VideoAdSetting(manager).setLoadingLogo(null, null).setCloseBtnImage(null)
                .setHideControlBar(false).setOpenOrientationAnimation(false).setShowExitDialog(true)
                .setVideoLoadTimeoutTime(15000).setExtendTips("end").setShowErrorTips(false)
                .setShowInDialog(false).setCloseListener(v -> closed[0] = v).setInterruptsTips("tips");
    }

    private VideoActivity show(String link) {
        // The package name given here comes back on the download creative in the end-dialog test.
        return manager.showVideoAd(new VideoAdInfo(link, "com.example.app"), "http://localhost/v.mp4");
    }

    private static String text(Dialog dialog) {
        // The message is the second child of the parent that holds view 3003.
        return ((TextView) ((ViewGroup) dialog.findViewById(3003).getParent()).getChildAt(1)).getText().toString();
    }

    private static ShadowVideoView video(VideoActivity ad) {
        // Shadow of the tracked video view, giving access to its listeners and its playback state.
        return shadowOf(ad.tracker.view);
    }

    private static void click(Dialog dialog, int id) {
        dialog.findViewById(id).performClick();
        // Idles the main looper so work posted by the click has run before the assertions.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void playsInHostWindowAndAsksBeforeClosing() throws Exception {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // One 4×4 PNG is served for every path, so the logo, the banner and the close button all
        // get the same image.
        ImageIO.write(new BufferedImage(4, 4, BufferedImage.TYPE_INT_RGB), "png", png);
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", x -> {
            x.sendResponseHeaders(200, png.size());
            x.getResponseBody().write(png.toByteArray());
            x.close();
        });
        server.start();
        String base = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        setting.setHideControlBar(true).setOpenOrientationAnimation(true)
                .setLoadingLogo(base + "logo.png", base + "banner.png").setCloseBtnImage(base + "close.png");
        VideoActivity ad = show("http://localhost/app.apk");
        // Without dialog mode the root sits directly under the host's content view.
        assertSame(host.findViewById(android.R.id.content), ad.root.getParent());
        assertEquals("http://localhost/v.mp4", video(ad).getVideoURIString());
        // Hiding the control bar leaves it null, and enabling the orientation animation gives the
        // root an animation.
        assertNull(ad.controller.bar);
        assertNotNull(ad.root.getAnimation());
        ImageView banner = (ImageView) ad.loading.getChildAt(1);
        // Loops every 50 ms, idling the looper, until the banner has a drawable and the close
        // button a BitmapDrawable; it fails after 10 s.
        for (long end = System.currentTimeMillis() + 10000; banner.getDrawable() == null
                || !(ad.controller.closeButton.getDrawable() instanceof BitmapDrawable); Thread.sleep(50)) {
            assertTrue(System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
        }
        server.stop(0);
        // Preparing hides the loading view and starts playback.
        video(ad).getOnPreparedListener().onPrepared(new MediaPlayer());
        assertEquals(View.GONE, ad.loading.getVisibility());
        assertEquals(ShadowVideoView.START, video(ad).getCurrentVideoState());

        // Close pauses the video and shows the exit dialog with the interrupt tips text.
        ad.controller.closeButton.performClick();
        assertEquals(ShadowVideoView.PAUSE, video(ad).getCurrentVideoState());
        assertEquals(VideoDialog.STATE_EXIT, ad.dialog.state);
        assertEquals("tips", text(ad.dialog));
        // Button 3004 in the exit dialog removes the root and reports it to the close listener.
        click(ad.dialog, 3004);
        assertNull(ad.root.getParent());
        assertSame(ad.root, closed[0]);
    }

    @Test
    public void playsInDialogAndFailsAfterLoadTimeout() {
        // With a 2000 ms timeout, the error tips are still hidden at 1900 ms; the last 100 ms
        // makes them visible and stops the video.
        setting.setShowInDialog(true).setShowErrorTips(true).setVideoLoadTimeoutTime(2000);
        VideoActivity ad = show("http://localhost/page");
        Dialog container = ShadowDialog.getLatestDialog();
        // In dialog mode the root lives in the dialog's window.
        assertSame(container.getWindow().getDecorView(), ad.root.getRootView());
        assertNotNull(ad.controller.bar);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1900));
        assertEquals(View.GONE, ad.errorTips.getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(View.VISIBLE, ad.errorTips.getVisibility());
        assertEquals(ShadowVideoView.STOP, video(ad).getCurrentVideoState());
        // Skip dismisses the container dialog and reports the root.
        ad.controller.skipButton.performClick();
        assertFalse(container.isShowing());
        assertSame(ad.root, closed[0]);

        setting.setShowErrorTips(false).setShowInDialog(false);
        VideoActivity other = show("http://localhost/page");
        // With error tips off, an error still reveals the skip button but keeps the tips hidden.
        video(other).getOnErrorListener().onError(null, 1, 0);
        assertEquals(View.GONE, other.errorTips.getVisibility());
        assertEquals(View.VISIBLE, other.controller.skipButton.getVisibility());
    }

    @Test
    public void endDialogDownloadsApkOrOpensLink() {
        VideoActivity ad = show("http://localhost/app.apk");
        video(ad).getOnPreparedListener().onPrepared(new MediaPlayer());
        // Completion shows the end dialog with the extend tips text.
        video(ad).getOnCompletionListener().onCompletion(null);
        assertEquals(VideoDialog.STATE_END, ad.dialog.state);
        assertEquals("end", text(ad.dialog));
        // For an .apk link, 3006 starts a download through DownloadController whose creative has
        // type 24 and the ad's package name; the test then stops that task by its counter.
        click(ad.dialog, 3006);
        DownloadController downloads = DownloadController.getInstance(host);
        DownloadTask task = new DownloadTask("http://localhost/app.apk");
        AdCreative creative = downloads.getCallbackData(task).getCreative();
        downloads.stopTask(downloads.getCounter(task));
        assertEquals(24, creative.getType());
        assertEquals("com.example.app", creative.getInfo().getPackageName());
        assertSame(ad.root, closed[0]);

        VideoActivity page = show("http://localhost/page");
        video(page).getOnCompletionListener().onCompletion(null);
        // For any other link, 3006 starts an ACTION_VIEW intent for it and detaches the root.
        click(page.dialog, 3006);
        Intent view = shadowOf(host).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("http://localhost/page", view.getDataString());
        assertNull(page.root.getParent());
    }

    @Test
    public void exitDialogButtonsFollowPlaybackState() {
        VideoActivity ad = show("http://localhost/page");
        video(ad).getOnPreparedListener().onPrepared(new MediaPlayer());
        ad.controller.closeButton.performClick();
        VideoDialog exit = ad.dialog;
        // 3005 dismisses the exit dialog and resumes playback; a later 3004 click on that
        // dismissed dialog reports no close.
        click(exit, 3005);
        assertFalse(exit.isShowing());
        assertEquals(ShadowVideoView.START, video(ad).getCurrentVideoState());
        click(exit, 3004);
        assertNull(closed[0]);

        ad.controller.closeButton.performClick();
        // 3006 in the exit dialog clears the dialog and leaves the video paused without marking a
        // close as pending.
        click(ad.dialog, 3006);
        assertNull(ad.dialog);
        assertFalse(ad.closePending);
        assertEquals(ShadowVideoView.PAUSE, video(ad).getCurrentVideoState());

        video(ad).getOnCompletionListener().onCompletion(null);
        // After completion, 3005 on the end dialog keeps the video paused.
        click(ad.dialog, 3005);
        assertEquals(ShadowVideoView.PAUSE, video(ad).getCurrentVideoState());
        ad.controller.closeButton.performClick();
        // In the dialog opened by close after completion, 3006 marks a close as pending, and the
        // next close click then closes at once without a dialog.
        click(ad.dialog, 3006);
        assertTrue(ad.closePending);
        ad.controller.closeButton.performClick();
        assertNull(ad.dialog);
        assertSame(ad.root, closed[0]);
    }
}
