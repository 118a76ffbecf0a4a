/*
 * Builds one two-line row from a single delimited string. The string is split into fields: the
 * first line shows fields 0 and 1, and the second line shows field 3 plus two right-aligned values
 * made from fields 4 and 5. Field 2, and in one case field 3, picks the text colour and a prefix
 * for the middle value, and both matching branches run a replace on fields 4 and 5 first. Every
 * child is placed by absolute margins inside the FrameLayout, with sizes scaled by
 * Util.calcMainResize.
 */
package com.ixlevia.smartasset.push.view;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.valreza.corelib.util.Util;
import com.valreza.mainlib.Scrap.ScrapState;
import com.ixlevia.main.XorTextDecoderAlt;

public class YtypeView extends FrameLayout {
    public YtypeView(Context context, String string) {
        super(context);
        // String.split treats the separator as a regular expression and drops trailing empty
        // fields. If fewer than six fields remain, the later reads of arr[4] or arr[5] throw
        // ArrayIndexOutOfBoundsException.
        String arr[] = string.split(XorTextDecoderAlt.decode(""));

        LayoutParams textViewParam1 = new LayoutParams(Util.calcMainResize(106,1), Util.calcMainResize(26,0));
        TextView textViewName1 = new TextView(context);
        textViewParam1.setMargins(Util.calcMainResize(0,1), Util.calcMainResize(6,1), Util.calcMainResize(0,1), Util.calcMainResize(0,1));
        textViewName1.setText(arr[0]);
        textViewName1.setTextColor(Color.parseColor(ScrapState.decodeString("")));
        textViewName1.setSingleLine();
        addView(textViewName1, textViewParam1);

        //값1
        TextView textViewName4 = new TextView(context);
        textViewName4.setText(arr[1]);
        textViewName4.setTextColor(Color.parseColor(XorTextDecoderAlt.decode("")));
        textViewName4.setGravity(Gravity.RIGHT);
        textViewName4.setSingleLine();
        // The value column starts at left margin 106, exactly where the 106-wide name column ends,
        // so the first line spans 283 unscaled units.
        LayoutParams textViewParam4 = new LayoutParams(Util.calcMainResize(177,1), Util.calcMainResize(26,0));
        textViewParam4.setMargins(Util.calcMainResize(106,1), Util.calcMainResize(6,1), Util.calcMainResize(0,1), Util.calcMainResize(0,1));
        addView(textViewName4, textViewParam4);

        // strPrefix stays empty when field 2 matches neither group or when the nested conditions
        // below fail. nColor is set again on every path below.
        int nColor = 0;
        String strPrefix = "";
        if (arr[2].equals("") || arr[2].equals("") || arr[2].equals("") || arr[2].equals(ScrapState.decodeString(""))) {
            strPrefix = (arr[2].equals("") || arr[2].equals("")) ? XorTextDecoderAlt.decode("") : (arr[2].equals("") || arr[2].equals(ScrapState.decodeString(""))) ? XorTextDecoderAlt.decode("") : "";
            nColor = Color.parseColor(ScrapState.decodeString(""));
            arr[4] = arr[4].replace("", "");
            arr[5] = arr[5].replace("", "");
        } else if (arr[2].equals(XorTextDecoderAlt.decode("")) || arr[2].equals(ScrapState.decodeString("")) || arr[2].equals(XorTextDecoderAlt.decode("")) || arr[2].equals(ScrapState.decodeString(""))) {
            // Here the prefix also depends on field 3 when field 2 is not one of the first two
            // values tested; if neither test holds, the prefix stays empty.
            strPrefix = (arr[2].equals(XorTextDecoderAlt.decode("")) || arr[2].equals(ScrapState.decodeString(""))) ? XorTextDecoderAlt.decode("") : (arr[3].equals(ScrapState.decodeString("")) || arr[3].equals(XorTextDecoderAlt.decode(""))) ? ScrapState.decodeString("") : "";
            nColor = Color.parseColor(XorTextDecoderAlt.decode(""));
            arr[4] = arr[4].replace(ScrapState.decodeString(""), "");
            arr[5] = arr[5].replace(XorTextDecoderAlt.decode(""), "");

        } else {
            nColor = Color.BLACK;
        }

        //처음 값
        TextView textViewName = new TextView(context);
        textViewName.setText(arr[3]);
        textViewName.setTextColor(nColor);
        // The second line sits at top margin 34, below the first line's 6. Its columns start at 0,
        // 86 and 171 and are 86, 85 and 85 wide, so the line ends at 256.
        LayoutParams textViewParamName = new LayoutParams(Util.calcMainResize(86,1), Util.calcMainResize(26,0));
        textViewParamName.setMargins(Util.calcMainResize(0,1), Util.calcMainResize(34,1), Util.calcMainResize(0,1), Util.calcMainResize(0,1));
        addView(textViewName, textViewParamName);

        //중간값
        TextView textViewName2 = new TextView(context);
        textViewName2.setText(strPrefix + ScrapState.decodeString("") + arr[4]);
        textViewName2.setTextColor(nColor);
        textViewName2.setGravity(Gravity.RIGHT);
        LayoutParams textViewParam2 = new LayoutParams(Util.calcMainResize(85,1), Util.calcMainResize(26,0));
        textViewParam2.setMargins( Util.calcMainResize(86,1), Util.calcMainResize(34,1), Util.calcMainResize(0,1), Util.calcMainResize(0,1));
        addView(textViewName2, textViewParam2);

        //마지막 값
        TextView textViewName3 = new TextView(context);
        textViewName3.setText(arr[5] + XorTextDecoderAlt.decode(""));
        textViewName3.setTextColor(nColor);
        textViewName3.setGravity(Gravity.RIGHT);
        LayoutParams textViewParam3 = new LayoutParams(Util.calcMainResize(85,1), Util.calcMainResize(26,0));
        textViewParam3.setMargins( Util.calcMainResize(171,1), Util.calcMainResize(34,1), Util.calcMainResize(0,1), Util.calcMainResize(0,1));
        addView(textViewName3, textViewParam3);
    }
}
