/*
 * Holds every transaction layout, built from a layout element whose children each become a
 * TranInfo. Each TranInfo is kept in parse order in a list and in a map keyed by its sTrCode.
 * Lookups and the size go through the map, while close walks the list to close each TranInfo.
 */
package com.lanvatix.engine.data;

import com.lanvatix.engine.parser.TBXML;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class IOLayout {
    private List<TranInfo> m_TranInfoList;
    private Map<String, TranInfo> m_TranInfoMap;

    public IOLayout()
    {
        m_TranInfoList = new ArrayList<TranInfo>();
        m_TranInfoMap = new HashMap<String, TranInfo>();
    }

    public void close()
    {
        if (m_TranInfoList != null) {
            for (int i = 0; i < m_TranInfoList.size(); i++)
            {
                m_TranInfoList.get(i).close();
            }
            m_TranInfoList.clear();
            m_TranInfoList = null;
        }
        
        if (m_TranInfoMap != null) {
            m_TranInfoMap.clear();
            m_TranInfoMap = null;
        }
    }

    /**
     * Replaces any entry already stored under that code; the list is not touched.
     */
    public void addTranInfoMap(String trCode, TranInfo tranInfo)
    {
        m_TranInfoMap.put(trCode, tranInfo);
    }

    public TranInfo getTranInfoMap(String trCode)
    {
        if (m_TranInfoMap.containsKey(trCode)) {
            return m_TranInfoMap.get(trCode);
        }
        return null;
    }

    /**
     * Counts map entries, so two transactions sharing a code count once even though the list holds
     * both.
     */
    public int getTranInfoSize()
    {
        return m_TranInfoMap.size();
    }

    /**
     * Each child element is parsed with nType passed on as the field filter; a later child with
     * the same code replaces the earlier one in the map, but both stay in the list.
     */
    public void setXmlInfo(TBXML tbxml, TBXML.TBXMLElement layout, String nType)
    {
        TranInfo pOneTranInfo = null;
        TBXML.TBXMLElement _TranElement = layout.firstChild;

        while (_TranElement != null) {
            pOneTranInfo = new TranInfo(this);
            pOneTranInfo.setXmlInfo(tbxml, _TranElement, nType);

            m_TranInfoList.add(pOneTranInfo);

            addTranInfoMap(pOneTranInfo.sTrCode, pOneTranInfo);

            _TranElement = _TranElement.nextSibling;
        }
    }

    /**
     * Removes the map entry and every list entry with that code.
     */
    public void removeTranInfo(String strTrcode) {
        try{
        m_TranInfoMap.remove(strTrcode);
        }catch(UnsupportedOperationException e){
            e.printStackTrace();
        }

        if (m_TranInfoList != null) {
            for (int i = 0; i < m_TranInfoList.size(); i++) {
                if (m_TranInfoList.get(i).sTrCode.equals(strTrcode)) {
                    m_TranInfoList.remove(i);
                    // Steps back so the element shifted into slot i is also checked.
                    i--;
                }
            }
        }

    }
}
