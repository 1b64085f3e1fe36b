package com.dralania.emoji;

import android.content.Context;

import java.util.LinkedHashMap;

/**
 * The bundled chat emoji: a code such as "[微笑]" and its drawable.
 */
public class EmojiLoader {
    public static final LinkedHashMap<String, Integer> EMOJI = new LinkedHashMap<>();

    static {
        EMOJI.put("[微笑]", R.drawable.gsx_emoji_smile);
        EMOJI.put("[偷笑]", R.drawable.gsx_emoji_giggle);
        EMOJI.put("[得意]", R.drawable.gsx_emoji_proud);
        EMOJI.put("[调皮]", R.drawable.gsx_emoji_naughty);
        EMOJI.put("[惊讶]", R.drawable.gsx_emoji_surprise);
        EMOJI.put("[疑问]", R.drawable.gsx_emoji_doubt);
        EMOJI.put("[尴尬]", R.drawable.gsx_emoji_embarrassed);
        EMOJI.put("[无语]", R.drawable.gsx_emoji_speechless);
        EMOJI.put("[大哭]", R.drawable.gsx_emoji_cry);
        EMOJI.put("[累]", R.drawable.gsx_emoji_exhausted);
        EMOJI.put("[奋斗]", R.drawable.gsx_emoji_struggle);
        EMOJI.put("[厉害]", R.drawable.gsx_emoji_powerful);
        EMOJI.put("[膜拜]", R.drawable.gsx_emoji_worship);
        EMOJI.put("[颜值]", R.drawable.gsx_emoji_appearance);
        EMOJI.put("[纠结]", R.drawable.gsx_emoji_weighs);
        EMOJI.put("[心动]", R.drawable.gsx_emoji_heartstopper);
        EMOJI.put("[心碎]", R.drawable.gsx_emoji_heartstopper_n);
    }

    /** The drawable of an emoji code, 0 for an unknown code. */
    public static int getEmojiResourceId(Context context, String code) {
        Integer id = EMOJI.get(code);
        return id == null ? 0 : id;
    }
}
