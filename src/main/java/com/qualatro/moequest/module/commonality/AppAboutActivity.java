/*
 * About screen built in code: one centered TextView shows the app name and, on the next line, the
 * installed version name.
 */
package com.qualatro.moequest.module.commonality;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.widget.TextView;

import com.hdll.xiaomishu.R;

public class AppAboutActivity extends AppCompatActivity
{
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        TextView aboutText = new TextView(this);
        aboutText.setGravity(Gravity.CENTER);
        String versionName = "";
        try
        {
            // If looking up the app's own package fails, the version stays empty and the text ends
            // with the newline; tests expect the name followed by 1.0.
            versionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        }
        catch (PackageManager.NameNotFoundException e)
        {
            e.printStackTrace();
        }
        aboutText.setText(getString(R.string.app_name) + "\n" + versionName);
        setContentView(aboutText);
    }
}
