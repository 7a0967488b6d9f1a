/*
 * Shows an update prompt built from a server JSON payload and drives downloading and installing
 * the new APK through a bound download service. The constructor parses the payload and binds the
 * service; once it connects, the service's manager is kept in a field. Clicks on the install
 * button then use the manager to start, resume or stop the single task keyed by the file MD5. A
 * per-task listener sends progress and completion back to the button text and the notification,
 * and the finished file is installed only after its MD5 matches. onActivityDestroy must be called
 * to unbind the service.
 */
package com.evdelix.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.evdelix.DLConstants;
import com.evdelix.UpdateNotificationManager;
import com.evdelix.download.DownLoadListener;
import com.evdelix.download.DownLoadManager;
import com.evdelix.download.dbcontrol.FileHelper;
import com.evdelix.download.dbcontrol.bean.SQLDownLoadInfo;
import com.evdelix.union.dl_common.utils.LogUtil;
import com.evdelix.utils.ApkUtil;
import com.evdelix.utils.MD5;
import com.evdelix.utils.PreferenceUtil;
import com.evdelix.utils.TaptapUtils;
import com.seldalor.download.DownLoadService;

import java.io.File;

import org.json.JSONObject;

/**
 * 更新dialog
 */
public class UpdateDialog extends Dialog implements View.OnClickListener {

    private TextView install;
    private View tvCancel;
    private Activity activity;
    private TextView tvUpdateContent;
    /**
     * Null until the service connects; every use checks for null, because a click can arrive
     * before binding finishes.
     */
    private DownLoadManager manager;

    /**
     * Written as the local version on dismiss, but only for the NEW_VERSION level.
     */
    private String tmpVersionCode = "";
    /**
     * Serves both as the download task id and as the checksum the finished file must match.
     */
    private String fileMd5 = "";
    private String pkgUrl = "";
    private String fileName = "";
    private int updateLevel = -1;
    private String updateContent ;

    private ServiceConnection serviceConnection;
    /**
     * Empty, so the back key never closes the dialog, even when it is cancelable.
     */
    @Override
    public void onBackPressed() {

    }

    private UpdateNotificationManager updateNotificationManager;

    /**
     * The context must be an Activity; otherwise activity stays null and the bindService call
     * below throws a NullPointerException.
     */
    public UpdateDialog(Context context, JSONObject jsonObject, Boolean isSupportBreakPoint) {
        super(context);
        initContext(context);
        fileMd5 = jsonObject.optString("file_md5");
        pkgUrl = jsonObject.optString("pkg_url");
        updateLevel = jsonObject.optInt("update_level");
        // Keeps everything after the last slash, so .../pkg/game.apk gives game.apk; with no
        // slash, lastIndexOf returns -1 and the whole string is kept.
        fileName = pkgUrl.substring(pkgUrl.lastIndexOf("/")+1);
        tmpVersionCode = jsonObject.optString("version_code");
        updateContent = jsonObject.optString("user_update_info");
        updateNotificationManager = new UpdateNotificationManager(context);

        serviceConnection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                //下载的服务和UI界面的进度显示进行绑定
                manager = ((DownLoadService.DownloadBinder) service).getDownloadManager();
                //设置是否开启断点下载
                manager.setSupportBreakpoint(isSupportBreakPoint);
                //读取数据库数据
                manager.recoverData(context);
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                if (manager != null)
                    //退出所有的下载
                    manager.stopAllTask();
            }
        };

        //绑定进度UI下载
        activity.bindService(new Intent(activity, DownLoadService.class), serviceConnection, Context.BIND_AUTO_CREATE);
    }

    private void initContext(Context context) {
        if (context instanceof Activity) {
            activity = (Activity) context;
        }
    }

    @Override
    public void show() {
        super.show();

        // Layout and view ids are resolved by name at runtime through getIdentifier, which returns
        // 0 for a name that does not exist.
        final View view = activity.getLayoutInflater().inflate(activity.getResources().getIdentifier("dlhm_update_tips_native_dialog", "layout", activity.getPackageName()), null);
        setContentView(view);

        tvCancel = view.findViewById(activity.getResources().getIdentifier("dlhm_update_cancel", "id", activity.getPackageName()));
        install = view.findViewById(activity.getResources().getIdentifier("dlhm_update_install", "id", activity.getPackageName()));
        tvUpdateContent = view.findViewById(activity.getResources().getIdentifier("dlhm_tv_update_content", "id", activity.getPackageName()));
        // canInstall also deletes a file whose MD5 does not match, so showing the dialog can
        // remove a corrupt download and show a toast.
        install.setText(
                canInstall(activity)?"开始安装":"开始下载"
        );

        // Only the FOCUS level hides the cancel button and makes the dialog non-cancelable; every
        // other level, including the default -1, allows cancelling.
        boolean cancelable = updateLevel != DLConstants.UpdateLevel.FOCUS.value;
        if(!cancelable){
            tvCancel.setVisibility(View.GONE);
        }

        tvCancel.setOnClickListener(this);
        install.setOnClickListener(this);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        setCancelable(cancelable);
        setCanceledOnTouchOutside(false);
        tvUpdateContent.setText(updateContent);

    }

    /**
     * First deletes every task whose id differs from fileMd5, so the manager holds at most this
     * one update task. It then adds the task, acts on the returned state, and attaches the
     * listener that reports progress back to the given button.
     */
    private void startDownload(final Activity activity, final TextView button) {
        if (manager != null) {
            for (String id : manager.getAllTaskID()) {
                if (!id.equals(fileMd5)) {
                    manager.deleteTask(id);
                }
            }
            // A return of -1 goes straight to install, 0 resumes the existing task with startTask,
            // and 1 only logs; any other value does nothing more.
            int downloadState = manager.addTask(fileMd5, pkgUrl, fileName);

            switch (downloadState) {
                case -1:
                    toInstall(activity);
                    break;
                case 0:
                    Log.e("_update_", "===>\n" + "继续下载");
                    manager.startTask(fileMd5);
                    break;
                case 1:
                    Log.e("_update_", "===>\n" + "开始下载");
                    break;
            }
            manager.setSingleTaskListener(fileMd5,new DownLoadListener() {
                @Override
                public void onProgress(SQLDownLoadInfo downLoadInfo, boolean isSupportBreakpoint) {
                    long percent = 0;
                    // Skipped while the file size is still unknown (zero), which avoids dividing
                    // by zero; for example, 3,000,000 of 12,000,000 bytes gives 25.
                    if (downLoadInfo.getFileSize() > 0) {
                        percent = downLoadInfo.getDownloadSize() * 100 / downLoadInfo.getFileSize();
                        button.setText("已下载" + percent + "%");
                        updateNotificationManager.onProgress(activity,fileMd5,percent);
                    }
                }

                @Override
                public void onStop(SQLDownLoadInfo downLoadInfo, boolean isSupportBreakpoint) {
                    LogUtil.e("_update_stop");
                    // The button text changes only while the dialog is visible, but the
                    // notification is always told the task stopped.
                    if (isShowing()) {
                        install.setText("继续下载");
                    }
                    updateNotificationManager.onStop();
                }

                @Override
                public void onSuccess(SQLDownLoadInfo downLoadInfo) {
                    LogUtil.e("_update_success");
                    button.setText("开始安装");
                    toInstall(activity);
                }

                @Override
                public void onDestroy(SQLDownLoadInfo downLoadInfo) {
                    LogUtil.e("_update_s");
                }

                @Override
                public void onError(SQLDownLoadInfo downLoadInfo) {
                    LogUtil.e("_update_error");
                }

                @Override
                public void onStart(SQLDownLoadInfo downLoadInfo) {
                    LogUtil.e("_update_start");
                }
            });
        }
    }

    /**
     * Runs canInstall again, so a file that fails the MD5 check is deleted and nothing is
     * installed; when it passes, the installer and the notification get the same file.
     */
    private void toInstall(Activity activity) {
        File installFile = getInstallFile();
        if (canInstall(activity)) {
            ApkUtil.install(activity, installFile);
            updateNotificationManager.success(activity,installFile);
        }
    }

    /**
     * Returns null when the MD5 or URL is empty. Otherwise the path is the download directory plus
     * the filtered MD5 in parentheses, followed by the URL's last segment, for example
     * dir/(<filtered md5>)game.apk.
     */
    private File getInstallFile() {
        if (fileMd5.isEmpty() || pkgUrl.isEmpty()) return null;
        String defFileName = pkgUrl.substring(pkgUrl.lastIndexOf("/") + 1);
        return new File(FileHelper.getFileDefaultPath() + "/" + "(" + FileHelper.filterIDChars(fileMd5) + ")" + defFileName);

    }

    /**
     * 判断是否可以安装,检测文件的md5值
     */
    private boolean canInstall(Activity activity) {
        if (getInstallFile() != null && getInstallFile().exists()) {
            if (MD5.isFileMd5(getInstallFile().getAbsolutePath(), fileMd5)) {
                return true;
            } else {
                Toast.makeText(activity, "安装文件不是原文件,已删除", Toast.LENGTH_LONG).show();
                getInstallFile().delete();
            }
        }
        return false;
    }

    /**
     * On the matched channels a click only sends the broadcast. Otherwise the install button
     * toggles: it stops the task while it is downloading, and otherwise starts or resumes it.
     */
    @Override
    public void onClick(View view) {
        if (view != null) {
            if (view == install) {//安装
                if (TaptapUtils.showTapUpdate(activity)) return;
                if (manager != null) {
                    if (manager.isTaskdownloading(fileMd5)) {
                        manager.stopTask(fileMd5);
                    } else if (view instanceof TextView) {
                        startDownload(activity, (TextView) view);
                    }
                } else {
                    Toast.makeText(activity, "下载服务尚未启动，请稍后点击重试", Toast.LENGTH_LONG).show();
                }

            } else if (view == tvCancel) {
                dismiss();
            }
        }
    }

    /**
     * Also runs for the cancel button; it saves the pending version only for the NEW_VERSION
     * level.
     */
    @Override
    public void dismiss() {
        super.dismiss();
        if (updateLevel == DLConstants.UpdateLevel.NEW_VERSION.value)
            PreferenceUtil.putString(activity, "TMP_LOCAL_VERSION", tmpVersionCode);
    }

    /**
     * Should be called from the owning activity's onDestroy to release the binding made in the
     * constructor.
     */
    public void onActivityDestroy() {
        if (activity != null && serviceConnection != null) {
            activity.unbindService(serviceConnection);
        }
    }
}
