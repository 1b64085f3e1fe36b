package com.baijiahulian.common.image;

public final class R {

    private R() {}

    public static final class attr {
        private attr() {}
        public static final int actualImageScaleType = 0x7f040022;
        public static final int backgroundImage = 0x7f04003b;
        public static final int border_color = 0x7f040047;
        public static final int border_width = 0x7f040048;
        public static final int fadeDuration = 0x7f0400a8;
        public static final int failureImage = 0x7f0400a9;
        public static final int failureImageScaleType = 0x7f0400aa;
        public static final int imageScaleType = 0x7f0400db;
        public static final int imageSrc = 0x7f0400dc;
        public static final int overlayImage = 0x7f040183;
        public static final int placeholderImage = 0x7f040192;
        public static final int placeholderImageScaleType = 0x7f040193;
        public static final int pressedStateOverlayImage = 0x7f04019a;
        public static final int progressBarAutoRotateInterval = 0x7f04019c;
        public static final int progressBarImage = 0x7f04019d;
        public static final int progressBarImageScaleType = 0x7f04019e;
        public static final int retryImage = 0x7f0401dd;
        public static final int retryImageScaleType = 0x7f0401de;
        public static final int riv_border_color = 0x7f0401ea;
        public static final int riv_border_width = 0x7f0401eb;
        public static final int riv_corner_radius = 0x7f0401ec;
        public static final int roundAsCircle = 0x7f0401ee;
        public static final int roundBottomLeft = 0x7f0401ef;
        public static final int roundBottomRight = 0x7f0401f0;
        public static final int roundTopLeft = 0x7f0401f1;
        public static final int roundTopRight = 0x7f0401f2;
        public static final int roundWithOverlayColor = 0x7f0401f3;
        public static final int roundedCornerRadius = 0x7f0401f4;
        public static final int roundingBorderColor = 0x7f0401f6;
        public static final int roundingBorderWidth = 0x7f0401f7;
        public static final int viewAspectRatio = 0x7f0402e2;
    }

    public static final class id {
        private id() {}
        public static final int center = 0x7f090174;
        public static final int centerCrop = 0x7f090175;
        public static final int centerInside = 0x7f090176;
        public static final int fitCenter = 0x7f090266;
        public static final int fitEnd = 0x7f090267;
        public static final int fitStart = 0x7f090268;
        public static final int fitXY = 0x7f090269;
        public static final int focusCrop = 0x7f090273;
        public static final int none = 0x7f090559;
    }

    public static final class styleable {
        private styleable() {}
        public static final int[] CircleImageView = {
        	0x7f040047, 0x7f040048, 0x7f040060, 0x7f040125, 0x7f040126,
        	0x7f0401e7, 0x7f0401e8
        };
        public static final int CircleImageView_border_color = 0;
        public static final int CircleImageView_border_width = 1;
        public static final int CircleImageView_circle_radius = 2;
        public static final int CircleImageView_left_bottom_radius = 3;
        public static final int CircleImageView_left_top_radius = 4;
        public static final int CircleImageView_right_bottom_radius = 5;
        public static final int CircleImageView_right_top_radius = 6;
        public static final int[] CommonImageView = {
        	0x7f0400db, 0x7f0400dc
        };
        public static final int CommonImageView_imageScaleType = 0;
        public static final int CommonImageView_imageSrc = 1;
        public static final int[] GenericDraweeView = {
        	0x7f040022, 0x7f04003b, 0x7f0400a8, 0x7f0400a9, 0x7f0400aa,
        	0x7f040183, 0x7f040192, 0x7f040193, 0x7f04019a, 0x7f04019c,
        	0x7f04019d, 0x7f04019e, 0x7f0401dd, 0x7f0401de, 0x7f0401ee,
        	0x7f0401ef, 0x7f0401f0, 0x7f0401f1, 0x7f0401f2, 0x7f0401f3,
        	0x7f0401f4, 0x7f0401f6, 0x7f0401f7, 0x7f0402e2
        };
        public static final int GenericDraweeView_actualImageScaleType = 0;
        public static final int GenericDraweeView_backgroundImage = 1;
        public static final int GenericDraweeView_fadeDuration = 2;
        public static final int GenericDraweeView_failureImage = 3;
        public static final int GenericDraweeView_failureImageScaleType = 4;
        public static final int GenericDraweeView_overlayImage = 5;
        public static final int GenericDraweeView_placeholderImage = 6;
        public static final int GenericDraweeView_placeholderImageScaleType = 7;
        public static final int GenericDraweeView_pressedStateOverlayImage = 8;
        public static final int GenericDraweeView_progressBarAutoRotateInterval = 9;
        public static final int GenericDraweeView_progressBarImage = 10;
        public static final int GenericDraweeView_progressBarImageScaleType = 11;
        public static final int GenericDraweeView_retryImage = 12;
        public static final int GenericDraweeView_retryImageScaleType = 13;
        public static final int GenericDraweeView_roundAsCircle = 14;
        public static final int GenericDraweeView_roundBottomLeft = 15;
        public static final int GenericDraweeView_roundBottomRight = 16;
        public static final int GenericDraweeView_roundTopLeft = 17;
        public static final int GenericDraweeView_roundTopRight = 18;
        public static final int GenericDraweeView_roundWithOverlayColor = 19;
        public static final int GenericDraweeView_roundedCornerRadius = 20;
        public static final int GenericDraweeView_roundingBorderColor = 21;
        public static final int GenericDraweeView_roundingBorderWidth = 22;
        public static final int GenericDraweeView_viewAspectRatio = 23;
        public static final int[] RoundedImageView = {
        	0x7f0401ea, 0x7f0401eb, 0x7f0401ec
        };
        public static final int RoundedImageView_riv_border_color = 0;
        public static final int RoundedImageView_riv_border_width = 1;
        public static final int RoundedImageView_riv_corner_radius = 2;
    }
}
