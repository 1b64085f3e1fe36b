/*
 * Renders an image ad as a FrameLayout built in code: a full-size image, a top-end pill holding
 * the countdown and skip text, and a bottom-end detail button. As the view half of the contract,
 * it receives the presenter's ticks through onTimeUpdate and toggles these children. updateAdMask
 * takes the slot's image URL from the presenter and loads it with Glide. Load results, countdown
 * end, image clicks and skip taps go to the OnAdImageListener. setAdImagePresenter must be called
 * before updateAdMask or any image click, because both read the presenter without a null check.
 */
package com.zenberix.player.imagead;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.zenberix.player.R;
import com.zenberix.player.utils.Utils;

public class AdMaskViewLayout extends FrameLayout implements AdImageContract.AdImageView {

    private ImageView ivContent;
    private TextView tvCounter;
    private TextView tvJumpAd;
    private TextView tvCheckDetail;
    private LinearLayout llCounter;
    /**
     * Package-visible presenter reference; set through setAdImagePresenter and read on every image
     * click and mask update.
     */
    AdImageContract.AdImagePresenter mAdImagePresenter;
    /**
     * Receiver of load, click, skip and completion events; every call site checks it for null, so
     * events are dropped while it is unset.
     */
    private OnAdImageListener imageLoadListener;

    public void setAdImagePresenter(AdImageContract.AdImagePresenter presenter) {
        this.mAdImagePresenter = presenter;
    }

    @Override
    public void onTimeUpdate(long aLong) {
        if (tvCounter != null) {
            // Zero or below, including the -1 from destroyTimer, hides the whole pill, and the
            // skip text with it.
            if (aLong <= 0) {
                llCounter.setVisibility(View.GONE);
                tvCounter.setText("00秒");
            } else {
                llCounter.setVisibility(View.VISIBLE);
                // Pads single digits to two: 7 shows as 07秒, while 12 shows as 12秒.
                if (aLong > 0 && aLong < 10) {
                    tvCounter.setText("0" + String.valueOf(aLong) + "秒");
                } else {
                    tvCounter.setText(String.valueOf(aLong) + "秒");
                }
            }
        }
    }

    @Override
    public void onTimeCountdownComplete() {
        // The countdown end is passed straight to the listener; this view does not hide the image
        // itself.
        if (imageLoadListener != null) {
            imageLoadListener.onAdImageShowComplete();
        }
    }

    @Override
    public void showJumpTextView() {
        if (tvJumpAd != null) {
            tvJumpAd.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void hideJumpTextView() {
        if (tvJumpAd != null) {
            tvJumpAd.setVisibility(View.GONE);
        }
    }

    @Override
    public void showCheckDetailButton() {
        if (tvCheckDetail != null) {
            tvCheckDetail.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void hideCheckDetailButton() {
        if (tvCheckDetail != null) {
            tvCheckDetail.setVisibility(View.GONE);
        }
    }

    /**
     * Callbacks to the host: load success or failure from updateAdMask, completion from the
     * countdown, image clicks carrying the slot's jump URL, and skip taps.
     */
    public interface OnAdImageListener {

        void onAdImageLoadSuccess();

        void onAdImageLoadFailed(String errorMsg);

        void onAdImageShowComplete();

        void onAdImageClicked(String redirectUrl);

        void onAdImageBackPressed();

        void onAdImageJumpToVideo();
    }

    public void setOnAdImageLoadListener(OnAdImageListener imageLoadListener) {
        this.imageLoadListener = imageLoadListener;
    }

    public AdMaskViewLayout(Context context) {
        super(context);
        initView();
    }

    public AdMaskViewLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public AdMaskViewLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * Builds every child in code, which is why all three constructors call it.
     */
    private void initView() {

        ivContent = new ImageView(getContext());
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        ivContent.setScaleType(ImageView.ScaleType.FIT_CENTER);
        ivContent.setLayoutParams(layoutParams);
        // Added first, so it is drawn underneath the counter pill and the detail button in the
        // FrameLayout.
        addView(ivContent);

        llCounter = new LinearLayout(getContext());
        LayoutParams lllayoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lllayoutParams.setMargins(0, Utils.dip2px(getContext(), 20), Utils.dip2px(getContext(), 15), 0);
        // The pill is pinned to the top-end corner; the skip text is added inside it, so the
        // pill's visibility governs both.
        lllayoutParams.gravity = Gravity.TOP | Gravity.END;
        llCounter.setPadding(Utils.dip2px(getContext(), 12), Utils.dip2px(getContext(), 4), Utils.dip2px(getContext(), 12), Utils.dip2px(getContext(), 4));
        llCounter.setOrientation(LinearLayout.HORIZONTAL);
        llCounter.setBackgroundResource(R.drawable.bjplayer_shape_ad_counter_bg);
        llCounter.setLayoutParams(lllayoutParams);

        tvCounter = new TextView(getContext());
        LinearLayout.LayoutParams counterLayoutParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        tvCounter.setLayoutParams(counterLayoutParams);
        tvCounter.setGravity(Gravity.CENTER);
        tvCounter.setTextSize(12);
        tvCounter.setTextColor(getContext().getResources().getColor(android.R.color.white));
        llCounter.addView(tvCounter);

        tvJumpAd = new TextView(getContext());
        LinearLayout.LayoutParams jumpAdtextViewParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        jumpAdtextViewParams.setMargins(Utils.dip2px(getContext(), 5), 0, 0, 0);
        tvJumpAd.setLines(1);
        tvJumpAd.setLayoutParams(jumpAdtextViewParams);
        tvJumpAd.setTextSize(12);
        tvJumpAd.setTextColor(getContext().getResources().getColor(android.R.color.white));
        tvJumpAd.setGravity(Gravity.CENTER);
        tvJumpAd.setText("跳过广告");
        llCounter.addView(tvJumpAd);

        // Both start hidden; the pill appears only on a positive onTimeUpdate, and the skip text
        // only through showJumpTextView.
        tvJumpAd.setVisibility(GONE);
        llCounter.setVisibility(GONE);
        addView(llCounter);

        tvCheckDetail = new TextView(getContext());
        LayoutParams tvCheckDetailParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        tvCheckDetailParams.setMargins(Utils.dip2px(getContext(), 15), Utils.dip2px(getContext(), 15), Utils.dip2px(getContext(), 15), Utils.dip2px(getContext(), 15));
        // The detail button sits at the bottom-end corner and stays hidden until the presenter
        // finds a jump URL for the slot.
        tvCheckDetailParams.gravity = Gravity.BOTTOM | Gravity.END;
        tvCheckDetail.setLayoutParams(tvCheckDetailParams);
        tvCheckDetail.setTextSize(12);
        tvCheckDetail.setPadding(Utils.dip2px(getContext(), 15), Utils.dip2px(getContext(), 10), Utils.dip2px(getContext(), 15), Utils.dip2px(getContext(), 10));
        tvCheckDetail.setTextColor(getContext().getResources().getColor(android.R.color.white));
        tvCheckDetail.setBackgroundResource(R.drawable.bjplayer_shape_ad_detail);
        tvCheckDetail.setText("了解详情 >");
        tvCheckDetail.setVisibility(GONE);
        addView(tvCheckDetail);

        // Image taps forward the active slot's jump URL, which may be empty; slots other than 1 or
        // 2 send nothing.
        ivContent.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (imageLoadListener != null) {
                    if (mAdImagePresenter.getAdHeadOrTail() == 1) {
                        imageLoadListener.onAdImageClicked(mAdImagePresenter.getFrontJumpUrl());
                    } else if (mAdImagePresenter.getAdHeadOrTail() == 2) {
                        imageLoadListener.onAdImageClicked(mAdImagePresenter.getTailJumpUrl());
                    }
                }
            }
        });

        // Skip taps only notify the listener; this view does not stop the presenter's timer.
        tvJumpAd.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (imageLoadListener != null) {
                    imageLoadListener.onAdImageJumpToVideo();
                }
            }
        });
    }

    private void setTime(long time) {
        if (tvCounter != null) {
            if (time <= 0) {
                tvCounter.setText("");
            } else {
                tvCounter.setText(String.valueOf(time));
            }
        }
    }

    @Override
    public void updateAdMask() {
        // Ad type 1 skips image loading and reports success at once; every other type loads the
        // slot's picture.
        if (mAdImagePresenter.getAdType() == 1) {
            if (imageLoadListener != null) {
                imageLoadListener.onAdImageLoadSuccess();
            }
        } else {
            String imageUrl = "";
            if (mAdImagePresenter.getAdHeadOrTail() == 1) {
                //获取前广告
                imageUrl = mAdImagePresenter.getFrontImageUrl();
            } else if (mAdImagePresenter.getAdHeadOrTail() == 2) {
                //获取后广告
                imageUrl = mAdImagePresenter.getTailImageUrl();
            }

            // An empty URL, including the presenter's empty fallback when the slot has no entry,
            // is reported as a failure without calling Glide.
            if (TextUtils.isEmpty(imageUrl)) {
                if(imageLoadListener!=null){
                    imageLoadListener.onAdImageLoadFailed("不合法的图片地址");
                }
            } else {
                // Disk caching is off, so each call fetches the image again unless Glide's memory
                // cache still holds it.
                Glide.with(getContext())
                        .load(imageUrl)
                        .apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.NONE))
                        .listener(new RequestListener<Drawable>() {
                            @Override
                            public boolean onLoadFailed(GlideException e, Object model,
                                                       Target<Drawable> target, boolean isFirstResource) {
                                if (imageLoadListener != null) {
                                    imageLoadListener.onAdImageLoadFailed(e.getMessage());
                                }
                                // Returning false lets Glide go on with its default failure
                                // handling after the listener has been told.
                                return false;
                            }

                            @Override
                            public boolean onResourceReady(Drawable resource,
                                                           Object model,
                                                           Target<Drawable> target,
                                                           DataSource dataSource,
                                                           boolean isFirstResource) {
                                if (imageLoadListener != null) {
                                    imageLoadListener.onAdImageLoadSuccess();
                                }
                                // Returning false lets Glide still set the drawable into ivContent
                                // after the success callback.
                                return false;
                            }
                        })
                        .into(ivContent);
            }
        }
    }

    public ImageView getIvContent() {
        return ivContent;
    }

    /**
     * Replaces only the field: the new view is not added to the layout and does not get the click
     * listener set in initView.
     */
    public void setIvContent(ImageView ivContent) {
        this.ivContent = ivContent;
    }

    public TextView getTvCounter() {
        return tvCounter;
    }

    /**
     * Likewise replaces only the field that onTimeUpdate writes to; the pill keeps its original
     * TextView.
     */
    public void setTvCounter(TextView tvCounter) {
        this.tvCounter = tvCounter;
    }
}
