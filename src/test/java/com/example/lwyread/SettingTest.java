/*
 * Exercises MainActivity's settings tab and the screens its rows open, against BackendServer's
 * seeded users, messages, words and documents. openSettings builds a fresh MainActivity on tab 1
 * and keeps the view of its "setting" fragment, which tap then clicks. tap returns the intent that
 * the click started, start checks that intent's target before building the screen, and listed
 * reads a row from that screen's list. Tests that need a user call signIn before openSettings.
 * Some tests call openSettings twice, which replaces both main and settings. Row and toast texts
 * are compared literally.
 */
package com.example.lwyread;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.provider.Settings;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import backend.BackendServer;

import com.example.lwyread.activity.AboutActivity;
import com.example.lwyread.activity.DownloadActivity;
import com.example.lwyread.activity.FavoriteActivity;
import com.example.lwyread.activity.FeedbackActivity;
import com.example.lwyread.activity.HotActivity;
import com.example.lwyread.activity.LoginActivity;
import com.example.lwyread.activity.MainActivity;
import com.example.lwyread.activity.PermitSetting;
import com.example.lwyread.activity.PersonalActivity;
import com.example.lwyread.activity.PrivateRulesActivity;
import com.example.lwyread.activity.PushMessageListActivity;
import com.example.lwyread.activity.UntranslatedActivity;
import com.example.lwyread.activity.UpDocActivity;
import com.example.lwyread.db.DBHelper;
import com.example.lwyread.util.SysConfig;
import com.example.lwyread.util.badgeview.QBadgeView;

import java.io.File;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

public class SettingTest extends AppTestBase {
    /**
     * tap reads started intents from this activity, so it must be the activity whose fragment view
     * is held in settings.
     */
    private MainActivity main;
    private View settings;

    /** Opens MainActivity's settings tab with no update waiting, and past the guide unless firstUse. */
    private void openSettings(boolean firstUse) {
        // Storing FirstUsedApp as 1 skips the guide dialog. The key is left unset when firstUse is
        // true, so that firstUseOffersTheGuideOnce sees the dialog.
        if (!firstUse) Global.getmIniApp(RuntimeEnvironment.getApplication()).edit().putInt("FirstUsedApp", 1).commit();
        // A server version of 1.0 means no update dialog gets in the way.
        // newVersionDialogOpensTheDownloadPage skips this method, so it keeps the seeded 1.1 and
        // expects the dialog.
        BackendServer.latestVersion = "1.0";
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.mTabHost.setCurrentTab(1);
        idle();
        // findFragmentByTag gives null if the fragment is not yet added, and getView would then
        // throw NullPointerException. That is why this lookup comes after the tab switch and
        // idle().
        settings = main.getSupportFragmentManager().findFragmentByTag("setting").getView();
    }

    /** Taps a row and returns the screen that it starts, or null. */
    private Intent tap(int row) {
        settings.findViewById(row).performClick();
        idle();
        // getNextStartedActivity removes the intent it returns, so each call consumes one started
        // screen. Null means the click started nothing, as rowsThatNeedAUserSaySo expects.
        return shadowOf(main).getNextStartedActivity();
    }

    private static <T extends Activity> T start(Class<T> type, Intent intent) {
        // A failure here names the wrong target screen before Robolectric tries to build it.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static String listed(Activity activity, int position) {
        ListView list = (ListView) activity.findViewById(R.id.lv_content);
        // Lists may fill after the screen is built, so this waits until position exists. Position
        // 0 needs at least one item.
        await(() -> list.getCount() > position);
        // The compared text is the toString of the adapter's item, so the expected strings depend
        // on how each screen formats its items.
        return list.getItemAtPosition(position).toString();
    }

    @Test
    public void newVersionDialogOpensTheDownloadPage() {
        Global.getmIniApp(RuntimeEnvironment.getApplication()).edit().putInt("FirstUsedApp", 1).commit();
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.mTabHost.setCurrentTab(1);
        // The update dialog may appear only after the version reply, hence the wait rather than an
        // immediate check.
        await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals("App有新版本更新。", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        press(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
        // Under Robolectric no activity resolves the download intent, so this toast from the app
        // shows that the positive button was handled.
        assertEquals("no match activity to start!", ShadowToast.getTextOfLatestToast());

        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.mTabHost.setCurrentTab(1);
        FragmentManager fragments = main.getSupportFragmentManager();
        // Pending transactions run first so that the "setting" fragment can be found; remove(null)
        // would throw.
        fragments.executePendingTransactions();
        fragments.beginTransaction().remove(fragments.findFragmentByTag("setting")).commitNow();
        // The log is cleared first, so entries from the first activity cannot end the wait; only
        // entries written after the fragment is removed count.
        ShadowLog.clear();
        await(() -> !ShadowLog.getLogsForTag("SettingFragment").isEmpty());
    }

    @Test
    public void firstUseOffersTheGuideOnce() {
        openSettings(true);
        assertEquals("查看App功能介绍？", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        press(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
        assertTrue(start(HotActivity.class, shadowOf(main).getNextStartedActivity()) != null);
        // Accepting the guide stores FirstUsedApp as 1, which is the same value that openSettings
        // uses to skip the guide.
        assertEquals(1, Global.getmIniApp(main).getInt("FirstUsedApp", -1));
    }

    @Test
    public void unreadMessagesShowOnTheBadgeUntilListed() {
        // User 1 has two seeded messages, neither marked read, so the badge must read 2. User 2's
        // message is not counted.
        signIn(1, 0);
        openSettings(false);
        ViewGroup row = (ViewGroup) settings.findViewById(R.id.rltLyt_setting_message);
        // The badge is expected as the row's last child, and it is awaited because it may be added
        // after the tab opens.
        await(() -> row.getChildAt(row.getChildCount() - 1) instanceof QBadgeView);
        QBadgeView badge = (QBadgeView) row.getChildAt(row.getChildCount() - 1);
        await(() -> "2".equals(badge.getText().toString()) && badge.getVisibility() == View.VISIBLE);

        PushMessageListActivity messages = start(PushMessageListActivity.class, tap(R.id.rltLyt_setting_message));
        // Each item shows the title, a newline and then the content. Listing the messages marks
        // user 1's messages read on the server, so switching away from tab 1 and back should show
        // a count of 0 and hide the badge.
        assertEquals("欢迎\n欢迎使用小语种阅读", listed(messages, 0));
        main.mTabHost.setCurrentTab(0);
        main.mTabHost.setCurrentTab(1);
        await(() -> badge.getVisibility() == View.GONE);
    }

    @Test
    public void downloadRowFollowsThePermitAndListsDownloads() throws Exception {
        // User 2 is seeded with download_permit 0, so the download row should be hidden. User 1
        // has 1, so for user 1 the row should show.
        signIn(2, 1);
        openSettings(false);
        await(() -> settings.findViewById(R.id.rltLyt_setting_download).getVisibility() == View.GONE);

        signIn(1, 0);
        openSettings(false);
        await(() -> settings.findViewById(R.id.rltLyt_setting_download).getVisibility() == View.VISIBLE);
        assertEquals("", ((TextView) settings.findViewById(R.id.tv_setting_download_hinting)).getText().toString());
        // DownloadActivity is expected to list a folder named after a course under
        // SysConfig.Home/Downloads.
        assertTrue(new File(SysConfig.Home + "/Downloads/fr01").mkdirs());
        DownloadActivity downloads = start(DownloadActivity.class, tap(R.id.rltLyt_setting_download));
        assertEquals("fr01", listed(downloads, 0));
    }

    @Test
    public void rowsThatNeedAUserSaySo() {
        openSettings(false);
        for (int row : new int[]{R.id.rltLyt_setting_download, R.id.rltLyt_setting_favorite, R.id.rltLyt_setting_feedback}) {
            // The reset makes each check see only the toast from that row's tap, not the previous
            // row's.
            ShadowToast.reset();
            // This test calls no signIn, so each of the three rows must start nothing and ask for
            // login instead.
            assertNull(tap(row));
            assertEquals("您还未登录,请您先登录", ShadowToast.getTextOfLatestToast());
        }
    }

    @Test
    public void favouritesFollowTheUserType() {
        signIn(1, 0);
        openSettings(false);
        assertEquals("我的单词本", ((TextView) settings.findViewById(R.id.tv_setting_favorite)).getText().toString());
        // For user 1, the first word row is the word and its meaning joined by two spaces, taken
        // from the seeded bonjour entry.
        assertEquals("bonjour  你好", listed(start(FavoriteActivity.class, tap(R.id.rltLyt_setting_favorite)), 0));

        signIn(2, 1);
        openSettings(false);
        assertEquals("未翻译列表", ((TextView) settings.findViewById(R.id.tv_setting_favorite)).getText().toString());
        // For user 2, the same row opens the untranslated documents. The seeded 合同.docx with days
        // 3 appears as the name, two spaces, then 3天.
        assertEquals("合同.docx  3天", listed(start(UntranslatedActivity.class, tap(R.id.rltLyt_setting_favorite)), 0));
    }

    @Test
    public void feedbackIsSentToTheServer() {
        signIn(1, 0);
        openSettings(false);
        FeedbackActivity feedback = start(FeedbackActivity.class, tap(R.id.rltLyt_setting_feedback));
        feedback.findViewById(R.id.btn_feedback_send).performClick();
        // Sending with an empty text gives this toast and leaves the screen open.
        assertEquals("请输入反馈内容", ShadowToast.getTextOfLatestToast());

        ((EditText) feedback.findViewById(R.id.et_feedback)).setText("很好用");
        feedback.findViewById(R.id.btn_feedback_send).performClick();
        await(feedback::isFinishing);
        // Seeding the server clears its feedback list, so the text sent here is its first entry.
        assertEquals("很好用", BackendServer.feedback.get(0));
    }

    @Test
    public void cleanClearsHistoryAndDownloadRecords() {
        openSettings(false);
        // One row goes into each of history and dlinfo, so that emptying the tables can be told
        // apart from tables that were already empty.
        DBHelper helper = Global.getDbHelper(main);
        ContentValues word = new ContentValues();
        word.put("word", "bonjour");
        helper.getWritableDatabase().insert("history", null, word);
        ContentValues record = new ContentValues();
        record.put("cid", "fr01");
        helper.getWritableDatabase().insert("dlinfo", null, record);

        tap(R.id.rltLyt_setting_clean);
        assertEquals("清除历史记录?", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        press(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
        // queryNumEntries counts rows, so confirming the dialog must delete every row in both
        // tables.
        assertEquals(0, DatabaseUtils.queryNumEntries(helper.getReadableDatabase(), "history"));
        assertEquals(0, DatabaseUtils.queryNumEntries(helper.getReadableDatabase(), "dlinfo"));
        assertEquals("清除完成!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void shareHandsTheLinkToTheChooser() {
        openSettings(false);
        Intent chooser = tap(R.id.rltLyt_setting_share);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser carries the real send intent in EXTRA_INTENT. Its text is the share message
        // and the URL, joined by one newline.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(main.getString(R.string.shareContent) + "\n" + main.getString(R.string.shareUrl),
                send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void infoRowsOpenTheirScreens() {
        openSettings(false);
        AboutActivity about = start(AboutActivity.class, tap(R.id.rltLyt_setting_about));
        assertTrue(((TextView) about.findViewById(R.id.tv_text)).getText().toString().endsWith("版本：1.0"));
        // This row is checked only through the link extra of the intent it starts; its screen is
        // not built.
        assertTrue(tap(R.id.rltLyt_setting_activity).getStringExtra("link").endsWith("ad/meAd"));
        assertEquals(main.getString(R.string.privateSet04), start(PrivateRulesActivity.class,
                tap(R.id.private_area_04)).getIntent().getStringExtra("title"));
        assertEquals(UpDocActivity.class.getName(), tap(R.id.rltLyt_doc_trans).getComponent().getClassName());

        // Storing UserStoragePermit as true and then finding the key gone shows that opening
        // PermitSetting drops the stored flag and reports the permission as not granted.
        Global.getmIniApp(main).edit().putBoolean("UserStoragePermit", true).commit();
        PermitSetting permit = start(PermitSetting.class, tap(R.id.private_area_05));
        assertTrue(!Global.getmIniApp(main).contains("UserStoragePermit"));
        assertEquals("存储权限：未授权", ((TextView) permit.findViewById(R.id.tv_text)).getText().toString());
        permit.findViewById(R.id.btn_action).performClick();
        // The button should lead to the system's app-details page for this app.
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(permit).getNextStartedActivity().getAction());
    }

    @Test
    public void signInRowFollowsLoginAndLogoutResults() {
        openSettings(false);
        TextView name = (TextView) settings.findViewById(R.id.tv_setting_nameOrLogin);
        Intent login = tap(R.id.rltLyt_setting_login);
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        // Robolectric delivers this result to main as if LoginActivity had returned it, and a
        // RESULT_OK carrying a name should put that name on the row.
        shadowOf(main).receiveResult(login, Activity.RESULT_OK, new Intent().putExtra("name", "张三"));
        assertEquals("张三", name.getText().toString());

        Intent personal = tap(R.id.rltLyt_setting_login);
        assertEquals(PersonalActivity.class.getName(), personal.getComponent().getClassName());
        // -1 is the value of Activity.RESULT_OK, so this is a successful result with no data. Once
        // the name row led to PersonalActivity, such a result should reset the row to the
        // clickToLogin text.
        shadowOf(main).receiveResult(personal, -1, null);
        assertEquals(main.getString(R.string.clickToLogin), name.getText().toString());
    }
}
