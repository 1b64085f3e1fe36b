/*
 * Shows one mark-point button and gates its clicks. A mark is requested only while cloud recording
 * is on and class has started. After a successful mark, a 60-second cooldown turns further clicks
 * into a repeat notice. markDotSuccess starts the cooldown, the click handler reads it, and an
 * RxJava timer ends it.
 */
package com.baijiahulian.live.ui.centerrightmenu;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.baijiahulian.live.ui.R;
import com.baijiahulian.live.ui.base.BaseFragment;
import com.zenberix.livecore.utils.LPErrorPrintSubscriber;

import io.reactivex.Observable;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

public class CenterRightMenuFragment extends BaseFragment implements CenterRightContract.View{

    private Button markPoint;
    /**
     * Cooldown flags keyed by the localized text of live_mark_little_on_minute; true lets a click
     * through, false means the cooldown is running. Atomic because the timer resets the flag off
     * the UI thread.
     */
    private Map<String,AtomicBoolean> clickableWithKey = new ConcurrentHashMap<>();

    private CenterRightContract.Presenter presenter;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_center_right_menu;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        super.init(savedInstanceState);
        initViews();
        initListeners();
    }

    private void initListeners() {
        markPoint.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                if(presenter != null) {
                    if(presenter.getCloudRecordStatus() && presenter.getIsClassStart()) {
                        // With no entry yet or a true flag, the click marks directly; only a
                        // running cooldown goes through checkClickable, which then returns false.
                        // Example: mark at 0 s, a click at 30 s gives the repeat notice, a click
                        // at 61 s marks again.
                        if(clickableWithKey.get(getString(R.string.live_mark_little_on_minute)) != null &&
                                !clickableWithKey.get(getString(R.string.live_mark_little_on_minute)).get()) {
                            if(checkClickable(getString(R.string.live_mark_little_on_minute))) {
                                presenter.prepareMark();
                            }
                        } else  {
                            presenter.prepareMark();
                        }
                    } else  {
                        Toast.makeText(getActivity(),getString(R.string.live_mark_class_un_start),Toast.LENGTH_SHORT).show();
                    }
                }


            }
        });
    }

    /**
     * Starts the cooldown once the mark has been saved, so the 60 seconds count from success
     * rather than from the click.
     */
    public void markDotSuccess() {
        checkClickable(getString(R.string.live_mark_little_on_minute));
    }

    private void initViews() {
        markPoint = (Button) view.findViewById(R.id.center_right_mark_point_bt);
        refreshState();
    }

    @Override
    public void setPresenter(CenterRightContract.Presenter presenter) {
        this.presenter = presenter;
    }

    /**
     * On first use the flag starts true. A true flag is set false, scheduled back to true after 60
     * seconds, and true is returned. A false flag reports a repeat to the presenter, passes the
     * key text to showToast and returns false.
     */
    private boolean checkClickable(String key) {
        if(!clickableWithKey.containsKey(key)) {
            clickableWithKey.put(key,new AtomicBoolean(true));
        }
        final AtomicBoolean clickable = clickableWithKey.get(key);
        if(clickable.get()) {
            clickable.set(false);
            Observable.timer(60, TimeUnit.SECONDS).subscribe(new LPErrorPrintSubscriber<Long>() {
                @Override
                public void call(Long aLong) {
                    clickable.set(true);
                }
            });
            return true;
        } else {
            if(presenter != null) {
                presenter.repeatDotAction();
            }
            showToast(key);
            return false;
        }
    }

    /**
     * With no presenter set yet the button stays visible; it is hidden only when the presenter
     * says this is not a parent room.
     */
    public void refreshState() {
        if(presenter != null && !presenter.isParentRoom()) {
            markPoint.setVisibility(View.GONE);
        }else  {
            markPoint.setVisibility(View.VISIBLE);
        }
    }
}
