/*
 * Stand-in for the GalleryPick library (not served by any registry here): lists the pictures of the device's
 * Pictures folder in a dialog; picking one hands its path to the callback.
 */
package com.yancy.gallerypick.config;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class GalleryPick
{
    private static final GalleryPick INSTANCE = new GalleryPick();
    private GalleryConfig galleryConfig;

    public static GalleryPick getInstance()
    {
        return INSTANCE;
    }

    public GalleryPick setGalleryConfig(GalleryConfig galleryConfig)
    {
        this.galleryConfig = galleryConfig;
        return this;
    }

    public void open(final Activity activity)
    {
        final GalleryConfig config = galleryConfig;
        final List<String> paths = new ArrayList<>();
        File[] files = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).listFiles();
        for (File file : files == null ? new File[0] : files)
        {
            if (file.isFile())
            {
                paths.add(file.getPath());
            }
        }
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(activity, 0, paths)
        {
            @Override
            public View getView(int position, View convertView, ViewGroup parent)
            {
                ImageView imageView = new ImageView(activity);
                imageView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 240));
                config.imageLoader.displayImage(activity, paths.get(position), imageView);
                return imageView;
            }
        };
        // The GalleryPick library starts its own gallery activity for picking. This stub instead
        // shows an AlertDialog over the calling activity, and lists every file in the folder
        // without checking that it is an image.
        new AlertDialog.Builder(activity).setAdapter(adapter, new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                config.iHandlerCallBack.onStart();
                config.iHandlerCallBack.onSuccess(Collections.singletonList(paths.get(which)));
                config.iHandlerCallBack.onFinish();
            }
        }).setOnCancelListener(new DialogInterface.OnCancelListener()
        {
            @Override
            public void onCancel(DialogInterface dialog)
            {
                config.iHandlerCallBack.onCancel();
                config.iHandlerCallBack.onFinish();
            }
        }).show();
    }
}
