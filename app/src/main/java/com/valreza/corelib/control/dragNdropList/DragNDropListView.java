/*
 * Lets the user reorder list rows by dragging a translucent bitmap copy of a row that floats in
 * its own window above the list. startDrag snapshots the touched row, shows the overlay through
 * the WindowManager and records the source position and autoscroll limits. While that overlay
 * exists, onTouchEvent takes over the touch stream. Each move shifts the image and works out a
 * target position from the touch Y. It then hides or resizes rows to open a gap, calls
 * DragListener.drag and scrolls both this list and the enclosing editable list. On up or cancel it
 * removes the overlay, reports DropListener.drop(source, target) and gives every row its normal
 * height again.
 */
package com.valreza.corelib.control.dragNdropList;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.valreza.corelib.control.CtlEditableList;
import com.valreza.corelib.control.LAYOUT;
import com.valreza.corelib.security.Fido.FidoAuth;
import com.valreza.corelib.util.API9;
import com.valreza.corelib.util.Util;
import com.lanririo.dc;

// This class will get the drag ,drop control table for easily arrangements.
public class DragNDropListView extends ListView {
    /**
     * Outer scrolling list that is nudged 10px up or down when the finger nears its top or bottom
     * during a drag.
     */
    private CtlEditableList editableList;
    /**
     * Y of the previous handled down or move event; comparing it with lastTouchY gives the drag
     * direction.
     */
    private int previousTouchY;
    private int lastTouchY;
    /**
     * Set by an intercepted ACTION_DOWN and cleared on the first target change, so only the first
     * downward move looks 80px further ahead.
     */
    private boolean touchDown;
    /**
     * Set by startDrag and cleared by setTouchInvisible, so the source row is hidden once on the
     * first down or move after a drag begins.
     */
    private boolean dragStarted;

    public DragNDropListView(Context context, AttributeSet attrs, CtlEditableList editableList) {
        super(context, attrs);
        this.editableList = editableList;
        this.touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        this.context = context;
        // The window manager hosts the floating drag image: addView in showDragImage,
        // updateViewLayout in moveDragImage and removeView in clearDragImage.
        this.windowManager = (WindowManager) this.context.getSystemService(FidoAuth.decodeString(""));
    }

    /**
     * x and y are screen coordinates; subtracting the list's on-screen location turns them into
     * list coordinates. If the point is not on a row, it returns before any image exists, so
     * onTouchEvent keeps normal ListView handling.
     */
    public void startDrag(View itemView, int x, int y) {
        this.dragging = true;
        this.dragStarted = true;
        int[] itemLocation = new int[2];
        getLocationOnScreen(itemLocation);

        int touchedPosition = pointToPosition(x - itemLocation[0], y - itemLocation[1]);
        if (touchedPosition == -1) {
            return;
        }
        LinearLayout item = (LinearLayout) itemView;

        // Distance from the finger to the top of the row. With the list at screen y 100, a touch
        // at 350 and a row top of 200, the offset is 50; later code subtracts it from touch Y to
        // get the dragged row's top.
        this.dragTouchOffsetY = (y - itemLocation[1]) - item.getTop();
        item.setDrawingCacheEnabled(true);
        item.buildDrawingCache();

        // The snapshot is taken while the drawing cache is enabled; the cache is switched off
        // right after, and the copy lives on as dragBitmap.
        Bitmap bitmap = Bitmap.createBitmap(item.getDrawingCache());
        item.setDrawingCacheEnabled(false);

        // Normal row height, restored on every child whenever rows are resized during or after the
        // drag.
        this.dragItemHeight = bitmap.getHeight();
        showDragImage(bitmap, x - itemLocation[0], y - itemLocation[1]);
        this.dragViewHeight = itemView.getHeight();
        this.dragPosition = this.dragSourcePosition = touchedPosition;
        this.listHeight = getHeight();
        // Autoscroll begins only past these limits. With listHeight 900, y 200 and slop 16, upper
        // = min(184, 300) = 184 and lower = max(216, 600) = 600. This keeps a start point near an
        // edge from scrolling at once.
        this.scrollUpperLimit = Math.min(y - this.touchSlop, this.listHeight / 3);
        this.scrollLowerLimit = Math.max(y + this.touchSlop, this.listHeight * 2 / 3);
    }

    /**
     * Override this method in order to catch events that start a drag operation
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // This acts only when a listener is set and startDrag has set dragging; otherwise events
        // pass straight to the ListView.
        if ((this.dragListener != null || this.dropListener != null) && this.dragging) {
            switch (ev.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    touchDown = true;
                    int startX = (int) ev.getX();
                    int startY = (int) ev.getY();
                    // get of drag point.
                    int itemnum = pointToPosition(startX, startY);
                    if (itemnum == INVALID_POSITION)
                        break;
                    ViewGroup item = (ViewGroup) getChildAt(itemnum - getFirstVisiblePosition());
                    this.dragTouchOffsetY = startY - item.getTop();
                    this.rawYOffset = (int) ev.getRawY() - startY;
                    this.rawXOffset = (int) ev.getRawX() - startX;
                    return super.onInterceptTouchEvent(ev);

                // A release seen here reports a drop with source equal to target, meaning no move,
                // and then removes the overlay.
                case MotionEvent.ACTION_UP:
                    DropListener l = this.dropListener;
                    if (l != null) l.drop(this.dragSourcePosition, this.dragSourcePosition);
                    clearDragImage();
                    break;
            }
        }
        return super.onInterceptTouchEvent(ev);
    }

    /**
     * Scans the visible children from last to first, reusing hitRect, and returns the adapter
     * position (child index + first visible position) of the child containing the point, or
     * INVALID_POSITION.
     */
    private int findChildPositionAt(int x, int y) {
        Rect rect = this.hitRect;
        for (int i = getChildCount() - 1; i >= 0; i--) {
            getChildAt(i).getHitRect(rect);
            if (rect.contains(x, y)) {
                return i + getFirstVisiblePosition();
            }
        }
        return INVALID_POSITION;
    }

    /**
     * Probes at x 0 with the dragged row's top (y minus dragTouchOffsetY). A row above the source
     * gives position + 1; for example, source 3 and a hit on row 1 give 2. The source row itself
     * gives -1, and rows below it are returned as is. A top above the list gives 0, and a point
     * below all children stays INVALID_POSITION.
     */
    private int getPositionForY(int y) {
        int top = y - this.dragTouchOffsetY;
        int position = findChildPositionAt(0, top);
        if (position >= 0) {
            if (position < this.dragSourcePosition) {
                return position + 1;
            }
            if (position == this.dragSourcePosition) {
                return -1;
            }
        } else if (top < 0) {
            position = 0;
        }
        return position;
    }

    /**
     * Once the finger reaches the middle band, the limits snap to fixed thirds. With listHeight
     * 900, y 350 sets upper 300 and lower 600, dropping the wider start-point limits.
     */
    private void updateScrollLimits(int y) {
        if (y >= this.listHeight / 3) {
            this.scrollUpperLimit = this.listHeight / 3;
        }
        if (y <= this.listHeight * 2 / 3) {
            this.scrollLowerLimit = this.listHeight * 2 / 3;
        }
    }

    /**
     * Resets every child to dragItemHeight and makes it visible. When it runs out of children it
     * calls layoutChildren and retries, stopping only when no child appears at that index. With
     * fromLayout true it first re-sets the adapter and restores the first visible row and its top
     * offset.
     */
    private void restoreChildViews(boolean fromLayout) {
        int c = 0;
        for (;;) {
            View child = getChildAt(c);
            if (child == null) {
                if (fromLayout) {
                    int vis = getFirstVisiblePosition();
                    int top = getChildAt(0).getTop();
                    setAdapter(getAdapter());
                    setSelectionFromTop(vis, top);
                }
                layoutChildren();
                if ((child = getChildAt(c)) == null) {
                    break;
                }
            }
            ViewGroup.LayoutParams layoutParams = child.getLayoutParams();
            layoutParams.height = this.dragItemHeight;
            c++;
            child.setLayoutParams(layoutParams);
            child.setVisibility(VISIBLE);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        dc.ʏ̏ƌǌ(event);

        if (this.gestureDetector != null) {
            this.gestureDetector.onTouchEvent(event);
        }
        // Drag handling runs only while the overlay image exists, that is, between startDrag and
        // clearDragImage.
        if ((this.dragListener != null || this.dropListener != null) && this.dragImage != null) {
            int action = event.getAction();
            switch (action) {
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    Rect r = this.hitRect;
                    this.dragImage.getDrawingRect(r);
                    // The overlay is removed before the drop is reported with the original source
                    // and the last computed target; row heights are restored afterwards.
                    clearDragImage();
                    if (this.dropListener != null) this.dropListener.drop(this.dragSourcePosition, this.dragPosition);
                    restoreChildViews(false);
                    return true;
                case MotionEvent.ACTION_DOWN:
                case MotionEvent.ACTION_MOVE:
                    // The first down or move after startDrag hides the source row.
                    if (dragStarted)
                        setTouchInvisible();
                    int colunm = (int) event.getX();
                    int y = (int) event.getY();
                    // The enclosing editable list scrolls by 10px when moving up above the
                    // calcMainResize(170, 0) threshold, or when moving down past
                    // calcMainResize(446, 0). Both are measured against its current scroll offset.
                    if (y < this.lastTouchY) {
                        if (y - this.editableList.getScrollY() < Util.calcMainResize(170, 0)) {
                            this.editableList.smoothScrollTo(0, this.editableList.getScrollY() - 10);
                        }
                    } else {
                        if (y - this.editableList.getScrollY() > Util.calcMainResize(446, 0)) {
                            this.editableList.smoothScrollTo(0, this.editableList.getScrollY() + 10);
                        }
                    }
                    this.lastTouchY = y;
                    moveDragImage(colunm, y);
                    int position;

                    // lastTouchY already holds this event's Y, so this compares the current event
                    // with the previous one. Moving up probes 80px higher. Moving down probes 80px
                    // lower only while touchDown is still set. No vertical change probes at y.
                    if (this.lastTouchY > this.previousTouchY) {
                        if (touchDown) {
                            position = getPositionForY(y + 80);
                        } else
                            position = getPositionForY(y);
                    } else if (this.lastTouchY < this.previousTouchY) {
                        position = getPositionForY(y - 80);
                    } else {
                        position = getPositionForY(y);
                    }

                    // A result of -1, meaning the source row itself or nothing under the point,
                    // skips both the drag notification and autoscroll.
                    if (position >= 0) {
                        // An ACTION_DOWN reports the drag even when the target is unchanged; moves
                        // report only real changes.
                        if (action == MotionEvent.ACTION_DOWN || position != this.dragPosition) {
                            if (this.dragListener != null) {
                                this.dragListener.drag(this.dragPosition, position);
                            }
                            touchDown = false;
                            this.dragPosition = position;
                            updateChildVisibility();
                        }

                        updateScrollLimits(y);
                        // Speed depends on how deep the finger is past a limit. With listHeight
                        // 900 and lower limit 600, y 700 is below (900+600)/2 = 750, so it scrolls
                        // 4; y 800 scrolls 16. With upper limit 300, y 200 scrolls -4 and y 100
                        // (below 150) scrolls -16.
                        int scroll = 0;
                        if (y > this.scrollLowerLimit) {
                            if (y > (this.listHeight + this.scrollLowerLimit) / 2) {
                                scroll = 16;
                            } else {
                                scroll = 4;
                            }
                        } else if (y < this.scrollUpperLimit) {
                            if (y < this.scrollUpperLimit / 2) {
                                scroll = -16;
                            } else {
                                scroll = -4;
                            }
                        }
                        if (scroll != 0) {
                            // The row at the list's vertical middle is the anchor. If that point
                            // falls on a divider, it probes divider height + 64px lower. Raising
                            // the anchor's top by scroll pixels moves the content, so positive
                            // values reveal lower rows.
                            int pos = pointToPosition(0, this.listHeight / 2);
                            if (pos == INVALID_POSITION) {
                                pos = pointToPosition(0, this.listHeight / 2 + getDividerHeight() + 64);
                            }
                            View chidView = getChildAt(pos - getFirstVisiblePosition());
                            if (chidView != null) {
                                int newTop = chidView.getTop() - scroll;
                                setSelectionFromTop(pos, newTop);
                            }
                        }
                    }
                    break;
                default:
                    // Other actions are consumed while a drag is active.
                    return true;
            }
            // Up and cancel return earlier, so only handled down and move events update the
            // previous Y.
            this.previousTouchY = (int) event.getY();
            return true;
        }
        return super.onTouchEvent(event);
    }

    /**
     * Sets every visible child to the normal row height and makes only the source row invisible.
     * The first branch of isSource covers the child at the target index, which is the source only
     * while target and source are equal.
     */
    private void setTouchInvisible() {
        int dragViewPosition = this.dragPosition - getFirstVisiblePosition();
        int dragSourcePosition = this.dragSourcePosition - getFirstVisiblePosition();

        int childcount = getChildCount();
        int checkitem = 0;
        int itemHeight = this.dragItemHeight;
        while (checkitem < childcount) {
            View ItemChild = getChildAt(checkitem);
            if (ItemChild != null) {
                int visibility = VISIBLE;
                itemHeight = this.dragItemHeight;
                boolean isSource = (dragViewPosition == checkitem) ? this.dragPosition == this.dragSourcePosition
                        : dragSourcePosition == checkitem;
                if (isSource) {
                    visibility = INVISIBLE;
                }
                ViewGroup.LayoutParams lp = ItemChild.getLayoutParams();
                lp.height = itemHeight;
                ItemChild.setLayoutParams(lp);
                ItemChild.setVisibility(visibility);
                this.dragStarted = false;
            }
            checkitem++;
        }

    }

    /**
     * Opens a gap at the target. While target equals source, the source row stays full height but
     * invisible; otherwise it shrinks to 1px. Moving down shifts the target view index by one past
     * the collapsed source. With first visible 0, source 2 and target 5, child 6 doubles in height
     * and child 2 becomes 1px. The last item never doubles.
     */
    private void updateChildVisibility() {
        int dragViewPosition = this.dragPosition - getFirstVisiblePosition();
        if (this.dragPosition > this.dragSourcePosition) {
            dragViewPosition++;
        }

        View srcView = getChildAt(this.dragSourcePosition - getFirstVisiblePosition());
        int childcount = 0;
        for (;;) {
            View child = getChildAt(childcount);
            if (child == null) {
                break;
            }

            int visibility = VISIBLE;
            int height = this.dragItemHeight;
            if (child.equals(srcView)) {
                if (this.dragPosition == this.dragSourcePosition) {
                    visibility = INVISIBLE;
                } else {
                    height = 1;
                }
            } else if (childcount == dragViewPosition) {
                if (this.dragPosition < getCount() - 1) {
                    height = this.dragItemHeight * 2;
                }
            }
            ViewGroup.LayoutParams lp = child.getLayoutParams();
            lp.height = height;
            childcount++;

            child.setLayoutParams(lp);
            child.setVisibility(visibility);
        }
    }

    /**
     * Places the overlay at the list's left screen edge, with its top at the dragged row's top
     * (list screen top + y − offset). Not focusable and not touchable, so touches keep reaching
     * the list. The view, its half alpha, color filter and background are set only when no image
     * exists yet.
     */
    private void showDragImage(Bitmap bitmap, int x, int y) {
        Rect parentRect = new Rect();

        int listViewLeft = getLeft();

        this.getGlobalVisibleRect(parentRect);

        int[] itemLocation = new int[2];
        getLocationOnScreen(itemLocation);

        this.dragLayoutParams = new WindowManager.LayoutParams();
        this.dragLayoutParams.gravity = Gravity.TOP | Gravity.LEFT;
        this.dragLayoutParams.x = itemLocation[0];
        this.dragLayoutParams.y = itemLocation[1] + y - this.dragTouchOffsetY;

        this.dragLayoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        this.dragLayoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        this.dragLayoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
                | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN;
        this.dragLayoutParams.format = PixelFormat.TRANSLUCENT;
        this.dragLayoutParams.windowAnimations = 0;
        if (this.dragImage == null) {
            this.dragImage = new ImageView(this.context);
            if (API9.getAlpha(this.dragImage) != 0.5f) {
                API9.setAlpha(this.dragImage, 0.5f);
                this.dragImage.setColorFilter(Color.parseColor(LAYOUT.decodeString("")));
            }
            this.dragBitmap = bitmap;
            this.dragImage.setBackgroundColor(this.dragBackgroundColor);
            this.dragImage.setImageBitmap(this.dragBitmap);
            this.windowManager.addView(this.dragImage, this.dragLayoutParams);
        }
    }

    /**
     * Keeps the image inside the list's height. With height 800, offset 50 and image 100, y 780 is
     * clamped to 750, putting the image top at 700. y 20 becomes 50, putting the top at 0. x is
     * not used.
     */
    private void moveDragImage(int x, int y) {
        int[] itemLocation = new int[2];
        getLocationOnScreen(itemLocation);

        if (y - this.dragTouchOffsetY + this.dragImage.getHeight() > this.getHeight()) {
            y = this.getHeight() + this.dragTouchOffsetY - this.dragImage.getHeight();
        }
        if (y - this.dragTouchOffsetY < 0) {
            y = this.dragTouchOffsetY;
        }

        this.dragLayoutParams.x = itemLocation[0];
        this.dragLayoutParams.y = itemLocation[1] + y - this.dragTouchOffsetY;
        this.windowManager.updateViewLayout(this.dragImage, this.dragLayoutParams);
    }

    /**
     * Can be called when nothing is shown. The view is removed from the window before its drawable
     * is cleared, and the bitmap is recycled only afterwards.
     */
    private void clearDragImage() {
        this.dragging = false;
        if (this.dragImage != null) {
            this.windowManager.removeView(this.dragImage);
            this.dragImage.setImageDrawable(null);
            this.dragImage = null;
        }
        if (this.dragBitmap != null) {
            this.dragBitmap.recycle();
            this.dragBitmap = null;
        }
    }

    public void setDragListener(DragListener l) {
        this.dragListener = l;
    }

    public void setDropListener(DropListener l) {
        this.dropListener = l;
    }

    private int scrollStep = 40;

    /**
     * Takes a color resource id, not a color value; it only takes effect when showDragImage next
     * creates the overlay.
     */
    public void SetDragBackgroundColor(int color) {
        this.dragBackgroundColor = this.context.getResources().getColor(color);
    }

    /**
     * Sets the drag item possible drag point.
     */
    public void SetPossibleDragPoint(int x, int y) {
        this.possibleDragX = x;
        this.possibleDragY = y;
    }

    /**
     * Sets the drag item possible drag point, converted from dip and reduced by diff.
     */
    public void SetPossibleDragPoint(int x, int y, int diff) {
        // Converts both coordinates with the screen-width-aware dipToInt, then subtracts diff when
        // it is positive.
        this.possibleDragX = dipToInt(getContext(), x, diff);
        this.possibleDragY = dipToInt(getContext(), y, diff);
    }

    private Context context;
    /**
     * Field initializers run after the View constructor, so getContext() is already available
     * here. Defaults are 0 and 480 dp converted to pixels.
     */
    private int possibleDragX = dipToInt(getContext(), 0);
    private int possibleDragY = dipToInt(getContext(), 480);

    /**
     * dp times display density, truncated; at density 2.0, 480 dp gives 960.
     */
    public static int dipToInt(Context context, float dp) {

        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return (int) (dp * metrics.density);

    }

    /**
     * Displays narrower than 640px use standard dip conversion. Wider ones treat 360 dp as the
     * full width, so 90 dp on a 1080px display gives 270. A positive diff is then subtracted.
     */
    public static int dipToInt(Context context, float dp, float diff) {
        int orig;
        Display display = ((WindowManager) context.getSystemService(FidoAuth.decodeString("")))
                .getDefaultDisplay();
        if (display.getWidth() < 640) {
            orig = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                    context.getResources().getDisplayMetrics());
        } else {
            orig = (int) (dp / 360f * display.getWidth());
        }
        if (diff > 0)
            return (int) (orig - diff);
        else
            return orig;
    }

    private int dragViewHeight;
    private int dragItemHeight;
    private WindowManager windowManager;
    private WindowManager.LayoutParams dragLayoutParams;
    private ImageView dragImage;
    private Bitmap dragBitmap;
    /**
     * Touch-to-row-top distance, used to turn a touch Y into the dragged row's top when
     * hit-testing and placing the image.
     */
    private int dragTouchOffsetY;
    private int rawXOffset;
    private int rawYOffset;
    /**
     * System touch slop, which widens the initial autoscroll limits around the start point.
     */
    private int touchSlop;
    private int scrollUpperLimit;
    private int scrollLowerLimit;
    private int listHeight;
    /**
     * Current target adapter position; dragSourcePosition is where the drag began. Both are passed
     * to DropListener.drop.
     */
    private int dragPosition;
    private int dragSourcePosition;
    private int dragBackgroundColor = 0;
    /**
     * Shared scratch rectangle, reused for every hit test.
     */
    private Rect hitRect = new Rect();
    private GestureDetector gestureDetector;
    private DragListener dragListener;
    private DropListener dropListener;
    private boolean dragging = false;

    /**
     * from is the source adapter position and to the last target; they are equal when the row was
     * not moved.
     */
    public interface DropListener {
        void drop(int from, int to);
    }

    public interface DragListener {
        void drag(int from, int to);
    }

    public interface RemoveListener {
        void remove(int which);
    }

}
