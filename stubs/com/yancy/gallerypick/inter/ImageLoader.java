/* Stand-in for the GalleryPick library (not served by any registry here): how the gallery shows a picture. */
package com.yancy.gallerypick.inter;

import android.content.Context;
import android.widget.ImageView;

public interface ImageLoader
{
    void displayImage(Context context, String path, ImageView imageView);
}
