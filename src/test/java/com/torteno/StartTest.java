/*
 * Checks that AppHost.start reaches MainActivity with all thirteen tiles present and visible. It
 * runs once on the default network and once with no active network; only mMCardView differs, being
 * visible online and GONE offline. assertTiles is shared by both tests.
 */
package com.torteno;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The start: application, launcher activity, then MainActivity with its tiles, online and offline. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    /**
     * Order does not matter. An id missing from the layout makes findViewById return null and
     * fails assertNotNull.
     */
    private static final int[] TILES = {R.id.mBtnWorldC, R.id.mBtnBattery, R.id.mBtnCalender,
            R.id.mBtnPhoto, R.id.mBtnNote, R.id.mBtnQuote, R.id.mBtnDigitalC, R.id.mBtnWeather,
            R.id.mBtnColorC, R.id.mBtncountDown, R.id.mBtnDayCounter, R.id.mBtnAnalogC, R.id.mBtnContact};

    private static void assertTiles(MainActivity main) {
        for (int id : TILES) {
            View tile = main.findViewById(id);
            assertNotNull(tile);
            assertEquals(View.VISIBLE, tile.getVisibility());
        }
    }

    @Test
    public void startReachesMainWithItsTiles() throws Exception {
        MainActivity main = AppHost.start();
        assertTiles(main);
        assertEquals(View.VISIBLE, main.mMCardView.getVisibility());
    }

    @Test
    public void offlineStartReachesMainAndHidesTheAdCards() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // Done before AppHost.start, so the app sees no active network from launch onwards.
        shadowOf(cm).setActiveNetworkInfo(null);
        MainActivity main = AppHost.start();
        assertTiles(main);
        assertEquals(View.GONE, main.mMCardView.getVisibility());
    }
}
