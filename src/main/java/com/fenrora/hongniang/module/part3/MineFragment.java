/*
 * Renders the signed-in user's profile tab: name, age, location, wallet and diamond counts,
 * binding badges, a banner carousel, the main avatar and a grid of up to eight extra photos, plus
 * menu rows that open other screens. Data arrives two ways: UserPresenter replies land in success
 * or failed, keyed by a request type, and app-wide CustomEvent posts land in onEvent on the main
 * thread. Photo edits run as a chain that shares editAvatarType, uploadIndex and uploadAvatar: a
 * tap sets the kind and slot, request posts an event, an image path comes back as
 * EVENT_MAIN_AVATAR, and the image is compressed and uploaded. The upload reply then issues an
 * edit call, and the edit reply refetches the avatar state that rebuilds the grid. Many shown
 * values are also read from or written to Preference so other screens share them.
 */
package com.fenrora.hongniang.module.part3;

import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.chuanglan.shanyan_sdk.OneKeyLoginManager;
import com.chuanglan.shanyan_sdk.listener.OneKeyLoginListener;
import com.chuanglan.shanyan_sdk.listener.OpenLoginAuthListener;
import com.google.gson.Gson;
import com.raizlabs.android.dbflow.sql.language.SQLite;
import com.stx.xhb.xbanner.XBanner;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.wildma.pictureselector.PictureSelectUtils;
import com.fenrora.hongniang.MainActivity;
import com.fenrora.hongniang.R;
import com.fenrora.hongniang.XQApplication;
import com.fenrora.hongniang.adapter.MineAvatarAdapter;
import com.fenrora.hongniang.base.BannerInfo;
import com.fenrora.hongniang.base.WebActivity;
import com.fenrora.hongniang.handler.OnItemClickHandler;
import com.fenrora.hongniang.module.activity.CJActivity;
import com.fenrora.hongniang.module.activity.ClipImageActivity;
import com.fenrora.hongniang.module.common.Active61Activity;
import com.fenrora.hongniang.module.common.AvatarImageActivity;
import com.fenrora.hongniang.module.common.CheckActivity;
import com.fenrora.hongniang.module.common.JBActivity;
import com.fenrora.hongniang.module.common.LoginMobileActivityNew;
import com.fenrora.hongniang.module.helper.CommonHelper;
import com.fenrora.hongniang.module.part2.activity.ActivityAllActivity;
import com.fenrora.hongniang.module.part2.activity.BlessActivity;
import com.fenrora.hongniang.module.part2.activity.InviteActivity;
import com.fenrora.hongniang.module.part2.activity.NewYearActivity;
import com.fenrora.hongniang.module.part2.activity.UserDetailPageActivity;
import com.fenrora.hongniang.module.part2.activity.VipActiveActivity;
import com.fenrora.hongniang.module.part3.activity.DDManagerActivity;
import com.fenrora.hongniang.module.part3.activity.DynamicActivity;
import com.fenrora.hongniang.module.part3.activity.HBActivity;
import com.fenrora.hongniang.module.part3.activity.HNManagerActivity;
import com.fenrora.hongniang.module.part3.activity.InviteNewActivity;
import com.fenrora.hongniang.module.part3.activity.LevelUpHNActivity;
import com.fenrora.hongniang.module.part3.activity.SettingActivity;
import com.fenrora.hongniang.module.part3.activity.UserConditionActivity;
import com.fenrora.hongniang.module.part3.activity.UserDiamondActivity;
import com.fenrora.hongniang.module.part3.activity.UserDiamondExchangeActivity;
import com.fenrora.hongniang.module.part3.activity.UserEditActivity;
import com.fenrora.hongniang.module.part3.activity.UserRankActivity;
import com.fenrora.hongniang.module.part3.activity.UserWalletActivity;
import com.fenrora.hongniang.module.part3.activity.VipActivity;
import com.fenrora.hongniang.module.part4.activity.MyZBActivity;
import com.fenrora.hongniang.module.part4.activity.SMRZActivity;
import com.fenrora.hongniang.mvp.presenter.UserPresenter;
import com.fenrora.hongniang.mvp.view.UserView;
import com.fenrora.hongniang.response.shortResponse.CheckDetailResponse;
import com.fenrora.hongniang.response.shortResponse.EditUserAvatarBean;
import com.fenrora.hongniang.response.shortResponse.MainPageResponse;
import com.fenrora.hongniang.response.shortResponse.UploadAvatarBean;
import com.fenrora.hongniang.response.shortResponse.UploadResponse;
import com.fenrora.hongniang.response.shortResponse.UserAvatarBean;
import com.fenrora.hongniang.response.socketResponse.BaseResponse;
import com.fenrora.hongniang.response.socketResponse.Message;
import com.fenrora.hongniang.response.socketResponse.Message_Table;
import com.fenrora.hongniang.util.ConfigUtils;
import com.fenrora.hongniang.util.CustomEvent;
import com.fenrora.hongniang.util.DeviceUtil;
import com.fenrora.hongniang.util.FormatUtil;
import com.fenrora.hongniang.util.ImageUtil;
import com.fenrora.hongniang.util.ParseErrorUtil;
import com.fenrora.hongniang.util.Preference;
import com.fenrora.hongniang.util.ToastUtil;
import com.fenrora.hongniang.view.MyNestedScrollView;
import com.fenrora.hongniang.widget.AvatarOperationDialog;
import com.fenrora.hongniang.widget.AvatarSetDialog;
import com.fenrora.hongniang.widget.TypeRZ2Dialog;
import com.melderex.pomelo.protocol.PomeloMessage;
import com.melderex.pomelo.websocket.OnDataHandler;

import id.zelory.compressor.Compressor;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * Implements UserView so the presenter attached in onCreateView reports back here, and
 * View.OnClickListener so one switch in onClick serves the menu rows, the avatar, the real-name
 * badge and the name.
 */
public class MineFragment extends Fragment implements UserView, View.OnClickListener {

    /**
     * Host screen captured in onAttach; it is the context for nearly every preference read, toast
     * and screen launch below.
     */
    private MainActivity activity;
    private static final String TAG = "MineFragment";
    private TextView mTvCheckAvatar;
    CheckDetailResponse checkDetailResponse;
    /**
     * Marker beside the address row, made visible or invisible by the GET_ADDRESS_CHECK reply.
     */
    View address_tip;
    private ImageView mine_avatar, mine_real;
    private TextView mine_avatar_status;
    private View mine_avatar_tag;
    private ImageView item_icon_tag;
    private TextView mine_name, mine_diamond, mine_money, mine_age, mine_id, mine_location, text_edit_tag, text_condition_tag;
    /**
     * Backing list of the photo grid, shared with the adapter and rebuilt by each
     * CHECK_USER_AVATAR reply. Entries carry type 1 for photos from the avatar list after its
     * first item, 0 for photos from checkPhoto, whose tap shows an under-review toast, and -1 for
     * the trailing add tile.
     */
    private ArrayList<UploadAvatarBean> mList;
    /**
     * Dialog whose left button copies a service contact to the clipboard and closes it; it is
     * built once in onCreateView.
     */
    private AlertDialog jbDialog;
    /**
     * True while the avatar reply carries a checkAvatar, a new main avatar awaiting review; a tap
     * on the avatar then shows only a toast instead of edit options.
     */
    private boolean avatarCheckState;
    /**
     * Created lazily by regToWx and reused for every later authorization request.
     */
    private IWXAPI api;
    AvatarSetDialog avatarSetDialog;
    private XBanner xbanner;
    /**
     * The same list instance is handed to the banner view, so click positions index straight into
     * it; onStop and onResume touch autoplay only while it holds items.
     */
    private ArrayList<BannerInfo> bannerList;
    private MineAvatarAdapter adapter;
    /**
     * Set by the first MainPageResponse; until then EVENT_GET_MAIN_PAGE keeps fetching the main
     * page and getMainPage also requests the address check.
     */
    private boolean inited;
    private LinearLayout mLlHint;

    private UserPresenter userPresenter;
    /**
     * Holds pending image compressions so onDestroy can dispose them before their callbacks reach
     * a destroyed fragment.
     */
    private final CompositeDisposable compressDisposables = new CompositeDisposable();

    private TypeRZ2Dialog typeRZ2Dialog;
    private View mine_zm_layout, mine_hn_layout, mine_dd_layout, mine_hnks_layout, mine_hnxy_layout, layout_dudao, layout_dd_unselected, layout_dd_selected;
    private ImageView iv_bind1, iv_bind2, iv_bind3, iv_invite_new;
    private TextView tv_bind1, tv_bind2, tv_bind3;
    /**
     * Time of the last accepted tap on the report row, used for a one second debounce.
     */
    private long pressTime;

    /**
     * Cap on grid entries: the add tile is appended only while the grid holds fewer than this, and
     * dragging ignores the last slot while it is the add tile.
     */
    private static final int MAX_AVATAR_NUM = 8;
    /**
     * Compared with 100 in compress to choose between sending the compressed file to the crop
     * screen and uploading it directly.
     */
    private int replacePosition;
    /**
     * Latest avatar state from the server; null until the first CHECK_USER_AVATAR reply, and both
     * avatar tap handlers refetch instead of acting while it is null.
     */
    private UserAvatarBean mUserAvatarBean;
    /**
     * Name of the compressed file most recently sent to the crop screen.
     */
    private String fileName;
    /**
     * Server slot for the next add, replace or remove: 0 is the main avatar and grid position p
     * maps to p + 1, because the grid starts at the second avatar. Example: tapping grid position
     * 2 sets 3.
     */
    private int uploadIndex;
    /**
     * True when the edit started from the main avatar rather than a grid slot; handed to
     * AvatarSetDialog.
     */
    private boolean mIsUploadAvatar = false;
    /**
     * Server file name returned by the last upload, sent as the avatar field of the next add or
     * replace.
     */
    private String uploadAvatar;
    /**
     * Kind of the pending photo edit: 1 add, 2 replace, 3 swap, 4 delete. It must be set before
     * the request starts, because the upload and edit replies read it to pick the follow-up call
     * and the toast.
     */
    private int editAvatarType;

    /**
     * Dispatches presenter replies by request type. Each branch checks the payload class before
     * casting, so a payload of another class under the same type changes nothing.
     */
    @Override
    public void success(int type, Object object) {
        Log.d(TAG, "success: " + object.toString());
        switch (type) {
            case GET_MAIN_PAGE:
                if (object instanceof MainPageResponse) {
                    inited = true;
                    MainPageResponse mainPageResponse = (MainPageResponse) object;
                    // A missing nickname shows a none-yet placeholder, while the raw value, even
                    // when empty, is still saved for other screens.
                    mine_name.setText(FormatUtil.isNotEmpty(mainPageResponse.getNickName()) ? mainPageResponse.getNickName() : "暂无");
                    Preference.saveString(activity, "userName", mainPageResponse.getNickName());
                    // Missing age or location is shown as unknown; an age of 28 is shown as 28
                    // followed by the years unit.
                    if (FormatUtil.isEmpty(mainPageResponse.getAge())) {
                        mine_age.setText("未知");
                    } else {
                        mine_age.setText(String.format("%s岁", mainPageResponse.getAge()));
                    }
                    if (FormatUtil.isEmpty(mainPageResponse.getLocation())) {
                        mine_location.setText("未知");
                    } else {
                        mine_location.setText(mainPageResponse.getLocation());
                    }
                    mine_id.setText(String.format("ID:%s", mainPageResponse.getUid()));


                    // The edit row is tagged as completed only when all thirteen profile fields
                    // are non-empty; a single gap clears the tag. onClick later reads this label's
                    // length to report su or ne.
                    if (FormatUtil.isNotEmpty(mainPageResponse.getDeclaration()) && FormatUtil.isNotEmpty(mainPageResponse.getNickName()) && FormatUtil.isNotEmpty(mainPageResponse.getAge())
                            && FormatUtil.isNotEmpty(mainPageResponse.getEducation()) && FormatUtil.isNotEmpty(mainPageResponse.getMarital()) && FormatUtil.isNotEmpty(mainPageResponse.getHeight())
                            && FormatUtil.isNotEmpty(mainPageResponse.getIncome()) && FormatUtil.isNotEmpty(mainPageResponse.getProfession())
                            && FormatUtil.isNotEmpty(mainPageResponse.getHouse()) && FormatUtil.isNotEmpty(mainPageResponse.getCharmPart())
                            && FormatUtil.isNotEmpty(mainPageResponse.getBloodType()) && FormatUtil.isNotEmpty(mainPageResponse.getMarryAfter())
                            && FormatUtil.isNotEmpty(mainPageResponse.getMarryBefore())) {
                        text_edit_tag.setText("已完善");
                    } else {
                        text_edit_tag.setText("");
                    }

                    // Same rule for the five partner criteria fields behind the condition row.
                    if (FormatUtil.isNotEmpty(mainPageResponse.getCdLocation()) && FormatUtil.isNotEmpty(mainPageResponse.getCdAge())
                            && FormatUtil.isNotEmpty(mainPageResponse.getCdHeight())
                            && FormatUtil.isNotEmpty(mainPageResponse.getCdEducation())
                            && FormatUtil.isNotEmpty(mainPageResponse.getCdIncome())) {
                        text_condition_tag.setText("已完善");
                    } else {
                        text_condition_tag.setText("");
                    }

                    // Age and criteria age are cached for other screens even when empty.
                    Preference.saveString(activity, "age", mainPageResponse.getAge());
                    Preference.saveString(activity, "cdAge", mainPageResponse.getCdAge());
                }
                break;
            // Rebuilds header avatar, name, review hint and photo grid. Example: avatar [a, b, c]
            // with checkPhoto [{photo d, no oldPhoto}, {photo e, oldPhoto c}] first gives [b:1,
            // c:1], then [b:1, c:1, d:0], then c is replaced in place by e giving [b:1, e:0, d:0],
            // and the add tile makes four entries.
            case CHECK_USER_AVATAR: {
                if (object instanceof UserAvatarBean) {
                    mUserAvatarBean = (UserAvatarBean) object;
                    List<String> avatar = mUserAvatarBean.avatar;

                    // The review label is hidden first and shown again only if a checkAvatar is
                    // present further down.
                    mTvCheckAvatar.setVisibility(View.INVISIBLE);
                    // A name awaiting review takes precedence over the current one; with both
                    // empty the label keeps whatever it already showed.
                    if (!TextUtils.isEmpty(mUserAvatarBean.checkNickName)) {
                        mine_name.setText(mUserAvatarBean.checkNickName);
                    } else if (!TextUtils.isEmpty(mUserAvatarBean.nickName)) {
                        mine_name.setText(mUserAvatarBean.nickName);
                    }

                    // Pending name and declaration are cached beside the current values for other
                    // screens.
                    Preference.saveString(requireContext(), "userName", mUserAvatarBean.nickName);
                    Preference.saveString(requireContext(), "user_check_nick_name", mUserAvatarBean.checkNickName);
                    Preference.saveString(requireContext(), "user_check_declaration", mUserAvatarBean.checkDeclaration);
                    Preference.saveString(requireContext(), "user_declaration", mUserAvatarBean.declaration);

                    // State is reset before rebuilding so a previous reply's pending avatar or
                    // photos do not linger in the grid.
                    avatarCheckState = false;
                    mList.clear();
                    // The hint bar shows while any of avatar, photos, declaration or nickname has
                    // a pending version; scrolling hides it until the next reply.
                    if (FormatUtil.isNotEmpty(mUserAvatarBean.checkAvatar) || !CommonHelper.isEmpty(mUserAvatarBean.checkPhoto) || FormatUtil.isNotEmpty(mUserAvatarBean.checkDeclaration) || FormatUtil.isNotEmpty(mUserAvatarBean.checkNickName)) {
                        mLlHint.setVisibility(View.VISIBLE);
                    } else {
                        mLlHint.setVisibility(View.GONE);
                    }

                    // The first avatar entry is the main avatar shown in the header; a bare name
                    // is joined to the CDN avatar path with the mid_ prefix, while a value
                    // starting with http is used as it is.
                    if (!CommonHelper.isEmpty(avatar)) {
                        String s = avatar.get(0);
                        if (s.startsWith("http")) {
                            ImageUtil.showImg(getContext(), s, mine_avatar, true);
                        } else {
                            ImageUtil.showImg(getContext(), "https://a-cdn.example/user/avatar/v1/mid_" + s, mine_avatar, true);
                        }

                        // The main avatar name is cached so other screens can show it.
                        Preference.saveString(activity, "avatar", s);
                    } else {
                        // Without an avatar a gender default is drawn; gender 2 selects the girl
                        // image, any other value the boy image.
                        if (Preference.getInt(activity, "userGender") == 2) {
                            ImageUtil.showImg(activity, R.drawable.default_girl, mine_avatar, true);
                        } else {
                            ImageUtil.showImg(activity, R.drawable.default_boy, mine_avatar, true);
                        }
                    }

                    // With no pending avatar the upload tag shows; if there is also no approved
                    // avatar, the avatar tip event is posted at most once per fragment instance,
                    // guarded by tipShowed.
                    if (FormatUtil.isEmpty(mUserAvatarBean.checkAvatar)) {
                        mine_avatar_tag.setVisibility(View.VISIBLE);
                        if (!tipShowed && (avatar == null || avatar.size() == 0)) {
                            tipShowed = true;
                            EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_AVATAR_TIP));
                        }
                    } else {
                        // A pending avatar replaces the approved one in the header and blocks main
                        // avatar edits until review ends.
                        mine_avatar_tag.setVisibility(View.GONE);
                        String checkAvatar = mUserAvatarBean.checkAvatar;
                        mTvCheckAvatar.setVisibility(View.VISIBLE);
                        avatarCheckState = true;

                        if (checkAvatar.startsWith("http")) {
                            ImageUtil.showImg(getContext(), checkAvatar, mine_avatar, true);
                        } else {
                            ImageUtil.showImg(getContext(), "https://a-cdn.example/user/avatar/v1/mid_" + checkAvatar, mine_avatar, true);
                        }
                    }

                    // Grid entries start from the second avatar, which is why slot indexes sent to
                    // the server are grid position plus one.
                    if (avatar != null && avatar.size() > 1) {
                        for (int i = 1; i < avatar.size(); i++) {
                            UploadAvatarBean bean = new UploadAvatarBean();
                            bean.avatar = avatar.get(i);
                            bean.type = 1;
                            mList.add(bean);
                        }
                    }
                    // A pending photo without oldPhoto is a new addition appended at the end; one
                    // with oldPhoto replaces, in place, each grid entry whose avatar equals it,
                    // keeping that slot. If no entry matches, that pending photo is not shown.
                    List<UserAvatarBean.CheckPhotoBean> checkPhoto = mUserAvatarBean.checkPhoto;
                    if (checkPhoto != null && checkPhoto.size() > 0) {
                        for (int i = 0; i < checkPhoto.size(); i++) {
                            if (FormatUtil.isEmpty(checkPhoto.get(i).oldPhoto)) {
                                UploadAvatarBean bean = new UploadAvatarBean();
                                bean.avatar = checkPhoto.get(i).photo;
                                bean.type = 0;
                                mList.add(bean);
                            } else {
                                for (int j = 0; j < mList.size(); j++) {
                                    if (mList.get(j).avatar.equals(checkPhoto.get(i).oldPhoto)) {
                                        mList.get(j).avatar = checkPhoto.get(i).photo;
                                        mList.get(j).type = 0;
                                    }
                                }
                            }
                        }
                    }

                    // The add tile is appended only below the cap, so a grid of eight photos has
                    // none.
                    if (mList.size() < MAX_AVATAR_NUM) {
                        UploadAvatarBean bean = new UploadAvatarBean();
                        bean.avatar = "";
                        bean.type = -1;
                        mList.add(bean);
                    }

                    adapter.setData(mList);
                }
            }
            break;
            // Upload reply: the returned name is stored, then editAvatarType picks add or replace;
            // other types make no call here.
            case UPLOAD_AVATAR: {
                if (object instanceof UploadResponse) {
                    UploadResponse response = (UploadResponse) object;
                    uploadAvatar = response.getName();
                    if (editAvatarType == 2) {
                        editAvatar("replace");
                    } else if (editAvatarType == 1) {
                        editAvatar("add");
                    }
                }
            }
            break;
            // Edit reply: the toast is chosen by editAvatarType, then the avatar state is
            // refetched so grid and header match the server.
            case EDIT_USER_AVATAR: {
                if (object instanceof EditUserAvatarBean) {
                    if (editAvatarType == 1 || editAvatarType == 2) {
                        ToastUtil.show(getContext(), "上传成功");
                    } else if (editAvatarType == 3) {
                        ToastUtil.show(getContext(), "操作成功");
                    } else if (editAvatarType == 4) {
                        ToastUtil.show(getContext(), "删除成功");
                    }
                    userPresenter.checkUserAvatar();
                }

                break;
            }
            // Phone bind reply: the bound flag is saved under a key per user id, so each account
            // on the device keeps its own flag; with no stored user id only the icon changes.
            case BIND_PHONE_MOBILE:
                userPresenter.traceAll(DeviceUtil.getTrackMap2(activity, "1030110000000", "手机绑定",
                        "绑定成功", null, "2", "1"));
                ToastUtil.show(activity, "手机号码绑定成功");
                String userId = Preference.getString(activity, "userId");
                if (FormatUtil.isNotEmpty(userId)) {
                    Preference.saveBoolean(activity, "key_phone_bind" + userId, true);
                }
                ImageUtil.showImg(activity, R.drawable.ic_bind1, iv_bind1, false);
                break;
            // WeChat bind reply, handled the same way under its own per-user key.
            case BIND_PHONE_MOBILE2:
                ToastUtil.show(activity, "微信认证成功");
                String userId2 = Preference.getString(activity, "userId");
                if (FormatUtil.isNotEmpty(userId2)) {
                    Preference.saveBoolean(activity, "key_wx_bind" + userId2, true);
                }
                ImageUtil.showImg(activity, R.drawable.ic_bind2, iv_bind2, false);
                break;
            // Shows the address marker when the server asks for an address notice; INVISIBLE keeps
            // its space in the layout.
            case GET_ADDRESS_CHECK:
                if (object instanceof BaseResponse) {
                    if (((BaseResponse) object).isAddressNotice()) {
                        Log.d(TAG, "success: GET_ADDRESS_CHECK");
                        address_tip.setVisibility(View.VISIBLE);
                    } else {
                        Log.d(TAG, "success: GET_ADDRESS_CHECK GONE");
                        address_tip.setVisibility(View.INVISIBLE);
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Error texts that mention token are not toasted; any other message is shown.
     */
    @Override
    public void failed(String msg) {
        if (!msg.contains("token")) {
            ToastUtil.show(activity, msg);
        }
    }

    /**
     * Factory that attaches the caller's arguments to a new instance.
     */
    public static MineFragment NewInstance(Bundle args) {
        MineFragment fragment = new MineFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The cast runs before super.onAttach, so a host that is not a MainActivity fails with
     * ClassCastException at attach time.
     */
    @Override
    public void onAttach(Context context) {
        this.activity = (MainActivity) context;
        super.onAttach(context);
    }

    /**
     * Stops the banner autoplay started in onResume, behind the same non-empty check.
     */
    @Override
    public void onStop() {
        super.onStop();
        if (bannerList.size() > 0) {
            xbanner.stopAutoPlay();
        }
    }

    /**
     * Refetches the avatar state each time the tab becomes visible; the presenter is created in
     * onCreateView, so calls arriving earlier are skipped.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (userPresenter != null) {
            if (isVisibleToUser) {
                userPresenter.checkUserAvatar();
            }
        }
    }

    /**
     * Guards the one-time avatar tip posted from the avatar reply.
     */
    private boolean tipShowed;

    /**
     * Builds the view, binds widgets, creates and attaches the presenter, wires the photo grid
     * with its drag helper and finally registers for events, which onDestroy undoes. success,
     * onEvent and onResume use fields bound here, so they rely on this method having run.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_part_mine, container, false);
        MyNestedScrollView scrollView = view.findViewById(R.id.scrollView);
        address_tip = view.findViewById(R.id.address_tip);
        mTvCheckAvatar = view.findViewById(R.id.tv_check_avatar);
        mLlHint = view.findViewById(R.id.ll_hint);
        // Any scroll hides the review hint bar; it appears again on the next avatar reply that
        // still has pending content.
        scrollView.setMyOnScrollChanged(new MyNestedScrollView.OnMyScrollChanged() {
            @Override
            public void onScroll(int l, int t, int oldl, int oldt) {
                mLlHint.setVisibility(View.INVISIBLE);
            }
        });
        view.findViewById(R.id.mine_address_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommonHelper.toHtmlUrl(activity, "address");
            }
        });
        ImageView mine_tag1 = view.findViewById(R.id.mine_tag1);
        ImageView mine_tag2 = view.findViewById(R.id.mine_tag2);
        ImageUtil.showImg(activity, R.drawable.bg_mine_top, mine_tag1, false);
        ImageUtil.showImg(activity, R.drawable.bg_mine_top, mine_tag2, false);

        checkDetailResponse = new CheckDetailResponse();
        iv_invite_new = view.findViewById(R.id.iv_invite_new);
        // The invite entry image is drawn with corners rounded by 10dp converted to pixels.
        ImageUtil.showImg(activity, R.drawable.ic_invite_new_enter, iv_invite_new, false, FormatUtil.Dp2Px(activity, 10));
        iv_invite_new.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InviteNewActivity.startActivity(activity);
            }
        });

        xbanner = view.findViewById(R.id.xbanner);
        // Created before the banner callbacks and before onResume and onStop read its size.
        bannerList = new ArrayList<>();
        // Each banner image is loaded from the item's path with 10dp rounded corners.
        xbanner.loadImage(new XBanner.XBannerAdapter() {
            @Override
            public void loadBanner(XBanner banner, Object model, View view, int position) {
                if (model instanceof BannerInfo) {
                    ImageUtil.showImg(activity, ((BannerInfo) model).getPath(), (ImageView) view, false, FormatUtil.Dp2Px(activity, 10));
                }
            }
        });
        // Banner routing: type 2 with a URL opens a web page; otherwise the path is matched by
        // substring in a fixed order and the first hit wins, so a path containing both shituReward
        // and slot opens the invite screen. A path matching no key does nothing.
        xbanner.setOnItemClickListener(new XBanner.OnItemClickListener() {
            @Override
            public void onItemClick(XBanner banner, Object model, View view, int position) {
                BannerInfo bannerInfo = bannerList.get(position);
                Log.d(TAG, "onItemClick: " + bannerInfo.getImg());
                if (bannerInfo.getType() == 2 && FormatUtil.isNotEmpty(bannerInfo.getUrl())) {
                    WebActivity.startActivity(activity, bannerInfo.getUrl());
                } else {
                    String path = bannerList.get(position).getPath();

                    if (FormatUtil.isNotEmpty(path)) {
                        if (path.contains("shituReward")) {
                            InviteActivity.startActivity(activity);
                        } else if (path.contains("vipActivity")) {
                            VipActiveActivity.startActivity(activity);
                        } else if (path.contains("activityAll")) {
                            ActivityAllActivity.startActivity(activity);
                        } else if (path.contains("collectCard")) {
                            NewYearActivity.startActivity(activity);
                        } else if (path.contains("xq_banner_blessing")) {
                            BlessActivity.startActivity(activity);
                        } else if (path.contains("ipShare")) {
                            EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_MAIN_SHARE2));
                        } else if (path.contains("mineBanner_invite")) {
                            InviteNewActivity.startActivity(activity);
                        } else if (path.contains("shareCash")) {
                            EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_MAIN_SHARE_FOR_INVITE));
                        } else if (path.contains("slot")) {
                            CJActivity.startActivity(activity);
                        } else if (path.contains("children")) {
                            Active61Activity.startActivity(activity);
                        }
                    }
                }
            }
        });

        ImageView iv_tag0 = view.findViewById(R.id.iv_tag0);
        ImageView iv_tag1 = view.findViewById(R.id.iv_tag1);
        ImageView iv_tag2 = view.findViewById(R.id.iv_tag2);
        ImageView iv_tag3 = view.findViewById(R.id.iv_tag3);
        ImageView iv_tag4 = view.findViewById(R.id.iv_tag4);
        ImageView iv_tag5 = view.findViewById(R.id.iv_tag5);
        ImageView iv_tag6 = view.findViewById(R.id.iv_tag6);
        ImageView iv_tag7 = view.findViewById(R.id.iv_tag7);
        ImageView iv_tag8 = view.findViewById(R.id.iv_tag8);
        ImageView iv_tag9 = view.findViewById(R.id.iv_tag9);
        ImageView iv_tag10 = view.findViewById(R.id.iv_tag10);
        ImageView iv_tag11 = view.findViewById(R.id.iv_tag11);
        ImageView iv_tag12 = view.findViewById(R.id.iv_tag12);
        ImageView iv_tag13 = view.findViewById(R.id.iv_tag13);
        ImageView iv_tag14 = view.findViewById(R.id.iv_tag14);
        ImageView iv_tag24 = view.findViewById(R.id.iv_tag24);
        ImageView iv_tag33 = view.findViewById(R.id.iv_tag33);
        ImageView iv_taghb = view.findViewById(R.id.iv_taghb);

        ImageView iv_tag1_arrow = view.findViewById(R.id.iv_tag1_arrow);
        ImageView iv_tag2_arrow = view.findViewById(R.id.iv_tag2_arrow);
        ImageView iv_tag3_arrow = view.findViewById(R.id.iv_tag3_arrow);
        ImageView iv_tag4_arrow = view.findViewById(R.id.iv_tag4_arrow);
        ImageView iv_tag5_arrow = view.findViewById(R.id.iv_tag5_arrow);
        ImageView iv_tag6_arrow = view.findViewById(R.id.iv_tag6_arrow);
        ImageView iv_tag7_arrow = view.findViewById(R.id.iv_tag7_arrow);
        ImageView iv_tag8_arrow = view.findViewById(R.id.iv_tag8_arrow);
        ImageView iv_tag9_arrow = view.findViewById(R.id.iv_tag9_arrow);
        ImageView iv_tag10_arrow = view.findViewById(R.id.iv_tag10_arrow);
        ImageView iv_tag11_arrow = view.findViewById(R.id.iv_tag11_arrow);
        ImageView iv_tag12_arrow = view.findViewById(R.id.iv_tag12_arrow);
        ImageView iv_tag13_arrow = view.findViewById(R.id.iv_tag13_arrow);
        ImageView iv_tag14_arrow = view.findViewById(R.id.iv_tag14_arrow);
        ImageView iv_tag24_arrow = view.findViewById(R.id.iv_tag24_arrow);
        ImageView iv_tag33_arrow = view.findViewById(R.id.iv_tag33_arrow);
        ImageView iv_taghb_arrow = view.findViewById(R.id.iv_taghb_arrow);

        ImageUtil.showImg(activity, R.drawable.ic_mine_dd, iv_tag0, false);
        ImageUtil.showImg(activity, R.drawable.ic_mine_tag1, iv_tag1, false);
        ImageUtil.showImg(activity, R.drawable.ic_mine_tag2, iv_tag2, false);
        ImageUtil.showImg(activity, R.drawable.ic_mine_tag3, iv_tag3, false);
        ImageUtil.showImg(activity, R.drawable.ic_mine_tag4, iv_tag4, false);
        ImageUtil.showImg(activity, R.drawable.ic_mine_tag5, iv_tag5, false);
        ImageUtil.showImg(activity, R.drawable.ic_mine_tag6, iv_tag6, false);
        ImageUtil.showImg(activity, R.drawable.ic_mine_tag7, iv_tag7, false);
        ImageUtil.showImg(activity, R.drawable.ic_mine_tag8, iv_tag8, false);
        ImageUtil.showImg(activity, R.drawable.ic_mine_tag9, iv_tag9, false);
        ImageUtil.showImg(activity, R.drawable.ic_mine_tag10, iv_tag10, false);
        ImageUtil.showImg(activity, R.drawable.ic_mine_tag11, iv_tag11, false);
        ImageUtil.showImg(activity, R.drawable.ic_mine_tag12, iv_tag12, false);
        ImageUtil.showImg(activity, R.drawable.ic_mine_tag13, iv_tag13, false);
        ImageUtil.showImg(activity, R.drawable.ic_mine_tag14, iv_tag14, false);
        // The row behind iv_tag24 reuses the tag4 icon.
        ImageUtil.showImg(activity, R.drawable.ic_mine_tag4, iv_tag24, false);
        ImageUtil.showImg(activity, R.drawable.ic_mine_tag33, iv_tag33, false);
        ImageUtil.showImg(activity, R.drawable.ic_mine_taghb, iv_taghb, false);

        ImageUtil.showImg(activity, R.drawable.ic_mine_right, iv_tag1_arrow, false);
        ImageUtil.showImg(activity, R.drawable.ic_mine_right, iv_tag2_arrow, false);
        ImageUtil.showImg(activity, R.drawable.ic_mine_right, iv_tag3_arrow, false);
        ImageUtil.showImg(activity, R.drawable.ic_mine_right, iv_tag4_arrow, false);
        ImageUtil.showImg(activity, R.drawable.ic_mine_right, iv_tag5_arrow, false);
        ImageUtil.showImg(activity, R.drawable.ic_mine_right, iv_tag6_arrow, false);
        ImageUtil.showImg(activity, R.drawable.ic_mine_right, iv_tag7_arrow, false);
        ImageUtil.showImg(activity, R.drawable.ic_mine_right, iv_tag8_arrow, false);
        ImageUtil.showImg(activity, R.drawable.ic_mine_right, iv_tag9_arrow, false);
        ImageUtil.showImg(activity, R.drawable.ic_mine_right, iv_tag10_arrow, false);
        ImageUtil.showImg(activity, R.drawable.ic_mine_right, iv_tag11_arrow, false);
        ImageUtil.showImg(activity, R.drawable.ic_mine_right, iv_tag12_arrow, false);
        ImageUtil.showImg(activity, R.drawable.ic_mine_right, iv_tag13_arrow, false);
        ImageUtil.showImg(activity, R.drawable.ic_mine_right, iv_tag14_arrow, false);
        ImageUtil.showImg(activity, R.drawable.ic_mine_right, iv_tag24_arrow, false);
        ImageUtil.showImg(activity, R.drawable.ic_mine_right, iv_tag33_arrow, false);
        ImageUtil.showImg(activity, R.drawable.ic_mine_right, iv_taghb_arrow, false);

        // Binding badges are kept as fields because onResume and EVENT_GET_MAIN_PAGE redraw them
        // from DeviceUtil checks.
        iv_bind1 = view.findViewById(R.id.iv_bind1);
        iv_bind2 = view.findViewById(R.id.iv_bind2);
        iv_bind3 = view.findViewById(R.id.iv_bind3);
        tv_bind1 = view.findViewById(R.id.tv_bind1);
        tv_bind2 = view.findViewById(R.id.tv_bind2);
        tv_bind3 = view.findViewById(R.id.tv_bind3);
        layout_dudao = view.findViewById(R.id.layout_dudao);
        layout_dd_unselected = view.findViewById(R.id.layout_dd_unselected);
        layout_dd_selected = view.findViewById(R.id.layout_dd_selected);
        // Toggles the hide setting over the socket; the layouts change only when the reply returns
        // as EVENT_SPEAKER_HIDE.
        layout_dudao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeSpeakerHide();
            }
        });

        // Inflated with a null parent because the AlertDialog built below hosts this view.
        View jbView = LayoutInflater.from(activity).inflate(R.layout.dialog_jubao, null);
        Button dialog_fun_left = jbView.findViewById(R.id.dialog_fun_left);
        dialog_fun_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clipToBoard();
                ToastUtil.show(activity, "客服微信已复制");
                jbDialog.dismiss();
            }
        });
        View dialog_close = jbView.findViewById(R.id.dialog_close);
        dialog_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                jbDialog.dismiss();
            }
        });
        jbDialog = new AlertDialog.Builder(activity).setView(jbView).create();

        TextView version = view.findViewById(R.id.tv_version);
        version.setText(String.format("v%s", DeviceUtil.getAppVersionName(activity)));
        // The presenter is attached here rather than in onAttach, which is why setUserVisibleHint
        // checks it for null.
        userPresenter = new UserPresenter();
        userPresenter.attachView(this);
        mine_avatar = view.findViewById(R.id.mine_avatar);
        mine_avatar_status = view.findViewById(R.id.mine_avatar_status);
        mine_avatar_tag = view.findViewById(R.id.mine_avatar_tag);
        mine_real = view.findViewById(R.id.mine_real);
        mine_avatar.setOnClickListener(this);
        mine_real.setOnClickListener(this);
        mine_real.setVisibility(View.GONE);
        item_icon_tag = view.findViewById(R.id.item_icon_tag);

        mine_name = view.findViewById(R.id.mine_name);
        mine_id = view.findViewById(R.id.mine_id);
        mine_diamond = view.findViewById(R.id.mine_diamond);
        mine_money = view.findViewById(R.id.mine_money);
        text_edit_tag = view.findViewById(R.id.text_edit_tag);
        text_condition_tag = view.findViewById(R.id.text_condition_tag);
        mine_age = view.findViewById(R.id.mine_age);
        mine_location = view.findViewById(R.id.mine_location);
        RecyclerView recyclerView = view.findViewById(R.id.recyclerView);
        // Four columns, so the eight-entry cap fills two rows.
        recyclerView.setLayoutManager(new GridLayoutManager(activity, 4));
        mList = new ArrayList<>();
        // Grid tap: a non-empty entry of type 0 only toasts; any other non-empty entry opens
        // replace, delete or view options for slot position + 1; an empty entry starts an add, but
        // only once a main avatar exists. Taps at or beyond the list size are ignored.
        adapter = new MineAvatarAdapter(activity, mList, new OnItemClickHandler() {
            @Override
            public void onItemClick(int position) {
                Log.d(TAG, "onItemClick: " + position);
                if (position < mList.size()) {
                    if (FormatUtil.isNotEmpty(mList.get(position).avatar)) {
                        if (mList.get(position).type == 0) {
                            ToastUtil.show(getContext(), "图片审核中");
                            return;
                        }
                        // mIsUploadAvatar is cleared so the picker knows the edit targets a grid
                        // slot, not the main avatar.
                        uploadIndex = position + 1;
                        mIsUploadAvatar = false;
                        AvatarOperationDialog dialog = new AvatarOperationDialog(activity);
                        dialog.setCanceledOnTouchOutside(true);
                        dialog.setDataAndEvent(position, mList.get(position).avatar, new AvatarOperationDialog.OnClickEvent() {
                            @Override
                            public void onConfirm(int content, String mImgPath, int p) {
                                Log.d(TAG, "onConfirm: ");
                                switch (content) {
                                    case CustomEvent.EVENT_USER_AVATAR_REPLACE:
                                        editAvatarType = 2;
                                        request();
                                        break;
                                    case CustomEvent.EVENT_USER_AVATAR_DELETE:
                                        // Deleting is refused while the grid holds one entry or
                                        // none; otherwise uploadIndex, set above, names the slot
                                        // to remove.
                                        if (mList.size() <= 1) {
                                            ToastUtil.show(activity, "无法进行删除操作");
                                        } else {
                                            editAvatarType = 4;
                                            delAvatar();
                                        }
                                        break;
                                    case CustomEvent.EVENT_USER_AVATAR_CHECK:
                                        // The viewer receives the whole grid list, add tile
                                        // included, plus the tapped path.
                                        AvatarImageActivity.startActivity(activity, mList, mImgPath);
                                        break;
                                }
                            }
                        });
                    } else {
                        // Extra photos can only be added once the approved avatar list is
                        // non-empty. This reads mUserAvatarBean, which is set by the first avatar
                        // result; without it the avatar is asked for again.
                        if (mUserAvatarBean == null) {
                            userPresenter.checkUserAvatar();
                            return;
                        }
                        if (CommonHelper.isEmpty(mUserAvatarBean.avatar)) {
                            ToastUtil.show(getContext(), "您还没有头像，头像审核通过后在上传图片");
                            return;
                        }
                        // For an empty entry at grid position 3 this sends index 4 with the add
                        // edit once the upload completes.
                        uploadIndex = position + 1;
                        editAvatarType = 1;
                        request();
                    }
                }
            }
        });
        recyclerView.setAdapter(adapter);

        View mine_check_layout = view.findViewById(R.id.mine_check_layout);
        View mine_exit_layout = view.findViewById(R.id.mine_exit_layout);
        View mine_info_layout = view.findViewById(R.id.mine_info_layout);
        View mine_diamond_layout = view.findViewById(R.id.mine_diamond_layout);
        View mine_diamond_layout2 = view.findViewById(R.id.mine_diamond_layout2);
        View mine_diamond_exchange_layout = view.findViewById(R.id.mine_diamond_exchange_layout);
        View mine_wallet_layout = view.findViewById(R.id.mine_wallet_layout);
        View mine_wallet_layout2 = view.findViewById(R.id.mine_wallet_layout2);
        View mine_bind1_layout = view.findViewById(R.id.mine_bind1_layout);
        View mine_bind2_layout = view.findViewById(R.id.mine_bind2_layout);
        View mine_bind3_layout = view.findViewById(R.id.mine_bind3_layout);
        View mine_zb_layout = view.findViewById(R.id.mine_zb_layout);
        View mine_condition_layout = view.findViewById(R.id.mine_condition_layout);
        View mine_jubao_layout = view.findViewById(R.id.mine_jubao_layout);
        View mine_clear_layout = view.findViewById(R.id.mine_clear_layout);
        View mine_rank_layout = view.findViewById(R.id.mine_rank_layout);
        View mine_dynamic_layout = view.findViewById(R.id.mine_dynamic_layout);
        View mine_dynamic_layout2 = view.findViewById(R.id.mine_dynamic_layout2);
        View mine_vip_layout = view.findViewById(R.id.mine_vip_layout);
        View mine_hb_layout = view.findViewById(R.id.mine_hb_layout);
        mine_zm_layout = view.findViewById(R.id.mine_zm_layout);
        mine_hn_layout = view.findViewById(R.id.mine_hn_layout);
        mine_dd_layout = view.findViewById(R.id.mine_dd_layout);
        mine_hnks_layout = view.findViewById(R.id.mine_hnks_layout);
        mine_hnxy_layout = view.findViewById(R.id.mine_hnxy_layout);

        mine_exit_layout.setOnClickListener(this);
        mine_info_layout.setOnClickListener(this);
        mine_diamond_layout.setOnClickListener(this);
        mine_diamond_layout2.setOnClickListener(this);
        mine_diamond_exchange_layout.setOnClickListener(this);
        mine_wallet_layout.setOnClickListener(this);
        mine_wallet_layout2.setOnClickListener(this);
        mine_bind1_layout.setOnClickListener(this);
        mine_bind2_layout.setOnClickListener(this);
        mine_bind3_layout.setOnClickListener(this);
        mine_zb_layout.setOnClickListener(this);
        mine_condition_layout.setOnClickListener(this);
        mine_jubao_layout.setOnClickListener(this);
        mine_clear_layout.setOnClickListener(this);
        mine_rank_layout.setOnClickListener(this);
        mine_dynamic_layout.setOnClickListener(this);
        mine_dynamic_layout2.setOnClickListener(this);
        mine_hn_layout.setOnClickListener(this);
        mine_dd_layout.setOnClickListener(this);
        mine_zm_layout.setOnClickListener(this);
        mine_vip_layout.setOnClickListener(this);
        mine_hnks_layout.setOnClickListener(this);
        mine_hnxy_layout.setOnClickListener(this);
        mine_hb_layout.setOnClickListener(this);
        mine_check_layout.setOnClickListener(this);


        ImageView layout_detail = view.findViewById(R.id.layout_detail);
        ImageUtil.showImg(activity, R.drawable.icon_mine_detail, layout_detail, false);
        layout_detail.setOnClickListener(this);

        mine_name.setOnClickListener(this);

        // Drag-to-reorder for the grid: only type 1 entries move, left or right, and swiping is
        // off. The callback records the first source slot and the last target of one drag, then
        // commits once on drop in clearView.
        new ItemTouchHelper(new ItemTouchHelper.Callback() {
            int swapOldPosition = 0;
            int swapNewPosition = 0;
            Boolean isFirstTouch = true;

            @Override
            public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
                int position = viewHolder.getAdapterPosition();
                // The trailing add tile, present while the grid is below the cap, cannot be
                // dragged.
                if (position == mList.size() - 1 && mList.size() < MAX_AVATAR_NUM) {
                    return makeMovementFlags(0, 0);
                }
                // An adapter position of -1 skips the type check and falls through to the drag
                // flags.
                if (position != -1) {
                    if (mList.get(position).type != 1) {
                        return makeMovementFlags(0, 0);
                    }
                }
                int dragFlags = ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;//左右拖拽
                int swipeFlags = 0;//不可侧滑
                return makeMovementFlags(dragFlags, swipeFlags);
            }

            @Override
            public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
                // Only the first move of a drag records the source slot; the target is overwritten
                // on each move so the last hovered slot wins. Returning true accepts the move.
                if (isFirstTouch) {
                    swapOldPosition = viewHolder.getAdapterPosition();
                }
                swapNewPosition = target.getAdapterPosition();
                isFirstTouch = false;
                return true;
            }

            @Override
            public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
                super.clearView(recyclerView, viewHolder);

                // Commits only when dropped onto an approved photo at a different slot. The
                // tracking state is reset after every drop.
                if (mList.get(swapNewPosition).type == 1 && swapOldPosition != swapNewPosition) {
                    // Example: dragging from slot 0 onto slot 2 swaps those entries locally,
                    // refreshes the grid and sends a swap of server indexes 1 and 3. A drop with
                    // no move leaves both positions at 0, so nothing is sent.
                    swap(mList, swapOldPosition, swapNewPosition);

                    adapter.setData(mList);
                    swapAvatar(swapOldPosition, swapNewPosition);
                }
                swapOldPosition = 0;
                swapNewPosition = 0;
                isFirstTouch = true;
            }

            @Override
            public void onSwiped(RecyclerView.ViewHolder viewHolder, int i) {

            }

            @Override
            public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
            }
        }).attachToRecyclerView(recyclerView);
        // Registered only after every widget is bound, since main-thread events may arrive right
        // away and touch them.
        EventBus.getDefault().register(this);
        return view;
    }

    /**
     * Swaps two elements in one statement: the inner set stores element i at j and returns the old
     * element at j, which the outer set stores at i. Example: [A, B, C] with i 0 and j 2 becomes
     * [C, B, A].
     */
    private static <E> void swap(List<E> list, int i, int j) {
        final List<E> l = list;
        l.set(i, l.set(j, l.get(i)));
    }

    private void clipToBoard() {
        // 将文本内容放到系统剪贴板里。
        ClipboardManager cm = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        cm.setText("service_example");
    }

    private long mCurClickWxTime = 0;

    /**
     * Single dispatcher for the menu rows, the avatar, the real-name badge and the name; ids
     * sharing a case, such as the two diamond rows, open the same screen.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.mine_exit_layout:
                SettingActivity.startActivity(activity);
                break;
            case R.id.mine_info_layout:
                // The edit row's label doubles as state: non-empty means completed and is reported
                // as su, empty as ne.
                String useful = text_edit_tag.getText().toString();
                userPresenter.traceAll(DeviceUtil.getTrackMap(activity, "1013130000000",
                        "我的页面", "基本资料", null, useful.length() > 0 ? "su" : "ne"));
                UserEditActivity.startActivity(activity, Preference.getString(activity, "userId"));
                break;
            case R.id.mine_diamond_layout:
            case R.id.mine_diamond_layout2:
                UserDiamondActivity.startActivity(activity, 201);
                break;
            case R.id.mine_diamond_exchange_layout:
                UserDiamondExchangeActivity.startActivity(activity);
                break;
            case R.id.mine_wallet_layout:
            case R.id.mine_wallet_layout2:
                UserWalletActivity.startActivity(activity);
                break;
            // If DeviceUtil reports WeChat already bound, only a toast shows; otherwise the WeChat
            // authorization dialog opens.
            case R.id.mine_bind2_layout:
                if (DeviceUtil.checkWxBind(activity)) {
                    ToastUtil.show(activity, "已完成微信认证");
                } else {
                    showRz2Dialog();
                }
                break;
            case R.id.mine_bind3_layout:
            case R.id.mine_real:
                if (DeviceUtil.checkRealName(activity)) {
                    ToastUtil.show(activity, "已完成实名认证");
                } else {
                    SMRZActivity.startActivity(requireActivity());
                }
                break;
            // Phone binding through the one-key login SDK, with the bind theme applied before the
            // auth page opens. An open result code other than 1000 falls back to the manual phone
            // login screen; the bind reply lands in success as BIND_PHONE_MOBILE.
            case R.id.mine_bind1_layout:
                if (DeviceUtil.checkPhoneBind(activity)) {
                    ToastUtil.show(activity, "已完成手机绑定");
                } else {
                    OneKeyLoginManager.getInstance().setAuthThemeConfig(ConfigUtils.getBindConfig(activity.getApplicationContext()), null);
                    OneKeyLoginManager.getInstance().openLoginAuth(true, new OpenLoginAuthListener() {
                        @Override
                        public void getOpenLoginAuthStatus(int code, String result) {
                            Log.d(TAG, "getOpenLoginAuthStatus: " + code + " and " + result);
                            if (code != 1000) {
                                LoginMobileActivityNew.startActivity(activity);
                            }
                            // The page-load trace is sent whatever the open result code was.
                            userPresenter.traceAll(DeviceUtil.getTrackMap(activity, "1030100000000",
                                    "手机绑定", "页面加载", null, "2"));
                        }
                    }, new OneKeyLoginListener() {
                        @Override
                        public void getOneKeyLoginStatus(int code, String result) {
                            Log.d(TAG, "getOneKeyLoginStatus: " + code + " and " + result);
                            // A login result of 1000 carries JSON whose token is sent to
                            // bindPhoneApp; an empty token is reported as an authorization
                            // failure, other codes are ignored here, and unparsable JSON is
                            // swallowed.
                            if (code == 1000) {
                                try {
                                    JSONObject j = new JSONObject(result);
                                    String token = j.optString("token");
                                    if (FormatUtil.isNotEmpty(token)) {
                                        userPresenter.bindPhoneApp(token);
                                    } else {
                                        ToastUtil.show(activity, "授权失败");
                                    }
                                } catch (Exception e) {

                                }
                            }
                        }
                    });
                }
                break;
            case R.id.mine_zb_layout:
                MyZBActivity.startActivity(activity);
                break;
            case R.id.mine_condition_layout:
                String status = text_condition_tag.getText().toString();
                userPresenter.traceAll(DeviceUtil.getTrackMap(activity, "1013140000000",
                        "我的页面", "征友条件", null, status.length() > 0 ? "su" : "ne"));
                UserConditionActivity.startActivity(activity, Preference.getString(activity, "userId"));
                break;
            case R.id.mine_jubao_layout:
                // One second debounce: a tap at 5600 after one accepted at 5000 is dropped, and
                // since pressTime moves only on accepted taps, a tap at 6100 goes through.
                long currentTimeMillis = System.currentTimeMillis();
                if (currentTimeMillis - pressTime < 1000) {
                    return;
                }
                pressTime = currentTimeMillis;
                JBActivity.startActivity(activity);
                break;
            // Removes every locally stored message row for the current user id, then posts
            // EVENT_GET_MESSAGE so message lists reload from the emptied table.
            case R.id.mine_clear_layout:
                List<Message> messageList = SQLite.select()
                        .from(Message.class)
                        .where(Message_Table.uid.eq(Preference.getString(activity, "userId")))
                        .queryList();
                for (Message message : messageList) {
                    message.delete();
                    message.update();
                }
                EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_GET_MESSAGE));
                ToastUtil.show(activity, "缓存已清除");
                break;
            case R.id.mine_rank_layout:
                userPresenter.traceAll(DeviceUtil.getTrackMap(activity, "1013110000000",
                        "我的页面", "排行榜", null, null));
                UserRankActivity.startActivity(activity);
                break;
            // Main avatar tap: with no avatar state yet it refetches and stops; while a new avatar
            // is under review it only toasts; otherwise it targets slot 0, adding directly when
            // there is no avatar and offering replace or view when there is one. Delete is not
            // handled for the main avatar.
            case R.id.mine_avatar:
                if (mUserAvatarBean == null) {
                    userPresenter.checkUserAvatar();
                    break;
                }
                if (avatarCheckState) {
                    ToastUtil.show(activity, "您的头像正在审核，审核通过后再上传图片哦~");
                } else {
                    mIsUploadAvatar = true;
                    uploadIndex = 0;
                    if (CommonHelper.isEmpty(mUserAvatarBean.avatar)) {
                        editAvatarType = 1;
                        request();
                    } else {
                        AvatarOperationDialog dialog = new AvatarOperationDialog(activity);
                        dialog.setCanceledOnTouchOutside(true);
                        dialog.setDataAndEvent(-1, mUserAvatarBean.avatar.get(0), new AvatarOperationDialog.OnClickEvent() {
                            @Override
                            public void onConfirm(int content, String mImgPath, int p) {
                                Log.d(TAG, "onConfirm: ");
                                switch (content) {
                                    case CustomEvent.EVENT_USER_AVATAR_REPLACE:
                                        editAvatarType = 2;
                                        request();
                                        break;
                                    case CustomEvent.EVENT_USER_AVATAR_CHECK:
                                        // The viewer receives a one-item list holding only the
                                        // main avatar.
                                        UploadAvatarBean avatarBean = new UploadAvatarBean();
                                        avatarBean.avatar = mUserAvatarBean.avatar.get(0);
                                        avatarBean.type = 1;
                                        ArrayList<UploadAvatarBean> list = new ArrayList<>();
                                        list.add(avatarBean);
                                        AvatarImageActivity.startActivity(activity, list, mImgPath);
                                        break;
                                }
                            }
                        });
                    }
                }
                break;
            case R.id.mine_check_layout:
                CheckActivity.startActivity(activity);
                break;
            case R.id.mine_hn_layout:
                userPresenter.traceAll(DeviceUtil.getTrackMap(activity, "1013120000000",
                        "我的页面", "红娘/月老后台", null, null));
                HNManagerActivity.startActivity(activity);
                break;
            case R.id.mine_dd_layout:
                DDManagerActivity.startActivity(activity);
                break;
            case R.id.mine_zm_layout:
                LevelUpHNActivity.startActivity(activity);
                break;
            case R.id.mine_hnks_layout:
                // The exam and college rows open URLs cached in preferences and do nothing while
                // the cached value is empty.
                if (FormatUtil.isNotEmpty(Preference.getString(activity, "key_url_exam"))) {
                    WebActivity.startActivity(activity, Preference.getString(activity, "key_url_exam"));
                }
                break;
            case R.id.mine_hnxy_layout:
                if (FormatUtil.isNotEmpty(Preference.getString(activity, "key_url_college"))) {
                    WebActivity.startActivity(activity, Preference.getString(activity, "key_url_college"));
                }
                break;
            case R.id.mine_dynamic_layout:
            case R.id.mine_dynamic_layout2:
                DynamicActivity.startActivity(activity);
                break;
            case R.id.layout_detail:
            case R.id.mine_name:
                UserDetailPageActivity.startActivity(activity, Preference.getString(activity, "userId"));
                break;
            case R.id.mine_vip_layout:
                VipActivity.startActivity(activity);
                break;
            case R.id.mine_hb_layout:
                HBActivity.startActivity(activity, false);
                break;
        }
    }

    /**
     * The dialog is created once and reused; each call only re-binds its confirm handler.
     */
    private void showRz2Dialog() {
        if (typeRZ2Dialog == null) {
            typeRZ2Dialog = new TypeRZ2Dialog(activity, R.style.UserPreferDialogStyle);
        }
        typeRZ2Dialog.setDataAndEvent(new TypeRZ2Dialog.OnClickEvent() {
            @Override
            public void onConfirm() {
                // 1.5 second debounce on confirm so a quick double tap cannot send two
                // authorization requests; the stamp moves only on accepted taps.
                if (System.currentTimeMillis() - mCurClickWxTime <= 1500) {
                    return;
                }
                mCurClickWxTime = System.currentTimeMillis();

                // Registration comes first because the install check needs the API object.
                regToWx();
                // send oauth request
                if (!api.isWXAppInstalled()) {
                    ToastUtil.show(activity, "请先安装微信客户端");
                    return;
                }

                SendAuth.Req req = new SendAuth.Req();
                req.scope = "snsapi_userinfo";
                req.state = "wechat_sdk_demo_test";
                // Marks the pending login as a binding flow before the request goes out; the later
                // EVENT_LOGIN carrying the result is forwarded to bindPhoneApp2 only while this
                // flag is 1.
                Preference.saveInt(activity, "login_wx_tag", 1);
                api.sendReq(req);
            }
        });
    }

    /**
     * Sends an add or replace for slot uploadIndex with the file name from the last upload reply;
     * both fields must already be set by the tap and the upload reply.
     */
    public void editAvatar(String type) {
        Map<String, String> map = new HashMap<>();
        map.put("index", String.valueOf(uploadIndex));
        map.put("type", type);
        map.put("avatar", uploadAvatar);

        userPresenter.editUserAvatar(map);
    }

    /**
     * Creates and registers the API on first use; later calls reuse it.
     */
    private void regToWx() {
        if (api == null) {
            api = WXAPIFactory.createWXAPI(activity, "YOUR_WECHAT_APP_ID", true);
            api.registerApp("YOUR_WECHAT_APP_ID");
        }
    }

    /**
     * Photo source dialog: choice 0 opens the camera, 1 the album, and any other choice does
     * nothing.
     */
    private void showAvatarDialog() {
        if (avatarSetDialog == null) {
            avatarSetDialog = new AvatarSetDialog(activity, R.style.UserPreferDialogStyle);
        }
        avatarSetDialog.setDataAndEvent(new AvatarSetDialog.OnClickEvent() {
            @Override
            public void onConfirm(int type) {
                switch (type) {
                    case 0:
                        PictureSelectUtils.getByCamera(activity);
                        break;
                    case 1:
                        PictureSelectUtils.getByAlbum(activity);
                        break;
                }
            }
        }, mIsUploadAvatar);
    }

    /**
     * Handler for app-wide events; MAIN thread mode means events posted from socket or background
     * threads still touch views on the main thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(CustomEvent messageEvent) {
        String content;
        switch (messageEvent.getType()) {
            // Redraws the binding badges and balances from preferences, and fetches the main page
            // only until the first reply has set inited.
            case CustomEvent.EVENT_GET_MAIN_PAGE:
                boolean invite = Preference.getBoolean(activity, "key_invite_coupon");
                if (DeviceUtil.checkPhoneBind(activity)) {
                    ImageUtil.showImg(activity, R.drawable.ic_bind1, iv_bind1, false);
                    tv_bind1.setText("手机已绑定");
                } else {
                    ImageUtil.showImg(activity, R.drawable.ic_bind1_u, iv_bind1, false);
                    tv_bind1.setText("手机绑定");
                }
                if (DeviceUtil.checkWxBind(activity)) {
                    ImageUtil.showImg(activity, R.drawable.ic_bind2, iv_bind2, false);
                    tv_bind2.setText("微信已认证");
                } else {
                    ImageUtil.showImg(activity, R.drawable.ic_bind2_u, iv_bind2, false);
                    tv_bind2.setText("微信认证");
                }
                if (DeviceUtil.checkRealName(activity)) {
                    ImageUtil.showImg(activity, R.drawable.ic_bind3, iv_bind3, false);
                    tv_bind3.setText("已实名认证");
                } else {
                    ImageUtil.showImg(activity, R.drawable.ic_bind3_u, iv_bind3, false);
                    tv_bind3.setText("实名认证");
                }

                if (invite) {
                    iv_invite_new.setVisibility(View.VISIBLE);
                } else {
                    iv_invite_new.setVisibility(View.GONE);
                }
                iv_invite_new.setVisibility(View.GONE);

                // Balances come from preferences; the null checks cover events that arrive before
                // the view is bound or after detach.
                if (mine_diamond != null && activity != null) {
                    mine_diamond.setText(String.format("%s颗", Preference.getInt(activity, "diamond")));
                }
                if (mine_money != null && activity != null) {
                    mine_money.setText(FormatUtil.formatMoney(Preference.getInt(activity, "money"), "元", false));
                }

                if (!inited) {
                    getMainPage(Preference.getString(activity, "userId"));
                }
                break;
            case CustomEvent.EVENT_REFRESH_MAIN_PAGE_DIAMOND_AND_MONEY:
                if (mine_diamond != null && activity != null) {
                    mine_diamond.setText(String.format("%s颗", Preference.getInt(activity, "diamond")));
                }
                if (mine_money != null && activity != null) {
                    mine_money.setText(FormatUtil.formatMoney(Preference.getInt(activity, "money"), "元", false));
                }
                break;
            // Acted on only while login_wx_tag is 1, which showRz2Dialog sets before the WeChat
            // request, so an ordinary login event is not treated as a binding.
            case CustomEvent.EVENT_LOGIN:
                if (Preference.getInt(activity, "login_wx_tag") == 1) {
                    content = messageEvent.getContent();
                    userPresenter.bindPhoneApp2(content);
                }
                break;
            // A ready image path is uploaded without compression; the reply then continues the
            // edit chain in success.
            case CustomEvent.EVENT_AVATAR_CONTENT:
                content = messageEvent.getContent();
                if (content != null) {
                    if (userPresenter != null) {
                        userPresenter.uploadAvatar(content);
                    }
                }
                break;
            // A picked image path is compressed first; an empty path is ignored.
            case CustomEvent.EVENT_MAIN_AVATAR:
                content = messageEvent.getContent();
                if (FormatUtil.isNotEmpty(content)) {
                    compress(content);
                }
                break;
            // Event type 204 opens the photo source dialog, but only while the host is alive and
            // the fragment attached, since the dialog needs a live window.
            case 204:
                if (activity != null && !activity.isDestroyed()) {
                    if (isAdded()) {
                        showAvatarDialog();
                    }
                }
                break;
            // Replaces the banner contents and hides the carousel when the new set is empty or
            // missing.
            case CustomEvent.EVENT_REFRESH_MINE_BANNER:
                bannerList.clear();
                if (messageEvent.getBannerInfos() != null && messageEvent.getBannerInfos().size() > 0) {
                    bannerList.addAll(messageEvent.getBannerInfos());
                }
                xbanner.setBannerData(bannerList);

                if (bannerList.size() == 0) {
                    xbanner.setVisibility(View.GONE);
                } else {
                    xbanner.setVisibility(View.VISIBLE);
                }
                break;
            case CustomEvent.EVENT_USER_INFO_MODIFY_FAIL:
                content = messageEvent.getContent();
                ToastUtil.show(activity, content);
                break;
            case CustomEvent.EVENT_USER_INFO_MODIFY_AND_UPDATE:
                getMainPage(Preference.getString(activity, "userId"));
                break;
            // Redraws the header from the first grid entry and ensures one add tile exists below
            // the cap; the header path here is joined without the mid_ prefix.
            case CustomEvent.EVENT_USER_INFO_MODIFY_SUCCESS:
                // With one entry or none, the gender default is drawn instead.
                if (mList.size() > 1) {
                    String avatar = mList.get(0).avatar;
                    if (avatar.startsWith("http")) {
                        ImageUtil.showImg(getContext(), avatar, mine_avatar, true);
                    } else {
                        ImageUtil.showImg(getContext(), "https://a-cdn.example/user/avatar/v1/" + avatar, mine_avatar, true);
                    }

                    Preference.saveString(activity, "avatar", avatar);
                } else {
                    if (Preference.getInt(activity, "userGender") == 2) {
                        ImageUtil.showImg(activity, R.drawable.default_girl, mine_avatar, true);
                    } else {
                        ImageUtil.showImg(activity, R.drawable.default_boy, mine_avatar, true);
                    }
                }
                boolean containAdd = false;
                // Entries are scanned for type -1 so a second add tile is not appended; the tile
                // added here sets only an empty avatar.
                for (UploadAvatarBean bean : mList) {
                    if (bean.type == -1) {
                        containAdd = true;
                        break;
                    }
                }

                if (mList.size() < MAX_AVATAR_NUM && !containAdd) {
                    UploadAvatarBean bean = new UploadAvatarBean();
                    bean.avatar = "";
                    mList.add(bean);
                }
                adapter.setData(mList);
                break;
            // Confirming the avatar tip starts an add through the same request path as the add
            // tile.
            case CustomEvent.EVENT_AVATAR_TIP_CONFIRM:
                editAvatarType = 1;
                request();
                break;
            case CustomEvent.EVENT_UPDATE_CHECK_STATE:
                if (userPresenter != null) {
                    userPresenter.checkUserAvatar();
                }
                break;
            // Applies the hide state sent by ChangeSpeakerHideHandler: content 0 shows the
            // unselected layout and stores 0; content 1 stores 1 and any other content stores 2,
            // both showing the selected layout.
            case CustomEvent.EVENT_SPEAKER_HIDE:
                if ("0".equals(messageEvent.getContent())) {
                    layout_dd_unselected.setVisibility(View.VISIBLE);
                    layout_dd_selected.setVisibility(View.GONE);
                    Preference.saveInt(activity, "userHide", 0);
                } else {
                    layout_dd_unselected.setVisibility(View.GONE);
                    layout_dd_selected.setVisibility(View.VISIBLE);
                    if ("1".equals(messageEvent.getContent())) {
                        Preference.saveInt(activity, "userHide", 1);
                    } else {
                        Preference.saveInt(activity, "userHide", 2);
                    }
                }
                break;
            // Role gating from preferences: role 0 shows the level-up row and hides the management
            // row, any non-zero role does the reverse, and roles 2 or 3 also show the supervision
            // row. The hide toggle shows only with key_super_model, reflecting the stored
            // userHide.
            case CustomEvent.EVENT_REFRESH_ROLE:
                if (mine_diamond != null && activity != null) {
                    mine_diamond.setText(String.format("%s颗", Preference.getInt(activity, "diamond")));
                }
                if (mine_hn_layout != null) {
                    if (Preference.getInt(activity, "userRole") != 0) {
                        mine_hn_layout.setVisibility(View.VISIBLE);
                    } else {
                        mine_hn_layout.setVisibility(View.GONE);
                    }
                }
                if (mine_zm_layout != null) {
                    if (Preference.getInt(activity, "userRole") == 0) {
                        mine_zm_layout.setVisibility(View.VISIBLE);
                    } else {
                        mine_zm_layout.setVisibility(View.GONE);
                    }
                }
                if (mine_dd_layout != null) {
                    if (Preference.getInt(activity, "userRole") == 2 || Preference.getInt(activity, "userRole") == 3) {
                        mine_dd_layout.setVisibility(View.VISIBLE);
                    } else {
                        mine_dd_layout.setVisibility(View.GONE);
                    }
                }
                if (layout_dudao != null && layout_dd_unselected != null && layout_dd_selected != null) {
                    if (Preference.getBoolean(activity, "key_super_model")) {
                        layout_dudao.setVisibility(View.VISIBLE);
                        if (Preference.getInt(activity, "userHide") == 0) {
                            layout_dd_unselected.setVisibility(View.VISIBLE);
                            layout_dd_selected.setVisibility(View.GONE);
                        } else {
                            layout_dd_unselected.setVisibility(View.GONE);
                            layout_dd_selected.setVisibility(View.VISIBLE);
                        }
                    } else {
                        layout_dudao.setVisibility(View.GONE);
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Sends an empty JSON request on the hall route, with the reply going to
     * ChangeSpeakerHideHandler; an exception while sending is swallowed.
     */
    private void changeSpeakerHide() {
        try {
            JSONObject param = new JSONObject();
            XQApplication.getClient().request("hall.hallHandler.speakerHide", param.toString(), new ChangeSpeakerHideHandler(this));
        } catch (Exception e) {
        }
    }

    /**
     * Socket reply handler. Being static and holding the fragment weakly, a pending request does
     * not keep a closed fragment in memory, and it acts only while the fragment is still added.
     * Results are posted as events so view work runs on the main thread in onEvent.
     */
    private static class ChangeSpeakerHideHandler implements OnDataHandler {
        private WeakReference<MineFragment> weakReference;

        private ChangeSpeakerHideHandler(MineFragment fragment) {
            weakReference = new WeakReference<>(fragment);
        }

        @Override
        public void onData(PomeloMessage.Message message) {
            if (weakReference.get() != null && weakReference.get().isAdded()) {
                String s = message.getBodyJson().toString();
                Gson gson = new Gson();
                BaseResponse response = gson.fromJson(s, BaseResponse.class);
                // Error 0 means success; the hide value is turned into text so onEvent can compare
                // it with 0 and 1. Any other code is posted as a socket error with its parsed
                // message.
                if (response.getError() == 0) {
                    EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_SPEAKER_HIDE, String.format("%s", response.getSpeakerHide())));
                } else {
                    EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_ERROR_ON_SOCKET, ParseErrorUtil.parseError(response.getError())));
                }
            }
        }
    }

    /**
     * Restarts banner autoplay, redraws balances and binding badges from preferences, and
     * refetches the avatar state on every resume, so changes made in screens opened from here
     * appear on return.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (bannerList.size() > 0) {
            xbanner.startAutoPlay();
        }

        if (mine_diamond != null && activity != null) {
            mine_diamond.setText(String.format("%s颗", Preference.getInt(activity, "diamond")));
        }
        if (mine_money != null && activity != null) {
            mine_money.setText(FormatUtil.formatMoney(Preference.getInt(activity, "money"), "元", false));
        }

        if (DeviceUtil.checkPhoneBind(activity)) {
            ImageUtil.showImg(activity, R.drawable.ic_bind1, iv_bind1, false);
            tv_bind1.setText("手机已绑定");
        } else {
            ImageUtil.showImg(activity, R.drawable.ic_bind1_u, iv_bind1, false);
            tv_bind1.setText("手机绑定");
        }
        if (DeviceUtil.checkWxBind(activity)) {
            ImageUtil.showImg(activity, R.drawable.ic_bind2, iv_bind2, false);
            tv_bind2.setText("微信已认证");
        } else {
            ImageUtil.showImg(activity, R.drawable.ic_bind2_u, iv_bind2, false);
            tv_bind2.setText("微信认证");
        }
        if (DeviceUtil.checkRealName(activity)) {
            ImageUtil.showImg(activity, R.drawable.ic_bind3, iv_bind3, false);
            tv_bind3.setText("已实名认证");
        } else {
            ImageUtil.showImg(activity, R.drawable.ic_bind3_u, iv_bind3, false);
            tv_bind3.setText("实名认证");
        }

        userPresenter.checkUserAvatar();
    }

    /**
     * Disposes pending compressions, detaches the presenter and unregisters from events, undoing
     * what onCreateView set up.
     */
    @Override
    public void onDestroy() {
        compressDisposables.dispose();
        userPresenter.detachView();
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Fetches the main page for the given user id, stopping with a toast when offline; the address
     * check is requested only before the first successful load.
     */
    public void getMainPage(String uid) {
        if (!DeviceUtil.isNetworkConnected(activity)) {
            ToastUtil.show(activity, "当前网络不可用");
            return;
        }
        if (!inited) {
            userPresenter.getAddressCheck();
        }
        userPresenter.getMainPage(uid, GET_MAIN_PAGE);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public boolean getUserVisibleHint() {
        return super.getUserVisibleHint();
    }

    /**
     * Posts an event with type 203; each caller sets editAvatarType, and uploadIndex where it
     * matters, before this, since the upload and edit replies read them.
     */
    private void request() {
        EventBus.getDefault().post(new CustomEvent(203));
    }

    /**
     * Compresses the image on the io scheduler and handles the result on the main thread. When
     * replacePosition is 100 the compressed file goes to the crop screen; otherwise it is uploaded
     * and the reply continues in success. The work is kept in compressDisposables and skipped when
     * no host activity is attached.
     */
    private void compress(String path) {

        if (activity != null) {
            final File file = new File(path);
            Log.d(TAG, "compress: Before" + file.getAbsolutePath());
            compressDisposables.add(new Compressor(activity).compressToFileAsFlowable(file).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<File>() {
                @Override
                public void accept(File file) {
                    Log.d(TAG, "compress: After" + file.length());
                    Log.d(TAG, "compress: After" + file.getAbsolutePath());
                    if (replacePosition == 100) {
                        fileName = file.getName();
                        ClipImageActivity.startActivity(activity, file.getAbsolutePath());
                    } else {
                        userPresenter.uploadAvatar(file.getAbsolutePath());
                    }
                }
            }, new Consumer<Throwable>() {
                @Override
                public void accept(Throwable throwable) {
                    throwable.printStackTrace();
                    ToastUtil.show(activity, "图片处理失败，请重试");
                }
            }));
        }
    }

    /**
     * Removes the slot in uploadIndex; editAvatarType 4, set by the caller, picks the delete toast
     * in the edit reply.
     */
    public void delAvatar() {
        Map<String, String> map = new HashMap<>();
        map.put("index", String.valueOf(uploadIndex));
        map.put("type", "remove");

        userPresenter.editUserAvatar(map);
    }

    /**
     * Sends a swap in server indexes, each grid position plus one, and sets editAvatarType 3 so
     * the edit reply shows the generic success toast. Example: grid positions 0 and 2 become
     * index1 1 and index2 3.
     */
    public void swapAvatar(int oldPosition, int newPosition) {
        editAvatarType = 3;
        Map<String, String> map = new HashMap<>();
        map.put("type", "swap");
        map.put("index1", String.valueOf(oldPosition + 1));
        map.put("index2", String.valueOf(newPosition + 1));

        userPresenter.editUserAvatar(map);
    }
}
