/*
 * Drives sign-in, the profile and the account dialogs against the stub backend. It checks what
 * they store in the user preferences, what they toast and how they finish. Helpers sign in through
 * the login form, open the profile with known stored fields, and fill and confirm an edit dialog
 * found by its fragment tag. await idles the main looper so the HttpThread replies get handled.
 * The seeded user 1 signs in with 13800000001 and 123456.
 */
package com.example.lwyread;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.EditText;
import android.widget.TextView;

import backend.BackendServer;

import cn.jpush.android.api.JPushInterface;

import com.example.lwyread.activity.LoginActivity;
import com.example.lwyread.activity.PersonalActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class AccountTest extends AppTestBase {

    private LoginActivity signInWith(String phone, String password) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.et_login_phone)).setText(phone);
        ((EditText) login.findViewById(R.id.et_login_password)).setText(password);
        // Empty fields are refused at once with a toast. Otherwise the click only starts a request
        // whose reply the caller must await.
        login.findViewById(R.id.btn_login).performClick();
        return login;
    }

    private static SharedPreferences user() {
        return Global.getmIniUser(RuntimeEnvironment.getApplication());
    }

    @Test
    public void signInStoresUserAndReturnsName() {
        LoginActivity login = signInWith("13800000001", "123456");
        // The login screen finishes only once the reply has been handled, so awaiting it ensures
        // the preferences are written.
        await(login::isFinishing);

        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        assertEquals("张三", shadowOf(login).getResultIntent().getStringExtra("name"));
        // Id, Token, Address and download_permit come from the server's reply for user 1, not from
        // the form.
        assertEquals(1, user().getInt("Id", -1));
        assertEquals("token1", user().getString("Token", null));
        assertEquals("海淀区学院路1号", user().getString("Address", null));
        assertEquals(1, user().getInt("download_permit", 0));
    }

    @Test
    public void signInRefusesEmptyFieldsAndWrongPassword() {
        LoginActivity login = signInWith("13800000001", "");
        assertEquals("请输入手机号和密码", ShadowToast.getTextOfLatestToast());

        login = signInWith("13800000001", "wrong");
        // A wrong password is known only after the backend replies, unlike the empty-field toast
        // above, so this toast is awaited.
        await(() -> "手机号或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(login.isFinishing());
        // A refused sign-in stores nothing, so Id still reads the -1 default.
        assertEquals(-1, user().getInt("Id", -1));
    }

    private PersonalActivity profile() {
        // signIn stores user 1 with token1, so the profile's request is accepted. The stored sex,
        // address and phone let tests tell stored values from server values.
        signIn(1, 0);
        user().edit().putString("Sex", "1").putString("Address", "旧地址").putString("phone", "13800000001").commit();
        return Robolectric.buildActivity(PersonalActivity.class).setup().get();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void profileShowsStoredFieldsThenServerFields() {
        PersonalActivity personal = profile();
        assertEquals("用户1", text(personal, R.id.tv_personal_name));
        // The stored Sex "1" shows as 男.
        assertEquals("男", text(personal, R.id.tv_personal_sex));

        // The belonging address arrives only with the reply, and by then the current address shows
        // the server's value instead of the stored 旧地址.
        await(() -> text(personal, R.id.tv_personal_belongAddress).equals("北京"));
        assertEquals("海淀区学院路1号", text(personal, R.id.tv_personal_curAddress));
    }

    @Test
    public void profileClosesForAWrongToken() {
        signIn(1, 0);
        // The backend rejects an unknown token, and the profile finishes with result code -1,
        // which is Activity.RESULT_OK.
        user().edit().putString("Token", "stale").commit();
        PersonalActivity personal = Robolectric.buildActivity(PersonalActivity.class).setup().get();
        await(personal::isFinishing);
        assertEquals(-1, shadowOf(personal).getResultCode());
    }

    private Dialog edit(PersonalActivity personal, int row, String tag, String... values) {
        personal.findViewById(row).performClick();
        idle();
        // The dialog fragment exists only after idle has run the transaction that the row click
        // started.
        Dialog dialog = ((android.support.v4.app.DialogFragment) personal.getSupportFragmentManager().findFragmentByTag(tag)).getDialog();
        android.view.ViewGroup fields = (android.view.ViewGroup) shadowOf((android.app.AlertDialog) dialog).getView();
        // The dialog view's children are the EditTexts in field order, so values[i] fills field i.
        for (int i = 0; i < values.length; i++) ((EditText) fields.getChildAt(i)).setText(values[i]);
        press(dialog, DialogInterface.BUTTON_POSITIVE);
        return dialog;
    }

    @Test
    public void editDialogsSendAndStoreTheirFields() {
        PersonalActivity personal = profile();
        // An empty value is refused before any request, and the dialog stays open because the
        // positive button no longer dismisses it.
        Dialog address = edit(personal, R.id.tv_personal_curAddress, "modifyAddress", "");
        assertEquals("请输入地址", ShadowToast.getTextOfLatestToast());
        assertTrue(address.isShowing());

        edit(personal, R.id.tv_personal_curAddress, "modifyAddress", "新地址");
        await(() -> "新地址".equals(user().getString("Address", null)));
        // Checks the backend's own record as well, so the change was sent and not only stored
        // locally.
        assertEquals("新地址", BackendServer.users.get(0).address);

        edit(personal, R.id.tv_personal_phone, "modifyPhone", "13900000009");
        await(() -> "13900000009".equals(user().getString("phone", null)));

        // The password dialog takes the old and the new password. A wrong old one shows the
        // server's error as a toast.
        edit(personal, R.id.tv_personal_password, "modifyPWD", "bad", "abcdef");
        await(() -> "原密码错误".equals(ShadowToast.getTextOfLatestToast()));
        edit(personal, R.id.tv_personal_password, "modifyPWD", "123456", "abcdef");
        await(() -> "修改成功".equals(ShadowToast.getTextOfLatestToast()));
        // Signing in with the new phone and new password shows that both changes reached the
        // backend.
        await(signInWith("13900000009", "abcdef")::isFinishing);
    }

    @Test
    public void signOutClearsUserAndTellsTheCourseList() {
        PersonalActivity personal = profile();
        personal.findViewById(R.id.btn_personal_logout).performClick();
        // Sign-out asks for confirmation first, and pressing that alert's positive button performs
        // it.
        press(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);

        assertNull(user().getString("Token", null));
        assertEquals("10000001", JPushInterface.alias);
        assertEquals("com.example.lwyread.minlanguage.courselist",
                shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0).getAction());
        assertEquals(-1, shadowOf(personal).getResultCode());
        assertTrue(personal.isFinishing());
    }

    @Test
    public void deletingTheAccountRemovesItOnTheServer() {
        PersonalActivity personal = profile();
        // With a stale token the deletion is refused: the token is kept and the screen stays open.
        user().edit().putString("Token", "stale").commit();
        personal.findViewById(R.id.tv_user_delete).performClick();
        press(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
        await(() -> "用户不存在或登录已失效".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("stale", user().getString("Token", null));
        assertFalse(personal.isFinishing());

        user().edit().putString("Token", "token1").commit();
        personal.findViewById(R.id.tv_user_delete).performClick();
        press(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
        await(() -> "注销成功".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(personal.isFinishing());

        // After deletion, the same credentials no longer sign in.
        signInWith("13800000001", "123456");
        await(() -> "手机号或密码错误".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void agreementLinkOpensRulesScreen() {
        PersonalActivity personal = profile();
        TextView text = (TextView) personal.findViewById(R.id.tv_perimit_user2);
        ((Spanned) text.getText()).getSpans(0, text.length(), ClickableSpan.class)[0].onClick(text);
        assertEquals(personal.getString(R.string.privateSet01),
                shadowOf(personal).getNextStartedActivity().getStringExtra("title"));
    }
}
