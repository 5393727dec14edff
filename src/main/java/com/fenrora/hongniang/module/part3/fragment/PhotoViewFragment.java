/*
 * Displays one zoomable image taken from the "path" argument and closes the host activity when the
 * image is tapped. newInstance stores the bundle, and setArguments reads the path from it.
 * onCreateView loads the image, either from a full http URL or by building a URL from a file name.
 */
package com.fenrora.hongniang.module.part3.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.fenrora.hongniang.R;
import com.fenrora.hongniang.util.ImageUtil;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

public class PhotoViewFragment extends Fragment {

    private String path;
    private static final String TAG = "PhotoViewFragment";
    private Context activity;

    public static PhotoViewFragment newInstance(Bundle bundle) {
        PhotoViewFragment fragment = new PhotoViewFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void setArguments(Bundle bundle) {
        super.setArguments(bundle);
        // Reads the path as soon as arguments are set, so onCreateView can use it without reading
        // the bundle again.
        path = bundle.getString("path");
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.activity = context;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_photo, container, false);
        PhotoView photoview = view.findViewById(R.id.photoView);
        // Paths starting with "http" are loaded with every "/132" and "/64" segment replaced by
        // "/0". Any other value is treated as a file name and appended to a fixed base URL with
        // the "big_" prefix.
        if (path.startsWith("http")) {
            path = path.replace("/132", "/0");
            path = path.replace("/64", "/0");
            ImageUtil.showImg(activity, path, photoview);
        } else {
            ImageUtil.showImg(activity, "https://cdn.example/user/avatar/v1/big_" + path, photoview);
        }
        photoview.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {
            @Override
            public void onPhotoTap(View view, float x, float y) {
                // The context saved in onAttach is finished only when it is an Activity; any other
                // context leaves the tap without effect.
                if (activity instanceof Activity) {
                    ((Activity) activity).finish();
                }
            }

            // Taps outside the image are ignored, so only the image itself closes the screen.
            @Override
            public void onOutsidePhotoTap() {
            }
        });
        return view;
    }
}
