/*
 * Declares the result code a group-list reply carries to the view.
 */
package com.fenrora.hongniang.mvp.view;

/**
 * 描述：群组
 */
public interface GroupView extends IView {
    int GET_GROUP_LIST = 20001;
}
