/*
 * Shows the wrong-question sets for the current minor id and paper source in a pull-to-refresh
 * list, with a header holding the total count and an empty view for no data. init runs once per
 * created view, guarded by isInit. It builds the adapter and header and calls refreshData. Both
 * refreshData and a pull gesture ask QuestionManager for the list. The answer arrives as an
 * ACTION_GET_WRONG_SET_LIST broadcast, which onReceive filters by paper source and turns into
 * adapter data and list or empty-view visibility.
 */
package com.valravia.student.ui.activities.question.fragment;

import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.valravia.student.application.AppContext;
import com.valravia.student.ui.activities.BaseFragment;
import com.valravia.student.ui.activities.question.manager.QuestionManager;
import com.valravia.student.ui.activities.question.model.WrongSetListModel;
import com.valravia.student.ui.viewsupport.EmptyView;
import com.valravia.student.ui.viewsupport.WrongAmountLayout;
import com.valravia.zhikaotong.R;

import in.srain.cube.views.ptr.PtrClassicDefaultHeader;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

public class WrongSetFragment extends BaseFragment {
    private final String TAG = WrongSetFragment.class.getSimpleName();

    private String minorId;
    private WrongAmountLayout wrongAmountLayout;
    private ListView listView;
    private EmptyView emptyView;
    private WrongSetAdapter adapter;
    private WrongSetListModel wrongSetListModel;
    /**
     * Keeps init from building the adapter and header twice for one view; onDestroyView resets it
     * so the next onStart sets up the new view.
     */
    private boolean isInit = false;
    /**
     * Read from the arguments with a default of 1. It also filters broadcasts, so fragments with
     * different sources each ignore the other's results.
     */
    private int paperSource;

    private PtrFrameLayout ptrFrameLayout;

    @Override
    public void createView(LayoutInflater inflater, ViewGroup container, View view, Bundle savedInstanceState) {
        listView = view.findViewById(R.id.fragment_wrong_set_lv);
        emptyView = view.findViewById(R.id.fragment_wrong_set_ev);
        ptrFrameLayout = view.findViewById(R.id.fragment_wrong_set_ptr_fl);

        PtrClassicDefaultHeader header = new PtrClassicDefaultHeader(getContext());
        ptrFrameLayout.setHeaderView(header);
        ptrFrameLayout.addPtrUIHandler(header);
        ptrFrameLayout.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // A pull reuses the minorId and paperSource last read, while refreshData reads
                // both again.
                QuestionManager.getInstance().getWrongSetList(minorId, paperSource);
            }
        });
    }

    @Override
    public void init(Bundle savedInstanceState) {
        // isAdded ensures getActivity returns the host activity passed to the adapter.
        if (!isInit && isAdded()) {
            paperSource = getArguments().getInt("paper_source", 1);
            minorId = AppContext.getInstance().userSetting.getQuestionCurMinorId();
            adapter = new WrongSetAdapter(getActivity());
            listView.setAdapter(adapter);
            wrongAmountLayout = new WrongAmountLayout(getContext());
            // The header count check keeps a reused ListView from gaining a second header.
            if (listView.getHeaderViewsCount() == 0)
                listView.addHeaderView(wrongAmountLayout);

            // Both views start hidden, and only onReceive makes one of them visible.
            listView.setVisibility(View.GONE);
            emptyView.setVisibility(View.GONE);
            refreshData();

            isInit = true;
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Finishes setup when init has not run yet for the current view, including after the view
        // was recreated.
        if (!isInit)
            init(null);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        isInit = false;
    }

    @Override
    public void refreshData() {
        showLoading();
        // Read again on each call so a change to the saved minor id is picked up on the next
        // refresh.
        minorId = AppContext.getInstance().userSetting.getQuestionCurMinorId();
        paperSource = getArguments().getInt("paper_source", 1);
        QuestionManager.getInstance().getWrongSetList(minorId, paperSource);
    }

    @Override
    public void setBroadcastFilter(IntentFilter intentFilter) {
        intentFilter.addAction("ACTION_GET_WRONG_SET_LIST");
    }

    @Override
    public void onReceive(String action, int actionId, Bundle bundle) {
        super.onReceive(action, actionId, bundle);
        // A result for another paper source returns before hideLoading, leaving this fragment's
        // loading state and refresh header as they are.
        if (bundle.getInt("paper_source") != paperSource) {
            return;
        }
        hideLoading();
        if (ptrFrameLayout.isRefreshing()) {
            ptrFrameLayout.refreshComplete();
        }
        if ("ACTION_GET_WRONG_SET_LIST".equals(action)) {
            if (actionId == 1048580) {
                wrongSetListModel = (WrongSetListModel) bundle.getSerializable("model");
                // A null model and a model with a total of 0 both show the empty view. For
                // example, all_count 0 with a non-empty list still shows empty. setData still runs
                // so old rows are cleared.
                if (wrongSetListModel == null || wrongSetListModel.getAllCount() == 0) {
                    adapter.setData(wrongSetListModel);
                    listView.setVisibility(View.GONE);
                    emptyView.setVisibility(View.VISIBLE);
                } else {
                    // The header total is set only here, so in the empty cases it keeps its last
                    // value while the list is hidden.
                    wrongAmountLayout.setWrongAmount(wrongSetListModel.getAllCount());
                    adapter.setData(wrongSetListModel);
                    listView.setVisibility(View.VISIBLE);
                    emptyView.setVisibility(View.GONE);
                }
            } else {
                // Any other actionId clears the adapter and shows the empty view.
                adapter.setData(null);
                listView.setVisibility(View.GONE);
                emptyView.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public int getLayoutId() {
        return com.valravia.zhikaotong.R.layout.fragment_wrong_set;
    }
}
