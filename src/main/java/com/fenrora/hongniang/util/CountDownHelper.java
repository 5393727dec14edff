/*
 * Runs two RxJava timers tied to a LifecycleOwner: a repeating tick that animates the red-packet
 * icon, and a one-second countdown that reports remaining time to an OnCountDownListener and posts
 * an EventBus event near its end. The constructor registers the helper as a lifecycle observer, so
 * each ON_RESUME restarts the icon timer with a five-second period, and ON_DESTROY disposes both
 * timers and unregisters. Each timer keeps its Disposable in its own field, and each start method
 * disposes its previous subscription first, so at most one of each kind runs.
 */
package com.fenrora.hongniang.util;

import android.content.Context;
import android.widget.ImageView;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.OnLifecycleEvent;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;

/**
 * des: 倒计时帮助类
 */
public class CountDownHelper implements LifecycleObserver {


    private LifecycleOwner mLifecycleOwner;

    /**
     * Null until setImageViewData is called; icon ticks that arrive while it is null do nothing.
     */
    private ImageView mIvRedClickPacket;//红包图标

    private Context mContext = null;

    /**
     * mDisposable belongs to the icon timer and mDisposableCd to the countdown, so either timer
     * can be restarted or cancelled without stopping the other.
     */
    private Disposable mDisposable = null;
    private Disposable mDisposableCd = null;

    private OnCountDownListener mOnCountDownListener;

    // 业务类型
    public static final int TYPE_RED_PACKET = 0;

    public CountDownHelper(Context context, LifecycleOwner lifecycleOwner, OnCountDownListener onCountDownListener) {
        mContext = context;
        mLifecycleOwner = lifecycleOwner;
        mOnCountDownListener = onCountDownListener;
        // With a null owner no lifecycle callbacks arrive, so the caller has to start and cancel
        // the timers itself.
        if (mLifecycleOwner != null) {
            mLifecycleOwner.getLifecycle().addObserver(this);    //绑定观察者
        }
    }


    /**
     * 设置图片
     *
     * @param imageViewData
     */
    public void setImageViewData(ImageView imageViewData) {
        mIvRedClickPacket = imageViewData;
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    private void onResume() {
        // The period is fixed at five seconds, and resuming again replaces the earlier timer
        // through startCountDown.
        startCountDown(5);
    }

    /**
     * 开启定时器
     */
    public void startCountDown(int periodRedPacketIconAnim) {
        // Disposing first keeps repeated calls, one per resume, from stacking subscriptions that
        // would each restart the animation.
        cancelCountDown();
        // interval waits a full period before the first tick, so a period of 5 fires at 5 s, 10 s,
        // 15 s and so on; ticks are observed on the main thread because they touch a view.
        Observable.interval(periodRedPacketIconAnim, TimeUnit.SECONDS)
                  .subscribeOn(Schedulers.io())
                  .observeOn(AndroidSchedulers.mainThread())
                  .subscribe(new Observer<Long>() {
                      @Override
                      public void onSubscribe(Disposable d) {
                          // The handle is kept as soon as the subscription starts, so
                          // cancelCountDown can stop it.
                          mDisposable = d;
                      }

                      @Override
                      public void onNext(Long aLong) {
                          if (mIvRedClickPacket != null) {
                              AnimUtil.generateRotateAndScaleInfiniteAnim(mIvRedClickPacket, 500, 20, -20, 20, -20, 20, -20, 0).start();
                          }
                      }

                      @Override
                      public void onError(Throwable e) {
                      }

                      @Override
                      public void onComplete() {

                      }
                  });
    }

    /**
     * 再次倒计时
     *
     * @param isYanChi 是否延迟了抢
     */
    public void countDownTimer(final long duration, final int otherTime, boolean isYanChi) {
        cancelCountDownCd();
        // Emits the values 0 to duration-1 one second apart, starting after a one-second delay
        // when isYanChi is true and immediately otherwise; a duration of 0 emits nothing.
        Observable.intervalRange(0, duration, isYanChi ? 1 : 0, 1, TimeUnit.SECONDS)
                  .subscribeOn(Schedulers.io())
                  .observeOn(AndroidSchedulers.mainThread())
                  .subscribe(new Observer<Long>() {
                      @Override
                      public void onSubscribe(Disposable d) {
                          mDisposableCd = d;
                      }

                      @Override
                      public void onNext(Long aLong) {
                          // Worked trace with duration 10 and otherTime 3: values 0 to 6 give
                          // nextTime 10 to 4 and formatted times for 7 down to 1; values 7 and 8
                          // give nextTime 3 and 2 and the fixed label; value 9 gives nextTime 1
                          // and posts the event. nextTime never drops below 1, because the last
                          // value is duration-1.
                          long nextTime = duration - aLong;
                          if (nextTime <= otherTime) {   //抢红包时间到
                              // Because nextTime is at least 1, an otherTime of 0 never enters
                              // this branch, and the event is then never posted.
                              if (nextTime <= 1) {//抢红包立刻启动
                                  EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_RED_PACKET_COMPLETE, (Object) null));
                                  return;
                              }
                              mOnCountDownListener.onResult(TYPE_RED_PACKET, "抢", nextTime);
                              return;
                          }
                          // Only the time left before the otherTime window opens is formatted, not
                          // the whole remaining duration.
                          String cd = FormatUtil.formatTimeInChat((int) (nextTime - otherTime));
                          mOnCountDownListener.onResult(TYPE_RED_PACKET, cd, nextTime);
                      }

                      @Override
                      public void onError(Throwable e) {
                      }

                      @Override
                      public void onComplete() {

                      }
                  });
    }

    /**
     * 取消计时器
     */
    public void cancelCountDown() {
        // The null check covers calls made before any timer has started; the isDisposed check
        // skips a second dispose.
        if (mDisposable != null && !mDisposable.isDisposed()) {
            mDisposable.dispose();
        }
    }

    /**
     * 取消计时器
     */
    public void cancelCountDownCd() {
        if (null != mDisposableCd && !mDisposableCd.isDisposed()) {
            mDisposableCd.dispose();
        }
    }

    /**
     * Both timers are disposed before the observer is removed, so no tick reaches the listener or
     * the view after destruction.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    private void onDestroy() {
        cancelCountDown();
        cancelCountDownCd();

        if (mLifecycleOwner != null) {
            mLifecycleOwner.getLifecycle().removeObserver(this);
        }
    }

    /**
     * result is either a formatted time or the fixed label, and the third argument receives
     * nextTime, the remaining count of one-second ticks.
     */
    public interface OnCountDownListener {
        void onResult(int type, String result, long countDownMs);
    }

}
