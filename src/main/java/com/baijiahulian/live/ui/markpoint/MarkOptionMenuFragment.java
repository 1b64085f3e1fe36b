/*
 * Shows a small, transparent, undimmed menu of three mark choices. The caller supplies its window
 * size, gravity, animation and offset through arguments. The two preset choices send a type and a
 * localized title to the presenter and stay open until the presenter calls back; that callback
 * toasts and closes the menu. The custom choice sends type 0 with an empty title and closes at
 * once.
 */
package com.baijiahulian.live.ui.markpoint;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.baijiahulian.live.ui.R;
import com.baijiahulian.live.ui.base.BaseDialogFragment;

public class MarkOptionMenuFragment extends BaseDialogFragment implements MarkOptionContract.View {

    private RelativeLayout optionImportant,optionUnUnderstand,optionCustom;
    private MarkOptionContract.Presenter presenter;

    /**
     * Window layout values read from the arguments in init and applied in setWindowParams; a key
     * absent from the bundle, or a missing bundle, leaves the value at 0.
     */
    private int windowParamsHeight;
    private int windowParamsWidth;
    private int windowParamsGravity;
    private int windowParamsAnimations;
    private int windowParamsX;
    private int windowParamsY;

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_mark_option_menu_layout;
    }

    public static MarkOptionMenuFragment newInstance() {
        return new MarkOptionMenuFragment();
    }

    @Override
    protected void init(Bundle savedInstanceState, Bundle arguments) {
        super.hideBackground().contentBackgroundColor(ContextCompat.getColor(getContext(), R.color.live_transparent));
        if(arguments != null) {
            windowParamsHeight = arguments.getInt("WINDOW_PARAMS_HEIGHT");
            windowParamsWidth = arguments.getInt("WINDOW_PARAMS_WIDTH");
            windowParamsGravity = arguments.getInt("WINDOW_PARAMS_GRAVITY");
            windowParamsAnimations = arguments.getInt("WINDOW_PARAMS_ANIMATIONS");
            windowParamsX = arguments.getInt("WINDOW_PARAMS_X");
            windowParamsY = arguments.getInt("WINDOW_PARAMS_Y");
        }
        optionImportant = (RelativeLayout) contentView.findViewById(R.id.live_mark_option_important_rv);
        optionUnUnderstand = (RelativeLayout) contentView.findViewById(R.id.live_mark_option_un_understand_rv);
        optionCustom = (RelativeLayout) contentView.findViewById(R.id.live_mark_option_custom_rv);
        initListener();
    }

    @Override
    protected void setWindowParams(WindowManager.LayoutParams lp) {
        // The base settings are applied first and each field then overrides them, so the caller's
        // values take effect.
        super.setWindowParams(lp);
        lp.height = windowParamsHeight;
        lp.width = windowParamsWidth;
        lp.gravity = windowParamsGravity;
        lp.windowAnimations = windowParamsAnimations;
        lp.x = windowParamsX;
        lp.y = windowParamsY;

    }

    @Override
    public void onStart() {
        super.onStart();
        // Without a dialog there is no window to change, so the dimming step is skipped.
        if (getDialog() == null)
            return;
        Window dialogWindow = getDialog().getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        // A dim amount of 0 leaves the screen behind the menu at full brightness.
        lp.dimAmount = 0.0f;
        dialogWindow.setAttributes(lp);
    }

    private void initListener() {
        optionImportant.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(presenter != null) {
                    // Type 1 is the important mark; its title is the localized text for that
                    // option.
                    presenter.markPoint(1,getActivity().getResources().getString(R.string.live_mark_option_important));
                }
            }
        });
        optionUnUnderstand.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(presenter != null) {
                    // Type 2 is the not-understood mark, titled with that option's localized text.
                    presenter.markPoint(2,getActivity().getResources().getString(R.string.live_mark_option_un_understand));
                }
            }
        });
        optionCustom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(presenter != null) {
                    // Type 0 with an empty title; this choice closes the menu immediately rather
                    // than waiting for a result callback.
                    presenter.markPoint(0,"");
                    dismissAllowingStateLoss();
                }
            }
        });
    }


    @Override
    public void setPresenter(MarkOptionContract.Presenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if(presenter != null) {
            presenter.destroy();
        }
    }

    @Override
    public void saveCustomDotSuss() {
        // isAdded guards getString, which needs the fragment attached to an activity; the menu is
        // dismissed either way.
        if(isAdded()) {
            Toast.makeText(getActivity(), getString(R.string.live_mark_save_dot_success), Toast.LENGTH_SHORT).show();
        }
        dismissAllowingStateLoss();
    }

    @Override
    public void saveCustomDotFail(int errNo, String msg) {
        if(isAdded()) {
            Toast.makeText(getActivity(), getString(R.string.live_mark_save_dot_failed), Toast.LENGTH_SHORT).show();
        }
        dismissAllowingStateLoss();
    }

}
