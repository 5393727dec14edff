/*
 * Shows a paged list of red-packet records fetched through UserPresenter, which reports back
 * through success or failed. mIndex holds the paging state: onViewCreated requests page 1, each
 * load-more callback from the adapter moves it forward, and a failure moves it back so the next
 * attempt asks for the same page. Each page's records are added both to mRecordList and to the
 * adapter, and a page shorter than DEFAULT_SIZE ends paging.
 */
package com.fenrora.hongniang.module.activity.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.fenrora.hongniang.R;
import com.fenrora.hongniang.adapter.GetMineRedPacketAdapter;
import com.fenrora.hongniang.mvp.presenter.UserPresenter;
import com.fenrora.hongniang.mvp.view.UserView;
import com.fenrora.hongniang.response.shortResponse.RedPacketRecord;
import com.fenrora.hongniang.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class GetRedPacketFragment extends Fragment implements UserView,
        BaseQuickAdapter.RequestLoadMoreListener {

    /**
     * Expected page length; a page with fewer records is treated as the last one.
     */
    private static final int DEFAULT_SIZE = 10;

    private int mIndex = 1;

    private UserPresenter mUserPresenter;

    private RecyclerView mRvGetRedPacket;

    private GetMineRedPacketAdapter mAdapter;

    private List<RedPacketRecord.PacketBean> mRecordList = new ArrayList<>();

    public GetRedPacketFragment() {
        // Required empty public constructor
    }

    public static GetRedPacketFragment NewInstance() {
        return new GetRedPacketFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
        Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_get_red_packet, container, false);
        mRvGetRedPacket = view.findViewById(R.id.rv_getRedPacket);
        mRvGetRedPacket.setLayoutManager(new LinearLayoutManager(getContext()));
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mUserPresenter = new UserPresenter();
        mUserPresenter.attachView(this);
        mAdapter = new GetMineRedPacketAdapter();
        mRvGetRedPacket.setAdapter(mAdapter);

        // Load-more is set up before the first request so that a short first page does not trigger
        // it, and the next page is requested once the list scrolls within two items of its end.
        mAdapter.setOnLoadMoreListener(this, mRvGetRedPacket);
        mAdapter.disableLoadMoreIfNotFullPage();
        mAdapter.setPreLoadNumber(2);
        // Reset so that a recreated view starts again at page 1 with an empty list.
        mIndex = 1;
        mRecordList.clear();
        mUserPresenter.getRedPacketRecord(mIndex);
    }

    @Override
    public void success(int type, Object obj) {
        if (type == GET_RED_PACKET_RECORD) {
            RedPacketRecord redPacketRecord = (RedPacketRecord) obj;

            if (redPacketRecord != null && redPacketRecord.recordList != null) {
                mRecordList.addAll(redPacketRecord.recordList);
                mAdapter.addData(redPacketRecord.recordList);
                mAdapter.loadMoreComplete();

                // For example, a page of 7 records is below 10, so paging stops with the end
                // footer hidden, while a full page of 10 leaves load-more on.
                if (redPacketRecord.recordList.size() < DEFAULT_SIZE) {
                    mAdapter.loadMoreEnd(true);
                }
            } else {
                // A null body or list also ends paging, here with the default end footer.
                mAdapter.loadMoreEnd();
            }
        }
    }

    @Override
    public void failed(String msg) {
        ToastUtil.show(getContext(), msg);
        // Roll back the page that onLoadMoreRequested moved forward so a retry asks for it again;
        // the index never drops below 1.
        if (mIndex > 1) {
            mIndex--;
        }
        mAdapter.loadMoreFail();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (mUserPresenter != null) {
            mUserPresenter.detachView();
        }
    }

    @Override
    public void onLoadMoreRequested() {
        mIndex++;
        mUserPresenter.getRedPacketRecord(mIndex);
    }
}
