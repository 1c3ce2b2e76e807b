package com.selriro.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.selriro.android.activities.HomeActivity;

import org.junit.Test;

public class StartupTest extends AppTestCase {

    @Test
    public void listedStationLogsInAndOpensHome() {
        HomeActivity home = home("ankara");
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
        assertTrue(prefs.getBoolean("AUTH", false));
        assertEquals("Ankara Radyo", prefs.getString("organization", ""));
        assertEquals(server.url() + "stat/ankara", prefs.getString("raport", ""));
        assertFalse(home.isFinishing());
    }
}
