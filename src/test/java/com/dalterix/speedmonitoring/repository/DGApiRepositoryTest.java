/*
 * Exercises DGApiRepository's requests against the servers that the StandInServers rule starts for
 * each test, capturing each callback in an Answer and waiting on it with StandInServers.await. The
 * tests cover a cloud-path lookup for a mix of known and unknown serials, a cloud-info lookup for
 * an unknown serial, the expiration format of the storage keys, and the failure callback once the
 * servers are stopped.
 */
package com.dalterix.speedmonitoring.repository;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.dalterix.speedmonitoring.StandInServers;
import com.dalterix.speedmonitoring.bean.ResponseInfo;
import com.dalterix.speedmonitoring.http.ResponseCallBack;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class DGApiRepositoryTest {

    /** What a callback got. */
    static class Answer extends ResponseCallBack<ResponseInfo> {
        /**
         * success stays null until onSuccess runs, so null in both success and failure means no
         * callback has arrived yet; came() relies on that.
         */
        Boolean success;
        ResponseInfo info;
        String data;
        Throwable failure;

        @Override
        public void onSuccess(boolean success, ResponseInfo info, String data) {
            this.success = success;
            this.info = info;
            this.data = data;
        }

        @Override
        public void onFailure(Throwable t, String data) {
            this.failure = t;
            this.data = data;
        }

        /**
         * Polls through StandInServers.await until onSuccess or onFailure has run and returns the
         * result of that wait; data is not the signal because both callbacks write it.
         */
        boolean came() throws InterruptedException {
            return StandInServers.await(() -> success != null || failure != null);
        }
    }

    @Rule
    public final StandInServers servers = new StandInServers();

    @Test
    public void cloudUrlAnswersTheFolderOfEachKnownDevice() throws Exception {
        Answer answer = new Answer();
        // Of the two serials only DG2023A0001 is expected to be known, so the data array of the
        // reply holds exactly one folder, that device's video path.
        DGApiRepository.INSTANCE.requestCloudUrl(new JSONArray().put("DG2023A0001").put("NOPE"), 1, answer);

        assertTrue(answer.came());
        assertTrue(answer.success);
        assertEquals(200, answer.info.code);
        JSONArray paths = new JSONObject(answer.data).getJSONArray("data");
        assertEquals(1, paths.length());
        assertEquals("7/device/DG2023A0001/video/", paths.getString(0));
    }

    @Test
    public void cloudInfoOfAnUnknownDeviceIsNotASuccess() throws Exception {
        Answer answer = new Answer();
        DGApiRepository.INSTANCE.requestCloudInfo2("NOPE", answer);

        assertTrue(answer.came());
        // A 404 still arrives through onSuccess with its flag false, not through onFailure.
        assertFalse(answer.success);
        assertEquals(404, answer.info.code);
    }

    @Test
    public void storageKeysExpireInTheFormatTheRefreshCheckReads() throws Exception {
        Answer answer = new Answer();
        DGApiRepository.INSTANCE.requestGetOOSKeyInfo(answer);

        assertTrue(answer.came());
        JSONObject credentials = new JSONObject(answer.data).getJSONObject("data").getJSONObject("credentials");
        assertEquals("standin-access-id", credentials.getString("accessKeyId"));
        // Only the first 13 characters, the yyyy-MM-dd HH part, are kept and padded with :00:00,
        // so the parse needs only that prefix; a different layout there throws ParseException and
        // fails the test.
        String hour = credentials.getString("expiration").substring(0, 13) + ":00:00";
        Date expiration = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).parse(hour);
        // Truncation moves the time back to the start of its hour, so this passes only when the
        // expiration falls in an hour that starts after now.
        assertTrue(expiration.after(new Date()));
    }

    @Test
    public void noBackendEndsInFailure() throws Exception {
        // With the servers stopped before the request, nothing answers it, so the repository must
        // report through onFailure.
        StandInServers.stop();
        Answer answer = new Answer();
        DGApiRepository.INSTANCE.requestGetOOSBucketNameInfo("DG2023A0001", answer);

        assertTrue(answer.came());
        assertTrue(answer.failure != null);
    }
}
