/*
 * Shows one or more images full screen in a swipeable pager and lets the user save the current one
 * to device storage. onCreate builds the URL list from a list extra plus start index, or from a
 * single URL, and finishes at once when both are missing. The adapter loads each page's image
 * through the image loader, showing download progress. Once a page has loaded, a tap closes the
 * viewer. A long press offers to save the image under the current pager item's file name. Saving
 * writes a JPEG into a fixed external-storage folder under a free file name and asks the media
 * scanner to index it.
 */
package com.valravia.student.ui.activities.picture;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;

import com.valravia.student.ui.activities.picture.gestureimageview.GestureImageView;
import com.valravia.zhikaotong.R;
import com.common.lib.utils.ToastUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class PictureActivity extends Activity {

    public static final String INTENT_IN_PHOTO_URL = "photo_url";
    public static final String INTENT_IN_PHOTO_URLS = "photo_urls";
    public static final String INTENT_IN_PHOTO_INDEX = "photo_index";
    private static final String TAG = PictureActivity.class.getSimpleName();
    private ViewPager mViewPager;
    private List<String> urls;
    private ImageLoader imageLoader;
    private DisplayImageOptions options;
    /**
     * Index of the page shown first; onCreate clamps it into 0 through urls.size() - 1.
     */
    private int currentUrls = 0;
    private float startX;
    private float startY;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_photo);
        imageLoader = ImageLoader.getInstance();
        // Memory and disk caching let pages rebuilt by the pager reload from cache; EXIF
        // parameters make the loader honor the photo's stored orientation.
        options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .build();
        String photoUrl = getIntent().getStringExtra(INTENT_IN_PHOTO_URL);
        urls = getIntent().getStringArrayListExtra(INTENT_IN_PHOTO_URLS);
        // When both extras are given the list wins; the single URL is used only when the list is
        // null or empty.
        if (TextUtils.isEmpty(photoUrl) && (urls == null || urls.size() == 0)) {
            finish();
            return;
        }
        if (urls != null && urls.size() != 0) {
            // Clamping example: index 5 with 3 URLs becomes 2, and -1 becomes 0.
            currentUrls = getIntent().getIntExtra(INTENT_IN_PHOTO_INDEX,0);
            if(currentUrls < 0){
                currentUrls = 0;
            } else if (currentUrls > urls.size() - 1){
                currentUrls = urls.size() - 1;
            }
        } else {
            // The single URL is wrapped into a one-element list so the adapter and long-press
            // handler only deal with lists.
            urls = new ArrayList<>();
            urls.add(photoUrl);
            currentUrls = 0;
        }
        mViewPager = (ViewPager) findViewById(R.id.activity_view_photo_ll_view_pager);
        mViewPager.setAdapter(new MyAdapter());
        mViewPager.setCurrentItem(currentUrls);
        View contentView = getWindow().getDecorView();
        contentView.setBackgroundColor(getResources().getColor(R.color.high_black));
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    public class MyAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return urls.size();
        }

        /**
         * The object is the page view itself, returned by instantiateItem, which is why
         * isViewFromObject compares by identity.
         */
        @Override
        public void destroyItem(View container, int position, Object object) {
            ((ViewPager) container).removeView((View) object);
        }

        @Override
        public Object instantiateItem(View container, int position) {

            // Inflated without a parent and attached by hand below; the same view is returned as
            // the page's key object.
            final View itemView = LayoutInflater.from(PictureActivity.this).inflate(R.layout.item_view_photo, null, false);
            final GestureImageView iv = (GestureImageView) itemView.findViewById(R.id.item_view_photo_iv);
            final ProgressBar pb = (ProgressBar) itemView.findViewById(R.id.item_view_photo_pb);
            ((ViewPager) container).addView(itemView);
            // The click and long-click handlers are attached only in onLoadingComplete, so a page
            // that fails or is cancelled can be neither tapped closed nor saved.
            imageLoader.displayImage(urls.get(position), iv, options, new ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String imageUri, View view) {
                    pb.setVisibility(View.VISIBLE);

                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                    // On failure the spinner is hidden and no retry is made; the page stays blank.
                    ToastUtils.showLongToast(PictureActivity.this, "加载图片失败");
                    pb.setVisibility(View.GONE);
                }

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    pb.setVisibility(View.GONE);
                    iv.setBackgroundColor(ContextCompat.getColor(PictureActivity.this, R.color.white));
                    iv.setOnLongClickListener(new View.OnLongClickListener() {
                        @Override
                        public boolean onLongClick(View v) {
                            String url = urls.get(mViewPager.getCurrentItem());
                            int position = url.lastIndexOf("/");
                            String name = url.substring(position + 1);
                            showDialog(PictureActivity.this, name, iv);
                            return true;
                        }
                    });

                    iv.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            finish();
                        }
                    });

                }

                @Override
                public void onLoadingCancelled(String imageUri, View view) {
                    pb.setVisibility(View.GONE);
                }
            }, new ImageLoadingProgressListener() {
                @Override
                public void onProgressUpdate(String imageUri, View view, int current, int total) {
                    // Progress as a percentage, e.g. 300 of 1200 bytes gives 25.
                    pb.setProgress(Math.round(100.0f * current / total));
                }
            });
            return itemView;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }

    /**
     * The dialog has only a save button; dismissing it saves nothing.
     */
    private void showDialog(Context context, final String imgName, final GestureImageView view) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setPositiveButton("保存到手机", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                saveImageToGallery(PictureActivity.this, view, imgName);
            }
        });
        builder.create().show();
    }

    private void saveImageToGallery(Context context, GestureImageView view, String imgName) {
        // Without mounted external storage nothing is written and the user is asked to insert an
        // SD card.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            String dirName = Environment.getExternalStorageDirectory() + File.separator + "dralania";
            File appDir = new File(dirName);
            if (!appDir.exists()) {
                // Creates the folder when it is missing.
                appDir.mkdir();
            }
            int count = 1;
            File file = null;
            String fName = imgName;
            // The suffix is always built from the original name, so counts replace each other
            // rather than pile up: "a.jpg" becomes "a(1).jpg", then "a(2).jpg"; a name without a
            // dot becomes "a(1)".
            int dotIndex = imgName.lastIndexOf(".");
            // find a free name by appending "(n)" before the extension
            while ((file = new File(dirName + File.separator + fName)).exists()) {
                if (dotIndex >= 0) {
                    fName = imgName.substring(0, dotIndex) + "(" + count + ")" + imgName.substring(dotIndex);
                } else {
                    fName = imgName + "(" + count + ")";
                }
                count++;
            }
            FileOutputStream fos = null;
            try {
                // If createNewFile returns false, nothing is written and the scan and the success
                // toast below are skipped.
                if (file.createNewFile()) {
                    fos = new FileOutputStream(file);
                    ((BitmapDrawable) view.getDrawable()).getBitmap().compress(Bitmap.CompressFormat.JPEG, 100, fos);
                    fos.flush();
                    fos.close();
                } else {
                    return;
                }
            } catch (FileNotFoundException e) {
                // On either exception the method returns with only a stack trace, so the user sees
                // no toast.
                e.printStackTrace();
                return;
            } catch (IOException e) {
                e.printStackTrace();
                return;
            }

            // Below API 19 the whole folder is also announced with a scan broadcast; scanFile for
            // the single file runs on every version.
            if (Build.VERSION.SDK_INT < 19) {
                context.sendBroadcast(new Intent(
                        Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + Environment.getExternalStorageDirectory() + File.separator + "dralania")));
            }
            MediaScannerConnection.scanFile(context, new String[]{file.toString()}, null, null);
            ToastUtils.showLongToast(this, "图片已保存至" + dirName);
        } else {
            ToastUtils.showLongToast(this, "请确认已插入SD卡");
        }
    }

}
