/*
 * Holds one paged list of T from a JSON endpoint in memory and drives a PagingListView from it.
 * refresh sends the request with the page key removed and a "refresh" flag; next sends it with the
 * page number taken from the previous response's pager block. One call field holds the request in
 * flight and blocks overlapping requests, and the shared updataListener parses pager info,
 * replaces or extends the list, updates the footer and empty view, then reports to IDataListener.
 * Event codes sent are 3 for a refresh success, 1 for a later page, 2 for failure, 5 when busy, 0
 * when no pages remain and 4 after local edits.
 */
package com.valravia.student.manager.listdata;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.baijiahulian.common.networkv2.BJNetCall;
import com.valravia.student.application.AppContext;
import com.valravia.student.common.ServiceApi;
import com.valravia.student.common.store.db.base.DBDataModel;
import com.valravia.student.ui.viewsupport.EmptyView;
import com.valravia.student.ui.viewsupport.paginglistview.PagingListView;
import com.valravia.zhikaotong.R;
import com.common.lib.database.sqlite.WhereBuilder;
import com.common.lib.http.HttpListener;
import com.common.lib.http.HttpResponse;
import com.common.lib.http.RequestParams;
import com.common.lib.utils.Logger;
import com.tencent.bugly.crashreport.CrashReport;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * 网络列表类型数据管理<BR/>
 */
public class ListDataManager<T extends DBDataModel> implements IData {
	/**
	 * Request in flight; while non-null, refresh and next send nothing. Cleared at the end of
	 * success, on failure and by cancelHttpCall.
	 */
	private BJNetCall call;
	/**
	 * Created with the no-argument constructor, so it binds to the looper of the thread that
	 * builds this manager; listener events and list changes run there.
	 */
	private Handler mHandler = new Handler();

	private boolean hasMore = false;
	/**
	 * Page number sent by next(); set only from the pager block.
	 */
	private int next;
	private int totalCount;
	/**
	 * When true, each successful page immediately requests the next, so pages keep loading until
	 * has_more is false.
	 */
	private boolean autoRequest = false;
	/**
	 * The same instance is returned by getList() with no filter, so callers see later changes.
	 */
	private List<T> mList = new ArrayList<T>();
	private IDataListener<T> dataListener;
	private DataFilter<T> mfilter;
	private RequestParams mParams;
	private Class<T> clzz;
	public PagingListView mPagingListView;
	public EmptyView emptyView;

	/**
	 * When empty, the whole result is parsed as the array and the pager block is not read.
	 */
	public String listTag = "items";
	public String pagerInfoTag = "pager";
	public String hasMoreTag = "has_more";
	public String nextPageTag = "next_page";
	public String totalCountTag = "total_page";
	public String requestPageTag = "page";

	/**
	 * Set from the constructor's fourth argument: true appends fetched items at the end, false
	 * puts them in front.
	 */
	public boolean desc = true;
	public boolean isHadGetDataFromDB = false;// 是否已经请求过DB
	public SaveMode mode = SaveMode.SAVE_ONE_PAGE;
	public String mType; // 数据类型
	private String emptyHint = "无相关数据";

	public enum SaveMode {
		SAVE_ONE_PAGE,
		AWAYS,
		NEVER
	}

	/**
	 * 列表数据请求会通过 IDataListener 回调返回数据<BR>
	 */
	public ListDataManager(RequestParams params, String type, Class<T> clz, boolean persistantCache) {
		super();
		mType = type;
		// The persistantCache argument ends up here and decides where fetched pages are placed.
		desc = persistantCache;
		clzz = clz;
		mParams = params;
	}
	
	public void setListener(IDataListener<T> listen){
		dataListener = listen;
	}

	public ListDataManager(RequestParams params, String type, Class<T> clz) {
		this(params, type, clz, true);
	}

	public void setListView(PagingListView listView) {
		setListView(listView, null);
	}

	public void setListView(PagingListView listView, String emptyHint) {
		mPagingListView = listView;
		emptyView = mPagingListView.getEmptyView();
		mPagingListView.hiddenFooterView();
		// The field is overwritten even with null, so setListView(listView) replaces the default
		// hint with null.
		this.emptyHint = emptyHint;
		if (!TextUtils.isEmpty(this.emptyHint)) {
			emptyView.setEmptyLayoutInstructionText(this.emptyHint);
		}
		// Pull-to-refresh refreshes without the progress view; reaching the end loads the next
		// page.
		mPagingListView.setDataListener(new PagingListView.DataListener() {

			@Override
			public void onRefresh() {
				refresh(null, false);
			}

			@Override
			public void onLoading() {
				next();
			}

		});
	}

	public void setAutoRequest(boolean request) {
		autoRequest = request;
	}

	public void setSaveMode(SaveMode saveMode) {
		mode = saveMode;
	}

	public void setListTag(String tag) {
		listTag = tag;
	}

	/**
	 * Main-looper handler used for every empty-view change.
	 */
	public Handler handle = new Handler(Looper.getMainLooper());

	/**
	 * Runs after each success and each failure; with network type 0 it offers the wireless
	 * settings screen, otherwise it shows the empty hint.
	 */
	private void reloadByOnview() {
		handle.post(new Runnable() {
			@Override
			public void run() {
				if (emptyView != null) {
					// 网络类型 0 表示当前无网络
					if (AppContext.networkState.getNetworkType() == 0) {
						emptyView.showEmpty(R.drawable.ic_find_wifi_n, "当前无网络连接, 请检查系统网络设置", "网络设置", new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								Intent intent = new Intent(android.provider.Settings.ACTION_WIRELESS_SETTINGS);
								emptyView.getContext().startActivity(intent);
							}
						});
					} else {
						emptyView.showEmpty(R.drawable.ic_cloud, emptyHint, null, null);
					}
				}
			};
		});
	}

	public void parseJson(JSONObject data) {
		// A missing pager block resets paging to no more pages; a present one updates only the
		// keys it contains. Example: {"has_more":true,"next_page":3} sets hasMore true and next 3
		// and leaves totalCount as it was.
		if (data == null || !data.containsKey(pagerInfoTag)) {
			hasMore = false;
			next = 0;
			totalCount = 0;
		} else {
			JSONObject pagerInfo = data.getJSONObject(pagerInfoTag);
			if (pagerInfo != null) {
				if (pagerInfo.containsKey(hasMoreTag)) {
					hasMore = pagerInfo.getBoolean(hasMoreTag);
				} 
				if (pagerInfo.containsKey(nextPageTag)){
					next = pagerInfo.getIntValue(nextPageTag);
				}
				if (pagerInfo.containsKey(totalCountTag)){
					totalCount = pagerInfo.getIntValue(totalCountTag);
				}
			}
		}
	}

	public void onRequestEvent(final int event, final String message, final HttpResponse response,
                               final Bundle params) {
		// Posted so the listener always runs on mHandler's thread, after any work already queued
		// there.
		mHandler.post(new Runnable() {

			@Override
			public void run() {
				if (dataListener != null) {
					dataListener.onEvent(event, message, ListDataManager.this, response, params);
				}
			}
		});
	}

	/**
	 * Linear scan by getSeqId; returns null when nothing matches.
	 */
	public T getItemByID(String id) {
		for (int i = 0; i < mList.size(); i++) {
			T t = mList.get(i);
			if (t.getSeqId().equals(id)) {
				return t;
			}
		}
		return null;
	}

	@Override
	public void refresh() {
		// Shows the progress view, unlike the pull-to-refresh path.
		refresh(null, true);
	}

	public void refresh(String pageTag) {
		refresh(pageTag, true);
	}

	HttpListener updataListener = new HttpListener() {
		@Override
		public void onSucceed(final HttpResponse response, final RequestParams params) {
			// The list is the adapter's own, so it changes on the main thread only.
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					succeed(response, params);
				}
			});
		}

		private void succeed(HttpResponse response, RequestParams params) {
			// Set by refresh and removed by next, so it tells a first page from a later one.
			boolean isFresh = params.paramBundle.getBoolean("refresh", false);
			if (!TextUtils.isEmpty(listTag)) {
				JSONObject data = response.getResultJSONObject();
				parseJson(data);
			}
			List<T> tmpList = null;
			long fetchDBS = System.currentTimeMillis();
			if (isFresh) {
				if (mode != SaveMode.NEVER && !TextUtils.isEmpty(mType)) {
					WhereBuilder b = WhereBuilder.b();
					b.and("type", "=", mType);

				}
				// A refresh drops the old items, so the first page replaces the list instead of
				// extending it.
				mList.clear();
			}
			if (!TextUtils.isEmpty(response.result)) {
				try {
					if (!TextUtils.isEmpty(listTag)) {
						// A parse failure is reported and leaves tmpList null, so the flow still
						// completes with an empty page.
						tmpList = response.parseArray(response.getListJSONObejct(listTag), clzz);
					} else {
						tmpList = response.parseArray(response.result, clzz);
					}
				} catch (Exception e) {
					CrashReport.postCatchedException(e);
				}
			}
			if(tmpList == null){
				tmpList = new ArrayList<T>();
			}
			Logger.d("list data manager > saveOrUpdateAll delay1 " + (System.currentTimeMillis() - fetchDBS));
			if (tmpList != null) {
				// Example: list [a,b] and page [c,d] give [a,b,c,d] when desc is true and
				// [c,d,a,b] when it is false.
				if (desc) {
					mList.addAll(tmpList);
				} else {
					if (mList.size() > 0) {
						mList.addAll(0, tmpList);
					} else {
						mList.addAll(tmpList);
					}
				}
                if(mode == SaveMode.SAVE_ONE_PAGE || mode == SaveMode.AWAYS){
                }else if(mode != SaveMode.NEVER){
                }
			}
			Logger.d("list data manager > saveOrUpdateAll delay2 " + (System.currentTimeMillis() - fetchDBS));

			mPagingListView.post(new Runnable() {
				@Override
				public void run() {
					mPagingListView.setRefreshing(false);
					// The footer is shown only while the server reports more pages.
					if (hasNext()) {
						mPagingListView.showFooterView();
					} else {
						mPagingListView.hiddenFooterView();
					}
				}
			});
			if (isFresh) {
				onRequestEvent(3, response.message, response, mParams.paramBundle);
			} else {
				onRequestEvent(1, response.message, response, mParams.paramBundle);
			}
			reloadByOnview();
			// Cleared before the auto-request below; otherwise next() would see a request in
			// flight and send only event 5.
			call = null;
			if (autoRequest) {
				next();
			}
		}

		@Override
		public void onFailure(int code, String message, RequestParams params) {
			// Failure keeps the current list and paging state.
			onRequestEvent(2, message, null, mParams.paramBundle);
			mPagingListView.post(new Runnable() {
				@Override
				public void run() {
					mPagingListView.setRefreshing(false);
				}
			});
			reloadByOnview();
			call = null;
		}
	};

	public void refresh(String pageTag, boolean showProgress) {
		// A refresh during a request in flight sends nothing, yet the progress view is still shown
		// below.
		if (call == null) {
			String page = TextUtils.isEmpty(pageTag) ? requestPageTag : pageTag;
			// 分页数据所以要移除
			mParams.removeUrlPamamKey(page);
			mParams.setHttpMethod(RequestParams.HttpMethod.GET);
			mParams.paramBundle.putBoolean("refresh", true);
			call = ServiceApi.getInstance().doHttpRequest(mParams, updataListener);
		}
		if (emptyView != null && showProgress) {
			handle.post(new Runnable() {
				@Override
				public void run() {
					emptyView.showProgress();
				}
			});
		}
	}

	@Override
	public boolean hasNext() {
		return hasMore;
	}

	@Override
	public void next() {
		next(null, null);
	}

	public void next(String page, String value) {
		// Example: next(null, null) with next = 3 sends page=3. A custom key takes the given value
		// as is, and a non-empty value alone replaces the page number.
		if (hasNext()) {
			String tmp_page = requestPageTag;
			String tmp_value = String.valueOf(next);
			if (!TextUtils.isEmpty(page)) {
				tmp_page = page;
				tmp_value = value;
			}
			if (!TextUtils.isEmpty(value)) {
				tmp_value = value;
			}
			if (call == null) {
				// Without the flag, succeed appends instead of replacing the list.
				mParams.paramBundle.remove("refresh");
				mParams.removeUrlPamamKey(tmp_page);
				mParams.put(tmp_page, tmp_value);
				call = ServiceApi.getInstance().doHttpRequest(mParams, updataListener);
			} else if (dataListener != null) {
				dataListener.onEvent(5, null, ListDataManager.this, null, mParams.paramBundle);
			}
		} else {
			// Footer and event 0 are handled only when a listener is set.
			if (dataListener != null) {
				mPagingListView.hiddenFooterView();
				dataListener.onEvent(0, null, ListDataManager.this, null,
						mParams.paramBundle);
			}
		}
	}

	@Override
	public void release() {
		// Does not cancel a request in flight; its result would still be added to the emptied
		// list.
		dataListener = null;
		mList.clear();
	}

	/**
	 * 获取数据总数
	 */
	@Override
	public int getTotalCount() {
		// While more pages exist, returns the server's total_page value; otherwise the number of
		// items loaded.
		if (hasMore) {
			return totalCount;
		} else {
			return mList.size();
		}
	}

	/**
	 * 获知已拿到的数据数量
	 */
	@Override
	public int getCurrentCount() {
		return mList.size();
	}

	/**
	 * 已存在时替换并通知，返回是否更新
	 */
	public boolean update(T entity) {
        boolean isUpdate = false;
        // Matching uses T's equals, so only the first equal item is replaced; event 4 goes out
        // only when one was found.
        if(entity != null && mList.contains(entity)){
            int i = mList.indexOf(entity);
            mList.set(i, entity);
            isUpdate = true;
        }
        if(isUpdate && dataListener != null){
            dataListener.onEvent(4, null, ListDataManager.this, null, mParams.paramBundle);
        }
        return isUpdate;
	}

	public void saveOrUpdate(T entity) {
        saveOrUpdate(entity, true);
	}

    /**
     * isNewfirst puts the entities in front; isRefresh only decides whether event 4 is sent.
     */
    public void saveList(List<T> entities, boolean isNewfirst, boolean isRefresh) {
        if (isNewfirst == false) {
            mList.addAll(entities);
        } else {
            if(mList.size() > 0){
                mList.addAll(0, entities);
            }else{
                mList.addAll(entities);
            }
        }
        if(isRefresh == true){
            if(dataListener != null){
                dataListener.onEvent(4, null, ListDataManager.this, null, mParams.paramBundle);
            }
        }
    }
	/**
	 * 已存在则替换，否则插入
	 * 
	 * @param entity
     * @param isNewFisrt 放到列表的第一个
	 */
    public void saveOrUpdate(T entity, boolean isNewFisrt) {
        if (entity == null) {
            return;
        }

        if (mList.contains(entity)) {
            int i = mList.indexOf(entity);
            mList.set(i, entity);
        }else{
            if(isNewFisrt == false){
                mList.add(entity);
            }else{
                if(mList.size() > 0){
                    mList.add(0, entity);
                }else{
                    mList.add(entity);
                }
            }
        }

        if(dataListener != null){
            dataListener.onEvent(4, null, ListDataManager.this, null, mParams.paramBundle);
        }
    }

    /**
     * 把值插入到list第一个位置上
     * @param entity
     */
    public void saveOrUpdate2Top(T entity){
        // Removes the first equal item, so an existing entity moves to index 0 instead of
        // appearing twice.
        if (this.mList.contains(entity)) {
            this.mList.remove(entity);
        }
        if(this.mList.size() > 0){
            this.mList.add(0, entity);
        }else{
            this.mList.add(entity);
        }

        if(dataListener != null){
            dataListener.onEvent(4, null, ListDataManager.this, null, mParams.paramBundle);
        }
    }

	/**
	 * 从列表中删除
	 */
	public void delete(T entity) {
        // Event 4 is sent even when nothing was removed.
        mList.remove(entity);
        if(dataListener != null){
            dataListener.onEvent(4, null, ListDataManager.this, null, mParams.paramBundle);
        }
	}

	/**
	 * 查看是否拥有
	 */
	public boolean contains(T entity) {
        return mList.contains(entity);
	}

	@Override
	public List<T> getList() {
		return getList(null);
	}

	/**
	 * 无过滤器时返回全部数据，否则返回过滤后的数据
	 */
    @Override
    public List<T> getList(DataFilter filter) {
        if (mList.size() == 0 && !isHadGetDataFromDB) {
            long fetchDBS = System.currentTimeMillis();
            if (mode != SaveMode.NEVER && !TextUtils.isEmpty(mType)) {
                WhereBuilder b =  WhereBuilder.b();
                b.and("type", "=", mType);
            }
            // Set on the first call that finds the list empty, so this block runs once per
            // manager.
            isHadGetDataFromDB = true;
            Logger.d("list data manager > findAll delay" + (System.currentTimeMillis() - fetchDBS));
        }

        if (filter == null) {
            return mList;
        }
        List<T> list = new ArrayList<T>();
        for (int i = 0; i < mList.size(); i++) {
            T t = mList.get(i);
            if (filter.filter(t)) {
                list.add(t);
            }
        }
        return list;
    }

	@Override
	public void setFileter(DataFilter filter) {
		mfilter = filter;
	}

	@Override
	public void cancelHttpCall() {
		// Clearing the listener first means a late response from the cancelled call reports
		// nothing.
		dataListener = null;
		if (call != null) {
			call.cancel();
			call = null;
		}
	}

}
