/*
 * Screen for composing a quotation from text plus one picked picture, then uploading both. Tapping
 * the image calls addImage, which builds the gallery configuration and then either opens the
 * gallery or goes through the storage-permission request, with onRequestPermissionsResult opening
 * it once permission is granted. The gallery callback shows the chosen picture and stores it as
 * Base64 in imageStr. The submit button checks that both the text and imageStr are non-empty
 * before uploadQuotation posts them and closes the screen if the server reports success.
 */
package com.qualatro.moequest.module.meizitu;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.hdll.xiaomishu.R;
import com.qualatro.moequest.MyGlideImage.MyGlideImageLoader;
import com.qualatro.moequest.base.RxBaseActivity;
import com.qualatro.moequest.network.RetrofitHelper;
import com.qualatro.moequest.utils.BitmapResizeUtil;
import com.qualatro.moequest.utils.CircleProgress;
import com.qualatro.moequest.utils.SPUtil;
import com.yancy.gallerypick.config.GalleryConfig;
import com.yancy.gallerypick.config.GalleryPick;
import com.yancy.gallerypick.inter.IHandlerCallBack;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;

import org.json.JSONObject;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class EditQuotationActivity extends RxBaseActivity implements View.OnClickListener
{

    /**
     * Package-private so that EditQuotationActivity$$ViewBinder can assign them, and null until it
     * does.
     */
    TextView titleTv;
    TextView publishTv;
    ImageView leftIv;
    ImageView ivContentImage;
    EditText etContent;


    private GalleryConfig mGalleryConfig;
    private String imageStr = "";    //选择上传的图片（Base64）
    private List<String> mImagePaths = new ArrayList<>();

    /**
     * Sent unchanged as the second argument of the upload request.
     */
    private String type = "1";

    /**
     * Filled from the EditText in onClick right before uploadQuotation reads it.
     */
    private String content;


    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

    }


    @Override
    public int getLayoutId()
    {
        return R.layout.activity_quotation_edit;
    }


    @Override
    public void initViews(Bundle savedInstanceState)
    {

        // Dereferences the bound view fields, so binding has to happen before initViews runs.
        titleTv.setText(R.string.upload_quotation);

        publishTv.setText(R.string.submit);          //提交
        publishTv.setOnClickListener(this);

        leftIv.setBackgroundResource(R.mipmap.icon_close);
        leftIv.setOnClickListener(this);
        ivContentImage.setOnClickListener(this);
    }


    @Override
    public void initToolBar()
    {


    }


    private void addImage()
    {
        // The config is built first because initPermissions may open the gallery with
        // mGalleryConfig straight away.
        initGalleryConfig();        //配置相关文件

        initPermissions();
    }


    /**
     * 配置图片选择相关内容
     */
    private void initGalleryConfig()
    {

        // Single selection only, so the callback's list holds one path. Paths already picked are
        // passed back to the gallery through mImagePaths.
        mGalleryConfig = new GalleryConfig.Builder()
                .imageLoader(new MyGlideImageLoader())    // ImageLoader 加载框架
                .iHandlerCallBack(imgTakeListener)        // 监听接口
                .pathList(mImagePaths)                    // 记录已选的图片
                .multiSelect(false)                       // 是否多选
                .crop(false)                             // 是否裁剪
                .isShowCamera(false)                      // 是否显示相机
                .filePath("/WanAn")                      // 图片存放路径
                .build();
    }


    private void initPermissions()
    {
        // There are three outcomes: granted opens the gallery, denied with a rationale only shows
        // a toast, and otherwise permission is requested with code 8.
        int checkPermission = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (checkPermission != PackageManager.PERMISSION_GRANTED)
        {
            // On the rationale branch no request is made, so the gallery stays closed until the
            // user grants storage access in system settings.
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE))
            {
                Toast.makeText(EditQuotationActivity.this, "请在 设置-应用管理 中开启此应用的存储权限", Toast.LENGTH_SHORT).show();
            } else
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 8);
        } else
        {
            GalleryPick.getInstance().setGalleryConfig(mGalleryConfig).open(EditQuotationActivity.this);

        }

    }


    /**
     * 图片选择回调
     */
    IHandlerCallBack imgTakeListener = new IHandlerCallBack()
    {

        @Override
        public void onStart()
        {

        }


        // multiSelect is false, so only index 0 is read. The path is saved under
        // "header_img_path", loaded into the preview, and converted to Base64 for the upload.
        @Override
        public void onSuccess(List<String> photoList)
        {

            SPUtil.put(EditQuotationActivity.this, "header_img_path", photoList.get(0));

            Glide.with(EditQuotationActivity.this)
                    .load(photoList.get(0))
                    .into(ivContentImage);

            // Once this is non-empty, the image check in onClick passes.
            imageStr = BitmapResizeUtil.getBase64ToBitmap(photoList.get(0));

        }


        @Override
        public void onCancel()
        {
        }


        @Override
        public void onFinish()
        {

        }


        @Override
        public void onError()
        {

        }
    };


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
    {
        switch (requestCode)
        {
            case 8:
                // Request code 8 matches the one passed to requestPermissions. mGalleryConfig was
                // already built by addImage before the request, so the gallery opens with the same
                // settings.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
                {
                    GalleryPick.getInstance().setGalleryConfig(mGalleryConfig).open(EditQuotationActivity.this);
                }

                break;
            default:
                break;
        }

    }


    /**
     * 上传数据：图片和内容
     */
    public void uploadQuotation()
    {

        // The dialog is closed once the reply has been read or has failed, or in the error handler.
        CircleProgress.showRoundProcessDialog(this);

        // Sends the fixed first argument, type, the Base64 image and the trimmed text. The request
        // runs on the io scheduler, and the result is handled on the main thread, where toasts and
        // finish are allowed.
        RetrofitHelper.getEssayApi()//
                .upLoadReportApi("1324", type, "", imageStr, content, "")//
                .subscribeOn(Schedulers.io())// "发起"请求, 在io线程
                .observeOn(AndroidSchedulers.mainThread())// "消费"在主线程
                .subscribe(new Action1<ResponseBody>()
                {
                    // -1 until the reply is parsed. Only a "result" of 1 counts as success.
                    int resultCode = -1;


                    @Override
                    public void call(ResponseBody responseBody)
                    {
                        try
                        {
                            String htmlStr = responseBody.string();
                            try
                            {
                                JSONObject json = new JSONObject(htmlStr);
                                resultCode = json.getInt("result");
                                // On success the activity finishes. Any other code keeps the
                                // screen open so the user can submit again.
                                if (resultCode == 1)
                                {
                                    Toast.makeText(EditQuotationActivity.this, getString(R.string.upload_success), Toast.LENGTH_SHORT).show();
                                    finish();
                                } else
                                {
                                    Toast.makeText(EditQuotationActivity.this, getString(R.string.publish_fail), Toast.LENGTH_SHORT).show();
                                }

                                CircleProgress.cancelRoundProcessDialog(EditQuotationActivity.this);

                            } catch (Exception e)
                            {
                                // Reached when the body is not JSON or has no integer "result",
                                // and reported the same way as a rejected upload.
                                Toast.makeText(EditQuotationActivity.this, getString(R.string.publish_fail), Toast.LENGTH_SHORT).show();
                                CircleProgress.cancelRoundProcessDialog(EditQuotationActivity.this);
                            }


                        } catch (IOException e)
                        {
                            // Reading the body failed, so the general error message is shown
                            // instead of the publish failure.
                            e.printStackTrace();
                            Toast.makeText(EditQuotationActivity.this, getString(R.string.error_message), Toast.LENGTH_SHORT).show();
                            CircleProgress.cancelRoundProcessDialog(EditQuotationActivity.this);
                        }

                    }

                }, new Action1<Throwable>()
                {
                    @Override
                    public void call(Throwable throwable)
                    {
                        // Errors in the request itself arrive here rather than in the response
                        // callback.
                        Toast.makeText(EditQuotationActivity.this, getString(R.string.error_message), Toast.LENGTH_SHORT).show();
                        CircleProgress.cancelRoundProcessDialog(EditQuotationActivity.this);

                    }
                });


    }


    @Override
    public void onClick(View view)
    {
        // Picture tap opens the picker, the left icon finishes, the right text submits, and any
        // other id does nothing.
        int id = view.getId();
        if (id != R.id.ivContentImage)
        {
            if (id != R.id.ivLeftIv)
            {
                if (id == R.id.ivRightTv)
                {
                    // Trimming means text made only of whitespace counts as empty and is rejected.
                    content = etContent.getText().toString().trim();

                    if (content.equals(""))
                    {
                        Toast.makeText(this, "语录不能为空", Toast.LENGTH_SHORT).show();

                    } else
                    {
                        // imageStr stays empty until onSuccess sets it, so a picture has to be
                        // picked before submitting.
                        if (imageStr.equals(""))
                        {
                            Toast.makeText(this, "图片不能为空", Toast.LENGTH_SHORT).show();

                        } else
                        {
                            //提交请求
                            uploadQuotation();
                        }

                    }
                }
            } else
            {
                finish();
            }
        } else
        {
            addImage();     //上传 ,添加照片
        }
    }
}
