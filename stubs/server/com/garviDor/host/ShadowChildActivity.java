/*
 * Host stand-in (a Robolectric shadow, named in robolectric.properties). Robolectric's own activity
 * shadow answers getParent() from a field that only its tests set, so a child screen of an
 * ActivityGroup had no parent although LocalActivityManager attaches it with one, as on Android.
 * This one answers with the parent the activity was attached with.
 */
package com.garviDor.host;

import android.app.Activity;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

@Implements(Activity.class)
public class ShadowChildActivity extends ShadowActivity {

    @Implementation
    @Override
    protected Activity getParent() {
        Activity parent = super.getParent();
        return parent != null ? parent : ReflectionHelpers.<Activity>getField(realActivity, "mParent");
    }
}
