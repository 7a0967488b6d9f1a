/*
 * Traces the route to a host hop by hop with the system ping, mimicking mtr. Each round pings the
 * host with TTL n to find the router that answers, then pings that router directly and records an
 * MtrInfo. Rounds repeat with n+1 until the hop address equals the destination read from the ping
 * header. The chain start, disposeOfResult, pingWithIp, curJumpMtrFinish and nextMtrJump runs
 * every round in sequence on one worker thread, sharing the fields, and the list is finally
 * delivered on the UI thread.
 */
package com.seldalor.netmonitor.mtr;

import android.text.TextUtils;

import com.seldalor.common_utils.HmLogUtils;
import com.seldalor.common_utils.ThreadUtil;
import com.seldalor.common_utils.thread.ThreadPool;
import com.seldalor.netmonitor.entity.MtrInfo;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

//模拟mtr命令源码
public class Mtr extends BNetCollect {

    private static final String TAG = Mtr.class.getName();
    private static final float PING_I = 0.2f;
    private static final int PING_C = 5;
    private List<MtrInfo> mMtrInfos = new ArrayList<>();
    private String mCurMtrPrint;
    private int mJumpN;
    private ICollectCallback collectCallback;

    public Mtr(String host) {
        super(host);
    }

    /**
     * Resets the hop counter and the list, so every run starts again at TTL 1.
     */
    public void startMtr(ICollectCallback collectCallback) {
        mJumpN = 1;
        mMtrInfos = new ArrayList<>();
        this.collectCallback = collectCallback;
        startMtrSubThread();
    }

    private void start(int ttl) {
        long time_b = System.nanoTime();
        // Going through String.valueOf gives 0.2 rather than the float's binary value. The first
        // hop's command is "ping -c 5 -i 0.200000 -t 1 host".
        double double_i = new BigDecimal(String.valueOf(PING_I)).doubleValue();
        String cmd = String.format(Locale.US, "ping -c %d -i %f -t %d", PING_C, double_i, ttl);
        cmd = cmd + " " + mHost;
        mCurMtrPrint = CmdUtil.exeCmd(cmd);
        disposeOfResult(mCurMtrPrint);
    }

    private void disposeOfResult(String result) {
        HmLogUtils.d("pingWithMTR->" + result);
        // Empty output ends the run at once with a null list, delivered on this worker thread
        // rather than the UI thread.
        if (TextUtils.isEmpty(result)) {
            HmLogUtils.e(TAG + " mtr result is null");
            if (collectCallback != null) {
                collectCallback.onFinish(null);
            }
            return;
        }
        try {
            // mRootIp is the "(ip)" from the PING header, the destination. The hop address comes
            // from the "From" line of the router that dropped the probe, or from the first
            // parentheses once the destination itself replies.
            mRootIp = readIpByPingResult(result);
            pingWithIp(readIpByFromResult(result));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void pingWithIp(String ip) {
        String cmd = "ping -c " + PING_C + " -i " + PING_I + " " + ip;
        String result = CmdUtil.exeCmd(cmd);
        HmLogUtils.d("pingWithIp->" + result);
        try {
            MtrInfo mtrInfo = new MtrInfo();
            // Hop time from the TTL ping's total: e.g. (1800 - 800) / 5 = 200 ms; the 800 matches
            // four 0.2 s gaps between five probes. A ping that prints no total leaves it at 0.
            String printTotal = readTotalMsByResult(mCurMtrPrint);
            if (!TextUtils.isEmpty(printTotal)) {
                float printTotalMs = Float.parseFloat(printTotal);
                mtrInfo.setMtrMs((printTotalMs - 800) / PING_C);
            }
            // A silent hop is still recorded as unsuccessful, and the trace moves on.
            if (TextUtils.isEmpty(result)) {
                mtrInfo.setIsSuccessFul(false);
                mMtrInfos.add(mtrInfo);
                curJumpMtrFinish(ip);
            } else {
                mtrInfo.setHostName(mHost);
                mtrInfo.setIp(ip);
                mtrInfo.setMs(pingTimeDetailed(result));
                mtrInfo.setRtt(pingRtt(result));
                mtrInfo.setLossRate(readPacketLoss(result));
                mtrInfo.setTotalMs(readTotalMsByResult(result));
                mtrInfo.setIsSuccessFul(true);
                HmLogUtils.e("mtrInfo->" + mtrInfo.toString());
                mMtrInfos.add(mtrInfo);
                curJumpMtrFinish(ip);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void mtrComplete() {
        HmLogUtils.e(TAG + " -> 完成mtr, 上报服务端");
        for(MtrInfo info: mMtrInfos){
            HmLogUtils.d(info.toString());
        }
        // The callback gets mMtrInfos itself; a later startMtr assigns a fresh list instead of
        // clearing this one.
        ThreadUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(collectCallback!=null){
                    collectCallback.onFinish(mMtrInfos);
                }
            }
        });
    }

    private void curJumpMtrFinish(String ip) {
        if (TextUtils.equals(mRootIp, ip)) {
            mtrComplete();
        } else {
            nextMtrJump();
        }

    }

    private void nextMtrJump() {
        mJumpN++;
        start(mJumpN);
    }

    private void startMtrSubThread() {
        ThreadPool.startThread(new Runnable() {
            @Override
            public void run() {
                start(mJumpN);
            }
        });
    }

    public interface ICollectCallback{
        void onFinish(List<MtrInfo> mtrInfos);
    }

}
