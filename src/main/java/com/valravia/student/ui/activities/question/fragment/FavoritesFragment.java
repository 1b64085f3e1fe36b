/*
 * Lists the user's favorite questions, with pull-to-refresh and an empty view. Loading goes
 * through QuestionManager.getFavoriteList, using the current minor id from the user settings and
 * the paper_source argument (default 1). The result comes back as an ACTION_GET_FAVORITE_LIST
 * broadcast, which onReceive handles. isInit makes init run once per view: onStart retries it if
 * the fragment was not yet added, and onDestroyView clears it so that a recreated view is set up
 * again.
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
import com.valravia.student.ui.activities.question.adapter.FavoritesAdapter;
import com.valravia.student.ui.activities.question.manager.QuestionManager;
import com.valravia.student.ui.activities.question.model.FavoriteListModel;
import com.valravia.student.ui.viewsupport.EmptyView;
import com.valravia.zhikaotong.R;

import in.srain.cube.views.ptr.PtrClassicDefaultHeader;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

/**
 * 刷题列表 -> 收藏
 */
public class FavoritesFragment extends BaseFragment {

    private final String TAG = FavoritesFragment.class.getSimpleName();
    private static final String ACTION_GET_FAVORITE_LIST = "ACTION_GET_FAVORITE_LIST";

    private ListView listView;
    private FavoritesAdapter adapter;
    private EmptyView emptyView;
    private PtrFrameLayout ptrFrameLayout;

    private FavoriteListModel favoriteListModel;
    /**
     * True once init has wired the adapter for the current view; reset in onDestroyView.
     */
    private boolean isInit = false;
    private String minorId;
    private int paperSource;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_favorites;
    }

    @Override
    public void createView(LayoutInflater inflater, ViewGroup container, View convertView, Bundle savedInstanceState) {
        listView = (ListView) convertView.findViewById(R.id.fragment_favorites_lv);
        emptyView = (EmptyView) convertView.findViewById(R.id.fragment_favorites_ev);
        ptrFrameLayout = (PtrFrameLayout) convertView.findViewById(R.id.fragment_favorites_ptr_fl);


        PtrClassicDefaultHeader header = new PtrClassicDefaultHeader(getContext());
        ptrFrameLayout.setHeaderView(header);
        ptrFrameLayout.addPtrUIHandler(header);


        ptrFrameLayout.setPtrHandler(new PtrDefaultHandler() {

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // Uses the minorId and paperSource cached by the last init or refreshData, not
                // freshly read values.
                QuestionManager.getInstance().getFavoriteList(minorId, paperSource);
            }
        });
    }

    @Override
    public void init(Bundle savedInstanceState) {

        // isAdded is required because getArguments and getActivity are used below; if the fragment
        // is not yet added, onStart calls init again.
        if (!isInit && isAdded()) {
            minorId = AppContext.getInstance().userSetting.getQuestionCurMinorId();

            paperSource = getArguments().getInt("paper_source", 1);

            adapter = new FavoritesAdapter(getActivity());

            listView.setAdapter(adapter);
            // Both views stay hidden until the first broadcast decides which one to show.
            listView.setVisibility(View.GONE);
            emptyView.setVisibility(View.GONE);
            emptyView.setEmptyLayoutInstructionText(R.string.no_records);

            refreshData();

            isInit = true;
        }

    }

    @Override
    public void onStart() {
        super.onStart();

        if (!isInit) {
            init(null);
        }
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();

        isInit = false;
    }


    @Override
    public void refreshData() {
        showLoading();
        // Re-read each time, so a changed minor id in the user settings is picked up.
        minorId = AppContext.getInstance().userSetting.getQuestionCurMinorId();
        paperSource = getArguments().getInt("paper_source", 1);
        QuestionManager.getInstance().getFavoriteList(minorId, paperSource);
    }

    @Override
    public void setBroadcastFilter(IntentFilter filter) {
        filter.addAction(ACTION_GET_FAVORITE_LIST);
    }

    @Override
    public void onReceive(String action, int error, Bundle bundle) {
        super.onReceive(action, error, bundle);
        // getInt yields 0 when the key is missing, so such a reply matches only a paperSource of
        // 0.
        int paperSourseTemp = bundle.getInt("paper_source");


        // Replies for another paper source are dropped here, before loading is hidden or the views
        // are touched.
        if (paperSourseTemp != paperSource) {
            return;
        }

        hideLoading();

        if (ptrFrameLayout.isRefreshing()) {
            ptrFrameLayout.refreshComplete();
        }

        if (ACTION_GET_FAVORITE_LIST.equals(action)) {
            // Only this code shows data; every other code clears the adapter and shows the empty
            // view.
            if (error == 1048580) {
                favoriteListModel = (FavoriteListModel) bundle.getSerializable("model");
                // An empty result, either a null model or a count of 0, is shown the same way as a
                // failure.
                if (favoriteListModel == null || favoriteListModel.getAllCount() == 0) {
                    adapter.setData(null);
                    listView.setVisibility(View.GONE);
                    emptyView.setVisibility(View.VISIBLE);
                    return;
                }

                adapter.setData(favoriteListModel);
                listView.setVisibility(View.VISIBLE);
                emptyView.setVisibility(View.GONE);
            } else {
                adapter.setData(null);
                listView.setVisibility(View.GONE);
                emptyView.setVisibility(View.VISIBLE);
            }
        }
    }
}
