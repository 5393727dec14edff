/*
 * Turns each request into a Retrofit call on UserService and runs it with RxJava. Public methods
 * either pass the caller's map or pack their arguments as key/value pairs through body(Object...),
 * which fills a HashMap and serialises it with Gson. getReportResult instead sends a ready JSON
 * string, and a few calls pass no body at all. Uploads wrap a file or a byte array in a
 * one-element multipart list. Every method ends in subscribe and returns nothing, so results and
 * errors reach only the BaseObservable it was given.
 */
package com.fenrora.hongniang.mvp.model;

import android.content.Context;
import android.content.pm.PackageManager;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.fenrora.hongniang.net.BaseObservable;
import com.fenrora.hongniang.net.RetrofitHelper;
import com.fenrora.hongniang.net.service.UserService;
import com.fenrora.hongniang.response.TencentFaceInfo;
import com.fenrora.hongniang.response.UpdateAppBean;
import com.fenrora.hongniang.response.shortResponse.AlipayRecordBean;
import com.fenrora.hongniang.response.shortResponse.AlipaySignBean;
import com.fenrora.hongniang.response.shortResponse.AllIncomeResponse;
import com.fenrora.hongniang.response.shortResponse.BannerResponse;
import com.fenrora.hongniang.response.shortResponse.BaseStatusResponse;
import com.fenrora.hongniang.response.shortResponse.BlessInfoResponse;
import com.fenrora.hongniang.response.shortResponse.CJListResponse;
import com.fenrora.hongniang.response.shortResponse.CatchDollrecordResponse;
import com.fenrora.hongniang.response.shortResponse.ChildrenResponse;
import com.fenrora.hongniang.response.shortResponse.CommentDetailResponse;
import com.fenrora.hongniang.response.shortResponse.ConditionResponse;
import com.fenrora.hongniang.response.shortResponse.ConfigResponse;
import com.fenrora.hongniang.response.shortResponse.ConnectorResponse;
import com.fenrora.hongniang.response.shortResponse.DayIncomeResponse;
import com.fenrora.hongniang.response.shortResponse.DiamondRecord;
import com.fenrora.hongniang.response.shortResponse.EditBean;
import com.fenrora.hongniang.response.shortResponse.EditUserAvatarBean;
import com.fenrora.hongniang.response.shortResponse.FriendsResponse;
import com.fenrora.hongniang.response.shortResponse.GoldConditionResponse;
import com.fenrora.hongniang.response.shortResponse.GroupInfoResponse;
import com.fenrora.hongniang.response.shortResponse.GroupLogResponse;
import com.fenrora.hongniang.response.shortResponse.GroupMembers;
import com.fenrora.hongniang.response.shortResponse.GroupResponse;
import com.fenrora.hongniang.response.shortResponse.GroupSeachResponse;
import com.fenrora.hongniang.response.shortResponse.HNInviteResponse;
import com.fenrora.hongniang.response.shortResponse.HitPumpkinBean;
import com.fenrora.hongniang.response.shortResponse.IncomeDetailResponse;
import com.fenrora.hongniang.response.shortResponse.InviteCouponResponse;
import com.fenrora.hongniang.response.shortResponse.InviteMoneyResponse;
import com.fenrora.hongniang.response.shortResponse.InviteNumResponse;
import com.fenrora.hongniang.response.shortResponse.InviteResponse;
import com.fenrora.hongniang.response.shortResponse.KeepResponse;
import com.fenrora.hongniang.response.shortResponse.LoginResponse;
import com.fenrora.hongniang.response.shortResponse.MainPageResponse;
import com.fenrora.hongniang.response.shortResponse.MessageResponse;
import com.fenrora.hongniang.response.shortResponse.MoneyBrowseResult;
import com.fenrora.hongniang.response.shortResponse.MoneyInfoResponse;
import com.fenrora.hongniang.response.shortResponse.MoneyListResponse;
import com.fenrora.hongniang.response.shortResponse.MoneyRecordResponse;
import com.fenrora.hongniang.response.shortResponse.MonthIncomeResponse;
import com.fenrora.hongniang.response.shortResponse.MonthPointResponse;
import com.fenrora.hongniang.response.shortResponse.NoBroadResponse;
import com.fenrora.hongniang.response.shortResponse.OneYearInfoResponse;
import com.fenrora.hongniang.response.shortResponse.OrderCreateAliResponse;
import com.fenrora.hongniang.response.shortResponse.OrderCreateResponse;
import com.fenrora.hongniang.response.shortResponse.OrderPayedResponse;
import com.fenrora.hongniang.response.shortResponse.PersonPumpkinListBean;
import com.fenrora.hongniang.response.shortResponse.PointRecordResponse;
import com.fenrora.hongniang.response.shortResponse.PunishResponse;
import com.fenrora.hongniang.response.shortResponse.RankFansResponse;
import com.fenrora.hongniang.response.shortResponse.RankListBean;
import com.fenrora.hongniang.response.shortResponse.Record;
import com.fenrora.hongniang.response.shortResponse.RedPacketRecord;
import com.fenrora.hongniang.response.shortResponse.RegionBean;
import com.fenrora.hongniang.response.shortResponse.RoomTaskResponse;
import com.fenrora.hongniang.response.shortResponse.ShareDetailResponse;
import com.fenrora.hongniang.response.shortResponse.ShopDetailResponse;
import com.fenrora.hongniang.response.shortResponse.StarLeaderBean;
import com.fenrora.hongniang.response.shortResponse.StarLeaderRewardBean;
import com.fenrora.hongniang.response.shortResponse.SuperSearchResponse;
import com.fenrora.hongniang.response.shortResponse.TeamListResponse;
import com.fenrora.hongniang.response.shortResponse.TestConfigResponse;
import com.fenrora.hongniang.response.shortResponse.TreeInfoResponse;
import com.fenrora.hongniang.response.shortResponse.TrendDetailsResponse;
import com.fenrora.hongniang.response.shortResponse.TrendListResponse;
import com.fenrora.hongniang.response.shortResponse.UploadResponse;
import com.fenrora.hongniang.response.shortResponse.UserAvatarBean;
import com.fenrora.hongniang.response.shortResponse.WishListBean;
import com.fenrora.hongniang.response.shortResponse.WithDrawResponse;
import com.fenrora.hongniang.response.shortResponse.XQRecordResponse;
import com.fenrora.hongniang.response.socketResponse.AuthResponse;
import com.fenrora.hongniang.response.socketResponse.BaseResponse;
import com.fenrora.hongniang.response.socketResponse.CardInfoResponse;
import com.fenrora.hongniang.response.socketResponse.Familiar;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

/**
 * One method per UserPresenter request. Each builds the JSON body from its arguments (the keys are
 * the argument names, or the keys of the map the caller built) and subscribes the UserService call
 * on the io scheduler, with the observer called on the main thread. Uploads go as one multipart
 * part named "file".
 */
public class UserModel {

    /**
     * Asked from RetrofitHelper on every call, so a changed server address is followed.
     */
    private static UserService getInstance() {
        // Retrofit.create returns a fresh proxy on each call; no instance is cached in this class,
        // so every request method pays that small cost.
        return RetrofitHelper.getInstance().create(UserService.class);
    }

    private static <T> void subscribe(Observable<T> observable, BaseObservable<T> observer) {
        // subscribeOn moves the HTTP call, including writing the body or uploaded file, onto the
        // io pool. observeOn delivers onNext, onError and onComplete on the main thread, so
        // observers may update views directly. No Disposable is kept here, so any disposal must
        // come through the observer.
        observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(observer);
    }

    private static RequestBody json(String json) {
        // The string is sent as given, with no check that it is valid JSON; the media type fixes
        // UTF-8 as its encoding.
        return RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), json);
    }

    /**
     * A lone Map argument binds to this overload rather than to the varargs one, because this
     * overload is more specific.
     */
    private static RequestBody body(Map<String, ?> params) {
        // Gson writes each map entry as a JSON field; with the default settings used here, an
        // entry whose value is null is left out, and a null map gives the JSON null.
        return json(new Gson().toJson(params));
    }

    /**
     * Pairs of key and value, e.g. body("id", id, "time", time); no pairs give "{}".
     */
    private static RequestBody body(Object... keyValues) {
        // Even indexes are keys and odd ones are values, so an odd count throws
        // ArrayIndexOutOfBoundsException and a non-String key throws ClassCastException. A
        // repeated key keeps its last value, and fields come out in HashMap order, not call order.
        // For example, body("uid", "u1", "simple", 1, "detail", true) gives three fields, with 1
        // as a JSON number and true as a boolean.
        Map<String, Object> params = new HashMap<>();
        for (int i = 0; i < keyValues.length; i += 2) {
            params.put((String) keyValues[i], keyValues[i + 1]);
        }
        return body(params);
    }

    private static List<MultipartBody.Part> part(File file) {
        // File.getName() keeps only the last path segment, so /sdcard/pic/a.jpg is sent as a.jpg.
        // The file's content is read when OkHttp writes the request on the io thread, so a missing
        // file surfaces there as a request failure rather than throwing in this method.
        return part(file.getName(), RequestBody.create(MediaType.parse("multipart/form-data"), file));
    }

    private static List<MultipartBody.Part> part(String fileName, RequestBody file) {
        // The list is an immutable singleton holding exactly this one part, so no further parts
        // can be added to it.
        return Collections.singletonList(MultipartBody.Part.createFormData("file", fileName, file));
    }

    public void lxAlipaySign(Map<String, Long> params, BaseObservable<AlipaySignBean> observer) {
        // Map values are Long, so Gson writes each one as a JSON number; the caller chooses the
        // keys.
        subscribe(getInstance().lxAlipaySign(body(params)), observer);
    }

    public void lxBindAlipayAccount(Map<String, String> params, BaseObservable<AlipaySignBean> observer) {
        subscribe(getInstance().lxBindAlipayAccount(body(params)), observer);
    }

    public void alipayRecord(Map<String, Object> params, BaseObservable<ArrayList<AlipayRecordBean>> observer) {
        // The reply is bound straight to an ArrayList of beans, not to a wrapper object.
        subscribe(getInstance().alipayRecord(body(params)), observer);
    }

    public void getUserConnector(String roomUid, BaseObservable<ConnectorResponse> observer) {
        // The service method is named getConnector, and the body holds only roomUid.
        subscribe(getInstance().getConnector(body("roomUid", roomUid)), observer);
    }

    public void loginAppPhone(Map<String, String> params, BaseObservable<LoginResponse> observer) {
        subscribe(getInstance().loginAppPhone(body(params)), observer);
    }

    public void getMainPage(String uid, int simple, boolean detail, BaseObservable<MainPageResponse> observer) {
        // simple goes out as a JSON number and detail as a boolean; for example, uid "u1", simple
        // 1 and detail false give those three fields in HashMap order.
        subscribe(getInstance().getMainPage(body("uid", uid, "simple", simple, "detail", detail)), observer);
    }

    public void getFamiliar(int simple, BaseObservable<Familiar> observer) {
        // Same Familiar reply type as getRoomGroupMember, but with simple as the only field.
        subscribe(getInstance().getFamiliar(body("simple", simple)), observer);
    }

    public void getRankFans(String uid, BaseObservable<RankFansResponse> observer) {
        subscribe(getInstance().getRankFans(body("uid", uid)), observer);
    }

    public void uploadAvatar(String path, BaseObservable<UploadResponse> observer) {
        // Reads the file at path when the request is written; the part's file name is the last
        // segment of that path.
        subscribe(getInstance().uploadAvatar(part(new File(path))), observer);
    }

    public void uploadVoice(String path, BaseObservable<UploadResponse> observer) {
        // Built like uploadAvatar but sent to the voice upload method.
        subscribe(getInstance().uploadVoice(part(new File(path))), observer);
    }

    public void uploadAvatarByte(String path, byte[] bytes, BaseObservable<UploadResponse> observer) {
        // Takes bytes already in memory; path only supplies the part's file name, so no file needs
        // to exist at that path.
        subscribe(getInstance().uploadAvatar(part(new File(path).getName(), RequestBody.create(MediaType.parse("multipart/form-data"), bytes))), observer);
    }

    public void uploadPic(String path, BaseObservable<UploadResponse> observer) {
        // Same file part as uploadAvatar, sent to the picture upload method.
        subscribe(getInstance().uploadPic(part(new File(path))), observer);
    }

    public void getMoneyRecord(int index, BaseObservable<MoneyRecordResponse> observer) {
        // The single field is index, sent as a JSON number.
        subscribe(getInstance().getMoneyRecord(body("index", index)), observer);
    }

    public void getPrivateMessage(BaseObservable<MessageResponse> observer) {
        // Passes no body argument at all, unlike the methods that send "{}" through body().
        subscribe(getInstance().getPrivateMessage(), observer);
    }

    public void createOrder(Map<String, Object> params, BaseObservable<OrderCreateResponse> observer) {
        // The caller's map goes out unchanged, and Gson writes each Object value according to its
        // runtime type.
        subscribe(getInstance().createOrder(body(params)), observer);
    }

    public void createAliOrder(Map<String, Object> params, BaseObservable<OrderCreateAliResponse> observer) {
        subscribe(getInstance().createAliOrder(body(params)), observer);
    }

    public void getPayedResult(String orderNo, BaseObservable<OrderPayedResponse> observer) {
        subscribe(getInstance().getPayedResult(body("orderNo", orderNo)), observer);
    }

    public void getAliPayedResult(String orderNo, BaseObservable<OrderPayedResponse> observer) {
        // Same orderNo body as getPayedResult, sent to a different service method.
        subscribe(getInstance().getAliPayedResult(body("orderNo", orderNo)), observer);
    }

    public void getFriendList(BaseObservable<FriendsResponse> observer) {
        subscribe(getInstance().getFriendList(), observer);
    }

    public void friendAgree(String applyId, BaseObservable<BaseStatusResponse> observer) {
        // friendAgree and friendRefuse send the same applyId field to different service methods.
        subscribe(getInstance().friendAgree(body("applyId", applyId)), observer);
    }

    public void friendRefuse(String applyId, BaseObservable<BaseStatusResponse> observer) {
        subscribe(getInstance().friendRefuse(body("applyId", applyId)), observer);
    }

    public void friendDel(String friendId, BaseObservable<BaseStatusResponse> observer) {
        // Uses the key friendId, unlike the applyId of the two calls above.
        subscribe(getInstance().friendDel(body("friendId", friendId)), observer);
    }

    public void chooseGender(int gender, BaseObservable<BaseResponse> observer) {
        // gender is sent as a JSON number.
        subscribe(getInstance().chooseGender(body("gender", gender)), observer);
    }

    public void postDot(Map<String, Object> params, BaseObservable<BaseResponse> observer) {
        // postDot and traceAll both pass their map through unchanged.
        subscribe(getInstance().postDot(body(params)), observer);
    }

    public void traceAll(Map<String, Object> params, BaseObservable<BaseResponse> observer) {
        subscribe(getInstance().traceAll(body(params)), observer);
    }

    public void getConfig(HashMap<String, String> params, BaseObservable<ConfigResponse> observer) {
        // Takes a HashMap of strings, so every value is written as a JSON string.
        subscribe(getInstance().getConfig(body(params)), observer);
    }

    public void getRankRecord(BaseObservable<ArrayList<Record>> observer) {
        // Passes no body argument; the reply is a JSON array bound to an ArrayList of Record.
        subscribe(getInstance().getRankRecord(), observer);
    }

    public void getRankInvite(int type, BaseObservable<ArrayList<Record>> observer) {
        // Same reply type as getRankRecord, but this call sends a type field.
        subscribe(getInstance().getRankInvite(body("type", type)), observer);
    }

    public void getRankIncome(int type, BaseObservable<RankListBean> observer) {
        subscribe(getInstance().getRankIncome(body("type", type)), observer);
    }

    public void getInviteList(int index, BaseObservable<InviteResponse> observer) {
        // Sends index alone, as a number; getInviteMoneyList sends the same shape to its own
        // method.
        subscribe(getInstance().getInviteList(body("index", index)), observer);
    }

    public void getInviteNum(BaseObservable<InviteNumResponse> observer) {
        subscribe(getInstance().getInviteNum(), observer);
    }

    public void getInviteMoneyList(int index, BaseObservable<InviteMoneyResponse> observer) {
        subscribe(getInstance().getInviteMoneyList(body("index", index)), observer);
    }

    public void getTestControl(String version, String uuid, String channel, BaseObservable<TestConfigResponse> observer) {
        // Three string fields; a null argument drops its key from the JSON.
        subscribe(getInstance().getTestControl(body("version", version, "uuid", uuid, "channel", channel)), observer);
    }

    public void agreeJoin(String supervisor, BaseObservable<BaseStatusResponse> observer) {
        // supervisor is the single string field.
        subscribe(getInstance().agreeJoin(body("supervisor", supervisor)), observer);
    }

    public void getGroupList(int index, BaseObservable<GroupResponse> observer) {
        subscribe(getInstance().getGroupList(body("index", index)), observer);
    }

    public void getGroupDetail(String gid, BaseObservable<GroupInfoResponse> observer) {
        // gid is the single field; getGroupLogs sends the same body to the log method.
        subscribe(getInstance().getGroupDetail(body("gid", gid)), observer);
    }

    public void getBanner(BaseObservable<BannerResponse> observer) {
        // body() with no pairs sends "{}", which is not the same as calling the service with no
        // body.
        subscribe(getInstance().getBanner(body()), observer);
    }

    public void getGruopMembers(int index, String gid, BaseObservable<GroupMembers> observer) {
        // Sends index as a number and gid as a string.
        subscribe(getInstance().getGruopMembers(body("index", index, "gid", gid)), observer);
    }

    public void getGroupLogs(String gid, BaseObservable<GroupLogResponse> observer) {
        subscribe(getInstance().getGroupLogs(body("gid", gid)), observer);
    }

    public void queryMember(String gid, String id, BaseObservable<GroupSeachResponse> observer) {
        // gid and id are both sent as strings.
        subscribe(getInstance().queryMember(body("gid", gid, "id", id)), observer);
    }

    public void getRoomGroupMember(int gender, BaseObservable<Familiar> observer) {
        subscribe(getInstance().getRoomGroupMember(body("gender", gender)), observer);
    }

    public void getMonthPoint(BaseObservable<MonthPointResponse> observer) {
        // getMonthPoint and getPointRecord send "{}"; their service methods still take a body.
        subscribe(getInstance().getMonthPoint(body()), observer);
    }

    public void getPointRecord(BaseObservable<PointRecordResponse> observer) {
        subscribe(getInstance().getPointRecord(body()), observer);
    }

    public void getHNInvite(int index, BaseObservable<HNInviteResponse> observer) {
        subscribe(getInstance().getHNInvite(body("index", index)), observer);
    }

    public void getCondition(BaseObservable<ConditionResponse> observer) {
        subscribe(getInstance().getCondition(body()), observer);
    }

    public void levelUp(String matchmaker, BaseObservable<BaseStatusResponse> observer) {
        // levelUp and hnLevelUp send the same matchmaker field to different service methods, and
        // unBind uses the same body too.
        subscribe(getInstance().levelUp(body("matchmaker", matchmaker)), observer);
    }

    public void hnLevelUp(String matchmaker, BaseObservable<BaseStatusResponse> observer) {
        subscribe(getInstance().hnLevelUp(body("matchmaker", matchmaker)), observer);
    }

    public void getTeamList(int level, BaseObservable<TeamListResponse> observer) {
        subscribe(getInstance().getTeamList(body("level", level)), observer);
    }

    public void getDayIncome(BaseObservable<DayIncomeResponse> observer) {
        // Sends the fixed type "day"; getDayIncome, getMonthIncome and getAllIncome differ only in
        // this type string and in the service method.
        subscribe(getInstance().getDayIncome(body("type", "day")), observer);
    }

    public void getDayIncomeBack(BaseObservable<DayIncomeResponse> observer) {
        // Sends exactly what getDayIncome sends, to the same service method; only the caller's
        // observer differs.
        subscribe(getInstance().getDayIncome(body("type", "day")), observer);
    }

    public void getMonthIncome(BaseObservable<MonthIncomeResponse> observer) {
        // getMonthIncome and getAllIncome send the fixed types "month" and "all" to their own
        // service methods.
        subscribe(getInstance().getMonthIncome(body("type", "month")), observer);
    }

    public void getMonthDetailIncome(long time, BaseObservable<DayIncomeResponse> observer) {
        // The only income call with a second field: type "monthDetail" plus time as a JSON number,
        // so time 123 gives {"type":"monthDetail","time":123} in some field order.
        subscribe(getInstance().getMonthDetailIncome(body("type", "monthDetail", "time", time)), observer);
    }

    public void getAllIncome(BaseObservable<AllIncomeResponse> observer) {
        subscribe(getInstance().getAllIncome(body("type", "all")), observer);
    }

    public void getIncomeDetail(String id, BaseObservable<IncomeDetailResponse> observer) {
        // Sends id as a string, like superSearch and getShopDetail.
        subscribe(getInstance().getIncomeDetail(body("id", id)), observer);
    }

    public void unBind(String matchmaker, BaseObservable<BaseStatusResponse> observer) {
        subscribe(getInstance().unBind(body("matchmaker", matchmaker)), observer);
    }

    public void getLookerInfo(BaseObservable<MessageResponse> observer) {
        // Passes no body argument and reads the same MessageResponse type as getPrivateMessage.
        subscribe(getInstance().getLookerInfo(), observer);
    }

    public void agreeUpgrade(String tid, BaseObservable<BaseStatusResponse> observer) {
        // tid is the single string field.
        subscribe(getInstance().agreeUpgrade(body("tid", tid)), observer);
    }

    public void superSearch(String id, BaseObservable<SuperSearchResponse> observer) {
        subscribe(getInstance().superSearch(body("id", id)), observer);
    }

    public void getVipReward(BaseObservable<JsonArray> observer) {
        // The reply stays a raw Gson JsonArray, left for the caller to read; getVipRewardList,
        // getJDD, getDD and the other JsonArray calls below work the same way.
        subscribe(getInstance().getVipReward(body()), observer);
    }

    public void getVipRewardList(BaseObservable<JsonArray> observer) {
        subscribe(getInstance().getVipRewardList(body()), observer);
    }

    public void getWalletMoneyRecord(int index, BaseObservable<MoneyRecordResponse> observer) {
        // Same index body and reply type as getMoneyRecord, sent to the wallet record method.
        subscribe(getInstance().getWalletMoneyRecord(body("index", index)), observer);
    }

    public void vipRedpack(BaseObservable<BaseResponse> observer) {
        // Sends "{}" and reads only a BaseResponse back.
        subscribe(getInstance().vipRedpack(body()), observer);
    }

    public void getJDD(BaseObservable<JsonArray> observer) {
        subscribe(getInstance().getJDD(body()), observer);
    }

    public void getDD(BaseObservable<JsonArray> observer) {
        subscribe(getInstance().getDD(body()), observer);
    }

    public void getHNCondition(BaseObservable<ConditionResponse> observer) {
        subscribe(getInstance().getHNCondition(body()), observer);
    }

    public void getWithDraw(BaseObservable<WithDrawResponse> observer) {
        subscribe(getInstance().getWithDraw(body()), observer);
    }

    public void getPunish(BaseObservable<PunishResponse> observer) {
        subscribe(getInstance().getPunish(body()), observer);
    }

    public void getRelegation(BaseObservable<KeepResponse> observer) {
        subscribe(getInstance().getRelegation(body()), observer);
    }

    public void getCardInfo(BaseObservable<CardInfoResponse> observer) {
        subscribe(getInstance().getCardInfo(body()), observer);
    }

    public void getBlessInfo(BaseObservable<BlessInfoResponse> observer) {
        subscribe(getInstance().getBlessInfo(body()), observer);
    }

    public void getShareCode(BaseObservable<ResponseBody> observer) {
        // Both getShareCode overloads reply with a raw OkHttp ResponseBody, which the observer
        // must read or close; this one sends "{}", and the other sends a shareId field.
        subscribe(getInstance().getShareCode(body()), observer);
    }

    public void getShareCode(String shareId, BaseObservable<ResponseBody> observer) {
        subscribe(getInstance().getShareCode(body("shareId", shareId)), observer);
    }

    public void getXQRecord(int index, BaseObservable<XQRecordResponse> observer) {
        subscribe(getInstance().getXQRecord(body("index", index)), observer);
    }

    public void postComment(String matchmaker, int type, BaseObservable<BaseResponse> observer) {
        // Sends matchmaker as a string and type as a number in one body.
        subscribe(getInstance().postComment(body("matchmaker", matchmaker, "type", type)), observer);
    }

    public void getTrendList(long time, String trendUid, boolean friend, boolean superAdmin, BaseObservable<TrendListResponse> observer) {
        // Sends four fields: time as a number, trendUid as a string, and friend and superAdmin as
        // booleans; DynamicActivity asks for the first page with time 0 and its own uid.
        subscribe(getInstance().getTrendList(body("time", time, "trendUid", trendUid, "friend", friend, "superAdmin", superAdmin)), observer);
    }

    public void getTrendDetail(String id, long time, BaseObservable<TrendDetailsResponse> observer) {
        // Sends id and time, the same shape that getCommentDetail sends.
        subscribe(getInstance().getTrendDetail(body("id", id, "time", time)), observer);
    }

    public void getCommentDetail(String id, long time, BaseObservable<CommentDetailResponse> observer) {
        // Same id and time body as getTrendDetail, used for a comment's detail.
        subscribe(getInstance().getCommentDetail(body("id", id, "time", time)), observer);
    }

    public void postTrendLike(String id, BaseObservable<BaseResponse> observer) {
        // The like, dislike, delete and check calls for trends and comments all send a single id
        // field.
        subscribe(getInstance().postTrendLike(body("id", id)), observer);
    }

    public void postTrendDislike(String id, BaseObservable<BaseResponse> observer) {
        subscribe(getInstance().postTrendDislike(body("id", id)), observer);
    }

    public void postCommentLike(String id, BaseObservable<BaseResponse> observer) {
        subscribe(getInstance().postCommentLike(body("id", id)), observer);
    }

    public void postCommentDislike(String id, BaseObservable<BaseResponse> observer) {
        subscribe(getInstance().postCommentDislike(body("id", id)), observer);
    }

    public void postTrendDel(String id, BaseObservable<BaseResponse> observer) {
        subscribe(getInstance().postTrendDel(body("id", id)), observer);
    }

    public void postTrendCheck(String id, BaseObservable<BaseResponse> observer) {
        subscribe(getInstance().postTrendCheck(body("id", id)), observer);
    }

    public void postCommentDel(String id, BaseObservable<BaseResponse> observer) {
        // postCommentDel and postReplyDel send a single id, like postTrendDel, each to its own
        // method.
        subscribe(getInstance().postCommentDel(body("id", id)), observer);
    }

    public void postDelBatch(ArrayList<String> ids, BaseObservable<BaseResponse> observer) {
        // The list becomes a JSON array of strings, such as ["a","b"]; an empty list sends [], and
        // a null list leaves ids out.
        subscribe(getInstance().postDelBatch(body("ids", ids)), observer);
    }

    public void postReplyDel(String id, BaseObservable<BaseResponse> observer) {
        subscribe(getInstance().postReplyDel(body("id", id)), observer);
    }

    public void postTrendPublish(String content, ArrayList<String> imgs, String location, BaseObservable<BaseResponse> observer) {
        // imgs becomes a JSON array; a null content, imgs or location leaves that key out of the
        // body.
        subscribe(getInstance().postTrendPublish(body("content", content, "imgs", imgs, "location", location)), observer);
    }

    public void postTrendComment(String id, String content, ArrayList<String> imgs, String location, BaseObservable<BaseResponse> observer) {
        // Same fields as postTrendPublish, plus the trend id.
        subscribe(getInstance().postTrendComment(body("id", id, "content", content, "imgs", imgs, "location", location)), observer);
    }

    public void postTrendReply(String id, String content, ArrayList<String> imgs, String location, String replyId, BaseObservable<BaseResponse> observer) {
        // Same fields as postTrendComment plus replyId, six fields in all.
        subscribe(getInstance().postTrendReply(body("id", id, "content", content, "imgs", imgs, "location", location, "replyId", replyId)), observer);
    }

    public void getCSCondition(BaseObservable<GoldConditionResponse> observer) {
        subscribe(getInstance().getCSCondition(body()), observer);
    }

    public void getCSCondition2(BaseObservable<GoldConditionResponse> observer) {
        // Sends exactly what getCSCondition sends, to the same service method.
        subscribe(getInstance().getCSCondition(body()), observer);
    }

    public void postAgreeGold(String uid, BaseObservable<BaseResponse> observer) {
        // uid is the single string field.
        subscribe(getInstance().postAgreeGold(body("uid", uid)), observer);
    }

    public void getInviteCoupon(BaseObservable<InviteCouponResponse> observer) {
        subscribe(getInstance().getInviteCoupon(body()), observer);
    }

    public void getShareDetail(BaseObservable<ShareDetailResponse> observer) {
        subscribe(getInstance().getShareDetail(body()), observer);
    }

    public void getExchange(BaseObservable<JsonArray> observer) {
        subscribe(getInstance().getExchange(body()), observer);
    }

    public void getMoneyList(BaseObservable<MoneyListResponse> observer) {
        subscribe(getInstance().getMoneyList(body()), observer);
    }

    public void getMoneyInfo(BaseObservable<MoneyInfoResponse> observer) {
        // getMoneyInfo and getMoneyMore both send "{}" and read MoneyInfoResponse, but through
        // different service methods.
        subscribe(getInstance().getMoneyInfo(body()), observer);
    }

    public void getMoneyMore(BaseObservable<MoneyInfoResponse> observer) {
        subscribe(getInstance().getMoneyMore(body()), observer);
    }

    public void getMoneyBrowse(BaseObservable<JsonArray> observer) {
        subscribe(getInstance().getMoneyBrowse(body()), observer);
    }

    public void getMoneyBrowseResult(BaseObservable<MoneyBrowseResult> observer) {
        subscribe(getInstance().getMoneyBrowseResult(body()), observer);
    }

    public void getMoneyReward(BaseObservable<JsonArray> observer) {
        subscribe(getInstance().getMoneyReward(body()), observer);
    }

    public void getShareMoneyRecord(BaseObservable<JsonArray> observer) {
        subscribe(getInstance().getShareMoneyRecord(body()), observer);
    }

    public void postReportPic(String path, BaseObservable<UploadResponse> observer) {
        // Same file part as uploadAvatar, sent to the report picture method.
        subscribe(getInstance().postReportPic(part(new File(path))), observer);
    }

    public void getReportResult(String json, BaseObservable<BaseResponse> observer) {
        // The caller's string is the whole body and is sent without passing through Gson.
        subscribe(getInstance().getReportResult(json(json)), observer);
    }

    public void getPhoneCode(String phoneNum, String uuid, String version, String sign, BaseObservable<BaseResponse> observer) {
        // Four string fields; sign is sent exactly as the caller computed it.
        subscribe(getInstance().getPhoneCode(body("phoneNum", phoneNum, "uuid", uuid, "version", version, "sign", sign)), observer);
    }

    public void getBindCode(String phoneNum, BaseObservable<BaseResponse> observer) {
        // getBindCode sends only phoneNum, and getCancelCode sends the same field to the cancel
        // code method.
        subscribe(getInstance().getBindCode(body("phoneNum", phoneNum)), observer);
    }

    public void bindPhone(String phoneNum, String phoneCode, BaseObservable<BaseResponse> observer) {
        // Sends phoneNum and phoneCode together, both as strings.
        subscribe(getInstance().bindPhone(body("phoneNum", phoneNum, "phoneCode", phoneCode)), observer);
    }

    public void bindPhoneApp(String token, BaseObservable<BaseResponse> observer) {
        subscribe(getInstance().bindPhoneApp(body("token", token)), observer);
    }

    public void bindPhoneApp2(String token, BaseObservable<BaseResponse> observer) {
        // Calls UserService.bindWxApp, not bindPhoneApp, with the same token body as bindPhoneApp.
        subscribe(getInstance().bindWxApp(body("token", token)), observer);
    }

    public void getCJList(BaseObservable<CJListResponse> observer) {
        subscribe(getInstance().getCJList(body()), observer);
    }

    public void getTreeInfo(String uid, BaseObservable<TreeInfoResponse> observer) {
        // Sends uid as a string; getWishList sends the same single field to its own method.
        subscribe(getInstance().getTreeInfo(body("uid", uid)), observer);
    }

    public void getTreeTrend(long time, BaseObservable<JsonArray> observer) {
        // getTreeTrend, getCJJL and getOneYearRecord each send only time, as a JSON number.
        subscribe(getInstance().getTreeTrend(body("time", time)), observer);
    }

    public void getCJJL(long time, BaseObservable<JsonArray> observer) {
        subscribe(getInstance().getCJJL(body("time", time)), observer);
    }

    public void getChildrenDay(BaseObservable<ChildrenResponse> observer) {
        subscribe(getInstance().getChildrenDay(body()), observer);
    }

    public void chooseAge(String age, BaseObservable<BaseResponse> observer) {
        // age is a string here, so it goes out quoted, unlike the numeric gender sent by
        // chooseGender.
        subscribe(getInstance().chooseAge(body("age", age)), observer);
    }

    public void getOneYearInfo(BaseObservable<OneYearInfoResponse> observer) {
        subscribe(getInstance().getOneYearInfo(body()), observer);
    }

    public void getOneYearRecord(long time, BaseObservable<JsonArray> observer) {
        subscribe(getInstance().getOneYearRecord(body("time", time)), observer);
    }

    public void getRoomTask(BaseObservable<RoomTaskResponse> observer) {
        subscribe(getInstance().getRoomTask(body()), observer);
    }

    public void userCancel(BaseObservable<BaseResponse> observer) {
        // Two overloads: this one sends "{}", and the other sends a code field.
        subscribe(getInstance().userCancel(body()), observer);
    }

    public void userCancel(String code, BaseObservable<BaseResponse> observer) {
        // code is sent as a string.
        subscribe(getInstance().userCancel(body("code", code)), observer);
    }

    public void getCancelCode(String phoneNum, BaseObservable<BaseResponse> observer) {
        subscribe(getInstance().getCancelCode(body("phoneNum", phoneNum)), observer);
    }

    public void getAddressCheck(BaseObservable<BaseResponse> observer) {
        subscribe(getInstance().getAddressCheck(body()), observer);
    }

    public void getShopList(int index, BaseObservable<JsonArray> observer) {
        // Sends index as a number; the reply is a raw JsonArray.
        subscribe(getInstance().getShopList(body("index", index)), observer);
    }

    public void getShopDetail(String id, BaseObservable<ShopDetailResponse> observer) {
        subscribe(getInstance().getShopDetail(body("id", id)), observer);
    }

    public void getHitPumpkin(BaseObservable<HitPumpkinBean> observer) {
        subscribe(getInstance().getHitPumpkin(body()), observer);
    }

    public void getPersonPumpkinRecord(int index, BaseObservable<PersonPumpkinListBean> observer) {
        // Sends index as a number, the same field that many list calls here send.
        subscribe(getInstance().getPersonPumpkinRecord(body("index", index)), observer);
    }

    public void getWishList(String uid, BaseObservable<WishListBean> observer) {
        subscribe(getInstance().getWishList(body("uid", uid)), observer);
    }

    public void queryIsShield(String chatUid, BaseObservable<BaseResponse> observer) {
        // Sends chatUid alone; setShield adds state alongside the same key.
        subscribe(getInstance().queryIsShield(body("chatUid", chatUid)), observer);
    }

    public void setShield(String chatUid, int state, BaseObservable<BaseResponse> observer) {
        // Sends chatUid as a string and state as a number.
        subscribe(getInstance().setShield(body("chatUid", chatUid, "state", state)), observer);
    }

    public void createCheck(BaseObservable<NoBroadResponse> observer) {
        // Sends "{}" and reads a NoBroadResponse.
        subscribe(getInstance().createCheck(body()), observer);
    }

    public void starLeaderSorts(BaseObservable<StarLeaderBean> observer) {
        // The service method is named starLeaderSort, without the trailing s.
        subscribe(getInstance().starLeaderSort(body()), observer);
    }

    public void myStarLeaderReward(int index, BaseObservable<StarLeaderRewardBean> observer) {
        subscribe(getInstance().myStarLeaderReward(body("index", index)), observer);
    }

    public void catchDollrecord(BaseObservable<CatchDollrecordResponse> observer) {
        // catchDollrecord sends "{}", while myCatchDollrecord sends an index; both read
        // CatchDollrecordResponse.
        subscribe(getInstance().catchDollrecord(body()), observer);
    }

    public void myCatchDollrecord(int index, BaseObservable<CatchDollrecordResponse> observer) {
        subscribe(getInstance().myCatchDollrecord(body("index", index)), observer);
    }

    public void getRedPacketRecord(int index, BaseObservable<RedPacketRecord> observer) {
        // getRedPacketRecord and sendRedPacketRecord send the same index body and read the same
        // RedPacketRecord type through different service methods.
        subscribe(getInstance().getRedPacketRecord(body("index", index)), observer);
    }

    public void getRedPacketInfoById(int redPacketId, BaseObservable<RedPacketRecord> observer) {
        // redPacketId is an int here, so it goes out as a number.
        subscribe(getInstance().getRedPacketInfoById(body("redPacketId", redPacketId)), observer);
    }

    public void sendRedPacketRecord(int index, BaseObservable<RedPacketRecord> observer) {
        subscribe(getInstance().sendRedPacketRecord(body("index", index)), observer);
    }

    public void queryDiamondRecord(int type, int index, BaseObservable<DiamondRecord> observer) {
        // Calls UserService.queryDiamond with type and index, both sent as numbers.
        subscribe(getInstance().queryDiamond(body("type", type, "index", index)), observer);
    }

    public void uploadPornPic(File file, BaseObservable<BaseResponse> observer) {
        // Takes a File directly instead of a path and calls postPornPic; the part is built as in
        // uploadAvatar.
        subscribe(getInstance().postPornPic(part(file)), observer);
    }

    public void tencentFaceCheck(String orderNo, String name, String number, BaseObservable<AuthResponse> observer) {
        // Sends orderNo, name and number, all as strings, in one body.
        subscribe(getInstance().tencentFaceCheck(body("orderNo", orderNo, "name", name, "number", number)), observer);
    }

    public void tencentFaceInfoData(String name, String number, BaseObservable<TencentFaceInfo> observer) {
        // Same name and number fields as the check call above, without orderNo.
        subscribe(getInstance().tencentFaceInfoData(body("name", name, "number", number)), observer);
    }

    public void yzhBindAccount(Map<String, Object> params, BaseObservable<AlipaySignBean> observer) {
        subscribe(getInstance().yzhBindAccount(body(params)), observer);
    }

    public void yzhSign(BaseObservable<AlipaySignBean> observer) {
        subscribe(getInstance().yzhSign(body()), observer);
    }

    public void checkUserAvatar(BaseObservable<UserAvatarBean> observer) {
        // Passes no body argument, like cityIpToRegion.
        subscribe(getInstance().checkUserAvatar(), observer);
    }

    public void editUserAvatar(Map<String, String> params, BaseObservable<EditUserAvatarBean> observer) {
        // editUserAvatar and editNickName pass the caller's map through unchanged.
        subscribe(getInstance().editUserAvatar(body(params)), observer);
    }

    public void editNickName(Map<String, String> params, BaseObservable<EditBean> observer) {
        subscribe(getInstance().editNickName(body(params)), observer);
    }

    public void editDeclaration(Map<String, String> params, BaseObservable<EditBean> observer) {
        // The map goes out unchanged; the declaration editor builds it with one declaration key,
        // giving for example {"declaration":"hi"}.
        subscribe(getInstance().editDeclaration(body(params)), observer);
    }

    public void checkForUpdate(Context context, BaseObservable<UpdateAppBean> observer) {
        // Stays 0 if the package lookup fails; the exception is only printed, and the request
        // still goes out.
        int versionCode = 0;
        try {
            // Reads the installed versionCode from PackageManager, so a value of 57 gives
            // {"versionCode":57}.
            versionCode = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        subscribe(getInstance().checkForUpdate(body("versionCode", versionCode)), observer);
    }

    public void downloadLaunch(BaseObservable<ResponseBody> observer, int versionCode) {
        // Takes the observer first and versionCode second, the reverse of the other methods'
        // argument order.
        subscribe(getInstance().downloadLaunch(body("versionCode", versionCode)), observer);
    }

    public void downloadFinish(BaseObservable<ResponseBody> observer, int versionCode) {
        // Same body as downloadLaunch, sent to the download finish method.
        subscribe(getInstance().downloadFinish(body("versionCode", versionCode)), observer);
    }

    public void cityIpToRegion(BaseObservable<RegionBean> observer) {
        // Passes no body argument.
        subscribe(getInstance().cityIpToRegion(), observer);
    }
}
