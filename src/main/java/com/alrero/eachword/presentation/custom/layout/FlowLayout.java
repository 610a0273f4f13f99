package com.alrero.eachword.presentation.custom.layout;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.alrero.eachword.R;

/**
 * Layout that places its children in rows, wrapping to a new row when the width runs out.
 */
public class FlowLayout extends ViewGroup {

    private int horizontalSpacing;
    private int verticalSpacing;

    public FlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int maxWidth = MeasureSpec.getSize(widthMeasureSpec);
        int maxHeight = MeasureSpec.getSize(heightMeasureSpec);
        int availableWidth = maxWidth - getPaddingLeft() - getPaddingRight();
        // Spacing is taken off twice to leave a gap at both side edges. onLayout likewise starts
        // at paddingLeft plus spacing and ends at width minus paddingRight minus spacing.
        availableWidth -= horizontalSpacing + horizontalSpacing;

        int largestLineWidth = 0;
        int lineWidth = 0;
        int lineHeight = 0;
        int totalHeight = 0;
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
            // Each child's width and height include one trailing spacing.
            int childWidth = child.getMeasuredWidth() + horizontalSpacing;
            int childHeight = child.getMeasuredHeight() + verticalSpacing;

            lineWidth += childWidth;
            // The row wraps when this child overflows it. The closed row's width is lineWidth
            // minus childWidth. Example: availableWidth 100 and children 40 wide with spacing 5
            // give 45, then 90, then 135; the row closes at 90 and the next one starts at 45.
            if (lineWidth > availableWidth) {
                largestLineWidth = Math.max(largestLineWidth, Math.max(lineWidth - childWidth, childWidth));
                totalHeight += lineHeight;
                lineWidth = childWidth;
                lineHeight = 0;
            }
            // The last child's row is never closed by a wrap, so its width and height are added
            // here.
            if (i == count - 1) {
                largestLineWidth = Math.max(largestLineWidth, lineWidth);
                totalHeight += Math.max(lineHeight, childHeight);
            }
            lineHeight = Math.max(lineHeight, childHeight);
        }

        // Adds the top gap. Each row already counts one vertical spacing below it; the two side
        // gaps taken off availableWidth are added back to the width.
        totalHeight += verticalSpacing;
        int desiredWidth = largestLineWidth + horizontalSpacing + horizontalSpacing + getPaddingLeft() + getPaddingRight();
        int desiredHeight = totalHeight + getPaddingTop() + getPaddingBottom();
        int width;
        int height;
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        // EXACTLY takes the parent size, AT_MOST caps the desired size at it, and UNSPECIFIED
        // takes the desired size.
        if (widthMode == MeasureSpec.EXACTLY) {
            width = maxWidth;
        } else {
            width = desiredWidth;
            if (widthMode == MeasureSpec.AT_MOST) {
                width = Math.min(width, maxWidth);
            }
        }
        if (heightMode == MeasureSpec.EXACTLY) {
            height = maxHeight;
        } else {
            height = desiredHeight;
            if (heightMode == MeasureSpec.AT_MOST) {
                height = Math.min(height, maxHeight);
            }
        }

        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        int lineX = getPaddingLeft() + horizontalSpacing;
        int lineY = getPaddingTop() + verticalSpacing;
        int lineHeight = 0;
        int lineRight = getWidth() - getPaddingRight() - horizontalSpacing;
        int lineBottom = getHeight() - getPaddingBottom() - verticalSpacing;
        int limitLineRight = lineRight - lineX;
        int limitLineBottom = lineBottom - lineY;

        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            // A child that would pass the limit moves to a new row. The limits are widths and
            // heights of the content area, so the padding is taken off lineX and lineY before they
            // are compared. Once lineY passes the bottom limit the loop stops, and the remaining
            // children are not laid out in this pass.
            if (child.getMeasuredWidth() + lineX - getPaddingLeft() > limitLineRight) {
                lineX = getPaddingLeft() + horizontalSpacing;
                lineY += lineHeight + verticalSpacing;
                lineHeight = 0;
                if (lineY - getPaddingTop() > limitLineBottom) {
                    break;
                }
            }
            int childLeft = lineX;
            int childTop = lineY;
            int childRight = childLeft + child.getMeasuredWidth();
            int childBottom = childTop + child.getMeasuredHeight();
            // Bounds are clipped to the content area, so an oversized child is cut off rather than
            // drawn into the padding.
            child.layout(
                    childLeft,
                    childTop,
                    Math.min(childRight, lineRight),
                    Math.min(childBottom, lineBottom)
            );

            lineX += child.getMeasuredWidth() + horizontalSpacing;
            lineHeight = Math.max(lineHeight, child.getMeasuredHeight());
        }
    }

    private void readAttributes(Context context, AttributeSet attrs) {
        // Both spacings default to 5 pixels when there are no attributes or an attribute is not
        // set.
        horizontalSpacing = 5;
        verticalSpacing = 5;
        if (attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.FlowLayout, 0, 0);
            horizontalSpacing = typedArray.getDimensionPixelSize(R.styleable.FlowLayout_horizontalSpacing, horizontalSpacing);
            verticalSpacing = typedArray.getDimensionPixelSize(R.styleable.FlowLayout_verticalSpacing, verticalSpacing);
            // After recycle the TypedArray goes back to the pool and must not be read.
            typedArray.recycle();
        }
    }
}
