/*
 * Shows one image as a fragment page: newInstance stores the caller's bundle as arguments,
 * onAttach keeps the context, and onCreateView inflates the page and passes the "path" argument
 * with its ImageView to ImageUtil.showImg.
 */
package com.fenrora.hongniang.module.part2.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.fenrora.hongniang.R;
import com.fenrora.hongniang.util.ImageUtil;

/**
 * One page of a profile photo pager. The bundle's "path" is the full image URL, already built by
 * the caller.
 */
public class ImageFragment extends Fragment {

    private Context activity;

    public static ImageFragment newInstance(Bundle bundle) {
        ImageFragment fragment = new ImageFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Kept for onCreateView, which runs after attach and needs a context for the image load.
        this.activity = context;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_image, container, false);
        ImageView iv_image = view.findViewById(R.id.iv_image);
        // Needs arguments to be set, as newInstance does with a non-null bundle; otherwise
        // getArguments() is null here.
        ImageUtil.showImg(activity, getArguments().getString("path"), iv_image);
        return view;
    }
}
