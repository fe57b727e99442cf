package com.prilenor.circularsliderrange;

public final class R {

    public static final class attr {
        public static final int arc_color = 0x7f03002c;
        public static final int arc_dash_size = 0x7f03002d;
        public static final int border_color = 0x7f030042;
        public static final int border_thickness = 0x7f030043;
        public static final int end_angle = 0x7f0300a7;
        public static final int end_thumb_color = 0x7f0300a8;
        public static final int end_thumb_image = 0x7f0300a9;
        public static final int end_thumb_size = 0x7f0300aa;
        public static final int start_angle = 0x7f03014a;
        public static final int start_thumb_color = 0x7f03014b;
        public static final int start_thumb_image = 0x7f03014c;
        public static final int start_thumb_size = 0x7f03014d;
        public static final int thumb_size = 0x7f030181;
    }

    public static final class styleable {
        public static final int[] CircularSlider = {0x7f03002c, 0x7f03002d, 0x7f030042, 0x7f030043, 0x7f0300a7, 0x7f0300a8, 0x7f0300a9, 0x7f0300aa, 0x7f03014a, 0x7f03014b, 0x7f03014c, 0x7f03014d, 0x7f030181};
        public static final int CircularSlider_arc_color = 0;
        public static final int CircularSlider_arc_dash_size = 1;
        public static final int CircularSlider_border_color = 2;
        public static final int CircularSlider_border_thickness = 3;
        public static final int CircularSlider_end_angle = 4;
        public static final int CircularSlider_end_thumb_color = 5;
        public static final int CircularSlider_end_thumb_image = 6;
        public static final int CircularSlider_end_thumb_size = 7;
        public static final int CircularSlider_start_angle = 8;
        public static final int CircularSlider_start_thumb_color = 9;
        public static final int CircularSlider_start_thumb_image = 10;
        public static final int CircularSlider_start_thumb_size = 11;
        public static final int CircularSlider_thumb_size = 12;
    }
}
