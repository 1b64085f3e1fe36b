/*
 * Shows a list of strings in an animated dialog, either as a single-choice picker or as a
 * multi-select checklist. Setters store their values in fields and push them to views only once
 * onCreate has found those views. onCreate then builds the adapter from the stored list and
 * selections. Row taps go to onItemClick, which either reports the position at once or updates the
 * adapter's selection, while button taps go to onClick. Every close path runs
 * dismissWithAnimation, whose out-animation ends by calling the base dismiss or cancel.
 */
package com.common.lib.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.Transformation;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.solsalix.lib.dialog.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Dialog that is both the click listener for its two buttons and the item listener for its
 * ListView, so all user input is routed back into this class.
 */
public class ListDialog extends Dialog implements View.OnClickListener, AdapterView.OnItemClickListener {
    private ListView mListView;
    private TextView mTitleTextView;
    private Button mConfirmButton;
    private Button mCancelButton;
    private View mDialogView;
    private AnimationSet mModalInAnim;
    private AnimationSet mModalOutAnim;
    private Animation mOverlayOutAnim;
    /**
     * Window alpha saved in onCreate and restored in onStart, because the overlay-out animation
     * drives the window alpha down to 0 on every close.
     */
    private float windowAlpha;

    public static final int TYPE_SINGLE = 0;
    public static final int TYPE_MUTIL = 1;

    /**
     * Either TYPE_SINGLE or TYPE_MUTIL; any other value takes the multi-select paths in onClick
     * and onItemClick but gets no check marks and no default button texts.
     */
    private int type;
    private ListDialogAdapter mAdapter;
    private List<String> mList;
    /**
     * Selections requested before onCreate, replayed into the adapter once it exists.
     */
    private List<String> mSelectionList;
    private String mTitleText;
    private String mCancelText;
    private String mConfirmText;
    private boolean mShowCancel;
    private boolean mShowConfirm;
    /**
     * Set by dismissWithAnimation so the end of the out-animation knows whether to cancel or
     * dismiss.
     */
    private boolean mCloseFromCancel;
    private ListDialog.OnClickListener mCancelClickListener;
    private ListDialog.OnClickListener mConfirmClickListener;

    public ListDialog(Context context, int type) {
        super(context, R.style.alert_dialog);
        mList = new ArrayList<>();
        mSelectionList = new ArrayList<>();
        setCancelable(true);
        setCanceledOnTouchOutside(true);
        this.type = type;
        // The modal_in and modal_out resources must have an animation set as their root, or these
        // casts throw.
        mModalInAnim = (AnimationSet) OptAnimationLoader.loadAnimation(getContext(), R.anim.modal_in);
        mModalOutAnim = (AnimationSet) OptAnimationLoader.loadAnimation(getContext(), R.anim.modal_out);
        mModalOutAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                mDialogView.setVisibility(View.GONE);
                // The real close is posted rather than run inside the animation callback. It calls
                // the superclass methods, because this class overrides cancel() to animate, and
                // calling it again would restart the animation.
                mDialogView.post(new Runnable() {
                    @Override
                    public void run() {
                        if (mCloseFromCancel) {
                            ListDialog.super.cancel();
                        } else {
                            ListDialog.super.dismiss();
                        }
                    }
                });
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        mOverlayOutAnim = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                WindowManager.LayoutParams params = getWindow().getAttributes();
                // Fades the whole window from 1 to 0; for example, halfway through the 120 ms run,
                // interpolatedTime 0.5 gives alpha 0.5.
                params.alpha = 1 - interpolatedTime;
                getWindow().setAttributes(params);
            }
        };

        mOverlayOutAnim.setDuration(120);
        // Back presses and outside touches call the overridden cancel(), so they animate first,
        // and after the base cancel this listener reports index -1.
        ListDialog.this.setOnCancelListener(new OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (mCancelClickListener != null) {
                    mCancelClickListener.onClick(ListDialog.this, -1);
                }
            }
        });
    }

    /**
     * Copies the entries; before onCreate they are only stored, afterwards the adapter is
     * refreshed as well.
     */
    public ListDialog setList(List<String> list) {
        mList.clear();
        mList.addAll(list);
        if (mAdapter != null) {
            mAdapter.setList(mList);
            mAdapter.notifyDataSetChanged();
        }
        return this;
    }

    public List<String> getList() {
        return mList;
    }

    public ListDialog setList(String[] list) {
        mList.clear();
        for (String item : list) {
            mList.add(item);
        }
        if (mAdapter != null) {
            mAdapter.setList(mList);
            mAdapter.notifyDataSetChanged();
        }
        return this;
    }

    /**
     * Reads the adapter directly, so it works only after onCreate has created mAdapter.
     */
    public List<String> getSeletionList() {
        return mAdapter.getSeletion();
    }

    /**
     * After onCreate each item is passed to the toggling addSelection without clearing first. If
     * the adapter already has "a" selected, passing ["a","b"] leaves only "b" selected.
     */
    public ListDialog setSeletionList(String[] list) {
        mSelectionList.clear();
        for (String item : list) {
            mSelectionList.add(item);
        }
        if (mAdapter != null) {
            for (String item : mSelectionList) {
                mAdapter.addSelection(item);
            }
            mAdapter.notifyDataSetChanged();
        }
        return this;
    }

    public ListDialog setSeletionList(List<String> list) {
        mSelectionList.clear();
        mSelectionList.addAll(list);
        if (mAdapter != null) {
            for (String item : mSelectionList) {
                mAdapter.addSelection(item);
            }
            mAdapter.notifyDataSetChanged();
        }
        return this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_list_dialog);
        mDialogView = getWindow().getDecorView().findViewById(android.R.id.content);
        mTitleTextView = (TextView) findViewById(R.id.title_text);
        mConfirmButton = (Button) findViewById(R.id.confirm_button);
        mCancelButton = (Button) findViewById(R.id.cancel_button);
        mListView = (ListView) findViewById(R.id.listview);
        mConfirmButton.setOnClickListener(this);
        mCancelButton.setOnClickListener(this);
        mListView.setOnItemClickListener(this);
        // A multi-select dialog with neither button text set gets default cancel and OK labels, so
        // the user has a button to finish the choice.
        if (type == TYPE_MUTIL && TextUtils.isEmpty(mCancelText)
                && TextUtils.isEmpty(mConfirmText)) {
            mCancelText = mCancelButton.getResources().getString(R.string.dialog_cancel);
            mConfirmText = mCancelButton.getResources().getString(R.string.dialog_ok);
        }
        // Reapplies texts stored before the views existed; a null cancel or confirm text hides
        // that button.
        setTitleText(mTitleText);
        setCancelText(mCancelText);
        setConfirmText(mConfirmText);
        mAdapter = new ListDialogAdapter(mListView.getContext(), type == TYPE_MUTIL);
        mListView.setAdapter(mAdapter);
        mAdapter.setList(mList);
        for (String item : mSelectionList) {
            mAdapter.addSelection(item);
        }
        // Single mode with a confirm button shows check marks, so the pending choice is visible
        // before confirming.
        if (isShowConfirmButton()) {
            mAdapter.showCheck(true);
        }
        windowAlpha = getWindow().getAttributes().alpha;
    }

    private void restore() {
        mConfirmButton.setVisibility(View.VISIBLE);
        mConfirmButton.setBackgroundResource(R.drawable.blue_button_background);
    }

    public String getTitleText() {
        return mTitleText;
    }

    /**
     * Empty or null text hides the title view; non-empty text sets the text but leaves the current
     * visibility as it is.
     */
    public ListDialog setTitleText(String text) {
        mTitleText = text;
        if (mTitleTextView != null) {
            mTitleTextView.setText(mTitleText);
            if (TextUtils.isEmpty(mTitleText)) {
                mTitleTextView.setVisibility(View.GONE);
            }
        }
        return this;
    }

    public boolean isShowCancelButton() {
        return mShowCancel;
    }

    public boolean isShowConfirmButton() {
        return mShowConfirm;
    }

    public ListDialog showCancelButton(boolean isShow) {
        mShowCancel = isShow;
        if (mCancelButton != null) {
            mCancelButton.setVisibility(mShowCancel ? View.VISIBLE : View.GONE);
        }
        return this;
    }

    public String getCancelText() {
        return mCancelText;
    }

    /**
     * Before onCreate the button is null, so this takes the else branch and only records
     * mShowCancel as false; onCreate calls it again with the stored text.
     */
    public ListDialog setCancelText(String text) {
        mCancelText = text;
        if (mCancelButton != null && mCancelText != null) {
            showCancelButton(true);
            mCancelButton.setText(mCancelText);
        } else {
            showCancelButton(false);
        }
        return this;
    }

    public String getConfirmText() {
        return mConfirmText;
    }

    /**
     * mShowConfirm changes only once the button exists, so before onCreate isShowConfirmButton
     * stays false whatever text is set.
     */
    public ListDialog setConfirmText(String text) {
        mConfirmText = text;
        if (mConfirmButton != null && mConfirmText != null) {
            mShowConfirm = true;
            mConfirmButton.setText(mConfirmText);
            mConfirmButton.setVisibility(View.VISIBLE);
        } else if (mConfirmButton != null) {
            mShowConfirm = false;
            mConfirmButton.setVisibility(View.GONE);
        }
        return this;
    }

    public ListDialog setCanceledOnTouchOutsidePanel(boolean b) {
        setCanceledOnTouchOutside(b);
        return this;
    }

    public ListDialog setCancelClickListener(ListDialog.OnClickListener listener) {
        mCancelClickListener = listener;
        return this;
    }

    public ListDialog setConfirmClickListener(ListDialog.OnClickListener listener) {
        mConfirmClickListener = listener;
        return this;
    }

    @Override
    protected void onStart() {
        // Restores the alpha that the previous close faded to 0, so showing the same dialog again
        // makes it visible.
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.alpha = windowAlpha;
        getWindow().setAttributes(params);
        mDialogView.setVisibility(View.VISIBLE);
        mDialogView.startAnimation(mModalInAnim);
    }

    @Override
    public void cancel() {
        dismissWithAnimation(true);
    }

    public void dismissWithAnimation() {
        dismissWithAnimation(false);
    }

    /**
     * The fade is started on the confirm button only to drive its applyTransformation, which
     * changes the window rather than the button.
     */
    private void dismissWithAnimation(boolean fromCancel) {
        mCloseFromCancel = fromCancel;
        mConfirmButton.startAnimation(mOverlayOutAnim);
        mDialogView.startAnimation(mModalOutAnim);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.cancel_button) {
            // The cancel button reports -1 itself and closes through dismissWithAnimation, not
            // cancel(), so the OnCancelListener does not report a second time.
            if (mCancelClickListener != null) {
                mCancelClickListener.onClick(this, -1);
            }
            dismissWithAnimation();
        } else if (v.getId() == R.id.confirm_button) {
            // In single mode with a confirm button, the chosen item is carried as the confirm
            // button's tag, set in onItemClick. With no tag, the first adapter selection is used,
            // if there is one.
            if (type == TYPE_SINGLE && isShowConfirmButton()) {
                String item = (String) v.getTag();
                if (TextUtils.isEmpty(item) && !mAdapter.getSeletion().isEmpty()) {
                    item = mAdapter.getSeletion().get(0);
                }
                if (mConfirmClickListener != null) {
                    // indexOf returns the first matching position, or -1 when no item was tapped
                    // and nothing is selected, since item is then null.
                    mConfirmClickListener.onClick(this, mList.indexOf(item));
                }
            } else {
                if (mConfirmClickListener != null) {
                    // Multi-select and confirm-less modes always report 0 here; the chosen items
                    // are read through getSeletionList.
                    mConfirmClickListener.onClick(this, 0);
                }
            }
            dismissWithAnimation();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (type == TYPE_SINGLE) {
            if (isShowConfirmButton()) {
                mAdapter.clearSelection();
                // The row's tag is the string getView stored on it, so the selection is kept by
                // value rather than by position.
                String item = (String) view.getTag();
                // Kept on the confirm button so onClick can find the chosen item without scanning
                // the adapter.
                mConfirmButton.setTag(item);
                // Cleared just above, so this toggle always adds and single mode holds exactly one
                // selection.
                mAdapter.addSelection(item);
                mAdapter.notifyDataSetChanged();
            } else {
                if (mConfirmClickListener != null) {
                    // Without a confirm button, a tap is the choice: the position is reported and
                    // the dialog closes.
                    mConfirmClickListener.onClick(this, position);
                }
                dismissWithAnimation();
            }
        } else {
            // Multi-select toggles the tapped item, so a second tap on the same row deselects it.
            mAdapter.addSelection((String) view.getTag());
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * The index is -1 for cancel, the item's position in single mode, and 0 when the confirm
     * button closes a multi-select dialog.
     */
    public interface OnClickListener {
        void onClick(ListDialog dialog, int index);
    }

    /**
     * Keeps its own copies of the entries and the selected strings, and marks rows by comparing
     * their text against the selection.
     */
    public static class ListDialogAdapter extends BaseAdapter {

        private Context context;
        private boolean mutil;
        private boolean showCheck;
        private List<String> mList;
        private List<String> mSeletionList;

        public ListDialogAdapter(Context context, boolean mutil) {
            mList = new ArrayList<>();
            mSeletionList = new ArrayList<>();
            this.context = context;
            this.mutil = mutil;
        }

        public void setMutil(boolean mutil) {
            this.mutil = mutil;
        }

        public void showCheck(boolean show) {
            showCheck = show;
        }

        public void setList(List<String> list) {
            mList.clear();
            mList.addAll(list);
        }

        public List<String> getList() {
            return mList;
        }

        public void setList(String[] list) {
            mList.clear();
            for (String item : list) {
                mList.add(item);
            }
        }

        // Toggles the item: removes it if already selected, otherwise adds it.
        public void addSelection(String item) {
            // contains and remove use equals. Duplicate strings in the list therefore share one
            // selection state, and remove drops only the first match.
            if (mSeletionList.contains(item)) {
                mSeletionList.remove(item);
            } else {
                mSeletionList.add(item);
            }
        }

        public void clearSelection() {
            mSeletionList.clear();
        }

        public List<String> getSeletion() {
            return mSeletionList;
        }

        @Override
        public int getCount() {
            return mList.size();
        }

        @Override
        public String getItem(int i) {
            return mList.get(i);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Recycled row views are reused as they are, so every field below is reset for each
            // position.
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.layout_list_dialog_item, null);
            }
            String data = getItem(position);
            // Tagging the row with its string lets onItemClick recover the item from the view
            // alone.
            convertView.setTag(data);
            TextView nameText = (TextView) convertView.findViewById(R.id.dialog_item_view);
            nameText.setText(getItem(position));
            ImageView checkView = (ImageView) convertView.findViewById(R.id.dialog_item_check);
            if (mutil || showCheck) {
                checkView.setVisibility(View.VISIBLE);
                if (mSeletionList.contains(data)) {
                    checkView.setImageResource(R.drawable.icon_check_hook);
                } else {
                    // Resource 0 clears the image but keeps the view visible, so rows with and
                    // without a check keep the same layout.
                    checkView.setImageResource(0);
                }
            } else {
                checkView.setVisibility(View.GONE);
            }
            return convertView;
        }
    }

}
