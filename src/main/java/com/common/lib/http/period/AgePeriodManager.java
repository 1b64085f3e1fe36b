/*
 * Records a timestamp per URL for when it was last stored. Every stamp goes into a static
 * in-memory map, and Disk-type periods are also written to shared preferences. Lookups check the
 * map first, then preferences, caching any nonzero value found there. Stamps are only persisted
 * once initialize has run.
 */
package com.common.lib.http.period;

import android.content.Context;

import com.common.lib.utils.Logger;
import com.common.lib.utils.SharePreferenceUtil;

import java.util.HashMap;

public class AgePeriodManager {
	private static HashMap<String, Long> cache = new HashMap<>();

	private static SharePreferenceUtil mSharePreferenceUtil;

	public static void initialize(Context context, String name){
		cache.clear();
		mSharePreferenceUtil = new SharePreferenceUtil(context, name);

		Logger.e("HttpApi", "verifyAge > " + cache.size() + " " + name
				+ " " + mSharePreferenceUtil);
	}

	public static void putAge(String url, AgePeriod period){
		long timestamp = System.currentTimeMillis();
		cache.put(url, timestamp);

		if (period.type == AgePeriod.PeriodType.Disk && mSharePreferenceUtil != null){
			mSharePreferenceUtil.putLong(url, timestamp);
		}
	}

	public static long getAgeTimestamp(String url){
		if (cache.containsKey(url)){
			return cache.get(url);
		}

		if (mSharePreferenceUtil != null){
			long value = mSharePreferenceUtil.getLongValue(url, 0);
			// Zero marks a missing stamp, so it is not cached and later lookups read preferences
			// again.
			if (value != 0) {
				cache.put(url, value);
			}
			return value;
		}

		return 0;
	}
}
