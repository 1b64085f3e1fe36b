/*
 * Sorts a chat text into plain text, emoji or image and keeps the result in fields that the
 * getters read. parseMessage must run before getType, getKey or getUrl, because each call
 * overwrites the last result. getDataFromContent runs the parse itself and turns the result into
 * the data model sent with a message. The expression list can be swapped at any time; the next
 * parse uses the new list.
 */
package com.zenberix.livecore.utils;

import com.zenberix.livecore.models.LPExpressionModel;
import com.zenberix.livecore.models.LPMessageDataModel;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Reads a chat text: "[key]" of an expression is an emoji (type 1), "[name]" an emoji by its
 * name (type 2), "[img:url]" an image (type 3), anything else text (type 0).
 */
public class LPChatMessageParser {
    /**
     * Matches a whole text that opens with "[" and closes with "]"; group 1 is everything between
     * them, inner brackets included.
     */
    private static final Pattern BRACKETS = Pattern.compile("^\\[(.+)\\]$");
    private static final String IMAGE_PREFIX = "img:";

    /**
     * May be null; then only image texts are recognised and every other bracketed text stays type
     * 0.
     */
    private List<LPExpressionModel> expressions;
    private int type;
    private String key;
    private String url;

    public LPChatMessageParser(List<LPExpressionModel> expressions) {
        this.expressions = expressions;
    }

    public void setExpressions(List<LPExpressionModel> expressions) {
        this.expressions = expressions;
    }

    /**
     * The result fields are reset first, so a null or plain text leaves type 0 with key and url
     * null. Nothing from an earlier parse survives.
     */
    public void parseMessage(String content) {
        type = 0;
        key = null;
        url = null;
        if (content == null) {
            return;
        }
        // Surrounding spaces are trimmed, so "  [smile] " still matches the brackets.
        Matcher matcher = BRACKETS.matcher(content.trim());
        if (!matcher.matches()) {
            return;
        }
        String inner = matcher.group(1);
        // The image prefix is checked before the expressions, so "[img:a.png]" is always type 3
        // with url "a.png", even if an expression has that key.
        if (inner.startsWith(IMAGE_PREFIX)) {
            type = 3;
            url = inner.substring(IMAGE_PREFIX.length());
            return;
        }
        if (expressions == null) {
            return;
        }
        // The first expression that matches wins, by key (type 1) or by either name (type 2). If
        // the inner text is a later expression's key but an earlier expression's name, the result
        // is type 2 with the earlier expression's key and url.
        for (LPExpressionModel expression : expressions) {
            if (inner.equals(expression.key)) {
                type = 1;
            } else if (inner.equals(expression.name) || inner.equals(expression.nameEn)) {
                type = 2;
            } else {
                continue;
            }
            key = expression.key;
            url = expression.url;
            return;
        }
    }

    public int getType() {
        return type;
    }

    public String getKey() {
        return key;
    }

    public String getUrl() {
        return url;
    }

    /**
     * The data sent with a message: an image when a size is given (the content is its url), an
     * emoji when the content names one, otherwise none.
     */
    public LPMessageDataModel getDataFromContent(String content, int width, int height) {
        parseMessage(content);
        LPMessageDataModel data = new LPMessageDataModel();
        // Any positive size makes an image. "[img:a.png]" with 100 by 80 gives url "a.png", and
        // plain "b.png" with the same size gives url "b.png", unchanged.
        if (width > 0 && height > 0) {
            data.type = "image";
            data.url = type == 3 ? url : content;
            data.width = width;
            data.height = height;
        } else if (type == 1 || type == 2) {
            data.type = "emoji";
            data.key = key;
            data.url = url;
        } else {
            return null;
        }
        return data;
    }
}
