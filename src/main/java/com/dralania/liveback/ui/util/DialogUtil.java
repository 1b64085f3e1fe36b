/*
 * Builds its layout in code. The constructor sets up a padded white vertical container, and
 * initCustemView fills it with the title, the message and a right-aligned row of buttons. A button
 * click goes only to its listener; nothing here dismisses the dialog, so each listener must do
 * that itself.
 */
package com.dralania.liveback.ui.util;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A dialog with an optional title, a message and up to three buttons; a button without text is
 * left out.
 */
public class DialogUtil extends Dialog {
    private final LinearLayout content;

    public DialogUtil(Context context, int style) {
        super(context, style);
        content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setBackgroundColor(Color.WHITE);
        // 16dp converted to pixels for the screen's density.
        int padding = DipUtil.dip2px(context, 16);
        content.setPadding(padding, padding, padding, padding);
        setContentView(content);
        // A touch outside the dialog does not close it.
        setCanceledOnTouchOutside(false);
    }

    public void initCustemView(String title, String message, String text1, View.OnClickListener listener1,
                               String text2, View.OnClickListener listener2, String text3, View.OnClickListener listener3) {
        // Earlier content is removed, so the dialog can be filled again without stacking old
        // views.
        content.removeAllViews();
        if (!TextUtils.isEmpty(title)) {
            TextView titleView = new TextView(getContext());
            titleView.setText(title);
            titleView.setTextColor(Color.BLACK);
            titleView.setTextSize(17);
            titleView.setGravity(Gravity.CENTER);
            content.addView(titleView);
        }
        // The message view is always added, even for an empty message.
        TextView messageView = new TextView(getContext());
        messageView.setText(message);
        messageView.setTextColor(Color.DKGRAY);
        content.addView(messageView);
        LinearLayout buttons = new LinearLayout(getContext());
        buttons.setGravity(Gravity.END);
        // Buttons appear in the order text1, text2, text3; a skipped one leaves no gap.
        addButton(buttons, text1, listener1);
        addButton(buttons, text2, listener2);
        addButton(buttons, text3, listener3);
        content.addView(buttons);
    }

    private void addButton(LinearLayout buttons, String text, View.OnClickListener listener) {
        if (!TextUtils.isEmpty(text)) {
            Button button = new Button(getContext());
            button.setText(text);
            // A null listener gives a button that does nothing when clicked.
            button.setOnClickListener(listener);
            buttons.addView(button);
        }
    }
}
