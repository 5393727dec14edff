/*
 * Gender-choice page with two gender images, each paired with a tag image. Tapping either image of
 * a pair calls chooseGender with 1 or 2. chooseGender drops rapid taps, swaps the tag images to
 * mark the choice, keeps it in mGender, and sends it through UserPresenter. When the presenter
 * reports CHOOSE_GENDER success, the fragment logs a tracking event carrying the chosen value and
 * posts EVENT_GENDER_CHOOSE on EventBus. A page-load tracking event is logged when the view is
 * created and again on each EVENT_GENDER_CHOOSE_POINT event, which is why the fragment stays
 * registered on EventBus from onCreateView until onDestroy.
 */
package com.fenrora.hongniang.module.common;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import com.fenrora.hongniang.R;
import com.fenrora.hongniang.mvp.presenter.UserPresenter;
import com.fenrora.hongniang.mvp.view.UserView;
import com.fenrora.hongniang.util.CustomEvent;
import com.fenrora.hongniang.util.DeviceUtil;
import com.fenrora.hongniang.util.ImageUtil;
import com.fenrora.hongniang.util.Preference;
import com.fenrora.hongniang.util.ToastUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FragmentInfo1 extends Fragment implements View.OnClickListener,UserView{
    /**
     * Set in onAttach, this context is used for image loading, toasts and preference reads.
     */
    private Context activity;
    private ImageView item_gender1, item_gender2,item_gender1_tag, item_gender2_tag;

    @Override
    public void success(int type, Object obj) {
        // gender saved
        if(type == CHOOSE_GENDER){
            if(userPresenter!=null){
                // mGender here holds the value chooseGender stored before the request and is sent
                // to tracking as a string, for example "2".
                userPresenter.traceAll(DeviceUtil.getTrackMap2(activity,"2011140000000","选择性别","确定",null, String.format("%s",mGender),Preference.getString(activity,"key_login_type_dot")));
            }
            // The event carries the gender that the server accepted, so listeners only hear about
            // a choice after it has been saved.
            EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_GENDER_CHOOSE,mGender,true));
        }
    }

    @Override
    public void failed(String msg) {
        ToastUtil.show(activity,msg);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.activity = context;
    }

    public static FragmentInfo1 newInstance(Bundle bundle) {
        FragmentInfo1 fragment = new FragmentInfo1();
        fragment.setArguments(bundle);
        return fragment;
    }


    UserPresenter userPresenter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The presenter is created with the view and detached in onDestroy.
        userPresenter = new UserPresenter();
        userPresenter.attachView(this);

        // Registration is needed for onEvent to receive EVENT_GENDER_CHOOSE_POINT and is paired
        // with unregister in onDestroy.
        EventBus.getDefault().register(this);

        View view = inflater.inflate(R.layout.fragment_info1, container, false);

        item_gender1 = view.findViewById(R.id.item_gender1);
        item_gender2 = view.findViewById(R.id.item_gender2);
        item_gender1_tag = view.findViewById(R.id.item_gender1_tag);
        item_gender2_tag = view.findViewById(R.id.item_gender2_tag);

        // Both tags start with the same image variants that chooseGender gives to the side that
        // was not chosen.
        ImageUtil.showImg(activity,R.drawable.ic_gender_nan_us,item_gender1_tag,false);
        ImageUtil.showImg(activity,R.drawable.ic_gender_nan,item_gender1,false);
        ImageUtil.showImg(activity,R.drawable.ic_gender_nv_us,item_gender2_tag,false);
        ImageUtil.showImg(activity,R.drawable.ic_gender_nv,item_gender2,false);

        item_gender1.setOnClickListener(this);
        item_gender1_tag.setOnClickListener(this);
        item_gender2.setOnClickListener(this);
        item_gender2_tag.setOnClickListener(this);

        if(userPresenter!=null){
            userPresenter.traceAll(DeviceUtil.getTrackMap2(activity,"2011130000000","选择性别","页面加载",null,null,Preference.getString(activity,"key_login_type_dot")));
        }
        return view;
    }



    @Override
    public void onClick(View v) {
        // Each gender has two tappable views, the image and its tag, which map to the same value.
        // Any other id is ignored.
        switch (v.getId()) {
            case R.id.item_gender1:
            case R.id.item_gender1_tag:
                chooseGender(1);
                break;
            case R.id.item_gender2:
            case R.id.item_gender2_tag:
                chooseGender(2);
                break;
        }
    }

    /**
     * Each EVENT_GENDER_CHOOSE_POINT logs the same page-load event that onCreateView logs, with
     * the same arguments.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(CustomEvent customEvent) {
        // page shown again
        if(customEvent.getType() == CustomEvent.EVENT_GENDER_CHOOSE_POINT){

            if(userPresenter!=null){
                userPresenter.traceAll(DeviceUtil.getTrackMap2(activity,"2011130000000","选择性别","页面加载",null,null,Preference.getString(activity,"key_login_type_dot")));
            }
        }
    }

    @Override
    public void onDestroy() {
        userPresenter.detachView();
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * A tap counts only if more than 1000 ms have passed since the previous tap. With taps at 0,
     * 500 and 1200 ms, only the first is accepted, because the second moves pressTime to 500 and
     * the third is then only 700 ms later.
     */
    private void chooseGender(int gender) {
        long pTime = System.currentTimeMillis();
        long result = pTime - pressTime;
        // ignore clicks within one second of the previous one
        if(result > 1000) {
            switch (gender) {
                case 1:
                    // The tag images change before the server answers, and failed only shows a
                    // toast, so the marked choice stays even if saving fails.
                    ImageUtil.showImg(activity,R.drawable.ic_gender_nan_s,item_gender1_tag,false);
                    ImageUtil.showImg(activity,R.drawable.ic_gender_nv_us,item_gender2_tag,false);
                    break;
                case 2:
                    ImageUtil.showImg(activity,R.drawable.ic_gender_nan_us,item_gender1_tag,false);
                    ImageUtil.showImg(activity,R.drawable.ic_gender_nv_s,item_gender2_tag,false);
                    break;
            }

            // mGender is set before the request because success reads it to build the tracking
            // event and the EventBus post.
            mGender = gender;

            pressTime = pTime;
            //保存请求
            userPresenter.chooseGender(gender);
        }else {
            // A rejected tap still moves pressTime forward, so a burst of taps each under a second
            // apart stays blocked until there is a gap longer than one second.
            pressTime = pTime;
        }
    }

    /**
     * pressTime starts at 0, so the first tap is always far more than 1000 ms after it and is
     * accepted.
     */
    private long pressTime;
    private int mGender;

}
