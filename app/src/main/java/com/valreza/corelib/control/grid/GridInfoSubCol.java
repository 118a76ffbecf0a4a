/*
 * Turns each XML layout attribute of a grid sub column into an Integer array and hands it to the
 * matching InfoLayout width or visibility setter. The value is split on commas, each field is
 * parsed, and a field with no characters becomes 0. The constructor records the owning CtlGrid as
 * parent.
 */
package com.valreza.corelib.control.grid;

import com.valreza.corelib.control.CtlGrid;

import java.util.ArrayList;

import net.meltelix.lib.__Memory;
import net.meltelix.lib.__String;

public class GridInfoSubCol extends InfoLayout
{
  public GridInfoSubCol(CtlGrid iParent)
  {
    setParent(iParent);
  }
  @Override
  public void setXMLAttribute(String aName, String aValue)
  {
    if(aName == null)return;

    final ArrayList atList = new ArrayList();
    atList.ensureCapacity(10);
    __Memory.__SplitDelegate delegate = new __Memory.__SplitDelegate() {
      @Override
      public boolean pickup(int order,
                            final char[] in, int ofs, final int oofs, int len) {
        // The delegate returns true for every field and appends in arrival order, so "10,,30"
        // yields {10, 0, 30}.
        atList.add(Integer.valueOf(len <= 0 ? 0 : __String.toint(in, ofs, len)));
        return true;
      }
    };
    // The split runs before the name is checked, so every non-null name has its value parsed, and
    // a null value throws here.
    __Memory.split(aValue.toCharArray(), ',', delegate);
    atList.trimToSize();
    Integer[] ai = new Integer[atList.size()];
    atList.toArray(ai);

    if(aName.equals("ly_vert_width"))setVSize(1, ai);
    else if(aName.equals("ly_horz_width"))setHSize(1, ai);
    else if(aName.equals("ly_vert_visible"))setVVis(ai);
    else if(aName.equals("ly_horz_visible"))setHVis(ai);
  }
}
