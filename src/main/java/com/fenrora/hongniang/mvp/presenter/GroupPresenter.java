/*
 * Fetches one page of groups through GroupModel and hands the response, or the error message, to
 * the attached GroupView. Each response is tagged with GET_GROUP_LIST so the view's shared success
 * callback can tell it apart from other results.
 */
package com.fenrora.hongniang.mvp.presenter;

import com.fenrora.hongniang.mvp.model.GroupModel;
import com.fenrora.hongniang.mvp.view.GroupView;
import com.fenrora.hongniang.response.shortResponse.GroupResponse;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

/**
 * 描述：群组
 */
public class GroupPresenter extends BasePresenter<GroupView> {

    private GroupModel groupModel;

    public GroupPresenter() {
        this.groupModel = new GroupModel();
    }

    public void getGroupList(int page) {
        groupModel.getGroupList(page, new Observer<GroupResponse>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(GroupResponse data) {
                // The view may have been detached or collected before the reply arrives, so each
                // callback checks getView() first and drops the result if it is null.
                if (getView() != null) {
                    getView().success(GroupView.GET_GROUP_LIST, data);
                }
            }

            @Override
            public void onError(Throwable e) {
                if (getView() != null) {
                    getView().failed(e.getMessage());
                }
            }

            @Override
            public void onComplete() {

            }
        });
    }
}
