package com.nj.caiquan;

public final class R {
    public static final class attr {
        public static final int backColor=0x7f010000;
        public static final int backAlpha=0x7f010002;
        public static final int textColor=0x7f010001;
        public static final int titleColor=0x7f010003;
    }
    public static final class color {
        public static final int bgcolor=0x7f040000;
    }
    public static final class drawable {
        public static final int hold=0x7f020000;
        public static final int hold2=0x7f020001;
        public static final int ic_launcher=0x7f020002;
        public static final int paper=0x7f020003;
        public static final int paper2=0x7f020004;
        public static final int scissors=0x7f020005;
        public static final int scissors2=0x7f020006;
    }
    public static final class id {
        public static final int About=0x7f07000a;
        public static final int Exit=0x7f07000b;
        public static final int FinalDo=0x7f070006;
        public static final int Help=0x7f070009;
        public static final int SanJuLiangSheng=0x7f070007;
        public static final int WuJuSanSheng=0x7f070008;
        public static final int losedo=0x7f070001;
        public static final int mainLayout=0x7f070002;
        public static final int mainPhoto=0x7f070003;
        public static final int resultTxt=0x7f070005;
        public static final int selfPhoto=0x7f070004;
        public static final int windo=0x7f070000;
    }
    public static final class layout {
        public static final int about=0x7f030000;
        public static final int dialog=0x7f030001;
        public static final int help=0x7f030002;
        public static final int main=0x7f030003;
    }
    public static final class menu {
        public static final int menu=0x7f060000;
    }
    public static final class string {
        public static final int about_us=0x7f050001;
        public static final int app_name=0x7f050000;
        public static final int help=0x7f050002;
    }
    public static final class styleable {
        public static final int[] AdView = {
            0x7f010000, 0x7f010001, 0x7f010002, 0x7f010003
        };
        public static final int AdView_backAlpha = 2;
        public static final int AdView_backColor = 0;
        public static final int AdView_textColor = 1;
        public static final int AdView_titleColor = 3;
    }
}
