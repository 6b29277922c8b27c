/*
 * Downloads an update APK and installs it when the download is done. The request goes to the
 * system DownloadManager. A one-shot receiver on the application context waits for that download's
 * completion broadcast, checks the file, and only then starts the installer.
 */
package com.qualatro.moequest.versionUpdate;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;

import java.util.Arrays;

public class DownloadAppUtils
{
    private static final String APK_TYPE = "application/vnd.android.package-archive";

    /**
     * Downloads the APK with DownloadManager, then starts the package installer on it if it is this
     * app, signed with the same key.
     */
    public static void downloadForAutoInstall(Context context, String url, String fileName, String title)
    {
        final DownloadManager downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
        request.setTitle(title);
        request.setMimeType(APK_TYPE);
        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, fileName);
        // This id is the only link between the request and the completion broadcast handled below.
        final long downloadId = downloadManager.enqueue(request);
        // Registered on the application context so it keeps listening after the calling activity
        // is gone.
        context.getApplicationContext().registerReceiver(new BroadcastReceiver()
        {
            @Override
            public void onReceive(Context context, Intent intent)
            {
                // Every finished download sends this broadcast; the receiver ignores other ids and
                // stays registered for them.
                if (intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1) != downloadId)
                {
                    return;
                }
                // Unregistered before the check, so this download is handled once whether or not
                // the file is accepted.
                context.unregisterReceiver(this);
                if (!isUpdateOfThisApp(context, downloadManager, downloadId))
                {
                    return;
                }
                Intent install = new Intent(Intent.ACTION_VIEW);
                install.setDataAndType(downloadManager.getUriForDownloadedFile(downloadId), APK_TYPE);
                // NEW_TASK is needed to start an activity from a receiver's context; the read
                // grant lets the installer open the download's content URI.
                install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                context.startActivity(install);
            }
        }, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
    }

    /**
     * True only when the downloaded file parses as a package whose name matches this app's and
     * whose signature array equals this app's, with the same count and order; a missing row or a
     * failed lookup gives false.
     */
    private static boolean isUpdateOfThisApp(Context context, DownloadManager downloadManager, long downloadId)
    {
        Cursor download = downloadManager.query(new DownloadManager.Query().setFilterById(downloadId));
        try
        {
            if (!download.moveToFirst())
            {
                return false;
            }
            // The local URI column holds a file URI, and its path is what the package parser
            // reads.
            String path = Uri.parse(download.getString(download.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI))).getPath();
            PackageManager packageManager = context.getPackageManager();
            PackageInfo apk = packageManager.getPackageArchiveInfo(path, PackageManager.GET_SIGNATURES);
            PackageInfo app = packageManager.getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            return apk != null && app.packageName.equals(apk.packageName) && Arrays.equals(app.signatures, apk.signatures);
        }
        catch (PackageManager.NameNotFoundException e)
        {
            return false;
        }
        finally
        {
            // Runs on every path, so the cursor is closed after each return.
            download.close();
        }
    }
}
