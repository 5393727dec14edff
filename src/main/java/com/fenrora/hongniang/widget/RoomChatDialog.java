/*
 * Shows room chat as a bottom-anchored dialog whose pager holds six child fragments: one chat page
 * and five tab pages. onCreateView builds the pages and registers the dialog on the default
 * EventBus. CustomEvent posts then switch pages or close the dialog, and onDestroyView
 * unregisters. onStart runs once the dialog window exists and makes that window transparent,
 * bottom-aligned and as wide as the screen.
 */
package com.fenrora.hongniang.widget;

import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.fenrora.hongniang.R;
import com.fenrora.hongniang.adapter.FragPagerAdapter;
import com.fenrora.hongniang.module.fragment.RoomChatFragment;
import com.fenrora.hongniang.module.fragment.RoomChatTab1Fragment;
import com.fenrora.hongniang.module.fragment.RoomChatTab2Fragment;
import com.fenrora.hongniang.module.fragment.RoomChatTab3Fragment;
import com.fenrora.hongniang.module.fragment.RoomChatTab4Fragment;
import com.fenrora.hongniang.module.fragment.RoomChatTab5Fragment;
import com.fenrora.hongniang.util.CustomEvent;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * @Description 房间聊天的消息
 */
public class RoomChatDialog extends DialogFragment {
    private Context activity;
    private Window window;
    /**
     * Holds the six pages; page indexes 0 to 5 follow the order in which onCreateView adds the
     * fragments and match the tab numbers used in onEvent.
     */
    StaticViewPager pager;

    public static RoomChatFragment NewInstance() {
        return new RoomChatFragment();
    }

    @Override
    public void onAttach(Context activity) {
        this.activity = activity;
        super.onAttach(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Paired with unregister in onDestroyView; the default EventBus throws if the same
        // subscriber is registered twice, so moving one side without the other breaks re-creating
        // the view.
        EventBus.getDefault().register(this);
        // Window features must be requested before content is set, so the title is removed here,
        // before the dialog receives its view.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        View contentView = inflater.inflate(R.layout.dialog_room_chat, container, false);
        ArrayList<Fragment> fragments = new ArrayList<>();
        fragments.add(RoomChatFragment.NewInstance());
        fragments.add(RoomChatTab1Fragment.NewInstance());
        fragments.add(RoomChatTab2Fragment.NewInstance());
        fragments.add(RoomChatTab3Fragment.NewInstance());
        fragments.add(RoomChatTab4Fragment.NewInstance());
        fragments.add(RoomChatTab5Fragment.NewInstance());
        FragPagerAdapter mAdapter = new FragPagerAdapter(getChildFragmentManager(), fragments);
        pager = contentView.findViewById(R.id.pager);
        pager.setAdapter(mAdapter);
        // The limit equals the page count (6), so every page stays created while switching and no
        // tab fragment is rebuilt on the way.
        pager.setOffscreenPageLimit(fragments.size());
        return contentView;
    }


    /**
     * Runs on the main thread because it changes the pager and may dismiss the dialog.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(CustomEvent event) {
        switch (event.getType()) {
            case CustomEvent.EVENT_ROOM_CHAT_TAB0:
                // Each tab event jumps straight to the page with the same index, with no scroll
                // animation; index 0 is the RoomChatFragment page, and event types not listed are
                // ignored.
                pager.setCurrentItem(0, false);
                break;
            case CustomEvent.EVENT_ROOM_CHAT_TAB1:
                pager.setCurrentItem(1, false);
                break;
            case CustomEvent.EVENT_ROOM_CHAT_TAB2:
                pager.setCurrentItem(2, false);
                break;
            case CustomEvent.EVENT_ROOM_CHAT_TAB3:
                pager.setCurrentItem(3, false);
                break;
            case CustomEvent.EVENT_ROOM_CHAT_TAB4:
                pager.setCurrentItem(4, false);
                break;
            case CustomEvent.EVENT_ROOM_CHAT_TAB5:
                pager.setCurrentItem(5, false);
                break;
            case CustomEvent.EVENT_ROOM_CHAT_CLOSE:
                dismiss();
                break;
        }
    }


    @Override
    public void onDestroyView() {
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    @Override
    public void onStart() {
        super.onStart();
        // The window can be null, in which case none of the layout changes below are applied.
        window = getDialog().getWindow();
        if (window != null) {
            window.setBackgroundDrawableResource(android.R.color.transparent);
            WindowManager.LayoutParams params = window.getAttributes();
            /**
             * 设置dialog的位置在底部
             */
            params.gravity = Gravity.BOTTOM;
            /**
             * 获取手机屏幕的宽度 让dialog的宽度和手机屏幕一样宽
             */
            DisplayMetrics dm = getResources().getDisplayMetrics();
            // Width comes from display metrics in pixels, so a 1080-pixel-wide screen gives a
            // 1080-pixel dialog; the height is left as the window had it.
            params.width = dm.widthPixels;
            window.setAttributes(params);
        }
    }

}
