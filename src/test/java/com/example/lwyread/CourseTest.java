/*
 * Exercises the course list's action sheet against the stub backend: opening, offline use,
 * details, purchase, activation and cancel. tap builds a fresh MainActivity, waits for the two
 * listed courses, clicks one, then clicks a row of the MenuOption sheet. The tests read the
 * resulting toast, alert or started intent, and some build the started course screen. Course 0
 * opens free, while course 1 needs a signed-in user who has bought it. Storage permission is
 * granted or refused per test.
 */
package com.example.lwyread;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v4.app.FragmentManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import backend.BackendServer;

import com.example.lwyread.activity.CourseMenuActivity;
import com.example.lwyread.activity.LearningActivity;
import com.example.lwyread.activity.MainActivity;
import com.example.lwyread.fragment.MenuOption;
import com.example.lwyread.util.SysConfig;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class CourseTest extends AppTestBase {
    /**
     * Replaced on each tap, so after a tap it is the activity whose started intents the test
     * reads.
     */
    private MainActivity main;

    /** Taps course `course` of the list, then row `row` of its action sheet. */
    private MenuOption tap(int course, int row) {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ListView list = (ListView) main.findViewById(android.R.id.list);
        // Both courses must be listed before the click; an earlier click would hit an empty list.
        await(() -> list.getCount() == 2);
        shadowOf(list).performItemClick(course);
        idle();
        MenuOption menu = (MenuOption) main.getSupportFragmentManager().findFragmentByTag("menuOption");
        long checked = System.currentTimeMillis() + 300;  // the sheet's access check has come back by then
        await(() -> System.currentTimeMillis() > checked);
        // The sheet is an AlertDialog whose view is a ListView, and row is one of the MenuOption
        // ITEM constants.
        shadowOf((ListView) shadowOf((AlertDialog) menu.getDialog()).getView()).performItemClick(row);
        idle();
        return menu;
    }

    private static void grantStorage() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @Test
    public void openingAPaidCourseNeedsAUserAndAPurchase() {
        // Storage is granted first, so opening reaches the sign-in and purchase checks instead of
        // the permission request.
        grantStorage();
        tap(1, MenuOption.ITEM_OPEN);
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());

        signIn(1, 0);
        tap(1, MenuOption.ITEM_OPEN);
        assertEquals("请先购买课件！", ShadowToast.getTextOfLatestToast());
        // Neither refusal starts an activity.
        assertEquals(null, shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void openingAFreeCourseStartsLearning() {
        grantStorage();
        tap(0, MenuOption.ITEM_OPEN);
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(LearningActivity.class.getName(), intent.getComponent().getClassName());

        LearningActivity learning = Robolectric.buildActivity(LearningActivity.class, intent).setup().get();
        assertEquals("法语入门", ((TextView) learning.findViewById(R.id.tv_common_title)).getText().toString());
        assertEquals("FR-BASIC-01", ((TextView) learning.findViewById(R.id.tv_text)).getText().toString());
    }

    @Test
    public void refusedStoragePermissionIsStoredAndToldAgain() {
        // Without granted storage, opening first shows an alert whose positive button requests the
        // permission.
        MenuOption menu = tap(0, MenuOption.ITEM_OPEN);
        press(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, shadowOf(main).getLastRequestedPermission().requestedPermissions[0]);

        // The permission result is delivered by hand. A denial is remembered in the app
        // preferences as UserStoragePermit true.
        menu.onRequestPermissionsResult(MenuOption.REQUEST_PERMISSION_WRITE,
                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[]{PackageManager.PERMISSION_DENIED});
        assertTrue(Global.getmIniApp(main).getBoolean("UserStoragePermit", false));
        // Reset so the next assertion sees only the toast from this open.
        ShadowToast.reset();
        // With the refusal remembered, a later open only toasts and requests nothing.
        tap(0, MenuOption.ITEM_OPEN);
        assertEquals("存储权限已拒绝，如要正常使用课件功能，请在设置里面授予权限。", ShadowToast.getTextOfLatestToast());

        grantStorage();
        // Once storage is granted, the remembered refusal no longer blocks opening.
        tap(0, MenuOption.ITEM_OPEN);
        assertEquals(LearningActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void offlineModeNeedsAnActivatedCourse() {
        grantStorage();
        signIn(1, 0);
        // clistMode is static, so finally sets it back to keep other tests in online mode.
        SysConfig.clistMode = 1;
        try {
            tap(1, MenuOption.ITEM_OPEN);
            // In offline mode the unbought course gets an alert rather than a toast.
            assertEquals("先购买课件,才能离线使用。", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        } finally {
            SysConfig.clistMode = 0;
        }
    }

    private CourseMenuActivity courseScreen(int row) {
        tap(1, row);
        Intent intent = shadowOf(main).getNextStartedActivity();
        return Robolectric.buildActivity(CourseMenuActivity.class, intent).setup().get();
    }

    @Test
    public void detailsShowTheCourseFromTheServer() {
        CourseMenuActivity details = courseScreen(MenuOption.ITEM_DETAIL);
        TextView text = (TextView) details.findViewById(R.id.tv_text);
        // The details text fills in only after the server's reply.
        await(() -> text.getText().toString().contains("德语语法与阅读"));
    }

    @Test
    public void buyingAnswersUnpaidAndTheCourseStaysLocked() {
        grantStorage();
        signIn(1, 0);
        CourseMenuActivity buy = courseScreen(MenuOption.ITEM_PURCHASE);
        TextView text = (TextView) buy.findViewById(R.id.tv_text);
        assertTrue(text.getText().toString().contains("价格：30"));
        buy.findViewById(R.id.btn_action).performClick();
        // The unpaid result is in the text right after the click, with nothing awaited.
        assertTrue(text.getText().toString().contains("支付未成功"));

        tap(1, MenuOption.ITEM_OPEN);
        // After the failed payment the course is still locked.
        assertEquals("请先购买课件！", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void activationCodeIsPastedAndRefusedByTheServer() throws Exception {
        signIn(1, 0);
        CourseMenuActivity active = courseScreen(MenuOption.ITEM_ACTIVE);
        assertEquals("德语进阶", ((TextView) active.findViewById(R.id.tv_active_name)).getText().toString());

        active.findViewById(R.id.btn_active_submit).performClick();
        // An empty code is refused locally, before any request.
        assertEquals("请输入激活码~", ShadowToast.getTextOfLatestToast());

        ((ClipboardManager) active.getSystemService(Context.CLIPBOARD_SERVICE))
                .setPrimaryClip(ClipData.newPlainText("code", "ABCD-1234"));
        idle();
        active.findViewById(R.id.btn_active_paste).performClick();
        assertEquals("ABCD-1234", ((EditText) active.findViewById(R.id.edtTxt_active_code)).getText().toString());
        idle();
        active.findViewById(R.id.btn_active_submit).performClick();
        await(() -> "激活码无效".equals(ShadowToast.getTextOfLatestToast()));
        // A refused code leaves the activation screen open.
        assertFalse(active.isFinishing());

        // With the backend stopped the request fails, and a 网络错误 alert appears and stays showing.
        BackendServer.stop();
        idle();
        active.findViewById(R.id.btn_active_submit).performClick();
        await(() -> "网络错误".equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());

        BackendServer.start();
        active.findViewById(R.id.btn_active_submit).performClick();
        FragmentManager fragments = active.getSupportFragmentManager();
        // The content fragment is removed while the request is in flight, yet the test still
        // expects the reply's toast.
        fragments.beginTransaction().remove(fragments.findFragmentById(R.id.fl_content)).commitNow();
        // Reset so the awaited toast must come from this last submit.
        ShadowToast.reset();
        await(() -> "激活码无效".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void cancelClosesTheSheet() {
        MenuOption menu = tap(1, MenuOption.ITEM_CANCEL);
        // Cancel leaves the sheet either without a dialog or with one that is no longer showing.
        assertFalse(menu.getDialog() != null && menu.getDialog().isShowing());
    }
}
