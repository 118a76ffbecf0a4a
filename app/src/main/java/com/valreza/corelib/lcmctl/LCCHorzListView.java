/*
 * A horizontally scrolling list control built on RecyclerView. createView wires together a custom
 * recycler view, the horizontal adapter and a linear layout manager whose horizontal scrolling can
 * be switched off. The adapter sizes each cell from its row's template bounds or its explicit
 * width, and puts itemSpace as a left margin before every cell except the first. Optional paging
 * attaches a PagerSnapHelper and reports page changes through fireEvent, keeping the last reported
 * page in currentPosition. The inner recycler view stops its parent from intercepting touches once
 * a horizontal drag passes the touch slop.
 */
package com.valreza.corelib.lcmctl;

import android.content.Context;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SnapHelper;

import com.valreza.corelib.component.LCCListCell;
import com.valreza.corelib.component.LCCUtil;
import com.valreza.corelib.component.RowData;
import com.valreza.corelib.net.session.NetSocketGlb;
import com.valreza.corelib.shared.data.CustomerType;

public class LCCHorzListView extends LCCBaseListView {
	protected int itemSpace;
	private int currentPosition = 0;

	public LCCHorzListView(Context context) {
		super(context);
	}

	@Override
	public void initVariables() {
		super.initVariables();
		itemSpace = 0;
	}

	@Override
	public boolean createView() {
		// Every ctl_set_* method dereferences recyclerView, so this must run before any of them.
		recyclerView = new LCHorzRecyclerView(this.__context);
		__view = recyclerView;
		__dataAdapter = new LCCHorzListAdapter(this, this);

		recyclerView.setAdapter(__dataAdapter);

		LinearLayoutManager imLayoutManager = new LCLinearLayoutManager(this.__context);
		imLayoutManager.setOrientation(RecyclerView.HORIZONTAL);
		recyclerView.setLayoutManager(imLayoutManager);

		return true;
	}

	public void ctl_set_itemSpace(int a_pixel) {
		// Rebinding every cell makes onBindViewHolder recompute the left margins with the new
		// spacing.
		itemSpace = a_pixel;
		if (recyclerView.getLayoutManager() != null)
			__dataAdapter.notifyDataSetChanged();
	}

	public int ctl_get_itemSpace() {
		return itemSpace;
	}

	public void ctl_set_scrollEnabled(boolean scrollEnabled) {
		// This does nothing unless the layout manager is the LCLinearLayoutManager installed by
		// createView.
		if (recyclerView.getLayoutManager() instanceof LCLinearLayoutManager)
			((LCLinearLayoutManager) recyclerView.getLayoutManager()).setScrollEnabled(scrollEnabled);
	}

	public void ctl_set_pageEnabled(boolean pageEnabled) {
		// attachToRecyclerView installs a fling listener, so the null check attaches paging at
		// most once. Passing false never detaches it.
		if (pageEnabled && recyclerView != null && recyclerView.getOnFlingListener() == null && recyclerView.getLayoutManager() instanceof LCLinearLayoutManager) {
			final SnapHelper snapHelper = new PagerSnapHelper();
			snapHelper.attachToRecyclerView(recyclerView);

			recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
				@Override
				public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
					super.onScrolled(recyclerView, dx, dy);

					// While the finger is still dragging, the centred view keeps changing, so only
					// scrolls from flinging or snapping are checked.
					if (recyclerView.getScrollState() == recyclerView.SCROLL_STATE_DRAGGING)
						return;

					View centerView = snapHelper.findSnapView(recyclerView.getLayoutManager());
					if (centerView == null)
						return;

					int pos = recyclerView.getLayoutManager().getPosition(centerView);
					// If the user pages from 0 to 2, the event carries 0 and 2 and then 2 is
					// stored. A repeat of the same position fires nothing.
					if (pos == currentPosition)
						return;

					fireEvent(NetSocketGlb.connect(""), CustomerType.decode(""),
							String.format(NetSocketGlb.connect(""), currentPosition,
							pos));

					currentPosition = pos;
				}
			});
		}
	}

	class LCHorzRecyclerView extends LCRecyclerView {
		float touchDownX = 0.f;
		int touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();

		public LCHorzRecyclerView(Context a_context) {
			super(a_context);
		}

		@Override
		public boolean onInterceptTouchEvent(MotionEvent a_event) {
			int action = a_event.getAction() & MotionEvent.ACTION_MASK;

			switch (action) {
			case MotionEvent.ACTION_DOWN:
				touchDownX = a_event.getX();
				break;
			case MotionEvent.ACTION_MOVE:
				float deltaX = Math.abs(a_event.getX() - touchDownX);
				// With a slop of 24 px, a touch down at x=100 followed by a move to x=130 gives a
				// delta of 30, and the parent can no longer take the gesture. Vertical movement is
				// not measured.
				if (deltaX > touchSlop) {
					getParent().requestDisallowInterceptTouchEvent(true);
				}
				break;
			case MotionEvent.ACTION_UP:
				// Releasing on up and on cancel lets the parent intercept again on the next
				// gesture.
				getParent().requestDisallowInterceptTouchEvent(false);
				break;
			case MotionEvent.ACTION_CANCEL:
				getParent().requestDisallowInterceptTouchEvent(false);
				break;
			}
			return super.onInterceptTouchEvent(a_event);
		}
	}

	class LCCHorzListAdapter extends LCCBaseListAdapter {
		public LCCHorzListAdapter(LCCBaseListView a_baseList, DragStartListener a_dragStartListener) {
			super(a_baseList, a_dragStartListener);
		}

		@Override
		public void onBindViewHolder(final LCCBaseListViewHolder holder, int i) {
			LCCListCell listCell = (LCCListCell) holder.itemView;
			ViewGroup.MarginLayoutParams marginParams = (ViewGroup.MarginLayoutParams) listCell.getLayoutParams();
			RowData rowData = __items.get(i);
			Rect padding = rowData.__cellTemplate.getScaledBounds();
			// A template height of zero makes the cell fill the list's height.
			if (padding.height() == 0)
				marginParams.height = ViewGroup.MarginLayoutParams.MATCH_PARENT;
			else
				marginParams.height = padding.height();

			// An explicit row width is scaled through calcX. Otherwise the template's scaled width
			// is used.
			if (rowData.__width != null)
				marginParams.width = LCCUtil.calcX(rowData.__width);
			else
				marginParams.width = padding.width();

			// With three cells and a spacing of 10, the left margins are 0, calcX(10) and
			// calcX(10), so space appears only between cells.
			if (i != 0)
				marginParams.leftMargin = LCCUtil.calcX(itemSpace);
			else
				marginParams.leftMargin = 0;

			listCell.setData(__items.get(i), __weakBaseListView.get(), __ctrlMngr.get());

			// A touch down starts a drag at once. Returning false leaves normal click and scroll
			// handling in place.
			if (dndEnabled) {
				listCell.setOnTouchListener(new View.OnTouchListener() {
					@Override
					public boolean onTouch(View v, MotionEvent event) {
						int action = (event.getAction() & MotionEvent.ACTION_MASK);
						if (action == MotionEvent.ACTION_DOWN)
							__weakDragStartListener.get().onDragStart(holder);
						return false;
					}
				});
			}
		}
	}

	class LCLinearLayoutManager extends LinearLayoutManager {
		protected boolean scrollEnabled = true;

		public LCLinearLayoutManager(Context context) {
			super(context);
		}

		public void setScrollEnabled(boolean flag) {
			this.scrollEnabled = flag;
		}

		@Override
		public boolean canScrollHorizontally() {
			return scrollEnabled;
		}
	}
}
