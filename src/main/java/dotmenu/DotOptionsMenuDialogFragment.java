/*
 * A dialog fragment offering three mark options; each click forwards a fixed type and label to the
 * presenter and closes the dialog. init reads the window geometry and animation from the argument
 * bundle, finds the three option rows in contentView and wires their clicks. setWindowParams
 * applies the stored values, and onStart removes the dim behind the dialog. The presenter is
 * supplied through setPresenter, and onDestroy tells it to destroy.
 */
package dotmenu;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.dralania.liveback.ui.R;
import com.dralania.liveback.ui.fragment.BaseDialogFragment;

public class DotOptionsMenuDialogFragment extends BaseDialogFragment implements DotMenuContract.View {

    //重要
    private RelativeLayout optionImportant;
    //没听懂
    private RelativeLayout optionUnUnderstand;
    //自定义
    private RelativeLayout optionCustom;


    /**
     * Copied from the argument bundle in init. With no bundle, or a missing key, getInt yields 0,
     * so setWindowParams writes 0 for that field.
     */
    private int windowParamsHeight;
    private int windowParamsWidth;
    private int windowParamsGravity;
    private int windowParamsAnimations;
    private int windowParamsX;
    private int windowParamsY;

    private DotMenuContract.Presenter presenter;

    @Override
    protected int getLayoutId() {
        return R.layout.liveback_dialog_dot_options_menu_layout;
    }

    public static DotOptionsMenuDialogFragment newInstance() {
        return new DotOptionsMenuDialogFragment();
    }

    @Override
    protected void init(Bundle savedInstanceState, Bundle bundle) {
        // Hides the base background and sets a transparent content color so only the option rows
        // show.
        super.hideBackground().contentBackgroundColor(ContextCompat.getColor(getContext(), R.color.liveback_transparent));
        if (bundle != null) {
            windowParamsHeight = bundle.getInt("WINDOW_PARAMS_HEIGHT");
            windowParamsWidth = bundle.getInt("WINDOW_PARAMS_WIDTH");
            windowParamsGravity = bundle.getInt("WINDOW_PARAMS_GRAVITY");
            windowParamsAnimations = bundle.getInt("WINDOW_PARAMS_ANIMATIONS");
            windowParamsX = bundle.getInt("WINDOW_PARAMS_X");
            windowParamsY = bundle.getInt("WINDOW_PARAMS_Y");
        }
        //重要
        optionImportant = contentView.findViewById(R.id.liveback_mark_option_important_rv);
        optionUnUnderstand = contentView.findViewById(R.id.liveback_mark_option_un_understand_rv);
        optionCustom = contentView.findViewById(R.id.liveback_mark_option_custom_rv);
        // Listeners are attached only after all three rows are looked up, because clickOption
        // dereferences each of them.
        initListener();
    }

    private void initListener() {
        clickOption();
    }

    /**
     * 设置各选项的点击事件
     */
    private void clickOption() {
        optionImportant.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a presenter the click does nothing and the dialog stays open. Types 1
                // and 2 are saved as points by the presenter together with their label.
                if (presenter != null) {
                    //重要
                    presenter.markPoint(1, "很重要");
                    // dismissAllowingStateLoss lets the click close the dialog even after the
                    // fragment state has been saved.
                    dismissAllowingStateLoss();
                }
            }
        });

        optionUnUnderstand.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (presenter != null) {
                    //没听懂
                    presenter.markPoint(2, "没听懂");
                    dismissAllowingStateLoss();
                }
            }
        });

        optionCustom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Type 0 sends an empty label, because the presenter routes it to the custom-dot
                // screen instead of saving a point.
                if (presenter != null) {
                    //自定义
                    presenter.markPoint(0, "");
                    dismissAllowingStateLoss();
                }
            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();
        // getDialog can return null, in which case there is no window to adjust.
        if (getDialog() == null) {
            return;
        }
        Window window = getDialog().getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        // 不显示遮罩层
        params.dimAmount = 0;
        window.setAttributes(params);
    }


    @Override
    protected void setWindowParams(WindowManager.LayoutParams windowParams) {
        // The base settings are applied first, so the stored values below override whichever of
        // these fields it set.
        super.setWindowParams(windowParams);
        windowParams.height = windowParamsHeight;
        windowParams.width = windowParamsWidth;
        windowParams.gravity = windowParamsGravity;
        windowParams.windowAnimations = windowParamsAnimations;
        windowParams.x = windowParamsX;
        windowParams.y = windowParamsY;
    }

    @Override
    public void setPresenter(DotMenuContract.Presenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // For DotMenuOptionsPresenter, destroy clears its view and router references, so any later
        // markPoint call reaches no router.
        if (this.presenter != null) {
            this.presenter.destroy();
        }
    }

}
