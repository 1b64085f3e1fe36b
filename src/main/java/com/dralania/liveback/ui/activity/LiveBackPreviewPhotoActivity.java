/*
 * A full-screen photo viewer that pages through one or more image URLs and closes when an image is
 * tapped. onCreate reads the URLs from the intent, either as a string array or from the url field
 * of each model in a serialized list, and falls back to a single URL. It then picks a start page
 * within range and hands the list to a ViewPager. The inner adapter builds one page per URL and
 * loads each image with Picasso.
 */
package com.dralania.liveback.ui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;

import com.dralania.liveback.ui.R;
import com.dralania.liveback.ui.model.PhotoModel;
import com.dralania.liveback.ui.view.gestureimageview.GestureImageView;
import com.squareup.picasso.Picasso;

import java.lang.ref.WeakReference;
import java.util.List;

public class LiveBackPreviewPhotoActivity extends FragmentActivity {

    private static final String TAG = "ViewPhotoActivity";

    public static final String INTENT_IN_PHOTO_URL = "photo_url";

    public static final String INTENT_IN_PHOTO_URLS = "photo_urls";

    public static final String INTENT_IN_PHOTO_INDEX = "photo_index";

    /**
     * Page sources for the pager. Once onCreate gets past its finish check, this holds at least
     * one entry, and the adapter reads its length and entries directly.
     */
    private String[] urls;

    /**
     * Index of the page shown first, kept within 0..urls.length-1.
     */
    private int currentUrls = 0;

    private ViewPager mViewPager;

    /**
     * Only filled when no string-array extra was sent. It is then used as the source of the URL
     * list.
     */
    private List<PhotoModel> array;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_liveback_view_photo);

        String url = getIntent().getStringExtra(INTENT_IN_PHOTO_URL);

        urls = getIntent().getStringArrayExtra(INTENT_IN_PHOTO_URLS);

        // With no string array, the URLs come from the url field of each PhotoModel in a
        // serialized list under the literal key shown. A missing list leaves urls null.
        if (urls == null) {
            array = (List<PhotoModel>) getIntent().getSerializableExtra("INTENT_IN_PHOTO_COMMENTS");
            if (array != null) {
                urls = new String[array.size()];
                for (int i = 0; i < array.size(); i++) {
                    urls[i] = array.get(i).url;
                }
            }
        }

        // The viewer closes without showing anything only when both the single URL and the list
        // are absent or empty. The return keeps the rest of setup from reading a null array.
        if (TextUtils.isEmpty(url)) {
            if (urls == null || urls.length == 0) {
                finish();
                return;
            }
        }
        // A non-empty list takes precedence and the single URL is ignored. Otherwise the single
        // URL becomes a one-page list that starts at page 0.
        if (urls == null || urls.length == 0) {
            urls = new String[1];
            urls[0] = url;
            currentUrls = 0;
        } else {
            // The requested start index is clamped to the list. For example, with 3 URLs an index
            // of 7 becomes 2 and -1 becomes 0.
            currentUrls = getIntent().getIntExtra(INTENT_IN_PHOTO_INDEX, 0);
            if (currentUrls < 0) {
                currentUrls = 0;
            } else if (currentUrls > urls.length - 1) {
                currentUrls = urls.length - 1;
            }
        }

        mViewPager = (ViewPager) findViewById(R.id.activity_preview_photo_viewpage);
        mViewPager.setAdapter(new MyAdapter());
        mViewPager.setCurrentItem(currentUrls);
        getWindow().getDecorView().setBackgroundColor(getResources().getColor(R.color.liveback_high_black));
    }

    /**
     * Pages are added to the pager in instantiateItem and removed in destroyItem. The inflated
     * page view doubles as the key object, which is why isViewFromObject compares by identity.
     */
    public class MyAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return urls.length;
        }

        @Override
        public void destroyItem(View container, int position, Object object) {
            ((ViewPager) container).removeView((View) object);
        }

        @Override
        public Object instantiateItem(View container, int position) {
            View itemview = LayoutInflater.from(LiveBackPreviewPhotoActivity.this).inflate(R.layout.item_liveback_preview_photo, null, false);
            GestureImageView imageView = (GestureImageView) itemview.findViewById(R.id.item_preview_photo_iv);
            final ProgressBar progressBar = (ProgressBar) itemview.findViewById(R.id.item_preview_photo_pb);
            ((ViewPager) container).addView(itemview);
            // Picasso loads the image asynchronously into the view. The click listener finishes
            // the whole activity, not just the page.
            Picasso.with(LiveBackPreviewPhotoActivity.this).load(urls[position]).into(imageView);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
            return itemview;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        private class ProgressHandler extends Handler {

            private final WeakReference<Activity> mActivity;
            private final ProgressBar mProgressImageView;

            public ProgressHandler(final Activity activity, final ProgressBar progressImageView) {
                super(Looper.getMainLooper());
                mActivity = new WeakReference<Activity>(activity);
                mProgressImageView = progressImageView;
            }

            @Override
            public void handleMessage(final Message msg) {
                super.handleMessage(msg);

                final Activity activity = mActivity.get();
                if (activity == null) {
                    return;
                }

                final int what = msg.what;
                switch (what) {
                    case 1: {
                        int position = msg.arg1 * 100 / msg.arg1;
                        mProgressImageView.setProgress(Math.round(100.0f * msg.arg1 / msg.arg1));
                        break;
                    }
                }
            }
        }
    }

}
