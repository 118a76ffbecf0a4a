package com.lanvatix.engine.net.data;

import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * A request the main frame (ticker) makes by TR id: per input block, field name to value.
 */
public class MainRequestInfo
{
    /** Field values of one block. */
    public static class RequestInfoDetail
    {
        public String sBlockName = "";
        public LinkedHashMap<String, String> mapFields = new LinkedHashMap<String, String>();
    }

    private String m_strTranID = "";
    private boolean m_bReal = false;
    private ArrayList<RequestInfoDetail> m_arrBlockInfo = new ArrayList<RequestInfoDetail>();

    public void setTranID(String strTranID) { m_strTranID = strTranID; }
    public String getTranID() { return m_strTranID; }

    public void setReal(boolean bReal) { m_bReal = bReal; }
    public boolean isReal() { return m_bReal; }

    public ArrayList<RequestInfoDetail> getBlockInfoList() { return m_arrBlockInfo; }
    public int getBlockSize() { return m_arrBlockInfo.size(); }

    /** Sets a field of a block, adding the block on its first field. */
    public void setFieldData(String strBlockName, String strFieldName, String strValue)
    {
        RequestInfoDetail detail = null;
        for (RequestInfoDetail d : m_arrBlockInfo) {
            if (d.sBlockName.equals(strBlockName)) {
                detail = d;
                break;
            }
        }
        if (detail == null) {
            detail = new RequestInfoDetail();
            detail.sBlockName = strBlockName;
            m_arrBlockInfo.add(detail);
        }
        detail.mapFields.put(strFieldName, strValue);
    }
}
