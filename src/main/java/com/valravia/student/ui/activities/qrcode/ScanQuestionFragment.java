/*
 * Loads a scanned question by the "id" extra of the host activity's intent and fills four
 * sections: question, answer, analysis and notes. The network callback parses the "question" JSON
 * object into a QrcodeModel and posts all view work to the main thread. Each section shows its
 * text and adds one ScanPicView per picture URL. Every URL is appended to the static picUrls in
 * section order, and picNum counts up alongside, so each view's index points at its own URL in
 * that list.
 */
package com.valravia.student.ui.activities.qrcode;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.valravia.student.api.QrcodeApi;
import com.valravia.student.model.QrcodeModel;
import com.valravia.student.ui.activities.BaseFragment;
import com.valravia.zhikaotong.R;
import com.common.lib.http.HttpListener;
import com.common.lib.http.HttpResponse;
import com.common.lib.http.RequestParams;
import com.common.lib.utils.ToastUtils;

import java.util.ArrayList;

public class ScanQuestionFragment extends BaseFragment {

    private TextView que_title, ans_title, ans_txt,not_txt,not_title, ana_txt,ana_title;
    private LinearLayout que_container, ans_container, ana_container,not_container;
    /**
     * Starts at -1 so the first increment gives 0. For example, 2 question pictures and 1 answer
     * picture get indices 0, 1 and 2.
     */
    private int picNum = -1;
    /**
     * Static so ScanPicView can hand the full list to the picture viewer; it is replaced by a new
     * list whenever the view is created.
     */
    public static ArrayList<String> picUrls;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_scan_question;
    }

    @Override
    public void createView(LayoutInflater inflater, ViewGroup container, View view, Bundle savedInstanceState) {
        que_title = (TextView) view.findViewById(R.id.fragment_scan_question_title);
        ans_txt = (TextView) view.findViewById(R.id.fragment_scan_answer);
        ans_title = (TextView) view.findViewById(R.id.fragment_scan_answer_title);
        ana_txt = (TextView) view.findViewById(R.id.fragment_scan_analyse);
        ana_title = (TextView) view.findViewById(R.id.fragment_scan_analyse_title);
        not_txt = (TextView) view.findViewById(R.id.fragment_scan_notes);
        not_title = (TextView) view.findViewById(R.id.fragment_scan_notes_title);
        que_container = (LinearLayout) view.findViewById(R.id.fragment_scan_question_container);
        ans_container = (LinearLayout) view.findViewById(R.id.fragment_scan_answer_container);
        ana_container = (LinearLayout) view.findViewById(R.id.fragment_scan_analyse_container);
        not_container = (LinearLayout) view.findViewById(R.id.fragment_scan_notes_container);
        picUrls = new ArrayList<>();
    }

    @Override
    public void init(Bundle savedInstanceState) {
        // The question id comes from the activity's intent, not from fragment arguments.
        String id = getActivity().getIntent().getStringExtra("id");
        QrcodeApi.getScanQuestion(id, new HttpListener() {
            @Override
            public void onSucceed(HttpResponse response, RequestParams request) {
                final QrcodeModel model = JSON.parseObject(response.getResultJSONObject().getJSONObject("question")
                        .toJSONString(), QrcodeModel.class);
                // The result is posted to the main looper because Android views may only be
                // changed on the main thread.
                Handler handler = new Handler(Looper.getMainLooper());
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // The fragment may have been detached before the response arrived;
                        // getContext is then null and no view is touched.
                        if (getContext() == null) {
                            return;
                        }
                        que_title.setText(model.getQuestion());
                        // Each picture array must be non-null, because its length is read without
                        // a check.
                        if (model.getQuestionpic().length > 0) {
                            for (String url : model.getQuestionpic()) {
                                // The URL is added before picNum is incremented, so picNum equals
                                // that URL's index in picUrls.
                                picUrls.add(url);
                                picNum++;
                                ScanPicView view = new ScanPicView(getContext(), url, picNum);
                                que_container.addView(view);
                            }
                        }
                        // ans_txt is hidden only when the answer has neither text nor pictures;
                        // the answer text itself is written into ans_title.
                        if (TextUtils.isEmpty(model.getAnswer()) && model.getAnswerpic().length < 1) {
                            ans_txt.setVisibility(View.GONE);
                        }
                        if (!TextUtils.isEmpty(model.getAnswer())) {
                            ans_title.setText(model.getAnswer());
                        }
                        if (model.getAnswerpic().length > 0) {
                            for (String url : model.getAnswerpic()) {
                                picUrls.add(url);
                                picNum++;
                                ScanPicView view = new ScanPicView(getContext(), url, picNum);
                                ans_container.addView(view);
                            }
                        }

                        // The analysis and notes sections follow the same rule: their _txt view is
                        // hidden only when both text and pictures are empty.
                        if (TextUtils.isEmpty(model.getAnalyse()) && model.getAnalysepic().length < 1) {
                            ana_txt.setVisibility(View.GONE);
                        }
                        if (!TextUtils.isEmpty(model.getAnalyse())) {
                            ana_title.setText(model.getAnalyse());
                        }
                        if (model.getAnalysepic().length > 0) {
                            for (String url : model.getAnalysepic()) {
                                picUrls.add(url);
                                picNum++;
                                ScanPicView view = new ScanPicView(getContext(), url, picNum);
                                ana_container.addView(view);
                            }
                        }
                        if (TextUtils.isEmpty(model.getNotes()) && model.getNotespic().length < 1) {
                            not_txt.setVisibility(View.GONE);
                        }
                        if (!TextUtils.isEmpty(model.getNotes())) {
                            not_title.setText(model.getNotes());
                        }
                        if (model.getNotespic().length > 0) {
                            for (String url : model.getNotespic()) {
                                picUrls.add(url);
                                picNum++;
                                ScanPicView view = new ScanPicView(getContext(), url, picNum);
                                not_container.addView(view);
                            }
                        }
                    }
                });
            }

            // On failure only a toast with the server message is shown, and the sections keep
            // their layout defaults.
            @Override
            public void onFailure(int code, String errorMessage, RequestParams request) {
                ToastUtils.showShortToast(getContext(), errorMessage);
            }
        });
    }
}
