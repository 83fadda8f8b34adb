/*
 * Runs the app-download page against a local HTTP server that serves a small PNG icon and a 64 KB
 * package. The server holds the first response halfway until the test releases it, and it answers
 * a Range request with the rest. The main test goes through the whole flow: app details and logo,
 * the mobile-data warning, progress to 50%, pause, resume by range, completion and the install
 * intent. It also checks that the saved file matches the served bytes. The other tests call the
 * download-start callback on a text page directly, and open the page with no extras.
 */
package com.ixvovo.openadsdk.download;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Random;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import cj.mobile.wm.DownloadManager;
import cj.mobile.wm.UrlUtils;
import cj.mobile.wm.WarnDialog;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DownloadAppActivityTest {
    /**
     * The package is 65536 bytes, so the first response stops at 32768 bytes, which is 50%.
     */
    private final byte[] apk = new byte[64 * 1024];
    /**
     * Counted down by the test once the download is paused, which lets the held first response
     * finish its write.
     */
    private final CountDownLatch secondHalf = new CountDownLatch(1);
    private HttpServer server;
    private String base;

    @Before
    public void serve() throws Exception {
        // A fixed seed gives the same bytes on every run, so the downloaded file can be compared
        // byte for byte.
        new Random(7).nextBytes(apk);
        ByteArrayOutputStream icon = new ByteArrayOutputStream();
        // A blank 48 x 48 PNG is enough, because the test only waits for the logo to get a
        // drawable.
        Bitmap.createBitmap(48, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, icon);
        // Port 0 lets the system pick a free port, and base is built from the port actually bound.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/icon.png", exchange -> {
            exchange.sendResponseHeaders(200, icon.size());
            try (OutputStream out = exchange.getResponseBody()) {
                icon.writeTo(out);
            }
        });
        // The first request sends half the package, then waits for the test; a range request sends the rest.
        server.createContext("/app.apk", exchange -> {
            String range = exchange.getRequestHeaders().getFirst("Range");
            // All non-digits are stripped from the header, so "bytes=32768-" yields an offset of
            // 32768. With no Range header the offset is 0.
            int from = range == null ? 0 : Integer.parseInt(range.replaceAll("\\D", ""));
            // The declared length is whatever remains from the offset: 65536 with a 200 status for
            // a full request, 32768 with a 206 status for the resumed one.
            exchange.sendResponseHeaders(range == null ? 200 : 206, apk.length - from);
            try (OutputStream out = exchange.getResponseBody()) {
                if (range == null) {
                    out.write(apk, 0, apk.length / 2);
                    out.flush();
                    // Waits up to 10 seconds for the test's countdown, then writes the second half
                    // whether or not the latch was released.
                    secondHalf.await(10, TimeUnit.SECONDS);
                    out.write(apk, apk.length / 2, apk.length / 2);
                } else {
                    out.write(apk, from, apk.length - from);
                }
            } catch (InterruptedException e) {
                // Restores the interrupt flag that await cleared, so the server thread still sees
                // the interruption.
                Thread.currentThread().interrupt();
            }
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void stop() {
        // A delay of 0 stops the server at once, without waiting for open exchanges.
        server.stop(0);
    }

    @Test
    public void showsTheAppAndReportsProgressAsTheDownloadRunsPausesAndResumes() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DownloadAppActivity.class)
                .putExtra("data", new Ad(base));
        ActivityController<DownloadAppActivity> controller = Robolectric.buildActivity(DownloadAppActivity.class, intent).setup();
        DownloadAppActivity activity = controller.get();
        assertEquals("Demo App", activity.appName.getText().toString());
        // Ad returns null for the update time, and the detail text then holds only the version and
        // developer lines.
        assertEquals("版本号：2.1\n开发者：Demo Inc.", activity.appDetail.getText().toString());
        assertEquals("立即下载", activity.normalAppDownload.getText().toString());
        // The logo is fetched from /icon.png off the main thread, so this polls with the main
        // looper idled in between.
        waitFor(() -> activity.appLogo.getDrawable() != null);

        List<String> progress = new ArrayList<>();
        // Records every text the progress label takes, so intermediate values such as 50% can be
        // checked after they have passed.
        activity.progressText.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            public void afterTextChanged(Editable s) {
                progress.add(s.toString());
            }
        });

        // Robolectric's network is mobile data, so the page asks first.
        activity.normalAppDownload.performClick();
        WarnDialog dialog = (WarnDialog) ShadowDialog.getLatestDialog();
        assertEquals("继续下载", dialog.confirmButton.getText().toString());
        dialog.confirmButton.performClick();
        // Reaches 50% because the server holds back the second half until the latch is released.
        waitFor(() -> progress.contains("正在下载中50%"));
        // The download button stays hidden for as long as the progress label is in use.
        assertEquals(View.GONE, activity.normalAppDownload.getVisibility());

        activity.progressText.performClick(); // pause
        // The pause comes before the release, so the page has already stopped when the first
        // response's remaining bytes are sent.
        secondHalf.countDown();
        waitFor(() -> "继续下载".equals(activity.progressText.getText().toString()));

        Thread.sleep(600); // past the page's 500 ms guard against quick repeat clicks
        activity.progressText.performClick(); // resume
        // Resuming makes a Range request that the server answers with the second half. When the
        // download completes, the download button reads "立即安装".
        waitFor(() -> "立即安装".equals(activity.normalAppDownload.getText().toString()));
        assertTrue(progress.contains("正在下载中100%"));
        assertEquals(View.VISIBLE, activity.normalAppDownload.getVisibility());
        // The page saves under cacheDir/downloads, naming the file after UrlUtils.toKey of the
        // download URL plus ".apk".
        File file = new File(activity.getCacheDir(), "downloads/" + UrlUtils.toKey(base + "/app.apk") + ".apk");
        // Only an exact match of all 65536 bytes shows that the resumed part was appended at the
        // right offset.
        assertArrayEquals(apk, Files.readAllBytes(file.toPath()));

        activity.normalAppDownload.performClick(); // install
        // The install tap starts an activity, which Robolectric records instead of launching.
        Intent install = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The install URI is opened through the content resolver, and the bytes it yields must be
        // the package itself.
        assertArrayEquals(apk, activity.getContentResolver().openInputStream(install.getData()).readAllBytes());
        controller.pause().stop().destroy();
    }

    @Test
    public void startsTheDownloadFromATextPageWhoseLogoWasNeverLaidOut() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DownloadAppActivity.class)
                .putExtra("data", new Ad(base)).putExtra("selectPage", 1);
        ActivityController<DownloadAppActivity> controller = Robolectric.buildActivity(DownloadAppActivity.class, intent).setup();
        DownloadAppActivity activity = controller.get();
        // Calls the start callback directly with the page's own task info, with no click or
        // network involved.
        activity.onDownloadStart(activity.downloadTask.getTaskInfo());
        // Starting must register a notification builder under the same URL key the file is named
        // by.
        assertTrue(DownloadManager.getInstance().notificationBuilders.containsKey(UrlUtils.toKey(base + "/app.apk")));
        controller.pause().stop().destroy();
    }

    @Test
    public void closesWithoutExtras() {
        DownloadAppActivity activity = Robolectric.buildActivity(DownloadAppActivity.class).setup().get();
        // Without the "data" extra the activity finishes during setup.
        assertTrue(activity.isFinishing());
    }

    /**
     * Polls for up to 10 seconds, idling the main looper on each pass so that callbacks posted by
     * download threads run. It sleeps 10 ms between passes and fails the test on timeout.
     */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (long end = System.nanoTime() + TimeUnit.SECONDS.toNanos(10); System.nanoTime() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(10);
        }
        fail("timed out");
    }

    /** A download ad as the SDK hands it to the page. */
    static class Ad implements IDataFilter, IDownloadInfoFilter {
        /**
         * Root URL of the local server, from which the icon, privacy and download URLs are built.
         */
        private final String base;

        Ad(String base) {
            this.base = base;
        }

        public IDownloadInfoFilter getDownloadInfo() {
            // The same object serves as its own download info, so both interfaces read from one
            // instance.
            return this;
        }

        public String getTitle() {
            return "A demo app";
        }

        public HashMap<String, String> getReportParamsMap() {
            return new HashMap<>();
        }

        public String getAppIconUrl() {
            return base + "/icon.png";
        }

        public String getAppName() {
            return "Demo App";
        }

        public String getAppVersion() {
            return "2.1";
        }

        public String getAppUpdateTime() {
            // Null, which keeps the update time out of the detail text checked above.
            return null;
        }

        public String getAppDeveloperName() {
            return "Demo Inc.";
        }

        public String getAppIntroduction() {
            return "Does demo things.";
        }

        public String getAppPermissionInfo() {
            return "none";
        }

        public String getAppPrivacyUrl() {
            return base + "/privacy";
        }

        public String getDownloadUrl() {
            return base + "/app.apk";
        }

        public String getPackageName() {
            return "com.example.demo";
        }

        public String getDownloadType() {
            return "1";
        }
    }
}
