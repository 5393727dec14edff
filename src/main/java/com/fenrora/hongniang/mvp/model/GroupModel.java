/*
 * Requests a page of groups from the server through a Retrofit GroupService that is created once
 * and shared by every GroupModel.
 */
package com.fenrora.hongniang.mvp.model;

import com.google.gson.Gson;
import com.fenrora.hongniang.net.RetrofitHelper;
import com.fenrora.hongniang.net.service.GroupService;
import com.fenrora.hongniang.response.shortResponse.GroupResponse;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public class GroupModel {

    private static volatile GroupService instance;

    /**
     * Double-checked locking on the volatile field builds the service at most once, even under
     * concurrent first calls.
     */
    private static GroupService getInstance(){
        if (instance==null){
            synchronized (GroupModel.class){
                if (instance==null){
                    instance = RetrofitHelper.getInstance().create(GroupService.class);
                }
            }
        }
        return instance;
    }

    public void getGroupList(int page, Observer<GroupResponse> observer){
        Map<String,Integer> param = new HashMap<>();
        // Page numbers start at 1; page 1 sends index 0 and limit 20, and page 3 sends index 40
        // and limit 60.
        param.put("index",(page-1)*20);
        param.put("limit",page*20);
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json;charset=UTF-8"),new Gson().toJson(param));
        // The request runs on the IO scheduler, and the observer gets its callbacks on the Android
        // main thread.
        getInstance().getGroupList(requestBody).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io()).subscribe(observer);
    }
}
