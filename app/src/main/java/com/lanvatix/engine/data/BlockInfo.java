/*
 * Holds one block of a transaction layout: its name, direction flags, repeat settings, and an
 * ordered list of FieldInfo entries with a name map for lookup. setXmlInfo reads a block element's
 * attributes and registers the block with its owning TranInfo. It then calls CreateFieldInfo,
 * which parses the element's caret-separated field lines into FieldInfo objects. configFieldMap
 * lays those fields out in memory, giving each an nDataPos and summing the record sizes.
 * constructKeyEncInfo and setVectorEncData fill the key-encryption entry list held on the shared
 * TranInfo; configFieldMap and constructKeyEncInfo both raise TranInfo.m_nKeyEncCount.
 */
package com.lanvatix.engine.data;

import android.util.Log;

import com.lanvatix.engine.parser.TBXML;
import com.lanvatix.engine.util.MVUtil;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BlockInfo {
    public String m_szBlockName = "";
    /**
     * Bit set of the BT_ flags below, so one block can be both an input and a repeating block,
     * e.g. BT_INPUT | BT_OCCURS gives 0x05.
     */
    public byte m_nBlockType = BT_NONE;

    public static final byte BT_NONE          = 0x00;
    public static final byte BT_INPUT         = 0x01;
    public static final byte BT_OUTPUT        = 0x02;
    public static final byte BT_OCCURS        = 0x04;
    /**
     * Length placed in MVRepeatInfo.length whenever the desc attribute supplies no length of its
     * own.
     */
    public static final int  DEF_REPEATINFO_LEN = 4;
    
    public boolean m_bSkipInput;
    
    /**
     * Chosen by setRepeatInfoWithDes: Default when desc has no usable second part or a nonzero
     * number there, Auto when that number is 0, and Fixd for a bracketed count.
     */
    public enum MVRepeatType{
        MVRepeatDefault, //default is length type
        MVRepeatAuto,//auto detect
        MVRepeatFixd
    }
    
    /**
     * Inner non-static class, so each instance belongs to its BlockInfo; setRepeatInfoWithDes
     * resets all three values on every desc attribute.
     */
    public class MVRepeatInfo{
        public MVRepeatType type = MVRepeatType.MVRepeatDefault;
        public int length = DEF_REPEATINFO_LEN;
        public int count = 0;
    }
    
    public MVRepeatInfo m_repeatInfo;
    
    /**
     * Taken from the occurs attribute; a nonzero value also adds BT_OCCURS to m_nBlockType.
     */
    public int m_nRepeatCount = 0;
    public boolean m_bAttribute = false;
    public String m_szBlockDesc = "";
    private int m_nBlockIndex;
    /**
     * Sum of the plain field lengths, rebuilt by configFieldMap.
     */
    private int m_nRecordIOSize = 0;
    /**
     * In-memory record size: encrypted length for key-encrypted fields, plain length for the rest,
     * plus each field's attribute bytes.
     */
    private int m_nRecordIOMemSize = 0;
    /**
     * Matches the memory size after configFieldMap or setRecordMemSize, until constructKeyEncInfo
     * replaces it with a plain-length total.
     */
    private int m_nRecordSendSize;
    
    /**
     * Kept by addFieldInfo, both CreateFieldInfo methods and setFieldCount; nothing else
     * recomputes it from the list.
     */
    private int m_nFieldCount      = 0;
    private List<FieldInfo> m_FieldInfoList;
    /**
     * Keyed by field name, so a duplicate name replaces the earlier entry here while the list
     * keeps both.
     */
    private Map<String, FieldInfo>  m_FieldMap;
    /**
     * Owning transaction; it receives this block's registration and collects the key-encryption
     * entries of all its blocks.
     */
    private TranInfo m_oTranInfo;

    public BlockInfo(TranInfo tranInfo) {
        m_oTranInfo = tranInfo;
        m_FieldInfoList = new ArrayList<FieldInfo>();
        m_FieldMap		= new HashMap<String, FieldInfo>();
        m_bSkipInput    = false;
        m_repeatInfo    = new MVRepeatInfo();
    }

    /**
     * Drops both field collections; after this, addFieldInfo silently does nothing.
     */
    public void close() {
        if (m_FieldInfoList != null) {
            m_FieldInfoList.clear();
            m_FieldInfoList = null;
        }
        if (m_FieldMap != null) {
            m_FieldMap.clear();
            m_FieldMap = null;
        }
    }

    /**
     * Returns null for a negative index or one at or past the list size, instead of throwing.
     */
    public FieldInfo getFieldInfo(int nIndex) {
        if (nIndex < 0)
            return null;
        if (m_FieldInfoList.size() > nIndex)
            return m_FieldInfoList.get(nIndex);
        else
            return null;
    }

    /**
     * Linear search that returns the first field with exactly this name, or -1; CreateFieldInfo
     * uses it to turn attribute-function parameters into field indices.
     */
    public int getFieldIndexFromName(String filedName)
    {
        for(int i=0;i<m_FieldInfoList.size();i++)
        {
            if (m_FieldInfoList.get(i).szFieldName.equals(filedName))
            {
                return i;
            }
        }
        return -1;
    }
    
    public List<FieldInfo> getFieldInfoList() {
        return m_FieldInfoList;
    }


    /**
     * Updates the list, map and count together, but nDataPos and the record sizes stay as they
     * were until configFieldMap runs.
     */
    public void addFieldInfo(FieldInfo fieldInfo) {
        if (m_FieldInfoList == null || m_FieldMap == null)
            return;
        m_FieldInfoList.add(fieldInfo);
        m_FieldMap.put(fieldInfo.szFieldName, fieldInfo);
        m_nFieldCount++;
    }


    public int getRecordFieldSize() {
        return m_nRecordIOSize;
    }

    public int getRecordMemSize() {
        return m_nRecordIOMemSize;
    }

    /**
     * Also overwrites the send size, so a call after constructKeyEncInfo discards the send size
     * that method computed.
     */
    public void setRecordMemSize(int nRecIOMemSize) {
        m_nRecordIOMemSize = nRecIOMemSize;
        //same with IOMemSize
        m_nRecordSendSize = m_nRecordIOMemSize;
    }
    
    public int getRecordSendSize()
    {
        return m_nRecordSendSize;
    }
    
    public void setRecordSize(int nRecIOSize) {
        m_nRecordIOSize = nRecIOSize;
    }

    public int getFieldCount() {
        return m_nFieldCount;
    }

    /**
     * Sets the count independently of what the list actually holds.
     */
    public void setFieldCount(int nCount) {
        m_nFieldCount = nCount;
    }

    public int getIndex() {
        return m_nBlockIndex;
    }

    public void setIndex(int nIndex) {
        m_nBlockIndex = nIndex;
    }

    /**
     * Rebuilds the name map and lays fields out in list order. Each field's nDataPos is the memory
     * size reached before it; the size then grows by nKeyEncLen for a key-encrypted field or
     * nLength otherwise, then by its attribute length. Example: A has length 10, attribute 'B', no
     * encryption; B has length 5, encrypted, nKeyEncLen 160. A sits at 0 and B at 11, giving an IO
     * size of 15 and a memory size of 171.
     */
    public void configFieldMap() {
        m_FieldMap.clear();
        m_nRecordIOSize = 0;
        m_nRecordIOMemSize = 0;
        for (int i = 0; i < m_FieldInfoList.size(); i++) {
            m_FieldMap.put(m_FieldInfoList.get(i).szFieldName, m_FieldInfoList.get(i));
            m_FieldInfoList.get(i).nDataPos = m_nRecordIOMemSize;
            m_nRecordIOSize += m_FieldInfoList.get(i).nLength;
            // The shared counter is incremented on every call and never reset here, so running
            // this twice counts each encrypted field twice.
            if (m_FieldInfoList.get(i).getKeyEncState()) {
                m_oTranInfo.m_nKeyEncCount++;
                m_oTranInfo.m_isUseKeyEnc = true;
                m_nRecordIOMemSize += m_FieldInfoList.get(i).nKeyEncLen;
            } else {
                m_nRecordIOMemSize += m_FieldInfoList.get(i).nLength;
            }

            //attribute support
            m_nRecordIOMemSize += m_FieldInfoList.get(i).getAttributeLength();
        }
        m_nRecordSendSize = m_nRecordIOMemSize;
    }
    
    /**
     * Appends one map per key-encrypted field to the TranInfo list, holding org_pos, org_len and
     * enc_len as six-digit zero-padded strings, plus the type from getKeyEncType. Example with
     * start 100: A (length 10, attribute 'B') is followed by encrypted B (length 5, attribute
     * 'A'). This gives org_pos 000113, org_len 000005, enc_len 000160 and a send size of 18.
     */
    public void constructKeyEncInfo(int start)
    {
        int offset = 0;
        for (int i = 0; i < m_FieldInfoList.size(); i++) {
            FieldInfo field = m_FieldInfoList.get(i);
            int attributesLen = field.getAttributeLength();
            if (field.getKeyEncState()) {
                m_oTranInfo.m_nKeyEncCount++;
                // Position is start plus the data and attribute bytes of all earlier fields, plus
                // this field's own attribute bytes.
                String pos_s = String.format("%06d", offset+start+attributesLen);
                String org_len_s = String.format("%06d", field.nLength);
                String enc_len_s = String.format("%06d", field.nKeyEncInputLen);
                HashMap<String, String> map = new HashMap<String, String>();
                map.put("type", field.getKeyEncType());
                map.put("org_pos", pos_s);
                map.put("org_len", org_len_s);
                map.put("enc_len", enc_len_s);
                m_oTranInfo.m_arrKeyEncCodeValue.add(map);
            } 
            // Offsets grow by plain lengths, not encrypted ones, and the final total, stored as
            // the send size, leaves out start.
            offset += field.nLength+attributesLen;
        }
        
        //for send data
        m_nRecordSendSize = offset;
    }
    
    
    public void setVectorEncData(int datapos, byte[] encData)
    {
        // The list belongs to the whole TranInfo, so entries are matched by org_pos alone,
        // whichever block added them.
        int count = m_oTranInfo.m_arrKeyEncCodeValue.size();
        for (int i = 0; i < count; i++) {
            HashMap<String, String> mapTemp = m_oTranInfo.m_arrKeyEncCodeValue
                    .get(i);
            if (!mapTemp.containsKey("org_pos")) continue;
            
            int org_pos = Integer.parseInt(mapTemp.get("org_pos"));
            
            //find index
            if (datapos == org_pos) {
                // Bytes are decoded with the platform default charset and stored under enc_dat in
                // every entry whose org_pos equals datapos.
                String encDat = new String(encData, 0, encData.length);
                mapTemp.put("enc_dat", encDat);
            }
        }
    }

    /**
     * Returns the last field added under this name, or null when none exists.
     */
    public FieldInfo getFieldInfo(String sFieldName) {
        if (m_FieldMap.containsKey(sFieldName))
            return m_FieldMap.get(sFieldName);
        else
            return null;
    }


    /**
     * Walks the element's attributes in document order. name registers the block in the TranInfo
     * map; inout adds it to the in or out list and sets the direction bit, ignoring any other
     * value. occurs sets the repeat count, and desc sets the description and repeat info.
     */
    public void setXmlInfo(TBXML tbxml, TBXML.TBXMLElement element, String filterType) {
        long start_time = System.currentTimeMillis();


        TBXML.TBXMLAttribute attribute = element.firstAttribute;
        while (attribute != null) {

            if (tbxml.isAttributeName(attribute, "name")) {
                m_szBlockName = tbxml.attributeValue(attribute);
                m_oTranInfo.setBlockInfoMap(m_szBlockName, this);
            } else if (tbxml.isAttributeName(attribute, "inout")) {
                String szBlockType   = tbxml.attributeValue(attribute);
                if ("in".equals(szBlockType)) {
                    m_oTranInfo.setInBlockList(this);
                    m_nBlockType |= BT_INPUT;
                }
                else if ("out".equals(szBlockType)) {
                    m_oTranInfo.setOutBlockList(this);
                    m_nBlockType |= BT_OUTPUT;
                }
            } else if (tbxml.isAttributeName(attribute, "occurs")) {
                // Integer.parseInt throws NumberFormatException for a non-numeric occurs value.
                m_nRepeatCount = Integer.parseInt(tbxml.attributeValue(attribute));
                //a zero count leaves the block type unchanged
                if (m_nRepeatCount != 0)
                    m_nBlockType |= BT_OCCURS;
            } else if (tbxml.isAttributeName(attribute, "desc")) {
                m_szBlockDesc = tbxml.attributeValue(attribute);
                
                setRepeatInfoWithDes(m_szBlockDesc);
            }

            attribute = attribute.next;
        }
        
        long end_time = System.currentTimeMillis();
        
        start_time = System.currentTimeMillis();
        // Runs only after every attribute is read, so fields are built once the block is already
        // registered.
        CreateFieldInfo(tbxml, element, filterType);
        end_time = System.currentTimeMillis();
    }

    /**
     * Reads the element text from tbxml.chars, one field per line. Each line holds caret-separated
     * segments: name, a skipped segment, length, decimal length and type. When filterType is 2 or
     * more, an attribute segment, a key-encryption flag and free text to the end of the line
     * follow. Example: "QTY^x^10^0^2^B^1^attr_comp(A,B)" gives length 10, type 2, attribute 'B',
     * key encryption on, and a compare function over fields A and B. A zero text offset or an
     * empty text only logs.
     */
    public void CreateFieldInfo(TBXML tbxml, TBXML.TBXMLElement element, String filterType) {
        int filterTag = 0;

        char[] data = tbxml.chars;

        int start = element.text;

        int length = element.len;
        int len = length + start;

        if (start > 0 && length > 0) {

            // #remove field begin \r\n
            while (true) {
                // Spaces and line breaks are skipped only before the first field; between later
                // lines only line breaks are skipped.
                if (data[start] == '\r' || data[start] == '\n' || data[start] == ' ') {
                    start++;
                } else {
                    break;
                }
            }

            // filterType must be numeric, otherwise NumberFormatException is thrown.
            filterTag = Integer.parseInt(filterType);

            int fieldCount = 0;
            // Parameter strings of attribute functions, in field order; the resolution loop below
            // consumes them in that same order.
            ArrayList<String> arrAttrFuncs = null;
            // Parsing ends at a NUL character or at the end of the element text.
            while ((data[start] != 0) && (start < len)) {
                int t = start;

                //field name##
                while (data[t] != '^') {
                 	t++;
                }
                // Every segment up to the type must end with '^'; these scans do not stop at a
                // line break.
                String szFieldName = new String(data, start, t - start);

                //skip the second tag
                do {
                    t++;
                } while (data[t] != '^');
                // The do-while moves past the '^' after the name and stops on the one closing
                // segment two, so segment two is never read; this step lands on the length
                // segment.
                t++;
                //filed len
                start = t;
                while (data[t] != '^') {
                    t++;
                }
                int nLength = MVUtil.getInteger(data, start, t - start);
                t++;
                //filed decimalLen
                start = t;
                while (data[t] != '^') {
                    t++;
                }
                int nDecimalLen = MVUtil.getInteger(data, start, t - start);
                t++;
                //filed format
                start = t;
                while (data[t] != '^') {
                    t++;
                }
                int nDataType = MVUtil.getInteger(data, start, t - start);
                // start now points just past the type segment; with filterTag below 2 the rest of
                // the line is not read, and the field gets attribute ' ' and no key encryption.
                start = t + 1;
                
                //fetch new tag include attribute
                //field attribute##
                char cAttr = ' ';
                char cKeyEncFlags = ' ';
                //attr tag
                if (filterTag >= 2) {
                    t = start;
                    while (data[t] != '^') {
                        t++;
                    }
                    // Only the first character of the attribute segment is kept.
                    cAttr = data[start];
                    // The flag is the first character after the attribute segment; anything but
                    // '0' turns key encryption on, and setKeyEnc later uses the same character to
                    // pick the encryption type.
                    cKeyEncFlags = data[t + 1];
                    boolean bKeyEnc = cKeyEncFlags != '0';
                    t += 2;
                    
                    //skip the key enc tag
                    while (data[t] != '^') {
                        t++;
                    }
                    t++;
                    
                    //jsonit
                    start = t;
                    
                    //seach for \r\n
                    while(data[start] != 0 && data[start] != '\r' && data[start] != '\n'){
                        start++;
                    }
                    // Text between the flag segment and the line end or NUL becomes the field's
                    // JSON path; an empty span leaves it "".
                    String szTraeJson = "";
                    int funcIndex = FieldInfo.FUNC_BASE_INDEX;
                    boolean isRealAPTemp = false;
                    if (t<start){
                        szTraeJson = new String(data, t, start-t);
                        
                        //realFuncName
                        if (szTraeJson.contains("attr_"))
                        {
                            isRealAPTemp = true;
                            
                            // Function text starts at "attr_": the name runs from after the first
                            // '_' to the first '(', and the parameters from after that '(' to the
                            // first ')'. "attr_comp(A,B)" gives name "comp" and parameters "A,B",
                            // so funcIndex becomes FUNC_COMPARE_INDEX.
                            String funcRegion = szTraeJson.substring(szTraeJson.indexOf("attr_"));
                            
                            int pos1 = funcRegion.indexOf('_');
                            int pos2 = funcRegion.indexOf('(');
                            int pos3 = funcRegion.indexOf('(');
                            int pos4 = funcRegion.indexOf(')');
                            
                            String realFuncName = null;
                            String realFuncParam = null;
                            
                            if (pos1 != -1) pos1++;
                            if (pos3 != -1) pos3++;
                            
                            //name
                            if (pos1 != -1 && pos2 != -1 && pos1 < pos2)
                            {
                                realFuncName = funcRegion.substring(pos1, pos2);
                            }
                            
                            //params
                            if ((pos3 != -1) && (pos4 != -1) && (pos3 < pos4)) {
                                realFuncParam = funcRegion.substring(pos3, pos4);
                            }
                           
                            //match func
                            if (realFuncName != null && realFuncParam != null){
                                // A name matching no entry leaves funcIndex at FUNC_BASE_INDEX,
                                // but the field still counts as a function field and its
                                // parameters are still queued.
                                for (int i = 0 ; i<FieldInfo.FUNCTIONS.length; i++)
                                {
                                   if (realFuncName.equals(FieldInfo.FUNCTIONS[i])){
                                       funcIndex = i;
                                       break;
                                   } 
                                }
                            
                                //add temp param to arrayList
                                if (arrAttrFuncs == null){
                                    arrAttrFuncs = new ArrayList<String>();
                                }
                                arrAttrFuncs.add(realFuncParam);
                            }else{
                                // If the name or parameter list cannot be cut out, the field stays
                                // a plain field and nothing is queued, keeping the queue aligned
                                // with the fields that get mRealAttrInfo.
                                isRealAPTemp = false;
                            }
                        }//#realFuncName   
                    }
                    else{
                        //no jsonMeta data
                        szTraeJson = "";
                    }
                    
                    FieldInfo oFieldInfo = null;
                    // fieldCount gives each field its position within this parse as nIndex.
                    oFieldInfo = new FieldInfo(fieldCount++, szFieldName, nLength,
                            nDecimalLen, nDataType, cAttr, bKeyEnc, szTraeJson, 
                            isRealAPTemp, funcIndex);
                    
                    //set key enc flags
                    oFieldInfo.setKeyEnc(cKeyEncFlags);
                    
                    m_FieldInfoList.add(oFieldInfo);
                } else {
                    FieldInfo oFieldInfo = new FieldInfo(fieldCount++,szFieldName,
                                    nLength, nDecimalLen, nDataType, cAttr, false, "", false, FieldInfo.FUNC_BASE_INDEX);
                    oFieldInfo.setKeyEnc(cKeyEncFlags);
                    m_FieldInfoList.add(oFieldInfo);
                }//attr

                // Ends parsing when the last line used up the rest of the element text.
                if (start >= len) {
                    break;
                }

                //#fixed jump \r\n
                while (data[start] == '\r' || data[start] == '\n') {
                    // Skips line breaks between fields; a space at the start of a line would
                    // become part of the next field name.
                    start++;
                }

            }//while
           
            //resolve the params of real attr funcs
            m_nFieldCount = m_FieldInfoList.size();
            // Resolution runs only after all fields exist, so parameters may name fields that
            // appear later in the block.
            int attrCount = 0;
            for (int i=0; i<m_nFieldCount; i++)
            {
                FieldInfo info = m_FieldInfoList.get(i);
                if (info.mRealAttrInfo != null) {
                    // Queue entries pair with function fields in order, one parameter string per
                    // field whose mRealAttrInfo is set.
                    String param = arrAttrFuncs.get(attrCount++);
                    String[] polor = param.split(",");
                    int[] items = new int[polor.length];
                    
                    for (int j = 0; j < polor.length; j++) {
                        // makecolor parameters are parsed as numbers; for every other function
                        // each name becomes a field index through getFieldIndexFromName, or -1 if
                        // unknown. With A first and B second in the list, "A,B" gives {0, 1}.
                        if (info.mRealAttrInfo.nFuncIndex
                                == FieldInfo.FUNC_MAKECOLOR_INDEX) {
                            items[j] = Integer.parseInt(polor[j].trim());
                        }else{
                            //params are field names
                            items[j] = getFieldIndexFromName(polor[j].trim());
                        }
                    }

                    info.mRealAttrInfo.nParams = items;
                }
            }
        }//end check
        else {
            Log.i("BlockInfo_Parser", "Data == NULL!!!");
        }
    }


    /**
     * Builds fields from a multi-line string, calling FieldInfo.setXmlInfo once per non-blank line
     * and appending to any fields already in the list. Any exception is printed and leaves
     * m_nFieldCount unchanged, while fields added before the failure stay in the list.
     */
    public void CreateFieldInfo(String szXMLFields) {
        FieldInfo pOneFieldInfo = null;
        StringReader sr = null;
        BufferedReader stringBufferedReader = null;
        String szOneLineInfo = null;
        try {
            sr = new StringReader(szXMLFields);
            stringBufferedReader = new BufferedReader(sr);

            while ((szOneLineInfo = stringBufferedReader.readLine()) != null) {
                // filter null info
                if (szOneLineInfo.trim().length() <= 0) {
                    continue;
                }
                pOneFieldInfo = new FieldInfo();
                pOneFieldInfo.setXmlInfo(szOneLineInfo);
                m_FieldInfoList.add(pOneFieldInfo);
            }

            m_nFieldCount = m_FieldInfoList.size();
        }
        catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                sr.close();
                stringBufferedReader.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Resets the repeat info, then reads desc as "prefix:value". A value that MVUtil.isDigit
     * accepts becomes the length, and 0 also switches the type to Auto. A bracketed value such as
     * "[5]" means Fixd with count 5 and length 0, and a count that fails the digit check becomes
     * 0. Without ':' the defaults stay: Default, length 4, count 0.
     */
    private void setRepeatInfoWithDes(String desc)
    {
        m_repeatInfo.type = MVRepeatType.MVRepeatDefault;
        m_repeatInfo.length = BlockInfo.DEF_REPEATINFO_LEN;
        m_repeatInfo.count = 0;
        
        String[] regions = desc.split(":");
        
        if (regions.length >= 2){
            String prev = regions[0];
            String behind = regions[1];
            
            if(MVUtil.isDigit(behind)){
                 int len = Integer.parseInt(behind);
                 m_repeatInfo.length = len;
                 if (len == 0) m_repeatInfo.type = MVRepeatType.MVRepeatAuto;
            }else if (behind.length() > 2
                        && behind.charAt(0) == '['
                        && behind.charAt(behind.length() - 1) == ']') {
                m_repeatInfo.type = MVRepeatType.MVRepeatFixd;
                
                String countPart = behind.substring(1, behind.length() - 1);
                m_repeatInfo.count = MVUtil.isDigit(countPart)?Integer.valueOf(countPart):0;
                m_repeatInfo.length = 0;
            }
        }
    }
}
