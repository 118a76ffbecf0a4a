/*
 * Draws a loading placeholder: rounded shapes with a dark band sweeping left to right over a faint
 * background. createShimmerView builds a hidden background LinearLayout holding the view and adds
 * it to the manager's view layout. onSizeChanged builds a white overlay bitmap with transparent
 * holes shaped by layoutType. onDraw paints the background, the moving gradient and then that
 * overlay, so the gradient shows only through the holes. The ValueAnimator feeds updateGradient
 * each frame; it starts when visibility becomes VISIBLE and is cancelled when the view is hidden,
 * detached or sized to zero.
 */
package com.valreza.corelib.view.common;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.Shader;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.LinearLayout;

import com.valreza.corelib.control.LAYOUT;
import com.valreza.corelib.form.ControlManager;
import com.valreza.corelib.util.Util;
import com.lanvatix.engine.form.FixedLayout;

public class ShimmerView extends View implements ValueAnimator.AnimatorUpdateListener {
	private static final String TAG = "ShimmerView";

	private int layoutType;

	private Paint bitmapPaint, gradientPaint;
	private Bitmap shimmerBitmap;
	private int[] gradientColors;

	private float horizontalPadding, verticalPadding, cornerRadius;

	private static final int SHIMMER_ALPHA_LOW = 50;
	private static final int ANIMATION_DURATION = 1000;
	private static final int UNUSED_ZERO_1 = 0;
	private static final int REPEAT_INFINITE = -1;
	/**
	 * Darkest gradient stop: black at alpha 50 of 255. LIGHT_COLOR below is black at alpha 12 and
	 * is used for the background and both gradient ends.
	 */
	private static final int GRADIENT_MID_COLOR = Color.argb( SHIMMER_ALPHA_LOW, UNUSED_ZERO_1, UNUSED_ZERO_1, UNUSED_ZERO_1 );

	private static final int LIGHT_ALPHA = 12;
	private static final int LIGHT_COLOR = Color.argb( LIGHT_ALPHA, UNUSED_ZERO_1, UNUSED_ZERO_1, UNUSED_ZERO_1 );

	private static final int UNUSED_ZERO_2 = 0;
	private static final int UNUSED_ZERO_3 = 0;

	private ValueAnimator animator;
	/**
	 * Height in pixels of each row in drawStackedRows; unlike the paddings it is not scaled
	 * through calcMainResize.
	 */
	private float stripWidth = 110;

	public ShimmerView( Context context, int layoutType ) {
		super( context );
		init( context, layoutType );
	}

	private void init( Context context, int layoutType ) {
	    this.layoutType = layoutType;
		horizontalPadding = Util.calcMainResize( 8, 0 );
		verticalPadding = Util.calcMainResize( 8, 1 );
		cornerRadius = Util.calcMainResize( 2, 1 );

		bitmapPaint = new Paint();
		gradientPaint = new Paint();
		gradientPaint.setAntiAlias( true );
		gradientColors = new int[]{ LIGHT_COLOR, GRADIENT_MID_COLOR, LIGHT_COLOR };

		// Progress runs from -1 to 2 once per second and repeats. updateGradient multiplies it by
		// the width, so the dark centre (position + width/2) moves from -width/2 to 2.5*width. It
		// is on screen only while progress is between -0.5 and 0.5, about a third of each cycle.
		animator = ValueAnimator.ofFloat( -1f, 2f );
		animator.setDuration( ANIMATION_DURATION );
		animator.setInterpolator( new LinearInterpolator() );
		animator.setRepeatCount( REPEAT_INFINITE );
		animator.addUpdateListener( this );
	}

	@Override
	public void onAnimationUpdate( ValueAnimator animation ) {
		// Frames that arrive after the view is detached stop the animator instead of redrawing.
		if( isAttachedToWindow() ) {
			final float progress = ( float ) animation.getAnimatedValue();
			updateGradient( getWidth(), progress );
			invalidate();
		}
		else {
			animator.cancel();
		}
	}

	@Override
	protected void onVisibilityChanged( View changedView, int visibility ) {
		super.onVisibilityChanged( changedView, visibility );
		// visibility is that of changedView, which may be an ancestor, so showing the parent
		// layout also reaches this switch.
		switch( visibility ) {
			case VISIBLE:
				animator.start();
				break;

			case INVISIBLE:
			case GONE:
				animator.cancel();
				break;
		}
	}

	@Override
	protected void onSizeChanged( int width, int height, int oldWidth, int oldHeight ) {
		super.onSizeChanged( width, height, oldWidth, oldHeight );

		// Resets the shader to progress -1, where the whole band lies left of the view, so the
		// first frame after a resize shows only the light end colour.
		updateGradient( width, -1f );

		if( ( height > 0 ) && ( width > 0 ) ) {
			buildShimmerBitmap( width, height );
		}
		else {
			// A zero width or height cannot back a bitmap, so the overlay is dropped and the
			// animation stopped; onDraw then shows the gradient over the whole view.
			shimmerBitmap = null;
			animator.cancel();
		}
	}

	@Override
	protected void onDraw( Canvas canvas ) {
		// Order matters: background first, then the gradient across the full view, then the white
		// overlay, which hides the gradient everywhere except the mask holes.
		canvas.drawColor( LIGHT_COLOR );

		canvas.drawRect( UNUSED_ZERO_1, UNUSED_ZERO_1, canvas.getWidth(), canvas.getHeight(), gradientPaint );
		if( shimmerBitmap != null ) {
			canvas.drawBitmap( shimmerBitmap, UNUSED_ZERO_1, UNUSED_ZERO_1, bitmapPaint );
		}
	}

	private void updateGradient( float width, float progress ) {
		float position = width * progress;
		// CLAMP repeats the end colours outside [position, position + width], so areas off the
		// band keep LIGHT_COLOR.
		Shader shader = new LinearGradient( position, 0f, position + width, 0f,
			gradientColors, new float[]{ 0f, 0.5f, 1f }, Shader.TileMode.CLAMP );
		gradientPaint.setShader( shader );
	}

	private void buildShimmerBitmap( int width, int height ) {
		shimmerBitmap = Bitmap.createBitmap( width, height, Bitmap.Config.ARGB_8888 );
		Canvas bitmapCanvas = new Canvas( shimmerBitmap );

		Bitmap maskBitmap = createMaskBitmap( width, height );

		int currentHeight = UNUSED_ZERO_1;
		// The mask is as tall as the bitmap, so this loop draws it once: currentHeight becomes
		// height and the condition fails.
		do {
			bitmapCanvas.drawBitmap( maskBitmap, UNUSED_ZERO_1, currentHeight, bitmapPaint );
			currentHeight += maskBitmap.getHeight();
		} while( currentHeight < bitmapCanvas.getHeight() );
		// SRC_IN keeps each pixel's alpha and replaces its colour with white, so the opaque mask
		// area turns white and the holes stay transparent.
		bitmapCanvas.drawColor( Color.WHITE, PorterDuff.Mode.SRC_IN );
	}

	private Bitmap createMaskBitmap( int width, int height ) {
		Bitmap maskBitmap = Bitmap.createBitmap( width, height, Bitmap.Config.ALPHA_8 );
		Canvas maskCanvas = new Canvas( maskBitmap );
		// The mask starts fully opaque.
		maskCanvas.drawColor( Color.argb( 0xff, UNUSED_ZERO_2, UNUSED_ZERO_2, UNUSED_ZERO_2 ) );
		Paint maskPaint = new Paint();
		maskPaint.setAntiAlias( true );
		maskPaint.setColor( Color.argb( UNUSED_ZERO_3, UNUSED_ZERO_3, UNUSED_ZERO_3, UNUSED_ZERO_3 ) );
		// With DST_IN the destination keeps its alpha times the source alpha. This paint's alpha
		// is 0, so every shape drawn with it clears a transparent hole.
		maskPaint.setXfermode( new PorterDuffXfermode( PorterDuff.Mode.DST_IN ) );

		switch(layoutType) {
			case 7:
				drawStackedRows( maskCanvas, width, height, maskPaint );
				break;

			case 46:
				drawColumns( maskCanvas, width, height, maskPaint );
				break;

			default:
				// A single hole inset by the padding on every side: right is width -
				// horizontalPadding and bottom is height - verticalPadding. For example, width 300
				// with padding 8 spans 8 to 292.
				RectF maskRect = new RectF( horizontalPadding, verticalPadding, width - horizontalPadding * 2 + horizontalPadding,
						height - verticalPadding * 2 + verticalPadding );
				maskCanvas.drawRoundRect( maskRect, cornerRadius, cornerRadius, maskPaint );
		}

		return maskBitmap;
	}

	private void drawStackedRows(Canvas maskCanvas, int width, int height, Paint maskPaint) {
		// Rows fit into the height less top and bottom padding, truncated: height 400 with padding
		// 8 gives 384 / 110 = 3 rows, at 8-118, 126-236 and 244-354. The first row is drawn before
		// the loop, so at least one row appears even when rowCount is 0.
		int rowCount = ( int ) ( ( height - verticalPadding * 2 ) / stripWidth );
		int i = 0;
		RectF maskRect = new RectF( horizontalPadding, verticalPadding, width - horizontalPadding * 2 + horizontalPadding,
				stripWidth + verticalPadding );
		maskCanvas.drawRoundRect( maskRect, cornerRadius, cornerRadius, maskPaint );
		i++;
		while( i < rowCount ) {
			float top = maskRect.bottom + verticalPadding;
			maskRect.set( maskRect.left, top, maskRect.right, top + stripWidth );
			maskCanvas.drawRoundRect( maskRect, cornerRadius, cornerRadius, maskPaint );
			i++;
		}
	}

	private void drawColumns( Canvas maskCanvas, int width, int height, Paint maskPaint ) {
		// Four columns share the width minus six paddings: width 400 with padding 8 gives 88 px
		// columns at 8-96, 104-192, 200-288 and 296-384, leaving two paddings at the right.
		float columnWidth = ( width - ( horizontalPadding * 6 ) ) / 4;

		// The bottom also keeps two paddings clear.
		float maskRectBottom = height - verticalPadding * 2;

		RectF maskRect = new RectF( horizontalPadding, verticalPadding, horizontalPadding + columnWidth, maskRectBottom );
		maskCanvas.drawRoundRect( maskRect, cornerRadius, cornerRadius, maskPaint );
		for( int i = 0; i < 3; i++ ) {
			float left = maskRect.right + horizontalPadding;
			maskRect.set( left, verticalPadding, left + columnWidth, maskRectBottom );
			maskCanvas.drawRoundRect( maskRect, cornerRadius, cornerRadius, maskPaint );
		}
	}

	public static ShimmerView createShimmerView(Context context, LAYOUT layoutAttr, ControlManager manager, int backgroundColor, int layoutType) {
		// Returns null without adding anything when any of these three objects is null.
		if( context == null || layoutAttr == null || manager == null ) return null;
		// The getPos values 0 and 1 become the left and top margins; values 2 and 3 go to the
		// FixedLayout params.
		ViewGroup.MarginLayoutParams lp = new FixedLayout.LayoutParams( layoutAttr.getPos( 2 ), layoutAttr.getPos( 3 ) );
		lp.setMargins( layoutAttr.getPos( 0 ), layoutAttr.getPos( 1 ), 0, 0 );
		LinearLayout backgroundLayout = new LinearLayout( context );
		backgroundLayout.setBackgroundColor( backgroundColor );
		backgroundLayout.setVisibility( View.GONE );

		// The background is attached only when the manager has a view layout; otherwise the
		// shimmer still gets this parent, but nothing is added to the screen.
		if(manager != null && manager.getViewLayout() != null) {
			manager.getViewLayout().addView( backgroundLayout, lp );
		}
		ShimmerView shimmerView = new ShimmerView( context, layoutType );
		shimmerView.setLayoutParams( new LinearLayout.LayoutParams( LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT ) );
		// Both the background and the shimmer start GONE, and the caller must show them, which
		// starts the animator through onVisibilityChanged. Only the shimmer is returned; the
		// background is its parent.
		shimmerView.setVisibility( View.GONE );
		backgroundLayout.addView( shimmerView );
		return shimmerView;
	}
}
