package com.dralania.emoji;

public final class R {
    private R() {}

    public static final class drawable {
        public static final int gsx_emoji_appearance = 2131230934;
        public static final int gsx_emoji_cry = 2131230935;
        public static final int gsx_emoji_doubt = 2131230936;
        public static final int gsx_emoji_embarrassed = 2131230937;
        public static final int gsx_emoji_exhausted = 2131230938;
        public static final int gsx_emoji_giggle = 2131230939;
        public static final int gsx_emoji_heartstopper = 2131230940;
        public static final int gsx_emoji_heartstopper_n = 2131230941;
        public static final int gsx_emoji_naughty = 2131230942;
        public static final int gsx_emoji_powerful = 2131230943;
        public static final int gsx_emoji_proud = 2131230944;
        public static final int gsx_emoji_smile = 2131230945;
        public static final int gsx_emoji_speechless = 2131230946;
        public static final int gsx_emoji_struggle = 2131230947;
        public static final int gsx_emoji_surprise = 2131230948;
        public static final int gsx_emoji_weighs = 2131230949;
        public static final int gsx_emoji_worship = 2131230950;

        private drawable() {}
    }

    public static final class string {
        public static final int app_name = 2131558440;

        private string() {}
    }
}
