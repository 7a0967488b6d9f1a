/*
 * Serves HTML file inputs in a WebView by offering a choice between taking a photo and picking one
 * from the gallery, then returning the chosen image Uri to the page. openFileChooser (older
 * WebViews) or onShowFileChooser stores the page's callback and shows the dialog; the camera path
 * may first ask for storage and camera permissions. Results only arrive if the hosting Activity
 * forwards its onActivityResult and onRequestPermissionsResult calls to the public methods of the
 * same name here. When the camera returns no data Uri, the photo it wrote to mCameraTempFile is
 * downscaled, re-encoded as JPEG and inserted into the media store to obtain a Uri. After a
 * result, the stored callback is answered with that value or null and then cleared.
 */
package com.seldalor.dlhm_base.webview;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.webkit.JsResult;
import android.webkit.PermissionRequest;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.seldalor.common_utils.HmLogUtils;
import com.seldalor.common_utils.PermissinUtils;
import com.seldalor.common_utils.ResourceUtils;
import com.seldalor.dlhm_base.constants.ResConstants;
import com.seldalor.dlhm_base.utils.UiUtil;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;

/**
 * android基础浏览器，主要用于设置回调匹配
 */
public class CommonWebChromeClient extends WebChromeClient {
    /**
     * Pending callback from openFileChooser; it takes a single Uri.
     */
    private ValueCallback<Uri> uploadMessage;
    /**
     * Pending callback from onShowFileChooser; it takes an array. Every handler checks this one
     * before uploadMessage.
     */
    private ValueCallback<Uri[]> uploadMessageAboveL;
    protected Activity mContext;
    /**
     * File the camera is told to write to; it is created in startCameraActivity and read back when
     * the camera result comes in.
     */
    private File mCameraTempFile;
    private static final int PHONE_CHOOSE_REQUEST_CODE = 1001;
    private static final int REQUEST_PHOTO_AND_SDCARD_PERMISSION_CODE = 1002;
    /**
     * This flag and mHasWritePermission start true, are set false when a check finds the
     * permission missing, and are set true again by a grant. The camera starts from
     * onRequestPermissionsResult only when both are true.
     */
    private boolean mHasPhotoPermission = true;
    private boolean mHasWritePermission = true;
    /**
     * Set when the dialog is first shown and never reset here, so results are handled only once a
     * dialog has been shown.
     */
    private boolean mShowedChooseDialog = false;

    public CommonWebChromeClient(Activity context){
        mContext = context;
    }

    @Override
    public void onConsoleMessage(String message, int lineNumber, String sourceID) {
        super.onConsoleMessage(message, lineNumber, sourceID);
        HmLogUtils.e("onConsoleMessage："+message);
    }

    @Override
    public void openFileChooser(ValueCallback<Uri> uploadFile, String acceptType, String capture) {
        //一个普通回调接口，主要对低版本接口，直接回调、显示选择view
        uploadMessage = uploadFile;
        // acceptType and capture are ignored; the same two-option image dialog is always shown.
        showChooseDialog(mContext);
    }

    //android 5.0+ 的回调, 主要支持显示、进行文件选择并根据回调类型进行收发
    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> uploadFile, FileChooserParams fileChooserParams) {
        uploadMessageAboveL = uploadFile;
        showChooseDialog(mContext);
        // Returning true tells the WebView that this client takes responsibility for calling
        // uploadFile later.
        return true;
    }

    private void showChooseDialog(final Context context){
        mShowedChooseDialog = true;
        // Order matters: index 0 is take photo and index 1 is choose photo, matching the switch in
        // the item listener.
        String[] chooseArray = new String[]{ResourceUtils.getString(context, ResConstants.dlhm_take_photo),ResourceUtils.getString(context, ResConstants.dlhm_choose_photo)};
        HmLogUtils.d("showChooseDialog");
        new AlertDialog.Builder(context)
                .setTitle(ResourceUtils.getString(context, ResConstants.dlhm_change_icon))
                .setNegativeButton(ResourceUtils.getString(context, ResConstants.dlhm_cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Cancel answers the pending callback with null so the page's file input
                        // is not left waiting for a result.
                        if (null != uploadMessageAboveL) {
                            uploadMessageAboveL.onReceiveValue(null);
                            uploadMessageAboveL = null;
                        }else if (null != uploadMessage){
                            uploadMessage.onReceiveValue(null);
                            uploadMessage = null;
                        }
                    }
                })
                .setItems(chooseArray, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // which is the index into chooseArray.
                        switch (which){
                            case 0:
                                try{
                                    //根据版本号请求即将使用的权限
                                    if (PermissinUtils.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED &&
                                            PermissinUtils.checkSelfPermission(context, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED){
                                        startCameraActivity(context);
                                    }
                                    else {
                                        // Records each missing permission separately, so
                                        // onRequestPermissionsResult can tell when both have been
                                        // granted.
                                        if (PermissinUtils.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                                            mHasWritePermission = false;
                                        }

                                        if (PermissinUtils.checkSelfPermission(context, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                                            mHasPhotoPermission = false;
                                        }

                                        // The runtime request API exists only from M onward and
                                        // requires the context to be an Activity; the answer comes
                                        // back under REQUEST_PHOTO_AND_SDCARD_PERMISSION_CODE.
                                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                            ((Activity) context).requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA}, REQUEST_PHOTO_AND_SDCARD_PERMISSION_CODE);
                                        }
                                    }
                                }catch (Throwable throwable){
                                    throwable.printStackTrace();
                                    // Any failure, such as no app being able to handle the intent,
                                    // ends in a toast.
                                    UiUtil.showShortToast(mContext, ResourceUtils.getString(context, ResConstants.dlhm_device_no_relation_app));
                                }
                                break;
                            case 1:
                                try {
                                    startPhoneChooseActicity();
                                }catch (Throwable throwable){
                                    throwable.printStackTrace();
                                    UiUtil.showShortToast(mContext, ResourceUtils.getString(context, ResConstants.dlhm_device_no_relation_app));
                                }
                                break;
                        }
                    }
                })
                .show()
                .setCancelable(false);
    }

    //启动照相功能
    private void startCameraActivity(Context context){
        // A non-Activity context cannot start an activity for a result, so nothing happens in that
        // case.
        if (context instanceof Activity) {
            int sdkVersion = Build.VERSION.SDK_INT;

            Intent cameraIntent = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);

            File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
            System.out.println("externalDataDir:" + dir);
            // Photos go into DCIM/browser-photo in public storage, named <current millis>.jpg so
            // each capture gets a new file.
            File dirFile = new File(dir.getAbsolutePath() + File.separator + "browser-photo");
            // make sure it exists
            dirFile.mkdirs();

            mCameraTempFile = new File(dirFile.getAbsolutePath() + File.separator + System.currentTimeMillis() + ".jpg");
            if(sdkVersion < Build.VERSION_CODES.N){
                cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(mCameraTempFile));
                ((Activity)context).startActivityForResult(cameraIntent, PHONE_CHOOSE_REQUEST_CODE);
            }
            else{
                ContentValues cameraValue = new ContentValues(1);
                cameraValue.put(MediaStore.Images.Media.DATA, mCameraTempFile.getAbsolutePath());
                cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, cameraValue));
                ((Activity)context).startActivityForResult(cameraIntent, PHONE_CHOOSE_REQUEST_CODE);
            }
        }
    }

    //启动系统图库
    private void startPhoneChooseActicity(){
        Intent i = new Intent(Intent.ACTION_GET_CONTENT);
        i.addCategory(Intent.CATEGORY_OPENABLE);
        i.setType("image/*");

        // The gallery is opened with ACTION_PICK over external images, under the same request code
        // as the camera, so onActivityResult tells the two apart by the data returned.
        Intent choooseInent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        choooseInent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        mContext.startActivityForResult(choooseInent, PHONE_CHOOSE_REQUEST_CODE);
    }

    //相机/图库回调处理
    public void onActivityResult(int requestCode, int resultCode, Intent data){
        HmLogUtils.d("onActivityResult：" + requestCode + " resultCode：" + resultCode + " mShowedChooseDialog:" + mShowedChooseDialog);
        // Both camera and gallery results use PHONE_CHOOSE_REQUEST_CODE.
        if (requestCode == PHONE_CHOOSE_REQUEST_CODE && mShowedChooseDialog){
            // Null on cancel or when no intent came back; otherwise it is the picked image's Uri.
            Uri result = (data == null || resultCode != Activity.RESULT_OK) ? null : data.getData();

            if (null != uploadMessageAboveL){
                onActivityResultAboveL(requestCode, resultCode, data);
            }
            else if (null != uploadMessage){
                // RESULT_OK with no data Uri means the camera wrote to mCameraTempFile, so that
                // image is shrunk and inserted into the media store to produce a content Uri. A
                // cancel still delivers null.
                if (result == null && resultCode == Activity.RESULT_OK){
                    Bitmap bitmap = getImage(mCameraTempFile.getAbsolutePath());
                    String url = null == bitmap ? null : MediaStore.Images.Media.insertImage(mContext.getContentResolver(), bitmap, null, null);
                    if (null != url){
                        result = Uri.parse(url);
                    }
                }
                uploadMessage.onReceiveValue(result);
                uploadMessage = null;
            }
        }
    }

    //权限回调
    public void onRequestPermissionsResult(final int requestCode, final String[] permissions, final int[] grantResults) {
        HmLogUtils.d("onRequestPermissionsResult: " + requestCode + "->" + grantResults + " mShowedChooseDialog ->" + mShowedChooseDialog);
        if (requestCode == REQUEST_PHOTO_AND_SDCARD_PERMISSION_CODE && mShowedChooseDialog) {
            // An empty grantResults array, which happens when the request is interrupted, leaves
            // everything unchanged.
            if (grantResults != null && grantResults.length > 0) {
                for (int i = 0; i < grantResults.length; i++) {
                    // Matches each result by permission name rather than by position in the
                    // request.
                    if (TextUtils.equals(permissions[i], Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                        if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                            mHasWritePermission = true;
                        } else {
                            UiUtil.showShortToast(mContext, "需要存储照片，请先同意存储权限");
                        }
                    }
                    if (TextUtils.equals(permissions[i], Manifest.permission.CAMERA)) {
                        if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                            mHasPhotoPermission = true;
                        } else {
                            UiUtil.showShortToast(mContext, "请先同意相机权限");
                        }
                    }
                }

                // With both permissions held, the camera starts directly; otherwise only the
                // newer-API callback is answered with null.
                if (mHasWritePermission && mHasPhotoPermission){
                    startCameraActivity(mContext);
                }else{
                    clearValueCallback();
                }
            }
        }
    }

    //android5.0+的回调接口
    private void onActivityResultAboveL(int requestCode, int resultCode, Intent data) {
        // Ignores results that have no pending newer-API callback.
        if (requestCode != PHONE_CHOOSE_REQUEST_CODE  || uploadMessageAboveL == null)  {
            return;
        }

        Uri[] results = null;
        if (resultCode == Activity.RESULT_OK) {
            // No data string and no clip data after RESULT_OK is the camera case, because
            // EXTRA_OUTPUT was set and the photo sits in mCameraTempFile.
            if (data == null || (data.getDataString() == null && data.getClipData() == null)) {
                Bitmap bitmap = getImage(mCameraTempFile.getAbsolutePath());
                String url = null == bitmap ? null : MediaStore.Images.Media.insertImage(mContext.getContentResolver(), bitmap, null, null);
                if (null != url){
                    Uri uri = Uri.parse(url);
                    results = new Uri[]{uri};
                }
            } else {
                String dataString = data.getDataString();
                ClipData clipData = data.getClipData();
                // A multi-selection arrives as ClipData with one Uri per item.
                if (clipData != null) {
                    results = new Uri[clipData.getItemCount()];
                    for (int i = 0; i < clipData.getItemCount(); i++) {
                        ClipData.Item item = clipData.getItemAt(i);
                        results[i] = item.getUri();
                    }
                }

                // A single data string replaces any clip list, so an intent with 3 clip items plus
                // a data string yields a single Uri.
                if (dataString != null)
                    results = new Uri[]{Uri.parse(dataString)};
            }
        }
        // results stays null on cancel or when the camera image could not be read or inserted.
        uploadMessageAboveL.onReceiveValue(results);
        uploadMessageAboveL = null;
    }

    //获取bitmap，如果图片的分辨率太高，直接显示会导致oom，所以主要读取缩略图上传
    private Bitmap getImage(String imgPath){
        // Two-pass decode: first only the bounds are read to choose a sample size, then the real
        // decode uses that size.
        BitmapFactory.Options newOpts = new BitmapFactory.Options();
        // 开始读入图片，此时把options.inJustDecodeBounds 设回true，即只读边不读内容
        newOpts.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(imgPath,newOpts);//此时返回bm为空

        newOpts.inJustDecodeBounds = false;
        int w = newOpts.outWidth;
        int h = newOpts.outHeight;
        // 现在主流手机比较多是800*480分辨率，所以高和宽我们设置为
        float hh = 800f; // 这里设置高度为800f
        float ww = 480f;// 这里设置宽度为480f
        // 缩放比。由于是固定比例缩放，只用高或者宽其中一个数据进行计算即可
        int be = 1; // be=1表示不缩放
        // Worked examples: a 4000x3000 image gives be = (int)(4000/480) = 8, and a 3000x4000 image
        // gives be = (int)(4000/800) = 5, which the decoder rounds down to a power of two. A
        // square image matches neither branch and decodes at full size.
        if (w > h && w > ww) { // 如果宽度大的话根据宽度固定大小缩放
            be = (int) (newOpts.outWidth / ww);
        } else if (w < h && h > hh) { // 如果高度高的话根据高度固定大小缩放
            be = (int) (newOpts.outHeight / hh);
        }
        // Guards against be = 0; a failed bounds decode reports -1 dimensions, which falls through
        // to be = 1.
        if (be <= 0) be = 1;
        newOpts.inSampleSize = be;// 设置缩放比例

        return compressImage(BitmapFactory.decodeFile(imgPath,newOpts));// 压缩好比例大小后再进行质量压缩
    }

    private Bitmap compressImage(Bitmap image) {
        if (null != image){
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            image.compress(Bitmap.CompressFormat.JPEG, 100, baos);//质量压缩方法，这里100表示不压缩，把压缩后的数据存放到baos中
            int options = 100;
            // Re-encodes while the output is over 100 KB, using integer division, so up to 102399
            // bytes passes. The quality steps are 100, 100, 90, 80, and so on, because the first
            // pass in the loop repeats quality 100.
            while (baos.toByteArray().length / 1024 > 100) {  //循环判断如果压缩后图片是否大于100kb,大于继续压缩
                baos.reset();//重置baos即清空baos
                image.compress(Bitmap.CompressFormat.JPEG, options, baos);//这里压缩options%，把压缩后的数据存放到baos中
                options -= 10;
            }
            ByteArrayInputStream isBm = new ByteArrayInputStream(baos.toByteArray());//把压缩后的数据baos存放到ByteArrayInputStream中
            // Decodes the recompressed bytes back into a Bitmap; the caller encodes it again
            // through insertImage.
            return BitmapFactory.decodeStream(isBm, null, null);//把ByteArrayInputStream数据生成图片
        }
        return null;
    }

    /**
     * Answers only the newer-API callback with null; a pending uploadMessage is left as it is.
     */
    private void clearValueCallback(){
        if (null != uploadMessageAboveL) {
            uploadMessageAboveL.onReceiveValue(null);
            uploadMessageAboveL = null;
        }
    }

    @Override
    public boolean onJsAlert(WebView view, String url, String message, JsResult result){
        // Defers to the default WebChromeClient behavior.
        return super.onJsAlert(view, url, message, result);
    }

    @Override
    public void onPermissionRequest(PermissionRequest request) {
        // Defers to the default handling of the web permission request.
        super.onPermissionRequest(request);
    }
}
