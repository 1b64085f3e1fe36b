/*
 * Wraps each question-bank call in QuestionApi and turns its HTTP callback into an app-wide
 * broadcast, so screens learn of results by action name instead of holding a listener. Most
 * request methods follow one path. They call QuestionApi with an anonymous HttpListener. On
 * success they parse the response with getResult into a model class, pack it under "model"
 * (sometimes with the server text under "message") into a Bundle, and send it through
 * AppContext.getBroadcast() with code 1048580. On failure they send the error text under the same
 * action with code 1048581. The class keeps no state beyond its one shared instance, so calls can
 * be made in any order; receivers match a reply to its request by action name plus any extras
 * echoed back, such as paper_source. A few methods differ: syncPractice hands the caller's
 * listener straight through, fullSyncPractice and syncWrongQuestion pass null, syncKnowledgeItem
 * ignores both outcomes, and updateUserCategoryList broadcasts without any request.
 */
package com.valravia.student.ui.activities.question.manager;

import android.os.Bundle;

import com.valravia.student.application.AppContext;
import com.valravia.student.model.QuestionBuyModel;
import com.valravia.student.ui.activities.question.api.QuestionApi;
import com.valravia.student.ui.activities.question.model.ActivatePaperModel;
import com.valravia.student.ui.activities.question.model.BuySubjectResultModel;
import com.valravia.student.ui.activities.question.model.CategoryGroupedListModel;
import com.valravia.student.ui.activities.question.model.CategoryListModel;
import com.valravia.student.ui.activities.question.model.CategoryUserModel;
import com.valravia.student.ui.activities.question.model.ChapterListModel;
import com.valravia.student.ui.activities.question.model.FavoriteDetailModel;
import com.valravia.student.ui.activities.question.model.FavoriteListModel;
import com.valravia.student.model.HomeIndexModel;
import com.valravia.student.ui.activities.question.model.KnowLedgeModel;
import com.valravia.student.ui.activities.question.model.MaterialModel;
import com.valravia.student.ui.activities.question.model.PaperRecordModel;
import com.valravia.student.ui.activities.question.model.PaperResultModel;
import com.valravia.student.ui.activities.question.model.PracticeModel;
import com.valravia.student.ui.activities.question.model.PracticeRecordListModel;
import com.valravia.student.ui.activities.question.model.PracticeRecordModel;
import com.valravia.student.ui.activities.question.model.QuestionListModel;
import com.valravia.student.ui.activities.question.model.TestModel;
import com.valravia.student.ui.activities.question.model.TestPaperModel;
import com.valravia.student.ui.activities.question.model.WrongDetailModel;
import com.valravia.student.ui.activities.question.model.WrongListModel;
import com.valravia.student.ui.activities.question.model.WrongOptionModel;
import com.valravia.student.ui.activities.question.model.WrongSetListModel;
import com.common.lib.http.HttpListener;
import com.common.lib.http.HttpResponse;
import com.common.lib.http.RequestParams;

public class QuestionManager {
	/**
	 * Holds the one shared instance; it stays null until the first getInstance call creates it.
	 */
	private static QuestionManager mInstance = null;

	/**
	 * Creates the instance on the first call and returns that same object afterwards; once it
	 * exists, the outer null check lets later calls return without entering the synchronized
	 * block.
	 */
	public static QuestionManager getInstance() {
		if (mInstance == null) {
			synchronized (QuestionManager.class) {
				mInstance = new QuestionManager();
			}
		}

		return mInstance;
	}

	/**
	 * Private so that getInstance is the only way to obtain an instance.
	 */
	private QuestionManager() {

	}

	// 提交分类
	public void submitCategory(String content, String deviceToken) {
		// Both outcomes reply on ACTION_SUBMIT_CATEGORY; no model is parsed here, so the success
		// bundle carries only the server message.
		QuestionApi.submitCategory(content, deviceToken, new HttpListener() {

			@Override
			public void onSucceed(HttpResponse response, RequestParams params) {
				Bundle bundle = new Bundle();
				bundle.putString("message", response.message);
				AppContext.getBroadcast().sendBroadcast(
						"ACTION_SUBMIT_CATEGORY",
						1048580, bundle);
			}

			// The failure text comes from the listener's message argument rather than from a
			// response, and the code 1048581 is what lets a receiver on the same action tell this
			// reply from the success one.
			@Override
			public void onFailure(int code, String message, RequestParams params) {
				Bundle bundle = new Bundle();
				bundle.putString("message", message);
				AppContext.getBroadcast().sendBroadcast(
						"ACTION_SUBMIT_CATEGORY",
						1048581, bundle);
			}
		});
	}

	// 请求分类列表
	public void getCategoryList() {
		QuestionApi.getCategory(new HttpListener() {

			@Override
			public void onSucceed(HttpResponse response, RequestParams params) {
				// getResult turns the response into the given class; when it yields null the whole
				// broadcast is skipped, so a receiver waiting on ACTION_GET_CATEGORY_LIST hears
				// nothing for that request.
				CategoryListModel model = response
						.getResult(CategoryListModel.class);
				if (model != null) {
					Bundle bundle = new Bundle();
					bundle.putString("message", response.message);
					bundle.putSerializable("model", model);
					AppContext.getBroadcast().sendBroadcast(
							"ACTION_GET_CATEGORY_LIST",
							1048580, bundle);
				}
			}

			// Failure always broadcasts, even though a null model on the success path does not.
			@Override
			public void onFailure(int code, String message, RequestParams params) {
				Bundle bundle = new Bundle();
				bundle.putString("message", message);
				AppContext.getBroadcast().sendBroadcast(
						"ACTION_GET_CATEGORY_LIST",
						1048581, bundle);
			}
		});
	}

	// 请求分类分组列表
	public void getCategoryGroupedList() {
		QuestionApi.getCategoryGroupedList(new HttpListener() {

			@Override
			public void onSucceed(HttpResponse response, RequestParams params) {
				// Same null rule as getCategoryList: a null grouped model means no broadcast at
				// all, while a non-null one goes out with the server message.
				CategoryGroupedListModel model = response
						.getResult(CategoryGroupedListModel.class);
				if (model != null) {
					Bundle bundle = new Bundle();
					bundle.putString("message", response.message);
					bundle.putSerializable("model", model);
					AppContext.getBroadcast().sendBroadcast(
							"ACTION_GET_CATEGORY_GROUPED_LIST",
							1048580, bundle);
				}
			}

			@Override
			public void onFailure(int code, String message, RequestParams params) {
				Bundle bundle = new Bundle();
				bundle.putString("message", message);
				AppContext.getBroadcast().sendBroadcast(
						"ACTION_GET_CATEGORY_GROUPED_LIST",
						1048581, bundle);
			}
		});
	}

	// 请求用户的分类列表
	public void getUserCategoryList() {
		QuestionApi.getUserCategoryList(new HttpListener() {

			@Override
			public void onSucceed(HttpResponse response, RequestParams params) {
				// A null user category model is dropped; otherwise the model and server message
				// are sent under ACTION_GET_USR_CATEGORY_LIST, which is a different action from
				// the one updateUserCategoryList sends.
				CategoryUserModel model = response
						.getResult(CategoryUserModel.class);
				if (model != null) {
					Bundle bundle = new Bundle();
					bundle.putString("message", response.message);
					bundle.putSerializable("model", model);
					AppContext.getBroadcast().sendBroadcast(
							"ACTION_GET_USR_CATEGORY_LIST",
							1048580, bundle);
				}
			}

			@Override
			public void onFailure(int code, String message, RequestParams params) {
				Bundle bundle = new Bundle();
				bundle.putString("message", message);
				AppContext.getBroadcast().sendBroadcast(
						"ACTION_GET_USR_CATEGORY_LIST",
						1048581, bundle);
			}
		});
	}

	// 获取某一个知识点的讲解信息
	public void getKnowledgeMessage(String kid) {
		// kid is passed through here as a String, while syncKnowledgeItem takes the id as an int.
		QuestionApi.getKnowledgeData(kid, new HttpListener() {
			@Override
			public void onSucceed(HttpResponse response, RequestParams params) {
				KnowLedgeModel model = (KnowLedgeModel) response
						.getResult(KnowLedgeModel.class);
				// Only a non-null model is broadcast, together with the server message; a null
				// result sends nothing.
				if (null != model) {
					Bundle bundle = new Bundle();
					bundle.putString("message", response.message);
					bundle.putSerializable("model", model);
					AppContext
							.getBroadcast()
							.sendBroadcast(
									"ACTION_REQUEST_QUESTION_KNOWLEDGE",
									1048580, bundle);
				}

			}

			@Override
			public void onFailure(int code, String message, RequestParams params) {
				Bundle bundle = new Bundle();
				bundle.putString("message", message);
				AppContext.getBroadcast().sendBroadcast(
						"ACTION_REQUEST_QUESTION_KNOWLEDGE",
						1048581, bundle);

			}
		});
	}

	// 同步一条知识点的讲解信息
	public void syncKnowledgeItem(int kid) {
		// Both callbacks are empty, so the caller learns nothing of success or failure and no
		// broadcast is sent for this request.
		QuestionApi.syncKnowledgeItem(kid, new HttpListener() {
			@Override
			public void onSucceed(HttpResponse response, RequestParams params) {

			}

			@Override
			public void onFailure(int code, String message, RequestParams params) {

			}
		});
	}

	// 请求资料列表
	public void getMaterialList(int subjectId, int page_id) {
		// page_id is passed through unchanged, so replies for different pages arrive under the
		// same action and carry no page number; a receiver must track which page it asked for.
		QuestionApi.getMaterialList(subjectId, page_id, new HttpListener() {
			@Override
			public void onSucceed(HttpResponse response, RequestParams params) {
				// Unlike the category requests, the success bundle holds only the model and no
				// message; a null model is dropped without a broadcast.
				MaterialModel model = (MaterialModel) response
						.getResult(MaterialModel.class);
				if (null != model) {
					Bundle bundle = new Bundle();
					bundle.putSerializable("model", model);
					AppContext.getBroadcast().sendBroadcast(
							"ACTION_GET_MATERIAL_LIST",
							1048580, bundle);
				}
			}

			@Override
			public void onFailure(int code, String message, RequestParams params) {
				Bundle bundle = new Bundle();
				bundle.putString("message", message);
				AppContext.getBroadcast().sendBroadcast(
						"ACTION_GET_MATERIAL_LIST",
						1048581, bundle);
			}
		});
	}

	// 请求某个资料试卷
	public void createMaterialPractice(int subjectId, int chapterId, int qid) {
		// All three ids are forwarded unchanged; a non-null PracticeModel is sent under
		// ACTION_CREATE_MATERIAL_PRACTICE.
		QuestionApi.createMaterialPractice(subjectId, chapterId, qid,
				new HttpListener() {
					@Override
					public void onSucceed(HttpResponse response,
							RequestParams params) {
						PracticeModel model = (PracticeModel) response
								.getResult(PracticeModel.class);
						if (null != model) {
							Bundle bundle = new Bundle();
							bundle.putSerializable("model", model);
							AppContext.getBroadcast().sendBroadcast(
									"ACTION_CREATE_MATERIAL_PRACTICE",
									1048580, bundle);
						}
					}

					@Override
					public void onFailure(int code, String message,
							RequestParams params) {
						Bundle bundle = new Bundle();
						bundle.putString("message", message);
						AppContext.getBroadcast().sendBroadcast(
								"ACTION_CREATE_MATERIAL_PRACTICE",
								1048581, bundle);
					}
				});
	}

	// 重新做模考试卷
	public void redoPaper(int paperId) {
		// Parses the same PracticeModel type as createMaterialPractice but replies under
		// ACTION_REDO_PAPER, so a screen listening for one action never receives the other's
		// result.
		QuestionApi.redoPaper(paperId, new HttpListener() {
			@Override
			public void onSucceed(HttpResponse response, RequestParams params) {
				PracticeModel model = (PracticeModel) response
						.getResult(PracticeModel.class);
				if (null != model) {
					Bundle bundle = new Bundle();
					bundle.putSerializable("model", model);
					AppContext.getBroadcast().sendBroadcast(
							"ACTION_REDO_PAPER",
							1048580, bundle);
				}
			}

			@Override
			public void onFailure(int code, String message, RequestParams params) {
				Bundle bundle = new Bundle();
				bundle.putString("message", message);
				AppContext.getBroadcast().sendBroadcast(
						"ACTION_REDO_PAPER",
						1048581, bundle);
			}
		});
	}

	// 获取习题首页信息
	public void getHomepageData(String subjectId) {
		// HomeIndexModel comes from the shared model package rather than the question package; a
		// null result sends nothing, and success carries no message.
		QuestionApi.getHomepageData(subjectId, new HttpListener() {

			@Override
			public void onSucceed(HttpResponse response, RequestParams params) {
				HomeIndexModel model = (HomeIndexModel) response
						.getResult(HomeIndexModel.class);
				if (null != model) {
					Bundle bundle = new Bundle();
					bundle.putSerializable("model", model);
					AppContext.getBroadcast().sendBroadcast(
							"ACTION_GET_QUESTION_HOMEPAGE",
							1048580, bundle);
				}
			}

			@Override
			public void onFailure(int code, String message, RequestParams params) {
				Bundle bundle = new Bundle();
				bundle.putString("message", message);
				AppContext.getBroadcast().sendBroadcast(
						"ACTION_GET_QUESTION_HOMEPAGE",
						1048581, bundle);
			}
		});
	}

	// 获取章节列表接口
	public void getChapterList(String subjectId) {
		// A non-null ChapterListModel is sent alone under ACTION_GET_CHAPTER_LIST; a null one is
		// dropped.
		QuestionApi.getChapterList(subjectId, new HttpListener() {

			@Override
			public void onSucceed(HttpResponse response, RequestParams params) {
				ChapterListModel model = response
						.getResult(ChapterListModel.class);
				if (null != model) {
					Bundle bundle = new Bundle();
					bundle.putSerializable("model", model);
					AppContext.getBroadcast().sendBroadcast(
							"ACTION_GET_CHAPTER_LIST",
							1048580, bundle);
				}
			}

			@Override
			public void onFailure(int code, String message, RequestParams params) {
				Bundle bundle = new Bundle();
				bundle.putSerializable("message", message);
				AppContext.getBroadcast().sendBroadcast(
						"ACTION_GET_CHAPTER_LIST",
						1048581, bundle);
			}
		});
	}

	// 获取章节内的题目
	public void getQuestionTopic(String subject_id, String source_kind,
			String difficulty, String course, String source, String userUuid) {
		// All six filters are forwarded unchanged to QuestionApi in the same order they arrive.
		QuestionApi.getQuestionTopic(subject_id, source_kind, difficulty,
				course, source, userUuid, new HttpListener() {
					@Override
					public void onSucceed(HttpResponse response,
							RequestParams params) {
						// There is no null check here: the bundle is built and sent even when
						// getResult yields null, so receivers of ACTION_GET_QUESTION_TOPIC must
						// handle a missing model.
						QuestionListModel model = (QuestionListModel) response
								.getResult(QuestionListModel.class);
						Bundle bundle = new Bundle();
						bundle.putSerializable("model", model);
						AppContext.getBroadcast().sendBroadcast(
								"ACTION_GET_QUESTION_TOPIC",
								1048580, bundle);
					}

					@Override
					public void onFailure(int code, String message,
							RequestParams params) {
						Bundle bundle = new Bundle();
						bundle.putString("message", message);
						AppContext.getBroadcast().sendBroadcast(
								"ACTION_GET_QUESTION_TOPIC",
								1048581, bundle);
					}
				});
	}

	// 提交一个题组的答案
	public void submitAnswerList(String id, String kind, String answer,
			String cost) {
		// Calls QuestionApi.submitQuestionList; answer and cost are strings passed as given, with
		// no checks in this class.
		QuestionApi.submitQuestionList(id, kind, answer, cost,
				new HttpListener() {
					@Override
					public void onSucceed(HttpResponse response,
							RequestParams params) {
						// The success bundle carries both the parsed PracticeRecordModel, which
						// may be null, and the server message.
						PracticeRecordModel model = (PracticeRecordModel) response
								.getResult(PracticeRecordModel.class);
						Bundle bundle = new Bundle();
						bundle.putSerializable("model", model);
						bundle.putString("message", response.message);
						AppContext.getBroadcast().sendBroadcast(
								"ACTION_SUBMIT_SHEET",
								1048580, bundle);
					}

					@Override
					public void onFailure(int code, String message,
							RequestParams params) {
						Bundle bundle = new Bundle();
						bundle.putString("message", message);
						AppContext.getBroadcast().sendBroadcast(
								"ACTION_SUBMIT_SHEET",
								1048581, bundle);
					}
				});
	}

	// 获取模考试卷列表
	public void getPaperList(String subjectId, int source) {
		// source is forwarded with subjectId, but unlike the paper_source methods further down,
		// neither reply echoes it back.
		QuestionApi.getPaperList(subjectId, source, new HttpListener() {
			@Override
			public void onSucceed(HttpResponse response, RequestParams params) {
				// Sent whether or not the parsed model is null.
				PaperResultModel model = (PaperResultModel) response
						.getResult(PaperResultModel.class);
				Bundle bundle = new Bundle();
				bundle.putSerializable("model", model);
				AppContext.getBroadcast().sendBroadcast(
						"ACTION_GACTION_GET_PAPER_LIST_MAINET_PAPER_LIST",
						1048580, bundle);
			}

			@Override
			public void onFailure(int code, String message, RequestParams params) {
				Bundle bundle = new Bundle();
				bundle.putString("message", message);
				AppContext.getBroadcast().sendBroadcast(
						"ACTION_GACTION_GET_PAPER_LIST_MAINET_PAPER_LIST",
						1048581, bundle);
			}
		});
	}

	// 请求购买列表
	public void getPaperCourseList(String subjectId) {
		// Replies go out under ACTION_GET_BUY_SUBJECT_LIST with a BuySubjectResultModel, which may
		// be null on success.
		QuestionApi.getPaperCourseList(subjectId, new HttpListener() {
			@Override
			public void onSucceed(HttpResponse response, RequestParams params) {
				BuySubjectResultModel model = (BuySubjectResultModel) response
						.getResult(BuySubjectResultModel.class);
				Bundle bundle = new Bundle();
				bundle.putSerializable("model", model);
				AppContext.getBroadcast().sendBroadcast(
						"ACTION_GET_BUY_SUBJECT_LIST",
						1048580, bundle);
			}

			@Override
			public void onFailure(int code, String message, RequestParams params) {
				Bundle bundle = new Bundle();
				bundle.putString("message", message);
				AppContext.getBroadcast().sendBroadcast(
						"ACTION_GET_BUY_SUBJECT_LIST",
						1048581, bundle);
			}
		});
	}

	// 购买后的列表
	public void getQuestionMyBuy(int id) {
		// Takes an int id and parses QuestionBuyModel from the shared model package; the model is
		// sent even when null.
		QuestionApi.getQuestionMyBuy(id, new HttpListener() {
			@Override
			public void onSucceed(HttpResponse response, RequestParams params) {
				QuestionBuyModel model = (QuestionBuyModel) response
						.getResult(QuestionBuyModel.class);
				Bundle bundle = new Bundle();
				bundle.putSerializable("model", model);
				AppContext.getBroadcast().sendBroadcast(
						"ACTION_GET_QUESTION_MY_BUY",
						1048580, bundle);
			}

			@Override
			public void onFailure(int code, String message, RequestParams params) {
				Bundle bundle = new Bundle();
				bundle.putString("message", message);
				AppContext.getBroadcast().sendBroadcast(
						"ACTION_GET_QUESTION_MY_BUY",
						1048581, bundle);
			}
		});
	}

	// 请求某个模考试卷详情。
	public void getPaperDetail(String id) {
		// Success sends the parsed TestModel, which may be null, under ACTION_GET_PAPER_DETAIL.
		QuestionApi.getPaperDetail(id, new HttpListener() {
			@Override
			public void onSucceed(HttpResponse response, RequestParams params) {
				TestModel model = (TestModel) response
						.getResult(TestModel.class);
				Bundle bundle = new Bundle();
				bundle.putSerializable("model", model);
				AppContext.getBroadcast().sendBroadcast(
						"ACTION_GET_PAPER_DETAIL",
						1048580, bundle);
			}

			@Override
			public void onFailure(int code, String message, RequestParams params) {
				Bundle bundle = new Bundle();
				bundle.putString("message", message);
				AppContext.getBroadcast().sendBroadcast(
						"ACTION_GET_PAPER_DETAIL",
						1048581, bundle);
			}
		});
	}

	// 根据试卷创建一个做题记录，模拟考试用。
	public void createPracticeForPaper(String id, int subjectId) {
		// Parses the same TestModel type as getPaperDetail but replies under its own action, so a
		// detail screen and a screen that starts the exam do not receive each other's results.
		QuestionApi.createPracticeForPaper(id, subjectId, new HttpListener() {
			@Override
			public void onSucceed(HttpResponse response, RequestParams params) {
				TestModel model = (TestModel) response
						.getResult(TestModel.class);
				Bundle bundle = new Bundle();
				bundle.putSerializable("model", model);
				AppContext.getBroadcast().sendBroadcast(
						"ACTION_CREATE_PRACTICE_FOR_PAPER",
						1048580, bundle);
			}

			@Override
			public void onFailure(int code, String message, RequestParams params) {
				Bundle bundle = new Bundle();
				bundle.putString("message", message);
				AppContext.getBroadcast().sendBroadcast(
						"ACTION_CREATE_PRACTICE_FOR_PAPER",
						1048581, bundle);
			}
		});
	}

	// 同步做题进度
	public void syncPractice(int practiceId, int chapterId, String questionIds,
			int source, HttpListener listener) {
		// Hands the caller's listener straight to QuestionApi, so the caller handles both outcomes
		// itself and nothing is broadcast from here.
		QuestionApi.syncPractice(practiceId, chapterId, questionIds, source,
				listener);
	}

	/**
	 * Passes null as the listener, so no callback runs in this class and no screen gets a
	 * broadcast on either outcome.
	 */
	public void fullSyncPractice(String subjectId, int type,
			String response_answer, int practiceId, int uuid) {
		// 同步做题记录
		QuestionApi.fullSyncPractice(subjectId, type, response_answer,
				practiceId, uuid, null);
	}

	// 提交章节练习的答案
	public void fullSubmitChapterPractice(int practiceId, int subjectId,
			String duration) {
		// practiceId goes into the first slot of fullSubmitPractice; fullSubmitPaperPractice calls
		// the same method with type in that slot instead.
		QuestionApi.fullSubmitPractice(practiceId, subjectId, duration,
				new HttpListener() {
					@Override
					public void onSucceed(HttpResponse response,
							RequestParams params) {
						// Parsed as PracticeRecordModel and sent with the server message under the
						// chapter action, even if the model is null.
						PracticeRecordModel model = (PracticeRecordModel) response
								.getResult(PracticeRecordModel.class);
						Bundle bundle = new Bundle();
						bundle.putSerializable("model", model);
						bundle.putString("message", response.message);
						AppContext
								.getBroadcast()
								.sendBroadcast(
										"ACTION_FULL_SUBMIT_PRACTICE_CHAPTER",
										1048580,
										bundle);
					}

					@Override
					public void onFailure(int code, String message,
							RequestParams params) {
						Bundle bundle = new Bundle();
						bundle.putString("message", message);
						AppContext.getBroadcast().sendBroadcast(
								"ACTION_FULL_SUBMIT_PRACTICE_CHAPTER",
								1048581, bundle);
					}
				});
	}

	// 提交模考卷的答案
	public void fullSubmitPaperPractice(int type, int subjectId,
			String duration) {
		// This is the same QuestionApi.fullSubmitPractice call as fullSubmitChapterPractice. Here
		// the result is parsed as PaperRecordModel and sent under
		// ACTION_FULL_SUBMIT_PRACTICE_PAPER, so the model a receiver gets depends on which of the
		// two methods started the request.
		QuestionApi.fullSubmitPractice(type, subjectId, duration,
				new HttpListener() {
					@Override
					public void onSucceed(HttpResponse response,
							RequestParams params) {
						PaperRecordModel model = (PaperRecordModel) response
								.getResult(PaperRecordModel.class);
						Bundle bundle = new Bundle();
						bundle.putSerializable("model", model);
						bundle.putString("message", response.message);
						AppContext
								.getBroadcast()
								.sendBroadcast(
										"ACTION_FULL_SUBMIT_PRACTICE_PAPER",
										1048580,
										bundle);
					}

					@Override
					public void onFailure(int code, String message,
							RequestParams params) {
						Bundle bundle = new Bundle();
						bundle.putString("message", message);
						AppContext.getBroadcast().sendBroadcast(
								"ACTION_FULL_SUBMIT_PRACTICE_PAPER",
								1048581, bundle);
					}
				});
	}

	// 提交模考卷的答案
	public void submitPaperAnswerList(String id, String kind, String answer,
			String cost) {
		// Paper counterpart of submitAnswerList: it takes the same four arguments but calls
		// submitPaperQuestionList and replies with a PaperRecordModel plus the server message
		// under ACTION_SUBMIT_PAPER_SHEET.
		QuestionApi.submitPaperQuestionList(id, kind, answer, cost,
				new HttpListener() {
					@Override
					public void onSucceed(HttpResponse response,
							RequestParams params) {
						PaperRecordModel model = (PaperRecordModel) response
								.getResult(PaperRecordModel.class);
						Bundle bundle = new Bundle();
						bundle.putSerializable("model", model);
						bundle.putString("message", response.message);
						AppContext.getBroadcast().sendBroadcast(
								"ACTION_SUBMIT_PAPER_SHEET",
								1048580, bundle);
					}

					@Override
					public void onFailure(int code, String message,
							RequestParams params) {
						Bundle bundle = new Bundle();
						bundle.putString("message", message);
						AppContext.getBroadcast().sendBroadcast(
								"ACTION_SUBMIT_PAPER_SHEET",
								1048581, bundle);
					}
				});

	}

	// 请求错题设置选项
	public void getWrongOption() {
		QuestionApi.getWrongSetOption(new HttpListener() {
			@Override
			public void onSucceed(HttpResponse response, RequestParams params) {
				// The response is parsed as an array of WrongOptionModel; a Java array can be
				// stored with putSerializable, so a receiver reads it back with getSerializable
				// and casts it to WrongOptionModel[].
				WrongOptionModel[] options = response
						.getResult(WrongOptionModel[].class);
				Bundle bundle = new Bundle();
				bundle.putSerializable("model", options);
				AppContext.getBroadcast().sendBroadcast(
						"ACTION_GET_WRONG_OPTION",
						1048580, bundle);
			}

			@Override
			public void onFailure(int code, String message, RequestParams params) {
				Bundle bundle = new Bundle();
				bundle.putString("message", message);
				AppContext.getBroadcast().sendBroadcast(
						"ACTION_GET_WRONG_OPTION",
						1048581, bundle);
			}
		});
	}

	// 请求错题列表
	public void getWrongItems(String subjectId, String days) {
		// days is forwarded as a String alongside subjectId; the parsed WrongListModel is sent
		// even when null.
		QuestionApi.getWrongList(subjectId, days, new HttpListener() {
			@Override
			public void onSucceed(HttpResponse response, RequestParams params) {
				WrongListModel model = (WrongListModel) response
						.getResult(WrongListModel.class);
				Bundle bundle = new Bundle();
				bundle.putSerializable("model", model);
				AppContext.getBroadcast().sendBroadcast(
						"ACTION_GET_WRONG_ITEMS",
						1048580, bundle);
			}

			@Override
			public void onFailure(int code, String message, RequestParams params) {
				Bundle bundle = new Bundle();
				bundle.putString("message", message);
				AppContext.getBroadcast().sendBroadcast(
						"ACTION_GET_WRONG_ITEMS",
						1048581, bundle);
			}
		});
	}

	// 获取错题详情
	public void getWrongDetail(String subjectId, String kind, String wid) {
		// subjectId, kind and wid are forwarded unchanged; success sends a WrongDetailModel,
		// possibly null.
		QuestionApi.getWrongDetail(subjectId, kind, wid, new HttpListener() {
			@Override
			public void onSucceed(HttpResponse response, RequestParams params) {
				WrongDetailModel model = (WrongDetailModel) response
						.getResult(WrongDetailModel.class);
				Bundle bundle = new Bundle();
				bundle.putSerializable("model", model);
				AppContext.getBroadcast().sendBroadcast(
						"ACTION_GET_WRONG_DETAIL",
						1048580, bundle);
			}

			@Override
			public void onFailure(int code, String message, RequestParams params) {
				Bundle bundle = new Bundle();
				bundle.putString("message", message);
				AppContext.getBroadcast().sendBroadcast(
						"ACTION_GET_WRONG_DETAIL",
						1048581, bundle);
			}
		});
	}

	public void deleteWrongQuestion(String id) {
		// 删除一条错题记录
		QuestionApi.deleteWrongQuestion(id, new HttpListener() {
			@Override
			public void onSucceed(HttpResponse response, RequestParams params) {
				// Success uses the overload without a bundle, so a receiver gets no message and no
				// model on success; only the failure path carries the error text.
				AppContext.getBroadcast().sendBroadcast(
						"ACTION_DELETE_WRONG",
						1048580);
			}

			@Override
			public void onFailure(int code, String message, RequestParams params) {
				Bundle bundle = new Bundle();
				bundle.putString("message", message);
				AppContext.getBroadcast().sendBroadcast(
						"ACTION_DELETE_WRONG",
						1048581, bundle);
			}
		});
	}

	// 获取错题集列表
	public void getWrongSetList(String id, final int paper_source) {
		// paper_source is final so the anonymous listener can capture it. It is echoed in both
		// bundles, letting a receiver tell which source list a success or failure belongs to when
		// several requests are in flight.
		QuestionApi.getWrongSetList(id, paper_source, new HttpListener() {
			@Override
			public void onSucceed(HttpResponse response, RequestParams params) {
				WrongSetListModel model = (WrongSetListModel) response
						.getResult(WrongSetListModel.class);
				Bundle bundle = new Bundle();
				bundle.putSerializable("model", model);
				bundle.putInt("paper_source", paper_source);
				AppContext.getBroadcast().sendBroadcast(
						"ACTION_GET_WRONG_SET_LIST",
						1048580, bundle);
			}

			@Override
			public void onFailure(int code, String message, RequestParams params) {
				Bundle bundle = new Bundle();
				bundle.putString("message", message);
				bundle.putInt("paper_source", paper_source);
				AppContext.getBroadcast().sendBroadcast(
						"ACTION_GET_WRONG_SET_LIST",
						1048581, bundle);
			}
		});
	}

	// 获取错题集中具体的题目
	public void getWrongSetDetail(String subject_id, String question_ids) {
		// Parses the same WrongDetailModel type as getWrongDetail but replies under
		// ACTION_GET_WRONG_SET_DETAIL, keeping the two screens' results apart.
		QuestionApi.getWrongSetDetail(subject_id, question_ids,
				new HttpListener() {
					@Override
					public void onSucceed(HttpResponse response,
							RequestParams params) {
						WrongDetailModel model = (WrongDetailModel) response
								.getResult(WrongDetailModel.class);
						Bundle bundle = new Bundle();
						bundle.putSerializable("model", model);
						AppContext.getBroadcast().sendBroadcast(
								"ACTION_GET_WRONG_SET_DETAIL",
								1048580, bundle);
					}

					@Override
					public void onFailure(int code, String message,
							RequestParams params) {
						Bundle bundle = new Bundle();
						bundle.putString("message", message);
						AppContext.getBroadcast().sendBroadcast(
								"ACTION_GET_WRONG_SET_DETAIL",
								1048581, bundle);
					}
				});
	}

	/**
	 * Passes null as the listener, so the outcome of this sync is never reported to any screen.
	 */
	public void syncWrongQuestion(int id, String question_ids) {
		// 同步错题所提交的题目IDs
		QuestionApi.syncWrongQuestion(id, question_ids, null);
	}

	// 获取收藏的的习题列表
	public void getFavoriteList(String subjectId, final int paper_source) {
		// As in getWrongSetList, paper_source is captured and echoed in both the success and
		// failure bundles.
		QuestionApi.getFavoriteList(subjectId, paper_source,
				new HttpListener() {
					@Override
					public void onSucceed(HttpResponse response,
							RequestParams params) {
						FavoriteListModel model = (FavoriteListModel) response
								.getResult(FavoriteListModel.class);
						Bundle bundle = new Bundle();
						bundle.putSerializable("model", model);
						bundle.putInt("paper_source", paper_source);
						AppContext.getBroadcast().sendBroadcast(
								"ACTION_GET_FAVORITE_LIST",
								1048580, bundle);
					}

					@Override
					public void onFailure(int code, String message,
							RequestParams params) {
						Bundle bundle = new Bundle();
						bundle.putString("message", message);
						bundle.putInt("paper_source", paper_source);
						AppContext.getBroadcast().sendBroadcast(
								"ACTION_GET_FAVORITE_LIST",
								1048581, bundle);
					}
				});
	}

	// 获取收藏的的习题详细列表
	public void getFavoriteDetail(String qids) {
		// qids is forwarded as one string; success sends a FavoriteDetailModel, possibly null.
		QuestionApi.getFavoriteDetail(qids, new HttpListener() {
			@Override
			public void onSucceed(HttpResponse response, RequestParams params) {
				FavoriteDetailModel model = (FavoriteDetailModel) response
						.getResult(FavoriteDetailModel.class);
				Bundle bundle = new Bundle();
				bundle.putSerializable("model", model);
				AppContext.getBroadcast().sendBroadcast(
						"ACTION_GET_FAVORITE_DETAIL",
						1048580, bundle);
			}

			@Override
			public void onFailure(int code, String message, RequestParams params) {
				Bundle bundle = new Bundle();
				bundle.putString("message", message);
				AppContext.getBroadcast().sendBroadcast(
						"ACTION_GET_FAVORITE_DETAIL",
						1048581, bundle);
			}
		});
	}

	// 添加一个收藏
	public void addFavorite(int id, int subjectId) {
		QuestionApi.addFavorite(id, subjectId, new HttpListener() {
			@Override
			public void onSucceed(HttpResponse response, RequestParams params) {
				// As with deleting a wrong question, success sends no bundle at all; failure sends
				// the error text.
				AppContext.getBroadcast().sendBroadcast(
						"ACTION_ADD_FAVORITE",
						1048580);
			}

			@Override
			public void onFailure(int code, String message, RequestParams params) {
				Bundle bundle = new Bundle();
				bundle.putString("message", message);
				AppContext.getBroadcast().sendBroadcast(
						"ACTION_ADD_FAVORITE",
						1048581, bundle);
			}
		});
	}

	// 取消一个收藏
	public void cancelFavorite(int id, int subjectId) {
		QuestionApi.cancelFavorite(id, subjectId, new HttpListener() {
			@Override
			public void onSucceed(HttpResponse response, RequestParams params) {
				// Success sends only the action and code, with no bundle; the failure bundle
				// carries the error message.
				AppContext.getBroadcast().sendBroadcast(
						"ACTION_CANCEL_FAVORITE",
						1048580);
			}

			@Override
			public void onFailure(int code, String message, RequestParams params) {
				Bundle bundle = new Bundle();
				bundle.putString("message", message);
				AppContext.getBroadcast().sendBroadcast(
						"ACTION_CANCEL_FAVORITE",
						1048581, bundle);
			}
		});
	}

	// 获取记录的练习列表
	public void getPracticeList(String subjectId, final int paper_source,
			String page) {
		// page is forwarded as a String and is not echoed back, so only paper_source helps match a
		// reply to its request.
		QuestionApi.getPracticeList(subjectId, paper_source, page,
				new HttpListener() {
					@Override
					public void onSucceed(HttpResponse response,
							RequestParams params) {
						PracticeRecordListModel model = (PracticeRecordListModel) response
								.getResult(PracticeRecordListModel.class);
						Bundle bundle = new Bundle();
						bundle.putInt("paper_source", paper_source);
						bundle.putSerializable("model", model);

						// Success routes by paper_source. A value of 1 sends
						// ACTION_GET_PRACTICE_LIST_CHAPTER, and 3, 4 or 5 send
						// ACTION_GET_PRACTICE_LIST_PAPER. Any other value, such as 2, or a null
						// model sends nothing, even though the bundle was already filled.
						if (model != null) {
							if (1 == paper_source) {
								AppContext
										.getBroadcast()
										.sendBroadcast(
												"ACTION_GET_PRACTICE_LIST_CHAPTER",
												1048580,
												bundle);
							}

							if ((3 == paper_source)
									|| (4 == paper_source)
									|| (5 == paper_source)) {
								AppContext.getBroadcast().sendBroadcast(
										"ACTION_GET_PRACTICE_LIST_PAPER",
										1048580,
										bundle);
							}
						}
					}

					@Override
					public void onFailure(int code, String message,
							RequestParams params) {
						Bundle bundle = new Bundle();
						bundle.putString("message", message);
						bundle.putInt("paper_source", paper_source);
						// Failure routes by the same paper_source rule as success, so a source
						// outside 1, 3, 4 and 5 gets no failure broadcast either.
						if (1 == paper_source) {
							AppContext
									.getBroadcast()
									.sendBroadcast(
											"ACTION_GET_PRACTICE_LIST_CHAPTER",
											1048581,
											bundle);
						}

						if ((3 == paper_source)
								|| (4 == paper_source)
								|| (5 == paper_source)) {
							AppContext
									.getBroadcast()
									.sendBroadcast(
											"ACTION_GET_PRACTICE_LIST_PAPER",
											1048581,
											bundle);
						}
					}
				});
	}

	// 获取章节练习记录中的详细列表
	public void getPracticeDetailChapter(String user_practice_id) {
		// Makes the same QuestionApi.getPracticeDetail call as getPracticeDetailPaper; only the
		// parsed class and the action differ.
		QuestionApi.getPracticeDetail(user_practice_id, new HttpListener() {
			@Override
			public void onSucceed(HttpResponse response, RequestParams params) {
				QuestionListModel model = (QuestionListModel) response
						.getResult(QuestionListModel.class);
				Bundle bundle = new Bundle();
				bundle.putSerializable("model", model);
				// The bundle is built first but sent only for a non-null model, so a null result
				// leaves ACTION_GET_PRACTICE_DETAIL_CHAPTER silent.
				if (model != null) {
					AppContext.getBroadcast().sendBroadcast(
							"ACTION_GET_PRACTICE_DETAIL_CHAPTER",
							1048580, bundle);
				}
			}

			@Override
			public void onFailure(int code, String message, RequestParams params) {
				Bundle bundle = new Bundle();
				bundle.putString("message", message);
				AppContext.getBroadcast().sendBroadcast(
						"ACTION_GET_PRACTICE_DETAIL_CHAPTER",
						1048581, bundle);
			}
		});
	}

	// 获取模拟考，真题中的详细列表。
	public void getPracticeDetailPaper(String user_practice_id) {
		QuestionApi.getPracticeDetail(user_practice_id, new HttpListener() {
			@Override
			public void onSucceed(HttpResponse response, RequestParams params) {
				// The same response is read here as a TestPaperModel; a null result sends nothing,
				// while a failure always broadcasts.
				TestPaperModel model = (TestPaperModel) response
						.getResult(TestPaperModel.class);
				Bundle bundle = new Bundle();
				bundle.putSerializable("model", model);
				if (model != null) {
					AppContext.getBroadcast().sendBroadcast(
							"ACTION_GET_PRACTICE_DETAIL_PAPER",
							1048580, bundle);
				}
			}

			@Override
			public void onFailure(int code, String message, RequestParams params) {
				Bundle bundle = new Bundle();
				bundle.putString("message", message);
				AppContext.getBroadcast().sendBroadcast(
						"ACTION_GET_PRACTICE_DETAIL_PAPER",
						1048581, bundle);
			}
		});
	}

	// 更新用户的分类列表
	public void updateUserCategoryList() {
		// Makes no request: it only broadcasts ACTION_UPDATE_USR_CATEGORY_LIST with no bundle,
		// leaving any refresh to whoever receives it.
		AppContext.getBroadcast().sendBroadcast(
				"ACTION_UPDATE_USR_CATEGORY_LIST",
				1048580);
	}

	// 激活模拟考试卷
	public void activatePaper(String password) {
		// password is forwarded as given; success carries an ActivatePaperModel, possibly null,
		// and failure carries the error message under the same action.
		QuestionApi.activatePaper(password, new HttpListener() {
			@Override
			public void onSucceed(HttpResponse response, RequestParams params) {
				ActivatePaperModel model = (ActivatePaperModel) response
						.getResult(ActivatePaperModel.class);
				Bundle bundle = new Bundle();
				bundle.putSerializable("model", model);
				AppContext.getBroadcast().sendBroadcast(
						"ACTION_ACTIVATE_PAPER",
						1048580, bundle);
			}

			@Override
			public void onFailure(int code, String message, RequestParams params) {
				Bundle bundle = new Bundle();
				bundle.putString("message", message);
				AppContext.getBroadcast().sendBroadcast(
						"ACTION_ACTIVATE_PAPER",
						1048581, bundle);
			}
		});
	}
}
