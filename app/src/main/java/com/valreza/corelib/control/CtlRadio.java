/*
 * Makes a checkable text view act as one button of a CtlRadioGroup, which supplies its shape,
 * fonts, colors, corner radius, border width and image settings. Attributes arrive as name/value
 * strings through setXMLAttribute, which passes each one to a setter. The image and color setters
 * do nothing until initAfterCreate sets the ready flag, and that call then applies everything
 * gathered so far. A click passes the button's number to the group's setCheckedStateForView. Shape
 * 0 paints its own scaled state image and text, while other shapes rely on backgrounds and
 * compound drawables, and a position string feeds a LAYOUT helper whose values become FixedLayout
 * params.
 */
package com.valreza.corelib.control;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;

import com.valreza.corelib.control.grid.GridInfoDefault;
import com.valreza.corelib.net.http.HttpUrlConnection;
import com.valreza.corelib.util.CtlCommon;
import com.valreza.corelib.util.CtlStateColor;
import com.valreza.corelib.util.CtlStateDrawable;
import com.valreza.corelib.util.DrawPaint;
import com.valreza.corelib.util.DrawUtil;
import com.valreza.corelib.util.ResourceManager;
import com.valreza.corelib.util.Util;
import com.lanvatix.engine.form.FixedLayout;

import java.util.ArrayList;

public class CtlRadio extends CheckedTextView {
	/**
	 * The owning group. The constructor, drawing and click code use it directly; only setChecked
	 * checks it for null.
	 */
	CtlRadioGroup radioGroup;
	DrawPaint paint;
	/**
	 * Parsed shape code. A value of 0 takes the self-drawn path in onDraw and the compound-image
	 * branch in setDrawImage, and 1 takes the background-image branch.
	 */
	int buttonShape;
	/**
	 * Filled only by the shape-0 branch of setDrawImage; onDraw shows the checked one while the
	 * button is checked or pressed.
	 */
	Drawable normalDrawable, checkedDrawable;

	String imageValue = "";

	/**
	 * Stored as a string and converted by Util.makeColor only when setFgColor() runs.
	 */
	private String fgColor = String.valueOf(6);
	private String selFgColor = String.valueOf(10);
	/**
	 * Mirrors the last setEnable value and picks between the state-aware and the dimmed color and
	 * image branches.
	 */
	boolean enabled = true;

	LAYOUT layout;
	ViewGroup.MarginLayoutParams marginParams;
	int number;
	int unusedCount;
	String transferValue;
	TRInfo importInfo = null, exportInfo = null, realImportInfo = null;
	String[] eventTransfer;
	int unusedIndex;

	/**
	 * Stays false until initAfterCreate, so setDrawImage and setFgColor() return early while the
	 * group and attributes are still being set up.
	 */
	private boolean ready2 = false;
	private String iconName;
	private String iconSuffix = "";
	/**
	 * Besides giving the icon size, a nonzero value aligns the icon and text to the right in
	 * setRadioIconImage and flips the sign of the centering shift in onDraw.
	 */
	private int iconWidth2 = 0;
	private int iconHeight = 0;

	/**
	 * The group must already know its button shape, because parseInt in setButtonShape throws on a
	 * non-numeric value. setDrawImage does nothing yet, because the ready flag is still false.
	 */
	public CtlRadio(Context context, CtlRadioGroup radioGroup) {
		super(context);
		this.radioGroup = radioGroup;

		paint = new DrawPaint(context);

		String buttonShape = this.radioGroup.getButtonShape();
		setButtonShape(buttonShape);

		// Shape 0 draws its image and text from the left edge in onDraw, so it uses left gravity;
		// other shapes center their content.
		if ("0".equals(buttonShape)) {
			setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
		} else {
			setGravity(Gravity.CENTER_VERTICAL | Gravity.CENTER_HORIZONTAL);
			setTextAlignment(TEXT_ALIGNMENT_CENTER);
		}

		setOnClickListener(clickListener);

		layout = new LAYOUT(this.radioGroup.formManager);
		// With zero padding, the LEFT case in onDraw starts drawing at x = 0.
		setPadding(0, 0, 0, 0);
		// Runs after setButtonShape has called setSingleLine(), so multi-line text is what stays
		// in effect.
		setSingleLine(false);
		setTypeface(ResourceManager.getFontBold());
		setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceManager.getFontSize(0));

	}

	@Override
	protected void onDraw(Canvas canvas) {

		// Skipping zero sizes keeps the drawable from being resized to zero before layout has run.
		if (getWidth() == 0)
			return;
		if (getHeight() == 0)
			return;

		if (buttonShape != 0) {
			Drawable cd = findCompoundDrawable();
			if (radioGroup.isRound() && cd != null) {
				String text = getText().toString();
				float iconWidth = cd.getIntrinsicWidth();
				float padding = getCompoundDrawablePadding();
				float tw = getPaint().measureText(text);

				// center the text and icon together inside the padded area
				float width = tw + iconWidth + padding;
				// Example: a view 200 px wide with no padding, 60 px of text, a 24 px icon and an
				// 8 px gap gives 92 px of content, so adjust = (200 - 92) / 2 = 54 and the content
				// moves right.
				float parentWidth = getWidth() - this.getPaddingLeft() - this.getPaddingRight();
				float adjust = 0;
				if(width < parentWidth)
					adjust = ((parentWidth - width) / 2);
				// A nonzero icon width makes setRadioIconImage use right gravity, so the same
				// shift is applied leftward instead.
				if(iconWidth2 != 0)
					adjust = -adjust;
				// Save and restore keep the translation from affecting anything drawn on the
				// canvas later.
				canvas.save();
				canvas.translate(adjust, 0);
				super.onDraw(canvas);
				canvas.restore();
			} else {
				super.onDraw(canvas);
			}
		} else {
			String text = getText().toString();

			paint.setTextSize(getTextSize());
			paint.setColor(getCurrentTextColor());
			paint.setTypeface(getTypeface());
			float tw = paint.measureText(text);
			float right = getWidth();
			float bottom = getHeight();

			float imgSpace = 0;
			int btw = 0;
			Drawable btnDrawable = null;
			if (isChecked() || isPressed()) {
				btnDrawable = checkedDrawable;
			} else {
				btnDrawable = normalDrawable;
			}
			if (btnDrawable != null) {
				int sw = btnDrawable.getIntrinsicWidth();
				// Both sides are positive here because zero sizes returned earlier, so sh is the
				// shorter side of the view. wh then equals sh, and the image side btw is the
				// smaller of sh and the image's intrinsic width.
				int sh = (int) ((right > 0 && bottom > 0) ? (right < bottom ? right : bottom)
						: bottom);
				int wh = right > sh ? sh : (int) right;
				btw = sw > wh ? wh : sw;
				// Example: a 300x40 view with a 48 px wide image gives btw = 40, so the image is
				// resized to 40x40.
				btnDrawable = CtlCommon.resizeDrawable(getContext(),
						btnDrawable, btw, btw);
				imgSpace = radioGroup.getImgSpace();
			}
			float totalWidth = btw + imgSpace + tw;

			int leftOffset = 0;
			// Example with center gravity: a 300 px view, a 40 px image, an 8 px gap and 100 px of
			// text give totalWidth 148, so leftOffset becomes (300 - 148) / 2 = 76. The compound
			// assignment truncates the result to an int.
			int gravity = getGravity() & Gravity.HORIZONTAL_GRAVITY_MASK;
			switch (gravity) {
				case Gravity.LEFT:
					leftOffset += getPaddingLeft();
					break;
				case Gravity.CENTER_HORIZONTAL:
					leftOffset += (getWidth() - totalWidth) / 2;
					break;
				case Gravity.RIGHT:
					leftOffset += getWidth() - totalWidth - getPaddingRight();
					break;
			}

			if (btnDrawable != null) {
				// Centers the image vertically, using the height of the resized drawable.
				final int textTop = (getHeight() - btnDrawable
						.getIntrinsicHeight()) / 2;
				btnDrawable.setBounds(leftOffset, textTop,
						leftOffset + btnDrawable.getIntrinsicWidth(), textTop
								+ btnDrawable.getIntrinsicHeight());
				btnDrawable.draw(canvas);
			}
			// The text starts after the image and the group's gap. Without an image, both btw and
			// imgSpace stay 0.
			leftOffset += btw + imgSpace;
			canvas.drawText(text, leftOffset,
					(int) paint.getTextAlignPos(4, 1,
							getHeight()), paint);
		}
	}

	/**
	 * Must run after the attributes are applied. The flag is set first because both calls below
	 * return early without it.
	 */
	public void initAfterCreate() {
		ready2 = true;
		setDrawImage();
		setFgColor();
	}

	@Override
	public void setChecked(boolean checked) {
		if (checked) {
			if (radioGroup != null)
				setTypeface(ResourceManager.getFont(radioGroup.getSelFontStyle().fontType));
			else
				setTypeface(ResourceManager.getFontBold());

			// Moves the checked button to the top of its parent's drawing order, above any
			// overlapping siblings.
			bringToFront();
		} else {
			if (radioGroup != null)
				setTypeface(ResourceManager.getFont(radioGroup.getFontStyle().fontType));
			else
				setTypeface(ResourceManager.getFont());
		}
		super.setChecked(checked);
	}

	public void setXMLAttribute(String attr, String value) {
		if (attr != null) {
			// Empty values are ignored, so an attribute cannot be cleared this way, and unknown
			// names fall through without effect.
			value = value.trim();
			if (value.equals("")) {
				return;
			} else if (attr.equalsIgnoreCase("text")
					|| attr.equalsIgnoreCase("caption")) {
				setText(value);
			} else if (attr.equalsIgnoreCase("forecolor")) {
				setFgColor(value);

			} else if (attr.equalsIgnoreCase("selforecolor")) {
				setSelFgColor(value);
			} else if (attr.equalsIgnoreCase("position")) {
				setPosition(value);
			} else if (attr.equalsIgnoreCase("number") || attr.equalsIgnoreCase("")) {
				setNumber(value);
			} else if (attr.equalsIgnoreCase("enable")) {
				setEnable(value);
			} else if (attr.equalsIgnoreCase("import")) {
				setImport(value);
			} else if (attr.equalsIgnoreCase("export")) {
				setExport(value);
			} else if (attr.equalsIgnoreCase("realrec")) {
				setRealImport(value);
			} else if (attr.equalsIgnoreCase("eventtr")) {
				setEventTr(value);
			} else if (attr.equalsIgnoreCase("transfervalue")) {
				setTransferValue(value);
			} else if (attr.equalsIgnoreCase("radioimage")) {
				setImageValue(value);
			} else if (attr.equalsIgnoreCase("radioiconimageinfo")) {
				setRadioIconImageInfo(value);

			}
		}
	}

	/**
	 * The image name is normalised by string replacement. Only nonzero shapes rebuild here; shape
	 * 0 uses the new name at the next setDrawImage call, for example from initAfterCreate or
	 * setEnable.
	 */
	public void setImageValue(String value) {
		imageValue = value;
		if(imageValue.contains(GridInfoDefault.xorDecode(""))){
			imageValue = imageValue.replace(HttpUrlConnection.xorDecodeString(""), GridInfoDefault.xorDecode(""));
		}
		if(imageValue.contains(HttpUrlConnection.xorDecodeString(""))){
			imageValue = imageValue.replace(GridInfoDefault.xorDecode(""), HttpUrlConnection.xorDecodeString(""));
		}
		if (buttonShape != 0) {
			setDrawImage();
		}

	}

	public void setFgColor(String value) {
		fgColor = value;

		setFgColor();
	}

	public String getFgColor() {
		return fgColor;
	}

	public void setSelFgColor(String value) {
		selFgColor = value;

		setFgColor();

	}

	public String getSelFgColor() {
		return selFgColor;
	}

	public void setFgColor() {
		if (!ready2)
			return;

		int color = Util.makeColor(fgColor);
		int selColor = Util.makeColor(selFgColor);

		// When enabled, CtlStateColor gives the view one color for the selected state and another
		// for the normal state.
		if (enabled) {
			CtlStateColor stateColor = new CtlStateColor();
			stateColor.setColorWithView(this, selColor, color);
		} else {
			// When disabled, the color is fixed from the current check state at half alpha. A
			// later setChecked does not redo this unless setFgColor() runs again.
			if (isChecked()) {
				color = selColor;
			}
			setFgAlpha(127, color);
		}
	}

	public void setImport(String value) {
		if (value != null) {
			importInfo = new TRInfo(value, false);
		}
	}

	public void setExport(String value) {
		if (value != null) {
			exportInfo = new TRInfo(value, false);
		}
	}

	public void setRealImport(String value) {
		if (value != null) {
			// Only realrec builds its TRInfo with true as the second argument; import and export
			// pass false.
			realImportInfo = new TRInfo(value, true);
		}
	}

	public TRInfo getTRInfoImport() {
		return importInfo;
	}

	public TRInfo getTRInfoExport() {
		return exportInfo;
	}

	public TRInfo getTRInfoRealImport() {
		return realImportInfo;
	}

	public void setEnable(String enable) {
		if (enable == null || enable.equals("")) {
			return;
		}
		// "1" enables the button and any other non-empty value disables it. Images and colors are
		// then rebuilt, which does nothing before initAfterCreate.
		enabled = enable.equals("1") ? true : false;
		setEnabled(enabled);

		setDrawImage();
		setFgColor();
	}

	View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			radioGroup.setCheckedStateForView(getNumber(), true);

		}
	};

	/**
	 * An alpha outside 0..255 becomes fully opaque 255 rather than the nearest bound, so 300 and
	 * -5 both become 255. The color's own alpha is dropped and only its RGB is kept.
	 */
	private void setFgAlpha(int aaa, int color) {
		if (aaa > 255 || aaa < 0)
			aaa = 255;

		setTextColor(Color.argb(aaa, Color.red(color), Color.green(color), Color.blue(color)));
	}

	private void setButtonShape(String shape) {
		buttonShape = Integer.parseInt(shape);

		setSingleLine();
		setDrawImage();
	}

	/**
	 * In shape 1, this number is compared with the group's button count to choose the images for
	 * the first and last buttons.
	 */
	public void setNumber(String value) {
		number = Integer.parseInt(value);
	}

	public int getNumber() {
		return number;
	}

	private void setTransferValue(String value) {
		transferValue = value;
	}

	public String getTransferValue() {
		return transferValue;
	}

	private void setEventTr(String value) {
		// setXMLAttribute never passes an empty value here. A trailing comma leaves no empty last
		// element, because String.split drops trailing empty strings.
		eventTransfer = value.split(",");
	}

	public String[] getEventTr() {
		return eventTransfer;
	}

	public void setPosition(String value) {
		// A value with more than four comma fields is used as given. Shorter values, such as
		// "10,20,100,40", are first put through a format pattern with an extra "1" argument, and
		// both layout modes 0 and 1 get the result.
		if (value.split(",").length > 4) {
			layout.setLayoutProps(value, 0);
			layout.setLayoutProps(value, 1);
		} else {
			value = String.format(GridInfoDefault.xorDecode(""), value, "1");
			layout.setLayoutProps(value, 0);
			layout.setLayoutProps(value, 1);
		}

	}

	public void setLayout(int mode) {
		// Clearing the cached params makes getParams build new ones from the current layout width
		// and height.
		if (marginParams != null)
			marginParams = null;
		setLayoutParams(getParams());
	}

	public ViewGroup.MarginLayoutParams getParams() {
		// Width and height are read only when the params are created; the left and top margins are
		// refreshed on every call, and right and bottom stay 0.
		if (marginParams == null)
			marginParams = new FixedLayout.LayoutParams(layout.getPos(LAYOUT.WIDTH), layout.getPos(LAYOUT.HEIGHT));

		marginParams.setMargins(layout.getPos(LAYOUT.LEFT), layout.getPos(LAYOUT.TOP), 0, 0);
		return marginParams;
	}

	public void setRadioIconImageInfo(String value){
		if(!Util.isEmptyString(value)){
			// Expects name, width, height and suffix, separated by commas. Missing or non-digit
			// sizes become 0, so "icon,24" gives a width of 24 and a height of 0.
			ArrayList<String> radioIconImageInfo = Util.split(value, ",");
			String width = "", height = "";
			iconName = "";
			iconSuffix = "";
			if(radioIconImageInfo != null && radioIconImageInfo.size() > 0){
				iconName = radioIconImageInfo.get(0);
			}

			if(radioIconImageInfo != null && radioIconImageInfo.size() > 1){
				width = radioIconImageInfo.get(1);
			}

			if(radioIconImageInfo != null && radioIconImageInfo.size() > 2){
				height = radioIconImageInfo.get(2);
			}

			if(radioIconImageInfo != null && radioIconImageInfo.size() > 3){
				iconSuffix = radioIconImageInfo.get(3);
			}

			iconWidth2 = Util.isDigit(width) ? Integer.parseInt(width) : 0;
			iconHeight = Util.isDigit(height) ? Integer.parseInt(height) : 0;

			setDrawImage();
		}
	}

	public void setDrawImage() {

		if (!ready2)
			return;

		// The base state drawable is a bordered round rectangle: group color index 0 is used for
		// normal and index 1 for checked, with the checked one in the first and third slots.
		CtlStateDrawable d = new CtlStateDrawable();

		Drawable n, c, p;
		p = null;
		n = null;
		c = null;
		int radius = radioGroup.getCnRadiusR();
		int bdWidth = radioGroup.getBdWidthR();
		n = DrawUtil.getRoundRectBorder(radius, radioGroup.getRadioBgColor()[0],
				radioGroup.getRadioBdColor()[0], bdWidth);
		c = DrawUtil.getRoundRectBorder(radius, radioGroup.getRadioBgColor()[1],
				radioGroup.getRadioBdColor()[1], bdWidth);
		p = c;
		d.setDrawable(p, n, p);

		if (buttonShape == 0) {
			if (enabled) {
				if (!imageValue.equals(""))
					{
						n = ResourceManager.getSingleNineImageTest(imageValue.replace(HttpUrlConnection.xorDecodeString(""), GridInfoDefault.xorDecode("")),
								true);
						// If no nine-patch image is found, the code falls back to a plain image
						// whose name has ".png" replaced.
						if (n == null)
							n = ResourceManager.getSingleImageTest(imageValue.replace(".png", HttpUrlConnection.xorDecodeString("")),
									true);

						c = ResourceManager.getSingleNineImageTest(imageValue.replace(GridInfoDefault.xorDecode(""), HttpUrlConnection.xorDecodeString("")),
								true);
						if (c == null)
							c = ResourceManager.getSingleImageTest(imageValue.replace(".png", GridInfoDefault.xorDecode("")),
									true);
					}

				else
				{
					n = ResourceManager.getSingleImage("ctl_btn_radio_n.png", true);
					c = ResourceManager.getSingleImage("ctl_btn_radio_o.png", true);
				}
			} else {
				if (!imageValue.equals("")) {
					// loadDrawable's result is used as it is; only the getImage fallback is dimmed
					// to alpha 127. Both states share the same drawable.
					n = loadDrawable(imageValue);
					if (n == null) {
						n = ResourceManager.getImage(imageValue);
						if (n != null)
							n.setAlpha(127);
					}
					c = n;
				} else {
					// The disabled default image follows the check state at the time this runs and
					// is used for both states.
					n = ResourceManager.getSingleImage(isChecked() ? "ctl_btn_radio_o_d.png"
							: "ctl_btn_radio_n_d.png");
					c = n;
				}
			}

			normalDrawable = n;
			checkedDrawable = c;

			CtlStateDrawable stateDrawable = new CtlStateDrawable();

			stateDrawable.setDrawable(c, n, c);

			setCompoundDrawables(stateDrawable, null, null, null);
		}

		// Backgrounds are chosen in this order: transparent for transparent or animated groups,
		// then a round rectangle, then shape-1 images.
		if (radioGroup.isTransMode() || radioGroup.isUseAnimation()) {
			setBackgroundColor(Color.TRANSPARENT);
		} else if (radioGroup.isRound()) {

			CtlStateDrawable drawable = d;
			// A disabled round button shows the normal-colored rectangle in every state, dimmed to
			// alpha 127.
			if (!enabled) {

				Drawable drawable2 = DrawUtil.getRoundRectBorder(radius, radioGroup.getRadioBgColor()[0],
						radioGroup.getRadioBdColor()[0], bdWidth);

				drawable = new CtlStateDrawable();
				drawable.setDrawable(drawable2, drawable2, drawable2);
				drawable.setAlpha(127);
			}
			setBackground(drawable);
			setRadioIconImage();

		}

		else if (buttonShape == 1) {

			CtlStateDrawable drawable;

			if (enabled) {
				if (!imageValue.equals("")) {
						drawable = (CtlStateDrawable) ResourceManager.getImage(imageValue, true);
				} else
				{
					drawable = (CtlStateDrawable) ResourceManager.getImage("", true);
					// With a button count of 0, buttons 0 and 1 are treated as the two ends.
					// Otherwise button 0 and button count - 1 get the end images, and every other
					// button keeps the middle image loaded first.
					if(Integer.parseInt(radioGroup.getButtonsNumber()) == 0){
						if(number == 0){
							drawable = (CtlStateDrawable) ResourceManager.getImage("", true);
						} else if(number == 1) {
							drawable = (CtlStateDrawable) ResourceManager.getImage("", true);
						}
					} else{
						if(number == 0){
							drawable = (CtlStateDrawable) ResourceManager.getImage("", true);
						} else if(number ==  Integer.parseInt(radioGroup.getButtonsNumber()) - 1){
							drawable = (CtlStateDrawable) ResourceManager.getImage("", true);
						}
					}
				}
			}
			else
			{
				if (!imageValue.equals("")) {
					n = loadDrawable(imageValue);
					if (n == null) {
						n = ResourceManager.getImage(imageValue);
						if (n != null)
							n.setAlpha(127);
					}

					p = n;
					drawable = new CtlStateDrawable();
					drawable.setDrawable(n,n,p);
				}
				else {
					drawable = (CtlStateDrawable) ResourceManager.getSingleImage("", true);
					if(Integer.parseInt(radioGroup.getButtonsNumber()) == 0){
						if(number == 0){
							drawable = (CtlStateDrawable) ResourceManager.getSingleImage("", true);
						} else if(number == 1) {
							drawable = (CtlStateDrawable) ResourceManager.getSingleImage("", true);
						}
					} else{
						if(number == 0){
							drawable = (CtlStateDrawable) ResourceManager.getSingleImage("", true);
						} else if(number ==  Integer.parseInt(radioGroup.getButtonsNumber()) - 1){
							drawable = (CtlStateDrawable) ResourceManager.getSingleImage("", true);
						}
					}
				}
			}
			setBackground(drawable);
		}
	}

	private void setRadioIconImage(){
		// Returns early unless the group is round, so the icon and alignment below apply only to
		// round groups.
		if(!radioGroup.isRound())
			return;

		CtlCommon.setTabIcon(this, iconName, iconSuffix, iconWidth2, iconHeight);

		int gravity = Gravity.CENTER_VERTICAL | Gravity.CENTER_HORIZONTAL; // normal
		int textAlignment = TEXT_ALIGNMENT_CENTER;
		Drawable drawable = findCompoundDrawable();
		// Without an icon, both text and gravity stay centered.
		if(drawable != null) {
			//icon이 오른쪽 또는 왼쪽에
			if (iconWidth2 == 0) {
				gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
				textAlignment = TEXT_ALIGNMENT_TEXT_START;
			} else {
				gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
				textAlignment = TEXT_ALIGNMENT_TEXT_END;
			}
		}

		setGravity(gravity);
		setTextAlignment(textAlignment);
	}

	private Drawable loadDrawable(String value) {

		// Example: "bg.9.png" becomes "bg" with nine set to true, which chooses the nine-patch
		// loader.
		value = value.replace(".png", "");

		boolean nine = false;
		if (value.contains(".9")) {
			value = value.replace(".9", "");
			nine = true;
		}

		String image = "";
		String abValue = "";
		if (isChecked()) {
			abValue = value + "";
		} else {
			abValue = value + "";
		}

		// First tries the name with one suffix through the test lookup. If that finds nothing, the
		// block below tries the name with another suffix through the regular loader.
		image = abValue + HttpUrlConnection.xorDecodeString("");

		Drawable dd = null;
		if(nine) {
			dd = ResourceManager.getSingleNineImageTest(image, false);
		} else {
			dd = ResourceManager.getSingleImageTest(image, false);
		}

		if(dd == null) {
			String replace = "";
			String replace1 = "";
			image = abValue.replace(replace, "").replace(replace1, "");
			image += GridInfoDefault.xorDecode("");
			if(nine)
				dd = ResourceManager.getSingleNineImage(image);
			else
				dd = ResourceManager.getSingleImage(image);
		}

		return dd;
	}
	public void changeLayoutProps(int mode) {

		layout.changeLayoutProps(mode);
	}


	public void onThemeChanged() {
		// Only the text size is reapplied here; the typeface and colors are left unchanged.
		setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceManager.getFontSize(0));
	}

	/**
	 * getCompoundDrawables returns left, top, right and bottom in that order, so this returns the
	 * first one set, or null if none is set.
	 */
	private Drawable findCompoundDrawable() {
		Drawable result = null;
		Drawable[] drawables = getCompoundDrawables();
		for (Drawable item : drawables ) {
			if (item != null) {
				result = item;
				break;
			}
		}
		return result;
	}
}
