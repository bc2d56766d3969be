/*
 * Sizes an ImageView from its drawable's intrinsic aspect ratio. The constructor reads the layout
 * attributes once into final fields, and onMeasure uses them on every pass. onMeasure takes the
 * spec sizes minus padding, may cap them at a fraction of a chosen ancestor's size, then derives
 * one or both dimensions from the drawable and hands ImageView.onMeasure the adjusted specs. With
 * no drawable, no mode bit set, or a non-positive intrinsic dimension, it measures with the
 * incoming specs unchanged.
 */
package com.mivorio.dev614544.app718302;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageView;

public class AspectRatioImageView extends ImageView{
    /**
     * When set, the height is derived from the width; when both flags are set, the drawable is
     * scaled to fit inside the available box.
     */
    private final boolean useWidthRatio;
    private final boolean useHeightRatio;
    /**
     * Fractions of the ancestor's size used as a cap in onMeasure; both default to 1.0, and when
     * both are 1 no cap is applied even if parentId is set.
     */
    private final double widthRatio;
    private final double heightRatio;
    private final int parentId;

    public AspectRatioImageView(Context context, AttributeSet attrs){
        this(context, attrs, 0);
    }

    public AspectRatioImageView(Context context, AttributeSet attrs, int defStyle){
        super(context, attrs, defStyle);

        // The TypedArray must be recycled once the values are read, as done after the last read.
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.AspectRatioImageView, defStyle, 0);
        // Bit value 1 of the aspectMode flags turns on width-driven sizing, and bit value 2
        // turns on height-driven sizing. A value of 3 enables both.
        useWidthRatio  = (ta.getInt(R.styleable.AspectRatioImageView_aspectMode, 0) & 1) == 1;
        useHeightRatio = (ta.getInt(R.styleable.AspectRatioImageView_aspectMode, 0) & 2) == 2;
        // View.NO_ID means no ancestor cap, and onMeasure skips the ancestor search.
        parentId = ta.getResourceId(R.styleable.AspectRatioImageView_parentId, View.NO_ID);
        widthRatio = ta.getFloat(R.styleable.AspectRatioImageView_widthRatio, 1.0f);
        heightRatio = ta.getFloat(R.styleable.AspectRatioImageView_heightRatio, 1.0f);

        ta.recycle();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec){
        final int curMeasuredWidthMode = MeasureSpec.getMode(widthMeasureSpec);
        final int curMeasuredHeightMode = MeasureSpec.getMode(heightMeasureSpec);
        final int curMeasuredWidth = MeasureSpec.getSize(widthMeasureSpec);
        final int curMeasuredHeight = MeasureSpec.getSize(heightMeasureSpec);

        double desiredWidth = curMeasuredWidth;
        double desiredHeight = curMeasuredHeight;

        final int hPadding = getPaddingLeft() + getPaddingRight();
        final int vPadding = getPaddingTop() + getPaddingBottom();

        // Padding is removed here so the ratio math works on content size, and it is added back to
        // every computed spec.
        desiredWidth = MeasureSpec.getSize(widthMeasureSpec) - hPadding;
        desiredHeight = MeasureSpec.getSize(heightMeasureSpec) - vPadding;

        // The cap only applies when an ancestor id is given and at least one ratio differs from 1.
        if(parentId != View.NO_ID && (widthRatio != 1 || heightRatio != 1))
        {
            ViewParent p = getParent();
            View ancestor = null;
            // Walks up the parent chain and stops at the first parent that is not a View, leaving
            // ancestor null if no id matches.
            while(p != null && p instanceof View)
            {
                View pv = (View)p;
                if(pv.getId() == parentId)
                {
                    ancestor = pv;
                    break;
                }
                p = pv.getParent();
            }
            if(ancestor != null)
            {
                ViewGroup.LayoutParams ancestorLp = ancestor.getLayoutParams();
                if(ancestorLp != null)
                {
                    // A positive fixed layout size wins; otherwise the ancestor's last measured
                    // size is used. For example, an ancestor 1000 wide with widthRatio 0.5 and 20
                    // px of horizontal padding gives a content cap of 480.
                    final int ancestorWidth = ancestorLp.width > 0 ? ancestorLp.width : ancestor.getMeasuredWidth();
                    final int ancestorHeight = ancestorLp.height > 0 ? ancestorLp.height : ancestor.getMeasuredHeight();
                    final double ancestorDesiredWidth = ancestorWidth * widthRatio - hPadding;
                    final double ancestorDesiredHeight = ancestorHeight * heightRatio - vPadding;

                    // A cap of zero or less is ignored, which happens when ratio times size does
                    // not exceed the padding.
                    if(ancestorDesiredWidth > 0 && desiredWidth > ancestorDesiredWidth)
                        desiredWidth = ancestorDesiredWidth;

                    if(ancestorDesiredHeight > 0 && desiredHeight > ancestorDesiredHeight)
                        desiredHeight = ancestorDesiredHeight;
                }
            }
        }

        Drawable d = getDrawable();
        if(d != null)
        {
            // Scales by the smaller of the two factors so the result fits both limits. Example:
            // desired 400x300, intrinsic 200x100 gives xs 2, ys 3, s 2, so content is 400x200
            // before padding.
            if(useWidthRatio && useHeightRatio)
            {
                final double intrinsicWidth = d.getIntrinsicWidth();
                final double intrinsicHeight = d.getIntrinsicHeight();
                if(intrinsicWidth > 0 && intrinsicHeight > 0)
                {
                    // Math.abs keeps the scale non-negative when padding exceeds the spec size and
                    // the desired size went negative.
                    double xs = Math.abs(desiredWidth / intrinsicWidth);
                    double ys = Math.abs(desiredHeight / intrinsicHeight);
                    double s = Math.min(xs, ys);
                    // Adding 0.5 before the int cast rounds to the nearest pixel for non-negative
                    // values.
                    final int measuredWidth = ((int)(s * intrinsicWidth + 0.5)) + hPadding;
                    final int measuredHeight = ((int)(s * intrinsicHeight + 0.5)) + vPadding;
                    super.onMeasure(MeasureSpec.makeMeasureSpec(measuredWidth, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(measuredHeight, MeasureSpec.EXACTLY));
                }
                else
                    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            }
            else if(useWidthRatio)
            {
                final double intrinsicWidth = d.getIntrinsicWidth();
                if(intrinsicWidth > 0)
                {
                    final double intrinsicHeight = d.getIntrinsicHeight();
                    // Example: desired width 300 with a 200x100 drawable gives a height of 150
                    // plus vertical padding.
                    final int measuredHeight = ((int)((desiredWidth * intrinsicHeight) / intrinsicWidth + 0.5)) + vPadding;
                    // The width keeps its mode but takes the capped size, so both follow the ratio.
                    super.onMeasure(MeasureSpec.makeMeasureSpec((int)desiredWidth + hPadding, curMeasuredWidthMode), MeasureSpec.makeMeasureSpec(measuredHeight, MeasureSpec.EXACTLY));
                }
                else
                    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            }
            else if(useHeightRatio)
            {
                final double intrinsicHeight = d.getIntrinsicHeight();
                if(intrinsicHeight > 0)
                {
                    final double intrinsicWidth = d.getIntrinsicWidth();
                    final int measuredWidth = ((int)((desiredHeight * intrinsicWidth) / intrinsicHeight + 0.5)) + hPadding;
                    // Mirrors the width branch: the height keeps its mode with the capped size,
                    // and the width is forced exact.
                    super.onMeasure(MeasureSpec.makeMeasureSpec(measuredWidth, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec((int)desiredHeight + vPadding, curMeasuredHeightMode));
                }
                else
                    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            }
            else
                super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
        else
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
