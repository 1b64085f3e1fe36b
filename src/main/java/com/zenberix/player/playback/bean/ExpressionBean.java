/*
 * Gson shape of an expression list response, carrying code, message, timestamp and the expression
 * models nested under data.
 */
package com.zenberix.player.playback.bean;

import com.zenberix.livecore.models.LPExpressionModel;

import java.util.List;

public class ExpressionBean {
    public int code;
    public String msg;
    public ExpressionData data;
    public long ts;

    public static class ExpressionData {
        public List<LPExpressionModel> expression;
    }
}
