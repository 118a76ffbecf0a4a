/*
 * A ViewFlipper that shows ticker rows in pairs. setSelections builds one FrameLayout per page,
 * holding an upper TickerView from the right selection and, when available, a lower one from the
 * filter selection pushed down by one row height. It collects the views' request infos into two
 * shared vectors that go to TickerBar. Every created TickerView is also kept in itemViews, which
 * updateItemsByKey and reloadAllItems walk, while the lookup, removal, visible-update and stop
 * methods walk the attached frames instead. The update methods start flipping once there are at
 * least two pages; a click posts a link message, and a long click shows the transaction logs in a
 * dialog.
 */
package com.valreza.mainlib.view.ticker;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ViewFlipper;

import com.valreza.corelib.net.MainDataManager;
import com.valreza.corelib.net.session.mirae.NetSessionAXIS;
import com.valreza.corelib.shared.LinkData;
import com.valreza.corelib.shared.data.PostLinkInfo;
import com.valreza.corelib.util.ResourceManager;
import com.valreza.corelib.util.Util;
import com.valreza.mainlib.R;
import com.valreza.mainlib.view.MainView;
import com.ixlevia.main.SecurePrefs;
import com.ixlevia.main.XorTextDecoder;
import com.lanvatix.engine.net.data.MainRequestInfo;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Vector;

public class TickerViewFlipper extends ViewFlipper implements View.OnClickListener, View.OnLongClickListener
{		
	private static final String EMPTY_TEXT = "";
	/**
	 * Unscaled height passed through Util.getY; the lower row's top margin uses the same value so
	 * the two rows stack.
	 */
	private static final int ROW_HEIGHT = 30;
	
	private TickerBar tickerBar;
	/**
	 * leftSelection supplies the page count and flip interval, rightSelection the upper rows and
	 * filterSelection the lower rows.
	 */
	private TickerSelection leftSelection, rightSelection, filterSelection;
	
	/**
	 * Filled by addItem and cleared only by setSelections; removing frames does not remove their
	 * views from it.
	 */
	private Vector<TickerView> itemViews;
	
	public TickerViewFlipper(Context context, TickerBar tickerBar)
	{
		super(context);
		this.tickerBar = tickerBar;
		leftSelection = rightSelection = filterSelection = null;
		itemViews = new Vector<TickerView>();
	}
	

	public void setDownAnimations()
	{
		setInAnimation(getContext(), R.anim.anim_ticker_in_dn);
		setOutAnimation(getContext(), R.anim.anim_ticker_out_dn);
		// Makes the first child animate in as well when it is first shown.
		setAnimateFirstView(true);
	}
	
	public void setAnimations(int inRes, int outRes)
	{
		setInAnimation(getContext(), inRes);
		setOutAnimation(getContext(), outRes);
		setAnimateFirstView(true);
	}
	
	public void clearItems()
	{
		this.removeAllViews();
	}

	public TickerView findItemView(String key)
	{
		// Each child is cast to FrameLayout, so only frames like those built by setSelections may
		// be added to this flipper.
		int count = getChildCount();
		for(int i = 0; i < count; i++)
		{
			FrameLayout frame = (FrameLayout) getChildAt(i);
    		for(int j = 0; j < frame.getChildCount(); j++)
    		{
    			View childView = frame.getChildAt(j);
    			if( childView instanceof TickerView)
    			{
    				TickerView item = (TickerView) childView;
    				if(item.currentItem != null && item.currentItem.key.equals(key) == true)
    				{
    					return item;
    				}
    			}
    		}
		}
		return null;
	}
	
	public TickerView addItem(String itemId, TickerSelection filter)
	{
		// The new view is registered in itemViews at once but not attached; the caller must add it
		// to a frame.
		TickerView tickerView = new TickerView(this, getContext());
		tickerView.loadItem(itemId, filter);
		itemViews.add(tickerView);
		return tickerView;
	}
	
	public TickerView removeItem(String key)
	{
		int count = getChildCount();
		for(int i = 0; i < count; i++)
		{
			FrameLayout frame = (FrameLayout) getChildAt(i);
    		for(int j = 0; j < frame.getChildCount(); j++)
    		{
    			View childView = frame.getChildAt(j);
    			if(childView instanceof TickerView)
    			{
    				TickerView item = (TickerView) childView;
    				if(item.currentItem != null && item.currentItem.key.equals(key) == true)
    				{
    					// Removes the whole frame, so the other row sharing that page goes with
    					// it.
    					this.removeViewAt(i);
    					return item;
    				}
    			}
    		}
		}
		
		return null;
	}
	
	public Vector<String> removeItemsNotIn(HashSet<String> newSelections)
	{
		Vector<String> updatedKeys = new Vector<String>();
		// Walks backwards so that removing frame i does not shift frames not yet visited.
		int lastIndex = getChildCount()-1;
    	for(int i = lastIndex; i >= 0; --i)
    	{
    		FrameLayout frame = (FrameLayout) getChildAt(i);
    		for(int j = 0; j < frame.getChildCount(); j++)
    		{
    			View childView = frame.getChildAt(j);
    			if(childView != null && childView instanceof TickerView)
    			{
    				TickerView item = (TickerView) childView;
    				if(item.currentItem != null && newSelections.contains(item.currentItem.key) == false)
    				{
    					this.removeViewAt(i);
    					updatedKeys.add(item.currentItem.key);
    				}
    			}
    		}
    	}
		
    	return updatedKeys;
	}
	
	public boolean setSelections(TickerSelection leftFilter, TickerSelection rightFilter, TickerSelection filterSelection)
	{
		// Both the view tree and itemViews are emptied so views from an earlier selection are not
		// updated again.
		this.removeAllViews();
    	this.itemViews.removeAllElements();
    	
    	this.leftSelection = leftFilter;
		this.rightSelection = rightFilter;
		this.filterSelection = filterSelection;
        
        Vector<MainRequestInfo> tranRequestInfos = new Vector<MainRequestInfo>();
        Vector<MainRequestInfo> realRequestInfos = new Vector<MainRequestInfo>();
        
        // pad to an even count so that every frame holds two rows
        int selectedLength = this.leftSelection.selectedKeys.size();
        // The count comes from leftSelection but the padding key goes into filterSelection; for
        // example 5 left keys become 6 and build 3 pages.
        if( (selectedLength % 2) == 1 ) { this.filterSelection.selectedKeys.add(EMPTY_TEXT);++selectedLength; }
        for(int i = 0; i < (selectedLength/2); i++)
        {
        	FrameLayout parent = new FrameLayout(getContext());
        	// upper row
        	Object[] keysAry = this.filterKnownKeys(this.rightSelection.selectedKeys.toArray());
        	String itemId = keysAry[i].toString();
        	TickerView item = this.addItem(itemId, this.rightSelection);

        	item.setOnClickListener(this);
        	item.setOnLongClickListener(this);
        	// Every row on every page gets the same two vectors, which reach tickerBar only after
        	// the loop.
        	item.setRequestInfos(tranRequestInfos);
        	item.addRequestInfos(realRequestInfos);
        	item.setVisibility(View.VISIBLE);
        	
        	Drawable backDrawable = ResourceManager.getSingleImage(SecurePrefs.decode((Object) ""));
        	item.setBackgroundDrawable(backDrawable);
        	LayoutParams lParams = new LayoutParams(LayoutParams.MATCH_PARENT, Util.getY(ROW_HEIGHT), 1);
        	parent.addView(item, lParams);
        	
        	// lower row
        	Object[] filterKeys = this.filterKnownKeys(this.filterSelection.selectedKeys.toArray());
			// When there are fewer known filter keys than pages, the frame keeps just its upper
			// row.
			if (filterKeys.length > i)
			{
				TickerView item1 = this.addItem(filterKeys[i].toString(), this.filterSelection);
				item1.setOnClickListener(this);
				item1.setOnLongClickListener(this);
				item1.setRequestInfos(tranRequestInfos);
				item1.addRequestInfos(realRequestInfos);
				item1.setVisibility(View.VISIBLE);

				Drawable backDrawable1 = ResourceManager
						.getSingleImage(XorTextDecoder.decode(""));
				item1.setBackgroundDrawable(backDrawable1);
				LayoutParams lParams1 = new LayoutParams(
						LayoutParams.MATCH_PARENT, Util.getY(ROW_HEIGHT), 1);
				lParams1.setMargins(0, Util.getY(ROW_HEIGHT), 0, 0);
				parent.addView(item1, lParams1);
			}
			this.addView(parent);
        }
        
        // Seconds to milliseconds: the default 3 becomes 3000.
        setFlipInterval(this.leftSelection.flipIntervalSec*1000);
        
        //Update View Initial Requests
        this.tickerBar.setRequestInfos(tranRequestInfos, realRequestInfos);
        return true;
	}
	
	/**
	 * Returns the table ids found among keys, in table order; keys absent from the table are
	 * dropped.
	 */
	public Object[] filterKnownKeys( Object[] keys )
	{
		List<String> filtered = new ArrayList<String>();
		for(int i = 0; i < TickerTable.items.length; i++)
		{
			String key = TickerTable.items[i].id;
			for(int j = 0; j < keys.length; j ++)
			{
				if(keys[j].toString() == key)
				{
					filtered.add(key);
				}
			}
		}
		return filtered.toArray();
	}
	public boolean stopTicker()
	{
		// Flipping stops first so no page change runs while the rows are cleared.
		this.stopFlipping();
		this.clearAnimation();
		
		Vector<MainRequestInfo> removeRequests = new Vector<MainRequestInfo>();
    	
    	for(int i = 0; i < getChildCount(); i++)
    	{
    		FrameLayout frame = (FrameLayout) getChildAt(i);
    		for(int j = 0; j < frame.getChildCount(); ++j)
    		{
    			View childView = (View) frame.getChildAt(j);
    			if(childView != null && childView instanceof TickerView)
    			{
    				// Each row adds its request infos to removeRequests, then is cleared and
    				// hidden; the frames stay attached.
    				TickerView view = (TickerView) childView;
    				view.addRequestInfos(removeRequests);
    				view.clearItem();
    				view.setVisibility(View.INVISIBLE);
    			}
    		}
    	}
    	// setSelections must run again to install a new selection.
    	this.leftSelection = null;
		return true;
	}
	
	public void resetFirstItem()
	{
		View child = null;
		FrameLayout parent;
		int count = getChildCount();

		// find the first child view
		for (int i = 0; i < count && child == null; i++)
		{
			parent = (FrameLayout) getChildAt(i);
			for (int j = 0; j < parent.getChildCount(); j++)
			{
				child = parent.getChildAt(j);
				if (child != null)
				{
					break;
				}
			}
		}

		if (child != null && child instanceof TickerView)
		{
			((TickerView) child).notifyDataChanged();
		}
	}

	public void updateItems(String itemId, MainDataManager dataManager)
	{
		updateItemsByKey(itemId, dataManager);
	}
	
	public void updateItemsByKey(String itemId, MainDataManager dataManager)
	{
		Vector<MainRequestInfo> requests = new Vector<MainRequestInfo>();
        	// Counts every view in itemViews, matched or not, so a matching third view gets count
        	// 2.
        	int currentIdx = 0;
        	for(TickerView item : itemViews)
        	{
        		// Views are matched on currentItem.extra here, not on key as in findItemView.
        		if(item.currentItem.extra.equals(itemId))
        		{
        			item.currentItem.count = currentIdx;
        			boolean success = item.updateItem(itemId, dataManager);
        			if(success)
        				item.addRequestInfos(requests);
        		}
        		currentIdx++;
        	}
        	// Flipping starts only with more than one page, since a single page has nothing to
        	// flip to.
        	if( !this.isFlipping() && this.getChildCount() > 1 )
        		startFlipping();
        	// Only rows whose updateItem succeeded contribute requests.
        	this.tickerBar.refreshRequestsWith(requests);
	}
	
	public void reloadItems(String itemId, MainDataManager dataManager)
	{
		reloadAllItems(itemId, dataManager);
	}
	
	public void reloadAllItems(String itemId, MainDataManager dataManager)
	{
		for(TickerView item : itemViews)
    	{
    		item.refreshItem(itemId, dataManager);
    	}
    	if( !this.isFlipping() && this.getChildCount() > 1 )
    		startFlipping();
	}
	
	/**
	 * Walks the attached frames, unlike reloadAllItems, which walks itemViews.
	 */
	public void updateVisibleItems(String itemId, MainDataManager dataManager)
	{
		int count = getChildCount();
		for(int i = 0; i < count; i++)
		{
			FrameLayout frame = (FrameLayout) getChildAt(i);
    		for(int j = 0; j < frame.getChildCount(); j++)
    		{
    			View childView = frame.getChildAt(j);
    			if( childView instanceof TickerView)
    			{
    				TickerView item = (TickerView) childView;
    				item.refreshItem(itemId, dataManager);
    			}
    		}
		}
    	if( !this.isFlipping() && this.getChildCount() > 1 )
    		startFlipping();
	}
	
	private void setNewsReal(boolean on)
	{
		TickerTable.findItemByKey(EMPTY_TEXT);
    }
	
	@Override
	public void onClick(View view)
	{
		if (view == null) { return; }
		if( view instanceof TickerView )
		{
   			String screenId = SecurePrefs.decode((Object) "");
			int type = ((TickerView) view).currentItem.itemType;
			String extra;
			if (type == 0 || type == 7)
				extra = EMPTY_TEXT;
			else if (type == 1)
				extra = EMPTY_TEXT;
			else
				extra = EMPTY_TEXT;
			
			String menuId = null;
			if( extra.equals(EMPTY_TEXT) == false ) 
			{
				menuId = extra;
			}
			if(menuId != null)
			{
				MainView.getInstance().openScreen(screenId, menuId);
			}
			
			String code = XorTextDecoder.decode("");
			String value = EMPTY_TEXT;
			// Runs for every TickerView click, whether or not a screen was opened above.
			openLink(code, value);

		}
	}
	
	/**
	 * Posts message 36 with a PostLinkInfo carrying the value, then stores code and value in
	 * LinkData; code does not go into linkInfo.
	 */
	public void openLink(String code, String value )
	{
		PostLinkInfo linkInfo = new PostLinkInfo();
		linkInfo.sKey = "";
		linkInfo.sValue = value;
		Util.getIMainView().sendMessage(36, linkInfo);
		LinkData.setData(code, value);
	}
	
	@Override
	public boolean onLongClick(View view)
	{
		boolean consume = false;
		ArrayList<String> dataLog = NetSessionAXIS.getTrLogs();
		// Joins the logs with a decoded separator to form the dialog text.
		String log = TextUtils.join(SecurePrefs.decode((Object) ""), dataLog);
		// Returning true consumes the long press, so Android does not also deliver onClick for it.
		consume = true;
		new AlertDialog.Builder(Util.getMainActivity())
        		.setTitle(XorTextDecoder.decode(""))
        		.setMessage(log)
        		.setIcon(android.R.drawable.ic_dialog_alert)
        		.setNeutralButton(SecurePrefs.decode((Object) ""), null)
        		.show();
		
		return consume;
	}

}
