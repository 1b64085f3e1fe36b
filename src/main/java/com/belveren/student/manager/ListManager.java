/*
 * Loads a paged list into a RefreshRecyclerView and keeps the view's refresh and load-more state
 * in step with it. The builder calls set the url, params, data class, adapter and empty views;
 * then load, loadRefresh or a pull-down start from the first page, and a pull-up asks for the next
 * one. Data comes either from an HTTP request whose JSON is parsed into ListData, or from a
 * ListDataInterceptor run on a background thread. Results go to the main thread and then to
 * bindData. The isLoading, loadDataMode and pager fields are shared by these steps.
 */
package com.belveren.student.manager;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;

import com.baijiahulian.common.networkv2.BJNetCall;
import com.valravia.student.common.ServiceApi;
import com.valravia.student.ui.utils.ProcessDialogUtil;
import com.valravia.zhikaotong.R;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.common.lib.http.HttpListener;
import com.common.lib.http.HttpResponse;
import com.common.lib.http.RequestParams;
import com.common.lib.model.BaseItem;
import com.common.lib.model.IPager;
import com.common.lib.model.ListData;
import com.common.lib.utils.ToastUtils;
import com.belveren.student.interfaces.HubbleAdapterCache;
import com.belveren.student.interfaces.ListDataInterceptor;
import com.belveren.student.interfaces.OnRequestListener;
import com.belveren.student.model.Pager;
import com.belveren.student.ui.view.RefreshRecyclerView;
import com.belveren.student.util.JsonParse;
import com.belveren.student.util.MyRequestParams;
import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.tencent.bugly.crashreport.CrashReport;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * 加载列表，如需使用Hubble，请使用相关的RecyclerAdapter
 *
 */
public class ListManager {

    /**
     * Holding the view weakly does not keep it reachable, so every use re-reads get() and does
     * nothing once it is cleared, for example after release().
     */
    private WeakReference<RefreshRecyclerView> weakReference;
    private String url;
    /**
     * Signed by setParams with the url known at that moment, so url() must be called before
     * params() for the request to carry it.
     */
    private MyRequestParams params;
    private Class<? extends ListData> dataClass;
    private boolean isUsePage;//是否使用分页加载
    private BaseQuickAdapter adapter;
    private OnRequestListener onRequestListener;
    private ListDataInterceptor listDataInterceptor;
    /**
     * Null means the next request is for the first page. In the HTTP path it must be a Pager,
     * because its legacyPage is read through a cast.
     */
    private IPager pager;
    private ProcessDialogUtil processDialogUtil;//加载框

    /**
     * Kept only so release() can cancel the request still in flight.
     */
    private BJNetCall requestCall;//请求

    public static final int LOAD_DATA_MODE_REFRESH = 0;
    public static final int LOAD_DATA_MODE_MORE = 1;

    /**
     * Set at the start of every loadData call and read later by bindData, recyclerReset and
     * release to pick between finishing a refresh and finishing a load-more.
     */
    private int loadDataMode;//加载模式

    /**
     * Set when a load starts and cleared on success, failure, failed validation or release; while
     * it is true, further loadData calls return at once.
     */
    private boolean isLoading;//是否加载中

    /**
     * Load-more starts disabled and is only switched on by bindData after a refresh whose pager
     * reports more pages.
     */
    private ListManager(RefreshRecyclerView view) {
        if (view != null)
            view.setEnableLoadMore(false);
        weakReference = new WeakReference<>(view);
        if (weakReference.get() != null) {
            weakReference.get().setOnRefreshListener(refreshListener);
            weakReference.get().setOnLoadMoreListener(loadMoreListener);
        }
    }

    public static ListManager with(RefreshRecyclerView view) {
        return new ListManager(view);
    }

    public ListManager url(String url) {
        this.url = url;
        return this;
    }

    /**
     * setParams does nothing while the view is null, so params given then are left unsigned until
     * loadData runs.
     */
    public ListManager params(MyRequestParams params) {
        this.params = params;
        setParams();
        return this;
    }

    public ListManager dataInterceptor(ListDataInterceptor listDataInterceptor) {
        this.listDataInterceptor = listDataInterceptor;
        return this;
    }

    public ListManager requestListener(OnRequestListener onRequestListener) {
        this.onRequestListener = onRequestListener;
        return this;
    }

    /**
     * bindData dereferences the adapter, so it must be set before any load completes.
     */
    public ListManager adapter(BaseQuickAdapter adapter) {
        this.adapter = adapter;
        if (weakReference.get() != null)
            weakReference.get().setAdapter(adapter);
        return this;
    }

    /**
     * Used by JsonParse for HTTP responses; if it is null, an HTTP load stops with a toast.
     */
    public <T extends ListData> ListManager dataClass(Class<T> dataClass) {
        this.dataClass = dataClass;
        return this;
    }

    public void autoRefresh() {
        if (weakReference.get() != null) {
            weakReference.get().autoRefresh();
        }
    }

    /**
     * Shows the view's loading indicator, which dismissLoadingDialog hides after the load succeeds
     * or fails.
     */
    public void loadRefresh() {
        if (weakReference.get() != null) {
            weakReference.get().showLoading();
            firstRefresh();
        }
    }

    /**
     * 如果还没有设置url和params，则请在整个设置完成之后再调用此方法
     */
    public void load() {
        // Same as loadRefresh but without the loading indicator.
        if (weakReference.get() != null) {
            firstRefresh();
        }
    }

    public ListManager recyclerHeader(RefreshHeader header) {
        if (weakReference.get() != null)
            weakReference.get().setHeader(header);
        return this;
    }

    public ListManager recyclerFooter(RefreshFooter footer) {
        if (weakReference.get() != null)
            weakReference.get().setFooter(footer);
        return this;
    }

    /**
     * @param isUsePage 是否使用分页加载
     */
    public ListManager usePage(boolean isUsePage) {
        this.isUsePage = isUsePage;
        return this;
    }

    public ListManager emptyImage(int imageRes) {
        if (weakReference.get() != null)
            weakReference.get().setEmptyImg(imageRes);
        return this;
    }

    public ListManager emptyTip(int tipRes) {
        if (weakReference.get() != null)
            weakReference.get().setEmptyTip(tipRes);
        return this;
    }

    public ListManager emptyTip(String s) {
        if (weakReference.get() != null)
            weakReference.get().setEmptyTip(s);
        return this;
    }

    public ListManager emptyView(View view) {
        return emptyView(view, null);
    }

    /**
     * 显示自定义的emptyView
     */
    public ListManager emptyView(View view, FrameLayout.LayoutParams params) {
        if (weakReference.get() != null)
            weakReference.get().setEmptyView(view, params);
        return this;
    }

    public ListManager setOnEmptyClickListener(View.OnClickListener listener) {
        if (weakReference.get() != null)
            weakReference.get().setOnEmptyClickListener(listener);
        return this;
    }

    /**
     * 替换默认的下拉刷新监听
     */
    public ListManager setOnRefreshListener(OnRefreshListener listener) {
        if (weakReference.get() != null)
            weakReference.get().setOnRefreshListener(listener);
        return this;
    }

    /**
     * 替换默认的加载更多监听
     */
    public ListManager setOnLoadMoreListener(OnLoadMoreListener listener) {
        if (weakReference.get() != null)
            weakReference.get().setOnLoadMoreListener(listener);
        return this;
    }

    /**
     * Reports the mode of the most recent load attempt, even after that load has finished.
     */
    public boolean isPullDownRefresh() {
        return loadDataMode == LOAD_DATA_MODE_REFRESH;
    }

    public boolean isLoading() {
        return isLoading;
    }

    public RefreshRecyclerView getView() {
        return weakReference.get();
    }

    public BaseQuickAdapter getAdapter() {
        return adapter;
    }

    /**
     * Cancels the pending HTTP call and stops the matching animation with no delay. Clearing the
     * reference afterwards turns every later view-dependent call into a no-op.
     */
    public void release() {
        if (isLoading) {
            if (requestCall != null) {
                requestCall.cancel();
                requestCall = null;
            }
            if (weakReference.get() != null) {
                if (loadDataMode != LOAD_DATA_MODE_REFRESH)
                    weakReference.get().finishLoadMore(0);
                else
                    weakReference.get().finishRefresh(0);
            }
            isLoading = false;
        }
        weakReference.clear();
    }


    /**
     * Default pull-down handler; always restarts from the first page through firstRefresh.
     */
    private OnRefreshListener refreshListener = new OnRefreshListener() {
        @Override
        public void onRefresh(RefreshLayout refreshLayout) {
            firstRefresh();
        }
    };

    /**
     * Default pull-up handler; continues from the pager kept by the previous load.
     */
    private OnLoadMoreListener loadMoreListener = new OnLoadMoreListener() {
        @Override
        public void onLoadMore(RefreshLayout refreshLayout) {
            loadData(LOAD_DATA_MODE_MORE);
        }
    };

    /**
     * The interceptor's presence chooses the data source. Both paths end in bindData on success,
     * and the HTTP path ends in failedHandler on error.
     */
    private void loadData(final int loadDataMode) {
        if (isLoading) return;
        isLoading = true;
        // Stored before any early return so that recyclerReset finishes the right animation when
        // validation fails.
        this.loadDataMode = loadDataMode;
        if (weakReference.get() != null) {
            if (listDataInterceptor == null) {
                Context context = weakReference.get().getContext();
                // isLoading is cleared on each validation failure so that the next pull can retry.
                if (TextUtils.isEmpty(url)) {
                    recyclerReset();
                    isLoading = false;
                    ToastUtils.showShortToast(context, context.getResources().getString(R.string.invalid_url));
                    return;
                }
                if (dataClass == null) {
                    recyclerReset();
                    isLoading = false;
                    ToastUtils.showShortToast(context, context.getResources().getString(R.string.invalid_data_class));
                    return;
                }
                // Created lazily and signed so that a caller who never calls params() still gets a
                // request for the url.
                if (params == null) {
                    params = new MyRequestParams();
                    setParams();
                }

                // Only non-null on load-more, because firstRefresh nulls it and strips these keys.
                if (pager != null) {
                    params.add("cursor", String.valueOf(pager.fetchCursor()));
                    params.add("status", String.valueOf(pager.fetchStatus()));
                    params.add("legacyPage", String.valueOf(((Pager) pager).legacyPage));
                }

                // The listener receives the params and the mode just before the request is sent.
                if (onRequestListener != null)
                    onRequestListener.onLoadBefore(params, this.loadDataMode);
                requestCall = ServiceApi.getInstance().doHttpRequest(params, new HttpListener() {
                    @Override
                    public void onSucceed(final HttpResponse result, final RequestParams params) {
                        // The HTTP callbacks are posted to the main looper because parsing and the
                        // UI updates below run there.
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                ListData data;
                                try {
                                    // Any parse exception is reported to CrashReport and handled
                                    // as a failure with the response code.
                                    data = JsonParse.parseJavaObject(result.result, dataClass);
                                } catch (Exception e) {
                                    CrashReport.postCatchedException(e);
                                    failedHandler(result.code, "json parsing failure!");
                                    return;
                                }

                                // onSuccess is called before the null check, so it can receive
                                // null data.
                                if (onRequestListener != null)
                                    onRequestListener.onSuccess(data, result.result, null);

                                if (data == null) {
                                    failedHandler(result.code, result.message);
                                } else {
                                    List list = data.getList();
                                    IPager pager = data.getPager();
                                    // The stored pager is only replaced when the response carries
                                    // one. For example, a page whose isMore is true lets bindData
                                    // enable load-more.
                                    if (pager != null)
                                        ListManager.this.pager = pager;
                                    bindData(list);
                                    isLoading = false;
                                    dismissLoadingDialog();
                                }
                            }
                        });
                    }

                    @Override
                    public void onFailure(final int code, final String message, final RequestParams params) {
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                failedHandler(code, message);
                            }
                        });
                    }
                });
            } else {
                // getList runs on a new thread and is given the current pager, which is null on a
                // refresh.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        isLoading = true;
                        final List list = listDataInterceptor.getList(pager);
                        // The pager is read after getList and assigned on the main thread before
                        // bindData, so the isMore check in bindData sees the new pager.
                        final IPager newPager = listDataInterceptor.getPager();
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                // Unlike the HTTP path, the pager is replaced even when the
                                // interceptor returns null.
                                pager = newPager;
                                bindData(list);
                                dismissLoadingDialog();
                                isLoading = false;
                            }
                        });
                    }
                }).start();
            }
        }
    }

    /**
     * 在主线程中将数据显示到列表，并更新刷新/加载更多状态
     *
     * @param list 本次加载的数据
     */
    private void bindData(final List<? extends BaseItem> list) {
        // Posting to the view runs the update on its next main-thread turn, after the caller has
        // cleared isLoading.
        if (weakReference.get() != null) {
            weakReference.get().post(new Runnable() {
                @Override
                public void run() {
                    // An empty result keeps the list visible when the adapter has header views, so
                    // the headers are not hidden behind the empty state.
                    if (list == null || list.size() == 0) {
                        if (adapter.getHeaderLayout() != null && adapter.getHeaderLayout().getChildCount() > 0) {
                            // On refresh the Hubble cache is cleared and the old items are
                            // removed from the adapter.
                            if (loadDataMode == LOAD_DATA_MODE_REFRESH) {
                                // Clears the cached Hubble data only when the adapter supports it.
                                if (adapter instanceof HubbleAdapterCache)
                                    ((HubbleAdapterCache) adapter).clearHubbleCache();
                                weakReference.get().finishRefresh();
                                adapter.replaceData(new ArrayList());
                            } else {
                                weakReference.get().finishLoadMoreWithNoMoreData();
                            }
                            weakReference.get().showList();
                            return;
                        }

                        // With no headers, an empty refresh shows the empty view, and an empty
                        // load-more finishes with the failure flag false.
                        if (loadDataMode == LOAD_DATA_MODE_REFRESH) {
                            weakReference.get().showEmpty();
                            weakReference.get().finishRefresh();
                        } else {
                            weakReference.get().finishLoadMore(false);
                        }
                        return;
                    }
                    weakReference.get().showList();

                    // A refresh replaces all items. Load-more is only switched on here, never off.
                    // For example, a first page with isMore true resets the no-more-data state and
                    // enables load-more.
                    if (loadDataMode == LOAD_DATA_MODE_REFRESH) {
                        if (adapter instanceof HubbleAdapterCache)
                            ((HubbleAdapterCache) adapter).clearHubbleCache();
                        weakReference.get().finishRefresh();
                        adapter.replaceData(list);

                        if (pager != null && pager.isMore()) {
                            weakReference.get().setNoMoreData(false);
                            weakReference.get().setEnableLoadMore(true);
                        }

                    } else {
                        // On load-more, if isMore is still true, loading finishes with no delay;
                        // otherwise the footer is marked as having no more data. For example, a
                        // last page with isMore false appends its items and marks no more data.
                        if (pager != null && pager.isMore())
                            weakReference.get().finishLoadMore(0);
                        else
                            weakReference.get().finishLoadMoreWithNoMoreData();

                        adapter.addData(list);
                    }
                }
            });
        }
    }

    /**
     * A request listener takes precedence, and the toast only appears when none is set. Cleanup
     * then runs in either case.
     */
    private void failedHandler(int code, String message) {
        if (onRequestListener != null)
            onRequestListener.onFailed(code, message);
        else if (weakReference.get() != null)
            ToastUtils.showShortToast(weakReference.get().getContext(), message);

        recyclerReset();
        isLoading = false;
        dismissLoadingDialog();
    }

    /**
     * A failed refresh shows the empty state and stops the header. A failed load-more finishes
     * with the failure flag false and leaves existing items in place.
     */
    private void recyclerReset() {
        if (weakReference.get() != null) {
            if (loadDataMode == LOAD_DATA_MODE_REFRESH) {
                weakReference.get().showEmpty();
                weakReference.get().finishRefresh();
            } else {
                weakReference.get().finishLoadMore(false);
            }
        }
    }

    /**
     * Skipped when params are null or the view is gone, so the url and signature are only applied
     * while the view exists.
     */
    private void setParams() {
        if (params != null && weakReference.get() != null) {
            params.setUrl(url);
            params.configSignature();
        }
    }

    /**
     * Dropping the pager and the paging keys makes the next request ask for the first page instead
     * of carrying the previous cursor.
     */
    private void firstRefresh() {
        pager = null;
        if (params != null) {
            params.remove("cursor");
            params.remove("status");
            params.remove("page");
            params.remove("legacyPage");
        }
        loadData(LOAD_DATA_MODE_REFRESH);
    }

    /**
     * Hides the indicator that loadRefresh shows, and does nothing once the view is gone.
     */
    private void dismissLoadingDialog() {
        if (weakReference.get() != null)
            weakReference.get().hideLoading();
    }
}
