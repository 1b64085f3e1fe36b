/*
 * Lets the user take a photo or pick a JPEG from a gallery, shows it in a CropImageView, and
 * returns the cropped result to the caller as a JPEG file path. A caller starts it through crop(),
 * which passes the image source and crop shape as int extras. onCreate decodes these and
 * immediately launches the camera or picker through doPickPhoto. onActivityResult loads the image,
 * applies the crop shape, or finishes with result 0 on cancel, error or a failed decode. The
 * submit button runs CropTask off the main thread, which writes the crop to a cache file and
 * returns its path under TAG_CROP_IMAGE_RESULT_PATH with RESULT_OK.
 */
package com.common.lib.widgets.cropper;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.common.lib.widgets.R;
import com.common.lib.widgets.utils.ImageUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;

/**
 * 切图　只有拍照的情况下才使用FileProvider代替Uri.fromFile()
 */

public class CropImageActivity extends Activity implements View.OnClickListener {
    private static final String TAG = "CropImageActivity";
    /**
     * Output location handed to the camera; it is saved in the instance state so the photo can
     * still be read if the activity is recreated while the camera runs.
     */
    private Uri picUri;
    private Bitmap mBitmap;
    private CropImageView mImageView;
    private boolean isBig;
    private String picResultPath;// 图片的最终剪裁结果
    /**
     * Request code used by the three-argument crop(); callers match it in their own
     * onActivityResult.
     */
    public static final int REQUEST_CODE_CROP_IMAGE = 9999;
    /**
     * Result extra key; its value is the path of the cropped JPEG in the app cache directory.
     */
    public static final String TAG_CROP_IMAGE_RESULT_PATH = "tag_crop_image_result_path";
    /**
     * Both types are rebuilt from the launch intent, on a fresh start and after restore alike, so
     * they are not put into the saved state.
     */
    private ChooseImageType mChooseType;
    private CropImageType mCropType;

    /** 首次选择相片的编号 */
    private static final int CODE_PICK_PIC = 10003; // 选择拍照
    private static final int CODE_TAKE_PIC = 10004; // 选择从相册选择相片

    /** 默认切割的图片长宽比 */
    private static final int DEFAULT_ASPECT_RATIO_VALUES = 10;

    /**
     * Prevents a second CropTask from starting while one runs; it is cleared in onPostExecute.
     */
    private boolean isCropping = false;

    public static void crop(Activity activity, ChooseImageType type, CropImageType cropType) {
        crop(activity, type, cropType, REQUEST_CODE_CROP_IMAGE);
    }

    /**
     * The enums travel as ints through value(), and onCreate maps them back with their
     * valueOf(int).
     */
    public static void crop(Activity activity, ChooseImageType type, CropImageType cropType, int code) {
        Intent intent = new Intent(activity, CropImageActivity.class);
        intent.putExtra("chooseType", type.value());
        intent.putExtra("cropType", cropType.value());
        activity.startActivityForResult(intent, code);
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.common_activity_crop_image);
        isBig = true;
        // A new instance always has a null path here, so a fresh timestamped cache name is built;
        // after recreation the saved path replaces it in onRestoreInstanceState.
        if (picResultPath == null) {
            picResultPath = getCacheDir() + File.separator + "imagecache_" + System.currentTimeMillis() + ".jpg";
        }
        // Must run before setBitmap or any click handling, since both use mImageView.
        initViews();

        // On restore the picker is not launched again. The framework also calls
        // onRestoreInstanceState after onStart, so it runs twice with the same bundle.
        if (savedInstanceState != null) {
            this.onRestoreInstanceState(savedInstanceState);
        } else {
            // Missing extras default to 0, which gives camera as the source and a free crop.
            mChooseType = ChooseImageType.valueOf(getIntent().getIntExtra("chooseType", 0));
            mCropType = CropImageType.valueOf(getIntent().getIntExtra("cropType", 0));
            doPickPhoto(mChooseType);
        }
    }

    /**
     * Launches either the system content picker for JPEGs or the camera; the result arrives in
     * onActivityResult under CODE_TAKE_PIC or CODE_PICK_PIC respectively.
     */
    private void doPickPhoto(ChooseImageType type) {
        if (type == ChooseImageType.TYPE_CHOOSE_FROM_ALBUM) {
            // 从相册里面获取
            Intent intent = new Intent();
            intent.setType("image/jpeg");
            intent.setAction(Intent.ACTION_GET_CONTENT);
            intent.putExtra("return-data", false);
            startActivityForResult(intent, CODE_TAKE_PIC);
        } else {
            try {
                // Each camera attempt writes to a new timestamped file in the app-specific
                // external files directory.
                String picPath =
                    getExternalFilesDir(null).getAbsolutePath() + File.separator + "imagecache_" +
                        System.currentTimeMillis() + ".jpg";
                File uploadFile = new File(picPath);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) { // 适配Android 7.0
                    picUri = FileProvider
                        .getUriForFile(CropImageActivity.this,
                            "com.valravia.zhikaotong.fileprovider",
                            uploadFile);
                } else {
                    picUri = Uri.fromFile(uploadFile);
                }
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, picUri);
                startActivityForResult(intent, CODE_PICK_PIC);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Clears the view before recycling, so the view no longer refers to the bitmap when its pixel
     * memory is released.
     */
    public void finish() {
        if (mBitmap != null && !mBitmap.isRecycled()) {
            mImageView.setImageBitmap(null);
            mBitmap.recycle();
            mBitmap = null;
        }
        super.finish();
    }

    private void initViews() {
        mImageView = (CropImageView) findViewById(R.id.crop_image);
        // Starts at 10:10, which is 1:1, until setBitmap applies the chosen crop type.
        mImageView.setAspectRatio(DEFAULT_ASPECT_RATIO_VALUES, DEFAULT_ASPECT_RATIO_VALUES);
        findViewById(R.id.btn_rotate).setOnClickListener(this);
        findViewById(R.id.btn_submit).setOnClickListener(this);
        findViewById(R.id.btn_cancel).setOnClickListener(this);
    }

    protected void onSaveInstanceState(Bundle outState) {
        Log.d(TAG, "onSaveInstanceState");
        outState.putParcelable("picUri", picUri);
        outState.putBoolean("isBig", isBig);
        outState.putString("picResultPath", picResultPath);
        super.onSaveInstanceState(outState);
    }

    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        Log.d(TAG, "onRestoreInstanceState");
        picUri = savedInstanceState.getParcelable("picUri");
        isBig = savedInstanceState.getBoolean("isBig");
        picResultPath = savedInstanceState.getString("picResultPath");
        mChooseType = ChooseImageType.valueOf(getIntent().getIntExtra("chooseType", 0));
        mCropType = CropImageType.valueOf(getIntent().getIntExtra("cropType", 0));
    }

    /**
     * RECT locks the frame to 16:9, SQUARE locks it to 1:1, and FREE unlocks it, keeping whatever
     * ratio was last set.
     */
    private void setBitmap(Bitmap bitmap) {
        mImageView.setImageBitmap(bitmap);
        if (mCropType == CropImageType.TYPE_CROP_IMAGE_RECT) {
            mImageView.setAspectRatio(16, 9);
            mImageView.setFixedAspectRatio(true);
        } else if (mCropType == CropImageType.TYPE_CROP_IMAGE_FREE) {
            mImageView.setFixedAspectRatio(false);
        } else if (mCropType == CropImageType.TYPE_CROP_IMAGE_SQUARE) {
            mImageView.setAspectRatio(1, 1);
            mImageView.setFixedAspectRatio(true);
        }
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 0 equals RESULT_CANCELED, so backing out of the camera or picker also ends this activity
        // with a cancel result.
        if (resultCode == 0) {//点击取消，返回上一步
            setResult(0);
            finish();
            return;
        } else if (resultCode != RESULT_OK) {
            Toast.makeText(getApplicationContext(), "加载图片失败", Toast.LENGTH_SHORT).show();
            setResult(0);
            finish();
            return;
        }
        if (requestCode == CODE_PICK_PIC || requestCode == CODE_TAKE_PIC) {

            try {
                // With EXTRA_OUTPUT set, a camera result can carry no Uri; in that case the photo
                // is read from picUri.
                if (data == null || data.getData() == null) { // 拍照：从保存的picUri读取
                    picUri.getPath();
                    mBitmap =
                        ImageUtils.getThumbnail(this,
                            picUri,
                            getApplicationContext().getResources().getDisplayMetrics().widthPixels,
                            0);
                } else { // 从返回的Uri中获取Bitmap
                    Uri mUri = data.getData();
                    // A gallery Uri is first resolved to a file path. An empty path falls back to
                    // reading through the Uri, passing both screen dimensions instead of width and
                    // 0.
                    String mPath = ImageUtils.getRealPathFromURI(this, mUri);
                    if (!TextUtils.isEmpty(mPath)) {
                        mBitmap = ImageUtils.getThumbnail(mPath,
                            getApplicationContext().getResources().getDisplayMetrics().widthPixels,
                            0);
                    } else {
                        // 取不到文件路径时直接按Uri读取
                        mBitmap = ImageUtils.getThumbnail(this, mUri, getResources().getDisplayMetrics().widthPixels, getResources().getDisplayMetrics().heightPixels);
                    }
                }
                // A null decode is handled like a failed result: a toast, result 0, then finish.
                if (mBitmap == null) {
                    Toast.makeText(getApplicationContext(), "加载图片失败", Toast.LENGTH_SHORT).show();
                    setResult(0);
                    finish();
                    return;
                } else {
                    setBitmap(mBitmap);
                }

            } catch (OutOfMemoryError e) {
                e.printStackTrace();
                Toast.makeText(getApplicationContext(), "手机内存不足，无法加载图片", Toast.LENGTH_SHORT).show();
                setResult(0);
                finish();
            }
        }

    }

    @Override
    public void onClick(View v) {
        // Repeated taps are ignored while a CropTask is running.
        if (v.getId() == R.id.btn_submit) {
            if (isCropping)
                return;
            isCropping = true;
            new CropTask().execute();
        } else if (v.getId() == R.id.btn_rotate) {
            // Each tap turns the image by a further 90 degrees.
            mImageView.rotateImage(90);
        } else if (v.getId() == R.id.btn_cancel) {
            // Cancel does not close the activity; it launches the same camera or picker again, and
            // cancelling that one then finishes with result 0.
            doPickPhoto(mChooseType);
        }
    }

    /**
     * Compresses the cropped region to JPEG at quality 60 on a worker thread and writes it to
     * picResultPath. It returns null only when cropping or compressing throws.
     */
    private class CropTask extends AsyncTask<Object, Integer, String> {

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected String doInBackground(Object... params) {
            byte[] data = null;
            try {
                Bitmap img = mImageView.getCroppedImage();
                ByteArrayOutputStream bos = new ByteArrayOutputStream();
                img.compress(Bitmap.CompressFormat.JPEG, 60, bos);
                // Only the JPEG bytes are needed after compression, so the cropped bitmap is
                // recycled at once.
                if (img != null && !img.isRecycled()) {
                    img.recycle();
                }
                data = bos.toByteArray();
            } catch (OutOfMemoryError e) {
                Log.e(TAG, "crop image error, out of memory ", e);
                return null;
            } catch (Exception e) {
                Log.e(TAG, "crop image error ", e);
                return null;
            }
            if (data != null) {
                try {
                    // The bytes are copied to the file in 1024-byte chunks. A write error is only
                    // printed, and the path is still returned.
                    FileOutputStream fos = new FileOutputStream(picResultPath);
                    ByteArrayInputStream is = new ByteArrayInputStream(data);
                    byte[] buffer = new byte[1024];
                    int bs = 0;
                    while ((bs = is.read(buffer)) > 0) {
                        fos.write(buffer, 0, bs);
                        fos.flush();
                    }
                    fos.flush();
                    is.close();
                    fos.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return picResultPath;
        }

        @Override
        protected void onPostExecute(String result) {
            // On a null result the flag is reset so the user can tap submit again, and the
            // activity stays open.
            isCropping = false;
            if (result != null) {
                Intent intent = new Intent();
                intent.putExtra(TAG_CROP_IMAGE_RESULT_PATH, result);
                setResult(Activity.RESULT_OK, intent);
                finish();
            }

        }
    }

    public enum ChooseImageType {
        TYPE_CHOOSE_FROM_CAMERA(0), TYPE_CHOOSE_FROM_ALBUM(1);
        private int tag = 0;

        ChooseImageType(int tag) {
            this.tag = tag;
        }

        public int value() {
            return tag;
        }

        /**
         * Returns CAMERA only for 0; every other value, 7 for example, gives ALBUM.
         */
        public static ChooseImageType valueOf(int value) {
            switch (value) {
                case 0:
                    return TYPE_CHOOSE_FROM_CAMERA;
                default:
                    return TYPE_CHOOSE_FROM_ALBUM;
            }
        }
    }


    public enum CropImageType {
        TYPE_CROP_IMAGE_FREE(0), TYPE_CROP_IMAGE_RECT(1), TYPE_CROP_IMAGE_SQUARE(2);
        private int tag = 0;

        CropImageType(int tag) {
            this.tag = tag;
        }

        public int value() {
            return tag;
        }

        /**
         * Unknown values such as 5 fall back to FREE, the same as 0.
         */
        public static CropImageType valueOf(int value) {
            switch (value) {
                case 0:
                    return TYPE_CROP_IMAGE_FREE;
                case 1:
                    return TYPE_CROP_IMAGE_RECT;
                case 2:
                    return TYPE_CROP_IMAGE_SQUARE;
                default:
                    return TYPE_CROP_IMAGE_FREE;
            }
        }
    }

}
