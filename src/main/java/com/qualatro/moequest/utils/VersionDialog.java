/*
 * Builder type that behaves exactly like AlertDialog.Builder and adds no behaviour of its own.
 */
package com.qualatro.moequest.utils;

import android.app.AlertDialog;
import android.content.Context;

public class VersionDialog
{
    public static class Builder extends AlertDialog.Builder
    {
        public Builder(Context context)
        {
            super(context);
        }
    }
}
