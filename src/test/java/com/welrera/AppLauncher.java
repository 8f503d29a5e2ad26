package com.welrera;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The app's start here: the stub service on loopback, then SplashScreen as Android's launcher opens it. */
@RunWith(RobolectricTestRunner.class)
public class AppLauncher {
    @Test
    public void launch() throws Exception {
        Host.start();
        Activity screen = Robolectric.buildActivity(SplashScreen.class).setup().get();
        Host.settle();
        for (Activity next = Host.next(screen); next != null; next = Host.next(screen)) {
            screen = next;
        }
        System.out.println("Screen: " + screen.getClass().getSimpleName() + "\n" + Host.text(screen));
    }
}
