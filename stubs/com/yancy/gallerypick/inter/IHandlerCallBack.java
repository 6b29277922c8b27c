/* Stand-in for the GalleryPick library (not served by any registry here): what the gallery reports. */
package com.yancy.gallerypick.inter;

import java.util.List;

public interface IHandlerCallBack
{
    void onStart();

    void onSuccess(List<String> photoList);

    void onCancel();

    void onFinish();

    void onError();
}
