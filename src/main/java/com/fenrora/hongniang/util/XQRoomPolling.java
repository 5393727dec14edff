/*
 * Cycles a list of gift text lines through a TextSwitcher, one line every 2 seconds. A background
 * thread started on the owner's ON_CREATE walks the list by index and posts each index to
 * mHandler, whose callback looks the text up and shows it. bindData may replace the list at any
 * time, and ON_DESTROY clears both flags so the loop stops after its current sleep and the
 * observer is removed.
 */
package com.fenrora.hongniang.util;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextSwitcher;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.OnLifecycleEvent;

import com.fenrora.hongniang.response.shortResponse.WishListBean;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 循环播放礼物信息
 */
public class XQRoomPolling implements LifecycleObserver {

    private LifecycleOwner lifecycleOwner;
    private LifecycleHandler mHandler;
    private boolean mIsPolling = true;//是否需要播放
    /**
     * Read by the worker thread on every pass and set from the lifecycle callbacks, so it is
     * volatile for the change to reach that thread.
     */
    private volatile boolean mIsExecuteThread = true;//是否需要执行
    private TextSwitcher mTextSwitcher;
    private List<String> mInfo;
    private Thread mThread;

    public XQRoomPolling(LifecycleOwner lifecycleOwner, TextSwitcher tvTextSwitcher) {
        mHandler = new LifecycleHandler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                // Locks the same list bindData refills, so the size check and get see one list;
                // the message holds only an index, and the list may have shrunk since sending,
                // e.g. index 3 arriving after a refill to 2 items is dropped.
                synchronized (mInfo) {
                    int index = (Integer) msg.obj;
                    if (index >= mInfo.size()) return false;
                    mTextSwitcher.setVisibility(View.VISIBLE);
                    mTextSwitcher.setText(mInfo.get(index));
                }
                return false;
            }
        }, lifecycleOwner);
        this.lifecycleOwner = lifecycleOwner;
        mTextSwitcher = tvTextSwitcher;
        mInfo = Collections.synchronizedList(new ArrayList<String>());
        // A null owner is allowed, but then no lifecycle event arrives and the polling thread is
        // never started.
        if (lifecycleOwner != null) {
            lifecycleOwner.getLifecycle().addObserver(this);
        }
    }

    //在Oncreate方法中启动轮询
    @OnLifecycleEvent(value = Lifecycle.Event.ON_CREATE)
    public void onPollingCreate() {
        mIsPolling = true;
        mIsExecuteThread = true;
        pollingGift();
    }

    //在onDestroy方法中释放轮询资源
    @OnLifecycleEvent(value = Lifecycle.Event.ON_DESTROY)
    public void onPollingDestroy() {
        mIsExecuteThread = false;
        mIsPolling = false;
        lifecycleOwner.getLifecycle().removeObserver(this);
    }

    //礼物信息轮询展示
    private void pollingGift() {
        if (!mIsPolling) return;
        mThread = new Thread(new Runnable() {
            @Override
            public void run() {
                while (mIsExecuteThread) {
                    if (mInfo != null && mInfo.size() != 0) {
                        // The size is re-read each step, so a refill by bindData changes the
                        // bound, and the flag check lets destroy stop between items.
                        for (int i = 0; i < mInfo.size() && mIsExecuteThread; i++) {
                            Message message = new Message();
                            message.what = 0;
                            message.obj = i;
                            mHandler.sendMessage(message);
                            try {
                                Thread.sleep(2000);//每个礼物的间隔时间
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                                throw new RuntimeException(e);
                            }
                        }
                    } else {
                        try {
                            Thread.sleep(2000);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        });
        mThread.start();
    }

    public void bindData(List<WishListBean.ResDTO> wishList) {
        List<String> giftInfo = WishListHelper.getGiftInfo(wishList);
        synchronized (mInfo) {
            mInfo.clear();
            for (int i = 0; i < giftInfo.size(); i++) {
                if (FormatUtil.isNotEmpty(giftInfo.get(i))) {
                    mInfo.add(giftInfo.get(i));
                }
            }
        }
        // Hides the switcher when no non-empty text was bound; the handler callback makes it
        // visible again once text is shown.
        if (mInfo.size() == 0) {
            mTextSwitcher.setVisibility(View.GONE);
        }
    }
}
