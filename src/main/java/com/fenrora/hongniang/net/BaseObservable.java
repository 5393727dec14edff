/*
 * Base RxJava observer for network calls that shows common HTTP and network errors as toasts. It
 * uses one context that init sets for every instance. Any other error is passed to onFaile, which
 * subclasses can override.
 */
package com.fenrora.hongniang.net;

import android.content.Context;

import com.fenrora.hongniang.util.ToastUtil;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.io.IOException;
import java.net.SocketTimeoutException;

import org.apache.http.conn.ConnectTimeoutException;

import retrofit2.HttpException;

/**
 * 描述：网络请求
 */
public class BaseObservable<T> implements Observer<T> {

    /**
     * Static and shared by all instances, so init must run before the first error is handled,
     * because every toast uses this context.
     */
    private static Context mContext;

    public static void init(Context context) {
        mContext = context;
    }

    @Override
    public void onSubscribe(Disposable d) {


    }

    @Override
    public void onNext(T t) {

    }

    @Override
    public void onError(Throwable e) {

        if (e instanceof HttpException) {
            ToastUtil.show(mContext, "网络异常:" + ((HttpException) e).code());
        } else if (e instanceof IOException) {
            ToastUtil.show(mContext, "当前网络不可用,请稍后尝试");
        } else if (e instanceof ConnectTimeoutException) {
            ToastUtil.show(mContext, "当前网络不可用,请稍后尝试");
        } else if (e instanceof SocketTimeoutException) {
            ToastUtil.show(mContext, "当前网络不可用,请稍后尝试");
        } else {
            onFaile(e);
        }
    }

    /**
     * Called only for errors that none of the branches above match; it is empty here, so
     * subclasses override it to react.
     */
    public void onFaile(Throwable e) {

    }


    @Override
    public void onComplete() {

    }
}
