package com.example.lwyread;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import backend.BackendServer;

import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Runs each test against a freshly seeded stub backend. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    @Before
    public void startBackend() throws Exception {
        BackendServer.start();
    }

    /** Idles the main looper until the condition holds, while the backend's replies come in. */
    public static void await(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) fail("timed out");
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Presses a dialog's button, whose listener runs through the main looper. */
    public static void press(android.app.Dialog dialog, int which) {
        ((android.app.AlertDialog) dialog).getButton(which).performClick();
        idle();
    }

    /** Waits for the activity to start another one, and returns that intent. */
    public static Intent awaitStarted(Activity activity) {
        Intent[] started = new Intent[1];
        await(() -> (started[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return started[0];
    }

    /** Clicks the common toolbar's back arrow. */
    public static void clickBack(Activity activity) {
        android.support.v7.widget.Toolbar toolbar = activity.findViewById(R.id.toolbar_common_tools);
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof android.widget.ImageButton) toolbar.getChildAt(i).performClick();
        }
    }

    /** Stores a seeded user as signing in would. */
    public static void signIn(int id, int type) {
        Global.getmIniUser(RuntimeEnvironment.getApplication()).edit()
                .putInt("Id", id).putString("Token", "token" + id).putString("Name", "用户" + id)
                .putInt("Type", type).putInt("download_permit", 1).commit();
    }
}
