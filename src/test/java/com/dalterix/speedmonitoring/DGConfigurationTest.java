/*
 * Checks DGConfiguration's stored settings: values saved before clean() must read back after it,
 * cloud info saved per serial as JSON text is parsed by the getters, and message times given in
 * epoch seconds come back as local text. The state starts fresh in each test, since the first test
 * expects the defaults at its start.
 */
package com.dalterix.speedmonitoring;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.dalterix.speedmonitoring.bean.DeviceInfoBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class DGConfigurationTest {

    @Test
    public void settingsAndSessionAreKeptAcrossARestart() {
        // Fresh state: not logged in, and the LED dialog hint defaults to true.
        assertFalse(DGConfiguration.isLogin());
        assertTrue(DGConfiguration.getLedDialogHint());
        DGConfiguration.saveDeviceList(Collections.<DeviceInfoBean>emptyList());
        DGConfiguration.saveLedDialogHint(false);
        DGConfiguration.saveDateSelectFlagHintSetting(true);
        DGConfiguration.saveMsgFirstLoadDBTime("1700000000000");
        DGConfiguration.saveBucketPath("SN1", "bucket-1");
        // Saving the symbol for SN1 makes getBucketIsNewLogic true for SN1 only; SN2, with nothing
        // saved, reads false.
        DGConfiguration.saveBucketPathSymbol("SN1", "oos");
        DGConfiguration.saveCloudInfo2("SN1", "{\"data\":{\"sn\":\"SN1\",\"status\":1,\"videoDuration\":7}}");

        // Every value written above is expected to read back unchanged after clean, and isLogin is
        // expected to report true.
        DGConfiguration.clean();

        assertTrue(DGConfiguration.isLogin());
        assertFalse(DGConfiguration.getLedDialogHint());
        assertTrue(DGConfiguration.getDateSelectFlagHintSetting());
        assertEquals("1700000000000", DGConfiguration.getMsgFirstLoadDBTime());
        assertEquals("bucket-1", DGConfiguration.getBucketPath("SN1"));
        assertTrue(DGConfiguration.getBucketIsNewLogic("SN1"));
        assertFalse(DGConfiguration.getBucketIsNewLogic("SN2"));
        // From the saved info, status 1 gives an info type of 1 and videoDuration 7 gives 7 days.
        assertEquals(1, DGConfiguration.getYunInfoType("SN1"));
        assertEquals(7, DGConfiguration.getYunVideoPathDay("SN1"));
    }

    @Test
    public void cloudPlanIsReadFromTheLatestSavedCloudInfo() {
        // Here videoDuration 30 is read back as the default days, and an expiry far in the future
        // is reported as not expired.
        DGConfiguration.saveCloudInfo2("SN1", "{\"data\":{\"sn\":\"SN1\",\"status\":1,\"videoType\":1,"
                + "\"videoDuration\":30,\"expireTime\":\"2999-01-01 00:00:00\"}}");
        assertEquals(1, DGConfiguration.getYunInfoType("SN1"));
        assertEquals(1, DGConfiguration.getYunVideoType("SN1"));
        assertEquals(30, DGConfiguration.getYunVideoDefDays("SN1"));
        assertFalse(DGConfiguration.getCloudInfoIsExpiration("SN1"));

        // Saving again for the same serial replaces the earlier info: the past expiry now reads as
        // expired, and with no videoType the type falls back to 0.
        DGConfiguration.saveCloudInfo2("SN1", "{\"data\":{\"sn\":\"SN1\",\"status\":1,"
                + "\"expireTime\":\"2020-01-01 00:00:00\"}}");
        assertTrue(DGConfiguration.getCloudInfoIsExpiration("SN1"));
        assertEquals(0, DGConfiguration.getYunVideoType("SN1"));

        // Text that isn't JSON yields the defaults, 0 and false, rather than an exception.
        DGConfiguration.saveCloudInfo2("SN1", "not json");
        assertEquals(0, DGConfiguration.getYunInfoType("SN1"));
        assertFalse(DGConfiguration.getYunIsInternal("SN1"));
    }

    @Test
    public void messageTimeTurnsEpochSecondsIntoLocalDateAndTime() {
        // The default zone is global to the JVM, so it is put back in finally for tests that run
        // later.
        TimeZone saved = TimeZone.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone("GMT+08:00"));
        try {
            // 1700000000 seconds is 2023-11-14 22:13:20 UTC; at GMT+8 that is 06:13:20 the next
            // day, which shows the input is read as seconds, not milliseconds.
            assertEquals("2023-11-15 06:13:20", DGConfiguration.getMessageTime("1700000000"));
        } finally {
            TimeZone.setDefault(saved);
        }
    }
}
