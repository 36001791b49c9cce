/*
 * Drives the app's launch path under Robolectric: the first-run consent dialog of
 * SimpleWelcomeActivity, the rules screen reached from a link in that dialog, a consented relaunch
 * that goes straight to MainActivity, and MainActivity's course list. Tests read their results
 * from the preferences that Global.getmIniApp returns, from started intents and from fragment
 * arguments. The course test relies on the two courses that BackendServer seeds, and it edits that
 * server's static list.
 */
package com.example.lwyread;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.ListView;
import android.widget.TextView;

import backend.BackendServer;

import cn.jpush.android.api.JPushInterface;

import com.example.lwyread.activity.MainActivity;
import com.example.lwyread.activity.PrivateRulesActivity;
import com.example.lwyread.activity.SimpleWelcomeActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

public class LaunchTest extends AppTestBase {

    private SimpleWelcomeActivity launch() {
        return Robolectric.buildActivity(SimpleWelcomeActivity.class).setup().get();
    }

    @Test
    public void firstLaunchStoresDeviceIdAndDeclineStoresNoConsent() {
        SimpleWelcomeActivity welcome = launch();
        SharedPreferences ini = Global.getmIniApp(welcome);
        assertFalse(ini.getBoolean("FirstTime", true));
        assertEquals(32, ini.getString("DeviceId", "").length());

        // Declining must finish the screen without writing consent. UserPermit, read with a
        // default of false, stays false, so it is either absent or false.
        press(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_NEGATIVE);
        assertTrue(welcome.isFinishing());
        assertFalse(ini.getBoolean("UserPermit", false));
    }

    @Test
    public void agreeingStoresConsentStartsPushAndOpensMain() {
        SimpleWelcomeActivity welcome = launch();
        press(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);

        assertTrue(Global.getmIniApp(welcome).getBoolean("UserPermit", false));
        assertTrue(JPushInterface.initialized);
        assertEquals(MainActivity.class.getName(), awaitStarted(welcome).getComponent().getClassName());
    }

    @Test
    public void laterLaunchWithConsentOpensMainWithoutDialog() {
        // These preferences are written through a plain Activity's context before
        // SimpleWelcomeActivity is built, so its launch already sees FirstTime false and
        // UserPermit true. The "kept" DeviceId then shows that a later launch leaves an existing
        // id alone.
        Global.getmIniApp(Robolectric.setupActivity(android.app.Activity.class)).edit()
                .putBoolean("FirstTime", false).putBoolean("UserPermit", true).putString("DeviceId", "kept").commit();
        SimpleWelcomeActivity welcome = launch();

        // Null is possible here because Robolectric resets shadow state between tests, so no
        // dialog from an earlier test remains.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals(MainActivity.class.getName(), awaitStarted(welcome).getComponent().getClassName());
        assertEquals("kept", Global.getmIniApp(welcome).getString("DeviceId", null));
    }

    @Test
    public void agreementLinkOpensRulesScreenWhoseBackArrowFinishes() {
        SimpleWelcomeActivity welcome = launch();
        TextView text = (TextView) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView();
        ClickableSpan[] links = ((Spanned) text.getText()).getSpans(0, text.length(), ClickableSpan.class);
        // links[1] is the second clickable span in the dialog text. The test expects it to open
        // privateSet02, so reordering the links in that text breaks this index.
        links[1].onClick(text);

        Intent intent = shadowOf(welcome).getNextStartedActivity();
        assertEquals(welcome.getString(R.string.privateSet02), intent.getStringExtra("title"));
        PrivateRulesActivity rules = Robolectric.buildActivity(PrivateRulesActivity.class, intent).setup().get();
        assertEquals(welcome.getString(R.string.privateSet02),
                ((TextView) rules.findViewById(R.id.tv_common_title)).getText().toString());
        assertTrue(shadowOf((android.webkit.WebView) rules.findViewById(R.id.wv_content)).getLastLoadedUrl()
                .endsWith("share/permitPrivte"));
        clickBack(rules);
        assertTrue(rules.isFinishing());
    }

    @Test
    public void courseListShowsCoursesOpensMenuAndReloadsOnBroadcast() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ListView list = (ListView) main.findViewById(android.R.id.list);
        // The list fills after the activity is built, so the count is awaited. 2 is the number of
        // courses that the server seeds.
        await(() -> list.getCount() == 2);

        // Position 1 is the second seeded course, de01, which is not free and costs 30. The server
        // marks it 未激活 because a course that is not free is active only for a user whose owned set
        // holds its id.
        shadowOf(list).performItemClick(1);
        idle();
        Bundle args = main.getSupportFragmentManager().findFragmentByTag("menuOption").getArguments();
        assertEquals(2, args.getInt("id"));
        assertFalse(args.getBoolean("free"));
        assertEquals("de01", args.getString("cid"));
        assertEquals("德语进阶", args.getString("name"));
        assertEquals("DE-ADV-01", args.getString("cidStr"));
        assertEquals("未激活", args.getString("status"));
        assertEquals(30, args.getInt("price"));

        // Removing the first course from the server's static list and then sending the courselist
        // broadcast should make MainActivity load the list again, so the count drops from 2 to 1.
        BackendServer.courses.remove(0);
        main.sendBroadcast(new Intent("com.example.lwyread.minlanguage.courselist"));
        await(() -> list.getCount() == 1);
    }
}
