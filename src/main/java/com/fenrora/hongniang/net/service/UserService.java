/*
 * Declares the app's HTTP API as a Retrofit interface: each method maps to one POST endpoint,
 * takes a caller-built request body or multipart parts, and returns an RxJava Observable of the
 * decoded response. Retrofit builds the implementation at runtime from the annotations, so no
 * request logic lives here; the path string, the parameter annotation and the declared return type
 * together fix what goes on the wire and how the reply is parsed. Paths fall under three prefixes,
 * center-api-xq for most calls, center-api-qqs for the region lookup and center-api-trace for
 * event reporting, and all resolve against whichever base URL the Retrofit instance was built
 * with.
 */
package com.fenrora.hongniang.net.service;

import com.google.gson.JsonArray;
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

import java.util.ArrayList;
import java.util.List;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.http.Body;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Path;

/**
 * Holds no state, so one proxy from Retrofit.create can be shared by all callers; each method call
 * yields a fresh Observable. Observable return types need an RxJava call adapter registered on the
 * Retrofit instance, or proxy creation fails. Every path lacks a leading slash, so it is appended
 * to the base URL's own path, which must end in a slash, rather than replacing it.
 */
public interface UserService {


    /**
     * Bodies are sent as given: the caller picks the media type and the field layout, and nothing
     * here checks or adds parameters, so the server contract for each endpoint lives entirely in
     * the calling code.
     */
    @POST("center-api-xq/comment/detail")
    Observable<CommentDetailResponse> getCommentDetail(@Body RequestBody body);


    @POST("center-api-xq/invite/coupon")
    Observable<InviteCouponResponse> getInviteCoupon(@Body RequestBody body);


    /**
     * Like and dislike are separate endpoints with the same shape; both decode only a generic
     * BaseResponse, so the caller re-reads the comment to learn new counts.
     */
    @POST("center-api-xq/comment/like")
    Observable<BaseResponse> postCommentLike(@Body RequestBody body);

    @POST("center-api-xq/comment/dislike")
    Observable<BaseResponse> postCommentDislike(@Body RequestBody body);


    @POST("{path}")
    Observable<ResponseBody> getResult(@Path("path") String path);

    /**
     * Each MultipartBody.Part carries its own form name, file name and media type, and parts go
     * out in list order. An empty list leaves OkHttp's multipart builder with no parts, and
     * building it throws instead of sending a request.
     */
    @POST("center-api-xq/trend/pic")
    @Multipart
    Observable<UploadResponse> uploadPic(@Part List<MultipartBody.Part> parts);


    /**
     * Uses the same multipart shape and UploadResponse as the picture upload, so callers can reuse
     * one result handler for both.
     */
    @POST("center-api-xq/upload/avatar")
    @Multipart
    Observable<UploadResponse> uploadAvatar(@Part List<MultipartBody.Part> parts);


    @POST("center-api-xq/message/config")
    Observable<ConfigResponse> getConfig(@Body RequestBody body);

    /**
     * Login takes the whole credential payload in the caller-built body; the LoginResponse is
     * decoded by the converter, and nothing here stores it.
     */
    @POST("center-api-xq/user/loginAppNew")
    Observable<LoginResponse> loginAppPhone(@Body RequestBody body);


    @POST("center-api-xq/cash/control")
    Observable<WithDrawResponse> getWithDraw(@Body RequestBody body);


    @POST("center-api-xq/invite/matchmaker")
    Observable<HNInviteResponse> getHNInvite(@Body RequestBody body);


    /**
     * Takes no parameter, so the POST goes out with an empty body and any identification must come
     * from headers added elsewhere on the client.
     */
    @POST("center-api-xq/invite/moneyNum")
    Observable<InviteNumResponse> getInviteNum();


    @POST("center-api-xq/invite/vipRedpack")
    Observable<BaseResponse> vipRedpack(@Body RequestBody body);

    @POST("center-api-xq/invite/list")
    Observable<InviteResponse> getInviteList(@Body RequestBody body);

    @POST("center-api-xq/invite/moneyList")
    Observable<InviteMoneyResponse> getInviteMoneyList(@Body RequestBody body);

    /**
     * A JsonArray return means the reply must be a top-level JSON array, else conversion fails;
     * callers then read elements by field name with no typed model between them and the server.
     */
    @POST("center-api-xq/invite/vipReward")
    Observable<JsonArray> getVipRewardList(@Body RequestBody body);



    /**
     * This bind call and the sign call below decode into the same AlipaySignBean, so one result
     * type covers both steps.
     */
    @POST("center-api-xq/cash/bindAccount")
    Observable<AlipaySignBean> yzhBindAccount(@Body RequestBody body);

    @POST("center-api-xq/cash/yzhSign")
    Observable<AlipaySignBean> yzhSign(@Body RequestBody body);


    /**
     * Friend list, private messages and looker info all take no body, so their results depend only
     * on what the session sends in headers.
     */
    @POST("center-api-xq/friend/list")
    Observable<FriendsResponse> getFriendList();


    @POST("center-api-xq/message/private")
    Observable<MessageResponse> getPrivateMessage();

    @POST("center-api-xq/message/lookInfo")
    Observable<MessageResponse> getLookerInfo();


    /**
     * Banner and share-money calls each get their own typed response; moneyInfo and moneyMore
     * share MoneyInfoResponse, so a first page and a follow-up page can be merged into one model.
     */
    @POST("center-api-xq/message/banner")
    Observable<BannerResponse> getBanner(@Body RequestBody body);

    @POST("center-api-xq/share/moneyInfo")
    Observable<MoneyInfoResponse> getMoneyInfo(@Body RequestBody body);

    @POST("center-api-xq/share/moneyMore")
    Observable<MoneyInfoResponse> getMoneyMore(@Body RequestBody body);

    @POST("center-api-xq/user/addressCheck")
    Observable<BaseResponse> getAddressCheck(@Body RequestBody body);


    @POST("center-api-xq/share/moneyList")
    Observable<MoneyListResponse> getMoneyList(@Body RequestBody body);

    @POST("center-api-xq/share/moneyBrowse")
    Observable<MoneyBrowseResult> getMoneyBrowseResult(@Body RequestBody body);


    /**
     * These three share endpoints return untyped arrays, unlike the typed moneyList and
     * moneyBrowse calls above, so their element fields are only checked where the caller reads
     * them.
     */
    @POST("center-api-xq/share/moneyBrowseList")
    Observable<JsonArray> getMoneyBrowse(@Body RequestBody body);

    @POST("center-api-xq/share/moneyReward")
    Observable<JsonArray> getMoneyReward(@Body RequestBody body);

    @POST("center-api-xq/share/moneyRecord")
    Observable<JsonArray> getShareMoneyRecord(@Body RequestBody body);


    /**
     * Both endpoints return a raw JsonArray; their element layout is not modelled anywhere in this
     * interface.
     */
    @POST("center-api-xq/matchmaker/superList")
    Observable<JsonArray> getDD(@Body RequestBody body);

    @POST("center-api-xq/supervisor/gold")
    Observable<JsonArray> getJDD(@Body RequestBody body);

    @POST("center-api-xq/activity/treeInfo")
    Observable<TreeInfoResponse> getTreeInfo(@Body RequestBody body);

    @POST("center-api-xq/activity/treeTrend")
    Observable<JsonArray> getTreeTrend(@Body RequestBody body);

    /**
     * The update check returns UpdateAppBean, which is not under shortResponse like most other
     * models.
     */
    @POST("center-api-xq/version/checkForUpdate")
    Observable<UpdateAppBean> checkForUpdate(@Body RequestBody body);


    @POST("center-api-xq/shop/goodsList")
    Observable<JsonArray> getShopList(@Body RequestBody body);


    /**
     * The only call under the center-api-qqs prefix; it still uses the shared base URL and sends
     * an empty body, so the server has to work out the region from the request itself.
     */
    @POST("center-api-qqs/city/ip2region")
    Observable<RegionBean> cityIpToRegion();


    @POST("center-api-xq/report/detail")
    Observable<BaseResponse> getReportResult(@Body RequestBody body);


    /**
     * queryIsShield reads the current shield state and setShield changes it; both return
     * BaseResponse, so the state must be read from that generic body.
     */
    @POST("center-api-xq/message/isShield")
    Observable<BaseResponse> queryIsShield(@Body RequestBody body);

    @POST("center-api-xq/message/shield")
    Observable<BaseResponse> setShield(@Body RequestBody body);


    @POST("center-api-xq/group/list")
    Observable<GroupResponse> getGroupList(@Body RequestBody body);

    @POST("center-api-xq/group/members")
    Observable<GroupMembers> getGruopMembers(@Body RequestBody body);

    @POST("center-api-xq/group/queryMember")
    Observable<GroupSeachResponse> queryMember(@Body RequestBody body);

    /**
     * The matchmaker condition and the supervisor condition further down decode into the same
     * ConditionResponse, while the gold variant here gets its own GoldConditionResponse.
     */
    @POST("center-api-xq/matchmaker/condition")
    Observable<ConditionResponse> getHNCondition(@Body RequestBody body);

    @POST("center-api-xq/supervisor/conditionGold")
    Observable<GoldConditionResponse> getCSCondition(@Body RequestBody body);

    @POST("center-api-xq/message/control")
    Observable<TestConfigResponse> getTestControl(@Body RequestBody body);




    /**
     * The face info call returns TencentFaceInfo from the top-level response package, while the
     * check that follows returns the socket package's AuthResponse, so the two steps are handled
     * with unrelated types.
     */
    @POST("center-api-xq/user/tencentFaceInfo")
    Observable<TencentFaceInfo> tencentFaceInfoData(@Body RequestBody body);


    @POST("center-api-xq/user/tencentFaceCheck")
    Observable<AuthResponse> tencentFaceCheck(@Body RequestBody body);


    /**
     * Posts multipart images like the upload calls but decodes only a BaseResponse, so the caller
     * gets a status rather than stored file details.
     */
    @POST("center-api-xq/porn/pic")
    @Multipart
    Observable<BaseResponse> postPornPic(@Part List<MultipartBody.Part> parts);

    @POST("center-api-xq/trend/check")
    Observable<BaseResponse> postTrendCheck(@Body RequestBody body);


    @POST("center-api-xq/trend/publish")
    Observable<BaseResponse> postTrendPublish(@Body RequestBody body);

    /**
     * Comment, reply and the delete calls below each return BaseResponse; which trend, comment or
     * reply they act on is carried only in the caller's body.
     */
    @POST("center-api-xq/trend/comment")
    Observable<BaseResponse> postTrendComment(@Body RequestBody body);

    @POST("center-api-xq/trend/dislike")
    Observable<BaseResponse> postTrendDislike(@Body RequestBody body);

    @POST("center-api-xq/trend/delete")
    Observable<BaseResponse> postTrendDel(@Body RequestBody body);

    @POST("center-api-xq/comment/delete")
    Observable<BaseResponse> postCommentDel(@Body RequestBody body);

    @POST("center-api-xq/reply/delete")
    Observable<BaseResponse> postReplyDel(@Body RequestBody body);


    @POST("center-api-xq/trend/like")
    Observable<BaseResponse> postTrendLike(@Body RequestBody body);

    @POST("center-api-xq/comment/reply")
    Observable<BaseResponse> postTrendReply(@Body RequestBody body);


    @POST("center-api-xq/trend/list")
    Observable<TrendListResponse> getTrendList(@Body RequestBody body);

    @POST("center-api-xq/trend/detail")
    Observable<TrendDetailsResponse> getTrendDetail(@Body RequestBody body);

    @POST("center-api-xq/matchmaker/task")
    Observable<RoomTaskResponse> getRoomTask(@Body RequestBody body);

    /**
     * Report pictures go through multipart and return UploadResponse, matching the other upload
     * calls.
     */
    @POST("center-api-xq/report/pic")
    @Multipart
    Observable<UploadResponse> postReportPic(@Part List<MultipartBody.Part> parts);

    @POST("center-api-xq/activity/oneYearRecord")
    Observable<JsonArray> getOneYearRecord(@Body RequestBody body);


    @POST("center-api-xq/activity/oneYearInfo")
    Observable<OneYearInfoResponse> getOneYearInfo(@Body RequestBody body);

    @POST("center-api-xq/activity/childrenDay")
    Observable<ChildrenResponse> getChildrenDay(@Body RequestBody body);


    @POST("center-api-xq/share/detail")
    Observable<ShareDetailResponse> getShareDetail(@Body RequestBody body);


    @POST("center-api-xq/shop/goodsDetail")
    Observable<ShopDetailResponse> getShopDetail(@Body RequestBody body);


    /**
     * Exchange options come back as an untyped JsonArray, unlike the typed charge calls further
     * down.
     */
    @POST("center-api-xq/charge/exchange")
    Observable<JsonArray> getExchange(@Body RequestBody body);

    /**
     * Both level-up calls return BaseStatusResponse; only the path prefix, matchmaker or
     * supervisor, tells them apart.
     */
    @POST("center-api-xq/matchmaker/levelUp")
    Observable<BaseStatusResponse> hnLevelUp(@Body RequestBody body);


    @POST("center-api-xq/supervisor/levelUp")
    Observable<BaseStatusResponse> levelUp(@Body RequestBody body);


    /**
     * This sign/bind pair mirrors the earlier pair and decodes into the same AlipaySignBean.
     */
    @POST("center-api-xq/cash/lxAlipaySign")
    Observable<AlipaySignBean> lxAlipaySign(@Body RequestBody body);

    @POST("center-api-xq/cash/lxBindAlipayAccount")
    Observable<AlipaySignBean> lxBindAlipayAccount(@Body RequestBody body);


    /**
     * This path is shared by four methods, each with a different response type
     * (MonthIncomeResponse, DayIncomeResponse twice, AllIncomeResponse); the server can only tell
     * the requests apart by their body, and the caller must pair the right body with the method
     * whose type matches the reply.
     */
    @POST("center-api-xq/supervisor/income")
    Observable<MonthIncomeResponse> getMonthIncome(@Body RequestBody body);


    @POST("center-api-xq/supervisor/income")
    Observable<DayIncomeResponse> getDayIncome(@Body RequestBody body);


    @POST("center-api-xq/supervisor/income")
    Observable<DayIncomeResponse> getMonthDetailIncome(@Body RequestBody body);


    @POST("center-api-xq/supervisor/list")
    Observable<TeamListResponse> getTeamList(@Body RequestBody body);


    /**
     * Unbind, agreeUpgrade and agreeJoin return BaseStatusResponse; which member they affect is
     * set only in the body.
     */
    @POST("center-api-xq/supervisor/unbind")
    Observable<BaseStatusResponse> unBind(@Body RequestBody body);

    @POST("center-api-xq/supervisor/detail")
    Observable<IncomeDetailResponse> getIncomeDetail(@Body RequestBody body);


    @POST("center-api-xq/supervisor/income")
    Observable<AllIncomeResponse> getAllIncome(@Body RequestBody body);


    @POST("center-api-xq/supervisor/relegation")
    Observable<KeepResponse> getRelegation(@Body RequestBody body);

    @POST("center-api-xq/supervisor/punish")
    Observable<PunishResponse> getPunish(@Body RequestBody body);

    @POST("center-api-xq/supervisor/agreeUpgrade")
    Observable<BaseStatusResponse> agreeUpgrade(@Body RequestBody body);


    @POST("center-api-xq/supervisor/agreeJoin")
    Observable<BaseStatusResponse> agreeJoin(@Body RequestBody body);


    @POST("center-api-xq/supervisor/search")
    Observable<SuperSearchResponse> superSearch(@Body RequestBody body);

    @POST("center-api-xq/supervisor/condition")
    Observable<ConditionResponse> getCondition(@Body RequestBody body);

    /**
     * Room group members and familiar users both decode into the socket package's Familiar type,
     * so one list handler can serve either endpoint.
     */
    @POST("center-api-xq/room/groupMember")
    Observable<Familiar> getRoomGroupMember(@Body RequestBody body);

    /**
     * Create check returns NoBroadResponse, a dedicated type, unlike the other room calls.
     */
    @POST("center-api-xq/room/createCheck")
    Observable<NoBroadResponse> createCheck(@Body RequestBody body);


    @POST("center-api-xq/room/familiar")
    Observable<Familiar> getFamiliar(@Body RequestBody body);

    @POST("center-api-xq/room/getWishList")
    Observable<WishListBean> getWishList(@Body RequestBody body);

    /**
     * Delete, agree and refuse each act on one request through the body, while delBatch below
     * sends several at once and returns only BaseResponse.
     */
    @POST("center-api-xq/friend/del")
    Observable<BaseStatusResponse> friendDel(@Body RequestBody body);


    @POST("center-api-xq/friend/agree")
    Observable<BaseStatusResponse> friendAgree(@Body RequestBody body);


    @POST("center-api-xq/friend/delApply")
    Observable<BaseStatusResponse> friendRefuse(@Body RequestBody body);




    @POST("center-api-xq/supervisor/agreeGold")
    Observable<BaseResponse> postAgreeGold(@Body RequestBody body);

    @POST("center-api-xq/message/cancelCode")
    Observable<BaseResponse> getCancelCode(@Body RequestBody body);

    @POST("center-api-xq/matchmaker/satisfy")
    Observable<BaseResponse> postComment(@Body RequestBody body);

    @POST("center-api-xq/friend/delBatch")
    Observable<BaseResponse> postDelBatch(@Body RequestBody body);


    /**
     * Login and bind codes use separate endpoints but share BaseResponse; the phone number and any
     * other fields come from the caller's body.
     */
    @POST("center-api-xq/message/loginCode")
    Observable<BaseResponse> getPhoneCode(@Body RequestBody body);


    @POST("center-api-xq/message/bindCode")
    Observable<BaseResponse> getBindCode(@Body RequestBody body);


    /**
     * ArrayList<Record> means the reply must be a top-level JSON array decoded straight into
     * records, with no wrapper object; the rank record call below does the same without a body.
     */
    @POST("center-api-xq/rank/invite")
    Observable<ArrayList<Record>> getRankInvite(@Body RequestBody body);

    @POST("center-api-xq/cash/alipayRecord")
    Observable<ArrayList<AlipayRecordBean>> alipayRecord(@Body RequestBody body);


    @POST("center-api-xq/group/details")
    Observable<GroupInfoResponse> getGroupDetail(@Body RequestBody body);


    @POST("center-api-xq/rank/record")
    Observable<ArrayList<Record>> getRankRecord();

    @POST("center-api-xq/rank/fans")
    Observable<RankFansResponse> getRankFans(@Body RequestBody body);

    /**
     * Income ranking uses the incomeNew path and decodes into RankListBean, not into the Record
     * lists used by the invite and record rankings.
     */
    @POST("center-api-xq/rank/incomeNew")
    Observable<RankListBean> getRankIncome(@Body RequestBody body);


    @POST("center-api-xq/record/diamond")
    Observable<DiamondRecord> queryDiamond(@Body RequestBody body);

    @POST("center-api-xq/record/miai")
    Observable<XQRecordResponse> getXQRecord(@Body RequestBody body);

    /**
     * record/money is also mapped by getWalletMoneyRecord with the same response type, so the two
     * methods differ only in name and in the body each caller builds.
     */
    @POST("center-api-xq/record/money")
    Observable<MoneyRecordResponse> getMoneyRecord(@Body RequestBody body);

    /**
     * Catch-doll history has a general and a personal endpoint sharing CatchDollrecordResponse, so
     * one list model serves both views.
     */
    @POST("center-api-xq/record/catchDollrecord")
    Observable<CatchDollrecordResponse> catchDollrecord(@Body RequestBody body);

    @POST("center-api-xq/record/myCatchDollrecord")
    Observable<CatchDollrecordResponse> myCatchDollrecord(@Body RequestBody body);

    @POST("center-api-xq/record/monthPoint")
    Observable<MonthPointResponse> getMonthPoint(@Body RequestBody body);

    @POST("center-api-xq/record/point")
    Observable<PointRecordResponse> getPointRecord(@Body RequestBody body);

    @POST("center-api-xq/record/slot")
    Observable<CJListResponse> getCJList(@Body RequestBody body);

    @POST("center-api-xq/record/blessInfo")
    Observable<BlessInfoResponse> getBlessInfo(@Body RequestBody body);

    /**
     * Card info returns the socket package's CardInfoResponse although it sits under the record
     * path.
     */
    @POST("center-api-xq/record/cardInfo")
    Observable<CardInfoResponse> getCardInfo(@Body RequestBody body);

    @POST("center-api-xq/record/vipReward")
    Observable<JsonArray> getVipReward(@Body RequestBody body);

    @POST("center-api-xq/record/money")
    Observable<MoneyRecordResponse> getWalletMoneyRecord(@Body RequestBody body);

    @POST("center-api-xq/record/slotOwn")
    Observable<JsonArray> getCJJL(@Body RequestBody body);

    @POST("center-api-xq/record/pumpkinReward")
    Observable<PersonPumpkinListBean> getPersonPumpkinRecord(@Body RequestBody body);

    @POST("center-api-xq/record/starLeader")
    Observable<StarLeaderBean> starLeaderSort(@Body RequestBody body);

    @POST("center-api-xq/record/myStarLeaderReward")
    Observable<StarLeaderRewardBean> myStarLeaderReward(@Body RequestBody body);

    /**
     * Sent, received and by-id red packet lookups all decode into RedPacketRecord, so callers read
     * the same fields for all three.
     */
    @POST("center-api-xq/record/sendRedPacket")
    Observable<RedPacketRecord> sendRedPacketRecord(@Body RequestBody body);

    @POST("center-api-xq/record/getRedPacket")
    Observable<RedPacketRecord> getRedPacketRecord(@Body RequestBody body);

    @POST("center-api-xq/record/getRedPacketInfoById")
    Observable<RedPacketRecord> getRedPacketInfoById(@Body RequestBody body);


    @POST("center-api-xq/group/operateLog")
    Observable<GroupLogResponse> getGroupLogs(@Body RequestBody body);

    /**
     * Sends an empty POST body; the user this call applies to is not named here and can only come
     * from the request headers.
     */
    @POST("center-api-xq/user/stopServiceSignUid")
    Observable<BaseResponse> stopServiceSignUid();


    @POST("center-api-xq/record/hitpumpkin")
    Observable<HitPumpkinBean> getHitPumpkin(@Body RequestBody body);

    /**
     * Voice upload shares the multipart list shape and UploadResponse with the picture and avatar
     * uploads.
     */
    @POST("center-api-xq/upload/voice")
    @Multipart
    Observable<UploadResponse> uploadVoice(@Part List<MultipartBody.Part> parts);


    /**
     * Both phone-binding paths and the binding, age and gender calls below return only
     * BaseResponse, so a caller that needs the updated profile must fetch it again.
     */
    @POST("center-api-xq/user/bindPhoneApp")
    Observable<BaseResponse> bindPhoneApp(@Body RequestBody body);

    @POST("center-api-xq/user/bindPhone")
    Observable<BaseResponse> bindPhone(@Body RequestBody body);


    @POST("center-api-xq/user/bindWxApp")
    Observable<BaseResponse> bindWxApp(@Body RequestBody body);

    @POST("center-api-xq/user/chooseAge")
    Observable<BaseResponse> chooseAge(@Body RequestBody body);

    @POST("center-api-xq/user/chooseGender")
    Observable<BaseResponse> chooseGender(@Body RequestBody body);

    /**
     * Order creation and its result query come in two pairs, diamondApp with query and alipay with
     * aliQuery; both queries decode into OrderPayedResponse, so one payment-result handler serves
     * both order types.
     */
    @POST("center-api-xq/charge/diamondApp")
    Observable<OrderCreateResponse> createOrder(@Body RequestBody body);


    @POST("center-api-xq/charge/query")
    Observable<OrderPayedResponse> getPayedResult(@Body RequestBody body);

    @POST("center-api-xq/charge/alipay")
    Observable<OrderCreateAliResponse> createAliOrder(@Body RequestBody body);

    @POST("center-api-xq/charge/aliQuery")
    Observable<OrderPayedResponse> getAliPayedResult(@Body RequestBody body);

    /**
     * The download report calls and the share-code fetch return ResponseBody, which skips the
     * converter; the subscriber must read or close it, or OkHttp keeps the connection held.
     */
    @POST("center-api-xq/version/downloadLaunch")
    Observable<ResponseBody> downloadLaunch(@Body RequestBody body);


    @POST("center-api-xq/user/cancel")
    Observable<BaseResponse> userCancel(@Body RequestBody body);

    /**
     * Avatar check sends an empty body and decodes UserAvatarBean, while the avatar edit below
     * uses its own EditUserAvatarBean.
     */
    @POST("center-api-xq/check/detail")
    Observable<UserAvatarBean> checkUserAvatar();

    /**
     * Nickname and declaration edits share EditBean, so one handler reads the result for either
     * field.
     */
    @POST("center-api-xq/profile/nickName")
    Observable<EditBean> editNickName(@Body RequestBody body);

    @POST("center-api-xq/profile/declaration")
    Observable<EditBean> editDeclaration(@Body RequestBody body);

    @POST("center-api-xq/profile/avatar")
    Observable<EditUserAvatarBean> editUserAvatar(@Body RequestBody body);

    @POST("center-api-xq/user/wxACode")
    Observable<ResponseBody> getShareCode(@Body RequestBody body);

    @POST("center-api-xq/user/connector")
    Observable<ConnectorResponse> getConnector(@Body RequestBody body);

    @POST("center-api-xq/user/mainPage")
    Observable<MainPageResponse> getMainPage(@Body RequestBody body);

    @POST("center-api-xq/version/downloadFinish")
    Observable<ResponseBody> downloadFinish(@Body RequestBody body);

    /**
     * Both trace calls go under the center-api-trace prefix on the same base URL and return only
     * BaseResponse, so event data travels one way in the caller-built body.
     */
    @POST("center-api-trace/trace/dot")
    Observable<BaseResponse> postDot(@Body RequestBody body);


    @POST("center-api-trace/traceAll/dot")
    Observable<BaseResponse> traceAll(@Body RequestBody body);


}
