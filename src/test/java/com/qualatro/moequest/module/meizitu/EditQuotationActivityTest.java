/*
 * Drives EditQuotationActivity through its form: the storage permission, picking a picture from
 * the gallery dialog, the text and picture checks on submit, the progress dialog, and the outcome
 * for each kind of server answer. Tests chain two helpers. pickPicture writes a JPEG into the
 * public Pictures folder so the gallery has a file to list, then picks it. submit fills the text,
 * clicks send, and returns the dialog present right after the click. A successful upload is
 * checked end to end by opening the feed through EchelonFragmentTest.openFeed.
 */
package com.qualatro.moequest.module.meizitu;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.hdll.xiaomishu.R;
import com.qualatro.moequest.AppTestCase;
import com.qualatro.moequest.network.RetrofitHelper;
import com.qualatro.moequest.utils.SPUtil;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class EditQuotationActivityTest extends AppTestCase
{
    /**
     * Used both to grant the permission up front and as the permission array in simulated request
     * results.
     */
    private static final String[] STORAGE = {Manifest.permission.WRITE_EXTERNAL_STORAGE};

    /**
     * JUnit creates a new test instance per method, so each test gets a freshly set-up activity.
     */
    private final EditQuotationActivity activity = Robolectric.setupActivity(EditQuotationActivity.class);

    private String pickPicture() throws Exception
    {
        File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        pictures.mkdirs();
        File picture = new File(pictures, "photo.jpg");
        try (FileOutputStream out = new FileOutputStream(picture))
        {
            // Writes a 40x30 JPEG as the only file the test puts in Pictures, so item 0 of the
            // gallery dialog is this picture.
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // Granting first makes the click open the gallery directly.
        // asksForStorageBeforeOpeningTheGallery covers the path where the permission is still
        // missing.
        shadowOf(activity.getApplication()).grantPermissions(STORAGE);
        activity.findViewById(R.id.ivContentImage).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        idle();
        // The returned path is compared with what the activity stored under "header_img_path".
        return picture.getPath();
    }

    private Dialog submit(String text)
    {
        ((EditText) activity.findViewById(R.id.etContent)).setText(text);
        activity.findViewById(R.id.ivRightTv).performClick();
        // Captured before idle() so the dialog opened by the click can afterwards be checked for
        // dismissal once the request has been processed.
        Dialog progress = ShadowDialog.getLatestDialog();
        idle();
        return progress;
    }

    @Test
    public void postsAPickedPictureWithItsTextToTheFeed() throws Exception
    {
        assertEquals(activity.getString(R.string.upload_quotation), ((TextView) activity.findViewById(R.id.tool_title_tv)).getText());
        assertEquals(pickPicture(), SPUtil.get(activity, "header_img_path", ""));
        ImageView shown = activity.findViewById(R.id.ivContentImage);
        waitFor(() -> shown.getDrawable() instanceof GlideDrawable);
        assertTrue(shown.getDrawable() instanceof GlideDrawable);

        // The padded text must appear in the feed trimmed, as asserted below.
        Dialog progress = submit("  今天也要加油 ");
        assertTrue(shadowOf(progress).hasBeenDismissed());
        assertEquals(activity.getString(R.string.upload_success), ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());

        // A count of exactly 1 relies on this test's upload being the only report present.
        RecyclerView feed = EchelonFragmentTest.openFeed();
        assertEquals(1, feed.getAdapter().getItemCount());
        TextView text = feed.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_desc);
        assertEquals("今天也要加油", text.getText().toString());
    }

    @Test
    public void asksForStorageBeforeOpeningTheGallery()
    {
        activity.findViewById(R.id.ivContentImage).performClick();
        // Clicking without the permission requests it with request code 8 instead of opening the
        // gallery.
        assertEquals(8, shadowOf(activity).getLastRequestedPermission().requestCode);
        // A denied result must leave the gallery closed. Only the granted result below opens it.
        activity.onRequestPermissionsResult(8, STORAGE, new int[] {PackageManager.PERMISSION_DENIED});
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        activity.onRequestPermissionsResult(8, STORAGE, new int[] {PackageManager.PERMISSION_GRANTED});
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
    }

    @Test
    public void submitNeedsTextThenAPictureAndCloseFinishes()
    {
        // Whitespace-only text counts as empty. The text is checked before the picture, so the
        // second submit, with text but no picture, reaches the picture check.
        submit(" ");
        assertEquals("语录不能为空", ShadowToast.getTextOfLatestToast());
        submit("今天也要加油");
        assertEquals("图片不能为空", ShadowToast.getTextOfLatestToast());
        // Failed validation keeps the activity open, while the back button ivLeftIv finishes it.
        assertFalse(activity.isFinishing());
        activity.findViewById(R.id.ivLeftIv).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aRefusedUnreadableOrUnreachableUploadKeepsTheForm() throws Exception
    {
        // A one-element array lets the handler lambda read a body that the test changes between
        // submits.
        String[] reply = {"{\"result\":0}"};
        // Port 0 lets the system choose a free port, which is read back when building the base
        // URL.
        HttpServer refusing = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        refusing.createContext("/", exchange ->
        {
            byte[] body = reply[0].getBytes();
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        refusing.start();
        // Points the base URL property at this local server so the next uploads are answered by
        // it.
        System.setProperty(RetrofitHelper.BASE_URL_PROPERTY, "http://127.0.0.1:" + refusing.getAddress().getPort() + "/");
        pickPicture();
        // Both a refusal ({"result":0}) and a body that is not JSON must dismiss the progress
        // dialog and show publish_fail.
        assertTrue(shadowOf(submit("今天也要加油")).hasBeenDismissed());
        assertEquals(activity.getString(R.string.publish_fail), ShadowToast.getTextOfLatestToast());
        // Resetting the toasts keeps the next assertion from passing on the toast left over from
        // the previous submit.
        ShadowToast.reset();
        reply[0] = "<html>维护中</html>";
        assertTrue(shadowOf(submit("今天也要加油")).hasBeenDismissed());
        assertEquals(activity.getString(R.string.publish_fail), ShadowToast.getTextOfLatestToast());
        refusing.stop(0);

        unreachable();
        assertTrue(shadowOf(submit("今天也要加油")).hasBeenDismissed());
        // An unreachable server gives error_message rather than publish_fail, and in every case
        // the form stays open.
        assertEquals(activity.getString(R.string.error_message), ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
    }
}
