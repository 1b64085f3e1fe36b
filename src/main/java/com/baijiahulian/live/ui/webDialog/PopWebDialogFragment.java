/*
 * A dialog fragment that shows an interactive web page in a popup window; its size, gravity,
 * animation and offset come from the fragment arguments. initData reads those values and an
 * operation model, then builds the page URL. It uses the model's own iframe URL if there is one;
 * otherwise it takes a fixed host chosen by deploy type and adds a route for the model type. The
 * presenter's public parameters and each key of the model's JSON data are then appended. getUrl
 * returns the result, and jsCall reacts to JSON messages from the page by closing the dialog or
 * passing data to the presenter.
 */
package com.baijiahulian.live.ui.webDialog;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.WindowManager;

import com.afollestad.materialdialogs.MaterialDialog;
import com.baijiahulian.live.ui.R;
import com.baijiahulian.live.ui.base.BaseWebDialogFragment;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.zenberix.livecore.LiveSDK;
import com.zenberix.livecore.models.roomresponse.LPIFrameOperationModel;
import com.zenberix.livecore.utils.LPJsonUtils;

import java.util.Map;

public class PopWebDialogFragment extends BaseWebDialogFragment implements
        PopWebDialogContract.View {

    /**
     * One page per deploy type, indexed by LiveSDK.getDeployType().getType(), so that value must
     * be 0, 1 or 2.
     */
    private static final String[] host = {"https://test-interactive.quizhost.example/student/index.html",
            "https://beta-interactive.quizhost.example/student/index.html",
            "https://interactive.quizhost.example/student/index.html"};
    private String _url;
    private String _host;


    private PopWebDialogContract.Presenter presenter;

    public final static String IFRAME_OPERATION_MODEL = "IFRAME_OPERATION_MODEL";

    /**
     * Filled from the arguments in initData; any missing key reads as 0.
     */
    private int windowParamsHeight;
    private int windowParamsWidth;
    private int windowParamsGravity;
    private int windowParamsAnimations;
    private int windowParamsX;
    private int windowParamsY;

    private MaterialDialog exitDialog;

    private LPIFrameOperationModel operationModel;

    @Override
    protected void setWindowParams(WindowManager.LayoutParams params) {
        super.setWindowParams(params);
        params.height=windowParamsHeight;
        params.width=windowParamsWidth;
        params.gravity=windowParamsGravity;
        params.windowAnimations=windowParamsAnimations;
        params.x=windowParamsX;
        params.y=windowParamsY;
    }

    @Override
    protected String getBridgeName() {
        return "bridge";
    }

    @Override
    protected String getJSMethod() {
        // Maps the model type to a page method name; other types give an empty string. Unlike
        // getLayerType, this reads operationModel without a null check.
        String jsMethod = "";
        switch (operationModel.type) {
            case "iframe_operation_survey":
                jsMethod = "getQuizMore";
                break;
            case "iframe_operation_selectionCard":
                jsMethod = "finishAnswer";
                break;
            case "iframe_operation_preClassQuiz":
                jsMethod = "preClassQuizEnd";
                break;
        }
        return jsMethod;
    }

    @Override
    protected String getLayerType() {
        return operationModel!=null?operationModel.type:"";
    }

    @Override
    protected int getLayoutId() {
        return super.getLayoutId();
    }

    @Override
    protected void initData(Bundle savedInstanceState, Bundle arguments) {

        // With null arguments, every window value stays 0 and operationModel stays null.
        if (arguments!=null) {
            windowParamsHeight=arguments.getInt("WINDOW_PARAMS_HEIGHT");
            windowParamsWidth=arguments.getInt("WINDOW_PARAMS_WIDTH");
            windowParamsGravity=arguments.getInt("WINDOW_PARAMS_GRAVITY");
            windowParamsAnimations=arguments.getInt("WINDOW_PARAMS_ANIMATIONS");
            windowParamsX=arguments.getInt("WINDOW_PARAMS_X");
            windowParamsY=arguments.getInt("WINDOW_PARAMS_Y");

            operationModel = (LPIFrameOperationModel) arguments.getSerializable(IFRAME_OPERATION_MODEL);

            // An interactive quiz gets controls, a loading indicator and a white content
            // background; a selection card gets a transparent one. Both hide the base background.
            if (operationModel!=null && operationModel.type.equals("iframe_operation_interactiveQuiz")) {
                showControl();
                showLoading(true);
                super.hideBackground().contentBackgroundColor(ContextCompat.getColor(getContext(), R.color.live_white));
            } else if (operationModel!=null && operationModel.type.equals("iframe_operation_selectionCard")) {
                super.hideBackground().contentBackgroundColor(ContextCompat.getColor(getContext(), R.color.live_transparent));
            }
        }

        // Empty when no presenter has been set yet, so setPresenter must run before initData for
        // the parameters to be included.
        String params = presenter != null ? presenter.getPublicParams() : "";

        // Taken when there is no model or the model has an iframe URL; with no model the URL is
        // just "?" plus params. The separator is "?" for "page" and "&" for "page?a=1".
        if (operationModel == null || !TextUtils.isEmpty(operationModel.iframeUrl)) {
            _url = operationModel!=null? operationModel.iframeUrl:"";
            if (!_url.contains("?"))
                _url += "?";
            else
                _url += "&";
            _url += params;
        } else {
            if (operationModel!=null) {
                // A model from another source, or one whose operation is not "open", dismisses the
                // dialog; _url stays null, so the check below returns.
                if (!operationModel.from.equals("gaotu")
                        || !operationModel.operation.equals("open")) {
                    this.dismissAllowingStateLoss();
                } else {
                    _host = host[LiveSDK.getDeployType().getType()];
                    // Types without a route here also leave _url null, which dismisses the dialog
                    // and stops.
                    switch (operationModel.type) {
                        case "iframe_operation_survey":
                            _url = _host + "#/exercise?";
                            break;
                        case "iframe_operation_redEnvelope":
                            _url = _host + "#/redEnvelope?";
                            break;
                        case "checkIn":
                            _url = _host + "#/checkIn?";
                            break;
                        case "rank":
                            _url = _host + "#/course/rank?";
                            break;
                    }
                }
            }

            if (_url == null) {
                this.dismissAllowingStateLoss();
                return;
            }
            _url += params;
        }

        if (operationModel != null) {
            dialogSetting();
        }

        // Appends each top-level data entry as &key=value with the double quotes removed from its
        // JSON text, so {"a":"x","n":2} adds "&a=x&n=2".
        if (operationModel!=null && operationModel.data != null) {
            JsonObject asJsonObject = new JsonParser().parse(operationModel.data).getAsJsonObject();
            for (Map.Entry<String, JsonElement> item : asJsonObject.entrySet()) {
                _url += "&" + item.getKey().toString() + "=" + item.getValue().toString().replace("\"", "");
            }
        }

        hideTitleBar();
    }

    private void dialogSetting() {
        // For red envelope, survey, selection card and pre-class quiz, neither an outside tap nor
        // the back key closes the dialog. For check-in an outside tap closes it. Other types keep
        // the base defaults.
        switch (operationModel.type) {
            case "iframe_operation_redEnvelope":
                setDialogOutsideClickIsDisappear(false);
                setDialogOnKeyDownNotDisappear();

                break;
            case "iframe_operation_survey":
                setDialogOutsideClickIsDisappear(false);
                setDialogOnKeyDownNotDisappear();
                break;
            case "iframe_operation_selectionCard":
                setDialogOutsideClickIsDisappear(false);
                setDialogOnKeyDownNotDisappear();
                break;
            case "iframe_operation_preClassQuiz":
                setDialogOutsideClickIsDisappear(false);
                setDialogOnKeyDownNotDisappear();
                break;
            case "checkIn":
                setDialogOutsideClickIsDisappear(true);
                break;
        }
    }

    @Override
    protected String getUrlHeader() {
        return null;
    }

    @Override
    protected String getUrl() {
        return _url;
    }

    @Override
    protected void jsCall(String json) {
        // For check-in, the room number is saved on every message before its type is read; the
        // presenter must already be set.
        if (operationModel.type.equals("checkIn")) {
            presenter.saveRoomNumber();
        }
        JsonObject message = LPJsonUtils.toJsonObject(json);
        // closeWin dismisses; recommendCourse passes its data object on and then dismisses. Both
        // act only while the dialog is showing, and other message types are ignored.
        if (message.get("type").getAsString().equals("closeWin") && getDialog()!=null && getDialog().isShowing()) {
            dismissAllowingStateLoss();
        } else if (message.get("type").getAsString().equals("recommendCourse") && getDialog()!=null && getDialog().isShowing()) {
            JsonObject jsonObject = message.get("data").getAsJsonObject();
            presenter.commonDataCallBack(jsonObject);
            dismissAllowingStateLoss();
        }
    }

    @Override
    protected void errorMessage(String message) {

    }

    @Override
    protected void showExit() {
        if (presenter != null) {
            presenter.showExit();
        }
    }

    @Override
    public void setPresenter(PopWebDialogContract.Presenter presenter) {
        // A null argument is ignored and keeps any presenter set earlier.
        if (presenter != null) {
            this.presenter = presenter;
        }
    }

    /**
     * The presenter reads this size to build the public parameters; it is 0 until initData has
     * read the arguments.
     */
    @Override
    public int getIFrameWidth() {
        return windowParamsWidth;
    }

    @Override
    public int getIFrameHeight() {
        return windowParamsHeight;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

}
