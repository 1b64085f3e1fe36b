/*
 * Requests the guide pictures and reports the outcome as an ACTION_LAUNCH broadcast. On success
 * the parsed model and the message go in the bundle with one result code; on failure only the
 * message goes, with another code. GuideActivity tells the two outcomes apart by these codes.
 */
package com.valravia.student.ui.activities;

import android.os.Bundle;

import com.valravia.student.application.AppContext;
import com.valravia.student.ui.activities.question.manager.QuestionManager;
import com.common.lib.http.HttpListener;
import com.common.lib.http.HttpResponse;
import com.common.lib.http.RequestParams;

/**
 * 启动引导页数据处理类
 * 
 * */
public class LauncherManager {
	private static LauncherManager mInstance;
	
	/**
	 * Lazily creates a shared instance on the first call.
	 */
	public static LauncherManager getInstance(){
		if (mInstance == null) {
            synchronized (QuestionManager.class) {
                mInstance=new LauncherManager();
            }
        }
        return mInstance;
	}
	public void getGuidePage() {
		LauncherApi.getGuidePicture(new HttpListener() {

			@Override
			public void onSucceed(HttpResponse response, RequestParams request) {
				LaunchGuideModel guideModel=response.getResult(LaunchGuideModel.class);
				Bundle datas = new Bundle();
				// Stored under "model", the key GuideActivity reads back.
				datas.putSerializable("model", guideModel);
				datas.putString("message", response.message);
				AppContext.getBroadcast().sendBroadcast(
						"ACTION_LAUNCH", 1048580,
						datas);
			}

			@Override
			public void onFailure(int statusCode, String message,
								  RequestParams request) {
				Bundle datas = new Bundle();
				datas.putString("message", message);
				AppContext.getBroadcast().sendBroadcast(
						"ACTION_LAUNCH", 1048581,
						datas);
			}
		});
	}
}
