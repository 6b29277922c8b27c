/*
 * Stand-in for the GalleryPick library (not served by any registry here): the gallery's settings. This gallery
 * picks one picture, without camera or crop, so only the loader and the callback are kept.
 */
package com.yancy.gallerypick.config;

import com.yancy.gallerypick.inter.IHandlerCallBack;
import com.yancy.gallerypick.inter.ImageLoader;

import java.util.List;

public class GalleryConfig
{
    ImageLoader imageLoader;
    IHandlerCallBack iHandlerCallBack;

    public static class Builder
    {
        private final GalleryConfig config = new GalleryConfig();

        public Builder imageLoader(ImageLoader imageLoader)
        {
            config.imageLoader = imageLoader;
            return this;
        }

        public Builder iHandlerCallBack(IHandlerCallBack iHandlerCallBack)
        {
            config.iHandlerCallBack = iHandlerCallBack;
            return this;
        }

        public Builder pathList(List<String> pathList)
        {
            return this;
        }

        public Builder multiSelect(boolean multiSelect)
        {
            return this;
        }

        public Builder crop(boolean crop)
        {
            return this;
        }

        public Builder isShowCamera(boolean isShowCamera)
        {
            return this;
        }

        public Builder filePath(String filePath)
        {
            return this;
        }

        public GalleryConfig build()
        {
            return config;
        }
    }
}
