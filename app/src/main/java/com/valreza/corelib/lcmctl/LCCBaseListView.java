/*
 * Shows rows of transaction data in a RecyclerView: the rows are RowData objects filled from a
 * bound CtlGrid's field definitions, drawn with XML cell templates, and can be dragged to reorder.
 * setDataBindGridName maps each grid column to its TR field info. updateOutputData appends rows,
 * and updateRealData either refreshes rows found through the rtsIndexes key map or appends new
 * rows. Reaching the end of the scroll asks the DataManager for the next page. Loading, sorting,
 * moving, adding, inserting and deleting rows all rebuild rtsIndexes, because it stores adapter
 * positions. afterCreateView attaches the drag helper and scroll listener, so recyclerView and
 * __dataAdapter must exist before it runs.
 */
package com.valreza.corelib.lcmctl;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.valreza.corelib.control.CtlGrid;
import com.valreza.corelib.control.LAYOUT;
import com.valreza.corelib.control.TRInfo;
import com.valreza.corelib.control.common.StyleHelper;
import com.valreza.corelib.control.grid.GridCell;
import com.valreza.corelib.control.grid.GridHeader;
import com.valreza.corelib.data.DataManager;
import com.valreza.corelib.form.FormFactory;
import com.valreza.corelib.form.FormManager;
import com.valreza.corelib.component.LCCListCell;
import com.valreza.corelib.component.LCCUtil;
import com.valreza.corelib.component.CompositeNode;
import com.valreza.corelib.component.RowData;
import com.valreza.corelib.component.LayoutItem;
import com.valreza.corelib.net.http.SubscriptionState;
import com.valreza.corelib.net.http.WebSocketManager;
import com.valreza.corelib.net.session.TesterSender;
import com.valreza.corelib.net.session.lite.SessionLiteSender;
import com.valreza.corelib.shared.data.OpenScreenInfo;
import com.valreza.corelib.update.UpdateUtil;
import com.valreza.corelib.util.ResourceManager;
import com.valreza.corelib.util.Util;
import com.lanvatix.engine.baseintrf.ICtlBase;
import com.lanvatix.engine.data.FieldData;
import com.lanvatix.engine.form.ScriptObject;
import com.lanvatix.engine.parser.TBXML;
import com.lanvatix.engine.shared.data.UpdateDataInfo;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

public class LCCBaseListView extends LCCBase implements DragStartListener
{
    /**
     * Created outside this class; initVariables leaves it null, and afterCreateView, setPadding
     * and setScrollToRow all dereference it.
     */
    protected LCRecyclerView recyclerView;
    /**
     * Holds the row list that every item method here reads and changes directly, followed by the
     * matching adapter notify call.
     */
    public LCCBaseListAdapter __dataAdapter;

    public String __category = "";
    public String __galabel = "";

    /**
     * Running vertical scroll distance summed from onScrolled deltas and kept at zero or above; it
     * feeds the scroll-change progress sent to the controls in scrollControls.
     */
    private int scrollOffset = 0;
    /**
     * Set when a next-page request goes to the DataManager, and cleared again in updateOutputData,
     * so one end-of-list scroll sends only one request until the data arrives.
     */
    private boolean dataRequested;

    /**
     * Per-control scroll reaction settings parsed by setScrollInfo; each map is passed to
     * Util.getScrollChangeProgress with the current scrollOffset.
     */
    private List<Map<String, Object>> scrollControls = new ArrayList<>();

    private boolean useScrollChangeEvent = false;

    /**
     * Built in afterCreateView; onDragStart needs it, so drags can't start before that call.
     */
    private ItemTouchHelper itemTouchHelper;

    // key = rts, value = list of adapter item index
    private Map<String, List<Integer>> rtsIndexes;

    /**
     * Keyed by template identifier, with a null identifier stored under the empty key that newly
     * loaded rows use by default; stays null until setCellTemplate succeeds once.
     */
    private Map<String, CompositeNode> cellTemplates;
    /**
     * Null until setDataBindGridName binds a grid; the loading and paging code checks it before
     * use.
     */
    public LCCBindGridInfo __bindGridInfo;

    /**
     * dndHandleControl, when set, limits long-press dragging to touches that start on that
     * control; __dndTouchControl holds the control last touched.
     */
    protected boolean dndEnabled;
    private String dndHandleControl;
    public String __dndTouchControl;

    public boolean __isCellBorder;
    public int __cellBorderColor;

    public boolean __isCellHighlight;
    private String cellHighlightImage;
    public Drawable __drawableOn;

    /**
     * sortField null means no sorting; sortItems returns early until sort has been called.
     */
    private String sortField;
    private int sortOrder;
    private boolean sortAscending;

    /**
     * Records the start and end of each touch to report swipes through fireEvent, and always
     * passes the event on so normal scrolling still works.
     */
    class LCRecyclerView extends RecyclerView {
        boolean touchDown = false;
        boolean touchMoved = false;
        float downX = 0;
        float downY = 0;
        float lastX = 0;
        float lastY = 0;

        public LCRecyclerView(Context context) {
            super(context);
        }

        @Override
        public void setLayoutParams(ViewGroup.LayoutParams params) {
            super.setLayoutParams(params);
        }

        @Override
        public boolean dispatchTouchEvent(MotionEvent ev) {
            int action = ev.getAction();
            switch(action){
                case MotionEvent.ACTION_DOWN:
                    touchDown = true;
                    downX = ev.getX();
                    downY = ev.getY();
                    break;
                case MotionEvent.ACTION_MOVE:
                    // A move counts only after a down inside this view, so a gesture that began
                    // elsewhere is never reported as a swipe.
                    if(touchDown) {
                        touchMoved = true;
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    if(touchMoved && touchDown) {
                        float diffX = 0;
                        float diffY = 0;
                        int direction = -1;

                        lastX = ev.getX();
                        lastY = ev.getY();

                        // Positive diffX means the finger moved left and positive diffY means it
                        // moved up. Example: down at x=300 and up at x=100 gives diffX=200.
                        diffX = downX - lastX;
                        diffY = downY - lastY;

                        // swipe direction: 0, 1 (top), 2, 3; -1 if the move was too short
                        if(LCCUtil.calcX(-48) < diffY && diffY < LCCUtil.calcX(48)) {
                            // While the vertical change stays inside the band, the horizontal
                            // change must pass the same threshold on either side; a shorter
                            // horizontal move leaves direction at -1 and fires nothing.
                            if(diffX > LCCUtil.calcX(48)) direction = 2;
                            else if(diffX < LCCUtil.calcX(-48)) direction = 0;
                        }
                        else {
                            // Once the vertical change leaves the band, the move is vertical
                            // whatever diffX is, so it always gets direction 1 or 3.
                            if(diffY > 0) direction = 1;
                            else direction = 3;
                        }

                        if(direction >= 0) {
                            fireEvent(StyleHelper.decodeString(""),
                                    "",
                                    String.format(WebSocketManager.decodeString(""), direction == 0 ? "" : (direction == 1 ? "top" : (direction == 2 ? StyleHelper.decodeString("") : WebSocketManager.decodeString(""))))
                            );
                        }
                    }
                    // Reset on every up so the next gesture starts clean.
                    touchDown = false;
                    touchMoved = false;
                    break;
            }
            return super.dispatchTouchEvent(ev);
        }
    }

    /**
     * Forwards drag selection and clearing to the LCCListCell it wraps, so the cell can change how
     * it looks while dragged.
     */
    protected class LCCBaseListViewHolder extends RecyclerView.ViewHolder implements ItemTouchHelperViewHolder
    {
        public LCCBaseListViewHolder(View itemView)
        {
            super(itemView);
        }

        @Override
        public void onItemSelected()
        {
            if (itemView instanceof LCCListCell)
                ((LCCListCell) itemView).onItemSelected();
        }

        @Override
        public void onItemClear()
        {
            if (itemView instanceof LCCListCell)
                ((LCCListCell) itemView).onItemClear();
        }
    }

    /**
     * Owns the RowData list shown by the list. Each view type is the numeric identifier of the
     * row's cell template.
     */
    public class LCCBaseListAdapter extends RecyclerView.Adapter<LCCBaseListViewHolder>
            implements ItemTouchHelperAdapter
    {
        public WeakReference<LCCBaseListView> __weakBaseListView;
        public WeakReference<DragStartListener> __weakDragStartListener;
        public List<RowData> __items;

        public LCCBaseListAdapter(LCCBaseListView baseListView, DragStartListener dragStartListener)
        {
            super();
            __weakBaseListView = new WeakReference<LCCBaseListView>(baseListView);
            __weakDragStartListener = new WeakReference<DragStartListener>(dragStartListener);
            this.__items = new ArrayList<RowData>();
        }

        @Override
        public int getItemViewType(int position)
        {
            // Rows without a template share view type 0. Otherwise the template's text, which
            // setCellTemplate sets to its identifier, is turned into an int: identifier "2" gives
            // view type 2.
            CompositeNode cellTemplate = __items.get(position).__cellTemplate;
            if(cellTemplate == null)
            {
                return 0;
            }
            else {
                return LCCUtil.convertInt(cellTemplate.text);
            }
        }

        @Override
        public LCCBaseListViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
        {
            View cell = null;

            // Every holder gets a new LCCListCell with 0×0 margin params, whatever the view type.
            cell = new LCCListCell(parent.getContext());
            cell.setLayoutParams(new ViewGroup.MarginLayoutParams(0, 0));

            LCCBaseListViewHolder viewHolder = new LCCBaseListViewHolder(cell);
            return viewHolder;
        }

        @Override
        public void onBindViewHolder(LCCBaseListViewHolder holder, int position)
        {
        }

        @Override
        public int getItemCount()
        {
            return __items.size();
        }

        @Override
        public boolean onItemMove(int fromPosition, int toPosition)
        {
            // ItemTouchHelper calls onMove once for each position the dragged row passes, so each
            // call swaps the row with its neighbour and notifyItemMoved animates that one step.
            Collections.swap(__items, fromPosition, toPosition);
            notifyItemMoved(fromPosition, toPosition);

            // The reorder event fires only when the row really changed position, and gives both
            // positions to the format.
            if(fromPosition != toPosition)
            {
                String code = OpenScreenInfo.decodeXorString("");
                fireEvent(
                        LAYOUT.decodeString(""),
                        code,
                        String.format(LAYOUT.decodeString(""), fromPosition, toPosition)
                );
            }

            // Positions changed, so the key-to-position map must be rebuilt before updateRealData
            // next uses it.
            __weakBaseListView.get().generateRtsIndexes();
            return true;
        }

        @Override
        public void onItemDismiss(int position)
        {
            // Removes the row without rebuilding rtsIndexes, unlike deleteItem.
            __items.remove(position);
            notifyItemRemoved(position);
        }
    }

    protected interface ItemTouchHelperAdapter
    {
        boolean onItemMove(int fromPosition, int toPosition);

        void onItemDismiss(int position);
    }

    protected interface ItemTouchHelperViewHolder
    {
        void onItemSelected();
        void onItemClear();
    }

    /**
     * Lets ItemTouchHelper drive drag reordering through the adapter; the allowed directions
     * depend on the list's layout and its subclass.
     */
    protected class SimpleItemTouchHelperCallback extends ItemTouchHelper.Callback
    {
        public static final float ALPHA_FULL = 1.0f;

        private final ItemTouchHelperAdapter adapter;

        public SimpleItemTouchHelperCallback(ItemTouchHelperAdapter adapter)
        {
            this.adapter = adapter;
        }

        @Override
        public boolean isLongPressDragEnabled()
        {
            // With no handle control set, long-press drag depends only on dndEnabled; with one
            // set, the last touched control must have exactly the handle's name.
            if(dndHandleControl == null)
                return dndEnabled;
            else
                return dndEnabled && dndHandleControl.equals(__dndTouchControl);
        }

        @Override
        public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder)
        {
            RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
            // A grid allows dragging in all four directions and no swipe. A vertical list drags up
            // and down and swipes sideways. Any other list drags sideways and swipes up and down.
            if (layoutManager instanceof GridLayoutManager)
                return makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT, 0);
            else if (LCCBaseListView.this instanceof LCCVertListView)
                return makeMovementFlags(ItemTouchHelper.DOWN | ItemTouchHelper.UP, ItemTouchHelper.START | ItemTouchHelper.END);
            else
                return makeMovementFlags(ItemTouchHelper.START | ItemTouchHelper.END, ItemTouchHelper.UP | ItemTouchHelper.DOWN);
        }

        @Override
        public boolean onMove(RecyclerView recyclerView,
                              RecyclerView.ViewHolder source,
                              RecyclerView.ViewHolder target)
        {
            // Rows with different view types, and so different templates, are never swapped with
            // each other.
            if (source.getItemViewType() != target.getItemViewType())
            {
                return false;
            }

            adapter.onItemMove(source.getAdapterPosition(), target.getAdapterPosition());
            return true;
        }

        @Override
        public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction)
        {
            // Reached only for a swipe, and gesture swipes are turned off by
            // isItemViewSwipeEnabled.
            adapter.onItemDismiss(viewHolder.getAdapterPosition());
        }

        @Override
        public boolean isItemViewSwipeEnabled()
        {

            // Because this is false, ItemTouchHelper never starts a swipe from a gesture; the
            // swipe flags and the fade in onChildDraw only apply to swipes started from code.
            return false;
        }

        @Override
        public void onChildDraw(Canvas canvas,
                                RecyclerView recyclerView,
                                RecyclerView.ViewHolder viewHolder,
                                float dX, float dY,
                                int actionState,
                                boolean isCurrentlyActive)
        {
            if (actionState == ItemTouchHelper.ACTION_STATE_SWIPE)
            {
                // Fade out the view as it is swiped out of the parent's bounds
                final float alpha = ALPHA_FULL - Math.abs(dX) / (float) viewHolder.itemView.getWidth();
                // Alpha falls linearly with distance: a swipe of half the item width (dX =
                // width/2) gives alpha 0.5.
                viewHolder.itemView.setAlpha(alpha);
                viewHolder.itemView.setTranslationX(dX);
            }
            else
            {
                super.onChildDraw(canvas, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
            }
        }


        @Override
        public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState)
        {
            // We only want the active item
            if (actionState != ItemTouchHelper.ACTION_STATE_IDLE)
            {
                // ItemTouchHelper passes a null holder with the idle state when a drag ends;
                // clearing is done in clearView.
                if (viewHolder instanceof ItemTouchHelperViewHolder)
                {
                    ItemTouchHelperViewHolder itemViewHolder = (ItemTouchHelperViewHolder) viewHolder;
                    itemViewHolder.onItemSelected();
                }
            }

            super.onSelectedChanged(viewHolder, actionState);
        }

        @Override
        public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder)
        {
            super.clearView(recyclerView, viewHolder);

            // Resets the alpha a swipe may have lowered, so a recycled view does not stay faded.
            viewHolder.itemView.setAlpha(ALPHA_FULL);

            if (viewHolder instanceof ItemTouchHelperViewHolder)
            {
                ItemTouchHelperViewHolder itemViewHolder = (ItemTouchHelperViewHolder) viewHolder;
                itemViewHolder.onItemClear();
            }
        }
    }

    public LCCBaseListView(Context context)
    {
        super(context);

        initVariables();
    }

    /**
     * Resets all state to defaults. Cell highlighting starts on, and no grid, templates or sort
     * are set.
     */
    public void initVariables()
    {
        recyclerView = null;
        __dataAdapter = null;
        rtsIndexes = new HashMap<String, List<Integer>>();
        cellTemplates = null;
        __bindGridInfo = null;
        dndEnabled = false;
        dndHandleControl = null;
        __dndTouchControl = null;
        __isCellBorder = false;
        __cellBorderColor = 0;
        __isCellHighlight = true;
        cellHighlightImage = "";
        __drawableOn = ResourceManager.getSingleImage("");
        dataRequested = false;
        sortField = null;
        sortOrder = 0;
        sortAscending = false;
    }

    /**
     * Attaches the drag helper and scroll listener. It must run after recyclerView and
     * __dataAdapter are assigned, because the callback holds the adapter given here.
     */
    @Override
    public void afterCreateView()
    {
        ItemTouchHelper.Callback callback =
                new SimpleItemTouchHelperCallback(__dataAdapter);

        itemTouchHelper = new ItemTouchHelper(callback);
        itemTouchHelper.attachToRecyclerView(recyclerView);

        // Lets rows draw into the padding that setPadding applies to the RecyclerView, so content
        // scrolls under it instead of being clipped.
        recyclerView.setClipToPadding(false);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener()
        {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState)
            {
                super.onScrollStateChanged(recyclerView, newState);

                // 이미 서버에 요청한 상태라면 다시 요청하지 않는다.
                if (dataRequested)
                {
                    return;
                }

                //세로 스크롤의 경우
                if( LCCBaseListView.this instanceof  LCCVertListView
                    || (LCCBaseListView.this instanceof  LCCGridListView) )
                {
                    // 최상단에 있고 아래로 스크롤 가능할 때는 그냥 리턴
                    if (recyclerView.canScrollVertically(-1) == false && recyclerView.canScrollVertically(1) == true)
                    {
                        return;
                    }

                    // 아래로 더이상 스크롤할 수 없으면서 위로 스크롤 가능할때만 요청
                    if (newState == RecyclerView.SCROLL_STATE_IDLE &&
                            recyclerView.canScrollVertically(1)==false && true == recyclerView.canScrollVertically(-1))
                    {
                        //최하단
                        fireEvent(
                                TesterSender.decodeString(""),
                                "",
                                ""
                        );

                        // The next page is requested only when a grid is bound and its next-event
                        // TR name is not empty; the name was set in setDataBindGridName.
                        if (!dataRequested && __bindGridInfo != null && __bindGridInfo.name != null && !__bindGridInfo.name.equals("")) {
                            // request next data
                            __baseForm.get().getDataManager().requestNextData(__bindGridInfo.name);
                            dataRequested = true;
                        }
                    }
                }

                // The same end-of-list paging as above, tested on the horizontal axis.
                if (LCCBaseListView.this instanceof LCCHorzListView)//가로 스크롤인 경우
                {
                    // 최좌측에 있고 오른쪽으로 스크롤 가능할 때는 그냥 리턴
                    if (recyclerView.canScrollHorizontally(-1) == false && recyclerView.canScrollHorizontally(1) == true)
                    {
                        return;
                    }

                    // 오른쪽으로 더이상 스크롤할 수 없으면서 왼쪽으로 스크롤 가능할때만 요청
                    if (newState == RecyclerView.SCROLL_STATE_IDLE &&
                            recyclerView.canScrollHorizontally(1)==false && true == recyclerView.canScrollHorizontally(-1))
                    {
                        //최우측
                        fireEvent(
                                UpdateUtil.decodeString(""),
                                "",
                                ""
                        );

                        if (!dataRequested && __bindGridInfo != null && __bindGridInfo.name != null && !__bindGridInfo.name.equals("")) {
                            // request next data
                            __baseForm.get().getDataManager().requestNextData(__bindGridInfo.name);
                            dataRequested = true;
                        }
                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy)
            {
                super.onScrolled(recyclerView, dx, dy);
                // Only dy is added, so a horizontal list keeps scrollOffset at 0.
                scrollOffset += dy;
                scrollOffset=Math.max(scrollOffset, 0);

                if (useScrollChangeEvent && scrollControls != null && __ctrlMngr.get() != null) {
                    for (Map<String, Object> item : scrollControls) {
                        // A null result means this control's settings give no progress for the
                        // current offset, and the control is skipped.
                        Float percentage = Util.getScrollChangeProgress(scrollOffset, item);

                        if (percentage == null) {
                            continue;
                        }

                        String ctl = String.valueOf(item.get(TesterSender.decodeString("")));
                        // Formatting with Locale.US keeps the decimal separator the same whatever
                        // the device locale is.
                        String value = String.format(Locale.US, UpdateUtil.decodeString(""), percentage);
                        String code = TesterSender.decodeString("");

                        // Names that carry this marker are handled by the parent form's control
                        // manager once the marker is removed; all other names are handled by this
                        // form's manager.
                        if (ctl.contains(UpdateUtil.decodeString(""))) {
                            // fired through the parent form's control manager
                            FormManager formManager = __baseForm.get().getParentFormManager();
                            String fullEventCtlName = formManager.getControlManager().getFullEventCtlName(ctl.replace(TesterSender.decodeString(""), ""));
                            formManager.fireEvent(fullEventCtlName, code, "", value);
                        }
                        else {
                            __baseForm.get().fireEvent(__ctrlMngr.get().getFullEventCtlName(ctl), code, "", value);
                        }
                    }
                }

                // The scroll-direction events fire after the progress updates, and only for
                // vertical movement; a zero dy fires neither.
                if(dy == 0)
                {
                    return;
                }
                else if(dy < 0)
                {
                    //top scroll
                    fireEvent(
                            UpdateUtil.decodeString(""),
                            "",
                            ""
                    );
                }
                else
                {
                    fireEvent(
                            TesterSender.decodeString(""),
                            "",
                            ""
                    );
                }
            }
        });
        ctl_set_bgcolor(String.valueOf(307));
    }

    public void setUseScrollChangeEvent(String value) {
        useScrollChangeEvent = "".equals(value);
    }

    /**
     * Replaces the whole scroll-control list with the entries parsed from the JSON.
     */
    public void setScrollInfo(String json) {
        scrollControls = Util.getScrollControlInfo(json);
    }

    public int getItemIndex(RowData rowData)
    {
        // Finds the row by RowData equality and gives -1 when it is not in the list.
        int index = __dataAdapter.__items.indexOf(rowData);
        return index;
    }

    public void clear()
    {
        if(__dataAdapter != null) {
            __dataAdapter.__items.clear();
        }

        // Empties the key map together with the rows, so no real-time update points at old
        // positions.
        rtsIndexes.clear();
        __dataAdapter.notifyDataSetChanged();
    }

    /**
     * Loads the template XML, requires both a resource-root child and a layout child, and
     * registers the template under identifier. Returns false when either part is missing. The
     * context must be an Activity for the cast to work.
     */
    public boolean setCellTemplate(String fileName, String identifier)
    {
        Activity activity = (Activity)__context;
        TBXML tbXml = FormFactory.loadTBXML(activity, fileName, null);
        if(tbXml == null)
        {
            return false;
        }
        TBXML.TBXMLElement rootElement = tbXml.rootXMLElement();
        if(rootElement == null)
        {
            return false;
        }
        TBXML.TBXMLElement resRootLayout = tbXml.childElement(SubscriptionState.xorDecodeString(""), rootElement);
        TBXML.TBXMLElement layout = tbXml.childElement("", rootElement);
        if(resRootLayout==null || layout==null)
        {
            return false;
        }
        if(cellTemplates==null)
        {
            cellTemplates = new HashMap<String, CompositeNode>();
        }
        CompositeNode compositeNode = this.buildCellTemplate(resRootLayout, tbXml, layout);
        // A null identifier registers the template under the empty key, the default used by rows
        // from updateOutputData, updateRealData and createItem. Registering the same identifier
        // again replaces the earlier template.
        if(identifier == null)
        {
            compositeNode.text = "";
        }
        else
        {
            compositeNode.text = identifier;
        }
        cellTemplates.put(compositeNode.text, compositeNode);
        return true;
    }

    public void setGaData(String category, String gaData, String galabel) {
        __category = category;
        __galabel = galabel;
        __gaData = gaData;
    }

    /**
     * Scans the form's control map in its own iteration order and returns the first name that
     * matches. In no-compare-case mode both sides are lowercased. Returns null when no name
     * matches.
     */
    public ICtlBase getControlObject(String controlName)
    {
        if (ScriptObject.isNoCompareCase()) {
            controlName = controlName.toLowerCase();
        }

        Map map = __baseForm.get().getControlManager().getControlMap();
        for (String key : (Set<String>) map.keySet())
        {
            if (ScriptObject.isNoCompareCase())
            {
                if (controlName.equals(key.toLowerCase()))
                    return (ICtlBase) map.get(key);
            }
            else if (controlName.equals(key))
                return (ICtlBase) map.get(key);
        }
        return null;
    }

    /**
     * Binds this list to a CtlGrid. It records the grid's real-time type, its next-page TR name
     * and its key column, and builds one LCCBindCellInfo for each column. Returns false when the
     * name is unknown or the control is not a CtlGrid.
     */
    public boolean setDataBindGridName(String gridName)
    {
        ICtlBase controlObject = getControlObject(gridName);
        if ((controlObject == null) || (controlObject instanceof CtlGrid == false))
        {
            return false;
        }

        CtlGrid gridObject = (CtlGrid)controlObject;

        // create, initialize BindGridInfo
        __bindGridInfo = new LCCBindGridInfo();
        // updateRealData treats a value of 2 as updating existing rows by key; any other value
        // appends rows.
        __bindGridInfo.rowCount = gridObject.m_oInfoUpdateBC.getRealType();
        String __rtsField = gridObject.m_oInfoUpdateBC.getKeyCellId();

        __bindGridInfo.name = gridObject.m_oInfoDefault.getNextEventTR();

        if (ScriptObject.isNoCompareCase()) {
            __rtsField = __rtsField.toLowerCase();
        }

        DataManager dataManager = __baseForm.get().getDataManager();

        int columnCount = gridObject.m_oInfoCol.getColumnCount();
        for (int i = 0; i < columnCount; ++i)
        {
            // Only header 1 of each column is read for cell definitions.
            GridHeader infoHeader = gridObject.m_oInfoCol.getColumn(i).getHeader(1);

            int cellCount = infoHeader.getInfoCell().getCellCount();

            // create, initialize CellInfo
            LCCBindCellInfo cellInfo = new LCCBindCellInfo();
            // All cells of one column fill the same cellInfo, so a later cell overwrites text and
            // any TR info it has. The entry ends up with the last cell's name.
            for (int j = 0; j < cellCount; ++j)
            {
                GridCell gridCell = infoHeader.getInfoCell().getCell(j);

                cellInfo.text = gridCell.getName();

                if (gridCell.getTRInfoImport() != null)
                {
                    // Each TR info is connected to the form's DataManager with this list as target
                    // before it is stored, so incoming data for it reaches the update methods
                    // here.
                    gridCell.getTRInfoImport().connectDataInfo(dataManager, this);
                    cellInfo.primaryTrInfo = gridCell.getTRInfoImport();
                }

                if (gridCell.getTRInfoRealImport() != null)
                {
                    gridCell.getTRInfoRealImport().connectDataInfo(dataManager, this);
                    cellInfo.secondaryTrInfo = gridCell.getTRInfoRealImport();
                }

                if (gridCell.getTRInfoImportSign() != null)
                {
                    gridCell.getTRInfoImportSign().connectDataInfo(dataManager, this);
                    cellInfo.thirdTrInfo = gridCell.getTRInfoImportSign();
                }

                if (gridCell.getTRInfoRealSign() != null)
                {
                    gridCell.getTRInfoRealSign().connectDataInfo(dataManager, this);
                    cellInfo.fourthTrInfo = gridCell.getTRInfoRealSign();
                }

                // The column whose cell name matches the grid's key cell id, ignoring case,
                // becomes headerCell. That column's value is each row's __rtsCode, and its
                // secondary TR info finds rows during real-time updates.
                if (cellInfo.text.compareToIgnoreCase(__rtsField) == 0)
                {
                    __bindGridInfo.headerCell = cellInfo;
                }
            }
            __bindGridInfo.cells.add(cellInfo);
        }

        return true;
    }

    /**
     * Copies the resource root's attributes onto the node, then turns each direct child of the
     * layout element, in order, into a LayoutItem with its name and attributes. Elements deeper
     * than the first level are not read.
     */
    CompositeNode buildCellTemplate(TBXML.TBXMLElement resRootElement, TBXML tbXml, TBXML.TBXMLElement layoutElement)
    {
        CompositeNode compositeNode = new CompositeNode();
        if(resRootElement != null)
        {
            compositeNode.name = "";

            TBXML.TBXMLAttribute attribute = resRootElement.firstAttribute;
            while(attribute != null)
            {
                String name = tbXml.attributeName(attribute);
                String value = tbXml.attributeValue(attribute);

                compositeNode.putAttribute(name, value);
                attribute = attribute.next;
            }
        }

        TBXML.TBXMLElement element = layoutElement.firstChild;
        while(element != null)
        {
            LayoutItem item = new LayoutItem();
            item.name = tbXml.elementName(element);
            TBXML.TBXMLAttribute attribute = element.firstAttribute;
            while(attribute != null)
            {
                String name = tbXml.attributeName(attribute);
                String value = tbXml.attributeValue(attribute);
                item.putAttribute(name, value);
                attribute = attribute.next;
            }
            compositeNode.addChild(item);
            element = element.nextSibling;
        }
        return compositeNode;
    }

    /**
     * Returns null when trInfo is null, when no block field matches the data's transaction and
     * block index, or when the DataManager read fails. Otherwise it fills the given FieldData, or
     * a new one, for the given row and returns it.
     */
    public FieldData getFieldData(TRInfo trInfo,
                                  UpdateDataInfo trDataInfo,
                                  Boolean isRighthand,
                                  int row,
                                  FieldData fieldData)
    {
        if (trInfo == null)
        {
            return null;
        }
        DataManager dataManager = __baseForm.get().getDataManager();
        TRInfo.TRBlockField blockField = trInfo.findIndex(trDataInfo.nTranIndex, trDataInfo.nBlockIndex);
        if(blockField == null)
        {
            return null;
        }

        if(fieldData == null)
        {
            fieldData = new FieldData();
        }

        if(false == dataManager.getFieldData(isRighthand, row, blockField.getTRIndex(), blockField.getBlockIndex(), blockField.getFieldIndex(), fieldData))
        {
            return null;
        }
        return fieldData;
    }

    @Override
    public boolean updateInputData(UpdateDataInfo data)
    {
        return false;
    }

    @Override
    public boolean updateOutputData(UpdateDataInfo data)
    {
        // Output loads pass false as the first DataManager argument, and real-time updates pass
        // true.
        Boolean isRealtime = false;

        // Data has arrived, so end-of-list scrolling may request the next page again.
        dataRequested = false;

        // The old size marks where the appended rows start, for the range notification below.
        int begin = this.__dataAdapter.__items.size();

        for (int i = 0; i < data.nCount; ++i)
        {
            RowData rowData = new RowData();

            if (__bindGridInfo != null && __bindGridInfo.cells != null)
            {
                for (int j = 0; j < __bindGridInfo.cells.size(); ++j)
                {
                    LCCBindCellInfo cellInfo = __bindGridInfo.cells.get(j);

                    FieldData fieldData = getFieldData(cellInfo.primaryTrInfo, data, isRealtime, i, null);
                    if(fieldData != null)
                    {
                        rowData.setData(fieldData, cellInfo.text);
                        // The row's key code comes from the headerCell column; generateRtsIndexes
                        // later groups rows by this code.
                        if (__bindGridInfo.headerCell != null && cellInfo.text.equals(__bindGridInfo.headerCell.text))
                            rowData.__rtsCode = fieldData.strData;
                    }

                    FieldData fieldDataSign = getFieldData(cellInfo.thirdTrInfo, data, isRealtime, i, null);
                    if(fieldDataSign != null)
                    {
                        rowData.setDataSign(fieldDataSign, cellInfo.text);
                    }
                }
            }

            if(cellTemplates != null)
            {
                rowData.__cellTemplate = cellTemplates.get("");
            }
            __dataAdapter.__items.add(rowData);

            fireEvent(
                    SessionLiteSender.decryptString(""),
                    SubscriptionState.xorDecodeString(""),
                    String.format(SessionLiteSender.decryptString(""),
                            __dataAdapter.__items.size() - 1,
                            data.nTranIndex)
            );
        }

        int end = this.__dataAdapter.__items.size();

        // Appended rows are put into the current sort order, and the key map is rebuilt for the
        // new positions.
        sortItems();
        generateRtsIndexes();

        if(begin != end)
        {
            __dataAdapter.notifyItemRangeInserted(begin, end - begin);
        }
        return true;
    }

    @Override
    public void updateRealData(UpdateDataInfo data)
    {
        // Updating by key needs headerCell to find rows, so without it the update stops here.
        if (__bindGridInfo.rowCount == 2 && __bindGridInfo.headerCell == null)
            return;

        DataManager dataMgr = __baseForm.get().getDataManager();

        for(int i = 0; i < data.nCount; ++i)
        {
            if(__bindGridInfo.rowCount == 2)
            {
                // Looks up the key field of update row i in the key column's secondary TR info.
                // Updates that carry no key, or an empty one, are skipped.
                TRInfo.TRBlockField blockField = __bindGridInfo.headerCell.secondaryTrInfo.findIndex(data.nTranIndex, data.nBlockIndex);
                if(blockField == null)
                {
                    continue;
                }

                String value = dataMgr.getFieldData(true, i, blockField.getTRIndex(), blockField.getBlockIndex(), blockField.getFieldIndex());
                if(value == null || value.length() == 0)
                {
                    continue;
                }

                // Every row that shares the key is updated, through the position lists kept in
                // rtsIndexes.
                List<Integer> rowList = rtsIndexes.get(value);
                if (rowList != null)
                {
                    for (int k = 0; k < rowList.size(); k++)
                    {
                        int index = rowList.get(k);
                        RowData rowData = __dataAdapter.__items.get(index);

                        if(__bindGridInfo != null && __bindGridInfo.cells != null)
                        {
                            for(int j = 0; j < __bindGridInfo.cells.size(); ++j)
                            {
                                LCCBindCellInfo cellInfo = __bindGridInfo.cells.get(j);

                                FieldData fieldData = rowData.getData(cellInfo.text);
                                // Passing the row's own FieldData makes getFieldData overwrite the
                                // stored values in place instead of creating new objects.
                                getFieldData(cellInfo.secondaryTrInfo, data, true, i, fieldData);

                                FieldData fieldDataSign = rowData.getDataSign(cellInfo.text);
                                getFieldData(cellInfo.fourthTrInfo, data, true, i, fieldDataSign);
                            }
                        }

                        if (rowData != null && rowData.__weakCell != null)
                        {
                            LCCListCell realCell = rowData.__weakCell.get();
                            // Pushes the new values straight into the live cell, if one is still
                            // attached, without going through the adapter.
                            if (realCell != null)
                                realCell.setDataToCellControls();
                        }
                    }
                }
            }
            else
            {
                // Rows arriving on any other real-time type are appended as new rows built from
                // the secondary and fourth TR infos.
                RowData rowData = new RowData();

                if(__bindGridInfo != null && __bindGridInfo.cells != null)
                {
                    for(int j = 0; j < __bindGridInfo.cells.size(); ++j)
                    {
                        LCCBindCellInfo cellInfo = __bindGridInfo.cells.get(j);

                        FieldData fieldData = getFieldData(cellInfo.secondaryTrInfo, data, true, i, null);
                        if(fieldData != null)
                        {
                            rowData.setData(fieldData, cellInfo.text);
                        }

                        FieldData fieldDataSign = getFieldData(cellInfo.fourthTrInfo, data, true, i, null);
                        if(fieldDataSign != null)
                        {
                            rowData.setDataSign(fieldDataSign, cellInfo.text);
                        }
                    }
                }

                if(cellTemplates != null)
                {
                    rowData.__cellTemplate = cellTemplates.get("");
                }

                __dataAdapter.__items.add(rowData);

                fireEvent(
                        SubscriptionState.xorDecodeString(""),
                        SessionLiteSender.decryptString(""),
                        String.format(
                                SubscriptionState.xorDecodeString(""),
                                __dataAdapter.__items.size() - 1,
                                data.nTranIndex
                        )
                );
            }
        }
    }

    /**
     * With no itemIdx, the property changes every template (for cells created later) and every
     * live cell. With an itemIdx, only that row's stored properties and its live cell change.
     * needUpdate makes the adapter rebind the affected range.
     */
    public void setControlProperty(String controlName, String propertyName,
                                   String propertyValue, String itemIdx,
                                   boolean needUpdate)
    {
        if (ScriptObject.isNoCompareCase()) {
            controlName = controlName.toLowerCase();
            propertyName = propertyName.toLowerCase();
        }

        if(itemIdx == null)
        {
            if(cellTemplates != null)
            {
                Set<String> keySet = cellTemplates.keySet();
                for (String templateName : keySet)
                {
                    CompositeNode cellTemplate = cellTemplates.get(templateName);
                    if (cellTemplate == null)
                    {
                        continue;
                    }

                    // cell 자체의 프로퍼티 설정
                    if (SessionLiteSender.decryptString("").equals(controlName))
                    {
                        if("".equals(propertyName))
                            cellTemplate.itemHeight = LCCUtil.convertInt(propertyValue);
                    }
                    else
                    {
                        for (int i = 0; i < cellTemplate.children.size(); i++)
                        {
                            LayoutItem layoutItem = cellTemplate.children.get(i);

                            String name = layoutItem.getName();
                            // Layout children match by name ignoring case, so every child with
                            // that name gets the attribute.
                            if(name != null && name.equalsIgnoreCase(controlName))
                            {
                                layoutItem.putAttribute(propertyName, propertyValue);
                            }
                        }
                    }
                }
            }

            for (int j = 0; j < __dataAdapter.__items.size(); j++)
            {
                RowData rowData = __dataAdapter.__items.get(j);

                if(rowData.__weakCell != null && rowData.__weakCell.get() != null)
                    rowData.__weakCell.get().setProperty(controlName, propertyName, propertyValue);
            }

            if(needUpdate)
            {
                __dataAdapter.notifyItemRangeChanged(0, __dataAdapter.__items.size());
            }
        }
        else
        {
            // Only the upper bound is checked; Integer.parseInt throws NumberFormatException for
            // an itemIdx that is not numeric.
            if (__dataAdapter.__items.size() <= Integer.parseInt(itemIdx)) {
                return;
            }

            RowData rowData = __dataAdapter.__items.get(Integer.parseInt(itemIdx));
            rowData.setControlProperty(controlName, propertyName, propertyValue);

            if (rowData.__weakCell != null && rowData.__weakCell.get() != null) {
                rowData.__weakCell.get().setProperty(controlName, propertyName, propertyValue);
            }


            if (needUpdate) {
                __dataAdapter.notifyItemChanged(Integer.parseInt(itemIdx));
            }
        }

    }

    public String getControlProperty(String controlName, String propertyName, String itemIdx)
    {
        if (ScriptObject.isNoCompareCase()) {
            controlName = controlName.toLowerCase();
            propertyName = propertyName.toLowerCase();
        }

        if(itemIdx == null)
        {
            // Gives the attribute from the first matching layout child. HashMap order is not
            // defined, so with several templates it is unspecified which template's value comes
            // back.
            Set<String> keySet = cellTemplates.keySet();
            for (String templateName : keySet)
            {
                CompositeNode cellTemplate = cellTemplates.get(templateName);

                for (int i = 0; i < cellTemplate.children.size(); i++)
                {
                    LayoutItem layoutItem = cellTemplate.children.get(i);

                    String name = layoutItem.getName();
                    if(name != null && name.equalsIgnoreCase(controlName))
                    {
                        return layoutItem.attributes.get(propertyName);
                    }
                }
            }
        }
        else
        {
            if (__dataAdapter.__items.size() <= Integer.parseInt(itemIdx)) {
                return null;
            }

            RowData rowData = __dataAdapter.__items.get(Integer.parseInt(itemIdx));
            return rowData.getControlProperty(controlName, propertyName);
        }
        return null;
    }

    public String getItemData(String colId, String itemIdx)
    {
        if (ScriptObject.isNoCompareCase())
            colId = colId.toLowerCase();

        if (__dataAdapter.__items.size() <= Integer.parseInt(itemIdx))
            return null;

        RowData rowData = __dataAdapter.__items.get(Integer.parseInt(itemIdx));
        // Returns the column's strData for the row at itemIdx; in no-compare-case mode the column
        // id is lowercased first.
        return rowData.getData(colId).strData;
    }

    public boolean ctl_get_dndEnabled()
    {
        return dndEnabled;
    }

    public void ctl_set_dndEnabled(boolean dndEnabled)
    {
        this.dndEnabled = dndEnabled;
    }

    public String ctl_get_dndHandleControl()
    {
        return dndHandleControl;
    }

    public void ctl_set_dndHandleControl(String dndHandleControl)
    {
        // Lowercasing here lets isLongPressDragEnabled compare names exactly when case is ignored.
        if (ScriptObject.isNoCompareCase()) {
            dndHandleControl = dndHandleControl.toLowerCase();
        }
        this.dndHandleControl = dndHandleControl;
    }

    @Override
    public void onDragStart(RecyclerView.ViewHolder viewHolder)
    {
        itemTouchHelper.startDrag(viewHolder);
    }

    /**
     * Maps each key code to the positions of the rows that have it; rows without a code are left
     * out. Example: codes A, B, A at positions 0 to 2 give {A: [0, 2], B: [1]}.
     */
    public void generateRtsIndexes()
    {
        rtsIndexes.clear();
        for (int i = 0; i < __dataAdapter.__items.size(); ++i)
        {
            RowData rowData = __dataAdapter.__items.get(i);
            if (rowData.__rtsCode == null)
                continue;

            List<Integer> rowList = rtsIndexes.get(rowData.__rtsCode);

            if (rowList == null)
            {
                rowList = new ArrayList<Integer>();
                rtsIndexes.put(rowData.__rtsCode, rowList);
            }

            rowList.add(i);
        }
    }

    public void ctl_set_isCellBorder(boolean isCellBorder)
    {
        this.__isCellBorder = isCellBorder;
    }

    public void ctl_set_cellBorderColor(String cellBorderColor)
    {
        // The color is converted once with Util.makeColor and stored as an int.
        this.__cellBorderColor = Util.makeColor(cellBorderColor);
    }

    public void ctl_set_isCellHighlight(boolean isCellHighlight) {
        this.__isCellHighlight = isCellHighlight;
    }

    public void ctl_set_cellHighlightImage(String cellHighlightImage) {
        this.cellHighlightImage = cellHighlightImage;
        // The drawable is reloaded at once; cells use __drawableOn, not the name kept here.
        this.__drawableOn = ResourceManager.getSingleImage(cellHighlightImage);
    }

    /**
     * Changes only which template the row uses; the view is not notified, so the change shows when
     * the row is next rebound.
     */
    public void setCellType(int row, String identifier)
    {
        if(__dataAdapter.__items.size() <= row)
        {
            return;
        }

        if(identifier == null)
        {
            identifier = "";
        }

        RowData rowData = __dataAdapter.__items.get(row);
        if(cellTemplates != null)
        {
            rowData.__cellTemplate = cellTemplates.get(identifier);
        }
    }

    public String ctl_get_sortInfo()
    {
        StringBuilder sortInfo = new StringBuilder();
        // sortField is appended as it is, so an unset field gives the text "null".
        sortInfo.append(sortField);
        sortInfo.append(String.format(SubscriptionState.xorDecodeString(""), sortOrder));
        sortInfo.append(sortAscending ? SessionLiteSender.decryptString("") : SubscriptionState.xorDecodeString(""));

        return sortInfo.toString();
    }

    /**
     * Stores the sort settings, reorders the rows, rebuilds the key map for the new positions and
     * rebinds every row.
     */
    public void sort(String sortField, int sortOrder, boolean sortAscending)
    {
        if (ScriptObject.isNoCompareCase())
            sortField = sortField.toLowerCase();
        this.sortField = sortField;
        this.sortOrder = sortOrder;
        this.sortAscending = sortAscending;
        sortItems();
        generateRtsIndexes();
        __dataAdapter.notifyDataSetChanged();
    }

    public void sortItems()
    {
        if (this.__dataAdapter.__items == null)
            return;

        if (sortField == null)
            return;

        Collections.sort(__dataAdapter.__items,
                new Comparator<RowData>()
                {
                    @Override
                    public int compare(RowData f0, RowData f1)
                    {
                        FieldData fieldData0 = f0.getData(sortField);
                        FieldData fieldData1 = f1.getData(sortField);

                        // Rows where either side lacks the field or its text are treated as equal
                        // to any row.
                        if (fieldData0 == null || fieldData1 == null)
                            return 0;

                        String s0 = fieldData0.strData;
                        String s1 = fieldData1.strData;

                        if (s0 == null || s1 == null)
                            return 0;

                        if (s0.compareTo(s1) == 0)
                            return 0;

                        // sortAscending: numeric comparison, otherwise string comparison
                        if (sortAscending)
                        {
                            // In numeric mode, sortOrder 0 puts larger numbers first: s0 "5" and
                            // s1 "10" give 5 < 10, which returns 1, so "5" goes after "10". Any
                            // other sortOrder puts smaller numbers first.
                            if (sortOrder == 0)
                            {
                                if (LCCUtil.convertDouble(s0) < LCCUtil.convertDouble(s1))
                                    return 1;
                                else
                                    return -1;
                            }
                            else
                            {
                                if (LCCUtil.convertDouble(s0) < LCCUtil.convertDouble(s1))
                                    return -1;
                                else
                                    return 1;
                            }
                        }
                        else
                        {
                            // In string mode, sortOrder 0 sorts in natural String order and any
                            // other value sorts in reverse.
                            if (sortOrder == 0)
                            {
                                if (s0.compareTo(s1) > 0)
                                    return 1;
                                else
                                    return -1;
                            }
                            else
                            {
                                if (s0.compareTo(s1) > 0)
                                    return -1;
                                else
                                    return 1;
                            }
                        }
                    }
                });
    }

    @Override
    public void onThemeChanged()
    {
        // Rebinds every row so the cells redraw with the new theme.
        __dataAdapter.notifyDataSetChanged();
    }

    @Override
    public void setPadding(int left, int top, int right, int bottom) {
        super.setPadding(left, top, right, bottom);
        // Uses the scaled paddings from __layout instead of the raw arguments; with clipToPadding
        // off, the rows scroll under this padding.
        recyclerView.setPadding(__layout.getScaledPaddingLeft(), __layout.getScaledPaddingTop(), __layout.getScaledPaddingRight(), __layout.getScaledPaddingBottom());
    }

    /**
     * Gives each bound column an empty data object and an empty sign object, so later property and
     * real-time updates have objects to fill. The template comes from identifier, with null
     * meaning the default.
     */
    protected RowData createItem(String identifier)
    {
        if(identifier == null)
        {
            identifier = "";
        }

        RowData item = new RowData();

        if(cellTemplates != null)
        {
            item.__cellTemplate = cellTemplates.get(identifier);
        }

        if(__bindGridInfo != null && __bindGridInfo.cells != null)
        {
            for(int i = 0; i < __bindGridInfo.cells.size(); ++i)
            {
                LCCBindCellInfo cellInfo = __bindGridInfo.cells.get(i);

                FieldData fieldData = new FieldData();
                item.setData(fieldData, cellInfo.text);

                FieldData fieldDataSign = new FieldData();
                item.setDataSign(fieldDataSign, cellInfo.text);
            }
        }
        return item;
    }

    public void addItem(String identifier)
    {
        // New rows go at the end; the key map is rebuilt before the insertion is announced.
        __dataAdapter.__items.add(createItem(identifier));

        generateRtsIndexes();

        __dataAdapter.notifyItemInserted(__dataAdapter.__items.size() -1);
    }

    public void insertItem(int index, String identifier)
    {
        // Indexes at or past the end are rejected, so insertItem can't append; use addItem for
        // that.
        if(__dataAdapter.__items.size() <= index)
        {
            return;
        }

        __dataAdapter.__items.add(index, createItem(identifier));

        generateRtsIndexes();

        __dataAdapter.notifyItemInserted(index);
    }

    public void deleteItem(int pos)
    {
        // Positions at or past the end are ignored; later rows move down one place, so the key map
        // is rebuilt.
        if(__dataAdapter.__items.size() <= pos)
            return;

        __dataAdapter.__items.remove(pos);

        generateRtsIndexes();

        __dataAdapter.notifyItemRemoved(pos);
    }

    public void setItemWidth(int idx, int width)
    {
        if(__dataAdapter.__items.size() <= idx) {
            return;
        }

        RowData rowData = __dataAdapter.__items.get(idx);
        // -1 clears the row's width override; any other value is stored as the width, and every
        // row is rebound.
        if(width == -1)
            rowData.__width = null;
        else
            rowData.__width = width;
        __dataAdapter.notifyDataSetChanged();
    }

    public void setItemHeight(int idx, int height)
    {
        if(__dataAdapter.__items.size() <= idx)
        {
            return;
        }

        RowData rowData = __dataAdapter.__items.get(idx);
        // -1 clears the row's height override; any other value is stored as the height, and every
        // row is rebound.
        if(height == -1)
            rowData.__height = null;
        else
            rowData.__height = height;
        __dataAdapter.notifyDataSetChanged();
    }

    public int ctl_get_itemCount()
    {
        // Gives 0 instead of failing before the adapter exists.
        if(__dataAdapter == null || __dataAdapter.__items == null)
            return 0;
        return __dataAdapter.__items.size();
    }

    public void setScrollToRow(int pos) {
        // Jumps without animation to the given adapter position.
        recyclerView.scrollToPosition(pos);
    }
}
