/*
 * Finds the launcher activity through the package manager's launch intent, so the test follows
 * whatever the manifest declares. It presses the consent dialog's positive button and waits for
 * the welcome screen to start another activity. It then builds MainActivity with that intent,
 * waits for the list to fill from the backend, and prints every visible text.
 */
package com.example.lwyread;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.example.lwyread.activity.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * Starts the app as Android would from its launcher, against the stub backend: agrees to the
 * consent dialog, follows the app to MainActivity and prints the texts that it shows.
 */
public class AppStart extends AppTestBase {

    @Test
    public void start() throws Exception {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        // The launch intent names the class only as a string, so it is loaded and narrowed to
        // Activity before it can be built.
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity welcome = Robolectric.buildActivity(launcher, launch).setup().get();
        System.out.println("Started " + launcher.getSimpleName());

        press(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);

        MainActivity main = Robolectric.buildActivity(MainActivity.class, awaitStarted(welcome)).setup().get();
        View list = main.findViewById(android.R.id.list);
        await(() -> ((AdapterView<?>) list).getCount() > 0);
        System.out.println("MainActivity shows:");
        print(main.getWindow().getDecorView());
    }

    private static void print(View view) {
        // Hidden views and everything inside them are skipped. A TextView with text prints that
        // text, and an AdapterView prints each item's toString rather than its row views. Other
        // groups recurse into their children.
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        } else if (view instanceof AdapterView) {
            AdapterView<?> items = (AdapterView<?>) view;
            for (int i = 0; i < items.getCount(); i++) System.out.println("  - " + items.getItemAtPosition(i));
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) print(((ViewGroup) view).getChildAt(i));
        }
    }
}
