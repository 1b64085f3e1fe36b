/*
 * Adds or removes favourites for courses and articles through FavouriteApi and turns each server
 * reply into an app-wide broadcast instead of a return value. Course calls choose the API by
 * FavouriteCourseType and share two helpers that pack the type name, message and number into a
 * Bundle. Article calls build the same Bundle without a type. Success and failure of each request
 * go out under the same action, with 1048580 after success and 1048581 after failure, so listeners
 * tell the outcome apart by that code.
 */
package com.valravia.student.manager;

import android.os.Bundle;

import com.valravia.student.api.FavouriteApi;
import com.valravia.student.application.AppContext;
import com.common.lib.http.HttpListener;
import com.common.lib.http.HttpResponse;
import com.common.lib.http.RequestParams;

public class FavouriteManager {

	/**
	 * The constant names are sent as text under the "name" key, so renaming a constant changes
	 * what listeners receive.
	 */
	public enum FavouriteCourseType {
		Live,
		Video,
		Package
	}

	private static FavouriteManager instance;
	
	/**
	 * Lazily creates the instance, locking only while it is still null; the class keeps no other
	 * state.
	 */
	public static FavouriteManager getInstance() {
		if (instance == null) {
			synchronized (FavouriteManager.class) {
				if (instance == null) instance = new FavouriteManager();
			}
		}
		return instance;
	}

	/**
	 * A null type matches no branch, so no request is sent and no broadcast follows.
	 */
	public void addFavouriteCourse(final FavouriteCourseType type, final String number) {
		if (type == FavouriteCourseType.Live) {
			FavouriteApi.addLiveCourseFavourite(number, new HttpListener() {
				@Override
				public void onSucceed(HttpResponse response, RequestParams params) {
					// Passes on the server's message from the reply, so listeners read success
					// text and error text from the same key.
					sendAddFavBroadcast(type, response.message, number, true);
				}

				@Override
				public void onFailure(int code, String message, RequestParams params) {
					// The error code is dropped; only the message reaches listeners.
					sendAddFavBroadcast(type, message, number, false);
				}
			});
		} else if (type == FavouriteCourseType.Video) {
			FavouriteApi.addVideoCourseFavourite(number, new HttpListener() {
				@Override
				public void onSucceed(HttpResponse response, RequestParams params) {
					sendAddFavBroadcast(type, response.message, number, true);
				}

				@Override
				public void onFailure(int code, String message, RequestParams params) {
					sendAddFavBroadcast(type, message, number, false);
				}
			});
		} else if (type == FavouriteCourseType.Package) {
			FavouriteApi.addPackageCourseFavourite(number, new HttpListener() {
				@Override
				public void onSucceed(HttpResponse response, RequestParams params) {
					sendAddFavBroadcast(type, response.message, number, true);
				}

				@Override
				public void onFailure(int code, String message, RequestParams params) {
					sendAddFavBroadcast(type, message, number, false);
				}
			});
		}
	}

	/**
	 * Mirrors addFavouriteCourse with the delete APIs and the delete action. The number is echoed
	 * back so listeners can match a reply to the item that was changed.
	 */
	public void deleteFavouriteCourse(final FavouriteCourseType type, final String number) {
		if (type == FavouriteCourseType.Live) {
			FavouriteApi.deleteLiveCourseFavourite(number, new HttpListener() {
				@Override
				public void onSucceed(HttpResponse response, RequestParams params) {
					sendDelFavBroadcast(type, response.message, number, true);
				}

				@Override
				public void onFailure(int code, String message, RequestParams params) {
					sendDelFavBroadcast(type, message, number, false);
				}
			});
		} else if (type == FavouriteCourseType.Video) {
			FavouriteApi.deleteVideoCourseFavourite(number, new HttpListener() {
				@Override
				public void onSucceed(HttpResponse response, RequestParams params) {
					sendDelFavBroadcast(type, response.message, number, true);
				}

				@Override
				public void onFailure(int code, String message, RequestParams params) {
					sendDelFavBroadcast(type, message, number, false);
				}
			});
		} else if (type == FavouriteCourseType.Package) {
			FavouriteApi.deletePackageCourseFavourite(number, new HttpListener() {
				@Override
				public void onSucceed(HttpResponse response, RequestParams params) {
					sendDelFavBroadcast(type, response.message, number, true);
				}

				@Override
				public void onFailure(int code, String message, RequestParams params) {
					sendDelFavBroadcast(type, message, number, false);
				}
			});
		}
	}

	private void sendAddFavBroadcast(FavouriteCourseType type, String message, String number, boolean isSucceed) {
		Bundle bundle = new Bundle();
		bundle.putString("name", type.name());
		bundle.putString("message", message);
		bundle.putString("number", number);
		// The action names the operation and the code carries the outcome; both branches send the
		// same Bundle.
		if (isSucceed)
			AppContext.getBroadcast().sendBroadcast("ACTION_ADD_FAVOURITE_COURSE", 1048580, bundle);
		else
			AppContext.getBroadcast().sendBroadcast("ACTION_ADD_FAVOURITE_COURSE", 1048581, bundle);
	}

	private void sendDelFavBroadcast(FavouriteCourseType type, String message, String number, boolean isSucceed) {
		Bundle bundle = new Bundle();
		bundle.putString("name", type.name());
		bundle.putString("message", message);
		bundle.putString("number", number);
		if (isSucceed)
			AppContext.getBroadcast().sendBroadcast("ACTION_DELETE_FAVOURITE_COURSE", 1048580, bundle);
		else
			AppContext.getBroadcast().sendBroadcast("ACTION_DELETE_FAVOURITE_COURSE", 1048581, bundle);
	}

	/**
	 * Article replies carry only a message and a number, so listeners of this action must not read
	 * a type name.
	 */
	public void addFavouriteArticle(final String article_number) {
		FavouriteApi.addArticleFavourite(article_number, new HttpListener() {
			@Override
			public void onSucceed(HttpResponse response, RequestParams params) {
				Bundle bundle = new Bundle();
				bundle.putString("message", response.message);
				bundle.putString("number", article_number);
				AppContext.getBroadcast().sendBroadcast("ACTION_ADD_FAVOURITE_ARTICLE", 1048580, bundle);
			}

			@Override
			public void onFailure(int code, String message, RequestParams params) {
				Bundle bundle = new Bundle();
				bundle.putString("message", message);
				bundle.putString("number", article_number);
				AppContext.getBroadcast().sendBroadcast("ACTION_ADD_FAVOURITE_ARTICLE", 1048581, bundle);
			}
		});
	}

	/**
	 * Same shape as addFavouriteArticle but under the delete action. No state is kept, so
	 * overlapping calls for the same article each produce their own broadcast.
	 */
	public void deleteFavouriteArticle(final String article_number) {
		FavouriteApi.deleteArticleFavourite(article_number, new HttpListener() {
			@Override
			public void onSucceed(HttpResponse response, RequestParams params) {
				Bundle bundle = new Bundle();
				bundle.putString("message", response.message);
				bundle.putString("number", article_number);
				AppContext.getBroadcast().sendBroadcast("ACTION_DELETE_FAVOURITE_ARTICLE", 1048580, bundle);
			}

			@Override
			public void onFailure(int code, String message, RequestParams params) {
				Bundle bundle = new Bundle();
				bundle.putString("message", message);
				bundle.putString("number", article_number);
				AppContext.getBroadcast().sendBroadcast("ACTION_DELETE_FAVOURITE_ARTICLE", 1048581, bundle);
			}
		});
	}

}
