package com.fenrora.hongniang.util;

import android.app.Activity;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import com.fenrora.hongniang.R;
import com.fenrora.hongniang.base.Charge;
import com.fenrora.hongniang.base.Gift;
import com.fenrora.hongniang.module.part2.activity.PlayPumpkinActivity;
import com.fenrora.hongniang.mvp.presenter.UserPresenter;
import com.fenrora.hongniang.widget.TypeCJJLDialog;
import com.fenrora.hongniang.widget.UserPreferInCJDialog;
import com.opensource.svgaplayer.SVGACallback;
import com.opensource.svgaplayer.SVGADrawable;
import com.opensource.svgaplayer.SVGAImageView;
import com.opensource.svgaplayer.SVGAParser;
import com.opensource.svgaplayer.SVGAVideoEntity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Shared parts of the heart games (pumpkins, claw machine, red packets): the heart recharge
 * dialog, the record dialog and the pumpkin shuffle animation. Results go to the screen through
 * OnSvgaAnimResultCallBack; nothing is delivered after the screen is destroyed.
 */
public class PumpkinGiftHelper implements LifecycleObserver {

    private final OnSvgaAnimResultCallBack mCallBack;
    private SVGAImageView mSvgaImageView;
    private boolean mDestroyed;

    public PumpkinGiftHelper(Lifecycle lifecycle, OnSvgaAnimResultCallBack callBack) {
        mCallBack = callBack;
        lifecycle.addObserver(this);
    }

    public interface OnSvgaAnimResultCallBack {
        /**
         * The hearts of the package chosen in the recharge dialog, added to the balance once the
         * payment is confirmed.
         */
        void getGoodCounts(int goodCounts);

        void onError();

        void onFinish();
    }

    /**
     * Opens the heart recharge dialog (created on first use and reused). A chosen package creates
     * a WeChat order (chargeType 0, answered as 10061) or an Alipay order (chargeType 1, answered
     * as 10063) with source as the order's source.
     */
    public UserPreferInCJDialog czLove(Activity activity, UserPreferInCJDialog dialog, final int source, final UserPresenter userPresenter) {
        if (dialog == null) {
            dialog = new UserPreferInCJDialog(activity, R.style.UserPreferDialogStyle);
        }
        dialog.setDataAndEvent("charge", new UserPreferInCJDialog.OnClickEvent() {
            @Override
            public void onConfirm(Object data) {
                if (data instanceof Charge) {
                    Charge charge = (Charge) data;
                    mCallBack.getGoodCounts(charge.getDiamond());
                    Map<String, Object> map = new HashMap<>();
                    map.put("goodsId", charge.getId());
                    map.put("goodsType", "diamond");
                    map.put("source", source);
                    switch (charge.getChargeType()) {
                        case 0:
                            userPresenter.createOrder(map);
                            break;
                        case 1:
                            userPresenter.createAliOrder(map);
                            break;
                        default:
                            break;
                    }
                }
            }
        });
        return dialog;
    }

    /**
     * Opens the pumpkin record dialog and asks for the page index of the user's records (answered
     * as 20081); later pages are asked for through event 40045.
     */
    public TypeCJJLDialog showCJJL(Activity activity, UserPresenter userPresenter, ArrayList<Gift> allGiftList, int index) {
        TypeCJJLDialog dialog = new TypeCJJLDialog(activity, R.style.UserPreferDialogStyle);
        dialog.setDataAndEvent(allGiftList);
        userPresenter.getPersonPumpkinRecord(index);
        return dialog;
    }

    /**
     * The claw machine's record dialog; the user's records come as 20089.
     */
    public TypeCJJLDialog showYuanDanCJJL(Activity activity, UserPresenter userPresenter, ArrayList<Gift> allGiftList, int index) {
        TypeCJJLDialog dialog = new TypeCJJLDialog(activity, R.style.UserPreferDialogStyle);
        dialog.setDataAndEvent(allGiftList);
        userPresenter.myCatchDollrecord(index);
        return dialog;
    }

    /**
     * Plays the shuffle of the gold (type 1) or silver pumpkins over the pumpkin row, which is
     * hidden meanwhile. At the end the row comes back and onFinish is called; if the animation
     * cannot be loaded the row comes back and onError is called.
     */
    public void switchPumpkinAnim(Activity activity, int type, final RelativeLayout pumpkinBg, final SVGAImageView svgaImageView) {
        mSvgaImageView = svgaImageView;
        pumpkinBg.setVisibility(View.GONE);
        svgaImageView.setLoops(1);
        svgaImageView.setCallback(new SVGACallback() {
            @Override
            public void onPause() {

            }

            @Override
            public void onFinished() {
                if (mDestroyed) {
                    return;
                }
                svgaImageView.setVisibility(View.GONE);
                pumpkinBg.setVisibility(View.VISIBLE);
                mCallBack.onFinish();
            }

            @Override
            public void onRepeat() {

            }

            @Override
            public void onStep(int frame, double percentage) {

            }
        });
        new SVGAParser(activity).decodeFromAssets(type == PlayPumpkinActivity.GOLD_PUMPKIN_TYPE ? "pumpkin_gold.svga" : "pumpkin_silver.svga", new SVGAParser.ParseCompletion() {
            @Override
            public void onComplete(SVGAVideoEntity videoItem) {
                if (mDestroyed) {
                    return;
                }
                svgaImageView.setImageDrawable(new SVGADrawable(videoItem));
                svgaImageView.startAnimation();
            }

            @Override
            public void onError() {
                if (mDestroyed) {
                    return;
                }
                svgaImageView.setVisibility(View.GONE);
                pumpkinBg.setVisibility(View.VISIBLE);
                mCallBack.onError();
            }
        });
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void onDestroy() {
        mDestroyed = true;
        if (mSvgaImageView != null) {
            mSvgaImageView.stopAnimation();
        }
    }
}
