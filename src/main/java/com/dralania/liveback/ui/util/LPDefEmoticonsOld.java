/*
 * Exposes the emoji loader's code-to-drawable map under this name; it is the same map object, so a
 * change made through either name shows through both.
 */
package com.dralania.liveback.ui.util;

import com.dralania.emoji.EmojiLoader;

import java.util.HashMap;

/**
 * The chat's built-in emoticons: code to drawable.
 */
public class LPDefEmoticonsOld {
    public static final HashMap<String, Integer> sXhsEmoticonHashMap = EmojiLoader.EMOJI;
}
