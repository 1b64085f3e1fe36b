/*
 * Wraps a subclass's own layout in a shared dialog frame that has a title bar and an edit toggle,
 * and places the window as a panel anchored to the bottom and end of the screen. onCreateView
 * inflates the frame, inflates getLayoutId into contentView, puts it in the content slot and then
 * calls init. onCreateDialog builds a titleless dialog that starts out not focusable and copies
 * the activity's system UI flags; the dialog becomes focusable once it is shown. onStart applies
 * the background colour, the dim, the animation and the size, and onConfigurationChanged
 * re-applies the size through resetWindowParams. The chainable setters touch views, so they need
 * onCreateView to have run first.
 */
package com.dralania.liveback.ui.fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.content.ContextCompat;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dralania.liveback.ui.R;
import com.dralania.liveback.ui.util.LiveBackPrecondition;

public abstract class BaseDialogFragment extends DialogFragment {

	/**
	 * -1 means unset, and onStart then resolves liveback_white. An opaque white passed in as
	 * 0xFFFFFFFF is also -1, so it takes the same path.
	 */
	private int      contentBackgroundColor = -1;

	private FrameLayout     content;
	private RelativeLayout  titleContainer;
	private TextView        tvTitle, tvEdit;

	/**
	 * Flipped by enableEdit and disableEdit. The toggle listener installed by editable reads it.
	 */
	private boolean isEditing;

	/**
	 * 子类返回内容布局ID
	 */
	protected abstract int getLayoutId();
	/**
	 * Called from onCreateView once contentView is inside the content frame and the title views
	 * are bound. arguments is null if none were set.
	 */
	protected abstract void init(Bundle savedInstanceState, Bundle arguments);

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.dialog_liveback_base, null);
		// Inflated with no parent, so the root's layout_ attributes in the subclass layout are not
		// applied when it is added to the frame.
		contentView = inflater.inflate(getLayoutId(), null);

		titleContainer = (RelativeLayout) view.findViewById(R.id.dialog_liveback_base_title_container);
		tvTitle = (TextView) view.findViewById(R.id.dialog_liveback_base_title);
		tvEdit = (TextView) view.findViewById(R.id.dialog_liveback_base_edit);
		content = (FrameLayout) view.findViewById(R.id.dialog_liveback_base_content);
		content.addView(contentView);
		init(savedInstanceState, getArguments());
		return view;
	}

	/**
	 * Null until onCreateView. Subclasses look up their views in it.
	 */
	protected View contentView;
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		Dialog dialog = new Dialog(getActivity(), R.style.LiveBackBaseDialogFragment);

        LiveBackPrecondition.checkNotNull(dialog.getWindow());
        dialog.setCanceledOnTouchOutside(true);
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        // The window starts not focusable, and the show listener below clears the flag. Until
        // then, focus and key input stay with the activity.
        dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
		if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.HONEYCOMB){
			// Copies the activity's current system UI visibility flags, so hidden bars stay hidden
			// while the dialog window is added.
			dialog.getWindow().getDecorView().setSystemUiVisibility(getActivity().getWindow().getDecorView().getSystemUiVisibility());
		}
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
				if (getDialog() == null) return; // dismissed while it was being created
				// Clearing the flag changes only the local attributes. updateViewLayout pushes
				// them to the live window so that it can take focus and key events.
				getDialog().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
				WindowManager wm = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
                wm.updateViewLayout(getDialog().getWindow().getDecorView(), getDialog().getWindow().getAttributes());
            }
        });

        return dialog;
        }

@Override
public void onStart() {
        super.onStart();
		Window window = getDialog().getWindow();
        LiveBackPrecondition.checkNotNull(window);

		// Resolved here because a Context is sure to exist by onStart. Any colour set through
		// contentBackgroundColor before this point is used as it is.
		if (contentBackgroundColor == -1) {
				contentBackgroundColor = ContextCompat.getColor(getContext(), R.color.liveback_white);
        }
        window.setBackgroundDrawable(new ColorDrawable(contentBackgroundColor));

		WindowManager.LayoutParams wlp = window.getAttributes();
		wlp.dimAmount = 0.5f;
	wlp.flags |= WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        wlp.windowAnimations = R.style.LiveBackBaseDialogAnim;
        // Runs before setAttributes, so a subclass override edits the same params object and
        // everything is applied in one update.
        setWindowParams(wlp);
        window.setAttributes(wlp);
        }

protected void setWindowParams(WindowManager.LayoutParams wlp) {
        // The longer screen side in either orientation. Example: a 1080×1920 display gives 1920 in
        // both portrait and landscape.
        int edge = Math.max(getScreenHeight(), getScreenWidth());
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            wlp.width = WindowManager.LayoutParams.MATCH_PARENT;
            // Leaves room above for a 16:9 area as wide as the screen, plus the status bar.
            // Example: 1920 - 1080*9/16 (integer 607) - 63 = 1250. If getStateEdge returns -1, the
            // height grows by 1 px.
            wlp.height = edge - (getScreenWidth() * 9 / 16) - getStateEdge();
        } else {
            // Landscape takes half the long side at full height. Example: 1920 / 2 = 960 px wide.
            wlp.width = edge * 1 / 2;
            wlp.height = WindowManager.LayoutParams.MATCH_PARENT;
        }
        wlp.gravity = Gravity.BOTTOM | Gravity.END;
        }

@Override
public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // No dialog means no window to resize.
        if (getDialog() == null) {
        return;
        }
        Window window = getDialog().getWindow();
        LiveBackPrecondition.checkNotNull(window);
		WindowManager.LayoutParams wlp = window.getAttributes();
        resetWindowParams(wlp);
        window.setAttributes(wlp);
        }

/**
 * Hook for subclasses that size the window differently after rotation. By default it repeats the
 * initial sizing.
 */
protected void resetWindowParams(WindowManager.LayoutParams wlp) {
        setWindowParams(wlp);
        }

/**
 * tvTitle and the other frame views are null before onCreateView, so the chainable setters throw
 * NullPointerException if they are called earlier.
 */
public BaseDialogFragment title(String title) {
		tvTitle.setText(title);
        return this;
        }

/**
 * Hides the whole title container, edit button included, which has the same effect as
 * hideTitleBar.
 */
public BaseDialogFragment hideBackground() {
		titleContainer.setVisibility(View.GONE);
        return this;
        }

/**
 * Read only in onStart, so a change takes effect the next time the dialog starts.
 */
public BaseDialogFragment contentBackgroundColor(int contentBackgroundColor) {
		this.contentBackgroundColor = contentBackgroundColor;
        return this;
        }

public BaseDialogFragment editable(boolean show) {
		tvEdit.setVisibility(show ? View.VISIBLE : View.GONE);
		// This replaces any listener set through editClick, and a later editClick replaces this
		// toggle.
		tvEdit.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
        if (isEditing) {
				disableEdit();
        } else {
				enableEdit();
        }
        }
        });
        return this;
        }

public BaseDialogFragment editText(String text) {
		tvEdit.setText(text);
        return this;
        }

public BaseDialogFragment editColor(int color) {
		tvEdit.setTextColor(color);
        return this;
        }

/**
 * Once this runs, clicks no longer flip isEditing through enableEdit and disableEdit.
 */
public BaseDialogFragment editClick(View.OnClickListener listener) {
		tvEdit.setOnClickListener(listener);
        return this;
        }

	public int getStateEdge() {
		// Looks up the platform's status bar height resource by name. The result is 0 when it is
		// absent.
		int rid = getResources().getIdentifier("status_bar_height", "dimen", "android");
		if (rid > 0) {
			return getResources().getDimensionPixelSize(rid);
		}
		// Returned when the resource is missing. setWindowParams subtracts it as it is.
		return -1;
	}

	protected void hideTitleBar() {
		titleContainer.setVisibility(View.GONE);
	}

	protected boolean isEditing() {
		return isEditing;
	}

	protected void disableEdit() {
		isEditing = false;
		tvEdit.setText("编辑");
	}

	protected void enableEdit() {
		isEditing = true;
		tvEdit.setText("取消");
	}

	protected void showToast(String msg) {
		Toast.makeText(getContext(), msg, Toast.LENGTH_SHORT).show();
	}

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
        return super.onCreateAnimation(transit, enter, nextAnim);
    }

    /**
     * Measures the default display through the activity, so it needs the fragment to be attached.
     * Values follow the current orientation.
     */
    private int getScreenWidth() {
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        return dm.widthPixels;
    }

    private int getScreenHeight() {
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        return dm.heightPixels;
    }
}
