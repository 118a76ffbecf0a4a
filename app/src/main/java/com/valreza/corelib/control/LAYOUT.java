/*
 * Stores a control's position, size and visibility for two screen types and applies them to an
 * Android View. Each coordinate is kept twice per screen type. The virtual value is the figure as
 * given. The system value is scaled from it by Util.calcResize, or the virtual value is derived
 * through Util.getUX/getUY when system pixels are set directly. Values come in through
 * setLayoutProps, setPos and setMargin. changeLayout, changeSize and changeVisible then copy the
 * system values, less the margins, into the view's MarginLayoutParams. Screen-type indices must be
 * 0 or 1, because every array has LAYOUT_TYPE_MAX entries.
 */
package com.valreza.corelib.control;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

import com.valreza.corelib.form.FormManager;
import com.valreza.corelib.util.Util;
import com.lanvatix.engine.baseintrf.ICtlBase;

import net.meltelix.lib.__Memory;
import net.meltelix.lib.__String;

public class LAYOUT {
	/**
	 * LEFT through VISIBLE select which coordinate a getter or setter touches. SYSTEM and VIRTUAL
	 * choose the coordinate space in getPos, but being 0 and 1 they are also passed as screen-type
	 * indices elsewhere.
	 */
	public final static int LEFT = 0;
	public final static int TOP = 1;
	public final static int WIDTH = 2;
	public final static int HEIGHT = 3;
	public final static int VISIBLE = 4;
	public final static int SYSTEM = 0;
	public final static int VIRTUAL = 1;
	public final static int LAYOUT_TYPE_MAX = 2;
	
/**
 * These are per-screen-type arrays. m_nLeft through m_nHeight hold system (resized) pixels, and
 * the m_nV arrays hold the unscaled virtual values; every setter writes both halves of a pair
 * together.
 */
public int m_nLeft[], m_nTop[], m_nWidth[], m_nHeight[], m_nVLeft[], m_nVTop[], m_nVWidth[], m_nVHeight[];
	public boolean m_isVisible[];
	/**
	 * The margins are single values shared by both screen types. Layout subtracts left plus right
	 * from the width and adds left and top to the offsets.
	 */
	public int m_nMarginL, m_nMarginT, m_nMarginR, m_nMarginB;
	
FormManager formManager;
	
	/**
	 * Four resize flags read by setAutoResizeRect. They stay '\0' (off) until setResizeProps
	 * receives at least four characters.
	 */
	public char m_resizeType[];
	public boolean m_isAutoResize;
	
	/**
	 * The last screen type seen. It is refreshed from the FormManager when one exists; otherwise
	 * it keeps whatever the constructor, changeLayout, changeSize or changeVisible last set.
	 */
	int screenType = 0;
	
	public LAYOUT(FormManager pm) {
		m_nLeft = new int[LAYOUT_TYPE_MAX];
		m_nTop = new int[LAYOUT_TYPE_MAX];
		m_nWidth = new int[LAYOUT_TYPE_MAX ];
		m_nHeight = new int[LAYOUT_TYPE_MAX ];
		m_nVLeft = new int[LAYOUT_TYPE_MAX];
		m_nVTop = new int[LAYOUT_TYPE_MAX];
		m_nVWidth = new int[LAYOUT_TYPE_MAX ];
		m_nVHeight = new int[LAYOUT_TYPE_MAX ];
		m_isVisible = new boolean[LAYOUT_TYPE_MAX];
		// Visibility starts true for both screen types, so the control is shown until some setter
		// says otherwise.
		m_isVisible[VIRTUAL] = m_isVisible[SYSTEM] = true;
		
		m_resizeType = new char[4];
		
		formManager = pm;
		
		if(formManager != null) { screenType = formManager.getScreenType(); }
	}
	
	/**
	 * 좌표를 반환한다.
	 * 
	 * @param nKind
	 *            : 종류
	 * @return : 좌표
	 */
	public int getPos(int nKind) { 
		return getPos(LAYOUT.SYSTEM, (formManager != null) ? formManager.getScreenType() : 0, nKind);
	}

	public int getPosV(int nKind) {
		return getPos(LAYOUT.VIRTUAL, (formManager != null) ? formManager.getScreenType() : 0,  nKind);
	}

	public int getVertPos(int nKind) {
		// Reads the system coordinates of screen type 1 (LAYOUT.VIRTUAL used as the index),
		// whatever the current screen type is.
		return getPos(LAYOUT.SYSTEM, LAYOUT.VIRTUAL, nKind);
	}

	public int getHorzPos(int nKind) {
		// Reads the system coordinates of screen type 0.
		return getPos(LAYOUT.SYSTEM, LAYOUT.SYSTEM, nKind);
	}

	/**
	 * 좌표를 반환한다.
	 * 
	 * @param nVirtual : 시스템좌표/가상좌표
	 * @param nScreenType : 스크린 타입
	 * @param nKind
	 *            : 좌표 종류
	 * @return : 좌표 
	 */
	public int getPos(int nVirtual, int nScreenType, int nKind) {
		// Returns -1 for VISIBLE or for any unknown kind. An nScreenType outside 0..1 throws
		// ArrayIndexOutOfBoundsException.
		int ret = -1;
		
		if(nVirtual == LAYOUT.SYSTEM) {
		switch (nKind) {
		case LEFT:
			ret = m_nLeft[nScreenType];
			break;
		case TOP:
			ret = m_nTop[nScreenType];
			break;
		case WIDTH:
			ret = m_nWidth[nScreenType];
			break;
		case HEIGHT:
			ret = m_nHeight[nScreenType];
			break;
		default:
			break;
		}
		} else {		// VLayout position
			switch (nKind) {
			case LEFT:
				ret = m_nVLeft[nScreenType];
				break;
			case TOP:
				ret = m_nVTop[nScreenType];
				break;
			case WIDTH:
				ret = m_nVWidth[nScreenType];
				break;
			case HEIGHT:
				ret = m_nVHeight[nScreenType];
				break;
			default:
				break;
			}
		}
		return ret;
	}

	public void setPos(int nKind, String sPos) {
		// Integer.parseInt throws NumberFormatException for a non-numeric or empty string.
		setPos((formManager != null) ? formManager.getScreenType() : 0, nKind, Integer.parseInt(sPos));
	}
	public void setPos(int nKind, int nPos) {
		setPos((formManager != null) ? formManager.getScreenType() : 0, nKind, nPos);
	}

	public void setPosUnCal(int nKind, int nPos) {
		setPosUnCal((formManager != null) ? formManager.getScreenType() : 0, nKind, nPos);
	}
	/**
	 * The inverse of setPos: nPos is already in system pixels, and the virtual value is derived
	 * from it through Util.getUX/getUY. VISIBLE is ignored here.
	 */
	public void setPosUnCal(int nScreenType, int nKind, int nPos) {
		switch (nKind) {
			case LEFT:
				m_nLeft[nScreenType] = nPos;
				m_nVLeft[nScreenType] = Util.getUX(nPos);
				break;
			case TOP:
				m_nTop[nScreenType] = nPos;
				m_nVTop[nScreenType] = Util.getUY(nPos);
				break;
			case WIDTH:
				m_nWidth[nScreenType] = nPos;
				m_nVWidth[nScreenType] = Util.getUX(nPos);
				break;
			case HEIGHT:
				m_nHeight[nScreenType] = nPos;
				m_nVHeight[nScreenType] = Util.getUY(nPos);
				break;
			default:
				break;
		}
	}

	/**
	 * 좌표를 설정한다. 시스템 좌표와 가상좌표를 따로 설정한다.
	 * 
	 * @param nScreenType : 스크린 타입
	 * @param nKind
	 *            : 좌표 종류
	 * @param nPos
	 *            : 값
	 */
	public void setPos(int nScreenType, int nKind, int nPos) {
		
		// calcResize type: 1 = horizontal, 0 = vertical
		switch (nKind) {
		case LEFT:
			m_nLeft[nScreenType] = Util.calcResize(nPos, 1, nScreenType);
			m_nVLeft[nScreenType] = nPos;
			break;
		case TOP:
			m_nTop[nScreenType] = Util.calcResize(nPos, 0, nScreenType);
			m_nVTop[nScreenType] = nPos;
			break;
		case WIDTH:
			m_nWidth[nScreenType] = Util.calcResize(nPos, 1, nScreenType);
			m_nVWidth[nScreenType] = nPos;
			break;
		case HEIGHT:
			m_nHeight[nScreenType] = Util.calcResize(nPos, 0, nScreenType);
			m_nVHeight[nScreenType] = nPos;
			break;
		// Only 1 makes the control visible; any other number hides it for that screen type.
		case VISIBLE:
			m_isVisible[nScreenType] = nPos == 1;
			break;
		default:
			break;
		}
	}
	
	public void setVisible(String sVisible) {
		if(formManager != null) { screenType = formManager.getScreenType(); }
		
		// Both screen types get the same flag, so unlike setLayoutProps this is not per screen.
		// Only the exact string "1" means visible; null or any other text hides the control.
		m_isVisible[LAYOUT.SYSTEM] = "1".equals(sVisible);
		m_isVisible[LAYOUT.VIRTUAL] = "1".equals(sVisible);
	}
	
	public boolean isVisible() {
		if(formManager != null) { screenType = formManager.getScreenType(); }
		
		// Uses the FormManager's current screen type when there is one, otherwise the cached
		// screenType.
		return m_isVisible[screenType];
	}
	
	public void setLayoutProps(String sLayout, final int nScreenType) {

		// Visibility is reset to true first, so only a visibility segment other than "1" hides the
		// control for this screen type.
		m_isVisible[nScreenType] = true;
		
		// 좌표를 측정한다.
		// 화면 해상도에 따른 좌표를 따로 저장한다.
		__Memory.__SplitDelegate eventOfSplit = new __Memory.__SplitDelegate() {
			@Override
			public boolean pickup(int nKind, char[] seg, int nStart, int nGap, int nLen) {

				int nPos = __String.toint(seg, nStart, nLen);
				
				
				switch (nKind) {
				case LEFT:
					m_nVLeft[nScreenType] = nPos;
					// An empty segment (nLen 0) is resized as 0, so a blank field gives a zero
					// system coordinate, while the virtual field keeps whatever toint returned.
					m_nLeft[nScreenType] = Util.calcResize(((nLen > 0) ? nPos : 0), 1, nScreenType);
					break;
				case TOP:
					m_nVTop[nScreenType] = nPos;
					m_nTop[nScreenType] = Util.calcResize(((nLen > 0) ? nPos : 0), 0, nScreenType);
					break;
				case WIDTH:
					m_nVWidth[nScreenType] = nPos;
					m_nWidth[nScreenType] = Util.calcResize(((nLen > 0) ? nPos : 0), 1, nScreenType);
					break;
				case HEIGHT:
					m_nVHeight[nScreenType] = nPos;
					m_nHeight[nScreenType] = Util.calcResize(((nLen > 0) ? nPos : 0), 0, nScreenType);
					break;
				case VISIBLE:
					if (nLen > 0) m_isVisible[nScreenType] = String.valueOf(seg, nStart, nLen).equals("1");
                    break;
				default:
					break;
				}
				
				return true;
			}
		};

		// Each comma-separated segment is handed to pickup with a kind that the switch matches
		// against LEFT, TOP, WIDTH, HEIGHT and VISIBLE. Kinds outside those are ignored.
		__Memory.split(__String.tochars(sLayout), ',', eventOfSplit);
		
	}
	
	/**
	 * Takes system pixels, so the virtual values are derived from them rather than the reverse.
	 * setAutoResizeRect relies on this to store its adjusted rectangle.
	 */
	public void setLayoutPropsWithSys(int _left, int _top, int _width, int _height, boolean _visible, int nScreenType) {

		// These write the given screen type, as does the visibility.
		setPosUnCal(nScreenType, LEFT, _left);
		setPosUnCal(nScreenType, TOP, _top);
		setPosUnCal(nScreenType, WIDTH, _width);
		setPosUnCal(nScreenType, HEIGHT, _height);
		m_isVisible[nScreenType] = _visible;

	}
	
	public void changeLayout(View view, int nScreenType) {

		screenType = nScreenType;		
		
		ViewGroup.MarginLayoutParams lp;
		
		if (view instanceof ICtlBase) {
			ICtlBase iCtlBase = (ICtlBase) view;
			lp = iCtlBase.getParams();
			// Example: a system width of 200 with margins L 10 and R 5 gives lp.width 185 and a
			// left offset of m_nLeft + 10. The right and bottom margins of the params are always
			// set to 0.
			lp.width = (m_nWidth[nScreenType] - (m_nMarginL + m_nMarginR));
			lp.height = (m_nHeight[nScreenType] - (m_nMarginT + m_nMarginB));
			lp.setMargins(m_nLeft[nScreenType] +m_nMarginL, m_nTop[nScreenType] +m_nMarginT, 0, 0);
			
			view.setLayoutParams(lp); 
		} else {
			// A view that is not an ICtlBase must already hold MarginLayoutParams from its parent;
			// otherwise this cast throws ClassCastException.
			lp = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
			lp.width = (m_nWidth[nScreenType] - (m_nMarginL + m_nMarginR));
			lp.height = (m_nHeight[nScreenType] - (m_nMarginT + m_nMarginB));
			lp.setMargins(m_nLeft[nScreenType] +m_nMarginL, m_nTop[nScreenType] +m_nMarginT, 0, 0);
			view.setLayoutParams(lp); 
		}

		// Uses GONE rather than INVISIBLE, so a hidden control also gives up its space in the
		// parent layout.
		if (!m_isVisible[nScreenType]) {
			view.setVisibility(View.GONE);
		} else {
			view.setVisibility(View.VISIBLE);
		}
		
	}

	// 가상좌표로부터 시스템 좌표를 다시 계산한다
	public void changeLayoutProps(final int nScreenType) {
		// Only the four system coordinates are rewritten, while visibility and margins are
		// untouched. changeLayout must run afterwards for the view to show the new values.
		m_nLeft[nScreenType] = Util.calcResize(m_nVLeft[nScreenType], 1, nScreenType);
		m_nTop[nScreenType] = Util.calcResize(m_nVTop[nScreenType], 0, nScreenType);
		m_nWidth[nScreenType] = Util.calcResize(m_nVWidth[nScreenType], 1, nScreenType);
		m_nHeight[nScreenType] = Util.calcResize(m_nVHeight[nScreenType], 0, nScreenType);
	}
	
	public void changeVisible(View view, int nScreenType) {
		screenType = nScreenType;				
		if (!m_isVisible[nScreenType]) {
			view.setVisibility(View.GONE);
		} else {
			view.setVisibility(View.VISIBLE);
		}
	}
	
	public void changeSize(View view, int nScreenType) {

		screenType = nScreenType;		
		
		ViewGroup.MarginLayoutParams lp;
		// Updates only width and height. The position margins and the visibility of the view are
		// left as they are.
		lp = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
	    		
		lp.width = (m_nWidth[nScreenType] - (m_nMarginL + m_nMarginR));
		lp.height = (m_nHeight[nScreenType] - (m_nMarginT + m_nMarginB));
		
		view.setLayoutParams(lp);
	}

	public void setResizeProps(String resizeType) {
		// A null string or one shorter than four characters is ignored, leaving the earlier flags
		// and m_isAutoResize unchanged. Nothing in this class turns auto-resize off once it is
		// set.
		if(resizeType != null && resizeType.length() >= 4) {
			m_resizeType[0] = resizeType.charAt(0);
			m_resizeType[1] = resizeType.charAt(1);
			m_resizeType[2] = resizeType.charAt(2);
			m_resizeType[3] = resizeType.charAt(3);
			m_isAutoResize = true;
		}
	}
	
	public boolean isAutoResize() { return m_isAutoResize; }
	
	public void setAutoResizeRect(View view, int screenType, int differX, int differY) {
		Rect rect = new Rect();
		
		rect.left = m_nLeft[screenType];
		rect.top = m_nTop[screenType];
		rect.right = m_nLeft[screenType]+m_nWidth[screenType];
		rect.bottom = m_nTop[screenType]+m_nHeight[screenType];
		
		
		// Flag 0 moves the control right by differX, flag 1 moves it down by differY, flag 2
		// widens it and flag 3 makes it taller. A flag counts as on when its char is '1' or above,
		// so '0' and an unset '\0' are off. Example: left 10, width 100, differX 20 and flags
		// "1010" give left 30, right 150 and width 120.
		if(m_resizeType[0] >= '1') {
			rect.left += differX;
			rect.right += differX;
		}
		if(m_resizeType[1] >= '1') {
			rect.top += differY;
			rect.bottom += differY;
		}
		if(m_resizeType[2] >= '1') {
			rect.right += differX;
		}
		if(m_resizeType[3] >= '1') {
			rect.bottom += differY;
		}
		
		// Stores the rectangle as system pixels, deriving the virtual values, and pushes it to the
		// view at once.
		setLayoutPropsWithSys(rect.left, rect.top, rect.width(), rect.height(), m_isVisible[screenType], screenType);
		changeLayout(view, screenType);
	}
	
	public void offsetLayout(boolean isHorizontal, boolean isPos, boolean isLeftTop, int delta) {
		int nScreenType;
		// The orientation flag picks the array index: horizontal uses index 0 and vertical uses
		// index 1, independent of the current screen type.
		nScreenType = !isHorizontal ? LAYOUT.VIRTUAL : LAYOUT.SYSTEM;
		
		if(isPos) {
			if(isLeftTop) {
				// The delta is added to the virtual value, and setPos rescales the result. For
				// example, virtual left 40 with delta 5 becomes 45, and system left becomes
				// calcResize(45, 1, 0) in the horizontal case.
				setPos(nScreenType,LAYOUT.LEFT, m_nVLeft[nScreenType] + delta);
			} else {
				setPos(nScreenType,LAYOUT.TOP, m_nVTop[nScreenType] + delta);
			}
		} else {
			// Here isLeftTop chooses width over height, just as it chooses left over top in the
			// position branch.
			if(isLeftTop) {
				setPos(nScreenType,LAYOUT.WIDTH, m_nVWidth[nScreenType] + delta);
			} else {
				setPos(nScreenType,LAYOUT.HEIGHT, m_nVHeight[nScreenType] + delta);
			}
		}
	}
	
	public void setMargin(String sMargin) {
		// The values are left, top, right and bottom, each scaled by Util.getX or Util.getY. An
		// entry failing Util.isDigit, or a list shorter than four, leaves those margins at their
		// previous values.
		if (Util.isEmptyString(sMargin))
			return;
		
		String sValue[] = sMargin.split(",");
		
		if (sValue.length > 0) {
			if(Util.isDigit(sValue[0].trim())) m_nMarginL = Util.getX(Integer.parseInt(sValue[0].trim()));
		}
		if (sValue.length > 1) {
			if(Util.isDigit(sValue[1].trim())) m_nMarginT = Util.getY(Integer.parseInt(sValue[1].trim()));
		}
		if (sValue.length > 2) {
			if(Util.isDigit(sValue[2].trim())) m_nMarginR = Util.getX(Integer.parseInt(sValue[2].trim()));
		}
		if (sValue.length > 3) {
			if(Util.isDigit(sValue[3].trim())) m_nMarginB = Util.getY(Integer.parseInt(sValue[3].trim()));
		}
	}
    
    // Decodes a string encoded with alternating XOR keys, from the last character backwards
    public static String decodeString(Object obj)
    {
		// The same backward two-key loop as ELEMENTS.decodeString, but with 0x6d for the last
		// character and 0x27 for the one before it, so the two methods are not interchangeable. A
		// null input throws NullPointerException at length().
		String key = (String)obj;
		int len = key.length();
		char[] chars = new char[len];
		
		for(int i = len - 1; i >= 0; i--)
		{
			chars[i] = (char)(key.charAt(i) ^ 0x6d);
			if(i - 1 < 0) break;
			i--;
			chars[i] = (char)(key.charAt(i) ^ 0x27);
		}
	    return new String(chars);
    }
}
