/*
 * Turns a ListView of grid rows into a drag-to-reorder list. A long press, gated by the drag flags
 * and the touched column or handle, snapshots the pressed row into a bordered bitmap that
 * dispatchDraw paints above the children, and hides the real row. Move events slide that hover
 * image, swap data items with the neighbor it passes, animate the neighbor into place, and scroll
 * the list at its edges. Release animates the image onto the row's final slot and, if the row
 * moved, reports the start and end indexes to the grid. The scroll helpers read the public __dnd*
 * scroll fields, which this class never updates.
 */
package com.valreza.corelib.control;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.TypeEvaluator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.valreza.corelib.control.grid.GridAdapter;
import com.valreza.corelib.control.grid.GridDataRow;
import com.valreza.corelib.control.grid.GridInfoDefault;
import com.valreza.corelib.control.grid.GridLayoutRow;
import com.valreza.corelib.control.grid.InfoLayout;
import com.valreza.corelib.control.web.WebLoadStateController;
import com.valreza.corelib.util.ResourceManager;
import com.valreza.corelib.util.Util;
import com.lanririo.dc;

import java.util.ArrayList;

public class CtlMoveListView extends ListView implements AdapterView.OnItemLongClickListener {
    /**
     * Interpolates each edge of a Rect on its own, so the release animation can slide the hover
     * drawable's bounds; for example, fraction 0.5 from top 100 to top 200 gives top 150.
     */
    private static final TypeEvaluator<Rect> rectEvaluator = new TypeEvaluator<Rect>() {
		@Override
		public Rect evaluate(float fraction, Rect startValue, Rect endValue) {
			return new Rect(
					interpolate(startValue.left, endValue.left, fraction),
					interpolate(startValue.top, endValue.top, fraction),
					interpolate(startValue.right, endValue.right, fraction),
					interpolate(startValue.bottom, endValue.bottom, fraction));
		}

		// The int cast truncates toward zero: start 10, end 15, fraction 0.5 gives 12.5, returned
		// as 12.
		public int interpolate(int start, int end, float fraction) {
			return (int) (start + fraction * (end - start));
		}
	};

    /**
     * Receives each dispatched touch event after the drag bookkeeping; returning true consumes the
     * event, so the ListView never sees it.
     */
    public interface OnGridTouchListener {
    	public boolean onTouch(MotionEvent rEvent);
    }
	public OnGridTouchListener m_oOnGridTouchListener;
    
    
    /**
     * Receives the reorder event when a drag ends with a real move; while null, no event is fired.
     */
    public CtlGrid __oCtlGrid;
    /**
     * With __dndHandleColumn at 0 or above, a drag can start only when __touchedColumn equals it;
     * -1 lets any column start one.
     */
    public boolean __dndEnabled;
    public int __dndHandleColumn;
    /**
     * These three scroll snapshot values are read by isScrollCompleted and the visible-cell
     * checks.
     */
    public int __dndCurrentFirstVisibleItem;
    public int __dndCurrentVisibleItemCount;
    public int __dndCurrentScrollState;
    public int __touchedColumn;
    
    /**
     * Stored after header adjustment, so it indexes the adapter's item list rather than the
     * ListView rows.
     */
    protected int mobilePosition;	// position of dragged item
    protected int lastSwapPosition;	// target position of the last swap
    /**
     * Baseline for the drag delta; each swap resets its y to the latest touch so the delta
     * restarts from the new slot.
     */
    protected Point touchPoint;
    /**
     * Items are tracked by id, not position, because positions change with every swap.
     */
    protected long mobileItemId;
    protected long aboveItemId;
    protected long belowItemId;
    /**
     * True from a successful long press until release or cancel; move handling only runs while it
     * is set.
     */
    protected boolean cellHovering;        
    /**
     * Result of the last edge check; while true, isScrollCompleted repeats the edge scroll.
     */
    protected boolean needsScroll;
    /**
     * Set when a release arrives while the list is still scrolling, so the end can finish once
     * scrolling goes idle.
     */
    protected boolean pendingEnd;
    protected int scrollAmount;
    /**
     * Accumulates the delta taken up by each swap, which keeps the hover top under the finger
     * after touchPoint.y is reset.
     */
    protected int cellOffset;
    protected int lastTouchY;
    protected int activePointerId;
    /**
     * A non-null hoverDrawable is what dispatchDraw paints; originalRect holds the row's bounds at
     * pickup and hoverRect is the moving copy.
     */
    protected BitmapDrawable hoverDrawable;
    protected Rect originalRect;
    protected Rect hoverRect;
    
    
    /**
     * Only stored and read back here; isScrollStateIdle compares it with SCROLL_STATE_IDLE.
     */
    private int scrollState = 0;	// scroll state 	
    // item height used for scroll position
    private int itemHeight = 0;
    /**
     * While false, dispatchTouchEvent swallows ACTION_MOVE.
     */
    private boolean scrollEnabled = true;
    
    GridInfoDefault infoDefault;
    /**
     * Builds the ListView through the two-argument constructor, sets every drag field to its
     * invalid sentinel and registers itself as the long-click listener so that onItemLongClick can
     * start drags.
     */
    public CtlMoveListView(final Context context) {
    	this(context, true);
    	
        this.setCacheColorHint(ResourceManager.getColor(16));
        this.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        this.__oCtlGrid = null;
        this.__dndEnabled = false;
        this.__dndHandleColumn = -1;

    	touchPoint = new Point();
    	mobilePosition = INVALID_POSITION;
    	lastSwapPosition = INVALID_POSITION;
    	activePointerId = INVALID_POINTER_ID;
    	mobileItemId = INVALID_ID;
    	aboveItemId = INVALID_ID;
    	belowItemId = INVALID_ID;
        // Pixels per edge scroll step, resized from a base of 15.
        scrollAmount = Util.calcResize(15, 0);
        lastTouchY = -1;
        cellOffset = 0;
        
        hoverDrawable = null;
        hoverRect = null;
        originalRect = null;    	
        cellHovering = false;
        needsScroll = false;        
        pendingEnd = false;
        
        
        // Starting idle keeps touchEventsEnded from deferring the first release.
        this.__dndScrollState = AbsListView.OnScrollListener.SCROLL_STATE_IDLE;
        // Starting at -1 makes the first comparison with real scroll values count as a change.
        this.__dndPreviousFirstVisibleItem = -1;
        this.__dndPreviousVisibleItemCount = -1;
        
        this.__dndEditing = false;
        this.__dndEditingHandleTouched = false;
        
        setOnItemLongClickListener(this);
    }
    
    
    /**
     * Calls only the ListView constructor; the one-argument constructor adds the setup after it.
     */
    public CtlMoveListView(final Context context, boolean flag) {
    	super(context);
    }
    
    
    /**
     * Walks only the children attached now, unwrapping each ShadowBackView to its GridLayoutRow
     * and destroying each row found.
     */
    public void destroy() {
    	int iChildCount = getChildCount();
    	for(int i = 0; i < iChildCount; i ++)
		{
    		if( getChildAt(i) instanceof GridAdapter.ShadowBackView ) {
    			GridLayoutRow oChildLayout = ((GridAdapter.ShadowBackView)getChildAt(i)).getGridLayoutRow();
        		if(oChildLayout == null) continue;
        		oChildLayout.destroy();
    		}
    		if( getChildAt(i) instanceof GridLayoutRow ) {
    			GridLayoutRow oChildLayout = ((GridLayoutRow)getChildAt(i));    			
        		if(oChildLayout == null) continue;
        		oChildLayout.destroy();
    		}
		}
    }
    
    public void setOnGridTouchListener(OnGridTouchListener l) {
    	m_oOnGridTouchListener = l;
    }
    
	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		int mAction = event.getAction();
		// While scrolling is disabled, a move returns true before any listener or the list sees
		// it, so the list neither scrolls nor drags; all other actions still pass.
		if (!scrollEnabled) {
			// 스크롤 한번 펑션이 구동중
			if (mAction == MotionEvent.ACTION_MOVE) {
				return true;
			}
		}
		
		// Masking drops the pointer index so multi-touch variants map to their base action.
		final int action = event.getAction() & MotionEvent.ACTION_MASK;
		switch (action) {
			// The down point is recorded here as well as in onTouchEvent because a child may
			// consume the event; onItemLongClick later reads this point.
			case MotionEvent.ACTION_DOWN:
				if (this.__dndEnabled || this.__dndEditing) {
					this.touchPoint.set((int) event.getX(), (int) event.getY());
					this.activePointerId = event.getPointerId(0);					
				} else {
					this.activePointerId = INVALID_POINTER_ID;
				}
				
				break;
				
			// Ending the drag here works even when onTouchEvent never gets the UP.
			case MotionEvent.ACTION_UP:
				if (this.__dndEnabled || this.__dndEditing) {
					touchEventsEnded();
				}	
				
				break;
				
			case MotionEvent.ACTION_CANCEL:
				if (this.__dndEnabled || this.__dndEditing) {
					touchEventsCancelled();
				}
				
				break;
				
			default:
				break;
		}
		
		// Stall check for column drag: each move where the first child's top has not changed bumps
		// sameTopCount. From the eleventh such move in a row the list counts as stuck, parent
		// interception is allowed again and the event goes straight to ListView, skipping
		// m_oOnGridTouchListener.
		if(infoDefault.isUseColDrag()) {
			// 컬럼 드래그를 위하여 인터셉트가 일어났는지 검사하기 위함.
			getParent().requestDisallowInterceptTouchEvent(false);
			
			switch(event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				sameTopCount = 0;
				break;
			case MotionEvent.ACTION_MOVE:
				try {
					if( getChildAt(0) != null && lastFirstChildTop == getChildAt(0).getTop() ) {
						sameTopCount ++;
					} else {
						sameTopCount = 0;
					}
					if( sameTopCount > 10 ) {
						getParent().requestDisallowInterceptTouchEvent(false);
						return super.dispatchTouchEvent(event);
					}
					lastFirstChildTop = getChildAt(0) != null ? getChildAt(0).getTop() : 0;
				}catch( Exception ex ) {
					ex.printStackTrace();
				}

			}
		}
		
		if( m_oOnGridTouchListener != null && m_oOnGridTouchListener.onTouch(event) ) {
			return true;
		}
		
		return super.dispatchTouchEvent(event);
    }
    
    /**
     * Stall-check state: the first child's top at the previous move and the count of moves in a
     * row with no change.
     */
    int lastFirstChildTop = 0;
    int sameTopCount = 0;  
    
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
    	super.onSizeChanged(w, h, oldw, oldh);
	}

	public void setInfoDefault(GridInfoDefault info){
		this.infoDefault = info;
	}
	
	public void setItemHeight( int itemHeight ) {
		this.itemHeight = itemHeight;
	}

	/**
	 * Assumes rows of uniform height: for pos 3, itemHeight 40 and a first child top of -12, the
	 * result is 120 + 12 = 132. It returns -1 for a negative pos or when there are no children.
	 */
	public long getScrollPosition( int pos ) {
		if( pos < 0 ) {
			return -1;
		}
		if( getChildCount() <= 0 ) {
			return -1;
		}
		return ((long) pos * itemHeight) - getChildAt(0).getTop();
	}
	
	public void setScrollState(int mScrollState) {
		scrollState = mScrollState;
	}

	public int getScrollState() {
		return scrollState;
	}
	
	public boolean isScrollStateIdle() {
		return scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE;
	}
	
	public void setScrollEnable( boolean b ) {
		scrollEnabled = b;
	}
	
	
	///////////////////////// Drag and drop handling stuff /////////////////
	public boolean __dndEditing;
	public boolean __dndEditingHandleTouched;
	public int __dndScrollState;
	public int __dndPreviousFirstVisibleItem;
	public int __dndPreviousVisibleItemCount;
	private static final int ACTION_DELAY = 150;
	private static final int INVALID_ID = -1;
	private static final int INVALID_POINTER_ID = -1;
	
	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position,
			long id) {

		// Three gates: dragging must be on; in enabled mode a set handle column must match the
		// touched column; in editing mode the handle must have been touched.
		if ((__dndEnabled || __dndEditing) == false) { return false; }
		if (__dndEnabled && (__dndHandleColumn >= 0 && __dndHandleColumn != __touchedColumn)) { return false; }
		if (__dndEditing && (__dndEditingHandleTouched == false)) { return false; }
		
		cellOffset = 0;
		lastSwapPosition = INVALID_POSITION;
		// Uses the down point saved on touch, not the position argument, to find the row.
		mobilePosition = pointToPosition(touchPoint.x, touchPoint.y);		
		
    	if (mobilePosition < 0) { return false; }

		// Both values are raw ListView positions, so the child index is found before the header
		// adjustment.
		View hoverCell = getChildAt(mobilePosition - getFirstVisiblePosition());
		
		// The id comes from the raw adapter, header included, so it uses the unadjusted position.
		mobileItemId = getAdapter().getItemId(mobilePosition);
		// Converts to a data index; for example, raw position 5 with a header becomes 4.
		mobilePosition = mobilePosition - adjustIndex();

		hoverDrawable = getAndAddHoverView(hoverCell); // implemented in this class
		// Hides the real row so only the floating copy shows.
		hoverCell.setVisibility(View.INVISIBLE);

		cellHovering = true;
        updateNeighborViewsForId(mobileItemId); // implemented in this class			

		return true;
	}
	
    /**
     * Takes the row snapshot and records its current layout bounds in list coordinates as
     * originalRect; hoverRect starts as a copy and is what moves.
     */
    public BitmapDrawable getAndAddHoverView(View v) {
        int w = v.getWidth();
        int h = v.getHeight();
        int top = v.getTop();
        int left = v.getLeft();

        Bitmap b = getBitmapWithBorder(v);

        BitmapDrawable drawable = new BitmapDrawable(getResources(), b);

        originalRect = new Rect(left, top, left + w, top + h);
        hoverRect = new Rect(originalRect);

        drawable.setBounds(hoverRect);
        
     	return drawable;
    }
    
    /**
     * Strokes a border onto the snapshot itself; the stroke is centred on the bitmap edges, so
     * half of its width is clipped.
     */
    public Bitmap getBitmapWithBorder(View v) {
        Bitmap bitmap = getBitmapFromView(v);
        Canvas can = new Canvas(bitmap);

        Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());

        Paint paint = new Paint();
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(Util.calcResize(6, 0));
        paint.setColor(0xFFD5D5D5);
        
        can.drawBitmap(bitmap, 0, 0, null);
        can.drawRect(rect, paint);
        
        return bitmap;
    }

    /**
     * A ShadowBackView is unwrapped so the bitmap shows the row content; returns null when there
     * is no row.
     */
    public Bitmap getBitmapFromView(View v) {
        if( v instanceof GridAdapter.ShadowBackView ) {
			v = ((GridAdapter.ShadowBackView)v).getGridLayoutRow();
		}
    	
    	if( v == null ) return null;
    	Bitmap bitmap = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        v.draw(canvas);
        
        return bitmap;
    }
    
    /**
     * Finds the neighbors by data index, one before and one after the dragged item, through
     * GridAdapter.getItemId.
     */
    public void updateNeighborViewsForId(long itemId) {
    	int position = getPositionForId(itemId);
    	GridAdapter gridAdapter = this.getGridAdapter();
    	if( gridAdapter != null ) {
    		aboveItemId = gridAdapter.getItemId(position - 1);
    		belowItemId = gridAdapter.getItemId(position + 1);
    	}
    }
    
    /**
     * Returns the data index of a visible row with this id, or -1 when no such row is on screen.
     */
    public int getPositionForId(long itemId) {
        View v = getViewForId(itemId);
        if (v == null) { return -1; }
        return getPositionForView(v) - adjustIndex();
    }
    
    /**
     * Child i maps to data index firstVisible + i - adjustIndex. The first id match is returned
     * only if it is a GridLayoutRow or ShadowBackView; a match of any other type ends the search
     * with null, and items off screen also give null.
     */
    public View getViewForId(long itemId) {
		GridAdapter gridAdapter = this.getGridAdapter();
		
		if( gridAdapter != null ) {
			
	        int firstVisiblePosition = getFirstVisiblePosition();
			View v = null;
			
			for (int i=adjustIndex();i<getChildCount();i++) {
				v = this.getChildAt(i);
	            int position = firstVisiblePosition + i - adjustIndex();
	            
	            if (gridAdapter.getItemId(position) == itemId) {
	            	if (v instanceof GridLayoutRow || v instanceof GridAdapter.ShadowBackView) { return v; }
	            	return null;
	            }
	        }
		} 
		
    	return null;    	
    }
    
    /**
     * Adjusts by at most one, even when more headers are present.
     */
    public int adjustIndex() {
    	if (isHeaderExist()) {
    		return 1;
    	}
    	return 0;
    }

    public boolean isHeaderExist() {
    	if ((getAdapter() instanceof HeaderViewListAdapter) && (getHeaderViewsCount() > 0)) {
    		return true;
    	}
    	
    	return false;
    }
    
	/**
	 * Unwraps a header wrapper; returns null when the data adapter is not a GridAdapter.
	 */
	public GridAdapter getGridAdapter() {		
		ListAdapter adapter = null;
		
		if (getAdapter() instanceof HeaderViewListAdapter) {
			adapter = ((HeaderViewListAdapter)getAdapter()).getWrappedAdapter();
		} else {
			adapter = getAdapter();
		}
		
		return (adapter instanceof GridAdapter) ? (GridAdapter)adapter : null;
	}
	
	/**
     * Draw hover view
     * @param canvas a parent canvas
     */
    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Painting after the children keeps the hover image on top.
        super.dispatchDraw(canvas);
        if (hoverDrawable != null) { hoverDrawable.draw(canvas); }
    }
    
    /**
     * Touch event handler for list view
     * @param event a touch event
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        dc.ʏ̏ƌǌ(event);
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
            	if (this.__dndEnabled || this.__dndEditing) {
            		touchPoint.set((int) event.getX(), (int) event.getY());
            		activePointerId = event.getPointerId(0);
            	} else {
            		activePointerId = INVALID_POINTER_ID;
            	}
            	
            	break;
            	
            case MotionEvent.ACTION_MOVE:
            	if (activePointerId == INVALID_POINTER_ID) {
            		break;
            	}
            	
                // findPointerIndex returns -1 once the pointer is gone, which equals INVALID_ID.
                int pointerIndex = event.findPointerIndex(activePointerId);
                
                if (pointerIndex == INVALID_ID) {
                	break;
                }
                
                lastTouchY = (int) event.getY(pointerIndex);

                // Measured against touchPoint.y, which each swap resets.
                int deltaY = lastTouchY - touchPoint.y;

                // The hover top is originalRect.top + delta + cellOffset; with a top of 200, an
                // offset of 0 and the finger 30 px lower, it is 230.
                if (cellHovering) {
                    // Update the drawable's position
                    hoverRect.offsetTo(originalRect.left, originalRect.top + deltaY + cellOffset);
                    hoverDrawable.setBounds(hoverRect);
                    invalidate();
                    
                    handleCellSwitch(); // implemented in this class
                    
                    needsScroll = false;
                    handleMobileCellScroll(); // implemented in this class
                    
                    // Returning false skips super.onTouchEvent, so during a drag the list moves
                    // only through edge scrolling.
                    return false;
                }
                break;
                
            // A secondary finger lifting ends the drag only if it is the tracked pointer.
            case MotionEvent.ACTION_POINTER_UP:
            	if (__dndEnabled || __dndEditing) {
            		int pointerIndex2 = (event.getAction() & MotionEvent.ACTION_POINTER_INDEX_MASK) >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
                    int pointerId = event.getPointerId(pointerIndex2);
                    
                    if (pointerId == activePointerId) {
                    	touchEventsEnded(); // implemented in this class
                    }
            	}
            	
                break;
                
            default:
                break;
        }
        
        return super.onTouchEvent(event);
    }
    
    /**
     * Compares the hover top (deltaYTotal) with the neighbors' tops and swaps when it passes one;
     * the dragged row must be visible.
     */
    public void handleCellSwitch() {    	
    	int deltaY = lastTouchY - touchPoint.y;
    	int deltaYTotal = originalRect.top + cellOffset + deltaY;
    	
    	View belowView = getViewForId(belowItemId);
    	View mobileView = getViewForId(mobileItemId);
    	View aboveView = getViewForId(aboveItemId);

		if (mobileView == null) {
			return;
		}

		mobileView.setVisibility(View.INVISIBLE);  // selected view
    	// For example, with the below neighbor's top at 260, a hover top of 261 swaps downward.
    	boolean isBelow = (belowView != null) && (deltaYTotal > belowView.getTop());        			
    	boolean isAbove = (aboveView != null) && (deltaYTotal < aboveView.getTop());
    	
		if (isBelow || isAbove) {
    		long switchItemId = isBelow ? belowItemId : aboveItemId;    		
    		View switchView = isBelow ? belowView : aboveView;
    		// Data index of the dragged row before the swap.
    		int originalItem = getPositionForView(mobileView) - adjustIndex();        		
    		
    		if (switchView == null) {        			
    			updateNeighborViewsForId(mobileItemId); // implemented this class
    			
    			return;
    		}
    		
    		GridAdapter gridAdapter = getGridAdapter();
    		
    		if (gridAdapter == null) {
    			return;
    		}

    		int switchItem = getPositionForView(switchView) - adjustIndex();
    		    		
    		// Swaps the data items, then relayouts through notifyDataSetChanged.
    		swapElements(gridAdapter.getItems(), originalItem, switchItem); // implemented in this class    		
    		
    		gridAdapter.notifyDataSetChanged();

    		touchPoint.y = lastTouchY;
        	// The neighbor's top is read before the relayout so its jump can be animated.
        	int switchViewStartTop = switchView.getTop();
        	switchView.setVisibility(View.INVISIBLE);
        	updateNeighborViewsForId(mobileItemId); // implemented in this class
        	
        	final int deltaY_copy = deltaY;
        	final int switchViewStartTop_copy = switchViewStartTop;
        	final long switchItemId_copy = switchItemId;
        	
        	// Pre-draw runs after the relayout, when the new tops are known; the listener removes
        	// itself so it runs once.
        	final ViewTreeObserver observer = getViewTreeObserver();
        	
        	observer.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
        		@Override
        		public boolean onPreDraw() {
                    observer.removeOnPreDrawListener(this);
                    
                    View switchView = getViewForId(switchItemId_copy);
                    switchView.setVisibility(View.VISIBLE);
                    cellOffset += deltaY_copy;
                    int switchViewNewTop = switchView.getTop();
                    // The translation first puts the neighbor back at its old top, then animates
                    // it to 0 over ACTION_DELAY; from an old top of 260 to a new one of 200, it
                    // slides from 60 down to 0.
                    int delta = switchViewStartTop_copy - switchViewNewTop;  			                
                    switchView.setTranslationY(delta);          			                
                    
                    ObjectAnimator animator = ObjectAnimator.ofFloat(switchView, View.TRANSLATION_Y, 0);
                    animator.setDuration(ACTION_DELAY);
                    animator.start();
                    
                    return true;
                }
            });    		      		    		
    	}		
    }
    
    /**
     * Records indexTwo, the dragged item's new index, in lastSwapPosition; if indexTwo is out of
     * range the list is left unchanged.
     */
    public void swapElements(ArrayList<GridDataRow> arrayList, int indexOne, int indexTwo) {
		GridDataRow temp = arrayList.get(indexOne);
		
		if (indexTwo >= arrayList.size()) { return; }
		
		arrayList.set(indexOne, arrayList.get(indexTwo));
		arrayList.set(indexTwo, temp);
		this.lastSwapPosition = indexTwo;
	}
    
    public void handleMobileCellScroll() {
    	needsScroll = handleMobileCellScroll(hoverRect);
    }
    
    /**
     * Scrolls up one step when the hover top is at or above 0 and content lies above, or down when
     * its bottom reaches the height and offset + extent < range; it returns whether a scroll
     * started.
     */
    public boolean handleMobileCellScroll(Rect rect) {
    	int offset = computeVerticalScrollOffset();
        int height = getHeight();
        int extent = computeVerticalScrollExtent();
        int range = computeVerticalScrollRange();
        int currentTop = rect.top;
        int currentBottom = currentTop + rect.height();
        
		if (currentTop <= 0 && offset > 0) {
			smoothScrollBy(-scrollAmount, 0);
			return true;
		}
		
		if (currentBottom >= height && offset + extent < range) {
			smoothScrollBy(scrollAmount, 0);
			return true;
		}
		
        return false;
    }    

    public void touchEventsEnded() {
    	final View mobileView = getViewForId(mobileItemId);
    	// Runs only if the dragged row is visible and a drag or deferred end exists; otherwise it
    	// cancels and refreshes.
    	if (mobileView != null && (cellHovering || pendingEnd)) { // implemented in this class
    		
    	 	cellHovering = false;
    	 	pendingEnd = false;
    	 	needsScroll = false;
    	 	activePointerId = INVALID_POINTER_ID;
            
            // While the list is still scrolling, the end is deferred; cellHovering is already
            // cleared, so isScrollCompleted comes back here through pendingEnd.
            if (__dndScrollState != AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
            	pendingEnd = true;
            	return;
            }
            
	        // Target: the original left at the row's current top.
	        hoverRect.offsetTo(originalRect.left, mobileView.getTop());
	
	        // rectEvaluator moves the hover drawable toward hoverRect, and each frame invalidates
	        // the list.
	        ObjectAnimator hoverViewAnimator = ObjectAnimator.ofObject(hoverDrawable, InfoLayout.xorDecode(""), rectEvaluator, hoverRect);
	        hoverViewAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
	            @Override
	            public void onAnimationUpdate(ValueAnimator valueAnimator) {
	            	invalidate();
	            }
	        });
	        hoverViewAnimator.addListener(new AnimatorListenerAdapter() {
	            @Override
	            public void onAnimationStart(Animator animation) {
	            	// The list is disabled during the animation so no new touch can start a drag.
	            	CtlMoveListView.this.setEnabled(false);
	            }
	
	            @Override
	            public void onAnimationEnd(Animator animation) {
	            	// Clears the tracked ids, shows the row again, drops the drawable and
	            	// refreshes the adapter.
	            	aboveItemId = INVALID_ID;
	            	mobileItemId = INVALID_ID;
	            	belowItemId = INVALID_ID;
	            	mobileView.setVisibility(View.VISIBLE);
		            hoverDrawable = null;
		            CtlMoveListView.this.setEnabled(true);
		            
		            GridAdapter gridAdapter = CtlMoveListView.this.getGridAdapter();
		            
		            if( gridAdapter != null ) {
		            	gridAdapter.notifyDataSetChanged();
		            }
		            invalidate();
	            }
	        });
	        hoverViewAnimator.start();
	        
    		// Fires only when a swap happened and the final index differs from the start, for
    		// example 2 to 4, passing both indexes in a formatted string.
    		if( __oCtlGrid != null && (lastSwapPosition >= 0 && mobilePosition != lastSwapPosition) ) {
    			__oCtlGrid.fireEvent(WebLoadStateController.unscramble(""), InfoLayout.xorDecode(""),
    					String.format(WebLoadStateController.unscramble(""), mobilePosition, lastSwapPosition));
    			lastSwapPosition = INVALID_POSITION;
    		}    		
    	} else {
    		touchEventsCancelled();
    		GridAdapter gridAdapter = CtlMoveListView.this.getGridAdapter();
    		
    		if (gridAdapter != null) {
            	gridAdapter.notifyDataSetChanged();
            }
    	}
    }
    
    /**
     * Shows the row again only while hovering; the hover flags and the pointer are cleared in
     * every case.
     */
    public void touchEventsCancelled(){
        View mobileView = getViewForId(mobileItemId);
        
        if (cellHovering) { // 이 값이 true 일 경우 선택한 View를 다시 보여준다
        	aboveItemId = INVALID_ID;
        	mobileItemId = INVALID_ID;
        	belowItemId = INVALID_ID;
        	
            if (mobileView != null) { mobileView.setVisibility(View.VISIBLE); }
            hoverDrawable = null;
            
            invalidate();
        }
        
        cellHovering = false;
        needsScroll = false;
        activePointerId = INVALID_POINTER_ID; 
    }
    
    public void isScrollCompleted() {
    	// Runs only when the snapshot shows idle with visible items: it repeats the edge scroll
    	// while needed, otherwise it finishes a deferred end.
    	if (__dndCurrentVisibleItemCount > 0 && __dndCurrentScrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
    		if (cellHovering && needsScroll) {
        		handleMobileCellScroll();
        		return;
        	}

        	if (pendingEnd) {
        		touchEventsEnded();
        	}    			
    	}
    }
    
    /**
     * Scrolling moves rows under the fixed hover image, so when the first visible item changes
     * during a drag the neighbors are refreshed and a swap is tried again.
     */
    public void checkAndHandleFirstVisibleCellChange() {
    	if (__dndCurrentFirstVisibleItem != __dndPreviousFirstVisibleItem) {
    		if (cellHovering && mobileItemId != INVALID_ID) {
    			updateNeighborViewsForId(mobileItemId); // implemented in this class
    			handleCellSwitch(); // implemented in this class
    		}
    	}
    }
    
    public void checkAndHandleLastVisibleCellChange() {
    	// The last visible item is first + count, for example 10 + 8 = 18.
    	int currentLastVisibleItem = __dndCurrentFirstVisibleItem + __dndCurrentVisibleItemCount;
    	int previousLastVisibleItem = __dndPreviousFirstVisibleItem + __dndPreviousVisibleItemCount;
    	
    	if (currentLastVisibleItem != previousLastVisibleItem) {
    		if (cellHovering && mobileItemId != INVALID_ID) {
    			updateNeighborViewsForId(mobileItemId); // implemented in this class
    			handleCellSwitch(); // implemented in this class
    		}
    	}
    }
}
