package com.dralatix.common;

import static org.junit.Assert.assertFalse;

import android.app.Application;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DeviceTest {
    @Test
    public void phoneBuildIsNoTablet() {
        assertFalse(Device.isTablet(RuntimeEnvironment.getApplication()));
    }
}
