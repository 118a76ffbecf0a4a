/*
 * Holds a block of fixed-size records in one byte array and fills it in three ways: setData copies
 * records in order from index 0, setDataReverse copies them in reverse record order, and
 * insertRealData prepends records just before the current first valid row, tracked by
 * m_nStartIndex and m_nValidCount. The record size from m_oBlockInfo drives every byte offset.
 * Inserted rows may have their per-field attribute bytes rewritten by ConvertBCAttribute, and
 * convertSign remaps sign characters across all valid rows. Most other overrides delegate straight
 * to MVBlockDataProc.
 */
package com.valreza.corelib.data;

import com.valreza.corelib.util.Util;
import com.lanvatix.engine.data.FieldData;
import com.lanvatix.engine.data.FieldInfo;
import com.lanvatix.engine.data.MVBlockDataProc;
import com.lanvatix.engine.parser.TBXML;

import java.util.ArrayList;
import java.util.HashMap;

public class BlockDataProc extends MVBlockDataProc {
    @Override
    public void close() {
        super.close();
    }

    @Override
    public void setXmlInfo(TBXML pTBXML, TBXML.TBXMLElement pTBXMLElemInfo) {
        super.setXmlInfo(pTBXML, pTBXMLElemInfo);
    }

    @Override
    public int calcPacketSize() {
        return super.calcPacketSize();
    }

    @Override
    public void DefaultMemory() {
        super.DefaultMemory();
    }

    @Override
    public void clearData() {
        super.clearData();
    }

    /**
     * Each field's attribute byte sits directly after its data, at posOfRow + nDataPos + nLength.
     * The digits '1' to '5' are replaced in place by fixed byte values. A blank or any other byte
     * is left as is.
     */
    @Override
    public void ConvertBCAttribute(byte[] pBuff, int posOfRow) {
        for (int a = 0; a < m_oBlockInfo.getFieldCount(); a++) {
            FieldInfo field = m_oBlockInfo.getFieldInfo(a);
            byte attr = pBuff[posOfRow + field.nDataPos + field.nLength];
            if (attr != ' ') {
                switch (attr) {
                    case '1':
                        pBuff[posOfRow + field.nDataPos + field.nLength] = (byte) 0xB2;
                        break;
                    case '2':
                        pBuff[posOfRow + field.nDataPos + field.nLength] = (byte) 0xB0;
                        break;
                    case '3':
                        pBuff[posOfRow + field.nDataPos + field.nLength] = (byte) 0xC0;
                        break;
                    case '4':
                        pBuff[posOfRow + field.nDataPos + field.nLength] = (byte) 0xA2;
                        break;
                    case '5':
                        pBuff[posOfRow + field.nDataPos + field.nLength] = (byte) 0xA0;
                        break;
                }
            }
        }
    }

    @Override
    public boolean insertRealData(byte[] pBuff, int nOffset, int nSize) {
        // A size shorter than one record still counts as one record. With a record size of 10,
        // nSize 25 gives 2 records and nSize 5 gives 1.
        int nCount = nSize / m_oBlockInfo.getRecordMemSize();
        if (nCount == 0)
            nCount = 1;
        int nMallocLen = m_oBlockInfo.getRecordMemSize() * nCount;
        // The first insert allocates room for its records and places them at the end.
        if (m_pBlockData == null) {
            m_pBlockData = null;
            m_nBufCount = nCount;
            m_pBlockData = new byte[m_oBlockInfo.getRecordMemSize() * m_nBufCount];
            // The buffer holds exactly nCount records here, so this is always 0 and the first rows
            // start at the beginning of the array.
            m_nStartIndex = m_nBufCount - nCount;
        } else {
            // Later inserts go one slot before the current first row. With 3 slots, start 0 and 3
            // valid rows, start becomes -1. The capacity test 3 < 3 passes, but the check below
            // restores start and returns false, so a prepend only succeeds while free slots remain
            // in front.
            m_nStartIndex--;
            if (m_nBufCount < m_nStartIndex + m_nValidCount + nCount) {
                m_nStartIndex++;
                return false;
            }
        }
        if (m_nStartIndex < 0) {
            m_nStartIndex++;
            return false;
        }
        // Copies at most nCount whole records. A short nSize copies only nSize bytes, and the rest
        // of that record keeps its earlier bytes.
        System.arraycopy(pBuff, nOffset, m_pBlockData, (m_nStartIndex) * m_oBlockInfo.getRecordMemSize(), Math.min(nMallocLen, nSize));

        if (m_oBlockInfo.m_bAttribute) {
            // Only the row at the new m_nStartIndex is converted, even when several records were
            // copied.
            ConvertBCAttribute(m_pBlockData, (m_nStartIndex) * m_oBlockInfo.getRecordMemSize());
        }
        m_nValidCount += nCount;
        return true;
    }

    @Override
    public boolean insertRealDataAxis(ArrayList<String> pBuffAxis) {

        // Keeps the caller's list object itself, not a copy. Like insertRealData, this reserves
        // one row slot in front of the valid rows, but no record bytes are written.
        m_pBlockDataAxis = pBuffAxis;
        if (m_pBlockData == null) {
            m_pBlockData = null;
            m_nBufCount = 1;
            m_pBlockData = new byte[m_oBlockInfo.getRecordMemSize() * m_nBufCount];
            m_nStartIndex = m_nBufCount - 1;
        } else {
            m_nStartIndex--;
            if (m_nBufCount < m_nStartIndex + m_nValidCount + 1)
                return false;
        }
        m_nValidCount += 1;
        return true;
    }

    @Override
    public boolean addRealDataAxis(ArrayList<String> pBuffAxis) {
        // Appends into whatever list is currently held. After insertRealDataAxis, that is the
        // caller's own list, so the caller sees these additions.
        m_pBlockDataAxis.addAll(pBuffAxis);
        return true;
    }

    @Override
    public boolean insertRealAttributeDataAxis(HashMap<Integer, String> pattributeBuffAxis) {
        m_pBlockattributeDataAxis = pattributeBuffAxis;
        return true;
    }

    @Override
    public boolean setData(byte[] pBuff, int nOffset, int nSize) {
        int nCount;

        // An empty payload only marks the rows invalid. The buffer and its bytes are kept.
        if (nSize == 0) {
            m_nValidCount = 0;
            return true;
        }

        nCount = nSize / m_oBlockInfo.getRecordMemSize();
        if (nCount == 0)
            nCount = 1;
        int nMallocLen = m_oBlockInfo.getRecordMemSize() * nCount;

        // The buffer is reallocated only when it is too small. A larger buffer is reused, and
        // bytes past the copied range keep their old contents.
        if ((m_nBufCount < nCount) || (m_pBlockData == null)) {
            if (m_pBlockData != null) {
                m_pBlockData = null;
            }
            m_pBlockData = new byte[nMallocLen];
            m_nBufCount = nCount;
        }

        int size = Math.min(nMallocLen, nSize);

        // The copy is also clamped to the bytes actually present in pBuff after nOffset.
        System.arraycopy(pBuff, nOffset, m_pBlockData, 0, Math.min(size, pBuff.length - nOffset));
        m_nValidCount = nCount;
        return true;
    }

    @Override
    public boolean setDataReverse(byte[] pBuff, int nOffset, int nSize) {
        int nCount;
        if (nSize == 0) {
            m_nValidCount = 0;
            return true;
        }
        int nRecordSize = m_oBlockInfo.getRecordMemSize();
        // Unlike setData, there is no one-record minimum here. An nSize below one record gives 0
        // records and a zero-length copy, and any trailing partial record is dropped.
        nCount = nSize / nRecordSize;
        int nMallocLen = m_oBlockInfo.getRecordMemSize() * nCount;
        if ((m_pBlockData == null) || (m_nBufCount < nCount)) {
            if (m_pBlockData != null) {
                m_pBlockData = null;
            }
            m_pBlockData = new byte[nMallocLen];
            m_nBufCount = nCount;
        }

        byte[] pCopyBuff = new byte[nMallocLen];
        System.arraycopy(pBuff, nOffset, pCopyBuff, 0, Math.min(nMallocLen, nSize));
        for (int i = 0; i < nCount; i++) {
            // Record i receives source record nCount-1-i, so A, B, C become C, B, A.
            System.arraycopy(pCopyBuff, nMallocLen - (i + 1) * nRecordSize, m_pBlockData, i * nRecordSize, nRecordSize);
        }
        m_nValidCount = nCount;
        return true;
    }

    @Override
    public String getFieldData(String szFieldName, int nRowIndex) {
        return getFieldData(m_oBlockInfo.getFieldInfo(szFieldName), nRowIndex);
    }

    @Override
    public String getFieldData(FieldInfo pField, int nRowIndex) {
        return super.getFieldData(pField, nRowIndex);
    }

    @Override
    public int getFieldAttr(FieldInfo field, int nRowPos) {
        return super.getFieldAttr(field, nRowPos);
    }

    @Override
    public boolean getFieldDataAndAttr(FieldInfo field, int nRowPos, FieldData pFieldData) {
        return super.getFieldDataAndAttr(field, nRowPos, pFieldData);
    }

    @Override
    public boolean setFieldData(String szFieldName, int nRowIndex, String szData) {
        return super.setFieldData(szFieldName, nRowIndex, szData);
    }

    @Override
    public void setFieldAttr(FieldInfo pField, int nRowIndex, int mode) {
        super.setFieldAttr(pField, nRowIndex, mode);
    }

    /**
     * Remaps one-character sign fields on every valid row. Running it twice remaps again, so '1'
     * becomes '2' on the first call and '5' on the second.
     */
    @Override
    public void convertSign() {

        int rsize = m_oBlockInfo.getRecordMemSize();

        for (int a = 0; a < m_oBlockInfo.getFieldCount(); a++) {
            FieldInfo oInfo = m_oBlockInfo.getFieldInfo(a);

            if (oInfo.nLength == 1) {
                int index = oInfo.szFieldName.lastIndexOf("sign");
                if (index >= 0) {
                    int len = oInfo.szFieldName.length();
                    // The name qualifies when its last "sign" ends the name (as in "sign"), is
                    // followed by 'z', or is followed by a suffix that Util.isDigit accepts (as in
                    // "sign2"). The length test comes first, so charAt is never read past the end
                    // of the name.
                    if (len == index + 4 || oInfo.szFieldName.charAt(index + 4) == 'z' || Util.isDigit(oInfo.szFieldName.substring(index + 4))) {

                        for (int r = 0; r < m_nValidCount; r++) {
                            // Valid rows begin at m_nStartIndex, so this offset follows prepended
                            // rows as well.
                            int cpos = ((m_nStartIndex + r) * rsize + oInfo.nDataPos);
                            switch (m_pBlockData[cpos]) {
                                // '1' becomes '2', '2' becomes '5', '3' becomes '1', and both '5'
                                // and '8' become '3'. Any other byte is left unchanged.
                                case '1':
                                    m_pBlockData[cpos] = '2';
                                    break;
                                case '2':
                                    m_pBlockData[cpos] = '5';
                                    break;
                                case '3':
                                    m_pBlockData[cpos] = '1';
                                    break;
                                case '4':
                                    m_pBlockData[cpos] = '4';
                                    break;
                                case '5':
                                case '8':
                                    m_pBlockData[cpos] = '3';
                                    break;
                            }
                        }
                    }
                }
            }
        }
    }
}
