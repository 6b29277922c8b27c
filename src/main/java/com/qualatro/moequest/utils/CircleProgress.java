/*
 * Keeps one progress dialog in a static field: show creates a dialog that cannot be cancelled, and
 * cancel dismisses it and clears the field, so a repeated cancel does nothing.
 */
package com.qualatro.moequest.utils;

import android.app.Activity;
import android.app.ProgressDialog;

public class CircleProgress
{
    private static ProgressDialog progressDialog;

    public static void showRoundProcessDialog(Activity activity)
    {
        progressDialog = new ProgressDialog(activity);
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    public static void cancelRoundProcessDialog(Activity activity)
    {
        if (progressDialog != null)
        {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }
}
