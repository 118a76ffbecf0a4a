/*
 * A text Paint that init resets to anti-aliased drawing in the ResourceManager font. Its helpers
 * turn font metrics, a line count and the line spacing into a first-line baseline within a given
 * height or a total block height. They also give a summed text width or a string cut to fit a
 * width. The constructor's Context is kept for setTextSize, and setLinespacing feeds both the
 * center/bottom alignment and getHeight.
 */
package com.valreza.corelib.util;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.View;

import com.valreza.corelib.net.session.TesterSender;

public class DrawPaint extends Paint
{
	public static final int LEFT = 0;
	public static final int TOP = 1;
	public static final int RIGHT = 2;
	public static final int BOTTOM = 3;
	public static final int CENTER = 4;
	
	/**
	 * The default of 1 equals TOP.
	 */
	int alignVer = 1;
	private int linespacing = 0;
	Context context;

	public Typeface m_oType;

	public DrawPaint(Context context)
	{
		init(this.context = context);
	}

	public void init(Context context)
	{
		reset();
		setAntiAlias(true);
		// The font is fetched only once and reused on later init calls; reset has cleared the
		// typeface, so it is applied again.
		if(m_oType == null)
			m_oType = ResourceManager.getFont();
			
		setTypeface(m_oType);
	}
	
	public void setTextSize(float textSize) 
	{
		// COMPLEX_UNIT_PX returns the value unchanged, so the size stays in pixels.
		super.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, textSize, context.getResources().getDisplayMetrics()));
	}
	
	public void setAlignVer(int alignVer)
	{
		this.alignVer = alignVer;
	}
	
	public float getTextAlignPos(int alignVer, int lineCount, float targetSize)
	{
		float textSpace = 0.0f;
		// Returns the baseline y of the first line. LEFT, RIGHT or any other value give 0, and TOP
		// ignores lineCount and target.
		switch (alignVer)
		{
			case TOP:
				textSpace = getTopAlignPos(lineCount, targetSize);
	            break;
	        case CENTER:
	            textSpace = getCenterAlignPos(lineCount, targetSize);
	            break;
	        case BOTTOM:
	            textSpace = getBottomAlignPos(lineCount, targetSize);
	            break;
		}
		
		return textSpace;
	}
	
	public float getFontHeight()
    {
        FontMetrics fm = getFontMetrics();
        return fm.bottom - fm.top;
    }
	
	public float getTextTop()
	{
		FontMetrics fm = getFontMetrics();
		return -fm.top;
	}
	
	private float getTopAlignPos(int lineCount, float target)
    {
        FontMetrics fm = getFontMetrics();
        return -fm.top;
    }

    private float getCenterAlignPos(int lineCount, float target)
    {
        FontMetrics fm = getFontMetrics();
        float fontHeight = fm.bottom - fm.top;
        // 전체 줄 높이(줄 간격 포함)를 가운데 두었을 때 첫 줄의 baseline
        return (target - (fontHeight * lineCount + linespacing * (lineCount - 1))) / 2 - fm.top;
    }

    private float getBottomAlignPos(int lineCount, float target)
    {
        FontMetrics fm = getFontMetrics();
        float fontHeight = fm.bottom - fm.top;
        // 전체 줄 높이(줄 간격 포함)를 아래에 붙였을 때 첫 줄의 baseline
        return target - (fontHeight * lineCount + linespacing * (lineCount - 1)) - fm.top;
    }
    
    public float getTextWidth(String str)
	{
		int textLen = str.length();
        float[] arTextLen = new float[textLen];
        getTextWidths(str, arTextLen);
        
        float textWidth = 0;
        // Sums the per-character advances; an empty string gives 0.
        for (int i = 0; i < textLen; i++)
        {
            textWidth += arTextLen[i];
        }
        
        return textWidth;
	}
	
	/**
	 * 사이즈에 맞게 text를 자르는 함수
	 * @param view 폭을 기준으로 할 view
	 * @param str 문자열
	 * @param allX 왼쪽에서 제외할 길이 (0이면 view의 왼쪽 패딩을 사용)
	 * @return 잘린 문자열
	 */
	public String getTruncateText(View view, String str, int allX)
	{
		if (str == null || str.length() == 0)
		{
			return "";
		}
		
		if (allX == 0)
			allX = view.getPaddingLeft();
		
		int targetX = view.getWidth() - allX - view.getPaddingRight();
		return getTruncateText(targetX, str);
	}
	
	public String getTruncateText(int targetX, String str)
	{
		if (str == null || str.length() == 0)
		{
			return "";
		}
		
		// breakText measures forward and returns how many leading characters fit within targetX.
		int lines = breakText(str, true, targetX, null);
		if (lines > 0 && lines < str.length())
		{
			StringBuilder sb = new StringBuilder();
			// When only part of the string fits, two more characters are dropped and
			// TesterSender.xorDecode's result is appended. For example, if 10 of 15 fit, 8 are
			// kept. Math.max stops a count of 1 from going negative.
			return sb.insert(0, str.substring(0, Math.max(0, lines - 2))).append(TesterSender.xorDecode("")).toString();
		}

		return str;
	}
	
	public static float getTextWidth(Paint paint, String str)
	{
		int textLen = str.length();
        float[] arTextLen = new float[textLen];
        paint.getTextWidths(str, arTextLen);
        
        float textWidth = 0;
        for (int i = 0; i < textLen; i++)
        {
            textWidth += arTextLen[i];
        }
        
        return textWidth;
	}

	public void setLinespacing(int linespacing)
	{
		this.linespacing = linespacing;
	}
	
	public float getHeight(int lineCount)
	{
		// Example: height 40, 3 lines and spacing 5 give 130; with 0 lines the result is minus the
		// spacing.
		return getFontHeight() * lineCount + linespacing * (lineCount - 1);
	}
}
