package com.galsalia.SDK.imageloader.core.assist;

import android.widget.ImageView;

/**
 * Defines scale types for {@link android.widget.ImageView} which uses {@link com.galsalia.SDK.imageloader.core.ImageLoader ImageLoader} for image displaying.  图像显示类型
 */
public enum ViewScaleType {
    /**
     * Scale the image down as minimum as needed to fit it into ImageView bounds. No scale will be applied if image size is less than View's one. <br />
     * 图像缩小到适合它的ImageView边界。
     * If image scaled down then <b>both</b> sides of the image will be equal to or less than the corresponding View's
     * sides.<br />
     */
    FIT_INSIDE,

    /**
     * Scale the image to fill the entire View. Scaled image can be bigger than View. Image will be cropped to fit View
     * bounds.<br />
     * 图片缩放到填充整个视图。 大于View且裁剪适合的缩放图像
     */
    CROP;

    /**
     * Defines appropriate ViewScaleType for incoming ImageView. <br />
     * 定义适当的缩放类型传入ImageView
     */
    public static ViewScaleType fromImageView(ImageView imageView) {
        // Only the FIT_* types and CENTER_INSIDE keep the whole image inside the view.
        switch (imageView.getScaleType()) {
            case FIT_CENTER:
            case FIT_XY:
            case FIT_START:
            case FIT_END:
            case CENTER_INSIDE:
                return FIT_INSIDE;
        }
        // Every other scale type, including CENTER, CENTER_CROP and MATRIX, falls through to CROP.
        return CROP;
    }
}
