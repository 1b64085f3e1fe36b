/*
 * Shows a playback catalog in a dialog and lets the user pick an entry to play. init builds the
 * list and title bar, then reads a room number, a router listener and an optional ready-made entry
 * list from the arguments. A supplied list is shown directly; otherwise the presenter is asked for
 * one. Tapping an entry passes its entityNumber to the router listener and closes the dialog.
 */
package com.belveren.student.ui.dialogfragment.playcatalog;

import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.view.View;

import com.valravia.student.ui.utils.ProcessDialogUtil;
import com.valravia.student.utils.DipToPx;
import com.valravia.zhikaotong.R;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.dralania.base.ui.view.CommonTitleBar;
import com.dralania.liveback.ui.activity.PBRoomRouterListener;
import com.dralania.liveback.ui.fragment.BaseDialogFragment;
import com.belveren.student.model.LessonModel;
import com.belveren.student.ui.adapter.PlayCatalogDialogAdapter;
import com.belveren.student.ui.view.RefreshRecyclerView;
import com.belveren.student.util.ViewQuery;

import java.util.ArrayList;
import java.util.List;

public class PlayCatalogDialogFragment extends BaseDialogFragment implements PlayCatalogContract.View  {
    private ViewQuery $;
    private PlayCatalogContract.Presenter presenter;
    private ProcessDialogUtil progressDialog;
    private PlayCatalogDialogAdapter adapter;
    private String roomNo;
    private PBRoomRouterListener pbRoomRouterListener;


    @Override
    protected int getLayoutId() {
        return R.layout.student_dialog_fragment_play_catalog;
    }

    @Override
    protected void init(Bundle savedInstanceState, Bundle args) {
        // initView must run before initData, because initData uses the adapter and presenter that
        // initView creates.
        $ = ViewQuery.with(contentView);
        initView();
        initData();
    }

    @Override
    public void refresh(final List<MultiItemEntity> data) {
        // Posted to the UI thread so the presenter may call this from any thread; on the UI
        // thread, runOnUiThread runs it at once. showList replaces the empty state set up in
        // initView.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                adapter.replaceData(data);
                $.id(R.id.student_dialog_fragment_play_catalog_recycler).view(RefreshRecyclerView.class).showList();
            }
        });
    }

    private void initView() {
        adapter = new PlayCatalogDialogAdapter(new ArrayList<MultiItemEntity>());
        setPresenter(new PlayCatalogPresenter());
        // itemClickListener is a field initializer, so it already exists here even though it is
        // declared further down.
        adapter.setItemClick(itemClickListener);
        hideTitleBar();
        RefreshRecyclerView recyclerView = (RefreshRecyclerView) $.id(R.id.student_dialog_fragment_play_catalog_recycler).view();
        recyclerView.setEmptyImg(R.drawable.ic_emptypage);
        recyclerView.setEmptyTip("暂无播放数据");
        recyclerView.setEnableRefresh(false);
        recyclerView.setEnableLoadMore(false);
        // The empty state shows until refresh switches to the list. Pull-to-refresh and load-more
        // stay off because refresh always replaces the whole list.
        recyclerView.showEmpty();
        recyclerView.setAdapter(adapter);
        ((DefaultItemAnimator) recyclerView.getRecycler().getItemAnimator()).setSupportsChangeAnimations(false);
        CommonTitleBar titleBar = (CommonTitleBar) $.id(R.id.student_dialog_fragment_play_catalog_title).view();
        titleBar.setMiddleType(1);
        titleBar.setMiddleText("目录");
        titleBar.setRightType(1);
        titleBar.setMarginRight(DipToPx.dip2px(getContext(), 10.0F));
        titleBar.setRightText("取消");
        titleBar.setOnTitleBarClickListener(new CommonTitleBar.OnTitleBarClickListener() {
            @Override
            public void onClick(View v, int action) {
                // 7: the right-hand "cancel" text was tapped
                switch (action) {
                    case 7:
                        dismiss();
                        break;
                    default:
                        break;
                }
            }
        });
    }

    private void initData() {
        // Argument keys: number is the room number used to mark the current item, listener is the
        // router that plays a chosen entry, and list is an optional ready-made catalog.
        roomNo = getArguments().getString("number");
        pbRoomRouterListener = (PBRoomRouterListener) getArguments().getSerializable("listener");
        ArrayList<MultiItemEntity> data = (ArrayList<MultiItemEntity>) getArguments().getSerializable("list");
        if(data != null) {
            // The current room is marked only for a supplied list; the presenter path does not
            // call selectedItem.
            adapter.selectedItem(roomNo);
            refresh(data);
        } else {
            presenter.request();
        }
    }

    private View.OnClickListener itemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Each row carries its LessonModel under the adapter_item_data tag. The dialog closes
            // after a tap even when no router listener was passed.
            LessonModel lessonModel = (LessonModel) v.getTag(R.id.adapter_item_data);
            if(pbRoomRouterListener != null) {
                pbRoomRouterListener.doSelectPlayBack(lessonModel.entityNumber);
            }
            dismiss();
        }
    };

    private void showProgressDialog() {
        if (progressDialog == null) {
            progressDialog = new ProcessDialogUtil();
        }
        progressDialog.showProcessDialog(getContext());
    }

    private void dismissProgressDialog() {
        if (progressDialog == null) {
            return;
        }
        // Dismissal is posted to the UI thread, and nothing happens if the progress dialog was
        // never created.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                progressDialog.dismissProcessDialog();
            }
        });
    }

    @Override
    public void setPresenter(PlayCatalogContract.Presenter presenter) {
        this.presenter = presenter;
        // The presenter gets this fragment as its view right away, so it can call refresh once
        // request is made.
        this.presenter.setView(this);
    }

}
