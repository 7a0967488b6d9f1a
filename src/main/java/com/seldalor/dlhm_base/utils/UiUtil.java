/*
 * Shows toasts, keeps a single shared progress dialog and opens URLs in an external app. Toast and
 * dialog work is handed to ThreadUtil.runOnUiThread. The static progressDialog holds only the most
 * recent dialog, and each show dismisses the one still showing. jumpToBrowser instead runs on the
 * calling thread.
 */
package com.seldalor.dlhm_base.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import com.seldalor.common_utils.ResourceUtils;
import com.seldalor.common_utils.ThreadUtil;
import com.seldalor.dlhm_base.constants.ResConstants;

public class UiUtil {
    // 无边界的progress弹框
    private static Dialog progressDialog = null;

    /**
     * 显示短时间toast
     *
     * @param context
     * @param toast   :提示语
     */
    public static void showShortToast(final Context context, final String toast) {
        showToast(context, toast, Toast.LENGTH_SHORT);
    }

    /**
     * 显示长时间toast
     *
     * @param context
     * @param toast   :提示语
     */
    public static void showLongToast(final Context context, final String toast) {
        showToast(context, toast, Toast.LENGTH_LONG);
    }



    /**
     * 显示无边界的progress弹框
     *
     * @param context
     */
    public static void showProgressDialog(Context context) {
        showProgressDialog(context, true);
    }

    /**
     * 显示无边界的progress弹框，仅在未结束的Activity中显示
     *
     * @param context
     * @param cancelable:是否可以点空白处或者back键取消
     */
    public static void showProgressDialog(final Context context, final boolean cancelable) {
        ThreadUtil.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                // The old dialog is dismissed but the field is not cleared. If the context check
                // below returns early, progressDialog keeps the dismissed dialog until the next
                // show or hide.
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }

                try {
                    if (!(context instanceof Activity) || ((Activity) context).isFinishing()) {
                        return;
                    }

                    // Style and layout are looked up by name, so the host app must have resources
                    // with the names in ResConstants. Any exception here is printed and no dialog
                    // is shown.
                    progressDialog =
                            new Dialog(
                                    context,
                                    ResourceUtils.getStyleId(context, ResConstants.sdk_simple_dialog));
                    progressDialog.setCancelable(cancelable);

                    progressDialog.setContentView(ResourceUtils.getLayoutId(context,
                            ResConstants.dlhm_progress_dialog));
                    progressDialog.show();
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
    }

    /**
     * 隐藏progress弹框
     *
     */
    public static void hideProgressDialog() {
        // hide progress dialog
        ThreadUtil.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                try {
                    // Clearing the field makes a second hide do nothing.
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                        progressDialog = null;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 显示toast 提示
     * @param context
     * @param content:提示语
     * @param length
     */
    private static void showToast(final Context context,
                                  final String content, final int length) {
        ThreadUtil.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                // The application context means the toast keeps no reference to the passed
                // activity.
                Toast.makeText(context.getApplicationContext(), content, length)
                        .show();
            }
        });
    }

    /**
     * 跳转到外部浏览器
     * @param context
     * @param url:跳转地址
     */
    public static void jumpToBrowser(final Context context,
                                     final String url) {
        Intent intent = new Intent();
        intent.setAction("android.intent.action.VIEW");
        // Uri.parse accepts any string without validating it.
        Uri uri = Uri.parse(url);
        intent.setData(uri);
        // Not guarded: if no installed app handles the URI, startActivity throws
        // ActivityNotFoundException to the caller.
        context.startActivity(intent);
    }



}
