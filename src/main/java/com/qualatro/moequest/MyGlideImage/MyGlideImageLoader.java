/*
 * Plugs Glide into the gallery picker's ImageLoader: each path is loaded, center-cropped to fill
 * the ImageView's bounds, and set into that view.
 */
package com.qualatro.moequest.MyGlideImage;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.yancy.gallerypick.inter.ImageLoader;

public class MyGlideImageLoader implements ImageLoader
{
    @Override
    public void displayImage(Context context, String path, ImageView imageView)
    {
        Glide.with(context).load(path).centerCrop().into(imageView);
    }
}
