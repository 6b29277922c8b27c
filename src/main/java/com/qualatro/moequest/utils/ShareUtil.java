/*
 * Opens the system chooser to share a link as plain text: the title serves as both subject and
 * chooser heading, and the body is the title, a space, then the URL.
 */
package com.qualatro.moequest.utils;

import android.content.Context;
import android.content.Intent;

public class ShareUtil
{
    public static void shareLink(String url, String title, Context context)
    {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, title);
        intent.putExtra(Intent.EXTRA_TEXT, title + " " + url);
        context.startActivity(Intent.createChooser(intent, title));
    }
}
