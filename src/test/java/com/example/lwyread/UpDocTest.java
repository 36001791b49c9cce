/*
 * Covers UpDocActivity, where a signed-in user sends a document, a picture or a text for
 * translation. The type buttons switch which input section is visible, a picked file comes back as
 * the result of a GET_CONTENT intent, and the translate button uploads to BackendServer. open
 * signs in the given user id and builds a fresh activity into upDoc, which click and pick then act
 * on. Uploads are read at docs index 1, because the server seeds one document at index 0.
 */
package com.example.lwyread;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.util.Base64;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import backend.BackendServer;

import com.example.lwyread.activity.UpDocActivity;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class UpDocTest extends AppTestBase {
    private UpDocActivity upDoc;

    private void click(int id) {
        upDoc.findViewById(id).performClick();
        idle();
    }

    /** Answers the picker that the activity started with the file. */
    private void pick(File file) {
        Intent picker = shadowOf(upDoc).getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, picker.getAction());
        // The file is answered as a file Uri with RESULT_OK, the way a picker app would answer.
        shadowOf(upDoc).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
    }

    private UpDocActivity open(int user) {
        signIn(user, 1);
        return upDoc = Robolectric.buildActivity(UpDocActivity.class).setup().get();
    }

    @Test
    public void typeButtonsShowTheirPart() {
        open(2);
        click(R.id.bt_type_img);
        assertEquals(View.VISIBLE, upDoc.findViewById(R.id.ll_img).getVisibility());
        assertEquals(View.GONE, upDoc.findViewById(R.id.ll_doc).getVisibility());
        click(R.id.bt_type_text);
        assertEquals(View.VISIBLE, upDoc.findViewById(R.id.ll_text).getVisibility());
        assertEquals(View.GONE, upDoc.findViewById(R.id.ll_img).getVisibility());
    }

    @Test
    public void pickedDocumentIsShownRemovedAndSent() throws Exception {
        open(2);
        // A temporary file holding Bonjour in UTF-8 gives a known body to compare after Base64
        // decoding.
        File doc = File.createTempFile("letter", ".txt");
        Files.write(doc.toPath(), "Bonjour".getBytes("UTF-8"));
        click(R.id.bt_type_doc);
        pick(doc);
        TextView name = (TextView) upDoc.findViewById(R.id.tv_fname);
        assertEquals(doc.getName(), name.getText().toString());
        click(R.id.iv_remove);
        assertEquals("", name.getText().toString());

        ((EditText) upDoc.findViewById(R.id.et_phone)).setText("13800000002");
        click(R.id.btn_trans);
        // After the remove button, a phone number alone is refused; the toast asks for content as
        // well.
        assertEquals("请选择或输入要翻译的内容，并填写联系电话", ShadowToast.getTextOfLatestToast());

        click(R.id.bt_type_doc);
        pick(doc);
        click(R.id.btn_trans);
        await(upDoc::isFinishing);
        // The upload carries the file body Base64-encoded, the file's own name, and days set to 1.
        BackendServer.Item sent = BackendServer.docs.get(1);
        assertEquals(2, sent.uid);
        assertEquals(doc.getName(), sent.fields.get("name"));
        assertEquals("Bonjour", new String(Base64.decode((String) sent.fields.get("content"), Base64.DEFAULT), "UTF-8"));
        assertEquals(1, sent.fields.get("days"));
    }

    @Test
    public void pickedPictureIsShown() throws Exception {
        open(2);
        click(R.id.bt_type_img);
        click(R.id.iv_pick_img);
        File png = File.createTempFile("photo", ".png");
        // This path is relative to the test run's working directory; any PNG that decodes into a
        // drawable would serve.
        Files.copy(Paths.get("src/main/res/mipmap/ic_launcher.png"), png.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
        pick(png);
        assertNotNull(((ImageView) upDoc.findViewById(R.id.iv_img)).getDrawable());
    }

    @Test
    public void textIsSentAndAnUnknownUserIsRefused() {
        // User 5 is not among the seeded ids 1 and 2, so the server's token check fails with code
        // -1 and its message is expected as the toast.
        open(5);
        click(R.id.bt_type_text);
        ((EditText) upDoc.findViewById(R.id.et_srcText)).setText("请翻译这段话");
        ((EditText) upDoc.findViewById(R.id.et_phone)).setText("13800000002");
        click(R.id.btn_trans);
        await(() -> "用户不存在或登录已失效".equals(ShadowToast.getTextOfLatestToast()));

        // Signing in as user 2 without rebuilding the activity lets the same press succeed. The
        // type field holds an Integer, so it is compared with equals(2).
        signIn(2, 1);
        click(R.id.btn_trans);
        await(upDoc::isFinishing);
        assertEquals("请翻译这段话", BackendServer.docs.get(1).fields.get("content"));
        assertTrue(BackendServer.docs.get(1).fields.get("type").equals(2));
    }
}
