/*
 * Starts the component framework when the process is created, then brings up Umeng analytics in
 * two stages: preInit right away, and full init only after consent. If no consent is stored yet, a
 * Handler re-reads the saved flag every second until it is set. Two protected hooks let channel
 * subclasses turn analytics off or report consent they manage themselves.
 */
package com.evdelix.channel_base.application;

import android.app.Application;
import android.os.Handler;

import com.seldalor.common_utils.PreferenceUtil;
import com.seldalor.dlhm_base.AssembleEnter;

public class BaseHcApplication extends Application {

    private String AGREE_AGREEMENT = "checked_evdelix_agreement";
    /**
     * Binds to the Looper of the thread that builds the Application, so the polling Runnable runs
     * on that thread.
     */
    private Handler mHandler = new Handler();


    @Override
    public void onCreate() {
        super.onCreate();
        //组件注册，注册生命周期
        AssembleEnter.share().onApplicationCreate(this);
        AssembleEnter.share().openApplicationLife(this);
        if (openUmeng()) {
            umengInit();
        }


    }


    private void umengInit() {

        UmengUtils.preInit(getApplicationContext());

        if (agreedAgreement() || agreeFromThirdChannel()) {
            UmengUtils.init(getApplicationContext());
        } else {
            delayInit();
        }

    }


    /**
     * 是否已经同意了协议
     *
     * @return
     */
    private boolean agreedAgreement() {
        // Reads the flag under key checked_evdelix_agreement; this class never writes it.
        return PreferenceUtil.getBoolean(this, AGREE_AGREEMENT);
    }


    /**
     * 延迟初始化，每秒检查一次是否已同意协议
     */
    private void delayInit() {
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (agreedAgreement()) {
                    //已经同意
                    UmengUtils.init(getApplicationContext());
                } else {
                    // Re-posting keeps the thread free between checks; this poll checks only the
                    // stored flag, not agreeFromThirdChannel.
                    delayInit();
                }
            }
        }, 1000);
    }

    /**
     * 渠道自身管理协议
     *
     * @return
     */
    protected boolean agreeFromThirdChannel() {
        return false;
    }

    /**
     * 是否开启 友盟 统计
     *
     * @return
     */
    protected boolean openUmeng() {
        return true;
    }


}
