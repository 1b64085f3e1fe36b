/*
 * Receiver the dispatcher uses to send text to the JS side and to report page changes.
 */
package jsbridge;

public interface JsCallback {

    void callJS(String msg);

    void onPageChangeFinish(int page, int width, int height,
                            boolean hasPrevPage, boolean hasNextPage, boolean hasPrevStep, boolean hasNextStep, boolean isStepChange);

    void onPageChangeStart(boolean isStepChange);

}
