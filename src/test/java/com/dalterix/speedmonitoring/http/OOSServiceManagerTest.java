/*
 * Checks OOSServiceManager.checkCanRefreshKey against the key time saved through DGConfiguration.
 * It is expected to answer true when no time is saved, false for a time two hours ahead, and true
 * for a time an hour past.
 */
package com.dalterix.speedmonitoring.http;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.dalterix.speedmonitoring.DGConfiguration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/** The rule every manager asks before reading the store: are new storage keys needed? */
@RunWith(RobolectricTestRunner.class)
public class OOSServiceManagerTest {

    @Test
    public void keysAreRefreshedWhenMissingOrPastTheirHour() {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        // A fresh application has no key time saved yet, so a refresh is due.
        assertTrue(OOSServiceManager.checkCanRefreshKey());

        // The time is saved as text in the "yyyy-MM-dd HH:mm:ss" pattern, which is how it is
        // compared later.
        DGConfiguration.saveFileKeyTime(format.format(new Date(System.currentTimeMillis() + 2 * 3600000L)));
        assertFalse(OOSServiceManager.checkCanRefreshKey());

        // an expired key
        DGConfiguration.saveFileKeyTime(format.format(new Date(System.currentTimeMillis() - 3600000L)));
        assertTrue(OOSServiceManager.checkCanRefreshKey());
    }
}
