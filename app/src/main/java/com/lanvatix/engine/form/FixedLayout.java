package com.lanvatix.engine.form;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * This class defines a fixed layout manager that places each child at its margins.
 * 
 */
public class FixedLayout extends ViewGroup {
	/**
	 * Layout parameters.
	 */
	public static class LayoutParams extends MarginLayoutParams {
		/**
		 * Creates a new set of layout parameters with the specified width and height.
		 * 
		 * @param width The width.
		 * @param height The height.
		 */
		public LayoutParams(int width, int height) {
			super(width, height);
		}

		/**
		 * Creates a new set of layout parameters with the specified width and height, and margins.
		 * 
		 * @param width The width.
		 * @param height The height.
		 * @param left The left margin.
		 * @param top The top margin.
		 */
		public LayoutParams(int width, int height, int left, int top) {
			super(width, height);
			leftMargin = left;
			topMargin = top;
		}

		/**
		 * Creates a new set of layout parameters from other layout params.
		 * 
		 * @param source The other layout parameters.
		 */
		public LayoutParams(ViewGroup.LayoutParams source) {
			super(source);
		}
	}

	/**
	 * Creates a new fixed layout manager.
	 * 
	 * @param context The application context.
	 * @param attrs The xml attributes that were included with the layout element.
	 * @param defStyle The default style attribute.
	 */
	public FixedLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * Creates a new fixed layout.
	 * 
	 * @param context The application context.
	 * @param attrs The xml attributes that were included with the layout element.
	 */
	public FixedLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Creates a new fixed layout.
	 * 
	 * @param context The application context.
	 */
	public FixedLayout(Context context) {
		super(context);
	}

	/**
	 * Generate default layout params.
	 * <p>
	 * Overrides method from parent.
	 * 
	 * @return The default parameters.
	 * @see ViewGroup#generateDefaultLayoutParams()
	 */
	@Override
	protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
		// Children added without params get a wrap-content size at the padded top-left corner.
		return new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 0, 0);
	}

	/**
	 * Check if layout params are valid.
	 * <p>
	 * Overrides method from parent.
	 * 
	 * @param params The parameters to check.
	 * @return true if the layout parameters are valid, false if not.
	 * @see ViewGroup#checkLayoutParams(ViewGroup.LayoutParams)
	 */
	@Override
	protected boolean checkLayoutParams(ViewGroup.LayoutParams params) {
		return (params instanceof LayoutParams);
	}

	/**
	 * Generate layout parameters from the passed parameters.
	 * <p>
	 * Overrides method from parent.
	 * 
	 * @param params The parameters to use.
	 * @return The new parameters.
	 * @see ViewGroup#generateLayoutParams(ViewGroup.LayoutParams)
	 */
	@Override
	protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams params) {
		// Through this constructor only width and height carry over; margins start at zero.
		return new LayoutParams(params);
	}

	/**
	 * Layout the child components.
	 * <p>
	 * Overrides method from parent.
	 * 
	 * @param changed True if the node layout has changed. 
	 * @param left The left edge.
	 * @param top The top edge.
	 * @param right The right edge.
	 * @param bottom The bottom edge.
	 * @see ViewGroup#onLayout(boolean, int, int, int, int)
	 */
	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		// Children are placed only by their margins plus this layout's padding, so their order
		// affects only drawing order, never position.
		final int count = getChildCount();

		// Process the children.
		for (int i = 0; i < count; i++) {
			// Get the next child to position.
			final View child = getChildAt(i);
			// GONE children get no bounds and take no space, matching onMeasure, which skips them
			// too.
			if ((child == null) || (child.getVisibility() == View.GONE)) continue;

			// Set the child position.
			LayoutParams lp = (LayoutParams) child.getLayoutParams();
			final int childLeft = getPaddingLeft() + lp.leftMargin;
			final int childTop = getPaddingTop() + lp.topMargin;
			// FILL_PARENT leaves the same inset on the right as on the left: a parent width of 300
			// with padding 10 and margin 20 gives left 30 and right 270.
			final int childRight = (lp.width == ViewGroup.LayoutParams.FILL_PARENT) ? (right - left - childLeft) : (childLeft + child.getMeasuredWidth());
			final int childBottom = (lp.height == ViewGroup.LayoutParams.FILL_PARENT) ? (bottom - top - childTop) : (childTop + child.getMeasuredHeight());
			child.layout(childLeft, childTop, childRight, childBottom);			
		}
	}

	/**
	 * Measure the layout.
	 * <p>
	 * Overrides method from parent.
	 * 
	 * @param widthMeasureSpec The width measure specification.
	 * @param heightMeasureSpec The height measure specification.
	 * @see ViewGroup#onMeasure(int, int)
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int maxWidth = 0;
		int maxHeight = 0;

		// Process the children.
		final int count = getChildCount();
		for (int i = 0; i < count; i++) {
			final View child = getChildAt(i);
			if (child.getVisibility() != GONE) {
				// measureChildWithMargins needs MarginLayoutParams, which every child has because
				// checkLayoutParams forces this class's LayoutParams.
				measureChildWithMargins(child, widthMeasureSpec, 0, heightMeasureSpec, 0);
				final LayoutParams lp = (LayoutParams) child.getLayoutParams();
				maxWidth = Math.max(maxWidth, lp.leftMargin + child.getMeasuredWidth());
				maxHeight = Math.max(maxHeight, lp.topMargin + child.getMeasuredHeight());
			}
		}

		// Account for padding.
		maxWidth += getPaddingLeft() + getPaddingRight();
		maxHeight += getPaddingTop() + getPaddingBottom();

		// Check against our minimum height and width
		maxWidth = Math.max(maxWidth, getSuggestedMinimumWidth());
		maxHeight = Math.max(maxHeight, getSuggestedMinimumHeight());

		// Report our final dimensions.
		setMeasuredDimension(resolveSize(maxWidth, widthMeasureSpec), resolveSize(maxHeight, heightMeasureSpec));
	}
}
