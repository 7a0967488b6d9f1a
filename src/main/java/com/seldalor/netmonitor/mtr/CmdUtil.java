/*
 * Runs a shell command and collects its standard output as text, either on the calling thread or
 * on a ThreadPool worker that hands the result to a callback.
 */
package com.seldalor.netmonitor.mtr;

import com.seldalor.common_utils.HmLogUtils;
import com.seldalor.common_utils.thread.ThreadPool;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

public class CmdUtil {

    public static String exeCmd(String cmd) {
        HmLogUtils.d("exeCmd -> " + cmd);
        String result = "";
        try {
            // Only standard output is read, and each line gets a trailing newline, so two lines
            // come back as "a\nb\n". If exec or reading fails, whatever was read so far is
            // returned, which may be "".
            Process process = Runtime.getRuntime().exec(cmd);
            BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
            String temp;
            while ((temp = reader.readLine()) != null) {
                result += temp + "\n";
            }
            process.destroy();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return result;
    }

    static void exeCmdSubThread(final String cmdStr, final ICmdCallback cmdCallback) {
        HmLogUtils.d("exeCmdSubThread -> " + cmdStr);
        ThreadPool.startThread(new Runnable() {
            @Override
            public void run() {
                String result = exeCmd(cmdStr);
                if (cmdCallback != null) {
                    // The callback runs on the worker thread, not on the caller's thread.
                    cmdCallback.onResult(result);
                }
            }
        });
    }

    public interface ICmdCallback {
        void onResult(String result);
    }

}
