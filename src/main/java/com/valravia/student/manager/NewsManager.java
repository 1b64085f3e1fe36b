/*
 * Fetches news categories and an article's favourite state from NewsApi and publishes each result
 * as a broadcast through the inherited sendBroadcast. It uses 1048580 on success and 1048581 on
 * failure under the same action. It keeps no state and leaves the manager lifecycle hooks empty.
 */
package com.valravia.student.manager;

import android.content.IntentFilter;
import android.os.Bundle;

import com.valravia.student.api.NewsApi;
import com.common.lib.appcompat.AbstractManager;
import com.common.lib.http.HttpListener;
import com.common.lib.http.HttpResponse;
import com.common.lib.http.RequestParams;

import java.util.ArrayList;

public class NewsManager extends AbstractManager {

	private static NewsManager newsManager;
	
	/**
	 * Private, so getInstance is the only way to obtain the manager.
	 */
	private NewsManager() {
		
	}
	
	public static NewsManager getInstance() {
		if (newsManager == null) {
			synchronized (NewsManager.class) {
				if (newsManager == null) newsManager = new NewsManager();
			}
		}
		return newsManager;
	}

	@Override
	public void init() {
		
	}

	@Override
	public void release() {
		
	}

	@Override
	protected boolean registerReceiver() {
		
		return false;
	}

	@Override
	protected void setBroadcastFilter(IntentFilter broadcastFilter) {
		
	}

	//获取pubmed新闻分类
	public void fetchPubMedNewsCategory(){
		NewsApi.fetchPubMedNewsCategory(new HttpListener() {
			@Override
			public void onSucceed(HttpResponse response, RequestParams params) {
				// The categories come from the "category" field of the reply and are sent
				// unchanged under the "list" key.
				ArrayList<String> list = (ArrayList<String>) response.getList(String.class, "category");
				Bundle bundle = new Bundle();
				bundle.putStringArrayList("list", list);
				sendBroadcast("ACTION_FETCH_PUBMED_NEW_CATEGORY", 1048580, bundle);
			}

			@Override
			public void onFailure(int code, String message, RequestParams params) {
				Bundle bundle = new Bundle();
				bundle.putString("message", message);
				sendBroadcast("ACTION_FETCH_PUBMED_NEW_CATEGORY", 1048581, bundle);
			}
		});
	}
	
	//获取文章是否已收藏
	public void articleIsFavorite(final long number){
		// The article number is echoed in both outcomes, so a listener can tell which article a
		// reply belongs to.
		NewsApi.articleIsFavorite(number , new HttpListener() {
			@Override
			public void onSucceed(HttpResponse response, RequestParams params) {
				// Reads "has_favorite" from the reply's result object and sends it under the
				// "flag" key.
				boolean has_favorite = response.getResultJSONObject().getBoolean("has_favorite");
				Bundle bundle = new Bundle();
				bundle.putLong("number", number);
				bundle.putBoolean("flag", has_favorite);
				sendBroadcast("ACTION_FETCH_PUBMED_IS_FAVORITE", 1048580, bundle);
			}

			@Override
			public void onFailure(int code, String message, RequestParams params) {
				Bundle bundle = new Bundle();
				bundle.putLong("number", number);
				bundle.putString("message", message);
				sendBroadcast("ACTION_FETCH_PUBMED_IS_FAVORITE", 1048581, bundle);
			}
		});
	}

}
