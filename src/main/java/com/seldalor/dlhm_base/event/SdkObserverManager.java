/*
 * Singleton that delivers SdkEventMessage objects to registered ISdkObserver instances. Messages
 * go into a shared queue, and the caller that sets isSending drains it on its own thread. Each
 * message goes to a snapshot of the observer list. Concurrent callers only enqueue and return.
 * notifyObserversOnce needs setApplication to have been called first.
 */
package com.seldalor.dlhm_base.event;

import android.app.Application;

import com.seldalor.common_utils.PreferenceUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.locks.ReentrantLock;

//基于观察者模式的消息发送管理类
public class SdkObserverManager {

    private static final SdkObserverManager INSTANCE = new SdkObserverManager();
    private Application mContext;
    private static final ReentrantLock mLock = new ReentrantLock();

    private static final List<ISdkObserver> observerList = new ArrayList<ISdkObserver>();

    private static final Queue<SdkEventMessage> messageQueue = new LinkedBlockingQueue<SdkEventMessage>();
    private static final AtomicBoolean isSending = new AtomicBoolean(false);


    public void registerObserver(ISdkObserver observer) {
        if (observer == null) {
            throw new NullPointerException("observer is null");
        }
        mLock.lock();
        if (!observerList.contains(observer)) {
            observerList.add(observer);
        }
        mLock.unlock();
    }

    public void removeObserver(ISdkObserver observer) {
        if (observer == null) {
            throw new NullPointerException("observer is null");
        }
        mLock.lock();
        observerList.remove(observer);
        mLock.unlock();
    }

    public void removeObservers() {
        mLock.lock();
        observerList.clear();
        mLock.unlock();
    }

    public void notifyObservers(final SdkEventMessage message) {
        // With no observers registered, the message is dropped rather than queued for later.
        if (observerList.isEmpty()) {
            return;
        }

        messageQueue.add(message);
        // A caller that finds a drain already running leaves its message to that loop.
        if (!isSending.compareAndSet(false, true)) {
            return;
        }
        try {
            checkQueue();
        } finally {
            isSending.set(false);
        }
    }

    private void checkQueue() {
        SdkEventMessage message = messageQueue.poll();
        if (message == null) {
            return;
        }
        mLock.lock();
        // Copying under the lock lets observers register or remove themselves inside update
        // without affecting the current round.
        List<ISdkObserver> observers = new ArrayList<ISdkObserver>(observerList);
        mLock.unlock();
        for (ISdkObserver observer : observers) {
            observer.update(message);
        }
        // Recurses until poll returns null, one stack frame per queued message.
        checkQueue();
    }

    public void notifyObserversOnce(String sp, final SdkEventMessage message) {
        // The preference defaults to true, so the first call with a key sends the message and
        // stores false; later calls with that key send nothing.
        if (PreferenceUtil.getBoolean(mContext, sp, true)) {
            PreferenceUtil.putBoolean(mContext, sp, false);
            notifyObservers(message);
        }
    }


    public static SdkObserverManager getInstance() {
        return INSTANCE;
    }

    public void setApplication(Application application) {
        this.mContext = application;
    }

}
