/*
 * Sends user-related requests through one UserModel and turns each reply into a call on the
 * attached UserView: either success(code, payload) or failed(message). Each public method builds
 * an anonymous BaseObservable. Its onNext reads the reply: in most methods an error of 0,
 * sometimes with a status of "success" as well, counts as success, and any other code is turned
 * into text by ParseErrorUtil.parseError. Its onFaile sends the throwable's message to the view.
 * Most callbacks return at once when getView() is null, so a reply that arrives after the view has
 * gone is dropped. A few methods ignore the outcome, log it, or pass raw Gson arrays, OkHttp
 * bodies or unchecked beans through for the view to judge.
 */
package com.fenrora.hongniang.mvp.presenter;

import android.content.Context;

import com.google.gson.JsonArray;
import com.fenrora.hongniang.XQApplication;
import com.fenrora.hongniang.module.helper.StopServerHelper;
import com.fenrora.hongniang.mvp.model.UserModel;
import com.fenrora.hongniang.mvp.view.UserView;
import com.fenrora.hongniang.net.BaseObservable;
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
import com.fenrora.hongniang.util.FormatUtil;
import com.fenrora.hongniang.util.ParseErrorUtil;
import com.fenrora.hongniang.util.log.LogUtils;

import io.reactivex.disposables.Disposable;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import okhttp3.ResponseBody;

/**
 * Result codes are the contract with UserView. Each success call pairs an int code with a payload,
 * and the view picks a handler by that code and casts the payload. Changing a code or a payload
 * type here means changing the matching case in the view. Some methods share one code, so the view
 * cannot always tell which request answered.
 */
public class UserPresenter extends BasePresenter<UserView> {
    /**
     * Used only by checkUpdateApp's failure path, which logs the error instead of telling the
     * view.
     */
    private static final String TAG = "UserPresenter";
    /**
     * One model for the life of the presenter, and every request below goes through it. The
     * presenter keeps no other request state, so a reply is routed only by the callback object
     * made for that call.
     */
    private UserModel userModel = new UserModel();


    /**
     * Requests a signing result with the caller's long-valued params and reports ALIPAY_SIGN.
     * isYzh is not sent to the server. It is stamped onto the reply so the view can tell this flow
     * from yzhSign, which reports the same code.
     */
    public void lxAlipaySign(Map<String, Long> params, boolean isYzh) {
        userModel.lxAlipaySign(params,new BaseObservable<AlipaySignBean>() {
            @Override
            public void onNext(AlipaySignBean response) {
                // The view check comes before anything else because a reply can outlive the screen
                // that asked for it; getView() would then return null and every later view call
                // would throw.
                if (getView() == null) return;
                // A null reply is replaced by an empty bean so that setYzhSign and the error check
                // below run on a real object. What the view then receives depends on the error
                // value the empty bean starts with.
                if (response == null) {
                    response = new AlipaySignBean();
                }
                response.setYzhSign(isYzh);
                if(response.getError() == 0){
                    getView().success(UserView.ALIPAY_SIGN,response);
                }else{
                    // On this path the isYzh flag set above does not reach the view; only the
                    // parsed message does. For example, a reply with error 7 sends parseError(7)
                    // and nothing else.
                    getView().failed(ParseErrorUtil.parseError(response.getError()));
                }
            }

            // Covers transport and parsing failures. getMessage() may be null for some throwables,
            // and failed receives that null as it is.
            @Override
            public void onFaile(Throwable e) {
                if (getView() == null) return;
                getView().failed(e.getMessage());
            }

            @Override
            public void onComplete() {

            }

            @Override
            public void onSubscribe(Disposable d) {

            }
        });
    }
    /**
     * Binds an account from string params and reports BIND_ALIPAY_ACCOUNT, the same code
     * yzhBindAccount uses, so one view case serves both binding routes. This method reads the
     * bean's public error field directly instead of calling getError().
     */
    public void lxBindAlipayAccount(Map<String, String> params){
        userModel.lxBindAlipayAccount(params,new BaseObservable<AlipaySignBean>() {
            @Override
            public void onNext(AlipaySignBean response) {
                if (getView() == null) return;
                if (response.error == 0) {
                    getView().success(UserView.BIND_ALIPAY_ACCOUNT,response);
                } else {
                    getView().failed(ParseErrorUtil.parseError(response.error));
                }
            }

            @Override
            public void onFaile(Throwable e) {
                if (getView() == null) return;
                getView().failed(e.getMessage());
            }

            @Override
            public void onComplete() {

            }

            @Override
            public void onSubscribe(Disposable d) {

            }
        });
    }
    /**
     * Wraps withType in a one-entry map under the key "withType". A list reply has no error code,
     * so success depends only on the list not being null. An empty list still goes to success with
     * ALIPAY_RECORD, and only a null list produces the fixed record-failure text.
     */
    public void alipayRecord(int withType){
        Map<String, Object> params = new HashMap<>();
        params.put("withType",withType);
        userModel.alipayRecord(params,new BaseObservable<ArrayList<AlipayRecordBean>>() {
            @Override
            public void onNext(ArrayList<AlipayRecordBean> response) {
                if (getView() == null) return;
                if (response != null) {
                    getView().success(UserView.ALIPAY_RECORD,response);
                } else {
                    getView().failed("获取支付记录失败");
                }
            }

            @Override
            public void onFaile(Throwable e) {
                if (getView() == null) return;
                getView().failed(e.getMessage());
            }

            @Override
            public void onComplete() {

            }

            @Override
            public void onSubscribe(Disposable d) {

            }
        });
    }
    /**
     * Every outcome here ends in success(GET_CONNECTOR, ...) and never in failed, so the view has
     * to read the payload's error itself. A normal reply is passed on whole. Server errors and
     * transport failures are replaced by fresh ConnectorResponse objects, so no partial data from
     * a failed reply reaches the view.
     */
    public void getUserConnector(String roomUid){

        userModel.getUserConnector(roomUid, new BaseObservable<ConnectorResponse>() {
            @Override
            public void onNext(ConnectorResponse response) {
                if (getView() == null) return;
                if(response.getError() == 0){
                    getView().success(UserView.GET_CONNECTOR,response);
                }else{
                    // Only the code is copied into the new object, and the failed reply's other
                    // fields are dropped. For example, an error-5 reply that carries data reaches
                    // the view as a bare object whose getError() returns 5.
                    ConnectorResponse response1 = new ConnectorResponse();
                    response1.setError(response.getError());
                    getView().success(UserView.GET_CONNECTOR,response1);
                }
            }

            @Override
            public void onFaile(Throwable e) {
                // Nothing from the throwable is copied into this response. The view sees a new
                // ConnectorResponse with its default field values, and it cannot tell a network
                // failure from a reply that came back empty.
                if (getView() == null) return;
                getView().success(UserView.GET_CONNECTOR,new ConnectorResponse());

            }

            @Override
            public void onComplete() {

            }

            @Override
            public void onSubscribe(Disposable d) {

            }
        });
    }
    /**
     * Sends the login params through userModel.loginAppPhone, the same model call that
     * loginAppPhone below makes. The two methods differ only in the success code (APP_LOGIN here,
     * APP_LOGIN_PHONE there), which tells the view which entry point started the login.
     */
    public void loginApp(Map<String, String> params){

        userModel.loginAppPhone(params, new BaseObservable<LoginResponse>() {
            @Override
            public void onNext(LoginResponse response) {
                if (getView() == null) return;
                if(response.getError() == 0){
                    getView().success(UserView.APP_LOGIN,response);
                }else if (response.getError() == 102){
                    StopServerHelper.loginStopPopupView(XQApplication.getTopActivity(),response.getContent(),response.getUid(),response.getSign());
                }else {
                    // Any other non-zero code, such as 101 or 103, is turned into a message by
                    // parseError.
                    getView().failed(ParseErrorUtil.parseError(response.getError()));
                }

            }

            @Override
            public void onFaile(Throwable e) {
                if (getView() == null) return;
                getView().failed(e.getMessage());

            }

            @Override
            public void onComplete() {

            }

            @Override
            public void onSubscribe(Disposable d) {

            }
        });
    }

    /**
     * Same branching as loginApp, including the 102 popup route. The two methods share the model
     * call and the branch structure, so a change to one branch normally belongs in both.
     */
    public void loginAppPhone(Map<String, String> params){
        userModel.loginAppPhone(params, new BaseObservable<LoginResponse>() {
            @Override
            public void onNext(LoginResponse response) {
                if (getView() == null) return;
                if(response.getError() == 0){
                    getView().success(UserView.APP_LOGIN_PHONE,response);
                }else if (response.getError() == 102){
                    // The popup is raised on XQApplication.getTopActivity() rather than through
                    // the view, so it appears over whatever screen is in front when the reply
                    // lands.
                    StopServerHelper.loginStopPopupView(XQApplication.getTopActivity(),response.getContent(),response.getUid(),response.getSign());
                }else {
                    getView().failed(ParseErrorUtil.parseError(response.getError()));
                }

            }

            @Override
            public void onFaile(Throwable e) {
                if (getView() == null) return;
                getView().failed(e.getMessage());

            }

            @Override
            public void onComplete() {

            }

            @Override
            public void onSubscribe(Disposable d) {

            }
        });
    }

    /**
     * The caller's simple value has two roles: it is sent to the model as a request argument, and
     * it is also the result code passed to success. The view must therefore handle whatever int
     * the caller passed. The third model argument is false here and true in getUserDetailPage,
     * which is the only difference between the two.
     */
    public void getMainPage( String uid, final int simple) {
        userModel.getMainPage(uid, simple,false, new BaseObservable<MainPageResponse>() {
            @Override
            public void onNext(MainPageResponse response) {
                if (getView() == null) return;
                if(response.getError() == 0){
                    // The callback captures simple because it is final. With simple = 3, a good
                    // reply arrives as success(3, response).
                    getView().success(simple,response);
                }else{
                    getView().failed(ParseErrorUtil.parseError(response.getError()));
                }
            }

            @Override
            public void onFaile(Throwable e) {
                if (getView() == null) return;
                getView().failed(e.getMessage());
            }

            @Override
            public void onComplete() {

            }

            @Override
            public void onSubscribe(Disposable d) {

            }
        });

    }
    /**
     * Mirrors getMainPage with the model flag set to true. Both report under the caller's simple
     * code, so if one screen uses both with the same value, their results arrive under the same
     * code.
     */
    public void getUserDetailPage( String uid, final int simple) {
        userModel.getMainPage(uid, simple,true, new BaseObservable<MainPageResponse>() {
            @Override
            public void onNext(MainPageResponse response) {
                if (getView() == null) return;
                if(response.getError() == 0){
                    getView().success(simple,response);
                }else{
                    getView().failed(ParseErrorUtil.parseError(response.getError()));
                }
            }

            @Override
            public void onFaile(Throwable e) {
                if (getView() == null) return;
                getView().failed(e.getMessage());
            }

            @Override
            public void onComplete() {

            }

            @Override
            public void onSubscribe(Disposable d) {

            }
        });

    }

    /**
     * simple again serves as both the model argument and the result code. The whole Familiar
     * object is passed on when error is 0.
     */
    public void getFamiliar(final int simple){
        userModel.getFamiliar(simple, new BaseObservable<Familiar>() {
            @Override
            public void onNext(Familiar response) {
                if (getView() == null) return;
                if (response.getError() == 0) {
                    getView().success(simple, response);
                } else {
                    getView().failed(ParseErrorUtil.parseError(response.getError()));
                }
            }

            @Override
            public void onFaile(Throwable e) {
                if (getView() == null) return;
                getView().failed(e.getMessage());
            }

            @Override
            public void onComplete() {

            }

            @Override
            public void onSubscribe(Disposable d) {

            }
        });
    }

    /**
     * Fetches the fan ranking for uid and sends the whole RankFansResponse under GET_RANK_FANS.
     * Server errors become text through parseError.
     */
    public void getRankFans(String uid){
        userModel.getRankFans(uid, new BaseObservable<RankFansResponse>() {
            @Override
            public void onNext(RankFansResponse response) {
                if (getView() == null) return;
                if (response.getError() == 0) {
                    getView().success(UserView.GET_RANK_FANS, response);
                } else {
                    getView().failed(ParseErrorUtil.parseError(response.getError()));
                }
            }

            @Override
            public void onFaile(Throwable e) {
                if (getView() == null) return;
                getView().failed(e.getMessage());
            }

            @Override
            public void onComplete() {

            }

            @Override
            public void onSubscribe(Disposable d) {

            }
        });
    }

    /**
     * Uploads the file at path. Success needs both error 0 and a status of "success", and is
     * reported as UPLOAD_AVATAR.
     */
    public void uploadAvatar(String path){
        userModel.uploadAvatar(path, new BaseObservable<UploadResponse>() {
            @Override
            public void onNext(UploadResponse response) {
                if (getView() == null) return;
                if(response.getError() == 0){
                    if(response.getStatus().equals("success")){
                        getView().success(UserView.UPLOAD_AVATAR,response);
                    }else{
                        getView().failed("上传失败");
                    }
                }else{
                    // Unlike the other uploads, a non-zero error is not parsed here. Both failure
                    // branches send the same fixed upload-failure text, so the view never sees the
                    // server's specific reason.
                    getView().failed("上传失败");

                }
            }

            @Override
            public void onFaile(Throwable e) {
                if (getView() == null) return;
                getView().failed(e.getMessage());
            }

            @Override
            public void onComplete() {

            }

            @Override
            public void onSubscribe(Disposable d) {

            }
        });
    }

    /**
     * Uses the same two-step check as uploadAvatar and reports UPLOAD_VOICE. Here a non-zero error
     * is turned into its own message, while a bad status still gives the fixed upload-failure
     * text.
     */
    public void uploadVoice(String path){
        userModel.uploadVoice(path, new BaseObservable<UploadResponse>() {
            @Override
            public void onNext(UploadResponse response) {
                if (getView() == null) return;
                if(response.getError() == 0){
                    if(response.getStatus().equals("success")){
                        getView().success(UserView.UPLOAD_VOICE,response);
                    }else{
                        getView().failed("上传失败");
                    }
                }else{
                    getView().failed(ParseErrorUtil.parseError(response.getError()));
                }
            }

            @Override
            public void onFaile(Throwable e) {
                if (getView() == null) return;
                getView().failed(e.getMessage());
            }

            @Override
            public void onComplete() {

            }

            @Override
            public void onSubscribe(Disposable d) {

            }
        });
    }
    /**
     * Byte-array version of the avatar upload: path and bytes go to the model together. Success
     * reports UPLOAD_AVATAR, the same code as uploadAvatar, so one view handler serves both.
     * Unlike uploadAvatar, it parses server error codes.
     */
    public void uploadAvatarByte(String path, byte[] bytes){
        userModel.uploadAvatarByte(path, bytes,new BaseObservable<UploadResponse>() {
            @Override
            public void onNext(UploadResponse response) {
                if (getView() == null) return;
                if(response.getError() == 0){
                    if(response.getStatus().equals("success")){
                        getView().success(UserView.UPLOAD_AVATAR,response);
                    }else{
                        getView().failed("上传失败");
                    }
                }else{
                    getView().failed(ParseErrorUtil.parseError(response.getError()));

                }
            }

            @Override
            public void onFaile(Throwable e) {
                if (getView() == null) return;
                getView().failed(e.getMessage());
            }

            @Override
            public void onComplete() {

            }

            @Override
            public void onSubscribe(Disposable d) {

            }
        });
    }
    /**
     * General picture upload reported under UPLOAD_PIC. It uses the same check order as the other
     * uploads: error first, then status.
     */
    public void uploadPic(String path){
        userModel.uploadPic(path,new BaseObservable<UploadResponse>() {
            @Override
            public void onNext(UploadResponse response) {
                if (getView() == null) return;
                if(response.getError() == 0){
                    if(response.getStatus().equals("success")){
                        getView().success(UserView.UPLOAD_PIC,response);
                    }else{
                        getView().failed("上传失败");
                    }
                }else{
                    getView().failed(ParseErrorUtil.parseError(response.getError()));
                }
            }

            @Override
            public void onFaile(Throwable e) {
                if (getView() == null) return;
                getView().failed(e.getMessage());
            }

            @Override
            public void onComplete() {

            }

            @Override
            public void onSubscribe(Disposable d) {

            }
        });
    }

    /**
     * Fetches money records page by page using index and reports GET_MONEY_RECORD.
     * getWalletMoneyRecord returns the same response type from a different model call under its
     * own code, so the view must not mix the two.
     */
    public void getMoneyRecord(int index){
        userModel.getMoneyRecord(index, new BaseObservable<MoneyRecordResponse>() {
            @Override
            public void onNext(MoneyRecordResponse response) {
                if (getView() == null) return;
                if(response.getError() == 0){
                    getView().success(UserView.GET_MONEY_RECORD,response);
                }else{
                    getView().failed(ParseErrorUtil.parseError(response.getError()));
                }
            }

            @Override
            public void onFaile(Throwable e) {
                if (getView() == null) return;
                getView().failed(e.getMessage());
            }

            @Override
            public void onComplete() {

            }

            @Override
            public void onSubscribe(Disposable d) {

            }
        });
    }

    /**
     * Takes no arguments and sends the MessageResponse under GET_PRIVATE_MESSAGE. lookMsgData
     * returns the same response type under LOOK_ME_WHO_STATE.
     */
    public void getPrivateMessage(){
        userModel.getPrivateMessage(new BaseObservable<MessageResponse>() {
            @Override
            public void onNext(MessageResponse response) {
                if (getView() == null) return;
                if(response.getError() == 0){
                    getView().success(UserView.GET_PRIVATE_MESSAGE,response);
                }else{
                    getView().failed(ParseErrorUtil.parseError(response.getError()));

                }
            }

            @Override
            public void onFaile(Throwable e) {
                if (getView() == null) return;
                getView().failed(e.getMessage());
            }

            @Override
            public void onComplete() {

            }

            @Override
            public void onSubscribe(Disposable d) {

            }
        });
    }

    /**
     * Creates an order from the caller's params and reports success with the literal 10061 rather
     * than a UserView constant, so renaming or renumbering the view's constants leaves this code
     * unchanged. createOrder2 makes the same model call and differs only in its code, 10071.
     */
    public void createOrder(Map<String, Object> params){
        userModel.createOrder(params, new BaseObservable<OrderCreateResponse>() {
            @Override
            public void onNext(OrderCreateResponse response) {
                if (getView() == null) return;
                if(response.getError() == 0){
                    getView().success(10061,response);
                }else{
                    getView().failed(ParseErrorUtil.parseError(response.getError()));
                }

            }

            @Override
            public void onFaile(Throwable e) {
                if (getView() == null) return;
                getView().failed(e.getMessage());
            }

            @Override
            public void onComplete() {

            }

            @Override
            public void onSubscribe(Disposable d) {

            }
        });

    }

    /**
     * Identical to createOrder except for the literal result code 10071, which lets a second
     * purchase screen receive its own order replies.
     */
    public void createOrder2(Map<String, Object> params){
        userModel.createOrder(params, new BaseObservable<OrderCreateResponse>() {
            @Override
            public void onNext(OrderCreateResponse response) {
                if (getView() == null) return;
                if(response.getError() == 0){
                    getView().success(10071,response);
                }else{
                    getView().failed(ParseErrorUtil.parseError(response.getError()));
                }

            }

            @Override
            public void onFaile(Throwable e) {
                if (getView() == null) return;
                getView().failed(e.getMessage());
            }

            @Override
            public void onComplete() {

            }

            @Override
            public void onSubscribe(Disposable d) {

            }
        });

    }

    /**
     * Creates the order through userModel.createAliOrder and reports the literal 10063. The
     * payload is an OrderCreateAliResponse, not an OrderCreateResponse, so the view's cast for
     * 10063 differs from its cast for 10061.
     */
    public void createAliOrder(Map<String, Object> params){
        userModel.createAliOrder(params, new BaseObservable<OrderCreateAliResponse>() {
            @Override
            public void onNext(OrderCreateAliResponse response) {
                if (getView() == null) return;
                if(response.getError() == 0){
                    getView().success(10063,response);
                }else{
                    getView().failed(ParseErrorUtil.parseError(response.getError()));
                }

            }

            @Override
            public void onFaile(Throwable e) {
                if (getView() == null) return;
                getView().failed(e.getMessage());
            }

            @Override
            public void onComplete() {

            }

            @Override
            public void onSubscribe(Disposable d) {

            }
        });
    }

    /**
     * Same model call as createAliOrder, with the literal code 10073 instead of 10063.
     */
    public void createAliOrder2(Map<String, Object> params){
        userModel.createAliOrder(params, new BaseObservable<OrderCreateAliResponse>() {
            @Override
            public void onNext(OrderCreateAliResponse response) {
                if (getView() == null) return;
                if(response.getError() == 0){
                    getView().success(10073,response);
                }else{
                    getView().failed(ParseErrorUtil.parseError(response.getError()));
                }

            }

            @Override
            public void onFaile(Throwable e) {
                if (getView() == null) return;
                getView().failed(e.getMessage());
            }

            @Override
            public void onComplete() {

            }

            @Override
            public void onSubscribe(Disposable d) {

            }
        });
    }

    /**
     * Checks the payment state of orderNo. Success needs error 0 and status "success" and reports
     * 10062. An error-0 reply with any other status, for example "pending", gets the fixed
     * payment-exception text, and a non-zero error is parsed.
     */
    public void getPayedResult(String orderNo){
        userModel.getPayedResult(orderNo, new BaseObservable<OrderPayedResponse>() {
            @Override
            public void onNext(OrderPayedResponse response) {
                if (getView() == null) return;
                if(response.getError() == 0){
                    if(response.getStatus().equals("success")){
                        getView().success(10062,response);
                    }else{
                        getView().failed("支付信息异常");
                    }
                }else{
                    getView().failed(ParseErrorUtil.parseError(response.getError()));
                }
            }

            @Override
            public void onFaile(Throwable e) {
                if (getView() == null) return;
                getView().failed(e.getMessage());
            }

            @Override
            public void onComplete() {

            }

            @Override
            public void onSubscribe(Disposable d) {

            }
        });
    }

    /**
     * Same checks as getPayedResult, reporting 10072 instead of 10062.
     */
    public void getPayedResult2(String orderNo){
        userModel.getPayedResult(orderNo, new BaseObservable<OrderPayedResponse>() {
            @Override
            public void onNext(OrderPayedResponse response) {
                if (getView() == null) return;
                if(response.getError() == 0){
                    if(response.getStatus().equals("success")){
                        getView().success(10072,response);
                    }else{
                        getView().failed("支付信息异常");
                    }
                }else{
                    getView().failed(ParseErrorUtil.parseError(response.getError()));
                }
            }

            @Override
            public void onFaile(Throwable e) {
                if (getView() == null) return;
                getView().failed(e.getMessage());
            }

            @Override
            public void onComplete() {

            }

            @Override
            public void onSubscribe(Disposable d) {

            }
        });
    }

    /**
     * Queries through userModel.getAliPayedResult but reports 10062, the same code as
     * getPayedResult, so the view cannot tell from the code which of the two queries produced a
     * success.
     */
    public void getAliPayedResult(String orderNo){
        userModel.getAliPayedResult(orderNo, new BaseObservable<OrderPayedResponse>() {
            @Override
            public void onNext(OrderPayedResponse response) {
                if (getView() == null) return;
                if(response.getError() == 0){
                    if(response.getStatus().equals("success")){
                        getView().success(10062,response);
                    }else{
                        getView().failed("支付信息异常");
                    }
                }else{
                    getView().failed(ParseErrorUtil.parseError(response.getError()));
                }
            }

            @Override
            public void onFaile(Throwable e) {
                if (getView() == null) return;
                getView().failed(e.getMessage());
            }

            @Override
            public void onComplete() {

            }

            @Override
            public void onSubscribe(Disposable d) {

            }
        });
    }

    /**
     * The getAliPayedResult variants run the same query and checks and differ only in code: 10062,
     * 10064 here, and 10072.
     */
    public void getAliPayedResult2(String orderNo){
        userModel.getAliPayedResult(orderNo, new BaseObservable<OrderPayedResponse>() {
            @Override
            public void onNext(OrderPayedResponse response) {
                if (getView() == null) return;
                if(response.getError() == 0){
                    if(response.getStatus().equals("success")){
                        getView().success(10064,response);
                    }else{
                        getView().failed("支付信息异常");
                    }
                }else{
                    getView().failed(ParseErrorUtil.parseError(response.getError()));
                }
            }

            @Override
            public void onFaile(Throwable e) {
                if (getView() == null) return;
                getView().failed(e.getMessage());
            }

            @Override
            public void onComplete() {

            }

            @Override
            public void onSubscribe(Disposable d) {

            }
        });
    }

    /**
     * Reports 10072, which getPayedResult2 also uses for its own query.
     */
    public void getAliPayedResult3(String orderNo){
        userModel.getAliPayedResult(orderNo, new BaseObservable<OrderPayedResponse>() {
            @Override
            public void onNext(OrderPayedResponse response) {
                if (getView() == null) return;
                if(response.getError() == 0){
                    if(response.getStatus().equals("success")){
                        getView().success(10072,response);
                    }else{
                        getView().failed("支付信息异常");
                    }
                }else{
                    getView().failed(ParseErrorUtil.parseError(response.getError()));
                }
            }

            @Override
            public void onFaile(Throwable e) {
                if (getView() == null) return;
                getView().failed(e.getMessage());
            }

            @Override
            public void onComplete() {

            }

            @Override
            public void onSubscribe(Disposable d) {

            }
        });
    }

    /**
     * Loads the friend list and sends it under GET_FRIEND_LIST when error is 0.
     */
    public void getFriendList(){
        userModel.getFriendList(new BaseObservable<FriendsResponse>() {
            @Override
            public void onNext(FriendsResponse response) {
                if (getView() == null) return;
               if(response.getError()== 0){
                   getView().success(UserView.GET_FRIEND_LIST,response);
               }else{
                   getView().failed(ParseErrorUtil.parseError(response.getError()));
               }
            }

            @Override
            public void onFaile(Throwable e) {
                if (getView() == null) return;
                getView().failed(e.getMessage());
            }

            @Override
            public void onComplete() {

            }

            @Override
            public void onSubscribe(Disposable d) {

            }
        });
    }

    /**
     * Accepts the friend request applyId. The checks are layered: a non-zero error gives the
     * parsed message, error 0 with any status other than "success" gives a fixed accept-failure
     * text, and only when both pass is FRIEND_AGREE reported.
     */
    public void friendAgree(String applyId){
        userModel.friendAgree(applyId, new BaseObservable<BaseStatusResponse>() {
            @Override
            public void onNext(BaseStatusResponse response) {
                if (getView() == null) return;
                if(response.getError()== 0){
                    if(response.getStatus().equals("success")){

                        getView().success(UserView.FRIEND_AGREE,response);

                    }else {
                        getView().failed("同意好友申请失败");
                    }
                }else{
                    getView().failed(ParseErrorUtil.parseError(response.getError()));
                }
            }

            @Override
            public void onFaile(Throwable e) {

                if (getView() == null) return;
                getView().failed(e.getMessage());
            }

            @Override
            public void onComplete() {

            }

            @Override
            public void onSubscribe(Disposable d) {

            }
        });
    }

    /**
     * Declines applyId using the same layered check as friendAgree. Success reports FRIEND_REFUSE,
     * and a bad status gives its own fixed refuse-failure text.
     */
    public void friendRefuse(String applyId){
        userModel.friendRefuse(applyId, new BaseObservable<BaseStatusResponse>() {
            @Override
            public void onNext(BaseStatusResponse response) {
                if (getView() == null) return;
                if(response.getError()== 0){
                    if(response.getStatus().equals("success")){

                        getView().success(UserView.FRIEND_REFUSE,response);

                    }else {
                        getView().failed("拒绝好友申请失败");
                    }
                }else{
                    getView().failed(ParseErrorUtil.parseError(response.getError()));
                }
            }

            @Override
            public void onFaile(Throwable e) {
                if (getView() == null) return;
                getView().failed(e.getMessage());
            }

            @Override
            public void onComplete() {

            }

            @Override
            public void onSubscribe(Disposable d) {

            }
        });
    }

    /**
     * Removes the friend friendId using the layered check. FRIEND_DELETE is reported only when
     * both the error and the status pass.
     */
    public void friendDel(String friendId){
        userModel.friendDel(friendId, new BaseObservable<BaseStatusResponse>() {
            @Override
            public void onNext(BaseStatusResponse response) {
                if (getView() == null) return;
                if(response.getError()== 0){
                    if(response.getStatus().equals("success")){
                        getView().success(UserView.FRIEND_DELETE,response);
                    }else {
                        getView().failed("删除好友失败");
                    }
                }else{
                    getView().failed(ParseErrorUtil.parseError(response.getError()));
                }
            }

            @Override
            public void onFaile(Throwable e) {
                if (getView() == null) return;
                getView().failed(e.getMessage());
            }

            @Override
            public void onComplete() {

            }

            @Override
            public void onSubscribe(Disposable d) {

            }
        });
    }

    /**
     * The reply here is the socket-package BaseResponse, judged by getCode() == 200 rather than by
     * getError(). Any other code, for example 500, sends a fixed update-failure text instead of a
     * parsed message.
     */
    public void chooseGender(int gender){
        userModel.chooseGender(gender, new BaseObservable<BaseResponse>() {
            @Override
            public void onNext(BaseResponse response) {
                if (getView() == null) return;
                if(response.getCode()== 200){
                    getView().success(UserView.CHOOSE_GENDER,response);
                }else {
                    getView().failed("信息更新失败");
                }
            }

            @Override
            public void onFaile(Throwable e) {
                if (getView() == null) return;
                getView().failed(e.getMessage());
            }

            @Override
            public void onComplete() {

            }

            @Override
            public void onSubscribe(Disposable d) {

            }
        });
    }

    /**
     * Fire-and-forget: every callback is empty, so neither the reply nor a failure reaches the
     * view, and the caller gets no signal of the outcome.
     */
    public void postDot(Map<String, Object> params){
        userModel.postDot(params, new BaseObservable<BaseResponse>() {
            @Override
            public void onNext(BaseResponse response) {

            }

            @Override
            public void onFaile(Throwable e) {

            }

            @Override
            public void onComplete() {

            }

            @Override
            public void onSubscribe(Disposable d) {

            }
        });
    }

    /**
     * Has the same fire-and-forget shape as postDot for a different model call; errors end here
     * without any trace.
     */
    public void traceAll(Map<String, Object> params){
        userModel.traceAll(params, new BaseObservable<BaseResponse>() {
            @Override
            public void onNext(BaseResponse response) {

            }

            @Override
            public void onFaile(Throwable e) {

            }

            @Override
            public void onComplete() {

            }

            @Override
            public void onSubscribe(Disposable d) {

            }
        });
    }

    /**
     * Takes a HashMap rather than a Map, so callers must pass that concrete type. Reports
     * GET_CONFIG.
     */
    public void getConfig(HashMap<String, String> params){
        userModel.getConfig(params, new BaseObservable<ConfigResponse>() {
            @Override
            public void onNext(ConfigResponse response) {
                if (getView() == null) return;
                if(response.getError()== 0){
                    getView().success(UserView.GET_CONFIG,response);
                }else {
                    getView().failed(ParseErrorUtil.parseError(response.getError()));
                }
            }

            @Override
            public void onFaile(Throwable e) {

                if (getView() == null) return;
                getView().failed(e.getMessage());
            }

            @Override
            public void onComplete() {

            }

            @Override
            public void onSubscribe(Disposable d) {

            }
        });
    }

    /**
     * The reply is a bare list with no error field, so only null counts as failure; an empty list
     * is still a success under GET_RANK_RECORD.
     */
    public void getRankRecord(){
        userModel.getRankRecord(new BaseObservable<ArrayList<Record>>() {
            @Override
            public void onNext(ArrayList<Record> response) {
                if (getView() == null) return;
                if(response!= null){
                    getView().success(UserView.GET_RANK_RECORD,response);
                }else {
                    getView().failed("纪录获取失败");
                }
            }

            @Override
            public void onFaile(Throwable e) {

                if (getView() == null) return;
                getView().failed(e.getMessage());
            }

            @Override
            public void onComplete() {

            }

            @Override
            public void onSubscribe(Disposable d) {

            }
        });
    }

    /**
     * Uses the same null-only rule as getRankRecord, with a type argument sent to the model, and
     * reports GET_RANK_INVITE.
     */
    public void getRankInvite(int type){
        userModel.getRankInvite(type,new BaseObservable<ArrayList<Record>>() {
            @Override
            public void onNext(ArrayList<Record> response) {
                if (getView() == null) return;
                if(response!= null){
                    getView().success(UserView.GET_RANK_INVITE,response);
                }else {
                    getView().failed("纪录获取失败");
                }
            }

            @Override
            public void onFaile(Throwable e) {

                if (getView() == null) return;
                getView().failed(e.getMessage());
            }

            @Override
            public void onComplete() {

            }

            @Override
            public void onSubscribe(Disposable d) {

            }
        });
    }

    /**
     * RankListBean is a bean, but the check is still null-only. Any error value it carries is not
     * read here, so a server error can arrive as a GET_RANK_INCOME success.
     */
    public void getRankIncome(int type){
        userModel.getRankIncome(type,new BaseObservable<RankListBean>() {
            @Override
            public void onNext(RankListBean response) {
                if (getView() == null) return;
                if(response!= null){
                    getView().success(UserView.GET_RANK_INCOME,response);
                }else {
                    getView().failed("纪录获取失败");
                }
            }

            @Override
            public void onFaile(Throwable e) {

                if (getView() == null) return;
                getView().failed(e.getMessage());
            }

            @Override
            public void onComplete() {

            }

            @Override
            public void onSubscribe(Disposable d) {

            }
        });
    }

    /**
     * Fetches the invite list page by page using index and reports GET_INVITE on error 0.
     */
    public void getInviteList(int index){
        userModel.getInviteList(index,new BaseObservable<InviteResponse>() {
            @Override
            public void onNext(InviteResponse response) {
                if (getView() == null) return;
                if(response.getError() == 0){
                    getView().success(UserView.GET_INVITE,response);
                }else{
                    getView().failed(ParseErrorUtil.parseError(response.getError()));
                }
            }

            @Override
            public void onFaile(Throwable e) {
                if (getView() == null) return;
                getView().failed(e.getMessage());
            }

            @Override
            public void onComplete() {

            }

            @Override
            public void onSubscribe(Disposable d) {

            }
        });
    }

    /**
     * Takes no arguments and returns invite counts under GET_INVITE_NUM.
     */
    public void getInviteNum(){
        userModel.getInviteNum(new BaseObservable<InviteNumResponse>() {
            @Override
            public void onNext(InviteNumResponse response) {
                if (getView() == null) return;
                if(response.getError() == 0){
                    getView().success(UserView.GET_INVITE_NUM,response);
                }else{
                    getView().failed(ParseErrorUtil.parseError(response.getError()));
                }
            }

            @Override
            public void onFaile(Throwable e) {
                if (getView() == null) return;
                getView().failed(e.getMessage());
            }

            @Override
            public void onComplete() {

            }

            @Override
            public void onSubscribe(Disposable d) {

            }
        });
    }

    /**
     * Reports GET_INVITE_LIST, which is not the GET_INVITE code that getInviteList uses, so the
     * view handles the two pages under different cases.
     */
    public void getInviteMoneyList(int index){
        userModel.getInviteMoneyList(index,new BaseObservable<InviteMoneyResponse>() {
            @Override
            public void onNext(InviteMoneyResponse response) {
                if (getView() == null) return;
                if(response.getError() == 0){
                    getView().success(UserView.GET_INVITE_LIST,response);
                }else{
                    getView().failed(ParseErrorUtil.parseError(response.getError()));
                }
            }

            @Override
            public void onFaile(Throwable e) {
                if (getView() == null) return;

                getView().failed(e.getMessage());
            }

            @Override
            public void onComplete() {

            }

            @Override
            public void onSubscribe(Disposable d) {

            }
        });
    }

    /**
     * Sends version, uuid and channel, and reports GET_TEST_CONFIT only on error 0. A server error
     * and a transport failure both end without any view call, so the view hears about this request
     * only when it succeeds.
     */
    public void getTestControl(String version,String uuid, String channel){
        userModel.getTestControl(version,uuid, channel, new BaseObservable<TestConfigResponse>() {
            @Override
            public void onNext(TestConfigResponse response) {
                if (getView() == null) return;
                if(response.getError() == 0){
                    getView().success(UserView.GET_TEST_CONFIT,response);
                }
            }

            @Override
            public void onFaile(Throwable e) {

            }

            @Override
            public void onComplete() {

            }

            @Override
            public void onSubscribe(Disposable d) {

            }
        });
    }

    /**
     * Joins the team of supervisor with the layered check. A non-zero error is parsed, a bad
     * status gives a fixed join-failure text, and success reports JOIN_TEAM.
     */
    public void agreeJoin(String supervisor){
        userModel.agreeJoin(supervisor,new BaseObservable<BaseStatusResponse>() {
            @Override
            public void onNext(BaseStatusResponse response) {
                if (getView() == null) return;
                if(response.getError()== 0){
                    if(response.getStatus().equals("success")){
                        getView().success(UserView.JOIN_TEAM,response);
                    }else {
                        getView().failed("加入团队失败");
                    }
                }else{
                    getView().failed(ParseErrorUtil.parseError(response.getError()));
                }
            }

            @Override
            public void onFaile(Throwable e) {
                if (getView() == null) return;
                getView().failed(e.getMessage());
            }

            @Override
            public void onComplete() {

            }

            @Override
            public void onSubscribe(Disposable d) {

            }
        });
    }

    /**
     * Fetches groups page by page using index and reports GET_GROUP_LIST.
     */
    public void getGroupList(int index){
        userModel.getGroupList(index,new BaseObservable<GroupResponse>() {
            @Override
            public void onNext(GroupResponse response) {
                if (getView() == null) return;
                if(response.getError() == 0){
                    getView().success(UserView.GET_GROUP_LIST,response);
                }else{
                    getView().failed(ParseErrorUtil.parseError(response.getError()));
                }
            }

            @Override
            public void onFaile(Throwable e) {
                if (getView() == null) return;
                getView().failed(e.getMessage());
            }

            @Override
            public void onComplete() {

            }

            @Override
            public void onSubscribe(Disposable d) {

            }
        });
    }

    /**
     * Fetches one group by gid and reports GET_GROUP_DETAIL.
     */
    public void getGroupDetail(String gid){
        userModel.getGroupDetail(gid,new BaseObservable<GroupInfoResponse>() {
            @Override
            public void onNext(GroupInfoResponse response) {
                if (getView() == null) return;
                if(response.getError() == 0){
                    getView().success(UserView.GET_GROUP_DETAIL,response);
                }else{
                    getView().failed(ParseErrorUtil.parseError(response.getError()));
                }
            }

            @Override
            public void onFaile(Throwable e) {
                if (getView() == null) return;
                getView().failed(e.getMessage());
            }

            @Override
            public void onComplete() {

            }

            @Override
            public void onSubscribe(Disposable d) {

            }
        });
    }

    /**
     * Takes no arguments; the BannerResponse goes out under GET_BANNER when error is 0.
     */
    public void getBanner(){
        userModel.getBanner(new BaseObservable<BannerResponse>() {
            @Override
            public void onNext(BannerResponse response) {
                if (getView() == null) return;
                if(response.getError() == 0){
                    getView().success(UserView.GET_BANNER,response);
                }else{
                    getView().failed(ParseErrorUtil.parseError(response.getError()));
                }
            }

            @Override
            public void onFaile(Throwable e) {
                if (getView() == null) return;
                getView().failed(e.getMessage());
            }

            @Override
            public void onComplete() {

            }

            @Override
            public void onSubscribe(Disposable d) {

            }
        });
    }

    /**
     * Passes index and gid to userModel.getGruopMembers and reports GET_GROUP_MEMBERS.
     */
    public void getGroupMembers(int index,String gid){
        userModel.getGruopMembers(index,gid,new BaseObservable<GroupMembers>() {
            @Override
            public void onNext(GroupMembers response) {
                if (getView() == null) return;
                if(response.getError() == 0){
                    getView().success(UserView.GET_GROUP_MEMBERS,response);
                }else{
                    getView().failed(ParseErrorUtil.parseError(response.getError()));
                }
            }

            @Override
            public void onFaile(Throwable e) {
                if (getView() == null) return;
                getView().failed(e.getMessage());
            }

            @Override
            public void onComplete() {

            }

            @Override
            public void onSubscribe(Disposable d) {

            }
        });
    }

    /**
     * Fetches the log entries for gid and reports GET_GROUP_LOGS.
     */
    public void getGroupLogs(String gid){
        userModel.getGroupLogs(gid,new BaseObservable<GroupLogResponse>() {
            @Override
            public void onNext(GroupLogResponse response) {
                if (getView() == null) return;
                if(response.getError() == 0){
                    getView().success(UserView.GET_GROUP_LOGS,response);
                }else{
                    getView().failed(ParseErrorUtil.parseError(response.getError()));
                }
            }

            @Override
            public void onFaile(Throwable e) {
                if (getView() == null) return;
                getView().failed(e.getMessage());
            }

            @Override
            public void onComplete() {

            }

            @Override
            public void onSubscribe(Disposable d) {

            }
        });
    }

    /**
     * Both outcomes report GET_GROUP_QUERY, so the view tells them apart by payload type: a
     * GroupSeachResponse when error is 0, or a String from parseError otherwise. Only a transport
     * failure reaches failed.
     */
    public void queryMember(String gid,String id){
        userModel.queryMember(gid,id,new BaseObservable<GroupSeachResponse>() {
            @Override
            public void onNext(GroupSeachResponse response) {
                if (getView() == null) return;
                if(response.getError() == 0){
                    getView().success(UserView.GET_GROUP_QUERY,response);
                }else{
                    getView().success(UserView.GET_GROUP_QUERY,ParseErrorUtil.parseError(response.getError()));
                }
            }

            @Override
            public void onFaile(Throwable e) {
                if (getView() == null) return;
                getView().failed(e.getMessage());
            }

            @Override
            public void onComplete() {

            }

            @Override
            public void onSubscribe(Disposable d) {

            }
        });
    }
    /**
     * gender goes to the model, while simple only selects the result code. This differs from
     * getFamiliar, where simple is also sent; both deliver a Familiar payload.
     */
    public  void getRoomGroupMember(int gender, final int simple){
        userModel.getRoomGroupMember(gender, new BaseObservable<Familiar>() {
            @Override
            public void onNext(Familiar response) {
                if (getView() == null) return;
                if(response.getError() == 0){
                    getView().success(simple,response);
                }else{
                    getView().failed(ParseErrorUtil.parseError(response.getError()));
                }
            }

            @Override
            public void onFaile(Throwable e) {
                if (getView() == null) return;
                getView().failed(e.getMessage());
            }

            @Override
            public void onComplete() {

            }

            @Override
            public void onSubscribe(Disposable d) {

            }
        });

    }


    /**
     * Takes no arguments and reports GET_MONTH_POINT.
     */
    public void getMonthPoint(){
        userModel.getMonthPoint(new BaseObservable<MonthPointResponse>() {
            @Override
            public void onNext(MonthPointResponse response) {
                if (getView() == null) return;
                if(response.getError() == 0){
                    getView().success(UserView.GET_MONTH_POINT,response);
                }else{
                    getView().failed(ParseErrorUtil.parseError(response.getError()));
                }
            }

            @Override
            public void onFaile(Throwable e) {
                if (getView() == null) return;
                getView().failed(e.getMessage());
            }

            @Override
            public void onComplete() {

            }

            @Override
            public void onSubscribe(Disposable d) {

            }
        });

    }

    /**
     * Takes no arguments and reports GET_POINT_RECORD.
     */
    public void getPointRecord(){
        userModel.getPointRecord(new BaseObservable<PointRecordResponse>() {
            @Override
            public void onNext(PointRecordResponse response) {
                if (getView() == null) return;
                if(response.getError() == 0){
                    getView().success(UserView.GET_POINT_RECORD,response);
                }else{
                    getView().failed(ParseErrorUtil.parseError(response.getError()));
                }
            }

            @Override
            public void onFaile(Throwable e) {
                if (getView() == null) return;
                getView().failed(e.getMessage());
            }

            @Override
            public void onComplete() {

            }

            @Override
            public void onSubscribe(Disposable d) {

            }
        });

    }

    /**
     * Fetches page by page using index and reports GET_HN_INVITE.
     */
    public void getHNInvite(int index){
        userModel.getHNInvite(index,new BaseObservable<HNInviteResponse>() {
            @Override
            public void onNext(HNInviteResponse response) {
                if (getView() == null) return;
                if(response.getError() == 0){
                    getView().success(UserView.GET_HN_INVITE,response);
                }else{
                    getView().failed(ParseErrorUtil.parseError(response.getError()));
                }
            }

            @Override
            public void onFaile(Throwable e) {
                if (getView() == null) return;
                getView().failed(e.getMessage());
            }

            @Override
            public void onComplete() {

            }

            @Override
            public void onSubscribe(Disposable d) {

            }
        });

    }

    /**
     * Reports GET_HN_LEVEL_UP, while getHNCondition reports GET_LEVEL_UP. Both return a
     * ConditionResponse, so the code is the only way the view knows which model call answered.
     */
    public void getCondition(){
        userModel.getCondition(new BaseObservable<ConditionResponse>() {
            @Override
            public void onNext(ConditionResponse response) {
                if (getView() == null) return;
                if(response.getError() == 0){
                    getView().success(UserView.GET_HN_LEVEL_UP,response);
                }else{
                    getView().failed(ParseErrorUtil.parseError(response.getError()));
                }
            }

            @Override
            public void onFaile(Throwable e) {
                if (getView() == null) return;
                getView().failed(e.getMessage());
            }

            @Override
            public void onComplete() {

            }

            @Override
            public void onSubscribe(Disposable d) {

            }
        });

    }
    /**
     * Uses the layered check, and success reports CONFIRM_HN_LEVEL_UP. hnLevelUp reports
     * CONFIRM_LEVEL_UP, so the pairing of method and code is crosswise and easy to swap by
     * mistake.
     */
    public void levelUp(String matchmaker){
        userModel.levelUp(matchmaker,new BaseObservable<BaseStatusResponse>() {
            @Override
            public void onNext(BaseStatusResponse response) {
                if (getView() == null) return;
                if(response.getError() == 0){
                    if(response.getStatus().equals("success")){
                        getView().success(UserView.CONFIRM_HN_LEVEL_UP,response);
                    }else {
                        getView().failed("升级失败");
                    }
                }else{
                    getView().failed(ParseErrorUtil.parseError(response.getError()));
                }
            }

            @Override
            public void onFaile(Throwable e) {
                if (getView() == null) return;
                getView().failed(e.getMessage());
            }

            @Override
            public void onComplete() {

            }

            @Override
            public void onSubscribe(Disposable d) {

            }
        });

    }

    /**
     * Same checks as levelUp, through userModel.hnLevelUp, reporting CONFIRM_LEVEL_UP.
     */
    public void hnLevelUp(String matchmaker){
        userModel.hnLevelUp(matchmaker,new BaseObservable<BaseStatusResponse>() {
            @Override
            public void onNext(BaseStatusResponse response) {
                if (getView() == null) return;
                if(response.getError() == 0){
                    if(response.getStatus().equals("success")){
                        getView().success(UserView.CONFIRM_LEVEL_UP,response);
                    }else {
                        getView().failed("升级失败");
                    }
                }else{
                    getView().failed(ParseErrorUtil.parseError(response.getError()));
                }
            }

            @Override
            public void onFaile(Throwable e) {
                if (getView() == null) return;
                getView().failed(e.getMessage());
            }

            @Override
            public void onComplete() {

            }

            @Override
            public void onSubscribe(Disposable d) {

            }
        });

    }

    /**
     * Sends level to the model and reports GET_TEAM_LIST.
     */
    public void getTeamList(int level){
        userModel.getTeamList(level,new BaseObservable<TeamListResponse>() {
            @Override
            public void onNext(TeamListResponse response) {
                if (getView() == null) return;
                if(response.getError() == 0){
                    getView().success(UserView.GET_TEAM_LIST,response);
                }else{
                    getView().failed(ParseErrorUtil.parseError(response.getError()));
                }
            }

            @Override
            public void onFaile(Throwable e) {
                if (getView() == null) return;

                getView().failed(e.getMessage());
            }

            @Override
            public void onComplete() {

            }

            @Override
            public void onSubscribe(Disposable d) {

            }
        });

    }

    /**
     * One of four income views. This one and getDayIncomeBack and getMonthDetailIncome all deliver
     * a DayIncomeResponse, under GET_INCOME_DAY, GET_INCOME_DAY_BACK and GET_INCOME_DAY_FROM_MONTH
     * respectively.
     */
    public void getDayIncome(){
        userModel.getDayIncome(new BaseObservable<DayIncomeResponse>() {
            @Override
            public void onNext(DayIncomeResponse response) {
                if (getView() == null) return;
                if(response.getError() == 0){
                    getView().success(UserView.GET_INCOME_DAY,response);
                }else{
                    getView().failed(ParseErrorUtil.parseError(response.getError()));
                }
            }

            @Override
            public void onFaile(Throwable e) {
                if (getView() == null) return;
                getView().failed(e.getMessage());
            }

            @Override
            public void onComplete() {

            }

            @Override
            public void onSubscribe(Disposable d) {

            }
        });

    }

    /**
     * Same response type as getDayIncome from a separate model call, reported as
     * GET_INCOME_DAY_BACK.
     */
    public void getDayIncomeBack(){
        userModel.getDayIncomeBack(new BaseObservable<DayIncomeResponse>() {
            @Override
            public void onNext(DayIncomeResponse response) {
                if (getView() == null) return;
                if(response.getError() == 0){
                    getView().success(UserView.GET_INCOME_DAY_BACK,response);
                }else{
                    getView().failed(ParseErrorUtil.parseError(response.getError()));
                }
            }

            @Override
            public void onFaile(Throwable e) {
                if (getView() == null) return;
                getView().failed(e.getMessage());
            }

            @Override
            public void onComplete() {

            }

            @Override
            public void onSubscribe(Disposable d) {

            }
        });

    }
    /**
     * Reports a MonthIncomeResponse under GET_INCOME_MONTH.
     */
    public void getMonthIncome(){
        userModel.getMonthIncome(new BaseObservable<MonthIncomeResponse>() {
            @Override
            public void onNext(MonthIncomeResponse response) {
                if (getView() == null) return;
                if(response.getError() == 0){
                    getView().success(UserView.GET_INCOME_MONTH,response);
                }else{
                    getView().failed(ParseErrorUtil.parseError(response.getError()));
                }
            }

            @Override
            public void onFaile(Throwable e) {
                if (getView() == null) return;
                getView().failed(e.getMessage());
            }

            @Override
            public void onComplete() {

            }

            @Override
            public void onSubscribe(Disposable d) {

            }
        });

    }
    /**
     * Sends time to the model and reports day-level data under GET_INCOME_DAY_FROM_MONTH.
     */
    public void getMonthDetailIncome(long time){
        userModel.getMonthDetailIncome(time,new BaseObservable<DayIncomeResponse>() {
            @Override
            public void onNext(DayIncomeResponse response) {
                if (getView() == null) return;
                if(response.getError() == 0){
                    getView().success(UserView.GET_INCOME_DAY_FROM_MONTH,response);
                }else{
                    getView().failed(ParseErrorUtil.parseError(response.getError()));
                }
            }

            @Override
            public void onFaile(Throwable e) {
                if (getView() == null) return;
                getView().failed(e.getMessage());
            }

            @Override
            public void onComplete() {

            }

            @Override
            public void onSubscribe(Disposable d) {

            }
        });

    }

    /**
     * Takes no arguments; AllIncomeResponse goes out under GET_INCOME_ALL.
     */
    public void getAllIncome(){
        userModel.getAllIncome(new BaseObservable<AllIncomeResponse>() {
            @Override
            public void onNext(AllIncomeResponse response) {
                if (getView() == null) return;
                if(response.getError() == 0){
                    getView().success(UserView.GET_INCOME_ALL,response);
                }else{
                    getView().failed(ParseErrorUtil.parseError(response.getError()));
                }
            }

            @Override
            public void onFaile(Throwable e) {
                if (getView() == null) return;
                getView().failed(e.getMessage());
            }

            @Override
            public void onComplete() {

            }

            @Override
            public void onSubscribe(Disposable d) {

            }
        });

    }

    /**
     * Fetches one income entry by id and reports GET_INCOME_DETAIL.
     */
    public void getIncomeDetail(String id){
        userModel.getIncomeDetail(id,new BaseObservable<IncomeDetailResponse>() {
            @Override
            public void onNext(IncomeDetailResponse response) {
                if (getView() == null) return;
                if(response.getError() == 0){
                    getView().success(UserView.GET_INCOME_DETAIL,response);
                }else{
                    getView().failed(ParseErrorUtil.parseError(response.getError()));
                }
            }

            @Override
            public void onFaile(Throwable e) {
                if (getView() == null) return;
                getView().failed(e.getMessage());
            }

            @Override
            public void onComplete() {

            }

            @Override
            public void onSubscribe(Disposable d) {

            }
        });

    }

    /**
     * Unbinds matchmaker using the layered check. Success reports HN_UNBIND, and a bad status
     * gives a fixed unbind-failure text.
     */
    public void unBind(String matchmaker){
        userModel.unBind(matchmaker,new BaseObservable<BaseStatusResponse>() {
            @Override
            public void onNext(BaseStatusResponse response) {
                if (getView() == null) return;
                if(response.getError() == 0){
                    if(response.getStatus().equals("success")){
                        getView().success(UserView.HN_UNBIND,response);
                    }else {
                        getView().failed("解绑失败");
                    }
                }else{
                    getView().failed(ParseErrorUtil.parseError(response.getError()));
                }
            }

            @Override
            public void onFaile(Throwable e) {
                if (getView() == null) return;
                getView().failed(e.getMessage());
            }

            @Override
            public void onComplete() {

            }

            @Override
            public void onSubscribe(Disposable d) {

            }
        });

    }

    /**
     * Calls userModel.getLookerInfo and reports the MessageResponse as LOOK_ME_WHO_STATE.
     */
    public void lookMsgData() {
        userModel.getLookerInfo(new BaseObservable<MessageResponse>() {
            @Override
            public void onNext(MessageResponse response) {
                if (getView() == null) return;
                if(response.getError() == 0){
                    getView().success(UserView.LOOK_ME_WHO_STATE,response);
                }else{
                    getView().failed(ParseErrorUtil.parseError(response.getError()));
                }
            }

            @Override
            public void onError(Throwable e) {
                if (getView() == null) return;
                getView().failed(e.getMessage());
            }

            @Override
            public void onComplete() {

            }

            @Override
            public void onSubscribe(Disposable d) {

            }
        });
    }

    /**
     * Sends tid with the layered check. Success reports AGREE_UPGRADE, and a bad status gives the
     * fixed upgrade-failure text.
     */
    public void agreeUpgrade(String tid){
        userModel.agreeUpgrade(tid,new BaseObservable<BaseStatusResponse>() {
            @Override
            public void onNext(BaseStatusResponse response) {
                if (getView() == null) return;
                if(response.getError() == 0){
                    if(response.getStatus().equals("success")){
                        getView().success(UserView.AGREE_UPGRADE,response);
                    }else {
                        getView().failed("升级失败");
                    }
                }else{
                    getView().failed(ParseErrorUtil.parseError(response.getError()));
                }
            }

            @Override
            public void onFaile(Throwable e) {
                if (getView() == null) return;
                getView().failed(e.getMessage());
            }

            @Override
            public void onComplete() {

            }

            @Override
            public void onSubscribe(Disposable d) {

            }
        });

    }

    /**
     * Searches by id and reports SUPER_SEARCH on error 0.
     */
    public void superSearch(String id){
        userModel.superSearch(id,new BaseObservable<SuperSearchResponse>() {
            @Override
            public void onNext(SuperSearchResponse response) {
                if (getView() == null) return;
                if(response.getError() == 0){
                    getView().success(UserView.SUPER_SEARCH,response);
                }else{
                    getView().failed(ParseErrorUtil.parseError(response.getError()));
                }
            }

            @Override
            public void onFaile(Throwable e) {
                if (getView() == null) return;
                getView().failed(e.getMessage());
            }

            @Override
            public void onComplete() {

            }

            @Override
            public void onSubscribe(Disposable d) {

            }
        });

    }

    /**
     * The JsonArray reply is turned into text with toString() before it reaches the view, so the
     * view gets JSON text and must parse it again; for example, [1,2] arrives as the String
     * "[1,2]". A bare array has no error field, so any array that arrives counts as success.
     */
    public void getVipReward(){
        userModel.getVipReward(new BaseObservable<JsonArray>() {
            @Override
            public void onNext(JsonArray response) {
                if (getView() == null) return;
                getView().success(UserView.GET_VIP_REWARD,response.toString());
            }

            @Override
            public void onFaile(Throwable e) {
                if (getView() == null) return;
                getView().failed(e.getMessage());
            }

            @Override
            public void onComplete() {

            }

            @Override
            public void onSubscribe(Disposable d) {

            }
        });

    }

    /**
     * Same string conversion as getVipReward, reported as GET_VIP_REWARD_LIST.
     */
    public void getVipRewardList(){
        userModel.getVipRewardList(new BaseObservable<JsonArray>() {
            @Override
            public void onNext(JsonArray response) {
                if (getView() == null) return;
                getView().success(UserView.GET_VIP_REWARD_LIST,response.toString());
            }

            @Override
            public void onFaile(Throwable e) {
                if (getView() == null) return;
                getView().failed(e.getMessage());
            }

            @Override
            public void onComplete() {

            }

            @Override
            public void onSubscribe(Disposable d) {

            }
        });

    }

    /**
     * Fetches wallet records page by page using index; the MoneyRecordResponse goes out under
     * GET_VIP_MONEY_RECORD.
     */
    public void getWalletMoneyRecord(int index){
        userModel.getWalletMoneyRecord(index,new BaseObservable<MoneyRecordResponse>() {
            @Override
            public void onNext(MoneyRecordResponse response) {
                if (getView() == null) return;
                if(response.getError() == 0){
                    getView().success(UserView.GET_VIP_MONEY_RECORD,response);
                }else{
                    getView().failed(ParseErrorUtil.parseError(response.getError()));
                }
            }

            @Override
            public void onFaile(Throwable e) {
                if (getView() == null) return;
                getView().failed(e.getMessage());
            }

            @Override
            public void onComplete() {

            }

            @Override
            public void onSubscribe(Disposable d) {

            }
        });

    }

    /**
     * Sends the request but discards the outcome: both callbacks only check for a view and then do
     * nothing.
     */
    public void vipRedpack(){
        userModel.vipRedpack(new BaseObservable<BaseResponse>() {
            @Override
            public void onNext(BaseResponse response) {
                if (getView() == null) return;
            }

            @Override
            public void onFaile(Throwable e) {
                if (getView() == null) return;
            }

            @Override
            public void onComplete() {

            }

            @Override
            public void onSubscribe(Disposable d) {

            }
        });

    }

    /**
     * The JsonArray is turned into text before it is sent, as in getVipReward, and reported as
     * GET_JDD.
     */
    public void getJDD(){
        userModel.getJDD(new BaseObservable<JsonArray>() {
            @Override
            public void onNext(JsonArray response) {
                if (getView() == null) return;
                getView().success(UserView.GET_JDD,response.toString());
            }

            @Override
            public void onFaile(Throwable e) {
                if (getView() == null) return;
                getView().failed(e.getMessage());
            }

            @Override
            public void onComplete() {

            }

            @Override
            public void onSubscribe(Disposable d) {

            }
        });

    }

    /**
     * Same conversion to text, reported as GET_DD.
     */
    public void getDD(){
        userModel.getDD(new BaseObservable<JsonArray>() {
            @Override
            public void onNext(JsonArray response) {
                if (getView() == null) return;
                getView().success(UserView.GET_DD,response.toString());
            }

            @Override
            public void onFaile(Throwable e) {
                if (getView() == null) return;
                getView().failed(e.getMessage());
            }

            @Override
            public void onComplete() {

            }

            @Override
            public void onSubscribe(Disposable d) {

            }
        });

    }

    /**
     * Reports GET_LEVEL_UP; see getCondition for the matching GET_HN_LEVEL_UP.
     */
    public void getHNCondition(){
        userModel.getHNCondition(new BaseObservable<ConditionResponse>() {
            @Override
            public void onNext(ConditionResponse response) {
                if (getView() == null) return;
                if(response.getError() == 0){
                    getView().success(UserView.GET_LEVEL_UP,response);
                }else{
                    getView().failed(ParseErrorUtil.parseError(response.getError()));
                }
            }

            @Override
            public void onFaile(Throwable e) {
                if (getView() == null) return;
                getView().failed(e.getMessage());
            }

            @Override
            public void onComplete() {

            }

            @Override
            public void onSubscribe(Disposable d) {

            }
        });

    }

    /**
     * Takes no arguments and reports GET_WITH_DRAW.
     */
    public void getWithDraw(){
        userModel.getWithDraw(new BaseObservable<WithDrawResponse>() {
            @Override
            public void onNext(WithDrawResponse response) {
                if (getView() == null) return;
                if(response.getError() == 0){
                    getView().success(UserView.GET_WITH_DRAW,response);
                }else{
                    getView().failed(ParseErrorUtil.parseError(response.getError()));
                }
            }

            @Override
            public void onFaile(Throwable e) {
                if (getView() == null) return;
                getView().failed(e.getMessage());
            }

            @Override
            public void onComplete() {

            }

            @Override
            public void onSubscribe(Disposable d) {

            }
        });

    }

    /**
     * Takes no arguments and reports GET_PUNISH.
     */
    public void getPunish(){
        userModel.getPunish(new BaseObservable<PunishResponse>() {
            @Override
            public void onNext(PunishResponse response) {
                if (getView() == null) return;
                if(response.getError() == 0){
                    getView().success(UserView.GET_PUNISH,response);
                }else{
                    getView().failed(ParseErrorUtil.parseError(response.getError()));
                }
            }

            @Override
            public void onFaile(Throwable e) {
                if (getView() == null) return;
                getView().failed(e.getMessage());
            }

            @Override
            public void onComplete() {

            }

            @Override
            public void onSubscribe(Disposable d) {

            }
        });

    }

    /**
     * Delivers a KeepResponse under GET_DD_KEEP.
     */
    public void getRelegation(){
        userModel.getRelegation(new BaseObservable<KeepResponse>() {
            @Override
            public void onNext(KeepResponse response) {
                if (getView() == null) return;
                if(response.getError() == 0){
                    getView().success(UserView.GET_DD_KEEP,response);
                }else{
                    getView().failed(ParseErrorUtil.parseError(response.getError()));
                }
            }

            @Override
            public void onFaile(Throwable e) {
                if (getView() == null) return;
                getView().failed(e.getMessage());
            }

            @Override
            public void onComplete() {

            }

            @Override
            public void onSubscribe(Disposable d) {

            }
        });

    }

    /**
     * Although CardInfoResponse comes from the socket-response package, it is judged by getError()
     * here, not by a code of 200 as in chooseGender.
     */
    public void getCardInfo(){
        userModel.getCardInfo(new BaseObservable<CardInfoResponse>() {
            @Override
            public void onNext(CardInfoResponse response) {
                if (getView() == null) return;
                if(response.getError() == 0){
                    getView().success(UserView.GET_CARD_INFO,response);
                }else{
                    getView().failed(ParseErrorUtil.parseError(response.getError()));
                }
            }

            @Override
            public void onFaile(Throwable e) {
                if (getView() == null) return;
                getView().failed(e.getMessage());
            }

            @Override
            public void onComplete() {

            }

            @Override
            public void onSubscribe(Disposable d) {

            }
        });

    }

    /**
     * Takes no arguments and reports GET_BLESS_INFO.
     */
    public void getBlessInfo(){
        userModel.getBlessInfo(new BaseObservable<BlessInfoResponse>() {
            @Override
            public void onNext(BlessInfoResponse response) {
                if (getView() == null) return;
                if(response.getError() == 0){
                    getView().success(UserView.GET_BLESS_INFO,response);
                }else{
                    getView().failed(ParseErrorUtil.parseError(response.getError()));
                }
            }

            @Override
            public void onFaile(Throwable e) {
                if (getView() == null) return;
                getView().failed(e.getMessage());
            }

            @Override
            public void onComplete() {

            }

            @Override
            public void onSubscribe(Disposable d) {

            }
        });

    }

    /**
     * The OkHttp ResponseBody is passed on unread under GET_SHARE_CODE. Reading and closing it is
     * left to the view, and an OkHttp body can be read only once.
     */
    public void getShareCode(){
        userModel.getShareCode(new BaseObservable<ResponseBody>() {
            @Override
            public void onNext(ResponseBody response) {
                if (getView() == null) return;
                getView().success(UserView.GET_SHARE_CODE,response);
            }

            @Override
            public void onFaile(Throwable e) {
                if (getView() == null) return;
                getView().failed(e.getMessage());
            }

            @Override
            public void onComplete() {

            }

            @Override
            public void onSubscribe(Disposable d) {

            }
        });

    }

    /**
     * Overload that sends shareId and reports the same GET_SHARE_CODE, so the view handles both
     * overloads in one case.
     */
    public void getShareCode(String shareId){
        userModel.getShareCode(shareId,new BaseObservable<ResponseBody>() {
            @Override
            public void onNext(ResponseBody response) {
                if (getView() == null) return;
                getView().success(UserView.GET_SHARE_CODE,response);
            }

            @Override
            public void onFaile(Throwable e) {
                if (getView() == null) return;
                getView().failed(e.getMessage());
            }

            @Override
            public void onComplete() {

            }

            @Override
            public void onSubscribe(Disposable d) {

            }
        });

    }

    /**
     * Fetches page by page using index and reports GET_XQ_RECORD.
     */
    public void getXQRecord(int index){
        userModel.getXQRecord(index,new BaseObservable<XQRecordResponse>() {
            @Override
            public void onNext(XQRecordResponse response) {
                if (getView() == null) return;
                if(response.getError() == 0){
                    getView().success(UserView.GET_XQ_RECORD,response);
                }else{
                    getView().failed(ParseErrorUtil.parseError(response.getError()));
                }
            }

            @Override
            public void onFaile(Throwable e) {
                if (getView() == null) return;
                getView().failed(e.getMessage());
            }

            @Override
            public void onComplete() {

            }

            @Override
            public void onSubscribe(Disposable d) {

            }
        });

    }

    /**
     * Sends matchmaker and type. POST_COMMENT is reported on error 0 with no status check.
     */
    public void postComment(String matchmaker,int type){
        userModel.postComment(matchmaker, type, new BaseObservable<BaseResponse>() {
            @Override
            public void onNext(BaseResponse response) {
                if (getView() == null) return;
                if(response.getError() == 0){
                    getView().success(UserView.POST_COMMENT,response);
                }else{
                    getView().failed(ParseErrorUtil.parseError(response.getError()));
                }
            }

            @Override
            public void onFaile(Throwable e) {
                if (getView() == null) return;
                getView().failed(e.getMessage());
            }

            @Override
            public void onComplete() {

            }

            @Override
            public void onSubscribe(Disposable d) {

            }
        });

    }

    /**
     * Passes time, trendUid, friend and superAdmin to the model as given, and reports
     * GET_TREND_LIST.
     */
    public void getTrendList(long time,String trendUid,boolean friend,boolean superAdmin){
        userModel.getTrendList(time,trendUid,friend,superAdmin, new BaseObservable<TrendListResponse>() {
            @Override
            public void onNext(TrendListResponse response) {
                if (getView() == null) return;
                if(response.getError() == 0){
                    getView().success(UserView.GET_TREND_LIST,response);
                }else{
                    getView().failed(ParseErrorUtil.parseError(response.getError()));
                }
            }

            @Override
            public void onFaile(Throwable e) {
                if (getView() == null) return;
                getView().failed(e.getMessage());
            }

            @Override
            public void onComplete() {

            }

            @Override
            public void onSubscribe(Disposable d) {

            }
        });

    }

    /**
     * Fetches the detail for id at time and reports GET_TREND_DETAIL.
     */
    public void getTrendDetail(String id,long time){
        userModel.getTrendDetail(id,time, new BaseObservable<TrendDetailsResponse>() {
            @Override
            public void onNext(TrendDetailsResponse response) {
                if (getView() == null) return;
                if(response.getError() == 0){
                    getView().success(UserView.GET_TREND_DETAIL,response);
                }else{
                    getView().failed(ParseErrorUtil.parseError(response.getError()));
                }
            }

            @Override
            public void onFaile(Throwable e) {
                if (getView() == null) return;
                getView().failed(e.getMessage());
            }

            @Override
            public void onComplete() {

            }

            @Override
            public void onSubscribe(Disposable d) {

            }
        });

    }
    /**
     * Same argument shape as getTrendDetail, reported as GET_COMMENT_DETAIL.
     */
    public void getCommentDetail(String id,long time){
        userModel.getCommentDetail(id,time,new BaseObservable<CommentDetailResponse>() {
            @Override
            public void onNext(CommentDetailResponse response) {
                if (getView() == null) return;
                if(response.getError() == 0){
                    getView().success(UserView.GET_COMMENT_DETAIL,response);
                }else{
                    getView().failed(ParseErrorUtil.parseError(response.getError()));
                }
            }

            @Override
            public void onFaile(Throwable e) {
                if (getView() == null) return;
                getView().failed(e.getMessage());
            }

            @Override
            public void onComplete() {

            }

            @Override
            public void onSubscribe(Disposable d) {

            }
        });


    }

    /**
     * The status is compared as "success".equals(...), so a null status falls to the fixed
     * like-failure text instead of throwing. Success reports POST_TREND_LIKE.
     */
    public void postTrendLike(String id){
        userModel.postTrendLike(id, new BaseObservable<BaseResponse>() {
            @Override
            public void onNext(BaseResponse response) {
                if (getView() == null) return;
                if(response.getError() == 0){
                    if("success".equals(response.getStatus())){
                        getView().success(UserView.POST_TREND_LIKE,response);
                    }else{
                        getView().failed("点赞失败");
                    }

                }else{
                    getView().failed(ParseErrorUtil.parseError(response.getError()));
                }

            }

            @Override
            public void onFaile(Throwable e) {
                if (getView() == null) return;
                getView().failed(e.getMessage());
            }

            @Override
            public void onComplete() {

            }

            @Override
            public void onSubscribe(Disposable d) {

            }
        });

    }

    /**
     * Same layered check, reporting POST_TREND_DISLIKE, with a fixed cancel-failure text when the
     * status is not "success".
     */
    public void postTrendDislike(String id){
        userModel.postTrendDislike(id,new BaseObservable<BaseResponse>() {
            @Override
            public void onNext(BaseResponse response) {
                if (getView() == null) return;
                if(response.getError() == 0){
                    if("success".equals(response.getStatus())){
                        getView().success(UserView.POST_TREND_DISLIKE,response);
                    }else{
                        getView().failed("取消失败");
                    }

                }else{
                    getView().failed(ParseErrorUtil.parseError(response.getError()));
                }
            }

            @Override
            public void onFaile(Throwable e) {
                if (getView() == null) return;
                getView().failed(e.getMessage());
            }

            @Override
            public void onComplete() {

            }

            @Override
            public void onSubscribe(Disposable d) {

            }
        });

    }

    /**
     * Reports POST_COMMENT_LIKE; a bad status gives the same cancel-failure text used by the
     * dislike methods.
     */
    public void postCommentLike(String id){
        userModel.postCommentLike(id,new BaseObservable<BaseResponse>() {
            @Override
            public void onNext(BaseResponse response) {
                if (getView() == null) return;
                if(response.getError() == 0){
                    if("success".equals(response.getStatus())){
                        getView().success(UserView.POST_COMMENT_LIKE,response);
                    }else{
                        getView().failed("取消失败");
                    }

                }else{
                    getView().failed(ParseErrorUtil.parseError(response.getError()));
                }
            }

            @Override
            public void onFaile(Throwable e) {
                if (getView() == null) return;
                getView().failed(e.getMessage());
            }

            @Override
            public void onComplete() {

            }

            @Override
            public void onSubscribe(Disposable d) {

            }
        });

    }


    /**
     * Reports POST_COMMENT_DISLIKE with the null-tolerant status check.
     */
    public void postCommentDislike(String id){
        userModel.postCommentDislike(id,new BaseObservable<BaseResponse>() {
            @Override
            public void onNext(BaseResponse response) {
                if (getView() == null) return;
                if(response.getError() == 0){
                    if("success".equals(response.getStatus())){
                        getView().success(UserView.POST_COMMENT_DISLIKE,response);
                    }else{
                        getView().failed("取消失败");
                    }

                }else{
                    getView().failed(ParseErrorUtil.parseError(response.getError()));
                }
            }

            @Override
            public void onFaile(Throwable e) {
                if (getView() == null) return;
                getView().failed(e.getMessage());
            }

            @Override
            public void onComplete() {

            }

            @Override
            public void onSubscribe(Disposable d) {

            }
        });

    }

    /**
     * Deletes the trend id and reports POST_TREND_DELETE; a bad status gives a fixed
     * delete-failure text.
     */
    public void postTrendDel(String id){
        userModel.postTrendDel(id,new BaseObservable<BaseResponse>() {
            @Override
            public void onNext(BaseResponse response) {
                if (getView() == null) return;
                if(response.getError() == 0){
                    if("success".equals(response.getStatus())){
                        getView().success(UserView.POST_TREND_DELETE,response);
                    }else{
                        getView().failed("删除失败");
                    }

                }else{
                    getView().failed(ParseErrorUtil.parseError(response.getError()));
                }
            }

            @Override
            public void onFaile(Throwable e) {
                if (getView() == null) return;
                getView().failed(e.getMessage());
            }

            @Override
            public void onComplete() {

            }

            @Override
            public void onSubscribe(Disposable d) {

            }
        });

    }

    /**
     * Same layered check, reporting POST_TREND_CHECK with a fixed review-failure text.
     */
    public void postTrendCheck(String id){
        userModel.postTrendCheck(id,new BaseObservable<BaseResponse>() {
            @Override
            public void onNext(BaseResponse response) {
                if (getView() == null) return;
                if(response.getError() == 0){
                    if("success".equals(response.getStatus())){
                        getView().success(UserView.POST_TREND_CHECK,response);
                    }else{
                        getView().failed("审核失败");
                    }

                }else{
                    getView().failed(ParseErrorUtil.parseError(response.getError()));
                }
            }

            @Override
            public void onFaile(Throwable e) {
                if (getView() == null) return;
                getView().failed(e.getMessage());
            }

            @Override
            public void onComplete() {

            }

            @Override
            public void onSubscribe(Disposable d) {

            }
        });

    }

    /**
     * Deletes comment id and reports POST_COMMENT_DELETE.
     */
    public void postCommentDel(String id){
        userModel.postCommentDel(id,new BaseObservable<BaseResponse>() {
            @Override
            public void onNext(BaseResponse response) {
                if (getView() == null) return;
                if(response.getError() == 0){
                    if("success".equals(response.getStatus())){
                        getView().success(UserView.POST_COMMENT_DELETE,response);
                    }else{
                        getView().failed("删除失败");
                    }

                }else{
                    getView().failed(ParseErrorUtil.parseError(response.getError()));
                }
            }

            @Override
            public void onFaile(Throwable e) {
                if (getView() == null) return;
                getView().failed(e.getMessage());
            }

            @Override
            public void onComplete() {

            }

            @Override
            public void onSubscribe(Disposable d) {

            }
        });

    }
    /**
     * The whole id list goes out in one request and one reply covers it, so the view gets a single
     * POST_FRIENDS_DEL or a single failure, with no result for each id.
     */
    public void postDelBatch(ArrayList<String> ids){
        userModel.postDelBatch(ids,new BaseObservable<BaseResponse>() {
            @Override
            public void onNext(BaseResponse response) {
                if (getView() == null) return;
                if(response.getError() == 0){
                    if("success".equals(response.getStatus())){
                        getView().success(UserView.POST_FRIENDS_DEL,response);
                    }else{
                        getView().failed("删除失败");
                    }

                }else{
                    getView().failed(ParseErrorUtil.parseError(response.getError()));
                }
            }

            @Override
            public void onFaile(Throwable e) {
                if (getView() == null) return;
                getView().failed(e.getMessage());
            }

            @Override
            public void onComplete() {

            }

            @Override
            public void onSubscribe(Disposable d) {

            }
        });

    }
    /**
     * Deletes reply id and reports POST_REPLY_DELETE.
     */
    public void postReplyDel(String id){
        userModel.postReplyDel(id,new BaseObservable<BaseResponse>() {
            @Override
            public void onNext(BaseResponse response) {
                if (getView() == null) return;
                if(response.getError() == 0){
                    if("success".equals(response.getStatus())){
                        getView().success(UserView.POST_REPLY_DELETE,response);
                    }else{
                        getView().failed("删除失败");
                    }

                }else{
                    getView().failed(ParseErrorUtil.parseError(response.getError()));
                }
            }

            @Override
            public void onFaile(Throwable e) {
                if (getView() == null) return;
                getView().failed(e.getMessage());
            }

            @Override
            public void onComplete() {

            }

            @Override
            public void onSubscribe(Disposable d) {

            }
        });

    }

    /**
     * Sends the content, the image list and the location together, and reports DYNAMIC_PUBLISH
     * when both error and status pass.
     */
    public void postTrendPublish(String content, ArrayList<String> imgs, String location){
        userModel.postTrendPublish(content,imgs,location,new BaseObservable<BaseResponse>() {
            @Override
            public void onNext(BaseResponse response) {
                if (getView() == null) return;
                if(response.getError() == 0){
                    if("success".equals(response.getStatus())){
                        getView().success(UserView.DYNAMIC_PUBLISH,response);
                    }else{
                        getView().failed("发表失败");
                    }

                }else{
                    getView().failed(ParseErrorUtil.parseError(response.getError()));
                }
            }

            @Override
            public void onFaile(Throwable e) {
                if (getView() == null) return;
                getView().failed(e.getMessage());
            }

            @Override
            public void onComplete() {

            }

            @Override
            public void onSubscribe(Disposable d) {

            }
        });

    }

    /**
     * Comments on trend id with content, images and location, and reports DYNAMIC_COMMENT; a bad
     * status gives a fixed reply-failure text.
     */
    public void postTrendComment(String id,String content, ArrayList<String> imgs, String location){
        userModel.postTrendComment(id,content,imgs,location,new BaseObservable<BaseResponse>() {
            @Override
            public void onNext(BaseResponse response) {
                if (getView() == null) return;
                if(response.getError() == 0){
                    if("success".equals(response.getStatus())){
                        getView().success(UserView.DYNAMIC_COMMENT,response);
                    }else{
                        getView().failed("回复失败");
                    }

                }else{
                    getView().failed(ParseErrorUtil.parseError(response.getError()));
                }
            }

            @Override
            public void onFaile(Throwable e) {
                if (getView() == null) return;
                getView().failed(e.getMessage());
            }

            @Override
            public void onComplete() {

            }

            @Override
            public void onSubscribe(Disposable d) {

            }
        });

    }

    /**
     * Adds replyId to the comment arguments and reports DYNAMIC_REPLY.
     */
    public void postTrendReply(String id,String content, ArrayList<String> imgs, String location,String replyId){
        userModel.postTrendReply(id,content,imgs,location,replyId,new BaseObservable<BaseResponse>() {
            @Override
            public void onNext(BaseResponse response) {
                if (getView() == null) return;
                if(response.getError() == 0){
                    if("success".equals(response.getStatus())){
                        getView().success(UserView.DYNAMIC_REPLY,response);
                    }else{
                        getView().failed("回复失败");
                    }

                }else{
                    getView().failed(ParseErrorUtil.parseError(response.getError()));
                }
            }

            @Override
            public void onFaile(Throwable e) {
                if (getView() == null) return;
                getView().failed(e.getMessage());
            }

            @Override
            public void onComplete() {

            }

            @Override
            public void onSubscribe(Disposable d) {

            }
        });

    }

    /**
     * Reports GET_GOLD_CONDITION, as getCSCondition2 does, so the view cannot tell from the code
     * which model call answered.
     */
    public void getCSCondition(){
        userModel.getCSCondition(new BaseObservable<GoldConditionResponse>() {
            @Override
            public void onNext(GoldConditionResponse response) {
                if (getView() == null) return;
                if(response.getError() == 0){
                    getView().success(UserView.GET_GOLD_CONDITION,response);

                }else{
                    getView().failed(ParseErrorUtil.parseError(response.getError()));
                }
            }

            @Override
            public void onFaile(Throwable e) {
                if (getView() == null) return;
                getView().failed(e.getMessage());
            }

            @Override
            public void onComplete() {

            }

            @Override
            public void onSubscribe(Disposable d) {

            }
        });

    }

    /**
     * Goes through userModel.getCSCondition2 and reports the same code as getCSCondition.
     */
    public void getCSCondition2(){
        userModel.getCSCondition2(new BaseObservable<GoldConditionResponse>() {
            @Override
            public void onNext(GoldConditionResponse response) {
                if (getView() == null) return;
                if(response.getError() == 0){
                    getView().success(UserView.GET_GOLD_CONDITION,response);

                }else{
                    getView().failed(ParseErrorUtil.parseError(response.getError()));
                }
            }

            @Override
            public void onFaile(Throwable e) {
                if (getView() == null) return;
                getView().failed(e.getMessage());
            }

            @Override
            public void onComplete() {

            }

            @Override
            public void onSubscribe(Disposable d) {

            }
        });

    }

    /**
     * Sends uid with the layered check; success reports POST_GOLD_AGREE, and a bad status gives a
     * fixed operation-failure text.
     */
    public void postAgreeGold(String uid){
        userModel.postAgreeGold(uid,new BaseObservable<BaseResponse>() {
            @Override
            public void onNext(BaseResponse response) {
                if (getView() == null) return;
                if(response.getError() == 0){
                    if("success".equals(response.getStatus())){
                        getView().success(UserView.POST_GOLD_AGREE,response);
                    }else{
                        getView().failed("操作失败");
                    }

                }else{
                    getView().failed(ParseErrorUtil.parseError(response.getError()));
                }
            }

            @Override
            public void onFaile(Throwable e) {
                if (getView() == null) return;
                getView().failed(e.getMessage());
            }

            @Override
            public void onComplete() {

            }

            @Override
            public void onSubscribe(Disposable d) {

            }
        });

    }
    /**
     * Takes no arguments and reports GET_INVITE_COUPON.
     */
    public void getInviteCoupon(){
        userModel.getInviteCoupon(new BaseObservable<InviteCouponResponse>() {
            @Override
            public void onNext(InviteCouponResponse response) {
                if (getView() == null) return;
                if(response.getError() == 0){
                    getView().success(UserView.GET_INVITE_COUPON,response);
                }else{
                    getView().failed(ParseErrorUtil.parseError(response.getError()));
                }
            }

            @Override
            public void onFaile(Throwable e) {
                if (getView() == null) return;
                getView().failed(e.getMessage());
            }

            @Override
            public void onComplete() {

            }

            @Override
            public void onSubscribe(Disposable d) {

            }
        });

    }

    /**
     * Takes no arguments and reports GET_SHARE_DETAIL.
     */
    public void getShareDetail(){
        userModel.getShareDetail(new BaseObservable<ShareDetailResponse>() {
            @Override
            public void onNext(ShareDetailResponse response) {
                if (getView() == null) return;
                if(response.getError() == 0){
                    getView().success(UserView.GET_SHARE_DETAIL,response);
                }else{
                    getView().failed(ParseErrorUtil.parseError(response.getError()));
                }
            }

            @Override
            public void onFaile(Throwable e) {
                if (getView() == null) return;
                getView().failed(e.getMessage());
            }

            @Override
            public void onComplete() {

            }

            @Override
            public void onSubscribe(Disposable d) {

            }
        });

    }

    /**
     * Sends the raw JsonArray under the literal code 20035, without converting it to text as
     * getVipReward does, so the view must cast to JsonArray here.
     */
    public void getExchange(){
        userModel.getExchange(new BaseObservable<JsonArray>() {
            @Override
            public void onNext(JsonArray response) {
                if (getView() == null) return;
                getView().success(20035,response);
            }

            @Override
            public void onFaile(Throwable e) {
                if (getView() == null) return;

                getView().failed(e.getMessage());
            }

            @Override
            public void onComplete() {

            }

            @Override
            public void onSubscribe(Disposable d) {

            }
        });

    }
    /**
     * Takes no arguments and reports GET_MONEY_LIST.
     */
    public void getMoneyList(){
        userModel.getMoneyList(new BaseObservable<MoneyListResponse>() {
            @Override
            public void onNext(MoneyListResponse response) {
                if (getView() == null) return;

                if(response.getError() == 0){
                    getView().success(UserView.GET_MONEY_LIST,response);
                }else{
                    getView().failed(ParseErrorUtil.parseError(response.getError()));
                }
            }

            @Override
            public void onFaile(Throwable e) {
                if (getView() == null) return;
                getView().failed(e.getMessage());
            }

            @Override
            public void onComplete() {

            }

            @Override
            public void onSubscribe(Disposable d) {

            }
        });

    }

    /**
     * Delivers a MoneyInfoResponse under GET_MONEY_INFO; getMoneyMore uses the same type under its
     * own code.
     */
    public void getMoneyInfo(){
        userModel.getMoneyInfo(new BaseObservable<MoneyInfoResponse>() {
            @Override
            public void onNext(MoneyInfoResponse response) {
                if (getView() == null) return;

                if(response.getError() == 0){
                    getView().success(UserView.GET_MONEY_INFO,response);
                }else{
                    getView().failed(ParseErrorUtil.parseError(response.getError()));
                }
            }

            @Override
            public void onFaile(Throwable e) {
                if (getView() == null) return;
                getView().failed(e.getMessage());
            }

            @Override
            public void onComplete() {

            }

            @Override
            public void onSubscribe(Disposable d) {

            }
        });

    }

    /**
     * Same response type as getMoneyInfo from userModel.getMoneyMore, reported as GET_MONEY_MORE.
     */
    public void getMoneyMore(){
        userModel.getMoneyMore(new BaseObservable<MoneyInfoResponse>() {
            @Override
            public void onNext(MoneyInfoResponse response) {
                if (getView() == null) return;

                if(response.getError() == 0){
                    getView().success(UserView.GET_MONEY_MORE,response);
                }else{
                    getView().failed(ParseErrorUtil.parseError(response.getError()));
                }
            }

            @Override
            public void onFaile(Throwable e) {
                if (getView() == null) return;
                getView().failed(e.getMessage());
            }

            @Override
            public void onComplete() {

            }

            @Override
            public void onSubscribe(Disposable d) {

            }
        });

    }

    /**
     * Passes the raw JsonArray through under GET_MONEY_BROWSE; there is no error check or
     * conversion to text.
     */
    public void getMoneyBrowse(){
        userModel.getMoneyBrowse(new BaseObservable<JsonArray>() {
            @Override
            public void onNext(JsonArray response) {
                if (getView() == null) return;
                getView().success(UserView.GET_MONEY_BROWSE,response);
            }

            @Override
            public void onFaile(Throwable e) {
                if (getView() == null) return;
                getView().failed(e.getMessage());
            }

            @Override
            public void onComplete() {

            }

            @Override
            public void onSubscribe(Disposable d) {

            }
        });

    }

    /**
     * Reports GET_MONEY_BROWSE_RESULT on error 0.
     */
    public void getMoneyBrowseResult(){
        userModel.getMoneyBrowseResult(new BaseObservable<MoneyBrowseResult>() {
            @Override
            public void onNext(MoneyBrowseResult response) {
                if (getView() == null) return;
                if(response.getError() == 0){
                    getView().success(UserView.GET_MONEY_BROWSE_RESULT,response);
                }else{
                    getView().failed(ParseErrorUtil.parseError(response.getError()));
                }
            }

            @Override
            public void onFaile(Throwable e) {
                if (getView() == null) return;
                getView().failed(e.getMessage());
            }

            @Override
            public void onComplete() {

            }

            @Override
            public void onSubscribe(Disposable d) {

            }
        });

    }

    /**
     * Passes the raw JsonArray through under GET_MONEY_REWARD.
     */
    public void getMoneyReward(){
        userModel.getMoneyReward(new BaseObservable<JsonArray>() {
            @Override
            public void onNext(JsonArray response) {
                if (getView() == null) return;
                getView().success(UserView.GET_MONEY_REWARD,response);
            }

            @Override
            public void onFaile(Throwable e) {
                if (getView() == null) return;
                getView().failed(e.getMessage());
            }

            @Override
            public void onComplete() {

            }

            @Override
            public void onSubscribe(Disposable d) {

            }
        });

    }

    /**
     * Passes the raw JsonArray through under GET_SHARE_MONEY_RECORD.
     */
    public void getShareMoneyRecord(){
        userModel.getShareMoneyRecord(new BaseObservable<JsonArray>() {
            @Override
            public void onNext(JsonArray response) {
                if (getView() == null) return;
                getView().success(UserView.GET_SHARE_MONEY_RECORD,response);
            }

            @Override
            public void onFaile(Throwable e) {
                if (getView() == null) return;
                getView().failed(e.getMessage());
            }

            @Override
            public void onComplete() {

            }

            @Override
            public void onSubscribe(Disposable d) {

            }
        });

    }

    /**
     * Uploads the report picture at path with the error-then-status check and reports
     * UPLOAD_REPORT_PIC.
     */
    public void postReportPic(String path){
        userModel.postReportPic(path, new BaseObservable<UploadResponse>() {
            @Override
            public void onNext(UploadResponse response) {
                if (getView() == null) return;
                if(response.getError() == 0){
                    if(response.getStatus().equals("success")){
                        getView().success(UserView.UPLOAD_REPORT_PIC,response);
                    }else{
                        getView().failed("上传失败");
                    }
                }else{
                    getView().failed(ParseErrorUtil.parseError(response.getError()));
                }
            }

            @Override
            public void onFaile(Throwable e) {
                if (getView() == null) return;
                getView().failed(e.getMessage());
            }

            @Override
            public void onComplete() {

            }

            @Override
            public void onSubscribe(Disposable d) {

            }
        });
    }

    /**
     * Only the status decides the outcome here; the error code is never tested. A reply with
     * status "fail" and error 0 still goes to failed, with parseError(0) as its message.
     */
    public void getReportResult(String json){
        userModel.getReportResult(json,new BaseObservable<BaseResponse>() {
            @Override
            public void onNext(BaseResponse response) {
                if (getView() == null) return;
                if("success".equals(response.getStatus())){
                    getView().success(UserView.UPLOAD_REPORT_CONTENT,response);
                }else{
                    getView().failed(ParseErrorUtil.parseError(response.getError()));
                }
            }

            @Override
            public void onFaile(Throwable e) {
                if (getView() == null) return;
                getView().failed(e.getMessage());
            }

            @Override
            public void onComplete() {

            }

            @Override
            public void onSubscribe(Disposable d) {

            }
        });
    }

    /**
     * Sends phoneNum, uuid, version and sign, and reports GET_PHONE_CODE on error 0.
     */
    public void getPhoneCode(String phoneNum,String uuid,String version,String sign){
        userModel.getPhoneCode(phoneNum, uuid, version, sign, new BaseObservable<BaseResponse>() {
            @Override
            public void onNext(BaseResponse response) {
                if (getView() == null) return;
                if(response.getError() == 0){
                    getView().success(UserView.GET_PHONE_CODE,response);
                }else{
                    getView().failed(ParseErrorUtil.parseError(response.getError()));
                }


            }

            @Override
            public void onFaile(Throwable e) {
                if (getView() == null) return;
                getView().failed(e.getMessage());
            }

            @Override
            public void onComplete() {

            }

            @Override
            public void onSubscribe(Disposable d) {

            }
        });

    }

    /**
     * Requests a binding code for phoneNum and reports BIND_PHONE_CODE.
     */
    public void getBindCode(String phoneNum){
        userModel.getBindCode(phoneNum, new BaseObservable<BaseResponse>() {
            @Override
            public void onNext(BaseResponse response) {
                if (getView() == null) return;
                if(response.getError() == 0){
                    getView().success(UserView.BIND_PHONE_CODE,response);
                }else{
                    getView().failed(ParseErrorUtil.parseError(response.getError()));
                }


            }

            @Override
            public void onFaile(Throwable e) {
                if (getView() == null) return;
                getView().failed(e.getMessage());
            }

            @Override
            public void onComplete() {

            }

            @Override
            public void onSubscribe(Disposable d) {

            }
        });

    }

    /**
     * Sends phoneNum together with the phoneCode obtained through getBindCode, and reports
     * BIND_PHONE.
     */
    public void bindPhone(String phoneNum,String phoneCode){
        userModel.bindPhone(phoneNum, phoneCode, new BaseObservable<BaseResponse>() {
            @Override
            public void onNext(BaseResponse response) {
                if (getView() == null) return;
                if(response.getError() == 0){
                    getView().success(UserView.BIND_PHONE,response);
                }else{
                    getView().failed(ParseErrorUtil.parseError(response.getError()));
                }


            }

            @Override
            public void onFaile(Throwable e) {
                if (getView() == null) return;
                getView().failed(e.getMessage());
            }

            @Override
            public void onComplete() {

            }

            @Override
            public void onSubscribe(Disposable d) {

            }
        });
    }

    /**
     * Binds using token and reports BIND_PHONE_MOBILE.
     */
    public void bindPhoneApp(String token){

        userModel.bindPhoneApp(token, new BaseObservable<BaseResponse>() {
            @Override
            public void onNext(BaseResponse response) {
                if (getView() == null) return;
                if(response.getError() == 0){
                    getView().success(UserView.BIND_PHONE_MOBILE,response);
                }else{
                    getView().failed(ParseErrorUtil.parseError(response.getError()));
                }


            }

            @Override
            public void onFaile(Throwable e) {
                if (getView() == null) return;
                getView().failed(e.getMessage());
            }

            @Override
            public void onComplete() {

            }

            @Override
            public void onSubscribe(Disposable d) {

            }
        });

    }
    /**
     * Same shape through userModel.bindPhoneApp2, reported as BIND_PHONE_MOBILE2.
     */
    public void bindPhoneApp2(String token){

        userModel.bindPhoneApp2(token, new BaseObservable<BaseResponse>() {
            @Override
            public void onNext(BaseResponse response) {
                if (getView() == null) return;
                if(response.getError() == 0){
                    getView().success(UserView.BIND_PHONE_MOBILE2,response);
                }else{
                    getView().failed(ParseErrorUtil.parseError(response.getError()));
                }


            }

            @Override
            public void onFaile(Throwable e) {
                if (getView() == null) return;
                getView().failed(e.getMessage());
            }

            @Override
            public void onComplete() {

            }

            @Override
            public void onSubscribe(Disposable d) {

            }
        });

    }

    /**
     * getCJList2 makes the same model call; only the codes differ: GET_CJ_LIST here and
     * GET_CJ_LIST2 there.
     */
    public void getCJList(){
        userModel.getCJList(new BaseObservable<CJListResponse>() {
            @Override
            public void onNext(CJListResponse response) {
                if (getView() == null) return;
                if(response.getError() == 0){
                    getView().success(UserView.GET_CJ_LIST,response);
                }else{
                    getView().failed(ParseErrorUtil.parseError(response.getError()));
                }
            }

            @Override
            public void onFaile(Throwable e) {
                if (getView() == null) return;
                getView().failed(e.getMessage());
            }

            @Override
            public void onComplete() {

            }

            @Override
            public void onSubscribe(Disposable d) {

            }
        });

    }
    /**
     * Same request as getCJList, reported as GET_CJ_LIST2.
     */
    public void getCJList2(){
        userModel.getCJList(new BaseObservable<CJListResponse>() {
            @Override
            public void onNext(CJListResponse response) {
                if (getView() == null) return;
                if(response.getError() == 0){
                    getView().success(UserView.GET_CJ_LIST2,response);
                }else{
                    getView().failed(ParseErrorUtil.parseError(response.getError()));
                }
            }

            @Override
            public void onFaile(Throwable e) {
                if (getView() == null) return;
                getView().failed(e.getMessage());
            }

            @Override
            public void onComplete() {

            }

            @Override
            public void onSubscribe(Disposable d) {

            }
        });

    }

    /**
     * Fetches for uid and reports GET_TREE_INFO.
     */
    public void getTreeInfo(String uid){
        userModel.getTreeInfo(uid,new BaseObservable<TreeInfoResponse>() {
            @Override
            public void onNext(TreeInfoResponse response) {
                if (getView() == null) return;
                if(response.getError() == 0){
                    getView().success(UserView.GET_TREE_INFO,response);
                }else{
                    getView().failed(ParseErrorUtil.parseError(response.getError()));
                }
            }

            @Override
            public void onFaile(Throwable e) {
                if (getView() == null) return;
                getView().failed(e.getMessage());
            }

            @Override
            public void onComplete() {

            }

            @Override
            public void onSubscribe(Disposable d) {

            }
        });
    }

    /**
     * Sends time and passes the raw JsonArray through under GET_TREE_TREND.
     */
    public void getTreeTrend(long time){
        userModel.getTreeTrend(time,new BaseObservable<JsonArray>() {
            @Override
            public void onNext(JsonArray response) {
                if (getView() == null) return;
                getView().success(UserView.GET_TREE_TREND,response);
            }

            @Override
            public void onFaile(Throwable e) {
                if (getView() == null) return;
                getView().failed(e.getMessage());
            }

            @Override
            public void onComplete() {

            }

            @Override
            public void onSubscribe(Disposable d) {

            }
        });
    }

    /**
     * Sends time and passes the raw JsonArray through under CJJL.
     */
    public void getCJJL(long time){
        userModel.getCJJL(time,new BaseObservable<JsonArray>() {
            @Override
            public void onNext(JsonArray response) {
                if (getView() == null) return;
                getView().success(UserView.CJJL,response);
            }

            @Override
            public void onFaile(Throwable e) {
                if (getView() == null) return;
                getView().failed(e.getMessage());
            }

            @Override
            public void onComplete() {

            }

            @Override
            public void onSubscribe(Disposable d) {

            }
        });
    }

    /**
     * Takes no arguments and reports GET_CHILDREN_DAY.
     */
    public void getChildrenDay(){
        userModel.getChildrenDay(new BaseObservable<ChildrenResponse>() {
            @Override
            public void onNext(ChildrenResponse response) {
                if (getView() == null) return;
                if(response.getError() == 0){
                    getView().success(UserView.GET_CHILDREN_DAY,response);
                }else{
                    getView().failed(ParseErrorUtil.parseError(response.getError()));
                }
            }

            @Override
            public void onFaile(Throwable e) {
                if (getView() == null) return;
                getView().failed(e.getMessage());
            }

            @Override
            public void onComplete() {

            }

            @Override
            public void onSubscribe(Disposable d) {

            }
        });
    }

    /**
     * Unlike chooseGender, this update is judged by getError() == 0 and reports POST_AGE, with
     * parsed messages on failure.
     */
    public void chooseAge(String age){
        userModel.chooseAge(age, new BaseObservable<BaseResponse>() {
            @Override
            public void onNext(BaseResponse response) {
                if (getView() == null) return;
                if(response.getError() == 0){
                    getView().success(UserView.POST_AGE,response);
                }else{
                    getView().failed(ParseErrorUtil.parseError(response.getError()));
                }
            }

            @Override
            public void onFaile(Throwable e) {
                if (getView() == null) return;
                getView().failed(e.getMessage());
            }

            @Override
            public void onComplete() {

            }

            @Override
            public void onSubscribe(Disposable d) {

            }
        });

    }

    /**
     * Takes no arguments and reports GET_ONE_YEAR_INFO.
     */
    public void getOneYearInfo(){
        userModel.getOneYearInfo(new BaseObservable<OneYearInfoResponse>() {
            @Override
            public void onNext(OneYearInfoResponse response) {
                if (getView() == null) return;
                if(response.getError() == 0){
                    getView().success(UserView.GET_ONE_YEAR_INFO,response);
                }else{
                    getView().failed(ParseErrorUtil.parseError(response.getError()));
                }
            }

            @Override
            public void onFaile(Throwable e) {
                if (getView() == null) return;
                getView().failed(e.getMessage());
            }

            @Override
            public void onComplete() {

            }

            @Override
            public void onSubscribe(Disposable d) {

            }
        });

    }

    /**
     * Sends time and passes the raw JsonArray through under GET_ONE_YEAR_RECORD.
     */
    public void getOneYearRecord(long time){
        userModel.getOneYearRecord(time,new BaseObservable<JsonArray>() {
            @Override
            public void onNext(JsonArray response) {
                if (getView() == null) return;
                getView().success(UserView.GET_ONE_YEAR_RECORD,response);
            }

            @Override
            public void onFaile(Throwable e) {
                if (getView() == null) return;
                getView().failed(e.getMessage());
            }

            @Override
            public void onComplete() {

            }

            @Override
            public void onSubscribe(Disposable d) {

            }
        });
    }

    /**
     * Takes no arguments and reports GET_ROOM_TASK.
     */
    public void getRoomTask(){
        userModel.getRoomTask(new BaseObservable<RoomTaskResponse>() {
            @Override
            public void onNext(RoomTaskResponse response) {
                if (getView() == null) return;
                if(response.getError() == 0){
                    getView().success(UserView.GET_ROOM_TASK,response);
                }else{
                    getView().failed(ParseErrorUtil.parseError(response.getError()));
                }
            }

            @Override
            public void onFaile(Throwable e) {
                if (getView() == null) return;
                getView().failed(e.getMessage());
            }

            @Override
            public void onComplete() {

            }

            @Override
            public void onSubscribe(Disposable d) {

            }
        });

    }

    /**
     * Only the status counts; anything but "success", null included, gives the fixed
     * cancel-failure text and never a parsed code. Both overloads report USER_CANCEL.
     */
    public void userCancel(){
        userModel.userCancel(new BaseObservable<BaseResponse>() {
            @Override
            public void onNext(BaseResponse response) {
                if (getView() == null) return;
                if("success".equals(response.getStatus())){
                    getView().success(UserView.USER_CANCEL,response);
                }else{
                    getView().failed("注销失败");
                }
            }

            @Override
            public void onFaile(Throwable e) {
                if (getView() == null) return;
                getView().failed(e.getMessage());
            }

            @Override
            public void onComplete() {

            }

            @Override
            public void onSubscribe(Disposable d) {

            }
        });

    }

    /**
     * Overload that sends a code. Its check and result code match the no-argument version.
     */
    public void userCancel(String code){
        userModel.userCancel(code,new BaseObservable<BaseResponse>() {
            @Override
            public void onNext(BaseResponse response) {
                if (getView() == null) return;
                if("success".equals(response.getStatus())){
                    getView().success(UserView.USER_CANCEL,response);
                }else{
                    getView().failed("注销失败");
                }
            }

            @Override
            public void onFaile(Throwable e) {
                if (getView() == null) return;
                getView().failed(e.getMessage());
            }

            @Override
            public void onComplete() {

            }

            @Override
            public void onSubscribe(Disposable d) {

            }
        });

    }

    /**
     * Requests a cancellation code for phoneNum and reports USER_CANCEL_CODE.
     */
    public void getCancelCode(String phoneNum){
        userModel.getCancelCode(phoneNum, new BaseObservable<BaseResponse>() {
            @Override
            public void onNext(BaseResponse response) {
                if (getView() == null) return;
                if(response.getError() == 0){
                    getView().success(UserView.USER_CANCEL_CODE,response);
                }else{
                    getView().failed(ParseErrorUtil.parseError(response.getError()));
                }
            }

            @Override
            public void onFaile(Throwable e) {
                if (getView() == null) return;
                getView().failed(e.getMessage());
            }

            @Override
            public void onComplete() {

            }

            @Override
            public void onSubscribe(Disposable d) {

            }
        });

    }

    /**
     * Takes no arguments and reports GET_ADDRESS_CHECK on error 0.
     */
    public void getAddressCheck(){
        userModel.getAddressCheck(new BaseObservable<BaseResponse>() {
            @Override
            public void onNext(BaseResponse response) {
                if (getView() == null) return;
                if(response.getError() == 0){
                    getView().success(UserView.GET_ADDRESS_CHECK,response);
                }else{
                    getView().failed(ParseErrorUtil.parseError(response.getError()));
                }
            }

            @Override
            public void onFaile(Throwable e) {
                if (getView() == null) return;
                getView().failed(e.getMessage());
            }

            @Override
            public void onComplete() {

            }

            @Override
            public void onSubscribe(Disposable d) {

            }
        });

    }

    /**
     * Sends index and passes the raw JsonArray through under the literal code 20078.
     */
    public void getShopList(int index){
        userModel.getShopList(index,new BaseObservable<JsonArray>() {
            @Override
            public void onNext(JsonArray response) {
                if (getView() == null) return;
                getView().success(20078,response);
            }

            @Override
            public void onFaile(Throwable e) {
                if (getView() == null) return;
                getView().failed(e.getMessage());
            }

            @Override
            public void onComplete() {

            }

            @Override
            public void onSubscribe(Disposable d) {

            }
        });
    }

    /**
     * Fetches item id and reports the literal 20079 on error 0.
     */
    public void getShopDetail(String id){
        userModel.getShopDetail(id,new BaseObservable<ShopDetailResponse>() {
            @Override
            public void onNext(ShopDetailResponse response) {
                if (getView() == null) return;
                if(response.getError() == 0){
                    getView().success(20079,response);
                }else{
                    getView().failed(ParseErrorUtil.parseError(response.getError()));
                }
            }

            @Override
            public void onFaile(Throwable e) {
                if (getView() == null) return;
                getView().failed(e.getMessage());
            }

            @Override
            public void onComplete() {

            }

            @Override
            public void onSubscribe(Disposable d) {

            }
        });
    }

    /**
     * The bean is passed on without any error check, so a server-side error arrives as a
     * PLAY_PUMPKIN_ALL_RECORD success and the view must check the bean itself.
     */
    public void getHitPumpkin(){
        userModel.getHitPumpkin(new BaseObservable<HitPumpkinBean>() {
            @Override
            public void onNext(HitPumpkinBean response) {
                if (getView() == null) return;
                getView().success(UserView.PLAY_PUMPKIN_ALL_RECORD,response);
            }

            @Override
            public void onFaile(Throwable e) {
                if (getView() == null) return;
                getView().failed(e.getMessage());
            }

            @Override
            public void onComplete() {

            }

            @Override
            public void onSubscribe(Disposable d) {

            }
        });
    }

    /**
     * Unchecked page fetch by index, reported as PLAY_PUMPKIN_PERSON_RECORD.
     */
    public void getPersonPumpkinRecord(int index){
        userModel.getPersonPumpkinRecord(index,new BaseObservable<PersonPumpkinListBean>() {
            @Override
            public void onNext(PersonPumpkinListBean response) {
                if (getView() == null) return;
                getView().success(UserView.PLAY_PUMPKIN_PERSON_RECORD,response);
            }

            @Override
            public void onFaile(Throwable e) {
                if (getView() == null) return;
                getView().failed(e.getMessage());
            }

            @Override
            public void onComplete() {

            }

            @Override
            public void onSubscribe(Disposable d) {

            }
        });
    }

    /**
     * Sends uid and passes the WishListBean through unchecked under WISH_LIST_GIFT.
     */
    public void getWishList(String uid){
        userModel.getWishList(uid,new BaseObservable<WishListBean>() {
            @Override
            public void onNext(WishListBean response) {
                if (getView() == null) return;
                getView().success(UserView.WISH_LIST_GIFT,response);
            }

            @Override
            public void onFaile(Throwable e) {
                if (getView() == null) return;
                getView().failed(e.getMessage());
            }

            @Override
            public void onComplete() {

            }

            @Override
            public void onSubscribe(Disposable d) {

            }
        });
    }

    /**
     * Passes the whole BaseResponse for chatUid under QUERY_IS_SHIELD; the view reads the answer
     * from it.
     */
    public void queryIsShield(String chatUid){
        userModel.queryIsShield(chatUid,new BaseObservable<BaseResponse>() {
            @Override
            public void onNext(BaseResponse response) {
                if (getView() == null) return;
                getView().success(UserView.QUERY_IS_SHIELD,response);
            }

            @Override
            public void onFaile(Throwable e) {
                if (getView() == null) return;
                getView().failed(e.getMessage());
            }

            @Override
            public void onComplete() {

            }

            @Override
            public void onSubscribe(Disposable d) {

            }
        });
    }

    /**
     * Sends chatUid and state and passes the reply unchecked under SET_SHIELD_RESULT.
     */
    public void setShield(String chatUid,int state){
        userModel.setShield(chatUid,state, new BaseObservable<BaseResponse>() {
            @Override
            public void onNext(BaseResponse response) {
                if (getView() == null) return;
                getView().success(UserView.SET_SHIELD_RESULT,response);
            }

            @Override
            public void onFaile(Throwable e) {
                if (getView() == null) return;
                getView().failed(e.getMessage());
            }

            @Override
            public void onComplete() {

            }

            @Override
            public void onSubscribe(Disposable d) {

            }
        });
    }

    /**
     * Passes the NoBroadResponse through unchecked under NO_BROAD_RESULT.
     */
    public void createCheck(){
        userModel.createCheck(new BaseObservable<NoBroadResponse>() {
            @Override
            public void onNext(NoBroadResponse response) {
                if (getView() == null) return;
                getView().success(UserView.NO_BROAD_RESULT,response);
            }

            @Override
            public void onFaile(Throwable e) {
                if (getView() == null) return;
                getView().failed(e.getMessage());
            }

            @Override
            public void onComplete() {

            }

            @Override
            public void onSubscribe(Disposable d) {

            }
        });
    }

    /**
     * Calls userModel.starLeaderSorts and passes the bean through under FIVE_STAR_LEADER_TOTAL.
     */
    public void starLeaderSort(){
        userModel.starLeaderSorts(new BaseObservable<StarLeaderBean>() {
            @Override
            public void onNext(StarLeaderBean starLeaderBean) {
                if (getView() == null) return;
                getView().success(UserView.FIVE_STAR_LEADER_TOTAL, starLeaderBean);
            }

            @Override
            public void onFaile(Throwable e) {
                if (getView() == null) return;
                getView().failed(e.getMessage());
            }

            @Override
            public void onComplete() {

            }

            @Override
            public void onSubscribe(Disposable d) {

            }
        });
    }

    /**
     * Fetches page by page using index; FIVE_STAR_LEADER_REWARD carries the bean unchecked.
     */
    public void myStarLeaderReward(int index){
        userModel.myStarLeaderReward(index, new BaseObservable<StarLeaderRewardBean>() {
            @Override
            public void onNext(StarLeaderRewardBean starLeaderBean) {
                if (getView() == null) return;
                getView().success(UserView.FIVE_STAR_LEADER_REWARD, starLeaderBean);
            }

            @Override
            public void onFaile(Throwable e) {
                if (getView() == null) return;
                getView().failed(e.getMessage());
            }

            @Override
            public void onComplete() {

            }

            @Override
            public void onSubscribe(Disposable d) {

            }
        });
    }

    /**
     * catchDollrecord and myCatchDollrecord share CatchDollrecordResponse; the codes
     * CATCH_DOLL_RECORD and MY_CATCH_DOLL_RECORD keep them apart.
     */
    public void catchDollrecord() {
        userModel.catchDollrecord(new BaseObservable<CatchDollrecordResponse>() {
            @Override
            public void onNext(CatchDollrecordResponse catchDollrecordResponse) {
                if (getView() == null) return;
                getView().success(UserView.CATCH_DOLL_RECORD, catchDollrecordResponse);
            }

            @Override
            public void onFaile(Throwable e) {
                if (getView() == null) return;
                getView().failed(e.getMessage());
            }

            @Override
            public void onComplete() {

            }

            @Override
            public void onSubscribe(Disposable d) {

            }
        });
    }

    /**
     * Paged by index and passed through unchecked.
     */
    public void myCatchDollrecord(int index) {
        userModel.myCatchDollrecord(index,new BaseObservable<CatchDollrecordResponse>() {
            @Override
            public void onNext(CatchDollrecordResponse catchDollrecordResponse) {
                if (getView() == null) return;
                getView().success(UserView.MY_CATCH_DOLL_RECORD, catchDollrecordResponse);
            }

            @Override
            public void onFaile(Throwable e) {
                if (getView() == null) return;
                getView().failed(e.getMessage());
            }

            @Override
            public void onComplete() {

            }

            @Override
            public void onSubscribe(Disposable d) {

            }
        });
    }

    /**
     * Three methods here deliver a RedPacketRecord, under GET_RED_PACKET_RECORD,
     * GET_RED_PACKET_RECORD_MINE and SEND_RED_PACKET_RECORD.
     */
    public void getRedPacketRecord(int index){
        userModel.getRedPacketRecord(index,new BaseObservable<RedPacketRecord>() {
            @Override
            public void onNext(RedPacketRecord redPacketRecord) {
                if (getView() == null) return;
                getView().success(UserView.GET_RED_PACKET_RECORD, redPacketRecord);
            }

            @Override
            public void onFaile(Throwable e) {
                if (getView() == null) return;
                getView().failed(e.getMessage());
            }

            @Override
            public void onComplete() {

            }

            @Override
            public void onSubscribe(Disposable d) {

            }
        });
    }

    /**
     * Fetches one packet by its int id and reports GET_RED_PACKET_RECORD_MINE.
     */
    public void getRedPacketInfoById(int redPacketId){
        userModel.getRedPacketInfoById(redPacketId,new BaseObservable<RedPacketRecord>() {
            @Override
            public void onNext(RedPacketRecord redPacketRecord) {
                if (getView() == null) return;
                getView().success(UserView.GET_RED_PACKET_RECORD_MINE, redPacketRecord);
            }

            @Override
            public void onFaile(Throwable e) {
                if (getView() == null) return;
                getView().failed(e.getMessage());
            }

            @Override
            public void onComplete() {

            }

            @Override
            public void onSubscribe(Disposable d) {

            }
        });
    }

    /**
     * Paged by index and reported as SEND_RED_PACKET_RECORD.
     */
    public void sendRedPacketRecord(int index){
        userModel.sendRedPacketRecord(index,new BaseObservable<RedPacketRecord>() {
            @Override
            public void onNext(RedPacketRecord redPacket) {
                if (getView() == null) return;
                getView().success(UserView.SEND_RED_PACKET_RECORD, redPacket);
            }

            @Override
            public void onFaile(Throwable e) {
                if (getView() == null) return;
                getView().failed(e.getMessage());
            }

            @Override
            public void onComplete() {

            }

            @Override
            public void onSubscribe(Disposable d) {

            }
        });
    }

    /**
     * Sends type and index and passes the DiamondRecord through under DIAMOND_RECORD.
     */
    public void queryDiamondRecord(int type, int index){
        userModel.queryDiamondRecord(type,index,new BaseObservable<DiamondRecord>() {
            @Override
            public void onNext(DiamondRecord diamondRecord) {
                if (getView() == null) return;
                getView().success(UserView.DIAMOND_RECORD, diamondRecord);
            }

            @Override
            public void onFaile(Throwable e) {
                if (getView() == null) return;
                getView().failed(e.getMessage());
            }

            @Override
            public void onComplete() {

            }

            @Override
            public void onSubscribe(Disposable d) {

            }
        });
    }

    /**
     * No view routing: the caller's observer goes straight to the model, so that observer alone
     * handles the reply, failures and any view checks.
     */
    public void uploadPornPic(File file, BaseObservable<BaseResponse> responseObserver){
        userModel.uploadPornPic(file,responseObserver);
    }

    /**
     * Sends orderNo, name and number, and reports TENCENT_FACE_CHECK only on error 0, with a
     * parsed message otherwise.
     */
    public void tencentFaceCheck(String orderNo, String name, String number){
        userModel.tencentFaceCheck(orderNo, name, number,new BaseObservable<AuthResponse>() {
            @Override
            public void onNext(AuthResponse response) {
                if (getView() == null) return;
                if(response.getError() == 0){
                    getView().success(UserView.TENCENT_FACE_CHECK, response);
                }else {
                    getView().failed(ParseErrorUtil.parseError(response.getError()));
                }
            }

            @Override
            public void onFaile(Throwable e) {
                if (getView() == null) return;
                getView().failed(e.getMessage());
            }

            @Override
            public void onComplete() {

            }

            @Override
            public void onSubscribe(Disposable d) {

            }
        });
    }

    /**
     * The TencentFaceInfo reply is passed through without an error check under TENCENT_FACE_INFO.
     */
    public void tencentFaceInfoData(String name, String number){
        userModel.tencentFaceInfoData(name, number, new BaseObservable<TencentFaceInfo>() {
            @Override
            public void onNext(TencentFaceInfo response) {
                if (getView() == null) return;
                getView().success(UserView.TENCENT_FACE_INFO, response);
            }

            @Override
            public void onFaile(Throwable e) {
                if (getView() == null) return;
                getView().failed(e.getMessage());
            }

            @Override
            public void onComplete() {

            }

            @Override
            public void onSubscribe(Disposable d) {

            }
        });
    }


    /**
     * Adds a key only when FormatUtil.isNotEmpty accepts the argument, so empty inputs are left
     * out of the request instead of being sent blank. Only plain spaces are stripped from each
     * value; for example, "12 34 56" is sent as "123456", while tabs and other whitespace stay.
     */
    public void yzhBindAccount(String alipayAccount, String openid, String bankNumber,String bankPhone) {
        Map<String, Object> params = new HashMap<>();
        if (FormatUtil.isNotEmpty(alipayAccount)) {
            params.put("alipayAccount", alipayAccount.replace(" ",""));
        }
        if (FormatUtil.isNotEmpty(openid)) {
            params.put("openid", openid.replace(" ",""));
        }
        if (FormatUtil.isNotEmpty(bankNumber)) {
            params.put("bankNumber", bankNumber.replace(" ",""));
        }
        if (FormatUtil.isNotEmpty(bankPhone)) {
            params.put("bankPhone", bankPhone.replace(" ",""));
        }
        // Only onNext and onFaile are overridden here, so the other callbacks keep
        // BaseObservable's own behaviour. Success reports BIND_ALIPAY_ACCOUNT, the same code
        // lxBindAlipayAccount uses.
        userModel.yzhBindAccount(params, new BaseObservable<AlipaySignBean>() {
            @Override
            public void onNext(AlipaySignBean alipaySignBean) {
                if (getView() == null) return;
                if(alipaySignBean.getError() == 0){
                    getView().success(UserView.BIND_ALIPAY_ACCOUNT, alipaySignBean);
                }else{
                    getView().failed(ParseErrorUtil.parseError(alipaySignBean.getError()));
                }
            }

            @Override
            public void onFaile(Throwable e) {
                if (getView() == null) return;
                getView().failed(e.getMessage());
            }
        });
    }

    /**
     * Same handling as lxAlipaySign, including the swap of a null reply for an empty bean and the
     * isYzh stamp, but without params. Both report ALIPAY_SIGN.
     */
    public void yzhSign(boolean isYzh) {
        userModel.yzhSign(new BaseObservable<AlipaySignBean>() {
            @Override
            public void onNext(AlipaySignBean response) {
                if (getView() == null) return;
                if (response == null) {
                    response = new AlipaySignBean();
                }
                response.setYzhSign(isYzh);
                if(response.getError() == 0){
                    getView().success(UserView.ALIPAY_SIGN,response);
                }else{
                    getView().failed(ParseErrorUtil.parseError(response.getError()));
                }
            }

            @Override
            public void onFaile(Throwable e) {
                if (getView() == null) return;
                getView().failed(e.getMessage());
            }

            @Override
            public void onComplete() {

            }

            @Override
            public void onSubscribe(Disposable d) {

            }
        });
    }

    /**
     * Takes no arguments and reports CHECK_USER_AVATAR on error 0.
     */
    public void checkUserAvatar() {
        userModel.checkUserAvatar(new BaseObservable<UserAvatarBean>() {
            @Override
            public void onNext(UserAvatarBean response) {
                if (getView() == null) return;
                if (response.getError() == 0) {
                    getView().success(UserView.CHECK_USER_AVATAR, response);
                } else {
                    getView().failed(ParseErrorUtil.parseError(response.getError()));
                }
            }

            @Override
            public void onFaile(Throwable e) {
                if (getView() == null) return;
                getView().failed(e.getMessage());
            }
        });
    }

    /**
     * On a non-zero error the view gets a fixed upload-failure text rather than a parsed message;
     * success reports EDIT_USER_AVATAR.
     */
    public void editUserAvatar(Map<String, String> params) {
        userModel.editUserAvatar(params, new BaseObservable<EditUserAvatarBean>() {
            @Override
            public void onNext(EditUserAvatarBean response) {

                if (getView() == null) return;
                if(response.getError() == 0){
                    getView().success(UserView.EDIT_USER_AVATAR,response);
                }else{
                    getView().failed("上传失败");
                }
            }

            @Override
            public void onFaile(Throwable e) {
                if (getView() == null) return;
                getView().failed(e.getMessage());
            }

            @Override
            public void onComplete() {

            }

            @Override
            public void onSubscribe(Disposable d) {

            }
        });
    }

    /**
     * Sends params and reports EDIT_NICKNAME, with parsed messages on failure.
     */
    public void editNickName(Map<String, String> params){
        userModel.editNickName(params, new BaseObservable<EditBean>() {
            @Override
            public void onNext(EditBean response) {

                if (getView() == null) return;
                if(response.getError() == 0){
                    getView().success(UserView.EDIT_NICKNAME,response);
                }else{
                    getView().failed(ParseErrorUtil.parseError(response.getError()));
                }
            }

            @Override
            public void onFaile(Throwable e) {
                if (getView() == null) return;
                getView().failed(e.getMessage());
            }

            @Override
            public void onComplete() {

            }

            @Override
            public void onSubscribe(Disposable d) {

            }
        });
    }

    /**
     * Same shape as editNickName and the same EditBean type, reported as EDIT_DECLARATION.
     */
    public void editDeclaration(Map<String, String> params){
        userModel.editDeclaration(params, new BaseObservable<EditBean>() {
            @Override
            public void onNext(EditBean response) {

                if (getView() == null) return;
                if(response.getError() == 0){
                    getView().success(UserView.EDIT_DECLARATION,response);
                }else{
                    getView().failed(ParseErrorUtil.parseError(response.getError()));
                }
            }

            @Override
            public void onFaile(Throwable e) {
                if (getView() == null) return;
                getView().failed(e.getMessage());
            }

            @Override
            public void onComplete() {

            }

            @Override
            public void onSubscribe(Disposable d) {

            }
        });
    }

    /**
     * Passes the context to userModel.checkForUpdate, and the UpdateAppBean goes out unchecked
     * under APP_VERSION_UPDATE_STATE.
     */
    public void checkUpdateApp(Context context) {
        userModel.checkForUpdate(context, new BaseObservable<UpdateAppBean>() {
            @Override
            public void onNext(UpdateAppBean updateAppBean) {
                if (getView() == null) return;
                getView().success(UserView.APP_VERSION_UPDATE_STATE, updateAppBean);
            }

            // A failure here is logged under TAG and never reaches the view. Because the view
            // check comes first, nothing is logged at all when no view is attached.
            @Override
            public void onFaile(Throwable e) {
                if (getView() == null) return;
                LogUtils.e(TAG,e.getMessage());
            }
        });
    }

    /**
     * Sends versionCode with the observer as the first argument, the reverse of the usual order.
     * Both callbacks are empty, so the reply and any failure are ignored.
     */
    public void downloadLaunch(int versionCode) {
        userModel.downloadLaunch(new BaseObservable<ResponseBody>() {
            @Override
            public void onNext(ResponseBody responseBody) {

            }

            @Override
            public void onFaile(Throwable e) {

            }
        },versionCode);
    }

    /**
     * Same ignored-result shape as downloadLaunch, through userModel.downloadFinish.
     */
    public void downloadFinish(int versionCode) {
        userModel.downloadFinish(new BaseObservable<ResponseBody>() {
            @Override
            public void onNext(ResponseBody responseBody) {

            }

            @Override
            public void onFaile(Throwable e) {

            }
        },versionCode);
    }

    /**
     * Always reports GET_LOCATION whenever a view is attached, and never calls failed. A null
     * payload stands for a null reply, a non-zero error or a transport failure, so the view has to
     * handle a null region.
     */
    public void cityIpToRegion() {
        userModel.cityIpToRegion(new BaseObservable<RegionBean>() {
            @Override
            public void onNext(RegionBean regionBean) {
                if (getView() == null) {
                    return;
                }
                // A region with error 0 is passed on whole. A null bean or a bean with error 3
                // both become success(GET_LOCATION, null).
                if (regionBean != null) {
                    if (regionBean.getError() == 0) {
                        getView().success(UserView.GET_LOCATION, regionBean);
                    }else {
                        getView().success(UserView.GET_LOCATION, null);
                    }
                } else {
                    getView().success(UserView.GET_LOCATION, null);
                }
            }

            @Override
            public void onFaile(Throwable e) {
                // The base class's onFaile runs before the view check, so it runs even when the
                // view is gone, unlike every other step in this callback.
                super.onFaile(e);
                if (getView() == null) {
                    return;
                }
                getView().success(UserView.GET_LOCATION, null);
            }
        });
    }
}
