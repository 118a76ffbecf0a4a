/*
 * Supplies the cell widgets and row containers for a grid whose leading columns stay fixed while
 * the remaining columns scroll horizontally. A Row holds two BaseView canvases: one is fixed and
 * the other sits inside an LCHorizontalScrollView. updateWidths positions the cells. setData then
 * creates Button, Label or Change views from each cell's type code, configures them with string
 * attributes through setProperty, caches them by cell name and feeds them FieldData. BaseView
 * paints cell backgrounds and lines beneath its child views. Rows share a scroll offset through
 * syncScroll, and Header reuses the Row machinery for header cells with two edge arrow images.
 */
package com.valreza.corelib.lcgrid;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.TextView;

import com.valreza.corelib.control.MaskInfo;
import com.valreza.corelib.control.common.FontStyle;
import com.valreza.corelib.util.CtlCommon;
import com.valreza.corelib.util.DrawUtil;
import com.valreza.corelib.util.ResourceManager;
import com.valreza.corelib.util.Util;
import com.lanvatix.engine.data.FieldData;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Only a namespace for the nested widget classes; it holds no state of its own.
 */
public class GridViews {

  /**
   * Grid cell shown as a push button; the caption comes from the "caption" attribute or from
   * FieldData.strData.
   */
  public static class Button extends android.widget.Button implements CellView {
    /**
     * 1 centres the text, 2 right-aligns it and any other value left-aligns it.
     */
    int horizontalAlign = 1;
    FontStyle fontStyle = new FontStyle();

    /**
     * Key passed to ResourceManager.getFontSize; the constructor applies the size for the default
     * 0, and "fontsize" replaces it.
     */
    int fontSizeSpec = 0;
    String bgImageName = null;
    String name = null;
    Drawable backgroundImage;

    public Button(Context context) {
      super(context);
      setPadding(0, 0, 0, 0);
      // Padding is zeroed first so the resource font size alone decides how the caption fits the
      // cell.
      setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceManager.getFontSize(fontSizeSpec));
      setTypeface(ResourceManager.getFont(fontStyle.fontType));
    }

    @Override
    public void setData(FieldData value) {
      // Null data blanks the caption instead of keeping the previous row's text when the view is
      // reused.
      if (value == null) {
        setText("");
      } else
        setText(value.strData);
    }

    @Override
    public void setProperty(String index, String value) {
      if (index.equals("halign")) {
        horizontalAlign = Integer.parseInt(value);
        if (horizontalAlign == 1)
          setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
        else if (horizontalAlign == 2) {
          setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        } else {
          setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        }
        return;
      } else if (index.equals("fontsize")) {
        fontSizeSpec = Integer.parseInt(value);
        setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceManager.getFontSize(fontSizeSpec));
        return;
      } else if (index.equals("fontstyle")) {
        fontStyle.setFontStyle(value);
        setTypeface(ResourceManager.getFont(fontStyle.fontType));
        return;
      } else if (index.equals("caption")) {
        setText(value);
        return;
      } else if (index.equals("btnimage")) {
        // A name containing ".9" after its first character loads a nine-patch. Example:
        // "btn_bg.9.png" has ".png" and ".9" stripped to "btn_bg" and loads as a nine-patch, while
        // "btn_bg.png" loads "btn_bg" as a plain image.
        bgImageName = value;
        boolean has9path = value.indexOf(".9") > 0;
        String imageName = bgImageName.replace(".png", "").replace(".9", "");
        Drawable d;
        if (has9path)
          d = ResourceManager.getSingleNineImage(imageName, true);
        else
          d = ResourceManager.getSingleImage(imageName, true);

        backgroundImage = d;
        setBackground(backgroundImage);
      } else if (index.equals("name")) {
        name = value;
      }
    }

    @Override
    public void setBgColor(int color) {
      setBackgroundColor(color);

    }

    @Override
    public void setFgColor(int color) {
      setTextColor(color);
    }

    @Override
    public String getValue() {
      // Returns the "name" attribute, not the caption, so callers can identify which cell was
      // used.
      return name;
    }

    @Override
    public View getView() {
      return this;
    }
  }

  /**
   * Text cell that can colour its value by sign or by attribute colour, and can format it through
   * a MaskInfo.
   */
  public static class Label extends TextView implements CellView {
    int horizontalAlign = 1;
    FontStyle fontStyle = new FontStyle();

    int fontSizeSpec = 0;
    MaskInfo maskInfo = null;
    /**
     * When 1, setData colours the text by the numeric sign of the value; otherwise it uses the
     * attribute byte colours.
     */
    int plusMinusColor = 0;
    String name = null;
    /**
     * These field initializers run after super(context) and before the constructor body, so the
     * colours are ready when the body applies defaultTextColor.
     */
    int defaultTextColor = ResourceManager.getColor(6);
    int upColor = ResourceManager.getUpColor();
    int downColor = ResourceManager.getDownColor();
    int steadyColor = ResourceManager.getSteadyColor();
    /**
     * Explicit padding from "paddinginfo". Once set, halign no longer changes the padding, so the
     * explicit padding wins whichever order the attributes arrive in.
     */
    Rect paddingRect = null;

    public Label(Context context) {
      super(context);
      setTextColor(defaultTextColor);
      setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceManager.getFontSize(fontSizeSpec));
      setTypeface(ResourceManager.getFont(fontStyle.fontType));
    }

    @Override
    public void setProperty(String index, String value) {
      if (index.equals("halign")) {
        horizontalAlign = Integer.parseInt(value);
        // For alignment 1 with no explicit padding, padding is cleared; for 2 the text gets a
        // right inset of Util.getX(4); otherwise it gets the same inset on the left, so
        // side-aligned text does not touch the cell edge.
        if (horizontalAlign == 1) {
          setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
          if (paddingRect == null)
            setPadding(0, 0, 0, 0);
        } else if (horizontalAlign == 2) {
          setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
          if (paddingRect == null)
            setPadding(0, 0, Util.getX(4), 0);
        } else {
          setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
          if (paddingRect == null)
            setPadding(Util.getX(4), 0, 0, 0);
        }
        return;
      } else if (index.equals("fontsize")) {
        fontSizeSpec = Integer.parseInt(value);
        setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceManager.getFontSize(fontSizeSpec));
        return;
      } else if (index.equals("fontstyle")) {
        fontStyle.setFontStyle(value);
        setTypeface(ResourceManager.getFont(fontStyle.fontType));
        return;
      } else if (index.equals("mask")) {
        // A single MaskInfo is created lazily and reused, so a later "mask" attribute reconfigures
        // the same object.
        if (maskInfo == null) {
          maskInfo = new MaskInfo();
        }
        maskInfo.setMaskInfo(value);      
        return;
      } else if (index.equals("plusminuscolor")) {
        plusMinusColor = Integer.parseInt(value);
      } else if (index.equals("caption")) {
        setText(value);
        return;
      } else if (index.equals("name")) {
        name = value;
      } else if (index.equals("paddinginfo")) {
        // Expects exactly four comma-separated values: left, top, right, bottom. String.split
        // drops trailing empty strings, so "2,1,," yields two parts and is ignored, while "2,,3,1"
        // gives a top of 0. Left and right pass flag 1 to Util.calcResize, top and bottom pass 0.
        String bufs[] = value.split(",");
        if (bufs.length == 4) {
          paddingRect = new Rect();
          paddingRect.left = bufs[0].equals("") ? 0 : Util.calcResize(bufs[0], 1);
          paddingRect.top = bufs[1].equals("") ? 0 : Util.calcResize(bufs[1], 0);
          paddingRect.right = bufs[2].equals("") ? 0 : Util.calcResize(bufs[2], 1);
          paddingRect.bottom = bufs[3].equals("") ? 0 : Util.calcResize(bufs[3], 0);
          setPadding(paddingRect.left, paddingRect.top, paddingRect.right, paddingRect.bottom);
        }
      }
    }

    @Override
    public void setData(FieldData value) {
      if (value == null) {
        setText("");
        return;
      }
      if (plusMinusColor == 1) {
        if (value.strData != null) {
          // The passed FieldData is changed in place: trimmed and with every space removed, so the
          // caller's object keeps the cleaned string.
          value.strData = value.strData.trim().replaceAll(" ", "");
          // If Util.isNumeric accepts the text, its sign picks the colour: a value parsing to -3
          // gives downColor, 0 gives steadyColor and 2.5 gives upColor.
          if (Util.isNumeric(value.strData)) {
            double repRateFluct = Double.parseDouble(value.strData);
            if (repRateFluct > 0)
              setTextColor(upColor);
            else if (repRateFluct < 0)
              setTextColor(downColor);
            else
              setTextColor(steadyColor);
          } else {
            setTextColor(defaultTextColor);
          }
        } else {
          setTextColor(defaultTextColor);
        }
      } else {
        // Without sign colouring, colour comes from the attribute byte when CtlCommon reports that
        // it carries one, else the default text colour.
        if (CtlCommon.isAttrColor(value.bAttrValue)) {
          setTextColor(CtlCommon.getAttrColor(value.bAttrValue, defaultTextColor, upColor, downColor, steadyColor));
        } else {
          setTextColor(defaultTextColor);
        }
      }

      // A mask applies only when it exists and reports isMasked; otherwise the raw strData is
      // shown.
      if (maskInfo != null && maskInfo.isMasked() == true) {
        setText(maskInfo.getMaskData(value.strData));
      } else
        setText(value.strData);

    }

    @Override
    public void setBgColor(int color) {
      setBackgroundColor(color);
    }

    @Override
    public void setFgColor(int color) {
      setTextColor(color);
    }

    @Override
    public String getValue() {
      return name;
    }

    @Override
    public View getView() {
      return this;
    }
  }

  /**
   * Label that also draws a fluctuation sign over its text, chosen from the state value set
   * through setCaptionSign.
   */
  public static class Change extends Label {
    DrawUtil drawUtil;
    int stateFluct;
    /**
     * Horizontal inset for the sign, scaled once per instance by Util.getX.
     */
    final int signInset = Util.getX(2);

    public Change(Context context) {
      super(context);
      drawUtil = new DrawUtil(context);
      stateFluct = 0;
    }

    @Override
    protected void onDraw(Canvas c) {
      // The sign is drawn after the label so it appears on top of the text.
      super.onDraw(c);
      drawSign(c);
    }

    protected void drawSign(Canvas c) {
      c.save();
      // Translating by the scroll offset keeps the sign fixed in the view while the text content
      // scrolls.
      c.translate(getScrollX(), getScrollY());
      int centerY = getMeasuredHeight();
      final float iconSize = Util.calcFloatResize(20f, 0);

      // Rows shorter than the resized icon centre the sign on half their height; taller rows use
      // half the icon size. If the icon resizes to 30, a 24 px row gives 12 and a 60 px row gives
      // 15.
      if (centerY < iconSize)
        centerY = centerY / 2;
      else
        centerY = (int)(iconSize / 2f);

      // The sign is drawn left-aligned at signInset, using the view height as both width and
      // height of its area.
      drawUtil.drawSignImage(c, getStateFluct(), false, signInset, 0, getHeight(), getHeight(), Paint.Align.LEFT, 1, centerY);

      c.restore();
    }

    public void setCaptionSign(String value) {
      setStateFluct(value);
    }

    public int getStateFluct() {
      return stateFluct;
    }

    public void setStateFluct(String value) {
      // Converts the caption text to a state code through CtlCommon; the next onDraw uses it.
      this.stateFluct = CtlCommon.getStateFluct(value);
    }
  }

  /**
   * Horizontal scroll view that tells a listener about horizontal scroll changes while skipping
   * those it was told are programmatic.
   */
  public static class LCHorizontalScrollView extends HorizontalScrollView {
    /**
     * Held weakly, so the listener must be strongly referenced elsewhere to keep receiving calls.
     */
    private WeakReference<ScrollCallback> moveScrollListener;
    /**
     * One-shot flag: set before a programmatic scrollTo and cleared by the next horizontal scroll
     * change.
     */
    private boolean programmaticScroll = false;

    public LCHorizontalScrollView(Context context) {
      super(context);
    }

    public void setMoveScrollListener(ScrollCallback scrollListener) {
      // Passing null clears and drops any existing reference, which stops notifications.
      if (scrollListener != null)
        moveScrollListener = new WeakReference<ScrollCallback>(scrollListener);
      else {
        if (moveScrollListener != null)
          moveScrollListener.clear();
        moveScrollListener = null;
      }
    }

    public void setScrollByNotify(boolean bScroll) {
      programmaticScroll = bScroll;
    }

    @Override
    protected void onScrollChanged(int x, int y, int ox, int oy) {
      // Vertical-only changes are ignored and leave the flag untouched.
      if (ox != x) {
        // only scrolls not started by setScrollByNotify are reported to the listener
        if (moveScrollListener != null && programmaticScroll == false)
          moveScrollListener.get().onScroll(this, getScrollX());
        // Reset after each horizontal change, so the flag suppresses only one notification.
        programmaticScroll = false;
      }
      super.onScrollChanged(x, y, ox, oy);
    }
  }

  /**
   * Canvas for one side of a row: it paints cell backgrounds and separator lines beneath its child
   * cell views.
   */
  public static class BaseView extends FrameLayout {

    private WeakReference<ColumnList> columnInfoRef;
    private WeakReference<GridSettings> defaultInfoRef;
    private WeakReference<RuleCache> dataRowRef;
    private Paint paint;
    /**
     * True means this view renders the frozen columns; false means it renders the scrolling ones.
     */
    private boolean freezeContent;

    public BaseView(Context context) {
      super(context);
      // FrameLayout skips onDraw by default, and the painting below relies on it running.
      setWillNotDraw(false);
      paint = new Paint();
    }

    public void setColInfo(ColumnList columnInfo) {
      columnInfoRef = new WeakReference<ColumnList>(columnInfo);
    }

    public void setDefaultInfo(GridSettings defaultInfo) {
      defaultInfoRef = new WeakReference<GridSettings>(defaultInfo);
    }

    public void setDataRow(RuleCache dataRow) {
      dataRowRef = new WeakReference<RuleCache>(dataRow);
    }

    public void setFreezeContent(boolean freezeContent) {
      this.freezeContent = freezeContent;
    }

    @Override
    protected void onDraw(Canvas c) {
      super.onDraw(c);

      // Nothing is painted until setDataRow has been called, that is, until the row has received
      // data.
      if (dataRowRef == null)
        return;

      if (columnInfoRef == null || columnInfoRef.get() == null)
        return;

      if (defaultInfoRef == null || defaultInfoRef.get() == null)
        return;

      ColumnInfo columnInfo = null;
      int lineColor = ResourceManager.getColor(13);
      int lineWidth = Util.calcResize(1, 1, 0);
      // With getFrozenCol of 2, the frozen view paints columns 0 and 1 and the scrolling view
      // paints columns 2 onward.
      for (int i = 0; i < columnInfoRef.get().getColumnCount(); i++) {
        // a frozen view draws only the frozen columns, a scrolling view only the rest
        if ((freezeContent == false && i < defaultInfoRef.get().getFrozenCol()) || (freezeContent == true && i >= defaultInfoRef.get().getFrozenCol())) {
          continue;
        }
        // Hidden columns are skipped; Row gives their views zero-size params.
        if (columnInfoRef.get().getHiddenFlag(i) != 0)
          continue;
        columnInfo = columnInfoRef.get().getColumn(i);

        for (int idx = 0; idx < columnInfo.getBodyWidth(); idx++) {
          CellInfo columnCell = columnInfo.getBodyCell(idx);
          FrameLayout.LayoutParams layout = columnCell.getLayoutParams();
          // Cells without layout params or with zero width or height, such as hidden ones, paint
          // nothing.
          if (layout == null || layout.width == 0 || layout.height == 0)
            continue;
          final int bgColor = columnCell.getBackgroundColor();
          // A background colour of 0 means no fill, so the BaseView's own background shows
          // through.
          if (bgColor != 0) {
            paint.setColor(bgColor);
            c.drawRect(layout.leftMargin, layout.topMargin, layout.leftMargin + layout.width, layout.topMargin + layout.height, paint);
          }

          if (columnCell.hasLine()) {
            paint.setColor(lineColor);
            // The hasLeftLine branch fills a lineWidth-wide strip along the cell's right edge; the
            // hasRightLine branch fills one along its bottom edge.
            if (columnCell.hasLeftLine()) {
              c.drawRect(layout.leftMargin + layout.width - lineWidth, layout.topMargin, layout.leftMargin + layout.width, layout.topMargin + layout.height, paint);
            }
            if (columnCell.hasRightLine()) {
              c.drawRect(layout.leftMargin, layout.topMargin + layout.height - lineWidth, layout.leftMargin + layout.width, layout.topMargin + layout.height, paint);
            }
          }
        }
      }
    }
  }

  /**
   * One grid row made of a fixed frozen area and a horizontally scrolling area. Cell views are
   * created on first use, cached by cell name and reused across setData calls.
   */
  public static class Row extends FrameLayout {
    protected WeakReference<LCGrid> gridRef;
    protected WeakReference<ColumnList> columnInfoRef;
    protected WeakReference<ItemRegistry> controlInfoRef;
    protected WeakReference<GridSettings> defaultInfoRef;
    /**
     * Weak references only: the grid, column list, registry, settings and data source must be kept
     * alive by their owner.
     */
    protected WeakReference<RuleCache> dataSourceRef;
    protected BaseView frozenView;
    protected BaseView scrollContentView;
    /**
     * Zero-size params that hide a cached view without removing it from its parent.
     */
    protected FrameLayout.LayoutParams emptyParams;
    protected int rowIndex;
    protected LCHorizontalScrollView scrollView;
    /**
     * Last scroll position requested through syncScroll; onLayout reapplies it.
     */
    protected int scrollOffsetX;
    /**
     * Keyed by cell name, so cell names must be unique across all columns or cells would share one
     * view.
     */
    protected HashMap<String, CellView> cellViews = new HashMap<String, CellView>();

    public Row(Context context) {
      super(context);

      // frozen columns view
      frozenView = new BaseView(context);
      frozenView.setBackgroundColor(getBgColor());
      frozenView.setFreezeContent(true);
      // This overload takes width and height, so the frozen view starts 0 wide until updateWidths
      // sets its width.
      addView(frozenView, 0, LayoutParams.MATCH_PARENT);

      // scrollview
      scrollView = new LCHorizontalScrollView(context);
      scrollView.setVerticalScrollBarEnabled(false);
      scrollView.setHorizontalScrollBarEnabled(false);
      // Over-scroll is disabled so every row stops at the same limits and the rows can stay
      // aligned.
      scrollView.setOverScrollMode(OVER_SCROLL_NEVER);
      addView(scrollView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

      // scrolling columns view inside the scrollview
      scrollContentView = new BaseView(context);
      scrollContentView.setBackgroundColor(getBgColor());
      scrollContentView.setFreezeContent(false);
      scrollView.addView(scrollContentView, LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);

      emptyParams = new FrameLayout.LayoutParams(0, 0);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
      super.onLayout(changed, left, top, right, bottom);

      // A layout pass can change the scroll position, so the stored offset is restored. The flag
      // keeps this restore from being reported as a user scroll.
      if (scrollView.getScrollX() != scrollOffsetX) {
        scrollView.setScrollByNotify(true);
        scrollView.scrollTo(scrollOffsetX, 0);
      }
    }

    public void setOwnerControl(LCGrid control) {
      gridRef = new WeakReference<LCGrid>(control);
    }

    public void setDefaultInfo(GridSettings defaultInfo) {
      // The settings and column list are passed on to both canvases, because their onDraw needs
      // them to pick and paint columns.
      defaultInfoRef = new WeakReference<GridSettings>(defaultInfo);
      scrollContentView.setDefaultInfo(defaultInfo);
      frozenView.setDefaultInfo(defaultInfo);
    }

    public void setColInfo(ColumnList colInfo) {
      columnInfoRef = new WeakReference<ColumnList>(colInfo);
      scrollContentView.setColInfo(colInfo);
      frozenView.setColInfo(colInfo);
    }

    public void setControlInfo(ItemRegistry controlInfo) {
      controlInfoRef = new WeakReference<ItemRegistry>(controlInfo);
    }

    /**
     * Requires setColInfo and setDefaultInfo first. The frozen area's width is the largest right
     * edge among visible frozen cells. Scrolling cells are laid out with their column x reduced by
     * Util.calcUnResize of that width, so the first scrolling column starts near 0 inside the
     * scroll content.
     */
    public void updateWidths() {
      ColumnInfo columnInfo = null;
      WidthSpec widthSpec = null;
      CellInfo cell = null;
      LayoutSizeSettings colInfo = null;
      int frozenWidth = 0;
      for (int i = 0; i < columnInfoRef.get().getColumnCount(); i++) {
        columnInfo = columnInfoRef.get().getColumn(i);
        widthSpec = columnInfo.getBodyWidths();
        colInfo = columnInfo.getSubColInfo();
        for (int idx = 0; idx < columnInfo.getBodyWidth(); idx++) {
          cell = columnInfo.getBodyCell(idx);
          if (cell == null)
            continue;
          if (columnInfoRef.get().getHiddenFlag(i) == 0) {
            if (i < defaultInfoRef.get().getFrozenCol()) {
              cell.layoutCell(columnInfoRef.get().getColumnX(i), colInfo, widthSpec);
              if ((cell.getLayoutParams().leftMargin + cell.getLayoutParams().width) > frozenWidth) {
                frozenWidth = cell.getLayoutParams().leftMargin + cell.getLayoutParams().width;
              }
            } else {
              cell.layoutCell(columnInfoRef.get().getColumnX(i) - Util.calcUnResize(frozenWidth, 1), colInfo, widthSpec);
            }
          }
        }
      }
      // Layout params are changed in place, so the new widths and margin take effect on the next
      // layout pass.
      frozenView.getLayoutParams().width = frozenWidth;
      ((MarginLayoutParams) scrollView.getLayoutParams()).leftMargin = frozenWidth;
    }

    public void setMoveScrollListener(ScrollCallback scrollListener) {
      scrollView.setMoveScrollListener(scrollListener);
    }

    /**
     * Always records the offset. The row whose scroll view started the move is not scrolled again,
     * and other rows scroll with the flag set so they do not notify the listener in turn.
     */
    public void syncScroll(LCHorizontalScrollView synchedView, int horizontalScrollMove) {
      scrollOffsetX = horizontalScrollMove;
      if (synchedView != null && synchedView.equals(scrollView))
        return;
      scrollView.setScrollByNotify(true);
      scrollView.scrollTo(scrollOffsetX, 0);
      scrollView.setScrollByNotify(false);
    }

    /**
     * Requires the column list, control registry and settings to be set. For each body cell, the
     * cached view is created on first need from the registry's attributes and the cell's type
     * code, then given fresh layout params and data. Cells in hidden columns, or with no rule in
     * the data source, get zero-size params.
     */
    public void setData(RuleCache ds, int rowIndex) {
      this.rowIndex = rowIndex;
      this.dataSourceRef = new WeakReference<RuleCache>(ds);

      for (int columnIndex = 0; columnIndex < columnInfoRef.get().getColumnCount(); columnIndex++) {
        ColumnInfo columnInfo = columnInfoRef.get().getColumn(columnIndex);
        for (int idx = 0; idx < columnInfo.getBodyWidth(); idx++) {
          CellInfo cell = columnInfo.getBodyCell(idx);
          if (cell == null)
            continue;

          CellValueHolder bi = dataSourceRef.get().getRule(cell.getName());
          CellView ce = cellViews.get(cell.getName());
          if (bi != null && columnInfoRef.get().getHiddenFlag(columnIndex) == 0) {
            if (ce == null) {
              ElementInfo gctl = controlInfoRef.get().getItem(cell.getName());
              if (gctl == null)
                continue;
              // Type codes 25, 3 and 1 create Change, Label and Button views; any other code
              // leaves the cell without a view.
              if (cell.getType() == 25)// change
                ce = new Change(getContext());
              else if (cell.getType() == 3) {// label
                ce = new Label(getContext());
              } else if (cell.getType() == 1) {// button
                ce = new Button(getContext());
              } else
                continue;

              // Without layout params the new view is discarded before being added or cached, so a
              // later setData call tries to create it again.
              if (cell.getLayoutParams() == null)
                continue;
              ce.setLayoutParams(cell.getLayoutParams());
              // Only the foreground colour is set, so the background painted by BaseView stays
              // visible.
              ce.setFgColor(getFgColor());
              Map<String, String> attributes = gctl.getAttributes();
              Iterator<String> iter = attributes.keySet().iterator();
              while (iter.hasNext()) {
                String key = iter.next();
                String value = attributes.get(key);
                ce.setProperty(key, value);
              }
              // The column index decides the parent view, matching the frozen split BaseView uses
              // for painting.
              if (columnIndex < defaultInfoRef.get().getFrozenCol()) {
                frozenView.addView(ce.getView());
              } else {
                scrollContentView.addView(ce.getView());
              }
              cellViews.put(cell.getName(), ce);
              // Button, Label and Change all descend from TextView, so each created view gets the
              // click listener.
              if (ce instanceof android.widget.Button || ce instanceof TextView) {
                ce.getView().setOnClickListener(new CellClickListener(this));
              }
            } else {
              // A cached view takes the cell's current params again, undoing any earlier zero-size
              // hiding.
              ce.setLayoutParams(cell.getLayoutParams());
            }

            if (cell.getType() == 25) {
              ((Change) ce).setCaptionSign(((SignFormatter) bi).getText());
              ce.setData(bi.getFieldData());
            } else if (cell.getType() == 3) {
              ce.setData(bi.getFieldData());
            } else if (cell.getType() == 1) {
              ce.setData(bi.getFieldData());
            }
          } else if (ce != null) {
            ce.setLayoutParams(emptyParams);
          }
        }
      }

      // Giving the canvases the data source enables their onDraw, and the invalidate calls repaint
      // backgrounds and lines for the new row.
      scrollContentView.setDataRow(ds);
      frozenView.setDataRow(ds);
      scrollContentView.invalidate();
      frozenView.invalidate();
    }

    public int getBgColor() {
      return ResourceManager.getColor(16);
    }

    public int getFgColor() {
      return ResourceManager.getColor(6);
    }
  }

  /**
   * Header row built from header cells instead of body cells, with two edge arrow images drawn
   * above the columns.
   */
  public static class Header extends Row {
    ImageView leftImage, rightImage;

    public Header(Context context) {
      super(context);
      // The arrow images are 15 by 27 before scaling; the two Util.calcResize calls use the same
      // flags as width and height elsewhere.
      int w = Util.calcResize(15, 1);
      int h = Util.calcResize(27, 0);
      leftImage = new ImageView(context);

      rightImage = new ImageView(context);
      leftImage.setImageBitmap(ResourceManager.getBitmapSingle("ctl_btn_table_header_l_d.png"));
      rightImage.setImageBitmap(ResourceManager.getBitmapSingle("ctl_btn_table_header_r_d.png"));
      leftImage.setAlpha(0.9f);
      rightImage.setAlpha(0.9f);
      leftImage.setBackgroundColor(Color.TRANSPARENT);
      rightImage.setBackgroundColor(Color.TRANSPARENT);
      addView(leftImage, w, h);
      addView(rightImage, w, h);
    }

    @Override
    public void updateWidths() {
      ColumnInfo columnInfo = null;
      WidthSpec widthSpec = null;
      CellInfo cell = null;
      LayoutSizeSettings colInfo = null;
      int xoff = 0;
      for (int i = 0; i < columnInfoRef.get().getColumnCount(); i++) {
        columnInfo = columnInfoRef.get().getColumn(i);
        widthSpec = columnInfo.getHeaderWidths();
        colInfo = columnInfo.getSubColInfo();
        for (int idx = 0; idx < columnInfo.getHeaderWidth(); idx++) {
          cell = columnInfo.getHeaderCell(idx);
          if (cell == null)
            continue;
          if (columnInfoRef.get().getHiddenFlag(i) == 0) {
            if (i < defaultInfoRef.get().getFrozenCol()) {
              cell.layoutCell(columnInfoRef.get().getColumnX(i), colInfo, widthSpec);
              if ((cell.getLayoutParams().leftMargin + cell.getLayoutParams().width) > xoff) {
                xoff = cell.getLayoutParams().leftMargin + cell.getLayoutParams().width;
              }
            } else {
              cell.layoutCell(columnInfoRef.get().getColumnX(i), colInfo, widthSpec);
              cell.getLayoutParams().leftMargin -= xoff;
            }
          }
        }
      }
      frozenView.getLayoutParams().width = xoff;
      ((MarginLayoutParams) scrollView.getLayoutParams()).leftMargin = xoff;
      ((LayoutParams) leftImage.getLayoutParams()).leftMargin = xoff + Util.calcResize(2, 1);
      ((LayoutParams) leftImage.getLayoutParams()).gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
      ((LayoutParams) rightImage.getLayoutParams()).rightMargin = Util.calcResize(2, 1);
      ((LayoutParams) rightImage.getLayoutParams()).gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
      // The arrow state is refreshed after widths change.
      postHeaderLayout();
    }

    @Override
    public void setData(RuleCache ds, int rowIndex) {
      for (int columnIndex = 0; columnIndex < columnInfoRef.get().getColumnCount(); columnIndex++) {
        ColumnInfo columnInfo = columnInfoRef.get().getColumn(columnIndex);
        for (int idx = 0; idx < columnInfo.getHeaderWidth(); idx++) {
          CellInfo cell = columnInfo.getHeaderCell(idx);
          if (cell == null)
            continue;
          CellView ce = cellViews.get(cell.getName());
          // Hidden header columns keep their views but shrink them to zero size.
          if (columnInfoRef.get().getHiddenFlag(columnIndex) != 0) {
            if (ce != null)
              ce.setLayoutParams(emptyParams);
          } else {
            if (ce == null) {
              ElementInfo gctl = controlInfoRef.get().getItem(cell.getName());
              if (gctl == null)
                continue;

              if (cell.getType() == 25)// change
                ce = new Change(getContext());
              else if (cell.getType() == 3) {// label
                ce = new Label(getContext());
              } else if (cell.getType() == 1) {// button
                ce = new Button(getContext());
              } else
                continue;

              ce.setLayoutParams(cell.getLayoutParams());
              // Unlike body rows, header cells get the header background colour on each view.
              ce.setBgColor(getBgColor());
              ce.setFgColor(getFgColor());
              Map<String, String> attributes = gctl.getAttributes();
              Iterator<String> iter = attributes.keySet().iterator();
              while (iter.hasNext()) {
                String key = iter.next();
                String value = attributes.get(key);
                ce.setProperty(key, value);
              }
              if (columnIndex < defaultInfoRef.get().getFrozenCol()) {
                frozenView.addView(ce.getView());
              } else {
                scrollContentView.addView(ce.getView());
              }
              cellViews.put(cell.getName(), ce);
              if (ce instanceof android.widget.Button || ce instanceof TextView) {
                ce.getView().setOnClickListener(new HeaderClickListener(this));
              }
            } else {
              ce.setLayoutParams(cell.getLayoutParams());
            }
          }
        }// end for
      }

      // Unlike Row.setData, a layout pass is requested because header cell params may have
      // changed.
      scrollContentView.requestLayout();
      frozenView.requestLayout();
      scrollContentView.invalidate();
      frozenView.invalidate();

      postHeaderLayout();
      // The arrows are raised above the frozen and scrolling views, which would otherwise cover
      // them.
      bringChildToFront(leftImage);
      bringChildToFront(rightImage);
    }

    @Override
    public int getBgColor() {
      return ResourceManager.getColor(14);
    }

    @Override
    public int getFgColor() {
      return ResourceManager.getColor(6);
    }

    @Override
    public void syncScroll(LCHorizontalScrollView synchedView, int horizontalScrollMove) {
      super.syncScroll(synchedView, horizontalScrollMove);
      // The arrow state is refreshed after every scroll so it follows the new scroll position.
      postHeaderLayout();
    }

    public void postHeaderLayout() {
      // Activity.runOnUiThread runs the updater at once on the UI thread or posts it there from
      // any other thread.
      Util.getMainActivity().runOnUiThread(new HeaderArrowUpdater(this));
    }
  }
}
