/*
 * Checks the splash screen's start-up work. A font_size of 25 and a blank night_mode are seeded
 * first. After setup, the blank night_mode is replaced by "false", the existing font size is kept,
 * and an empty bookmark list [] is created. The looper is then advanced 4,900 ms, with nothing
 * started yet, and 100 ms more. At exactly 5 s, MainActivity is launched and the splash finishes.
 * MainActivity built from that intent must then have an action bar, which comes from its toolbar.
 */
package com.miretec.mliane;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/** The app's start: the splash writes its defaults and opens MainActivity after 5 s. */
@RunWith(RobolectricTestRunner.class)
public class SlTest {

    @Test
    public void splashWritesDefaultsAndOpensMainActivityAfterFiveSeconds() {
        SharedPreferences settings = RuntimeEnvironment.getApplication()
                .getSharedPreferences(Sl.STORAGE_NAME, Context.MODE_PRIVATE);
        settings.edit().putString("font_size", "25").putString("night_mode", "").commit();

        Sl sl = Robolectric.buildActivity(Sl.class).setup().get();
        assertEquals("false", settings.getString("night_mode", null));
        assertEquals("25", settings.getString("font_size", null));
        assertEquals("[]", settings.getString("bookmark", null));

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4900));
        assertNull(shadowOf(sl).peekNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        Intent intent = shadowOf(sl).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
        assertTrue(sl.isFinishing());

        MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        assertNotNull(main.getActionBar());
    }
}
