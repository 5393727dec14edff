/*
 * Keeps the presenter's view behind a weak reference, so the presenter can call back into the view
 * only while it is still alive and attached.
 */
package com.fenrora.hongniang.mvp.presenter;

import com.fenrora.hongniang.mvp.view.IView;

import java.lang.ref.WeakReference;

/**
 * 描述：BasePresenter
 */
public class BasePresenter<T extends IView> {
    private WeakReference<T> reference;

    public void attachView(T t) {
        // If a live view is already held, a second attach keeps the old view and ignores the new
        // one.
        if (reference == null || reference.get() == null) {
            reference = new WeakReference<>(t);
        }
    }

    public void detachView() {
        if (reference != null && reference.get() != null) {
            reference.clear();
            reference = null;
        }
    }

    public T getView() {
        if (reference != null && reference.get() != null) {
            return reference.get();
        }
        return null;
    }
}
