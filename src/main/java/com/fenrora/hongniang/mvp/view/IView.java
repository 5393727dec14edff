/*
 * Callback contract that presenters use to hand a view its results or failure messages.
 */
package com.fenrora.hongniang.mvp.view;

/**
 * 描述：IView
 */
public interface IView {
    void success(int what, Object data);
    void failed(String msg);
}
