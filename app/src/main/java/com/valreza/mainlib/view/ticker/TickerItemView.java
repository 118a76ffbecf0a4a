/*
 * Shows one quote in a horizontal ticker: it builds data requests, fills price, change, rate and
 * sign from response or real-time blocks, and draws them as centered columns. setItems and
 * addItems add requests to the caller's vector. applyData and updateData parse incoming data into
 * the shared fields that drawItem and getContentDescription read. reset and clearFields empty that
 * state, and onDataChanged opens a settings screen.
 */
package com.valreza.mainlib.view.ticker;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.RectF;

import com.valreza.corelib.net.MainDataManager;
import com.valreza.corelib.shared.data.OpenScreenInfo;
import com.valreza.corelib.util.ConfigUtil;
import com.valreza.corelib.util.CtlCommon;
import com.valreza.corelib.util.Util;
import com.valreza.mainlib.job.XorStringUtil;
import com.valreza.mainlib.view.MainView;
import com.ixlevia.main.TreeNode;
import com.lanvatix.engine.net.data.MainRequestInfo;

import java.util.Vector;

public class TickerItemView extends TickerItem
{
    // 항목 제목 색상, 응답 OutBlock1 에서 이 항목의 행
    int mMainHeader = NAVY_COLOR;
    int dataRow = 0;

    /**
     * Sign slot from getSignSlot; it picks the text color in drawItem and the sign label in
     * getContentDescription.
     */
    public int sign;

    public String price;

    public String change;

    public String changeRate;

    /**
     * Set true only by the update path when code is rewritten before matching; drawItem then
     * prefixes the title with an asterisk and a gray-blue color, and every parse resets it first.
     */
    public boolean flagged;

    private TickerSelection callback = null;

    @Override
    public void setItems(Vector<MainRequestInfo> requests)
    {
        buildRequest(requests);
    }

    @Override
    public void addItems(Vector<MainRequestInfo> requests)
    {
        buildBatchRequests(requests);
    }

    @Override
    public boolean applyData(String trCode, MainDataManager dataManager)
    {
        return parseOutBlockA(trCode, dataManager);
    }

    @Override
    public boolean updateData(String realCode, MainDataManager dataManager)
    {
        return parseOutBlockB(realCode, dataManager);
    }

    @Override
    public void drawItem(Canvas canvas, RectF rect)
    {
        super.drawItem(canvas, rect);
        int signColor = getSignColor(sign);

        // Starts at half the width minus half the total of all column widths and gaps, so the row
        // is centered. The calcMainResize(4, 1) term covers the gaps of 3 and 1 added after the
        // price and change columns. Example: width 300 and a total of 200 start the first column
        // near 50, plus the one-unit inset.
        float XPOS = rect.width() / 2.0f - (ROW_HEIGHT_A + ROW_HEIGHT_C + ROW_HEIGHT_D + ROW_HEIGHT_E + ROW_HEIGHT_F + Util.calcMainResize(4, 1))/2 + Util.calcMainResize(1,1);
        int color = mMainHeader;
        String strFlag = "";
        if(flagged)
        {
            strFlag = "*";
            color = Color.rgb(0x66, 0x7B, 0x91);
        }

        drawTextCentered(canvas, XPOS, 0, ROW_HEIGHT_A, rect.height(), strFlag+title, -1, color, 9);
        XPOS += ROW_HEIGHT_A;

        drawTextCentered(canvas, XPOS, 0, ROW_HEIGHT_C, rect.height(), price, 1, signColor, 9);
        XPOS += ROW_HEIGHT_C + Util.calcMainResize(3, 1);

        drawTextCentered(canvas, XPOS, 0, ROW_HEIGHT_D, rect.height(), getSignText(sign), 0, signColor, 9);
        XPOS += ROW_HEIGHT_D;

        drawTextCentered(canvas, XPOS, 0, ROW_HEIGHT_E, rect.height(), change, 1, signColor, 9);
        XPOS += ROW_HEIGHT_E + Util.calcMainResize(1, 1);

        drawTextCentered(canvas, XPOS, 0, ROW_HEIGHT_F, rect.height(), changeRate, 1, signColor, 9);
    }

    /**
     * Adds one non-real request whose transaction ID is extra, with subtitle in InBlock1.
     */
    public void buildRequest(Vector<MainRequestInfo> requests)
    {
        MainRequestInfo request = new MainRequestInfo();
        request.setTranID(extra);
        request.setReal(false);

        request.setFieldData("InBlock1", TreeNode.transformChars((Object) ""), subtitle);
        requests.add(request);
    }

    /**
     * Adds one real request per comma-separated token of detail. For example, "A,B" gives two
     * requests; String.split drops trailing empty tokens, so "A," gives only one.
     */
    public void buildBatchRequests(Vector<MainRequestInfo> requests)
    {
        String[] tokens = detail.split(",");

        for (int i = 0; i < tokens.length; i++)
        {
            String token = tokens[i];
            MainRequestInfo request = new MainRequestInfo();
            request.setTranID(token);
            request.setReal(true);

            if("".equals(token))
            {
                String default_nxt = subtitle.replace(TreeNode.transformChars((Object) ""), XorStringUtil.decryptString(""));
                request.setFieldData("InBlock1", XorStringUtil.decryptString(""), default_nxt);
            }
            else
                request.setFieldData("InBlock1", TreeNode.transformChars((Object) ""), subtitle);

            requests.add(request);
        }
    }

    /**
     * Reads source 0 at dataRow and returns false without touching the fields when the row's code
     * is not subtitle, so a response for another item leaves this one as it was.
     */
    public boolean parseOutBlockA(String key, MainDataManager dataManager)
    {
        flagged = false;
        String code;
        String price, change, rate;

        String blockForm = "OutBlock1";
        int row = dataRow;

        code = dataManager.getDataValue(0, key, blockForm, XorStringUtil.decryptString(""), row);
        if (!subtitle.equals(code))
            return false;

        String strPrice, strChange, strRate;
        strPrice = dataManager.getDataValue(0, key, blockForm, TreeNode.transformChars((Object) ""), row);
        strChange = dataManager.getDataValue(0, key, blockForm, XorStringUtil.decryptString(""), row);
        strRate = dataManager.getDataValue(0, key, blockForm, TreeNode.transformChars((Object) ""), row);
        int attr = CtlCommon.getAttrForAxis((char) dataManager.getDataAttr(0, key, blockForm, XorStringUtil.decryptString(""), row));

        // Empty price and change fall back to "0" so decimalPoint always gets a number string.
        if (Util.isEmptyString(strPrice))
            strPrice = "0";

        if (Util.isEmptyString(strChange))
            strChange = "0";

        if (Util.isEmptyString(strRate))
            strRate = TreeNode.transformChars((Object) "");

        price = CtlCommon.decimalPoint(strPrice);
        change = CtlCommon.decimalPoint(strChange);
        // The sign comes from the attribute byte of the field, mapped by getAttrForAxis, not from
        // the change value.
        this.sign = getSignSlot(attr);
        rate = CtlCommon.getPer(CtlCommon.decimalPoint(strRate));

        // Fields are assigned only after every value is formatted, so a failed match never leaves
        // part of the fields updated.
        this.price = price;
        this.change = change;
        this.changeRate = rate;
        return true;
    }

    /**
     * Same parsing as parseOutBlockA, but it reads source 1 at row 0 and matches the code against
     * rawName instead of subtitle.
     */
    public boolean parseOutBlockB(String key, MainDataManager dataManager)
    {
        flagged = false;
        if("".equals(key))
            return false;

        String code;
        String price, change, rate;

        String blockForm = "OutBlock1";
        int row = 0;
        code = dataManager.getDataValue(1, key, blockForm, XorStringUtil.decryptString(""), row);
        if("".equals(key))
        {
            if(ConfigUtil.getBoolean(TreeNode.transformChars((Object) ""), false))
            {
                if(itemType != 0)
                    return false;

                code = code.replace(XorStringUtil.decryptString(""), TreeNode.transformChars((Object) ""));
                flagged = true;
            }
        }

        if (!rawName.equals(code))
            return false;

        String strPrice, strChange, strRate;
        strPrice = dataManager.getDataValue(1, key, blockForm, XorStringUtil.decryptString(""), row);
        strChange = dataManager.getDataValue(1, key, blockForm, TreeNode.transformChars((Object) ""), row);
        strRate = dataManager.getDataValue(1, key, blockForm, XorStringUtil.decryptString(""), row);
        int attr = CtlCommon.getAttrForAxis((char) dataManager.getDataAttr(1, key, blockForm, TreeNode.transformChars((Object) ""), row));

        if (Util.isEmptyString(strPrice))
            strPrice = "0";

        if (Util.isEmptyString(strChange))
            strChange = "0";

        if (Util.isEmptyString(strRate))
            strRate = XorStringUtil.decryptString("");

        price = CtlCommon.decimalPoint(strPrice);
        change = CtlCommon.decimalPoint(strChange);
        this.sign = getSignSlot(attr);
        rate = CtlCommon.getPer(CtlCommon.decimalPoint(strRate));

        this.price = price;
        this.change = change;
        this.changeRate = rate;

        return true;
    }

    @Override
    public void onDataChanged()
    {
        // Screen "0001" loads the ticker settings layout with open type 1, so a data change sends
        // the user to ticker settings.
        OpenScreenInfo info = new OpenScreenInfo();
        info.m_strScreenNo = "0001";
        info.m_strScreenName = "";
        info.m_strScreenFile = "setting/setting_ticker";
        info.m_strOpenData = "";
        info.m_nOpenType = 1;

        MainView.getInstance().getViewManager().openScreen(info);
    }


    @Override
    public void reset()
    {
        // Unlike clearFields, reset leaves the text fields as non-null strings and sign 0, so
        // drawing right after a reset still has strings to lay out.
        super.reset();
        callback = null;
        String strEmpty = XorStringUtil.decryptString("");
        this.price = this.changeRate = this.change = strEmpty;
        this.sign = 0;
        flagged = false;
    }

    @Override
    public void clearFields()
    {
        // Runs before super.clearFields so this class's text fields and listener are dropped along
        // with the base state.
        this.price = null;
        this.change = null;
        this.changeRate = null;
        callback = null;
        super.clearFields();
    }

    @Override
    public void setListener(TickerSelection callback)
    {
        // Kept here and also passed to the base class; reset and clearFields null only this copy,
        // then call their base methods.
        this.callback = callback;
        super.setListener(callback);
    }

    @Override
    public String getContentDescription()
    {
        String signTxt = "";
        // Sign values 1 to 4 each pick a spoken label; any other value, such as 0 after reset,
        // adds no sign text.
        switch (sign)
        {
            case 1:
                signTxt = TreeNode.transformChars((Object) "");
                break;
            case 2:
                signTxt = XorStringUtil.decryptString("");
                break;

            case 3:
                signTxt = TreeNode.transformChars((Object) "");
                break;
            case 4:
                signTxt = XorStringUtil.decryptString("");
                break;
        }
        // Title, price, sign label, change and rate are joined with no separators in that order.
        StringBuilder str = new StringBuilder();
        str.append(title);
        str.append(price);

        str.append(signTxt);
        str.append(change);
        str.append(changeRate);
        return str.toString();
    }
}
