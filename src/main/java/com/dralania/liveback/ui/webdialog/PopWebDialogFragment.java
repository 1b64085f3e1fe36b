/*
 * A web dialog fragment filled from its arguments in initData. It reads the window size, gravity
 * and animation, and a serialized operation model whose address and JSON data build the page URL.
 * The base class then reads the URL, the bridge name and the JS method through the overrides here,
 * and passes page messages to jsCall. Every close, whether from the page or from dismissAll, goes
 * through showExit to the presenter, which tells the router that the interaction is over.
 */
package com.dralania.liveback.ui.webdialog;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.WindowManager;

import com.dralania.liveback.ui.base.BaseView;
import com.dralania.liveback.ui.fragment.BaseWebDialogFragment;
import com.dralania.liveback.ui.model.PBIFrameOperationModel;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.Map;

/**
 * The replay's in-video interaction page (quiz, pre-class quiz, survey) at the mark's address with
 * the mark's data as parameters. The page closes itself with {"type":"closeWin"}; the replay then
 * goes on.
 */
public class PopWebDialogFragment extends BaseWebDialogFragment implements BaseView<PopWebDialogPresenter> {
    public static final String IFRAME_OPERATION_MODEL = "IFRAME_OPERATION_MODEL";

    private PopWebDialogPresenter presenter;
    private PBIFrameOperationModel operationModel;
    private String url;
    /**
     * These stay zero unless initData has read them from the arguments before setWindowParams
     * runs.
     */
    private int windowParamsHeight, windowParamsWidth, windowParamsGravity, windowParamsAnimations;

    @Override
    public void setPresenter(PopWebDialogPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    protected void setWindowParams(WindowManager.LayoutParams params) {
        // The base class sets its values first, and then these overwrite the height, width,
        // gravity and animation.
        super.setWindowParams(params);
        params.height = windowParamsHeight;
        params.width = windowParamsWidth;
        params.gravity = windowParamsGravity;
        params.windowAnimations = windowParamsAnimations;
    }

    @Override
    protected void initData(Bundle savedInstanceState, Bundle arguments) {
        hideTitleBar();
        // With no arguments, or with no model or address below, url stays null.
        if (arguments == null) {
            return;
        }
        windowParamsHeight = arguments.getInt(WINDOW_PARAMS_HEIGHT);
        windowParamsWidth = arguments.getInt(WINDOW_PARAMS_WIDTH);
        windowParamsGravity = arguments.getInt(WINDOW_PARAMS_GRAVITY);
        windowParamsAnimations = arguments.getInt(WINDOW_PARAMS_ANIMATIONS);
        operationModel = (PBIFrameOperationModel) arguments.getSerializable(IFRAME_OPERATION_MODEL);
        if (operationModel == null || TextUtils.isEmpty(operationModel.iframeUrl)) {
            return;
        }
        StringBuilder builder = new StringBuilder(operationModel.iframeUrl);
        if (!TextUtils.isEmpty(operationModel.data)) {
            // The data must be a JSON object. Each top-level key becomes a query parameter, and
            // only the first one uses "?", and only if the address has none. Each value is written
            // as its JSON text with every double quote removed. For example, {"id":"7","n":2} on
            // a.html gives a.html?id=7&n=2.
            JsonObject data = new JsonParser().parse(operationModel.data).getAsJsonObject();
            for (Map.Entry<String, JsonElement> item : data.entrySet()) {
                builder.append(builder.indexOf("?") < 0 ? "?" : "&").append(item.getKey()).append("=")
                        .append(item.getValue().toString().replace("\"", ""));
            }
        }
        url = builder.toString();
        // Only the interactive quiz shows the control and the loading indicator right away.
        if ("iframe_operation_interactiveQuiz".equals(operationModel.type)) {
            showControl();
            showLoading(true);
        }
    }

    @Override
    protected String getUrlHeader() {
        return null;
    }

    @Override
    protected String getBridgeName() {
        return "bridge";
    }

    @Override
    protected void jsCall(String call) {
        // The message must parse as a JSON object; only a type of closeWin acts, and any other
        // message is ignored.
        JsonObject message = new JsonParser().parse(call).getAsJsonObject();
        if (message.has("type") && "closeWin".equals(message.get("type").getAsString())) {
            dismissAll();
        }
    }

    @Override
    protected String getJSMethod() {
        // The survey and the pre-class quiz each map to their own page function name; every other
        // type returns an empty name.
        if (operationModel != null && "iframe_operation_survey".equals(operationModel.type)) {
            return "getQuizMore";
        }
        if (operationModel != null && "iframe_operation_preClassQuiz".equals(operationModel.type)) {
            return "preClassQuizEnd";
        }
        return "";
    }

    @Override
    protected void errorMessage(String msg) {
        showToast(msg);
    }

    @Override
    protected String getUrl() {
        return url;
    }

    @Override
    protected void showExit() {
        if (presenter != null) {
            presenter.exit();
        }
    }

    @Override
    protected void dismissAll() {
        // Allowing state loss lets the close go through even after the host has saved its state;
        // showExit then notifies the presenter.
        dismissAllowingStateLoss();
        showExit();
    }
}
