/*
 * Host stand-in (a Robolectric shadow, named in robolectric.properties). On Android 15,
 * ActivityThread asks whether each launched activity belongs to the SDK sandbox, through the
 * system context's package manager, which Robolectric doesn't provide; so LocalActivityManager,
 * on which the app's ActivityGroup screens rest, fails there. This host has no SDK sandbox: no
 * intent is a sandbox activity intent.
 */
package com.garviDor.host;

import android.content.Context;
import android.content.Intent;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(className = "android.app.sdksandbox.sandboxactivity.SdkSandboxActivityAuthority", isInAndroidSdk = false)
public class ShadowSdkSandboxActivityAuthority {

    @Implementation
    protected static boolean isSdkSandboxActivityIntent(Context context, Intent intent) {
        return false;
    }
}
