/*
 * Asks a server whether this device is flagged for debugging and, only when the answer's is_debug
 * is 1, builds a report of device info followed by the tail of this process's logcat and sends it
 * as an elog. The one shared instance gets mContext from the application callback or, failing
 * that, from the first activity. registerAssemble must run before any check, because both the POST
 * and the elog use mCheckUrl.
 */
package com.seldalor.dlhm_logcatcol;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Process;

import com.seldalor.base_api.base.common.AbsBaseLifeCycle;
import com.seldalor.base_api.netmonitor.INetMonitor;
import com.seldalor.common_utils.HmLogUtils;
import com.seldalor.common_utils.thread.ThreadPool;
import com.seldalor.dlhm_base.AssembleEnter;
import com.seldalor.dlhm_logcatcol.utils.DeviceCollect;
import com.seldalor.http_common.BHttpUtil;
import com.seldalor.http_common.callback.SdkCallback;

import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * Device debug logs. When registered it asks the game server whether this device is in debug
 * mode (the answer's content.is_debug is 1); for such a device it collects the memory and storage
 * report and this process's logcat, and reports them through the net monitor's elog service.
 */
public class LogCollector extends AbsBaseLifeCycle {

    /**
     * Title that sets these reports apart from other elogs sent through the net monitor.
     */
    public static final String ELOG_TITLE = "device_debug";
    /** At most this many characters of logcat go into one report. */
    private static final int MAX_LOG_LENGTH = 64 * 1024;

    /**
     * Created eagerly; with the private constructor, getInstance is the only way to reach it.
     */
    private static final LogCollector INSTANCE = new LogCollector();

    /**
     * Read on a worker thread by collect, so it must be set by a lifecycle callback before a debug
     * answer arrives.
     */
    private Context mContext;
    /**
     * Used both as the debug-check endpoint and as the request URL attached to the elog.
     */
    private String mCheckUrl;

    private LogCollector() {
    }

    public static LogCollector getInstance() {
        return INSTANCE;
    }

    @Override
    public void onApplicationCreate(Application application) {
        mContext = application;
    }

    @Override
    public void onCreate(Activity activity) {
        // Fills the context only when the application callback has not run, so an application
        // context set earlier is kept.
        if (mContext == null) {
            mContext = activity.getApplicationContext();
        }
    }

    /**
     * Keeps the check URL and asks it at once.
     */
    public void registerAssemble(String checkDeviceDebugUrl) {
        mCheckUrl = checkDeviceDebugUrl;
        // Every call posts a new check, so registering twice can collect and report twice.
        checkDeviceDebug();
    }

    private void checkDeviceDebug() {
        BHttpUtil.post(mCheckUrl, null, new SdkCallback() {
            @Override
            public void onSuccess(JSONObject result) {
                JSONObject content = result.optJSONObject("content");
                // A missing content object, a missing is_debug, or any value other than 1 all
                // count as not debugging.
                boolean deviceDebug = content != null && content.optInt("is_debug") == 1;
                HmLogUtils.d("checkDeviceDebug is_debug=" + deviceDebug);
                if (deviceDebug) {
                    collect();
                }
            }

            @Override
            public void onFail(int code, String errorMsg) {
                // A failed check only logs; nothing retries until registerAssemble is called
                // again.
                HmLogUtils.d("checkDeviceDebug fail " + code + " " + errorMsg);
            }
        });
    }

    private void collect() {
        // Reading device info and logcat blocks, so the work runs off the callback thread.
        ThreadPool.startThread(new Runnable() {
            @Override
            public void run() {
                // Device info comes first and the logcat text follows directly, with no separator
                // added here.
                String report = DeviceCollect.getDeviceInfo(mContext) + readLogcat();
                INetMonitor netMonitor = (INetMonitor) AssembleEnter.share().getSystemServiceName("netmonitor_assemble");
                // Without the netmonitor component, the report only reaches the local debug log.
                if (netMonitor == null) {
                    HmLogUtils.d(report);
                    return;
                }
                netMonitor.reportElog(mCheckUrl, ELOG_TITLE, report);
            }
        });
    }

    /**
     * This process's lines of the log buffer, "" when logcat cannot be run.
     */
    private static String readLogcat() {
        StringBuilder builder = new StringBuilder();
        java.lang.Process process = null;
        try {
            // -d dumps the buffer and exits instead of following it, so the read loop below ends;
            // --pid keeps only this process's lines; -v time prefixes each line with its time.
            process = Runtime.getRuntime().exec(new String[]{"logcat", "-d", "-v", "time",
                    "--pid=" + Process.myPid()});
            BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
            String line;
            while ((line = reader.readLine()) != null) {
                builder.append(line).append('\n');
            }
            reader.close();
        } catch (IOException e) {
            // An IOException from exec or from reading keeps the lines read so far, which may be
            // none.
            HmLogUtils.d("logcat not readable " + e.getMessage());
        } finally {
            if (process != null) {
                // Ends the logcat child process whether or not reading succeeded.
                process.destroy();
            }
        }
        // Keeps the newest text: for 70,000 characters, substring(70000 - 65536) drops the first
        // 4,464 and returns the last 65,536, so the cut can fall in the middle of a line.
        if (builder.length() > MAX_LOG_LENGTH) {
            return builder.substring(builder.length() - MAX_LOG_LENGTH);
        }
        return builder.toString();
    }
}
