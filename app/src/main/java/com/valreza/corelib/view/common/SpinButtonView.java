/*
 * A left/right selector: a centred label shows the current item, and two arrow areas step through
 * the item array with wraparound. setItemList copies the items, and selectItem updates the label
 * and selectedIndex. Clicks on either arrow call selectItem and then notify the
 * OnSpinButtonSelectListener when the index changed; releaseView drops that listener.
 */
package com.valreza.corelib.view.common;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valreza.corelib.control.grid.GridInfoStateComp;
import com.valreza.corelib.net.util.TranCompressor;
import com.valreza.corelib.util.ResourceManager;
import com.valreza.corelib.util.Util;

public class SpinButtonView extends FrameLayout implements View.OnClickListener {
	public interface OnSpinButtonSelectListener {
		public void onSpinButtonItemSelected(int index);
	}

	/**
	 * Computed once when the class loads and shared by every instance.
	 */
	public static int ARROW_WIDTH = Util.calcMainResize( 6, 1 );
	public static int ARROW_HEIGHT = Util.calcMainResize( 13, 0 );

	private String[] items = null;
	/**
	 * -1 means no item is selected and the label is empty.
	 */
	private int selectedIndex = -1;

	private OnSpinButtonSelectListener listener;
	private View prevButton;
	private View nextButton;
	private TextView label;

	public SpinButtonView( Context context, int selectorPadding ) {
		super( context );

		prevButton = makeImageButtonView( context, GridInfoStateComp.decodeString( "" ), true );
		prevButton.setOnClickListener( this );
		nextButton = makeImageButtonView( context, TranCompressor.decodeString( "" ), false );
		nextButton.setOnClickListener( this );

		label = new TextView( context );
		label.setTypeface( ResourceManager.getFontBold() );
		label.setTextColor( Color.rgb( 0x99, 0x99, 0x99 ) );
		label.setTextSize( TypedValue.COMPLEX_UNIT_PX, ResourceManager.getFontSize( -2 ) );
		label.setGravity( Gravity.CENTER );
		// linear layout holding the two arrow buttons side by side, each taking half of the width
		LinearLayout buttonsLayout = new LinearLayout( context );
		buttonsLayout.setOrientation( LinearLayout.HORIZONTAL );
		buttonsLayout.setGravity( Gravity.CENTER_VERTICAL );
		buttonsLayout.addView( prevButton, new LinearLayout.LayoutParams( 0, LayoutParams.MATCH_PARENT, 1f ) );
		buttonsLayout.addView( nextButton, new LinearLayout.LayoutParams( 0, LayoutParams.MATCH_PARENT, 1f ) );
		addView( label, new FrameLayout.LayoutParams( LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER ) );
		// The strip is two arrow widths plus selectorPadding wide. Each weighted half is
		// ARROW_WIDTH + selectorPadding/2 with its arrow at the outer edge, so selectorPadding
		// pixels stay free around the label. For example, arrows 6 wide with padding 40 give a 52
		// px strip with arrows at 0-6 and 46-52.
		addView( buttonsLayout, new FrameLayout.LayoutParams( ARROW_WIDTH + ARROW_WIDTH + selectorPadding, LayoutParams.MATCH_PARENT, Gravity.CENTER ) );

	}

	public void releaseView() {
		listener = null;
	}

	public void setOnSpinbuttonSelectListener( OnSpinButtonSelectListener listener ) {
		this.listener = listener;
	}

	/**
	 * Copies into a new array; selectedIndex and the label are left as they are, so call
	 * selectItem afterwards.
	 */
	public void setItemList( String[] itemList ) {
		items = new String[itemList.length];
		for( int i = 0; i < itemList.length; i++ )
			items[i] = itemList[i];
	}
	
	/**
	 * Does not call the listener; only onClick does.
	 */
	public void selectItem(int index) {
		// Cleared first so that every early return leaves no selection.
		selectedIndex = -1;
		if(label == null) return;
		
		if(items == null) {
			label.setText("");
			return;
		}
		
		if( index < 0 || index >= items.length ) {
			label.setText("");
			return;
		}
		
		label.setText(items[index]);
		selectedIndex = index;
	}

	@Override
	public void onClick(View v) {
		// Reads items.length, so setItemList must have run before an arrow is clicked.
		int oldIndex = selectedIndex;
		int newIndex = oldIndex;

		if(v == prevButton) {
			newIndex = oldIndex - 1;
			// Wraps around: with 3 items, prev from 0 gives 2 and next from 2 gives 0; from -1,
			// next gives 0 and prev gives 2.
			if(newIndex < 0) newIndex = items.length - 1;
		}
		else if(v == nextButton) {
			newIndex = oldIndex + 1;
			if(newIndex >= items.length) newIndex = 0;
		}

		// An empty list drives the index to -1.
		if(newIndex < 0 || newIndex >= items.length) newIndex = -1;

		// The listener fires only on a real change, so with a single item the arrows do nothing.
		if(newIndex != oldIndex) {
			selectItem(newIndex);

			if(listener != null) listener.onSpinButtonItemSelected(newIndex);
		}

	}

	protected FrameLayout makeImageButtonView( Context context, String imageUrl, boolean isLeft ) {

		// Image

		View imageView = new View( context );
		imageView.setBackgroundDrawable( ResourceManager.getImage( imageUrl ) );

		// Add the imageView to position it within the parent (the container)

		FrameLayout container = new FrameLayout( context );
		// The arrow image is pinned to the outer edge of its half and vertically centred; the
		// whole container is the click target.
		container.addView( imageView, new FrameLayout.LayoutParams( ARROW_WIDTH, ARROW_HEIGHT, ( isLeft ? Gravity.LEFT : Gravity.RIGHT ) | Gravity.CENTER_VERTICAL ) );
		container.setClickable( true );

		return container;
	}
}
