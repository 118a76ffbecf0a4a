package drfn.chart.base;

import android.graphics.Rect;

/**
 * One item of the spider diagram: its name, position, value (0-100) and area.
 */
public class InvestData {
    public String m_strName;
    public int m_nIndex;
    public int m_nValue;
    public Rect m_rectItemArea;
    public int m_nWidth;

    public InvestData(String name, int index, int value, Rect area, int width) {
        m_strName = name;
        m_nIndex = index;
        m_nValue = value;
        m_rectItemArea = area;
        m_nWidth = width;
    }
}
