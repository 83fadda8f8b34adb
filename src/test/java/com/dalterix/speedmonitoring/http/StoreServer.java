package com.dalterix.speedmonitoring.http;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.dalterix.speedmonitoring.R;

import org.gaul.s3proxy.AuthenticationType;
import org.gaul.s3proxy.S3Proxy;
import org.jclouds.ContextBuilder;
import org.jclouds.blobstore.BlobStore;
import org.jclouds.blobstore.BlobStoreContext;
import org.json.JSONObject;
import org.junit.rules.ExternalResource;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * For tests and the start: the S3-compatible store (s3proxy over an in-memory blob store) at the setting
 * R.string.oos_endpoint, on loopback, taking the storage keys that the backend stand-in hands out. As a test
 * rule it runs around each test.
 */
public final class StoreServer extends ExternalResource {
    private static S3Proxy proxy;
    private static BlobStore store;

    public static synchronized void start() throws Exception {
        if (proxy != null) {
            return;
        }
        JSONObject keys = new JSONObject(new String(Files.readAllBytes(Paths.get("stubs/com/dalterix/standin/backend-data.json")),
                StandardCharsets.UTF_8)).getJSONObject("storage");
        store = ContextBuilder.newBuilder("transient").credentials("identity", "credential")
                .buildView(BlobStoreContext.class).getBlobStore();
        S3Proxy server = S3Proxy.builder().blobStore(store)
                .endpoint(URI.create(RuntimeEnvironment.getApplication().getString(R.string.oos_endpoint)))
                .awsAuthentication(AuthenticationType.AWS_V2_OR_V4, keys.getString("accessKeyId"), keys.getString("secretAccessKey"))
                .ignoreUnknownHeaders(true) // the keys' session token: s3proxy checks the key pair alone
                .build();
        server.start();
        while (!server.getState().equals("STARTED")) {
            Thread.sleep(10);
        }
        proxy = server;
    }

    public static synchronized void stop() throws Exception {
        if (proxy != null) {
            proxy.stop();
            store.getContext().close();
            proxy = null;
        }
    }

    /**
     * For the start: the store with today's samples of the first stand-in device (bucket dg-cloud-a, 7 days
     * kept, classic folders): three alarm pictures and three one-minute recordings.
     */
    public static void startWithSamples() throws Exception {
        start();
        String day = new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date());
        long midnight = new SimpleDateFormat("yyyyMMdd", Locale.US).parse(day).getTime();
        for (int hour : new int[]{8, 12, 17}) {
            long time = midnight + hour * 3600000L;
            put("dg-cloud-a", "7/device/DG2023A0001/pic/" + day + "/" + time + "_alarm", picture(hour * 10));
            put("dg-cloud-a", "7/device/DG2023A0001/video/" + day + "/" + time / 1000 + "_60_1_00.mp4",
                    ("recording of " + hour + ":00").getBytes(StandardCharsets.UTF_8));
        }
    }

    /** A small picture of one colour, as a JPEG. */
    public static byte[] picture(int hue) {
        Bitmap bitmap = Bitmap.createBitmap(64, 36, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.HSVToColor(new float[]{hue, 0.6f, 0.8f}));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
        return out.toByteArray();
    }

    /** Puts an object into the bucket, which is made when it is missing. */
    public static void put(String bucket, String key, byte[] data) {
        store.createContainerInLocation(null, bucket);
        store.putBlob(bucket, store.blobBuilder(key).payload(data).contentLength(data.length).build());
    }

    public static boolean exists(String bucket, String key) {
        return store.blobExists(bucket, key);
    }

    @Override
    protected void before() throws Throwable {
        start();
    }

    @Override
    protected void after() {
        try {
            stop();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
