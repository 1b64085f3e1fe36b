/*
 * Collects a free-text title for a custom mark in a bottom dialog, hands it to the presenter and
 * reacts to the result. Success toasts and closes the dialog; failure resends the same field text
 * until three resends have been made. clickLock blocks new saves while a request is pending, and
 * saveCount counts resends; both are reset on success and after the final failure. Typing enables
 * or greys out the save button.
 */
package com.baijiahulian.live.ui.markpoint;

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

import com.baijiahulian.live.ui.R;
import com.baijiahulian.live.ui.base.BaseDialogFragment;

public class CustomDotDialogFragment extends BaseDialogFragment implements CustomDotContract.View{

    private Button saveCustomDot;
    private EditText customDotInput;
    private CustomDotContract.Presenter presenter;
    /**
     * Resends made after failures in the current save, from 0 to 3.
     */
    private int saveCount = 0;
    /**
     * True when the save button may start a request; set false once a request is sent.
     */
    private boolean clickLock = true;

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_custom_dot_layout;
    }

    public static CustomDotDialogFragment newInstance() {
        return new CustomDotDialogFragment();
    }

    @Override
    protected void setWindowParams(WindowManager.LayoutParams lp) {
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.gravity = Gravity.END | Gravity.BOTTOM;
        lp.windowAnimations = R.style.LiveBaseSendMsgDialogAnim;
    }

    @Override
    protected void init(Bundle savedInstanceState, Bundle arguments) {
        super.hideTitleBar();
        customDotInput = (EditText) contentView.findViewById(R.id.dialog_custom_dot_input_et);
        saveCustomDot = (Button) contentView.findViewById(R.id.dialog_custom_dot_save_bt);
        // Posted with a 100 ms delay on the input's queue instead of being called directly, so the
        // keyboard request runs after init has returned.
        customDotInput.postDelayed(new Runnable() {
            @Override
            public void run() {
                InputMethodManager imm = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(customDotInput,InputMethodManager.SHOW_IMPLICIT);
            }
        },100);
        initListeners();
    }

    private void initListeners() {
        saveCustomDot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(clickLock) {
                    if(presenter != null) {
                        String inputStr = customDotInput.getText().toString();
                        // Empty and whitespace-only text get different notices: "" hits this
                        // branch, while "   " passes it and then fails validateInput.
                        if(inputStr.length() == 0) {
                            Toast.makeText(mActivity,getResources().getString(R.string.live_mark_custom_dot_input_message_notice_empty),Toast.LENGTH_SHORT).show();
                        } else {
                            if(validateInput(customDotInput.getText().toString())) {
                                presenter.saveCustomDot(customDotInput.getText().toString());
                                // locked until the save succeeds or finally fails
                                clickLock = false;
                            } else {
                                Toast.makeText(mActivity,getResources().getString(R.string.live_mark_class_custom_input_validate),Toast.LENGTH_SHORT).show();
                            }

                        }
                    }
                }
            }
        });
        customDotInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Keeps the button's enabled state and colours in step with whether the field
                // holds any text, spaces included.
                if(TextUtils.isEmpty(s)) {
                    saveCustomDot.setEnabled(false);
                    changeOKState(false);
                } else {
                    saveCustomDot.setEnabled(true);
                    changeOKState(true);
                }
                // The notice appears each time a change leaves exactly 10 characters in the field.
                if(s.length() == 10) {
                    Toast.makeText(mActivity,getResources().getString(R.string.live_mark_custom_dot_input_message_notice),Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

    }

    /**
     * Swaps the save button between a blue background with white text and a gray background with
     * black text.
     */
    private void changeOKState(boolean isEnable) {
        if(isEnable) {
            saveCustomDot.setBackgroundDrawable(ContextCompat.getDrawable(getActivity(),R.drawable.shape_bg_corners_5dp_color_blue));
            saveCustomDot.setTextColor(ContextCompat.getColor(getActivity(),R.color.live_white));
        } else {
            saveCustomDot.setBackgroundDrawable(ContextCompat.getDrawable(getActivity(),R.drawable.shape_bg_corners_5dp_color_gray));
            saveCustomDot.setTextColor(ContextCompat.getColor(getActivity(),R.color.live_black));
        }
    }

    /**
     * Accepts any text that still has a character left after trimming surrounding whitespace.
     */
    private boolean validateInput(String s) {
        if(s.trim().length() == 0) {
            return false;
        }
        return true;
    }

    @Override
    public void setPresenter(CustomDotContract.Presenter presenter) {
        this.presenter = presenter;
    }

    /**
     * Destroying the presenter clears its view, so results that arrive after this point are
     * dropped.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if(presenter != null) {
            presenter.destroy();
        }
    }

    @Override
    public void saveCustomDotSuss() {
        clickLock = true;
        saveCount = 0;
        Toast.makeText(getActivity(),getResources().getString(R.string.live_mark_save_dot_success),Toast.LENGTH_SHORT).show();
        dismissAllowingStateLoss();
    }

    /**
     * Each failure resends the current input and increments saveCount. Trace: failures 1 and 2
     * resend with saveCount at 1 and 2. Failure 3 resends and reaches 3, then shows the failure
     * toast, closes the dialog, and resets both the counter and the lock. The field is reread each
     * time, so edits made in between are what gets resent.
     */
    @Override
    public void saveCustomDotFail(int errNo, String msg) {
        if(presenter != null && customDotInput != null && saveCount < 3) {
            presenter.saveCustomDot(customDotInput.getText().toString());
            saveCount ++;
            if(saveCount == 3) {
                Toast.makeText(getActivity(),getResources().getString(R.string.live_mark_save_dot_failed),Toast.LENGTH_SHORT).show();
                dismissAllowingStateLoss();
                saveCount = 0;
                clickLock = true;
            }
        }
    }
}
