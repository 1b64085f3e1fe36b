package com.valravia.student.ui.viewsupport;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.valravia.student.ui.viewsupport.convenientbanner.CBLoopViewPager;
import com.valravia.student.ui.viewsupport.convenientbanner.CBPageAdapter;
import com.valravia.student.ui.viewsupport.convenientbanner.CBViewHolderCreator;
import com.valravia.student.ui.viewsupport.convenientbanner.ConvenientBanner;
import com.valravia.zhikaotong.R;
import com.common.lib.model.BaseModel;
import com.common.lib.utils.DipPixUtil;

import java.util.ArrayList;
import java.util.List;

public class CustomerBannerView extends FrameLayout {
    /**
     * Decides which holder makes the pages: local resources or files, or network images.
     */
    public final static int TYPE_LOCAL = 0;
    public final static int TYPE_NET = 1;
    private ConvenientBanner mConvenientBanner;
    private ImageView mNoDataTipView;
    private List<? extends BaseBannerModel> mImageList;
    private int mType = TYPE_NET;
    private CBViewHolderCreator mHolderCreator = null;
    private OnClickListener mImageClick;
    private Context mContext;
    private int widthSize;
    private int heightSize;

    private int getRealWidth() {
        return DipPixUtil.getWindowDiaplay(getContext()).getWidth();
    }

    private int getRealHeight() {

        // Height follows a 2.16 width-to-height ratio, so a 1080 wide screen gives a 500 high
        // banner.
        return (int) (getRealWidth() / 2.16);
    }

    public CustomerBannerView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        this.mContext = context;
        init();
    }

    public CustomerBannerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mContext = context;
        init();
    }

    public CustomerBannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        init();
    }

    public CustomerBannerView(Context context) {
        super(context);
        this.mContext = context;
        init();
    }

    private void init() {
        // The size comes from the screen width, not the parent, and onMeasure forces it no matter
        // what the layout asks.
        widthSize = getRealWidth();
        heightSize = getRealHeight();
        LayoutInflater.from(getContext()).inflate(R.layout.layout_customer_banner, this);
        setLayoutParams(new LayoutParams(widthSize, heightSize));
        mConvenientBanner = (ConvenientBanner) findViewById(R.id.layout_customer_banner_convenientBanner);
        mNoDataTipView = (ImageView) findViewById(R.id.layout_customer_banner_no_data_tip);
        // The empty-data tip shows until setImageList gets a non-empty list.
        mNoDataTipView.setVisibility(VISIBLE);
    }

    public void setOnImageClickListern(OnClickListener listener) {
        this.mImageClick = listener;
    }


    /**
     * Must be called before setImageList, since that passes mHolderCreator to the banner and it is
     * null until set here.
     */
    public void init(int type, List<? extends BaseBannerModel> imageList, OnClickListener listener) {
        mType = type;
        mImageList = imageList;
        mImageClick = listener;
        if (mType == TYPE_LOCAL) {
            mHolderCreator = new CBViewHolderCreator<LocalImageHolderView>() {
                @Override
                public LocalImageHolderView createHolder() {
                    return new LocalImageHolderView();
                }
            };
        } else {
            mHolderCreator = new CBViewHolderCreator<NetworkImageHolderView>() {
                @Override
                public NetworkImageHolderView createHolder() {
                    return new NetworkImageHolderView();
                }
            };
        }
        setImageList(mImageList);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(MeasureSpec.makeMeasureSpec(widthSize, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(heightSize, MeasureSpec.EXACTLY));
        setMeasuredDimension(widthSize, heightSize);
    }

    public ConvenientBanner getBanner() {
        return mConvenientBanner;
    }

    public void setImageList(List<? extends BaseBannerModel> images) {

        if (images == null || images.size() == 0) {
            mNoDataTipView.setVisibility(VISIBLE);
        } else {
            mNoDataTipView.setVisibility(GONE);
        }
        // A null list is replaced by an empty one so the banner always gets a list.
        mImageList = images == null ? new ArrayList<BaseBannerModel>() : images;
        mConvenientBanner
                .setPages(mHolderCreator, mImageList)
                .setPageIndicator(new int[]{R.drawable.ic_circle_next_orange, R.drawable.ic_circle_current_orange})
                .setPageTransformer(ConvenientBanner.Transformer.DefaultTransformer);

    }

    public List<? extends BaseBannerModel> getImageList() {
        return mImageList;
    }


    public CBLoopViewPager getViewPager() {

        return mConvenientBanner.getViewPager();
    }

    public void setPageChangeListener(ViewPager.OnPageChangeListener listener) {
        mConvenientBanner.setPageChangeListener(listener);
    }

    public void setPageTouchListener(OnTouchListener onPageTouchListener) {
        mConvenientBanner.setPageTouchListener(onPageTouchListener);
    }


    public void startTurning(long autoTurningTime) {
        mConvenientBanner.startTurning(autoTurningTime);
    }

    public void stopTurning() {
        mConvenientBanner.stopTurning();
    }

    public void showBanner() {
        this.setVisibility(VISIBLE);
    }

    public void hiddenBanner() {
        this.setVisibility(GONE);
    }

    public void setIndicatorVisable(boolean isVisable) {
        mConvenientBanner.setIndicatorVisable(isVisable);
    }

    class LocalImageHolderView implements CBPageAdapter.Holder<BaseBannerModel> {
        private ImageView imageView;

        @Override
        public View createView(Context context) {
            imageView = new ImageView(context);
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            return imageView;
        }

        @Override
        public void UpdateUI(Context context, final int position, BaseBannerModel data) {
            // A resource id above zero wins over the path; the path is read from local storage on
            // the UI thread.
            if (data.getImageResource() > 0) {
                imageView.setImageResource(data.getImageResource());
                imageView.setTag(data.getImageResource());
            } else if (!TextUtils.isEmpty(data.getImageUrlOrPath())) {
                imageView.setImageBitmap(BitmapFactory.decodeFile(data.getImageUrlOrPath()));
                imageView.setTag(data.getImageUrlOrPath());
            }
            // The click listener reads the model from this tag, and the plain tag holds the id or
            // path.
            imageView.setTag(R.id.banner_view_tag_data, data);
            imageView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mImageClick != null) {
                        mImageClick.onClick(v);
                    }
                }
            });
        }
    }

    public class NetworkImageHolderView implements CBPageAdapter.Holder<BaseBannerModel> {
        private NetworkImageView imageView;

        @Override
        public View createView(Context context) {
            imageView = (NetworkImageView) LayoutInflater.from(context)
                    .inflate(R.layout.layout_banner_networkview, null);
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            return imageView;
        }

        @Override
        public void UpdateUI(Context context, int position, BaseBannerModel data) {
            // The URL and tags are set again on each bind, since a recycled holder may have shown
            // another page.
            imageView.setImageUrl(data.getImageUrlOrPath());
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            imageView.setTag(R.id.banner_view_tag_data, data);
            imageView.setTag(data.getImageUrlOrPath());
            imageView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mImageClick != null) {
                        mImageClick.onClick(v);
                    }
                }
            });
        }
    }

    public interface BaseBannerModel extends BaseModel {
        String getImageUrlOrPath();

        //本地 action
        String getLocalAction();

        String getLink();

        int getImageResource();

    }
}
