/*
 * Base control that ties a form's script, event and data layers to one Android view. It holds weak
 * references to its FormManager and ControlManager, a LAYOUT with position and size for two
 * screen-type slots, and up to three TRInfo bindings read from XML attributes. After
 * initWithXMLAttribute fills bindings and properties, initAfterCreate connects the bindings to the
 * form's DataManager, applies the layout params and calls the afterCreateView hook. Position and
 * size setters write into the LAYOUT and reapply params at once. fireEvent packs its arguments
 * into a type string and a value string and passes them to the form under the control's full event
 * name.
 */
package com.valreza.corelib.lcmctl;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

import com.valreza.corelib.control.LAYOUT;
import com.valreza.corelib.control.TRInfo;
import com.valreza.corelib.control.dragNdropList.OrderSettingItem;
import com.valreza.corelib.data.DataManager;
import com.valreza.corelib.form.ControlManager;
import com.valreza.corelib.form.FormManager;
import com.valreza.corelib.component.LayoutBounds;
import com.valreza.corelib.net.session.TesterSender;
import com.valreza.corelib.util.Util;
import com.lanvatix.engine.baseintrf.ICtlBase;
import com.lanvatix.engine.form.FixedLayout;
import com.lanvatix.engine.form.ScriptObject;
import com.lanvatix.engine.lcmctl.LCCBaseForCore;
import com.lanvatix.engine.parser.TBXML;
import com.lanvatix.engine.shared.data.UpdateDataInfo;

import java.lang.ref.WeakReference;
import java.util.List;

import org.json.JSONObject;

public class LCCBase extends LCCBaseForCore implements ICtlBase {
	/**
	 * Held weakly, so get() returns null once the form has been collected; fireEvent checks for
	 * that before dispatching.
	 */
	public WeakReference<FormManager> __baseForm = null;
	/**
	 * Created lazily by getParams and reused afterwards, so the view keeps one params object.
	 */
	protected ViewGroup.MarginLayoutParams layoutParams;
	public WeakReference<ControlManager> __ctrlMngr = null;

	/**
	 * Slots 0 and 1 of its arrays are the vertical and horizontal layouts, as read by
	 * getLayoutInfo and set by setLayoutVert and setLayoutHorz.
	 */
	protected LAYOUT layoutInfo = new LAYOUT(null);
	/**
	 * Bindings set by initWithXMLAttribute and hooked to the DataManager in connectDataInfo;
	 * extraTrInfo is the only one built with the true flag.
	 */
	protected TRInfo primaryTrInfo = null;
	protected TRInfo secondaryTrInfo = null;
	protected TRInfo extraTrInfo = null;
	protected int fontSize = 0;
	protected boolean enabled = true;
	protected int backgroundColor = 0;
	/**
	 * Receives the padding passed to setPadding.
	 */
	public LayoutBounds __layout = new LayoutBounds();
	public String __gaData = "";

	public static final String DICTIONARY_PREFIX = "";
	public static final String ARRAY_PREFIX = "";
	public static final String TABLE_PREFIX = "       ";

	/**
	 * Only this constructor sets the weak references; with the one-argument form they stay null,
	 * so fireEvent returns false and connectDataInfo and applyLayout return early.
	 */
	public LCCBase(Context context, FormManager baseForm, ControlManager ctrlMngr) {
		this(context);
		__baseForm = new WeakReference<>(baseForm);
		__ctrlMngr = new WeakReference<>(ctrlMngr);
	}

	public LCCBase(Context context) {
		super(context);
	}

	// ICtlBase 인터페이스 구현
	@Override
	public void destroy() {

	}

	@Override
	public void initProperty(String propName, String value) {
	}

	@Override
	public void initDone() {
	}

	@Override
	public void setCaption(String value) {
	}

	@Override
	public void setShimmerVisible(boolean visible) {
		// Do nothing
	}

	@Override
	public String getCaption() {
		return null;
	}

	@Override
	public String getDisplayCaption() {
		return null;
	}

	@Override
	public boolean initWithXMLAttribute(TBXML tbxml, TBXML.TBXMLElement element) {
		// Walks the attribute linked list until next is null. Three attribute names become TRInfo
		// bindings built from the parser's char buffer and the raw attribute value, and a repeated
		// name overwrites the earlier binding. Every other attribute goes through setProperty with
		// its resolved value text. The method returns true whatever it finds.
		for (TBXML.TBXMLAttribute attribute = element.firstAttribute; attribute != null; attribute = attribute.next) {
			String attrName = tbxml.attributeName(attribute);
			if (attrName.equals("")) {
				primaryTrInfo = new TRInfo(tbxml.chars, attribute.value, false);

			} else if (attrName.equals("")) {
				secondaryTrInfo = new TRInfo(tbxml.chars, attribute.value, false);

			} else if (attrName.equals("")) {
				extraTrInfo = new TRInfo(tbxml.chars, attribute.value, true);

			} else {
				String value = tbxml.attributeValue(attribute);
				setProperty(attrName, value);
			}

		}
		return true;
	}

	@Override
	public boolean updateInputData(UpdateDataInfo updateDataInfo) {
		return false;
	}

	@Override
	public boolean updateOutputData(UpdateDataInfo updateDataInfo) {
		return false;
	}

	@Override
	public void updateRealData(UpdateDataInfo updateDataInfo) {

	}

	@Override
	public String procMessage(String subject, String key, Object param) {
		return null;
	}

	/**
	 * Order matters: bindings are connected and layout params applied before afterCreateView runs,
	 * so subclass code in that hook finds both in place.
	 */
	@Override
	public void initAfterCreate() {
		this.connectDataInfo();
		this.applyLayout();
		this.afterCreateView();
	}

	@Override
	public void onChangeParentSize(int prevWidth, int prevHeight, int newWidth, int newHeight) {
		// Only controls with auto-resize set react to a parent size change.
		if (!layoutInfo.isAutoResize()) return;

		View thisView = getView();
		if (thisView != null) {
			int nFormScreenType = __baseForm.get().getScreenType();

			// layoutInfo recomputes this view's rectangle from the new parent size for the form's
			// current screen type.
			layoutInfo.setAutoResizeRect(thisView, nFormScreenType, newWidth, newHeight);
		}
	}

	public void afterCreateView() {

	}

	@Override
	public void setLayout(int nScreenType) {

		// Before a view exists there is nothing to apply to. nScreenType is not read here;
		// getParams takes the values from layoutInfo.
		if (__view == null) return;

		__view.setLayoutParams(this.getParams());

	}

	@Override
	public void changeLayoutMode(int nLandscape) {
		this.setLayout(nLandscape);
	}

	@Override
	public void onThemeChanged() {
	}

	@Override
	public void reloaded() {

	}

	/**
	 * For each parameter one type code goes to type and one formatted value to value, in list
	 * order. For example, a String and then an Integer give two codes and two values joined in
	 * that order. Strings are formatted directly and every other type goes through object2String.
	 * A null element matches no instanceof test and takes the last branch, and a null list sends
	 * two empty strings.
	 */
	public boolean fireEvent(String eventName, List<Object> params) {
		StringBuilder type = new StringBuilder("");
		StringBuilder value = new StringBuilder("");
		if (params != null) {
			Object param;
			for (int i = 0; i < params.size(); i++) {
				param = params.get(i);
				if (param instanceof String) {
					type.append("");
					value.append(String.format(TesterSender.decodeString(""), param));

				} else if ((param instanceof Boolean)) {
					type.append(OrderSettingItem.decodeString(""));
					value.append(String.format(TesterSender.decodeString(""), object2String(param)));

				} else if (param instanceof Integer || param instanceof Long) {
					type.append(OrderSettingItem.decodeString(""));
					value.append(String.format(TesterSender.decodeString(""), object2String(param)));

				} else if ((param instanceof Float) || (param instanceof Double)) {
					type.append("");
					value.append(String.format(OrderSettingItem.decodeString(""), object2String(param)));

				} else {
					type.append("");
					value.append(String.format(TesterSender.decodeString(""), object2String(param)));

				}

			}

		}

		return fireEvent(eventName, type.toString(), value.toString());

	}

	/**
	 * Returns false, without dispatching, when the form, the control manager, either referent or
	 * the control name is missing, and true once the event has been passed to the form.
	 */
	public boolean fireEvent(String eventName, String argType, String argValue) {

		if (__baseForm == null) return false;

		if (__baseForm.get() == null) return false;

		if (__ctrlMngr == null) return false;

		if (__ctrlMngr.get() == null) return false;

		if (__controlName == null) return false;

		String ctlName;

		// The control manager turns the bare control name into the full name the form's event
		// dispatch expects.
		ctlName = __ctrlMngr.get().getFullEventCtlName(__controlName);

		__baseForm.get().fireEvent(ctlName, eventName, argType, argValue);

		return true;
	}

	//region Table 관련

	public String makeTableString(String key) {
		StringBuilder builder = new StringBuilder();
		// Inserting at index 0 of an empty builder puts TABLE_PREFIX in front, so the result is
		// TABLE_PREFIX followed by key.
		builder.insert(0, TABLE_PREFIX);
		builder.append(key);
		return builder.toString();
	}

	public boolean isDictionary(String key) {
		if (key == null) return false;

		// indexOf equal to 0 means key starts with the prefix; a null key gives false instead of
		// throwing.
		return key.indexOf(DICTIONARY_PREFIX) == 0;
	}

	public boolean isArray(String key) {
		if (key == null) return false;

		return key.indexOf(ARRAY_PREFIX) == 0;
	}

	public boolean isTable(String key) {
		return isDictionary(key) || isArray(key);
	}

	//endregion

	public void connectDataInfo() {
		if (__baseForm == null) return;

		DataManager dataMngr = __baseForm.get().getDataManager();

		// Each binding that is present registers with the form's DataManager and this control, in
		// the order secondary, primary, extra.
		if (secondaryTrInfo != null) {
			secondaryTrInfo.connectDataInfo(dataMngr, this);
		}

		if (primaryTrInfo != null) {
			primaryTrInfo.connectDataInfo(dataMngr, this);
		}

		if (extraTrInfo != null) {
			extraTrInfo.connectDataInfo(dataMngr, this);
		}

	}

	public void applyLayout() {
		if (__baseForm == null) return;

		// Uses the form's current screen type, so the layout follows the orientation in use.
		this.setLayout(__baseForm.get().getScreenType());
	}

	@Override
	public int getLeftPos() {
		return this.layoutInfo.getPos(LAYOUT.LEFT);
	}

	@Override
	public void setLeftPos(String value) {
		// Each position or size setter stores the value and then calls applyLayout, so the view's
		// params change right away when a view exists.
		this.layoutInfo.setPos(LAYOUT.LEFT, value);
		applyLayout();
	}


	@Override
	public int getTopPos() {
		return layoutInfo.getPos(LAYOUT.TOP);
	}

	@Override
	public void setTopPos(String value) {
		layoutInfo.setPos(LAYOUT.TOP, value);
		applyLayout();
	}

	// region Width and Height

	@Override
	public int getWidthVal() {
		return layoutInfo.getPos(LAYOUT.WIDTH);
	}

	@Override
	public void setWidthVal(String value) {
		layoutInfo.setPos(LAYOUT.WIDTH, value);
		applyLayout();
	}

	@Override
	public int getHeightVal() {
		return layoutInfo.getPos(LAYOUT.HEIGHT);
	}

	@Override
	public void setHeightVal(String value) {
		layoutInfo.setPos(LAYOUT.HEIGHT, value);
		applyLayout();
	}

	@Override
	public boolean isVisible() {
		return layoutInfo.isVisible();
	}

	@Override
	public void setVisible(String value) {
		// layoutInfo keeps the value even when there is no view yet. With a view, one fixed value
		// maps to GONE and any other value to VISIBLE.
		this.layoutInfo.setVisible(value);
		if (__view != null) {
			if ("".equals(value)) {
				__view.setVisibility(View.GONE);

			} else {
				__view.setVisibility(View.VISIBLE);
			}
		}
	}

	public void setAutoResize(String value) {
		// Only stores the resize properties; onChangeParentSize reads them when the parent is
		// resized.
		this.layoutInfo.setResizeProps(value);
	}

	public String getEnabled() {
		return enabled ? "" : "";
	}

	public void setEnabled(String value) {
		// value must not be null; enabled becomes false only when value equals the constant.
		enabled = !value.equals("");
	}
	// endregion

	// region Layout with bit property

	@Override
	public void setLayoutVert(String value) {
		// Writes slot 0. Layout and visibility are applied only when the form is currently in
		// screen type 0; otherwise the values wait for a mode change.
		layoutInfo.setLayoutProps(value, 0);
		if (__baseForm.get().getScreenType() == 0) {
			applyLayout();
			setVisible("");
		}
	}

	@Override
	public void setLayoutHorz(String value) {
		// Same as setLayoutVert, but for slot 1 and screen type 1.
		layoutInfo.setLayoutProps(value, 1);
		if (__baseForm.get().getScreenType() == 1) {
			applyLayout();
			setVisible("");
		}
	}
	// endregion

	// region FontSize

	public int getFontSize() {
		return fontSize;
	}

	public void setFontSize(int value) {
		this.fontSize = value;
	}

	// endregion
	// region BackgroundColor

	public void setBackgroundColor(String value) {
		// The converted color is kept in the field whether or not a view exists yet, and is set on
		// the view only when one does.
		this.backgroundColor = Util.makeColor(value);
		if (getView() != null) {
			getView().setBackgroundColor(this.backgroundColor);
		}
	}
	// endregion


	//region ctl getter setter

	public String ctl_get_name() {
		return this.getCtlName();
	}

	public void ctl_set_name(String value) {
		this.setCtlName(value);
	}

	public String ctl_get_left() {
		// String accessors for script use. The getters format layoutInfo.getPosV through a pattern
		// from decodeString, unlike getLeftPos, which reads getPos.
		return String.format(OrderSettingItem.decodeString(""), layoutInfo.getPosV(LAYOUT.LEFT));
	}

	public void ctl_set_left(String value) {
		this.setLeftPos(value);
	}

	public String ctl_get_top() {
		return String.format(TesterSender.decodeString(""), layoutInfo.getPosV(LAYOUT.TOP));
	}

	public void ctl_set_top(String value) {
		this.setTopPos(value);
	}

	public String ctl_get_width() {
		return String.format(OrderSettingItem.decodeString(""), layoutInfo.getPosV(LAYOUT.WIDTH));
	}

	public void ctl_set_width(String value) {
		this.setWidthVal(value);
	}

	public String ctl_get_height() {
		return String.format(TesterSender.decodeString(""), layoutInfo.getPosV(LAYOUT.HEIGHT));
	}

	public void ctl_set_height(String value) {
		this.setHeightVal(value);
	}

	public String ctl_get_visible() {
		return this.isVisible() ? "" : "";
	}

	public void ctl_set_visible(String value) {
		this.setVisible(value);
	}

	public void ctl_set_resize(String value) {
		this.setAutoResize(value);
	}

	public void ctl_set_ly_vert(String value) {
		this.setLayoutVert(value);
	}

	public void ctl_set_ly_horz(String value) {
		this.setLayoutHorz(value);
	}

	public void ctl_set_bgcolor(String value) {
		this.setBackgroundColor(value);
	}

	public void ctl_set_ga(String data) {
		__gaData = data;
	}

	public void setPadding(int nTopOffset, int nRightOffset, int nBottomOffset, int nLeftOffset) {
		// Only updates __layout; the view's own padding is not touched here.
		__layout.setMargins(nTopOffset, nRightOffset, nBottomOffset, nLeftOffset);
	}

	public void ctl_set_paddinginfo(String value) {
		// At least four parts are needed: part 1 is top, part 0 right, part 2 bottom and part 3
		// left. For example, parts 4, 8, 2, 6 give top 8, right 4, bottom 2, left 6. Fewer parts
		// throw ArrayIndexOutOfBoundsException, and non-numeric text throws NumberFormatException.
		String[] paddingOffsets = value.split("");

		int nTopOffset = Integer.parseInt(paddingOffsets[1].trim());
		int nRightOffset = Integer.parseInt(paddingOffsets[0].trim());
		int nBottomOffset = Integer.parseInt(paddingOffsets[2].trim());
		int nLeftOffset = Integer.parseInt(paddingOffsets[3].trim());

		setPadding(nTopOffset, nRightOffset, nBottomOffset, nLeftOffset);
	}

	//endregion

	public static void loadFunction(ScriptObject ctlObj, JSONObject dicFunc) {
	}

	@Override
	public ViewGroup.MarginLayoutParams getParams() {

		if (layoutParams == null) {
			layoutParams = new FixedLayout.LayoutParams(layoutInfo.getPos(LAYOUT.WIDTH), layoutInfo.getPos(LAYOUT.HEIGHT));

		} else {
			layoutParams.width = layoutInfo.getPos(LAYOUT.WIDTH);
			layoutParams.height = layoutInfo.getPos(LAYOUT.HEIGHT);
		}

		// Left and top become the margins inside the parent; right and bottom margins are set to
		// zero.
		layoutParams.setMargins(layoutInfo.getPos(LAYOUT.LEFT), layoutInfo.getPos(LAYOUT.TOP), 0, 0);
		return layoutParams;
	}

	@Override
	public void changeLayoutProps(int nLandscape) {

		this.layoutInfo.changeLayoutProps(nLandscape);

	}

	@Override
	public boolean getLayoutInfo(Rect rect1, Rect rect2) {
		// Fills rect1 from slot 0 and rect2 from slot 1, with right = left + width and bottom =
		// top + height, so left 10 and width 100 give right 110. A null argument returns false and
		// leaves both rects unchanged.
		if (rect1 == null || rect2 == null) return false;

		rect1.set(layoutInfo.m_nLeft[0], layoutInfo.m_nTop[0], layoutInfo.m_nLeft[0] + layoutInfo.m_nWidth[0], layoutInfo.m_nTop[0] + layoutInfo.m_nHeight[0]);
		rect2.set(layoutInfo.m_nLeft[1], layoutInfo.m_nTop[1], layoutInfo.m_nLeft[1] + layoutInfo.m_nWidth[1], layoutInfo.m_nTop[1] + layoutInfo.m_nHeight[1]);

		return true;
	}

	@Override
	public void offsetLayout(boolean bX, boolean bY, boolean bBothMode, int nSpace) {
		if (layoutInfo == null) return;

		layoutInfo.offsetLayout(bX, bY, bBothMode, nSpace);
	}
}
