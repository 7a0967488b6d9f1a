/*
 * Downloads the eight floating-window images named in a FloatImageBean into a cache subfolder and
 * reports once every attempt has ended. startDownload stores the caller's callback and starts each
 * download with a callback that calls judgeDownloadFinish. That method bumps a shared counter and
 * fires the stored callback when the counter reaches MAX_DOWNLOAD_COUNT. Each image is saved under
 * the MD5 of its URL, so an image already on disk counts as done without a network request.
 */
package com.seldalor.float_window.internal;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.seldalor.base_api.float_window.FloatImageBean;
import com.seldalor.common_utils.EncryptUtil;
import com.seldalor.common_utils.FileUtil;
import com.seldalor.common_utils.HmLogUtils;
import com.seldalor.http_common.BHttpUtil;
import com.seldalor.http_common.callback.PicCallback;

import java.io.File;
import java.io.IOException;

public class DownloadImage {
    private String mDownloadPicDir;
    /**
     * Matches the eight downloadImage calls in startDownload; adding or removing an image needs
     * this count changed with it.
     */
    private static final int MAX_DOWNLOAD_COUNT = 8;
    private int mDownloadCount = 0;
    private DownloadCallback mCallback;

    public DownloadImage(Context applicationContext) {
        // Cached images live here, each named by the MD5 of its URL; getDownloadDir hands this
        // path to code that reads them back.
        mDownloadPicDir = applicationContext.getCacheDir().getAbsolutePath()+"/float_image";
    }

    public void startDownload(FloatImageBean imageBean, DownloadCallback callback) {
        mCallback = callback;

        // The left-expand image gets its own logging callback but still ends in
        // judgeDownloadFinish, so it counts toward the eight like the rest.
        downloadImage(imageBean.getLeft_expand(), new DownloadCallback() {
            @Override
            public void onDownloadSuc() {
                HmLogUtils.e("getLeft_expand onDownloadSuc");
                judgeDownloadFinish();
            }

            @Override
            public void onDownloadFail(String err) {
                HmLogUtils.e("getLeft_expand onDownloadFail: "+err);
                judgeDownloadFinish();
            }
        });
        downloadImage(imageBean.getLeft_stop());
        downloadImage(imageBean.getLeft_stop_red_point());
        downloadImage(imageBean.getLeft_expand_red_point());
        downloadImage(imageBean.getRight_expand());
        downloadImage(imageBean.getRight_expand_red_point());
        downloadImage(imageBean.getRight_stop());
        downloadImage(imageBean.getRight_stop_red_point());
    }

    // 判断是否下载完成
    private void judgeDownloadFinish() {
        // Success and failure both count, so the final onDownloadSuc means every attempt ended,
        // not that every image was saved. Example: seven images saved and one URL null gives a
        // count of 8, and success is still reported.
        mDownloadCount ++;
        if (mDownloadCount >= MAX_DOWNLOAD_COUNT) {
            mCallback.onDownloadSuc();
        }
    }

    public void downloadImage(String url, DownloadCallback callback) {
        if (url == null) {
            if (callback!=null) callback.onDownloadFail("url is null");
            return;
        }

        // The same URL always maps to the same file name, which lets the existence check below
        // reuse an earlier download.
        String fileName = EncryptUtil.md5(url);
        // A cache hit reports success at once, on the calling thread, without checking whether the
        // file is current.
        if (new File(mDownloadPicDir+"/"+fileName).exists()) {
            if (callback!=null) callback.onDownloadSuc();
            return;
        }

        BHttpUtil.getForImage(url, new PicCallback() {
            @Override
            public void onResponse(byte[] responseBodyBytes) {
                if (responseBodyBytes == null || responseBodyBytes.length == 0) {
                    if (callback!=null) callback.onDownloadFail("image is null");
                    return;
                }
                // Decoding checks that the bytes form an image; BitmapFactory returns null for
                // data it cannot decode.
                final Bitmap bitmap = BitmapFactory.decodeByteArray(responseBodyBytes, 0, responseBodyBytes.length);
                if (bitmap == null) {
                    if (callback!=null) callback.onDownloadFail("bitmap is null");
                    return;
                }
                // Saved to the same path the existence check looks at, so the next call for this
                // URL finds it.
                boolean isSaveSuccess = FileUtil.saveBitmapLocal(bitmap, mDownloadPicDir+"/"+fileName);
                if (isSaveSuccess) {
                    if (callback!=null) callback.onDownloadSuc();
                } else {
                    if (callback!=null) callback.onDownloadFail("save fail");
                }
            }

            @Override
            public void onFailure(IOException e) {
                if (callback!=null) callback.onDownloadFail("download fail e:"+e.toString());
            }
        });
    }

    /**
     * Wraps every download in the counting callback that startDownload relies on.
     */
    private void downloadImage(String url) {
        downloadImage(url, new DownloadCallback() {
            @Override
            public void onDownloadSuc() {
                judgeDownloadFinish();
            }

            @Override
            public void onDownloadFail(String err) {
                judgeDownloadFinish();
            }
        });
    }

    public String getDownloadDir() {
        return mDownloadPicDir;
    }

    public interface DownloadCallback{
        void onDownloadSuc();
        void onDownloadFail(String err);
    }
}
