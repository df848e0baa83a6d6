/*
 * Runs under Robolectric with the plain Application class. It creates a GnPlaylistResults, checks
 * that identifiers() returns non-null, and then calls delete() on it.
 */
package com.ixdavan.gnsdk;

import static org.junit.Assert.assertNotNull;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The SDK's Java layer (stand-in in stubs/main) loads its native library under Robolectric. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class) // PmsApplication is not in the build yet
public class GnsdkLoadTest {
    @Test
    public void loadsAndAnswersDefaults() {
        GnPlaylistResults results = new GnPlaylistResults();
        assertNotNull(results.identifiers());
        results.delete();
    }
}
