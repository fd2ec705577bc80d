package com.garviDor.suzhou001;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.garviDor.suzhou001.ui.LauncherActivity;
import com.garviDor.suzhou001.ui.WelcomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The app's start in its host, Robolectric (README): starts the stub server, launches the
 * launcher activity as Android would, follows the activities that it opens, prints the texts on
 * screen and writes target/screen.png. Its name keeps it out of `mvn test`; run it with
 * `mvn test -Dtest=AppStart -Dsurefire.failIfNoSpecifiedTests=false`.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        Host.server();
        Activity activity = Host.open(new Intent(RuntimeEnvironment.getApplication(), LauncherActivity.class));
        System.out.println("== " + activity.getClass().getName());
        activity = Host.open(Host.next(activity));
        if (activity instanceof WelcomeActivity) {
            // First run: the guide. Swipe through it as a user would.
            System.out.println("== " + activity.getClass().getName());
            System.out.print(Host.texts(activity));
            activity = Host.open(Host.swipeThrough(activity));
        }
        System.out.println("== " + activity.getClass().getName());
        View root = activity.getWindow().getDecorView();
        System.out.print(Host.texts(root));
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File("target/screen.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("== screenshot: " + png.getAbsolutePath());
    }
}
