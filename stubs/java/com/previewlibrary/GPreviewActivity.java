// Stand-in for ZoomPreviewPicture (com.previewlibrary, not served): shows the chosen image full
// screen (under a translucent status bar) through the registered loader; swipe to the others, tap
// to close.
package com.previewlibrary;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.android.launcher3.R;
import com.previewlibrary.enitity.IThumbViewInfo;
import com.previewlibrary.loader.MySimpleTarget;
import com.previewlibrary.view.ImageUtils;

import java.util.List;

public class GPreviewActivity extends FragmentActivity {
    static final String KEY_IMAGES = "imagePaths";
    static final String KEY_POSITION = "position";
    static final String KEY_INDICATOR = "type";

    private LinearLayout indicator;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        setContentView(R.layout.gpreview_activity);
        findViewById(R.id.gpreview_root).setPadding(0, ImageUtils.getStatusBarHeight(this), 0, 0);
        List<IThumbViewInfo> images = getIntent().getParcelableArrayListExtra(KEY_IMAGES);
        indicator = findViewById(R.id.gpreview_indicator);
        if (getIntent().getSerializableExtra(KEY_INDICATOR) == GPreviewBuilder.IndicatorType.Dot) {
            int size = getResources().getDimensionPixelSize(R.dimen.gpreview_dot_size);
            for (int i = 0; i < images.size(); i++) {
                View dot = new View(this);
                dot.setBackgroundResource(R.drawable.gpreview_indicator_dot);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
                params.setMargins(size / 2, 0, size / 2, 0);
                indicator.addView(dot, params);
            }
        }
        ViewPager pager = findViewById(R.id.gpreview_pager);
        pager.setAdapter(new FragmentStatePagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return ImageFragment.create(images.get(position));
            }

            @Override
            public int getCount() {
                return images.size();
            }
        });
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                selectDot(position);
            }
        });
        int position = getIntent().getIntExtra(KEY_POSITION, 0);
        pager.setCurrentItem(position);
        selectDot(position);
    }

    private void selectDot(int position) {
        for (int i = 0; i < indicator.getChildCount(); i++) {
            indicator.getChildAt(i).setSelected(i == position);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ZoomMediaLoader.getInstance().getLoader().clearMemory(this);
    }

    /**
     * One image: a spinner until the loader reports it shown, a message when it failed.
     */
    public static class ImageFragment extends Fragment {
        static ImageFragment create(IThumbViewInfo info) {
            ImageFragment fragment = new ImageFragment();
            Bundle args = new Bundle();
            args.putParcelable(KEY_IMAGES, info);
            fragment.setArguments(args);
            return fragment;
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            View root = inflater.inflate(R.layout.gpreview_fragment_image, container, false);
            View loading = root.findViewById(R.id.gpreview_loading);
            View failed = root.findViewById(R.id.gpreview_failed);
            ImageView image = root.findViewById(R.id.gpreview_image);
            image.setOnClickListener(v -> getActivity().finish());
            IThumbViewInfo info = getArguments().getParcelable(KEY_IMAGES);
            // Only getUrl is read here, so the preview never zooms from the thumbnail's getBounds
            // and never plays getVideoUrl, unlike ZoomPreviewPicture, which animates from the
            // thumbnail's bounds.
            String url = info.getUrl();
            MySimpleTarget listener = new MySimpleTarget() {
                @Override
                public void onResourceReady() {
                    loading.setVisibility(View.GONE);
                }

                @Override
                public void onLoadFailed() {
                    loading.setVisibility(View.GONE);
                    failed.setVisibility(View.VISIBLE);
                }
            };
            if (url.toLowerCase().endsWith(".gif")) {
                ZoomMediaLoader.getInstance().getLoader().displayGifImage(this, url, image, listener);
            } else {
                ZoomMediaLoader.getInstance().getLoader().displayImage(this, url, image, listener);
            }
            return root;
        }

        @Override
        public void onStop() {
            super.onStop();
            ZoomMediaLoader.getInstance().getLoader().onStop(this);
        }
    }
}
