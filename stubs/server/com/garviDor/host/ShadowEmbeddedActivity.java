/*
 * Host stand-in (a Robolectric shadow, named in robolectric.properties). Robolectric's Activity
 * shadow answers getParent() from a field that only its test API sets, so an activity that
 * LocalActivityManager embeds (the app's ActivityGroup screens) would not see the group that
 * Android attached it to; this one answers with the parent that attach() was given.
 */
package com.garviDor.host;

import android.app.Activity;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

@Implements(Activity.class)
public class ShadowEmbeddedActivity extends ShadowActivity {

    @RealObject
    private Activity real;

    @Implementation
    @Override
    protected Activity getParent() {
        Activity parent = super.getParent();
        return parent != null ? parent : (Activity) ReflectionHelpers.getField(real, "mParent");
    }
}
