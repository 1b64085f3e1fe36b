/*
 * Holds one shared set of base report parameters. initBaseReportData clears the map currently
 * held, which on later calls is the map passed last time, then keeps the caller's map by
 * reference.
 */
package com.baijiahulian.live.ui.utils;

import java.util.HashMap;

public class HubbleUtil {
    private static HubbleUtil actionStatistics;
    private HashMap<String, String> baseParams = new HashMap<>();
    private HashMap<String, String> reportParams = new HashMap<>();

    public static HubbleUtil newInstance() {

        if (null == actionStatistics) {
            actionStatistics = new HubbleUtil();
        }
        return actionStatistics;
    }

    private void resetBaseParams() {
        baseParams.clear();
    }

    public void initBaseReportData(HashMap<String, String> baseParams) {
        this.resetBaseParams();
        this.baseParams = baseParams;
    }
}
