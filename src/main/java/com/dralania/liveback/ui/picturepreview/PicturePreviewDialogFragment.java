/*
 * Shows one image, full width over a dimmed window, from a URL passed in the fragment's arguments.
 * init makes the base dialog background transparent and reads the URL, then loads the image with
 * Picasso while a label shows progress. A successful load hides the label and a failed one changes
 * its text, and tapping the image closes the dialog.
 */
package com.dralania.liveback.ui.picturepreview;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.dralania.liveback.ui.R;
import com.dralania.liveback.ui.fragment.BaseDialogFragment;
import com.squareup.picasso.Callback;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.Picasso;

/**
 * 图片预览
 */
public class PicturePreviewDialogFragment extends BaseDialogFragment {
    /**
     * Bundle key under which the caller stores the image URL that init reads.
     */
    public static final String PICTURE_IMAGE_URL = "picture_image_url";
    private ImageView pictureImageView;
    private TextView pictureLoadingTv;
    private String imageUrl;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_picture_preview_layout;
    }

    @Override
    protected void init(Bundle savedInstanceState, Bundle bundle) {
        // A transparent content background means only the image and the window dim show behind the
        // picture.
        super.hideBackground().contentBackgroundColor(ContextCompat.getColor(getContext(), R.color.liveback_transparent));

        // With no bundle, imageUrl stays null when it reaches Picasso.
        if (bundle != null) {
            imageUrl = bundle.getString(PICTURE_IMAGE_URL);
        }
        initViews();
    }

    private void initViews() {
        pictureLoadingTv = (TextView) contentView.findViewById(R.id.liveback_dialog_big_picture_loading_label);
        pictureImageView = (ImageView) contentView.findViewById(R.id.liveback_dialog_big_picture_img);
        // NO_CACHE skips reading the memory cache and NO_STORE skips writing to it, so each
        // opening loads the image again. On error the label stays visible and shows the failure
        // text.
        Picasso.with(getContext()).load(imageUrl).memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE).into(pictureImageView, new Callback() {
            @Override
            public void onSuccess() {
                pictureLoadingTv.setVisibility(View.GONE);
            }

            @Override
            public void onError() {
                pictureLoadingTv.setText(R.string.liveback_image_loading_fail);
            }
        });
        pictureImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlike dismiss(), dismissAllowingStateLoss() does not throw if the host's state
                // has already been saved.
                dismissAllowingStateLoss();
            }
        });
    }

    @Override
    protected void setWindowParams(WindowManager.LayoutParams windowParams) {
        windowParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        // 0.85 darkens whatever is behind the dialog almost fully.
        windowParams.dimAmount = 0.85f;
        windowParams.windowAnimations = R.style.ViewBigPicAnim;
    }

}
