/*
 * Backs a scriptable flex-box control in which __flexItems holds one CellValidator per item,
 * pairing the TextView made by the LCCFlexBoxLayout with the item's caption and hint, and list
 * position is the index that scripts use. Script calls add, replace, read or delete items by index
 * and then request a new layout, while the styling setters pass their values straight to the
 * layout. The handlers under "events from layout" find an item by its view, fire a script event
 * with its index and data, and may send an analytics event. createView must run before anything
 * else, because every other method uses layout.
 */
package com.valreza.corelib.lcmctl;

import android.content.Context;
import android.text.Html;
import android.widget.TextView;

import com.valreza.corelib.control.grid.GridInfoDefault;
import com.valreza.corelib.component.CellValidator;
import com.valreza.corelib.component.LCCFlexBoxLayout;
import com.valreza.corelib.util.CtlCommon;
import com.valreza.corelib.util.StringUtil;
import com.lanvatix.engine.lcmctl.HiddenToScript;

import java.util.ArrayList;
import java.util.List;

public class LCCFlexBox extends LCCBase {
    /**
     * Set in createView to the same object as __view, so it is null until then.
     */
    protected LCCFlexBoxLayout layout;
    /**
     * Each entry's textView is the key that the event handlers compare against to turn a view back
     * into its index.
     */
    public List<CellValidator> __flexItems = new ArrayList<CellValidator>();

    /**
     * When true, a selected item is moved to index 0 of __flexItems after its event fires, so the
     * indexes of the items before it each shift up by one.
     */
    protected boolean clickStepUp = false;
    
    public LCCFlexBox(Context thiz) {
        super(thiz);
    }

    // overridden methods
    @Override
    public boolean createView() {
        __view = layout = new LCCFlexBoxLayout(__context);
        layout.setBridgeControl(this);
        return true;
    }
    
    
    @Override
    public void setPadding(int left, int top, int right, int bottom) {
        super.setPadding(left, top, right, bottom);
        // Applies the padding scaled by the base class's __layout, not the raw arguments, so the
        // view gets the scaled values.
        layout.setPadding(__layout.getScaledPaddingLeft(), __layout.getScaledPaddingTop(), __layout.getScaledPaddingRight(), __layout.getScaledPaddingBottom());
    }

    // interface methods
    public void setItemMargin(int left, int top, int right, int bottom) {
        layout.setItemMargin(left, top, right, bottom);
    }

    public void setItemPadding(int left, int top) {
        layout.setItemPadding(left, top);
    }

    // methods for script
    public void ctl_set_itemTextColor(String color) {
        layout.setItemTextColor(color);
    }
    
    public void ctl_set_itemBackColor(String color) {
        layout.setItemBackColor(color);
    }
    
    public void ctl_set_itemCornerRadius(int radius) {
        layout.setItemCornerRadius(radius);
    }
    
    public void ctl_set_itemFontSize(int size) {
        layout.setItemFontSize(size);
    }
    
    public int ctl_get_contentAlign() {
        return layout.getContentAlign();
    }
    
    public void ctl_set_contentAlign(int align) {
    	layout.setContentAlign(align);
    }
    
    public boolean ctl_get_autoResize() {
        return layout.isAutoResize();
    }
    
    public void ctl_set_autoResize(boolean autoResize) {
    	layout.setAutoResize(autoResize);
    }
        
    public int ctl_get_maxLine() {
        return layout.getMaxLine();
    }
    
    public void ctl_set_maxLine(int line) {
    	layout.setMaxLine(line);
    }

    public int ctl_get_itemCount() {
        // The count comes from the item list, not from the layout's child views.
        return __flexItems.size();
    }
    
    public void ctl_set_itemHeight(int height) {
        layout.setItemHeight(height);
    }
    
    public boolean ctl_get_clickStepUp() { 	return clickStepUp; }

	public void ctl_set_clickStepUp(boolean clickStepUp) {
		this.clickStepUp = clickStepUp;
	}
	
	public int ctl_get_minHeight() {
        return layout.getMinHeight();
    }
    
    public void ctl_set_minHeight(int height) {
    	layout.setMinHeight(height);
    }

    
    public void addItem(String title, String info) {
        // Null, empty or whitespace-only titles are dropped silently, so no item is added and no
        // index is used up.
        if(title == null || title.trim().length()==0)
            return;
        
        CellValidator cell = new CellValidator();
        cell.textView = layout.createItemView();
        cell.textView.setText(title);
        cell.caption = title;
        cell.hint = info;
        __flexItems.add(cell);
        
        layout.requestLayout();
    }

    
    public void setItem(int idx, String title, String info) {
        // Out-of-range indexes are ignored, and because the title check comes after this one, a
        // blank title also leaves the existing item unchanged.
        if(__flexItems.size() <= idx) {
            return;
        }
        
        if(title == null || title.trim().length()==0)
            return;
            
        CellValidator cell = __flexItems.get(idx);
        cell.textView.setText(title);
        cell.caption = title;
        cell.hint = info;

        layout.requestLayout();
    }    

    public String getTitle(int idx) {
        // Returns null for an index at or past the end, the same as for an item whose caption is
        // null.
        if(__flexItems.size() <= idx) {
            return null;
        }
        
        CellValidator cell = __flexItems.get(idx);
        return cell.caption;
    }
    
    public String getInfo(int idx) {
        if(__flexItems.size() <= idx) {
            return null;
        }
        
        CellValidator cell = __flexItems.get(idx);
        return cell.hint;
    }
    
    public void delItem(int idx) { 
        if(__flexItems.size() <= idx) {
            return;
        }

        CellValidator cell = __flexItems.get(idx);
        // Goes through the view-based delItem, so deleting by index fires the same delete event
        // and analytics as a tap on the delete image.
        delItem(cell.textView);
    }
    
    public void delAllItems() {
        int size = __flexItems.size();
        // Removes only the views and fires no delete events; the views are taken off before
        // clear() because the list is what holds them here.
        for(int i= 0; i<size; i++) {
            CellValidator cell = __flexItems.get(i);
            layout.removeView(cell.textView);
        }
        
        __flexItems.clear();
        layout.requestLayout();
    }

    public void setItemDelImageInfo(final String imgPath, int imgWidth, int imgHeight) {
        layout.setItemDelImage(imgPath, imgWidth, imgHeight);
    }
    
    public void setItemIndexImageInfo(final String imgPath, int imgWidth, int imgHeight, boolean indexAlign) {
        layout.setItemIndexImage(imgPath, imgWidth, imgHeight, indexAlign);
    }
    
    /////////////////////////////////////////////////////////////////
    // events from layout
    //
    public void indexImageClick(TextView itemView, boolean indexAlign) {
        for(int i=0; i<__flexItems.size(); i++) {
            CellValidator cell = __flexItems.get(i);
            if(itemView.equals(cell.textView)) {
                // indexAlign is sent as 1 or 0, so a click on the third item with indexAlign true
                // formats the arguments {2, 1}.
                Object[] dataStrs = { i, indexAlign ? 1:0 }; 
                String data = String.format(StringUtil.decode(""), dataStrs);
                fireEvent(StringUtil.decode(""), GridInfoDefault.decode(""), data);
                
                break;
            }
        }
    }

    @HiddenToScript
    public void delItem(TextView itemView) {
        for(int i=0; i<__flexItems.size(); i++) {
            CellValidator cell = __flexItems.get(i);
            if(itemView.equals(cell.textView)) {
                // The item leaves the list before the event fires, so the reported index i is the
                // position it had, and a handler reading itemCount already sees the smaller count.
                __flexItems.remove(i);
                layout.removeView(cell.textView);
                layout.requestLayout();

                Object[] dataStrs = { i, cell.hint }; 
                String data = String.format(GridInfoDefault.decode(""), dataStrs);
                fireEvent(GridInfoDefault.decode(""), StringUtil.decode(""), data);
                
                // Logs the removal with the removed cell's caption, which is still available after
                // it has left the list.
                sendGaEvent(StringUtil.decode(""), cell);
                
                break;
            }
        }
    }
        
    public void itemSelected(TextView itemView) {
        for(int i=0; i<__flexItems.size(); i++) {
            CellValidator cell = __flexItems.get(i);
            if(itemView.equals(cell.textView)) {
                Object[] dataStrs = { i, cell.hint }; 
                String data = String.format(GridInfoDefault.decode(""), dataStrs);
                fireEvent(GridInfoDefault.decode(""), StringUtil.decode(""), data);
                // Only the list order changes here; requestLayout then asks the layout to lay out
                // again.
                if(clickStepUp) {
                    __flexItems.remove(i);
                    __flexItems.add(0, cell);
                    layout.requestLayout();
                }
                
                sendGaEvent(StringUtil.decode(""), cell);
            }
        }
    }
    
    private void sendGaEvent(String actionStr, CellValidator cell) {
        // Analytics are sent only when __gaData is non-empty and the item has a caption; the
        // action text is formatted from the caption, __gaData and the action name passed in.
        if (__gaData != null && !"".equals(__gaData) && cell.caption != null){
            String action = String.format(GridInfoDefault.decode(""), cell.caption, __gaData, actionStr);
            CtlCommon.ctlGAEvent(__baseForm.get().getScreenName(), StringUtil.decode(""), action, __controlName);
        }
    }

    public void addHtmlItem(String title, String info) {
        if(title == null || title.trim().length()==0)
            return;
        
        CellValidator cell = new CellValidator();
        cell.textView = layout.createItemView();
        // The view shows the HTML rendered as styled text, but caption keeps the raw markup, so
        // getTitle and the analytics action see the tags.
        cell.textView.setText(Html.fromHtml(title));
        cell.caption = title;
        cell.hint = info;
        __flexItems.add(cell);
        
        layout.requestLayout();
    }

    public void setHtmlItem(int idx, String title, String info) {
        if(__flexItems.size() <= idx) {
            return;
        }
        
        if(title == null || title.trim().length()==0)
            return;
            
        CellValidator cell = __flexItems.get(idx);
        cell.textView.setText(Html.fromHtml(title));
        cell.caption = title;
        cell.hint = info;

        layout.requestLayout();
    }

    @Override
    public void onThemeChanged() {
        // Applies the current font size again so the layout recomputes item text after a theme
        // change.
        layout.setItemFontSize(layout.getItemFontSize());        
    }    
}
