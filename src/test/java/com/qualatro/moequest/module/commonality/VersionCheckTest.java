/*
 * Exercises the start-up version check. The server settings give a version number and an update
 * text of message, URL and download type, separated by semicolons. With a newer version the dialog
 * shows the message: type 1 downloads the APK and installs it only when it is signed like the app,
 * and type 2 opens the URL. An equal version, missing settings or an unreachable server show no
 * dialog.
 */
package com.qualatro.moequest.module.commonality;

import android.app.AlertDialog;
import android.app.Application;
import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.database.Cursor;
import android.net.Uri;

import com.qualatro.moequest.AppTestCase;
import com.qualatro.moequest.utils.ConstantUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class VersionCheckTest extends AppTestCase
{
    /**
     * Shared by every test in this class; the download manager is inspected through Robolectric's
     * shadowOf.
     */
    private final Application context = RuntimeEnvironment.getApplication();
    private final DownloadManager downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
    private MainActivity activity;

    /**
     * Set before the activity starts so its version check gets these values; returns the newest
     * dialog, or null when none was shown.
     */
    private AlertDialog startWith(String versionNum, String updateInfo)
    {
        settings.setProperty("gaokao.versionNum", versionNum);
        settings.setProperty("gaokao.updateInfo", updateInfo);
        activity = Robolectric.setupActivity(MainActivity.class);
        idle();
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /** Taps 立即更新 and finishes the download as an APK of this app signed with the given key. */
    private long updateNow(AlertDialog dialog, Signature key)
    {
        // Negative is the update-now button and positive the later one, as the type 2 test also
        // shows.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertFalse(dialog.isShowing());
        // Nothing is started before the download finishes.
        assertNull(shadowOf(activity).getNextStartedActivity());
        long id = -1;
        // Leaves id at the last row the query returns, which the test takes as the download just
        // enqueued.
        for (Cursor downloads = downloadManager.query(new DownloadManager.Query()); downloads.moveToNext(); )
        {
            id = downloads.getLong(downloads.getColumnIndex(DownloadManager.COLUMN_ID));
        }
        DownloadManager.Request request = shadowOf(downloadManager).getRequest(id);
        PackageInfo apk = new PackageInfo();
        apk.packageName = context.getPackageName();
        apk.signatures = new Signature[] {key};
        // Registers package info under the download's destination path, so the archive lookup
        // finds this app's package name and the given key.
        shadowOf(context.getPackageManager()).setPackageArchiveInfo(shadowOf(request).getDestination().getPath(), apk);
        shadowOf(request).setStatus(DownloadManager.STATUS_SUCCESSFUL);
        // Completion broadcast carrying the id that the app's receiver waits for.
        context.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE)
                .putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
        idle();
        return id;
    }

    @Test
    public void updateNowDownloadsTheApkAndInstallsItWhenSignedLikeTheApp()
    {
        Signature key = new Signature("0a0b0c");
        // Gives the installed app the same key, so the first round matches.
        shadowOf(context.getPackageManager()).getInternalMutablePackageInfo(context.getPackageName()).signatures = new Signature[] {key};
        String apkUrl = server.url() + "gaokao.apk";
        AlertDialog dialog = startWith("2", "新功能;" + apkUrl + ";1");
        assertEquals("新功能", shadowOf(dialog).getMessage().toString());

        long id = updateNow(dialog, key);
        DownloadManager.Request request = shadowOf(downloadManager).getRequest(id);
        assertEquals(Uri.parse(apkUrl), shadowOf(request).getUri());
        // The app saves the file as zaoan.apk whatever the file name in the URL.
        assertTrue(shadowOf(request).getDestination().getPath().endsWith("/zaoan.apk"));
        // The installer is started from the application context, where the receiver lives, not
        // from the activity.
        Intent install = shadowOf(context).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals(downloadManager.getUriForDownloadedFile(id), install.getData());

        // A second round with another key: the download completes but nothing is installed.
        updateNow(startWith("2", "新功能;" + apkUrl + ";1"), new Signature("0d0e0f"));
        assertNull(shadowOf(context).getNextStartedActivity());
    }

    @Test
    public void laterClosesAndOtherDownloadTypesOpenTheUrl()
    {
        // Type 2 with later: the dialog closes and nothing starts.
        AlertDialog dialog = startWith("2", "新功能;http://localhost/page;2");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertFalse(dialog.isShowing());
        assertNull(shadowOf(activity).getNextStartedActivity());

        dialog = startWith("2", "新功能;http://localhost/page;2");
        // Update now with type 2 opens the URL in a view intent and enqueues no download.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(Uri.parse("http://localhost/page"), view.getData());
        assertEquals(0, shadowOf(downloadManager).getRequestCount());
    }

    @Test
    public void noDialogUnlessTheServerHasANewerVersion()
    {
        // Set first, so reading 0 afterwards shows that this equal-version answer changed it.
        ConstantUtil.xiaomiflag = 1;
        assertNull(startWith("1", "修复部分图片显示问题;http://localhost/a.apk;1"));
        assertEquals(0, ConstantUtil.xiaomiflag);

        // With the settings cleared, no dialog shows.
        settings.clear();
        activity = Robolectric.setupActivity(MainActivity.class);
        idle();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        // Requests now fail to connect; start-up still shows no dialog and does not crash.
        unreachable();
        assertNull(startWith("2", "新功能;http://localhost/a.apk;1"));
    }
}
