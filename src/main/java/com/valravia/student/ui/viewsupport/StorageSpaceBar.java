/*
 * Displays the total and free space of the filesystem that holds the app's save directory, and
 * sizes a bar from the free share. Construction inflates the layout, looks up the views, resolves
 * the path and runs refresh once. refresh reads the sizes again through StatFs, writes the
 * formatted text and sets the bar's right margin. The block size and block counts live in fields,
 * so a failed read keeps the last values, which are zero before any read succeeds.
 */
package com.valravia.student.ui.viewsupport;

import android.content.Context;
import android.os.Build;
import android.os.StatFs;
import android.text.format.Formatter;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.valravia.student.application.AppContext;
import com.valravia.student.common.DeviceInfo;
import com.valravia.student.utils.StorageUtil;
import com.valravia.zhikaotong.R;
import com.tencent.bugly.crashreport.CrashReport;

/**
 * 存储空间控件,用于显示当前存储空间使用状态
 * 
 */
public class StorageSpaceBar extends FrameLayout {

    private TextView mTotal;

    private TextView mSurplus;

    private ViewGroup.MarginLayoutParams mPercentLayoutParams;

    private String mStoragePath;

    /**
     * Bytes per block; the other size fields count blocks, so a byte total is a count multiplied
     * by this size.
     */
    private long mBlockSize;

    private long mTotalCount;

    private long mSurplusCount;

    public StorageSpaceBar(Context context) {
        super(context);

        init(context);
    }

    public StorageSpaceBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public StorageSpaceBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * 刷新数据
     */
    public void refresh() {
        fetchSize();
        long totalSize = mBlockSize * mTotalCount;
        long surplusSize = mBlockSize * mSurplusCount;
        mTotal.setText("总空间" + formatSize(totalSize));
        mSurplus.setText("剩余" + formatSize(surplusSize));
        // Multiplying by 1.0 makes the division floating-point, since long division gives 0 for
        // any free share below full. For example, 8 GB free of 32 GB with DeviceInfo.WT at 1080
        // gives a margin of 270.
        int margin = (int) (1.0 * surplusSize / totalSize * DeviceInfo.WT);
        if (mPercentLayoutParams.rightMargin != margin) {
            mPercentLayoutParams.rightMargin = margin;
        }
    }


    private void init(Context context) {
        // Order matters here, because refresh needs the views found by initView and the path set
        // by initPath.
        LayoutInflater.from(context).inflate(R.layout.layout_storage_space, this);
        initView();
        initPath();
        refresh();
    }

    private void initView() {
        mTotal = (TextView) findViewById(R.id.layout_storage_space_total);
        mSurplus = (TextView) findViewById(R.id.layout_storage_space_surplus);
        mPercentLayoutParams = (ViewGroup.MarginLayoutParams) findViewById(R.id
                .layout_storage_space_percent).getLayoutParams();
    }

    private void initPath() {
        mStoragePath = StorageUtil.getSaveDirector(AppContext.getInstance());
    }

    private void fetchSize() {
        try {
            StatFs statFs = new StatFs(mStoragePath);
            // The long getters exist from API 18; older versions use the int getters, whose
            // results widen into the long fields.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                mBlockSize = statFs.getBlockSizeLong();
                mTotalCount = statFs.getBlockCountLong();
                mSurplusCount = statFs.getAvailableBlocksLong();
            } else {
                mBlockSize = statFs.getBlockSize();
                mTotalCount = statFs.getBlockCount();
                mSurplusCount = statFs.getAvailableBlocks();
            }
        } catch (Exception e) {
            // The error is reported to the crash service, and the previous sizes stay in place.
            CrashReport.postCatchedException(e);
        }
    }

    private String formatSize(long size) {
        // Turns a byte count into a short, human-readable size string for this view's context.
        return Formatter.formatFileSize(getContext(), size);
    }
}
