/*
 * Lists the red packets the user has sent, paged through UserPresenter with load-more, and opens a
 * popup with a packet's claim details when it is tapped. Two kinds of response come back through
 * success: send-record pages, which are added to mRecordList and the adapter, and one packet's
 * claims, which go to showSinglePacketDetail. Before it requests the claims, onItemClick stores
 * the tapped packet's diamond total and share count in fields, because the popup reads those
 * totals from the fields and not from the response.
 */
package com.fenrora.hongniang.module.activity.fragment;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.fenrora.hongniang.R;
import com.fenrora.hongniang.adapter.GetMineRedPacketAdapter;
import com.fenrora.hongniang.adapter.SendRedPacketAdapter;
import com.fenrora.hongniang.mvp.presenter.UserPresenter;
import com.fenrora.hongniang.mvp.view.UserView;
import com.fenrora.hongniang.response.shortResponse.RedPacketRecord;
import com.fenrora.hongniang.util.ToastUtil;
import com.zyyoona7.popup.EasyPopup;

import java.util.ArrayList;
import java.util.List;

public class SendRedPacketFragment extends Fragment implements UserView,
        BaseQuickAdapter.RequestLoadMoreListener, BaseQuickAdapter.OnItemClickListener {

    private UserPresenter mUserPresenter;
    private RecyclerView mRvSendRedPacket;
    private int mIndex = 1;
    private static final int DEFAULT_SIZE = 10;
    private SendRedPacketAdapter mAdapter;
    /**
     * Holds the same records as the adapter in the same order, so a clicked position finds the
     * matching record here.
     */
    private List<RedPacketRecord.PacketBean> mRecordList = new ArrayList<>();

    /**
     * Set by onItemClick and read by showSinglePacketDetail when the claim response arrives.
     */
    private int mCurDiamond;
    private int mNumber;

    public SendRedPacketFragment() {
        // Required empty public constructor
    }

    public static SendRedPacketFragment NewInstance() {
        Bundle args = new Bundle();
        SendRedPacketFragment fragment = new SendRedPacketFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
        Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_send_red_packet, container, false);
        mRvSendRedPacket = view.findViewById(R.id.rv_sendRedPacket);
        mRvSendRedPacket.setLayoutManager(new LinearLayoutManager(getContext()));
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mUserPresenter = new UserPresenter();
        mUserPresenter.attachView(this);
        // Reset so that a recreated view restarts at page 1 with no old records.
        mIndex = 1;
        mRecordList.clear();
        mAdapter = new SendRedPacketAdapter();
        mRvSendRedPacket.setAdapter(mAdapter);

        mAdapter.setOnLoadMoreListener(this, mRvSendRedPacket);
        mAdapter.setOnItemClickListener(this);
        mAdapter.disableLoadMoreIfNotFullPage();
        mAdapter.setPreLoadNumber(2);
        mUserPresenter.sendRedPacketRecord(mIndex);
    }

    @Override
    public void onLoadMoreRequested() {
        mIndex++;
        mUserPresenter.sendRedPacketRecord(mIndex);
    }

    @Override
    public void success(int type, Object obj) {
        if (type == SEND_RED_PACKET_RECORD) {
            RedPacketRecord redPacketRecord = (RedPacketRecord) obj;
            if (redPacketRecord != null && redPacketRecord.recordList != null) {
                mRecordList.addAll(redPacketRecord.recordList);
                mAdapter.addData(redPacketRecord.recordList);
                mAdapter.loadMoreComplete();
                // For example, 4 records on a page is below 10, so paging ends with the end footer
                // hidden.
                if (redPacketRecord.recordList.size() < DEFAULT_SIZE) {
                    mAdapter.loadMoreEnd(true);
                }
            } else {
                // A missing body or list also ends paging with the footer hidden.
                mAdapter.loadMoreEnd(true);
            }
        } else if (type == GET_RED_PACKET_RECORD_MINE) {
            RedPacketRecord redPacketRecord = (RedPacketRecord) obj;
            if (redPacketRecord != null && redPacketRecord.recordList != null) {
                showSinglePacketDetail(redPacketRecord.recordList);
            }
        }
    }

    @Override
    public void failed(String msg) {
        ToastUtil.show(getContext(), msg);
        // The index is rolled back only while a load-more is running, so the next load-more asks
        // for the same page again; other failed requests, such as a detail lookup, only show the
        // toast.
        if (mAdapter != null && mAdapter.isLoading()) {
            mIndex--;
            mAdapter.loadMoreFail();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (mUserPresenter != null) {
            mUserPresenter.detachView();
        }
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // The position is used directly on mRecordList because that list grows in step with the
        // adapter.
        RedPacketRecord.PacketBean packetBean = mRecordList.get(position);
        if (packetBean != null) {
            mCurDiamond = packetBean.diamond;
            mNumber = packetBean.number;
            mUserPresenter.getRedPacketInfoById(packetBean.redPacketId);
        }
    }

    private void showSinglePacketDetail(List<RedPacketRecord.PacketBean> packetBeans) {
        FragmentActivity activity = getActivity();
        // Skip the popup when the response arrives after the activity is gone or destroyed.
        if (activity == null || activity.isDestroyed()) {
            return;
        }
        // Inflated only to act as the anchor view for showAtLocation; the popup builds its own
        // content from the same layout id.
        final View view = LayoutInflater.from(activity).inflate(R.layout.layout_red_packet_dialog, null);
        // Touches outside the popup do not close it, so the close icon set up below is how the
        // user leaves; the background is dimmed to 60%.
        final EasyPopup easyPopup = EasyPopup.create(activity)
                .setContentView(R.layout.layout_red_packet_dialog)
                .setFocusAndOutsideEnable(false)
                .setBackgroundDimEnable(true)
                .setDimValue(0.6f)
                .apply();

        easyPopup.showAtLocation(view, Gravity.CENTER, 0, 0);
        // Reuses the grab-packet dialog layout in a detail mode: the top area, grab button, icon
        // and message texts are hidden, and the detail title and close icon are shown.
        easyPopup.findViewById(R.id.rl_redPacket_dialogTop).setVisibility(View.GONE);
        easyPopup.findViewById(R.id.rl_redPacket_bottomContainer).setVisibility(View.GONE);
        easyPopup.findViewById(R.id.iv_redPacket_dialogQiang).setVisibility(View.GONE);
        easyPopup.findViewById(R.id.tv_redPacket_dialogDetailTitle).setVisibility(View.VISIBLE);
        easyPopup.findViewById(R.id.iv_redPacket_icon).setVisibility(View.GONE);
        easyPopup.findViewById(R.id.tv_redPacket_dialogContent).setVisibility(View.GONE);
        easyPopup.findViewById(R.id.tv_redPacket_dialogDesc).setVisibility(View.GONE);
        ImageView ivClose = easyPopup.findViewById(R.id.iv_redPacket_dialogClose);
        ivClose.setVisibility(View.VISIBLE);
        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                easyPopup.dismiss();
            }
        });

        TextView tvTitle = easyPopup.findViewById(R.id.tv_redPacket_dialogGetNumber);
        TextView tvGetAllMeigui = easyPopup.findViewById(R.id.tv_redPacket_dialogGetAllMeigui);

        RecyclerView rvList = easyPopup.findViewById(R.id.rv_redPacket_dialogList);
        rvList.setLayoutManager(new LinearLayoutManager(activity));

        // Claimed count over total shares, so 3 claims on a 5-share packet reads 3/5; the second
        // line shows the stored diamond total.
        tvTitle.setText(String.format("已领取%d/%d", packetBeans.size(), mNumber));
        tvGetAllMeigui.setText(String.format("总爱心%d", mCurDiamond));

        GetMineRedPacketAdapter adapter = new GetMineRedPacketAdapter();
        adapter.setIsAdd(false);
        rvList.setAdapter(adapter);
        // Once every packet is claimed, mark the largest share as the best one
        if (packetBeans.size() >= mNumber) {
            // Linear scan for the largest share; the strict less-than keeps the earliest one on
            // ties, so diamonds 5, 9, 9 mark index 1.
            int maxIndex = 0;
            int maxDiamond = packetBeans.get(maxIndex).diamond;
            for (int index = 1; index < packetBeans.size(); index++) {
                if (maxDiamond < packetBeans.get(index).diamond) {
                    maxDiamond = packetBeans.get(index).diamond;
                    maxIndex = index;
                }
            }
            packetBeans.get(maxIndex).isBest = true;
        }
        // The data is set after isBest is marked so the adapter binds the flag.
        adapter.setNewData(packetBeans);
    }
}
