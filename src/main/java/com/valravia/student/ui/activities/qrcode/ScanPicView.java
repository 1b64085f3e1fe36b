/*
 * Shows one picture from a URL through the Universal Image Loader. Tapping it opens
 * PictureActivity on the whole static picture list of ScanQuestionFragment, starting at this
 * view's position in that list. The constructor loads the URL right away using the image view,
 * options and loader that onCreate assigns, so onCreate must already have run by then.
 */
package com.valravia.student.ui.activities.qrcode;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import com.valravia.student.ui.activities.BaseView;
import com.valravia.student.ui.activities.picture.PictureActivity;
import com.valravia.zhikaotong.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

public class ScanPicView extends BaseView {
    private ImageView img;
    private DisplayImageOptions options;
    private ImageLoaderConfiguration config;
    private ImageLoader imageLoader;
    /**
     * Position of this picture in ScanQuestionFragment.picUrls, sent as "photo_index" so the
     * viewer opens on the same picture.
     */
    private int num;


    public ScanPicView(Context context, String url,int num) {
        super(context);
        this.num = num;
        setImg(url);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        setContentView(R.layout.view_scan_pic);
        img = (ImageView) findViewById(R.id.view_scan_pic_img);
        // The image is cached in memory and on disk, and its EXIF orientation is applied.
        options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
                .build();
        config = new ImageLoaderConfiguration.Builder(getContext()).build();
        // ImageLoader is a process-wide singleton, and each view's onCreate calls init on it with
        // a default configuration.
        imageLoader = ImageLoader.getInstance();
        imageLoader.init(config);
        img.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                Intent intent = new Intent(getContext(), PictureActivity.class);
                // The list is static and shared, so the viewer receives every picture the fragment
                // has collected, in the order they were added.
                intent.putStringArrayListExtra("photo_urls", ScanQuestionFragment.picUrls);
                intent.putExtra("photo_index", num);
                getContext().startActivity(intent);
            }
        });

    }

    /**
     * Needs img, options and imageLoader, which only onCreate sets; if it runs before them, the
     * call fails on null.
     */
    private void setImg(String url) {
        imageLoader.displayImage(url, img, options);
    }


}
