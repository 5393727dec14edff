/*
 * Declares a Retrofit call that POSTs the given body to group/list and emits the parsed
 * GroupResponse through an RxJava Observable.
 */
package com.fenrora.hongniang.net.service;

import com.fenrora.hongniang.response.shortResponse.GroupResponse;

import io.reactivex.Observable;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.POST;

public interface GroupService {

    //群列表
    @POST("group/list")
    Observable<GroupResponse> getGroupList(@Body RequestBody requestBody);

}
