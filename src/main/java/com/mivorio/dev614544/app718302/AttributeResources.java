package com.mivorio.dev614544.app718302;

/**
 * The app's styleable attribute arrays, as declared in res/values/attrs.xml.
 */
public final class AttributeResources
{
    public static final class Styleable
    {
        /** 0 aspectMode flags, 1 heightRatio, 2 parentId, 3 widthRatio. */
        public static final int[] AspectRatioImageView = R.styleable.AspectRatioImageView;
    }
}
