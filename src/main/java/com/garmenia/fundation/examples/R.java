package com.garmenia.fundation.examples;

public final class R {

    public static final class string {
        public static final int app_name = 0x7f080000;
        public static final int hello = 0x7f080004;
    }
    public static final class layout {
        public static final int main = 0x7f0300fe;
    }
    public static final class id {
        public static final int list = 0x7f0701ab;
    }
    public static final class drawable {
        public static final int icon = 0x7f0201ac;
    }
}
