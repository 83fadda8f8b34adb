package com.dalterix.speedmonitoring.http;

import com.dalterix.speedmonitoring.R;

import org.gaul.s3proxy.AuthenticationType;
import org.gaul.s3proxy.S3Proxy;
import org.jclouds.ContextBuilder;
import org.jclouds.blobstore.BlobStore;
import org.jclouds.blobstore.BlobStoreContext;
import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;

import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * For tests and the start: the S3-compatible store (s3proxy over an in-memory blob store) at the setting
 * R.string.oos_endpoint, on loopback, taking the storage keys that the backend stand-in hands out.
 */
public final class StoreServer {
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
        proxy = S3Proxy.builder().blobStore(store)
                .endpoint(URI.create(RuntimeEnvironment.getApplication().getString(R.string.oos_endpoint)))
                .awsAuthentication(AuthenticationType.AWS_V2_OR_V4, keys.getString("accessKeyId"), keys.getString("secretAccessKey"))
                .ignoreUnknownHeaders(true) // the keys' session token: s3proxy checks the key pair alone
                .build();
        proxy.start();
        while (!proxy.getState().equals("STARTED")) {
            Thread.sleep(10);
        }
    }

    public static synchronized void stop() throws Exception {
        if (proxy != null) {
            proxy.stop();
            store.getContext().close();
            proxy = null;
        }
    }

    /** Puts an object into the bucket, which is made when it is missing. */
    public static void put(String bucket, String key, byte[] data) {
        store.createContainerInLocation(null, bucket);
        store.putBlob(bucket, store.blobBuilder(key).payload(data).contentLength(data.length).build());
    }

    public static boolean exists(String bucket, String key) {
        return store.blobExists(bucket, key);
    }

    private StoreServer() {
    }
}
