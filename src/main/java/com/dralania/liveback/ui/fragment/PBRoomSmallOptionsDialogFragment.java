/*
 * Shows a small untitled dialog with three text options whose taps call doSwitchVideoAndPPT,
 * doCancelOptions or doGoneSmallContainer on a router listener. The listener comes from
 * setPBRoomRouterListener, and until it is set, taps do nothing.
 */
package com.dralania.liveback.ui.fragment;

import android.app.DialogFragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.dralania.liveback.ui.R;
import com.dralania.liveback.ui.activity.PBRoomRouterListener;

public class PBRoomSmallOptionsDialogFragment extends DialogFragment {

    private TextView pbSwitchTv, pbCancelTv, pbGoneTv;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_small_options_dialog, container, false);
        // The no-title feature must be requested before the dialog's content is shown, which is
        // why it runs here, before the view is returned.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        initView(view);
        return view;
    }

    private void initView(View view) {

        pbSwitchTv = (TextView) view.findViewById(R.id.fragment_small_control_switch_tv);
        pbCancelTv = (TextView) view.findViewById(R.id.fragment_small_control_cancel_tv);
        pbGoneTv = (TextView) view.findViewById(R.id.fragment_small_control_gone_tv);

        pbSwitchTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (pbRoomRouterListener != null) {
                    pbRoomRouterListener.doSwitchVideoAndPPT();
                }
            }
        });

        pbCancelTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (pbRoomRouterListener != null) {
                    pbRoomRouterListener.doCancelOptions();
                }
            }
        });
        pbGoneTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (pbRoomRouterListener != null) {
                    pbRoomRouterListener.doGoneSmallContainer();
                }
            }
        });
    }


    /**
     * A plain field, not stored in the fragment's arguments, so a recreated dialog has no listener
     * until one is set again.
     */
    private PBRoomRouterListener pbRoomRouterListener;

    public void setPBRoomRouterListener(PBRoomRouterListener PBRoomRouterListener) {
        this.pbRoomRouterListener = PBRoomRouterListener;
    }
}
