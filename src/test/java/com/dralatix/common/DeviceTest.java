/*
 * Checks that Device.isTablet returns false for the Robolectric default application context, the
 * configuration these tests run under.
 */
package com.dralatix.common;

import static org.junit.Assert.assertFalse;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DeviceTest {
    @Test
    public void phoneBuildIsNoTablet() {
        assertFalse(Device.isTablet(RuntimeEnvironment.getApplication()));
    }
}
