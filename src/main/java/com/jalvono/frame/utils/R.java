package com.jalvono.frame.utils;

public final class R {

    private R() {
    }

    public static final class drawable {
        public static final int shape_publish_success=0x7f0802d6;

        private drawable() {
        }
    }

    public static final class layout {
        public static final int toast_small_publish_success =0x7f0d047d;
        private layout() {
        }
    }

    public static final class id {
        public static final int toast_text =0x7f0a034f;

        private id() {
        }
    }
}
