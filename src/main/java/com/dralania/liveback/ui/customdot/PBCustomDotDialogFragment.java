/*
 * A bottom-anchored dialog for entering a custom dot title and saving it. The keyboard opens
 * shortly after setup. The save button is enabled only while the text is non-empty, and a click
 * rejects empty or whitespace-only input. Valid input is passed to the presenter, recorded in the
 * action statistics, and the dialog is dismissed. Destroying the dialog also destroys its
 * presenter.
 */
package com.dralania.liveback.ui.customdot;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.dralania.liveback.ui.R;
import com.dralania.liveback.ui.fragment.BaseDialogFragment;
import com.dralania.liveback.ui.util.LiveBackActionStatistics;

public class PBCustomDotDialogFragment extends BaseDialogFragment implements PBCustomDotContract.View {
    private Button saveCustomDot;
    private EditText customDotInput;

    /**
     * Set through setPresenter. While it is null, the save button does nothing at all, not even
     * the empty-input toast.
     */
    private PBCustomDotContract.Presenter presenter;

    @Override
    protected int getLayoutId() {
        return R.layout.pb_dialog_cunstom_dot_layout;
    }

    public static PBCustomDotDialogFragment newInstance() {
        return new PBCustomDotDialogFragment();
    }

    /**
     * Sets full width and content height, anchored to the bottom end, with the bottom/end
     * animation style.
     */
    @Override
    protected void setWindowParams(WindowManager.LayoutParams attributes) {
        attributes.height = WindowManager.LayoutParams.WRAP_CONTENT;
        attributes.width = WindowManager.LayoutParams.MATCH_PARENT;
        attributes.gravity = Gravity.BOTTOM | Gravity.END;
        attributes.windowAnimations = R.style.LiveBackBaseBottomEndAnim;
    }

    @Override
    protected void init(Bundle savedInstanceState, Bundle arguments) {
        super.hideTitleBar();
        customDotInput = (EditText) contentView.findViewById(R.id.liveback_dialog_custom_dot_input_et);
        saveCustomDot = (Button) contentView.findViewById(R.id.liveback_dialog_custom_dot_save_bt);

        // The keyboard is requested 300 ms later through the input view's message queue rather
        // than at once.
        customDotInput.postDelayed(new Runnable() {
            @Override
            public void run() {
                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(
                        Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(customDotInput, InputMethodManager.SHOW_IMPLICIT);
            }
        }, 300);

        initListeners();
    }

    private void initListeners() {
        saveCustomDot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (presenter != null) {
                    // Input is checked in two steps, each with its own toast: first an empty
                    // string, then whitespace-only text such as three spaces, whose trim() length
                    // is 0. Only input that passes both checks is saved, and it is saved
                    // untrimmed.
                    if (customDotInput.getText().toString().length() == 0) {
                        Toast.makeText(getActivity(), "请输入描述", Toast.LENGTH_SHORT).show();
                    } else {
                        if (validateBlank(customDotInput.getText().toString())) {
                            presenter.saveCustomDot(customDotInput.getText().toString());
                            LiveBackActionStatistics.newInstance().clickToCustomSave();
                            // The dialog closes right after handing off the title, without waiting
                            // for saveCustomDotSuss or saveCustomDotFail.
                            dismissAllowingStateLoss();
                        } else {
                            Toast.makeText(getActivity(), "请输入正确文字", Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            }
        });

        customDotInput.addTextChangedListener(new TextWatcher() {

            // Keeps the save button's enabled state and colors in step with whether the text is
            // empty. Whitespace-only text still enables the button, which is why the click handler
            // checks again.
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (TextUtils.isEmpty(s)) {
                    saveCustomDot.setEnabled(false);
                    changeSaveButtonBg(false);
                } else {
                    saveCustomDot.setEnabled(true);
                    changeSaveButtonBg(true);
                }

                // The check is on equality, so the toast appears each time an edit leaves the
                // length at exactly 10.
                if (s.length() == 10) {
                    Toast.makeText(getActivity(), "您最多输入十个字符", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * Returns false for "" and for whitespace-only strings such as "  ", and true once any other
     * character remains after trim().
     */
    private boolean validateBlank(String str) {
        return str.trim().length() != 0;
    }

    /**
     * true gives a blue background with white text; false gives gray with black text.
     */
    private void changeSaveButtonBg(boolean b) {
        if (b) {
            saveCustomDot.setBackgroundDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.liveback_shape_corners_5dp_color_blue));
            saveCustomDot.setTextColor(ContextCompat.getColor(getActivity(), R.color.common_crop_color_white));
        } else {
            saveCustomDot.setBackgroundDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.liveback_shape_corners_5dp_color_gray));
            saveCustomDot.setTextColor(ContextCompat.getColor(getActivity(), R.color.liveback_black));
        }
    }

    @Override
    public void setPresenter(PBCustomDotContract.Presenter presenter) {
        this.presenter = presenter;
    }

    /**
     * Through presenter.destroy(), the presenter drops its router and view references.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (presenter != null) {
            presenter.destroy();
        }
    }

    /**
     * Both result callbacks show a toast and then dismiss, allowing state loss. The failure toast
     * also shows the code and message.
     */
    @Override
    public void saveCustomDotSuss() {
        Toast.makeText(getActivity(), "标记成功", Toast.LENGTH_SHORT).show();
        dismissAllowingStateLoss();
    }

    @Override
    public void saveCustomDotFail(int code, String message) {
        Toast.makeText(getActivity(), "标记失败 code = " + code + " message = " + message, Toast.LENGTH_SHORT).show();
        dismissAllowingStateLoss();
    }
}
