package com.minevan.sdks.liblayeredimageview;

public final class R {

    private R() {
    }

    public static final class color {
        public static final int transparent =0x7f060194;
        public static final int white =0x7f0601ba;

        private color() {
        }
    }
    public static final class dimen {
        public static final int role_frame_line_width =0x7f070345;
        public static final int role_op_box_size =0x7f070346;
        public static final int role_op_box_size_half =0x7f070347;

        private dimen() {
        }
    }
    public static final class drawable {
        public static final int bg_role =0x7f080130;
        public static final int girl =0x7f0801c6;
        public static final int ic_op_close =0x7f0801ff;
        public static final int ic_op_flip =0x7f080200;
        public static final int ic_op_palette =0x7f080201;
        public static final int ic_op_rotation =0x7f080202;
        public static final int ic_op_scale =0x7f080203;

        private drawable() {
        }
    }
    public static final class id {
        public static final int border_bottom =0x7f0a0074;
        public static final int border_left =0x7f0a0075;
        public static final int border_right =0x7f0a0076;
        public static final int border_top =0x7f0a0077;
        public static final int role_op_close=0x7f0a02b2;
        public static final int role_op_flip =0x7f0a02b3;
        public static final int role_op_rotation =0x7f0a02b4;
        public static final int role_op_scale =0x7f0a02b5;
        public static final int role_photo_container =0x7f0a02b6;

        private id() {
        }
    }

    public static final class layout {
        public static final int layout_role_controller=0x7f0d040f;

        private layout() {
        }
    }
}
