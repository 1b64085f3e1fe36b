package me.add1.widget;

public final class R {
    private R() {}

    public static final class string {
        private string() {}
        public static final int app_name = 2131558440;
    }
}
