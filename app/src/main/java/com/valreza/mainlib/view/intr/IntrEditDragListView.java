/*
 * Drag-to-reorder ListView: a touch in a row's handle area at the right edge lifts a bitmap
 * snapshot of that row into a separate window that follows the finger. onInterceptTouchEvent
 * starts the drag and records the row geometry. onTouchEvent then moves the snapshot, finds the
 * drop slot with getDropPosition, reshapes rows through updateItemVisibility to make room, and
 * auto-scrolls near the top or bottom of the list. On up or cancel the snapshot is removed, the
 * DropListener gets the source and final positions, and row heights are restored. Nothing happens
 * unless a DragListener or DropListener is set, and a non-null dragImageView marks a drag in
 * progress.
 */
package com.valreza.mainlib.view.intr;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ListView;

import com.valreza.mainlib.job.XorStringUtil;
import com.ixlevia.main.XorTextDecoderAlt;
import com.lanririo.dc;

public class IntrEditDragListView extends ListView{
	
	private DropListener dropListener;
	private DragListener dragListener;
	
	private ImageView dragImageView;
	private WindowManager windowManager;
	private WindowManager.LayoutParams dragLayoutParams;
	private Bitmap dragBitmap;
	
	private GestureDetector gestureDetector;
	private Rect hitRect = new Rect();
	/**
	 * Scaled system touch slop, used to push the first scroll bounds away from the start point.
	 */
	private final int touchSlop;
	/**
	 * Id of the handle view inside each row; when a row has no such view, the whole row serves as
	 * the handle.
	 */
	private int dragResId;
	/**
	 * Distance from the touched row's top to the finger, so the snapshot keeps that offset while
	 * it moves.
	 */
	private int touchOffsetY;
	/**
	 * Screen y minus list-local y at the down event, which converts list coordinates to the window
	 * coordinates the snapshot uses.
	 */
	private int rawOffsetY;
	
	/**
	 * Adapter position where the drag started; currentPosition holds the latest drop slot.
	 */
	private int sourcePosition;
	private int currentPosition;
	private int listHeight;
	/**
	 * Limits on y past which the list auto-scrolls; normally the thirds of the list height, but
	 * the down event can widen them around the start point.
	 */
	private int bottomScrollBound;
	private int topScrollBound;
	/**
	 * Height of the dragged row, which restoreItemHeights applies to every row; doubleItemHeight
	 * is used for the row at the drop slot.
	 */
	private int itemHeight;
	private int doubleItemHeight;
	
	private Context context;
	
	public IntrEditDragListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		ViewConfiguration config = ViewConfiguration.get(context);
		touchSlop = config.getScaledTouchSlop();
	}
	
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (dragListener != null || dropListener != null) {
			int action = ev.getAction();
			switch (action) {
			case MotionEvent.ACTION_DOWN:
				int x = (int) ev.getX();
				int y = (int) ev.getY();
				int itemIndex = pointToPosition(x, y);
				if (itemIndex == INVALID_POSITION) {
					break;
				}

				// The child index is the adapter position minus the first visible position.
				View child = getChildAt(itemIndex - getFirstVisiblePosition());
				itemHeight = child.getHeight();
				doubleItemHeight = itemHeight * 2;
				touchOffsetY = y - child.getTop();
				// Raw y minus local y gives the list's offset on screen.
				rawOffsetY = (int) ev.getRawY() - y;
				View dragHandle = child.findViewById(dragResId);
				if (dragHandle == null) {
					dragHandle = child;
				}
				Rect bounds = new Rect();
				dragHandle.getDrawingRect(bounds);
				// Dragging starts only when the touch lands in the handle area at the right side of the row
				int handleRight = child.getWidth() - bounds.right - 20;
				// With a 480 px row and a handle 60 px wide, handleRight is 400, so only touches
				// with x above 400 on a visible handle start a drag.
				if (x > handleRight && dragHandle.getVisibility() == View.VISIBLE) {
					child.setDrawingCacheEnabled(true);
					Bitmap bitmap = Bitmap.createBitmap(child.getDrawingCache());
					startDrag(bitmap, y);
					currentPosition = itemIndex;
					sourcePosition = itemIndex;
					listHeight = getHeight();
					// Each bound is pushed past the touch point by the slop, so a drag that starts
					// near an edge does not scroll at once; height 900, y 100 and slop 16 give a
					// top bound of 84 instead of 300.
					int quarter = listHeight / 3;
					topScrollBound = Math.min(y - touchSlop, quarter);
					bottomScrollBound = Math.max(y + touchSlop, listHeight * 2
							/ 3);
					// Returns false without calling super, so the list does not take over this
					// down event.
					return false;
				}
				// A touch outside the handle clears the drag marker, so onTouchEvent handles the
				// gesture as an ordinary list touch.
				dragImageView = null;
				break;
			}
		}
		return super.onInterceptTouchEvent(ev);
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		dc.ʏ̏ƌǌ(ev);
		if (gestureDetector != null) {
			gestureDetector.onTouchEvent(ev);
		}
		// dragImageView is non-null only between startDrag and clearDragView, so this branch runs
		// only during an active drag.
		if ((dragListener != null || dropListener != null)
				&& dragImageView != null) {
			int action = ev.getAction();
			switch (action) {
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				// The snapshot is removed before the drop callback, and the drop is reported only
				// when currentPosition is a valid adapter index.
				clearDragView();
				if (dropListener != null && currentPosition >= 0
						&& currentPosition < getCount()) {
					dropListener.onDrop(sourcePosition, currentPosition);
				}
				restoreItemHeights();
				break;

			case MotionEvent.ACTION_DOWN:
			case MotionEvent.ACTION_MOVE:
				int x = (int) ev.getX();
				int y = (int) ev.getY();
				updateDragView(x, y);
				// getDropPosition returns -1 when its probe hits no row; the slot and scrolling
				// then stay unchanged for this event.
				int itemIndex = getDropPosition(y);
				if (itemIndex >= 0) {
					// The DOWN check lays out the gap on the first event even when the slot equals
					// the start; the listener gets the previous and the new slot.
					if (action == MotionEvent.ACTION_DOWN
							|| itemIndex != currentPosition) {
						if (dragListener != null) {
							dragListener.onItemMoved(currentPosition, itemIndex);
						}
						currentPosition = itemIndex;
						updateItemVisibility();
					}
					updateScrollBounds(y);
					int speed = 0;
					// With listHeight 900 and a bottom bound of 600, y above 750 scrolls 16 px per
					// event and y from 601 to 750 scrolls 4 px; the top side mirrors this with
					// negative speeds.
					if (y > bottomScrollBound) {
						// scroll the list up a bit
						speed = y > (listHeight + bottomScrollBound) / 2 ? 16
								: 4;
					} else if (y < topScrollBound) {
						// scroll the list down a bit
						speed = y < topScrollBound / 2 ? -16 : -4;
					}
					// Scrolling pins the row at the list's vertical middle and sets its top speed
					// pixels higher, or lower when speed is negative, moving the content by that
					// amount on each event.
					if (speed != 0) {
						int ref = pointToPosition(0, listHeight / 2);
						if (ref == ListView.INVALID_POSITION) {
							// we hit a divider or an invisible view, check
							// somewhere else
							ref = pointToPosition(0, listHeight / 2 + getDividerHeight() + 64);
						}
						View child = getChildAt(ref - getFirstVisiblePosition());
						if (child != null) {
							int pos = child.getTop();
							setSelectionFromTop(ref, pos - speed);
						}
					}
				}
				break;
			}
			// Every event is consumed while dragging, so the ListView does not scroll or click on
			// its own.
			return true;
		}
		return super.onTouchEvent(ev);
	}
	
	/**
	 * Scans children from last to first and returns the adapter position of the first one whose
	 * hit rectangle holds the point, or -1; reuses hitRect so no Rect is allocated per event.
	 */
	private int findChildAt(int x, int y) {
		Rect r = hitRect;
		int n = getChildCount();

		for (int i = n - 1; i >= 0; i--) {
			final View view = getChildAt(i);
			view.getHitRect(r);
			if (r.contains(x, y)) {
				return getFirstVisiblePosition() + i;
			}
		}
		return -1;
	}
	
	/**
	 * Probes 32 px above the snapshot's top edge. A row at or above the source counts one lower in
	 * the list, because the source row still fills a slot above it. A probe above the list gives
	 * 0, and one between or below the rows gives -1. With 100 px rows from the top, no divider,
	 * source 2, touchOffsetY 50 and y 280, the probe at 198 hits row 1, which becomes 2.
	 */
	private int getDropPosition(int y) {
		int ppp = y - touchOffsetY;
		int y1 = ppp - 32;
		int position = findChildAt(0, y1);
		if (position >= 0) {
			if (position <= sourcePosition) {
				++position;
			}
		} else if (y1 < 0) {
			position = 0;
		}
		return position;
	}
	
	
	/**
	 * Once the finger reaches the middle band, each widened bound snaps back to its third, so
	 * later scrolling uses the normal limits.
	 */
	private void updateScrollBounds(int y) {
        int quarter = listHeight / 3;
        if (y >= quarter) {
            topScrollBound = quarter;
        }
        if (y <= listHeight * 2 / 3) {
            bottomScrollBound = listHeight * 2 / 3;
        }
    }
	
	
	/**
	 * Undoes updateItemVisibility by giving every child itemHeight and making it visible. When
	 * children run out it calls layoutChildren, since the shorter rows can let more rows be laid
	 * out, and it stops only when a fresh layout still has no child at that index.
	 */
	private void restoreItemHeights() {
        int index = 0;
        while (true) {
            View child = getChildAt(index);
            if (child == null) {
                // we walked the entire list
                layoutChildren();
                child = getChildAt(index);
                if (child == null) {
                    // if there's still no item at /index/, we're done
                    return;
                }
            }
            ViewGroup.LayoutParams lp = child.getLayoutParams();
            lp.height = itemHeight;
            child.setLayoutParams(lp);
            child.setVisibility(View.VISIBLE);
            ++index;
        }
    }
	
	
	/**
	 * Makes the list look as if the dragged row had moved: the source row is hidden or collapsed,
	 * and the row at the drop slot is doubled to leave room.
	 */
	private void updateItemVisibility() {
        int index = 0;
        // Child index of the drop slot; a downward drag adds one because the source row still sits
        // above it, so source 1, current 3 and first visible 0 give newPos 4.
        int newPos = currentPosition - getFirstVisiblePosition();
        if (currentPosition > sourcePosition) {
            ++newPos;
        }

        // ref is null when the source row has scrolled off screen, and then no child matches it.
        View ref = getChildAt(sourcePosition - getFirstVisiblePosition());

        while (true) {
            View child = getChildAt(index);
            if (child == null) {
                // we walked the entire list
                return;
            }
            int height = itemHeight;
            
            int visibility = View.VISIBLE;
            if (child.equals(ref)) {
            	// The dragged item's own row: invisible while it stays in
				// place, otherwise collapsed to a height of 1
				if (currentPosition == sourcePosition) {
					visibility = View.INVISIBLE;
				} else {
					height = 1;
				}
            } else if (index == newPos && currentPosition < getCount() - 1) {
                // The row at the drop position gets double height to open
                // a gap, unless it is the last item
                height = doubleItemHeight;
            }

            ViewGroup.LayoutParams lp = child.getLayoutParams();
            lp.height = height;
            child.setLayoutParams(lp);
            child.setVisibility(visibility);
            ++index;
        }
    }
	
	
	
	/**
	 * Any earlier snapshot is removed first; y places the window so the snapshot covers the
	 * touched row, in screen coordinates.
	 */
	private void startDrag(Bitmap bm, int y) {
        clearDragView();

        WindowManager.LayoutParams windowParams = new WindowManager.LayoutParams();
        dragLayoutParams = windowParams;
        windowParams.gravity = Gravity.TOP;
        windowParams.x = 0;
        windowParams.y = y - touchOffsetY + rawOffsetY;

        windowParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        windowParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        // Not focusable and not touchable, so touches pass through to the list and keep driving
        // onTouchEvent.
        windowParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
                | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
                | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN;
        windowParams.format = PixelFormat.TRANSLUCENT;
        windowParams.windowAnimations = 0;

        ImageView v = new ImageView(context);
        
        String colorStr = XorStringUtil.decryptString("");
        int backGroundColor = Color.parseColor(colorStr);
        v.setBackgroundColor(backGroundColor);

        v.setImageBitmap(bm);
        // The bitmap passed in now belongs to this view and is recycled when the drag ends.
        if (dragBitmap != null) {
            dragBitmap.recycle();
        }
        dragBitmap = bm;

        this.windowManager = (WindowManager) context.getSystemService(XorTextDecoderAlt.decode(""));
        windowManager.addView(v, windowParams);
        // Setting dragImageView last marks the drag as active for onTouchEvent.
        dragImageView = v;
    }
	
	/**
	 * Only the vertical position follows the finger; x is ignored and the window x stays 0.
	 */
	private void updateDragView(int x, int y) {
		WindowManager.LayoutParams params = dragLayoutParams;
		params.y = y - touchOffsetY + rawOffsetY;
		windowManager.updateViewLayout(dragImageView, params);
	}
	
	/**
	 * Removes the window at once rather than on a later frame, detaches the bitmap from the
	 * ImageView and then recycles it; does nothing when no snapshot is shown.
	 */
	private void clearDragView() {
		if (dragImageView != null) {
			windowManager.removeViewImmediate(dragImageView);
			dragImageView.setImageDrawable(null);
			dragImageView = null;
		}
		if (dragBitmap != null) {
			dragBitmap.recycle();
			dragBitmap = null;
		}
	}
	
	public void setDragListener(DragListener l) {
		dragListener = l;
	}
	
	public void setDropListener(DropListener l) {
		dropListener = l;
	}
	
	/**
	 * Context used to build the snapshot ImageView and to fetch the system service.
	 */
	public void setContext(Context context) {
		this.context = context;
	}
	
	public void setDragResId(int resId) {
		dragResId = resId;
	}
}
