/*
 * Checks that the built resources give the app's name and that AppTheme resolves AppCompat's
 * windowActionBar attribute, which AppCompat-based themes set.
 */
package com.nordatro.baixue.touch_bluesky;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.res.TypedArray;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ResourcesTest {

    @Test
    public void builtResourcesGiveTheAppNameAndAnAppCompatTheme() {
        Context context = RuntimeEnvironment.getApplication();
        assertEquals("Touch Bluesky", context.getString(R.string.app_name));
        context.setTheme(R.style.AppTheme);
        TypedArray a = context.obtainStyledAttributes(new int[]{androidx.appcompat.R.attr.windowActionBar});
        assertTrue(a.hasValue(0));
        // Returns the TypedArray to its pool; it must not be read after this.
        a.recycle();
    }
}
