/*
 * Drives the download path of a download-type S2SNative ad. A tap and the confirm dialog start
 * DownloadService. The service fetches the file from a loopback HttpServer and broadcasts progress
 * and success, and the notice URLs then show up as reports on an AdMediationServer.
 * clickAndConfirm holds the shared tap-and-confirm steps. Each test runs the captured service
 * intent itself, because Robolectric does not start services on its own. The second test queues
 * two downloads and checks that each keeps its own file and package.
 */
package com.yd.saas.s2s.mixNative;

import static com.yd.saas.base.manager.MixNativeManagerTest.await;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Looper;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;
import com.yd.saas.api.mixNative.NativeAdView;
import com.yd.saas.api.mixNative.NativePrepareInfo;
import com.yd.saas.common.saas.bean.AdSource;
import com.yd.saas.s2s.sdk.helper.AdInfoPoJo;
import com.yd.saas.s2s.sdk.helper.download.DownLoadSupportPauseUtil;
import com.yd.saas.s2s.sdk.helper.download.DownloadService;
import com.yd.saas.standin.AdMediationServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.Function;

@RunWith(RobolectricTestRunner.class)
public class S2SDownloadAdTest {
    /**
     * Bound to port 0 so the system picks a free port, which the tests read back through
     * getAddress when building download URLs.
     */
    private HttpServer downloads;
    /**
     * Collects the reports that the notice URLs produce; its config is empty because no place is
     * requested here.
     */
    private AdMediationServer tracker;

    @After
    public void stopServers() {
        // stop(0) closes the download server without waiting for open exchanges to finish.
        downloads.stop(0);
        tracker.stop();
    }

    /** Starts the tracker and the download server, which answers each path with the body that bodyOfPath gives. */
    private void startServers(Function<String, byte[]> bodyOfPath) throws Exception {
        // Binds to loopback only, so the download never leaves the test machine.
        downloads = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        // Every path reaches this one handler. The declared length equals the body's length, so
        // the client can tell where the file ends, and closing the stream completes the exchange.
        downloads.createContext("/", exchange -> {
            byte[] body = bodyOfPath.apply(exchange.getRequestURI().getPath());
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        downloads.start();
        tracker = new AdMediationServer(new JSONObject("{}"));
        tracker.pointSdkHere();
    }

    @Test
    public void clickOnADownloadAdDownloadsTheServedFileAndReportsTheInstall() throws Exception {
        // The 100,000 bytes are filled from i*31 truncated to a byte, so a file cut short or
        // reordered fails the byte-for-byte compare. For example, index 9 gives 279, which is
        // stored as 23.
        byte[] apk = new byte[100_000];
        for (int i = 0; i < apk.length; i++) {
            apk[i] = (byte) (i * 31);
        }
        startServers(path -> apk);

        AdInfoPoJo adInfo = new AdInfoPoJo();
        adInfo.ac_type = "1";
        adInfo.title = "Speed test";
        adInfo.app_package = "com.example.speedtest";
        // The URL carries the server's chosen port. The path does not matter here, because this
        // test's body function returns the same bytes for any path.
        adInfo.download_url = "http://127.0.0.1:" + downloads.getAddress().getPort() + "/speedtest.apk";
        adInfo.download_start_notice_urls.add("http://tracker.adsdk.example/log/s2s_download_start");
        // The __app_package__ placeholder is expected to come back filled with app_package, which
        // the last assertion reads from the pkg query parameter.
        adInfo.install_end_notice_urls.add("http://tracker.adsdk.example/log/s2s_installed?pkg=__app_package__");

        Application app = RuntimeEnvironment.getApplication();
        // Wrapped with synchronizedList because the receiver appends to them while the test thread
        // polls them in await.
        List<Integer> progress = Collections.synchronizedList(new ArrayList<>());
        List<String> finished = Collections.synchronizedList(new ArrayList<>());
        BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Any action other than success is the progress action, the only other one in the
                // filter. A progress intent without the extra is recorded as -1.
                if (DownLoadSupportPauseUtil.YD_DOWNLOAD_SUCCESS.equals(intent.getAction())) {
                    finished.add(intent.getStringExtra("downloadFilePath"));
                } else {
                    progress.add(intent.getIntExtra("progress", -1));
                }
            }
        };
        IntentFilter filter = new IntentFilter(DownLoadSupportPauseUtil.YD_UPDATE_DOWNLOAD_PROGRESS);
        filter.addAction(DownLoadSupportPauseUtil.YD_DOWNLOAD_SUCCESS);
        // RECEIVER_NOT_EXPORTED keeps the receiver to broadcasts from this app, where the SDK's
        // progress and success intents come from.
        app.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);

        clickAndConfirm(Robolectric.buildActivity(Activity.class).setup().get(), adInfo);
        // The confirm only asks for DownloadService to start. The test takes that intent from the
        // application's shadow and checks that it names the service.
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(DownloadService.class.getName(), started.getComponent().getClassName());
        // Runs onStartCommand by hand with startId 1, which begins the download.
        Robolectric.buildIntentService(DownloadService.class, started).create().startCommand(0, 1);

        // The download finishes off the test thread, and its end is the success broadcast, which
        // carries the saved file path.
        await(() -> !finished.isEmpty());
        File file = new File(finished.get(0));
        assertArrayEquals(apk, Files.readAllBytes(file.toPath()));
        // The last progress value must be 100, so a download whose final broadcast stops short of
        // 100 fails even when the bytes match.
        assertEquals(Integer.valueOf(100), progress.get(progress.size() - 1));
        // Exactly one start notice is expected for one download.
        assertEquals(1, tracker.getReports("s2s_download_start").size());

        // Sends the package-added broadcast for the ad's package, after which the install notice
        // is expected with its placeholder filled.
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.speedtest")));
        await(() -> tracker.getReports("s2s_installed").size() == 1);
        // The pkg parameter must equal app_package, which shows the placeholder was replaced and
        // not sent as is.
        assertEquals("com.example.speedtest", tracker.getReports("s2s_installed").get(0).getString("pkg"));
    }

    /** Shows the download ad, taps it and confirms the download in its dialog. */
    private static void clickAndConfirm(Activity activity, AdInfoPoJo adInfo) {
        // The AdSource is empty, so the ad's title, package, URL and notices all come from adInfo.
        S2SNative ad = new S2SNative(activity, adInfo, new AdSource(), () -> false);
        NativeAdView adView = new NativeAdView(activity);
        TextView title = new TextView(activity);
        adView.addView(title);
        // renderAdContainer and prepare run before the tap. prepare is what sets the title as the
        // click view and gives the ad the activity that hosts the dialog.
        ad.renderAdContainer(adView, title);
        NativePrepareInfo info = new NativePrepareInfo();
        info.setActivity(activity);
        info.setClickView(title);
        ad.prepare(info);
        title.performClick();
        // The tap opens an AlertDialog, and pressing its positive button confirms the download.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Idling the main looper runs the work that the confirm posted, so the service start is
        // recorded before the caller reads it.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void twoAdsDownloadedOneAfterTheOtherEachInstallTheirOwnFile() throws Exception {
        // Here each path's own text is its body, so the two files differ. For example, /first.apk
        // serves those 10 bytes.
        startServers(String::getBytes);
        Application app = RuntimeEnvironment.getApplication();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<Intent> services = new ArrayList<>();
        // Both ads are clicked and confirmed before either service runs, so two service intents
        // wait in click order.
        for (String name : new String[]{"first", "second"}) {
            AdInfoPoJo adInfo = new AdInfoPoJo();
            adInfo.ac_type = "1";
            adInfo.title = name;
            adInfo.app_package = "com.example." + name;
            adInfo.download_url = "http://127.0.0.1:" + downloads.getAddress().getPort() + "/" + name + ".apk";
            // Only the download-finished notice is set here, and its placeholder is expected to
            // become each ad's own package.
            adInfo.download_notice_urls.add("http://tracker.adsdk.example/log/s2s_downloaded?pkg=__app_package__");
            clickAndConfirm(activity, adInfo);
            services.add(shadowOf(app).getNextStartedService());
        }

        for (String name : new String[]{"first", "second"}) {
            // The services run in the order they were queued, one at a time, each finishing before
            // the next starts.
            Robolectric.buildIntentService(DownloadService.class, services.remove(0)).create().startCommand(0, 1);
            // The install activity starts once the file is saved, so the test waits until one is
            // queued.
            await(() -> shadowOf(app).peekNextStartedActivity() != null);
            // The file name is checked as the package plus .apk, not as the served path. The first
            // ad therefore expects com.example.first.apk, even though it was served from
            // /first.apk.
            assertEquals("com.example." + name + ".apk", shadowOf(app).getNextStartedActivity().getData().getLastPathSegment());
            // Reports accumulate across the loop, so the count is 1 after the first ad and 2 after
            // the second. The newest report must carry the current package.
            await(() -> tracker.getReports("s2s_downloaded").size() == (name.equals("first") ? 1 : 2));
            assertEquals("com.example." + name, tracker.getReports("s2s_downloaded").get(tracker.getReports("s2s_downloaded").size() - 1).getString("pkg"));
            // No second activity may follow, so each download starts exactly one install.
            assertNull(shadowOf(app).getNextStartedActivity());
        }
    }
}
