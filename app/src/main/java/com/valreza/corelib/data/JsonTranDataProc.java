/*
 * Converts transaction data between block fields and JSON, and exchanges it with the server.
 * Request bodies are built from input-block fields or from the m_jsonInputDic tree, then sent
 * through TranRequest or NetSessionAXIS. Responses are parsed into m_jsonOutputDic and copied into
 * output-block rows. Lookups walk the nested HashMap/ArrayList trees that JSONUtil produces, one
 * path segment at a time; the segments come from block descriptions and field JSON paths.
 * m_jsonCryptoDic holds the crypto mode and key material. setJsonCrypto must fill it before
 * getOpenJsonInputData encrypts a request, so that processOpenJsonData can decrypt the matching
 * response, and processOpenJsonData removes some entries after reading them.
 */
package com.valreza.corelib.data;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;

import com.valreza.corelib.control.common.StyleHelper;
import com.valreza.corelib.control.dragNdropList.OrderSettingItem;
import com.valreza.corelib.net.TranRequest;
import com.valreza.corelib.net.session.mirae.NetSessionAXIS;
import com.valreza.corelib.util.JSONUtil;
import com.valreza.corelib.util.StringUtil;
import com.valreza.corelib.util.SystemUtil;
import com.valreza.corelib.util.Util;
import com.lanvatix.engine.data.BaseDataProc;
import com.lanvatix.engine.data.BlockInfo;
import com.lanvatix.engine.data.FieldInfo;
import com.lanvatix.engine.data.MVBlockDataProc;
import com.lanvatix.engine.data.MVTranDataProc;
import com.lanvatix.engine.net.data.MessageDataInfo;
import com.lanvatix.engine.net.data.ReqExchangeItem;
import com.lanvatix.engine.net.data.RequestTranData;
import com.lanvatix.engine.net.data.RequestTranInfo;
import com.lanvatix.engine.parser.TBXML;
import com.lanvatix.engine.shared.data.UpdateDataInfo;

import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import net.meltelix.lib.__Memory;

import org.json.JSONObject;

/**
 * Block type bits drive the choice of tree: with bit 1 set, a block reads m_jsonInputDic,
 * otherwise m_jsonOutputDic. parseJsonInputBlock skips blocks with bit 2 set, and with bit 4 set
 * it fills the block row by row from a list.
 */
public class JsonTranDataProc extends MVTranDataProc{

    private static final boolean debugEnabled = false;

    private final String emptyPrefix = "";
    final String emptySuffix = "";

	/**
	 * Created on the first requestHttpData call and reused for later requests, so close() has
	 * connections to close only if a request was made.
	 */
	private TranRequest netSession;

	public JsonTranDataProc(DataManager aDataMngr) {
		super(aDataMngr);
	}
	
	@Override
	public void close() {
	    // The base class is closed first; the network session is shut down only if one exists.
	    super.close();
	    if ( netSession != null )
	        netSession.closeConnections();
	}

	/**
	 * The base class uses this factory for each block processor, so blocks are BlockDataProc
	 * instances, the type that updateBlockInputData and sendBlockData take.
	 */
	@Override
    public MVBlockDataProc createBlockObject()  {
    	return new BlockDataProc();
    }

	/** 입력 블록의 필드 데이터로 HTTP 전송 데이터를 만든다.
	 *
	 * @return 전송 데이터
	 */
	@Override
	public byte[] getHttpInputData()  {

	    // aData gathers fields of ordinary blocks, aDataEtc gathers fields of the one block
	    // matched by name below, and aJsonData receives the final body assembled from them.
	    StringBuffer aData = new StringBuffer();
        StringBuffer aDataEtc = new StringBuffer();
        StringBuffer aJsonData = new StringBuffer();
	    MVBlockDataProc aBlockDP;
	    FieldInfo aFieldInfo;
	    String sField;
        // Set whenever a type 9 field is appended raw; it decides below whether the ordinary block
        // text is wrapped before sending.
        boolean isJsonEtcData = false;

	    // Blocks are visited in list order, and within each block only row 0 of every field is
	    // read, so extra input rows are never sent.
	    int nBlockCount = m_InblockDPList.size();
	    int nBlockFieldCount;

	    for ( int nBlockIndex = 0; nBlockIndex < nBlockCount; nBlockIndex++ )  {
	        aBlockDP = m_InblockDPList.get(nBlockIndex);
	        nBlockFieldCount = aBlockDP.getBlockInfo().getFieldCount();

	        for ( int i = 0; i < nBlockFieldCount; i++ )  {

	            aFieldInfo = aBlockDP.getBlockInfo().getFieldInfo(i);
	            if ( aFieldInfo == null )
	                continue;

	            sField = aBlockDP.getFieldData(i, 0);

				// The name comparison ignores case; every block except the matching one goes
				// through the formatted path below.
				if(!aBlockDP.getBlockName().equalsIgnoreCase(OrderSettingItem.decryptString(""))) {
					try {
						// Whitespace-only values are skipped entirely. Any exception while
						// formatting a field is swallowed by the empty catch, so that field is
						// dropped without notice.
						if (sField.trim().length() <= 0)
							continue;

						// Any web data type other than 48 sends URL-encoded name/value pairs,
						// encoded with m_sWebCharSet when that is non-empty.
						if (m_nWebDataType != 48) {
							aData.append(String.format(OrderSettingItem.decryptString(""), aFieldInfo.szFieldName, URLEncoder.encode(sField, m_sWebCharSet.length() > 0 ? m_sWebCharSet : "")));
							aData.append(StyleHelper.decodeText(""));
							continue;
						}

						// For type 48 the format depends on nDataType: type 1 uses one format,
						// types 2 and 4 share another, every other type except 9 uses a third, and
						// type 9 text is appended unchanged.
						if (aFieldInfo.nDataType == 1) {
							aData.append(String.format(OrderSettingItem.decryptString(""), aFieldInfo.szFieldName, sField.equals("") ? "" : ""));
						} else if (aFieldInfo.nDataType == 2 || aFieldInfo.nDataType == 4) {
							aData.append(String.format(StyleHelper.decodeText(""), aFieldInfo.szFieldName, sField));
						} else if (aFieldInfo.nDataType != 9) {
							aData.append(String.format(StyleHelper.decodeText(""), aFieldInfo.szFieldName, sField));
						} else {
							// 가공하지 않은 데이터를 그대로 붙인다
							aData.append(sField);
							isJsonEtcData = true;
						}

						aData.append("");
					} catch (Exception e) {}
				} else {

                    // Only data types 0 and 9 contribute from the special block; fields of any
                    // other type there are ignored.
                    switch (aFieldInfo.nDataType) {
                        case 0:
                            aDataEtc.append(String.format(StyleHelper.decodeText(""), aFieldInfo.szFieldName, sField));
                            aDataEtc.append( OrderSettingItem.decryptString("") );
                            break;
                        case 9:
                            aDataEtc.append( sField );
                            isJsonEtcData = true;
                            break;
                    }

                }
	        }
	    }

	    try {

        	// A non-empty m_jsonInputDic takes priority. It is serialised as a whole and the field
        	// text gathered in aData is discarded.
        	if ( m_jsonInputDic.size() == 0) {
    	        if ( aData.toString().length() > 0 ) {

                    // The last character of the accumulated field text is cut before use. For type
                    // 48, text that holds raw type 9 data is sent as is; otherwise it is wrapped
                    // between a fixed prefix and suffix.
                    if (m_nWebDataType == 48) {
						if(isJsonEtcData)
							aJsonData.append(aData.substring(0, aData.length() - 1));
						else
							aJsonData.append(new StringBuilder().insert(0, OrderSettingItem.decryptString("")).append(aData.substring(0, aData.length() - 1)).append(StyleHelper.decodeText("")).toString());
					}
                    else
    	                aJsonData.append(aData.substring(0, aData.length()-1));

    	        }
        	} else {
        		if( m_jsonInputDic.size() > 0)
        			aJsonData.append(JSONUtil.convertHashtoJSON(m_jsonInputDic).toString());
        	}

            // The special block's text is appended only when it ends with a fixed marker, and its
            // final character is dropped first.
            if (aDataEtc.length() > 0 ) {
                if ( aDataEtc.toString().endsWith(OrderSettingItem.decryptString("")) ) {
                    aJsonData.append(new StringBuilder().insert(0, "").append(aDataEtc.substring(0, aDataEtc.length() - 1)).toString());
                }
            }

		    // A charset failure prints the trace and makes the method return null instead of a
		    // body.
		    return aJsonData.toString().getBytes("");
		} catch (UnsupportedEncodingException e) {
		    e.printStackTrace();
		}

		return null;
	}

	/**
	 * Reports whether any output block (type bit 1 clear) has record memory allocated;
	 * processHttpData uses this to decide whether an empty response can finish immediately.
	 */
	public boolean hasOutputRecords() {
	    MVBlockDataProc aBlockDP;

	    int nBlockCount = m_blockDPList.size();
        for ( int i = 0; i < nBlockCount; i++ )
            {
            aBlockDP = m_blockDPList.get( i);
            // The bit 1 test separates output blocks from input blocks, the same split used by
            // processHttpData and findJsonValue.
            if ( (aBlockDP.getBlockInfo().m_nBlockType&1) == 0 ) {
            	if ( aBlockDP.getBlockInfo().getRecordMemSize() > 0 )
            	    {
            	    return true;
            	    }
            }
        }

	    return false;
	}

	/** 데이터 Request
	 *
	 * @param anyType
	 * @param nTimeout
	 * @param aParam
	 * @return
	 */
	@Override
	public int requestHttpData(BaseDataProc.MVTranType anyType, int nTimeout, String aParam) {
	    if ( netSession == null ) {
	        netSession = new TranRequest();
	    }

	    // The request ID comes from TranRequest unchanged and is returned so the caller can match
	    // the later response.
	    int nRequestID = netSession.submitRequest(m_oInfoReq, anyType, nTimeout, m_sWebReqType, aParam);

	    return nRequestID;
	}

	/** JSON을 처리한 결과 레코드 값들을 그리드 셋팅
	 *
	 * @param aOutData
     * @param pData
	 */
	@Override
	public void processHttpData(RequestTranData aOutData, byte[] pData) {

        // With an empty payload and no output records there is nothing to map, so only the
        // post-receive step runs.
        if (aOutData.getDataLength() == 0 && !hasOutputRecords()) {
		    processReceivedAfter(aOutData);

		    return;
		}

		/*
		 * JSON 데이터 처리
		 * */
		try {
            StringBuffer sBuff = new StringBuffer();
            // Only the first getDataLength bytes are decoded, because pData may be longer than the
            // valid response.
            sBuff.append(new String(pData, 0, aOutData.getDataLength(), ""));

            // A top-level JSON array is wrapped in a fixed prefix and suffix so it can be parsed
            // as a JSONObject. Invalid text ends processing without touching any block.
            JSONUtil.JsonType sNodeType = JSONUtil.checkJsonType(sBuff.toString());

            if (sNodeType == JSONUtil.JsonType.ARRAY) {
                sBuff.insert(0, StyleHelper.decodeText(""));
                sBuff.append( OrderSettingItem.decryptString(""));
            } else if (sNodeType == JSONUtil.JsonType.INVALID) {
                processReceivedAfter(aOutData);
                return;
            }

            // The previous output map is cleared before it is replaced, so a lookup that fails
            // later cannot return stale values.
            if ( m_jsonOutputDic != null )
                m_jsonOutputDic.clear();

            // Any parse failure is swallowed; the field mapping below still runs against
            // m_jsonOutputDic in whatever state it was left.
            m_jsonOutputDic = JSONUtil.convertJSONtoHash(new JSONObject(sBuff.toString()));

        } catch (Exception e) {}

	    MVBlockDataProc aBlockDP;
	    FieldInfo aFieldInfo;
        Object aNodeValue;
        Object anyValue = null;

		int nBlockCount = m_blockDPList.size();
		int nBlockFieldCount;

		// Only output blocks are filled; blocks with type bit 1 set are skipped.
		for ( int i = 0; i < nBlockCount; i++ ) {
		    aBlockDP = m_blockDPList.get(i);
			if ( (aBlockDP.getBlockInfo().m_nBlockType & 1) != 0) {
			    continue;
			}

			// The block's node is resolved once from its description. If that yields null, because
			// the description is blank or no segment matched, each field falls back to a full path
			// search in findJsonValue.
			aNodeValue = findOutputValue(aBlockDP.getBlockInfo().m_szBlockDesc);
			nBlockFieldCount = aBlockDP.getBlockInfo().getFieldCount();
            // 필드 반복
            for (int nBlockField = 0; nBlockField < nBlockFieldCount; nBlockField++) {

                aFieldInfo = aBlockDP.getBlockInfo().getFieldInfo(nBlockField);

                if (aNodeValue != null) {
                    anyValue = extractFieldValues(aNodeValue, aFieldInfo);
                } else {
                    anyValue = findJsonValue(aBlockDP.getBlockInfo().m_nBlockType, aBlockDP.getBlockInfo().m_szBlockDesc, aFieldInfo);
                }

                if (anyValue == null)
                    continue;

                // A list fills rows 0..n-1 of the field in order. Both lookups return either a
                // List or a String, which is why the scalar branch can cast to String.
                if ( anyValue instanceof List)  {

                    ArrayList<String> anyItemList = (ArrayList<String>)anyValue;
                    for ( int j = 0; j < anyItemList.size(); j++ )  {

                        if ( j >= anyItemList.size() ) {
                            aBlockDP.setFieldData(aFieldInfo, j, "" );
                        } else {
                            aBlockDP.setFieldData(aFieldInfo, j, anyItemList.get(j));
                        }
                    }
                } else {
                    aBlockDP.setFieldData(aFieldInfo, 0, (String)anyValue);
                }
            }

		}

		// Runs on every path that reaches here, including after a swallowed parse error, so
		// listeners are always notified.
		processReceivedAfter(aOutData);
	}

	/**
	 * 블록 경로와 필드의 JSON 경로를 따라 값을 찾는다
	 */
    private Object findJsonValue(int nBlockType, String sBlockPath, FieldInfo aFieldInfo)	{
        String jsonPathFieldName	= aFieldInfo.szFieldName;
        String jsonPathForData		= aFieldInfo.szJsonPath.trim();
        int nIndex;

        // A field without a block path splits its own JSON path at the last marker. The text up to
        // two characters past the match becomes the block path, and the remainder becomes the path
        // relative to each record.
        if ( sBlockPath.length() == 0 ) {
            if ((nIndex = aFieldInfo.szJsonPath.lastIndexOf("")) != -1 ) {
                sBlockPath = aFieldInfo.szJsonPath.substring(0, nIndex+2);
                jsonPathForData = aFieldInfo.szJsonPath.substring(nIndex+2);
            } else {
                sBlockPath = aFieldInfo.szJsonPath;
                jsonPathForData = "";
            }
        }

        // Collects one value per record when the walk ends on an array; a non-empty result takes
        // priority over the scalar result at the end.
        List<String> arrResult = new ArrayList<String>();

        try {
            HashMap<String, Object> aTmpDic, aAllDic;

            String [] arrBlockPath = sBlockPath.split(StyleHelper.decodeText(""));
            String aPath;
            String sKeyName;
            Object aTmpValue = null;
            Object aArrayValue;
            // 배열이 아닌 경로를 건너뛰면 증가하지 않는 경로 위치
            int nPathIndex = 0;

            // Block type bit 1 selects the input tree; otherwise the response tree is searched.
            if ((nBlockType & 1) != 0) {
                aAllDic = m_jsonInputDic;
            } else {
                aAllDic = m_jsonOutputDic;
            }

            aTmpDic = aAllDic;

            int nBlockSize = arrBlockPath.length;

            for ( int i = 0; i < nBlockSize; i++ )  {
                aPath = arrBlockPath[i];

                // Plain segments are looked up by key after stripTrailingMarker. Marked segments
                // take the text before the separator as the name of an array.
                if ( !aPath.contains("") ) {
                    aTmpValue = aTmpDic.get(stripTrailingMarker(aPath));
                } else {
                    String [] arrPath = aPath.split(OrderSettingItem.decryptString(""));
                    String sArr = arrPath[0];

                    aArrayValue = aTmpDic.get( sArr );

                    // A missing array, or a value that is not an ArrayList, skips the segment
                    // without advancing nPathIndex. The walk continues from the same map.
                    if ( aArrayValue == null || !( aArrayValue instanceof ArrayList ) ) {
                        continue;
                    }

                    ArrayList<Object> aArray = (ArrayList<Object>) aArrayValue;

                    // On the final block segment, each record of the array is read instead of one
                    // element being chosen.
                    if (nPathIndex == arrBlockPath.length - 1) {
                        int nMaxSize = aArray.size();

                            // Without a record-relative path, only records that contain the field
                            // name contribute, so the result can be shorter than the array.
                            if (jsonPathForData.length() == 0) {

                                        for (int nDataIndex = 0; nDataIndex < nMaxSize; nDataIndex++) {
                                            aTmpValue = aArray.get(nDataIndex);

                                            if (((HashMap<String, Object>)aTmpValue).containsKey(jsonPathFieldName)) {
                                                arrResult.add(StringUtil.valueOf(aTmpValue));
                                            }
                                        }
                                }
                                else {
                                    // Each record is walked along the record path, descending into
                                    // nested maps. A segment whose stripped name equals the field
                                    // name, ignoring case, adds its value, or an empty string when
                                    // absent, so each record normally adds exactly one entry.
                                    String [] arrJsonPathForData = jsonPathForData.split(StyleHelper.decodeText(""));

                                    HashMap<String, Object> aTmpDicForRecord = null;
                                    for (int nDataIndex = 0; nDataIndex < nMaxSize; nDataIndex++) {
                                        aTmpDicForRecord = (HashMap<String, Object>)aArray.get( nDataIndex );  // 마지막 ArrayList 배열이므로 여기서 Each해서 값을 가져옴

                                        for (String path : arrJsonPathForData) {
                                            sKeyName = stripTrailingMarker(path);

                                            aTmpValue = aTmpDicForRecord.get(sKeyName);

                                            if (sKeyName.compareToIgnoreCase(jsonPathFieldName) == 0) {		// 같으면 마지막이므로 값 가져옴
                                                if (aTmpValue == null)
                                                    arrResult.add("");
                                                else
                                                    arrResult.add(StringUtil.valueOf(aTmpValue));
                                            }

                                            if (aTmpValue instanceof HashMap) {
                                                aTmpDicForRecord = (HashMap<String, Object>) aTmpValue;
                                            }
                                        }
                                    }
                                }
                            } else {
                                // For an inner array segment, the next segment decides the
                                // element. If it passes the marker test, element 0 is used;
                                // otherwise the first element holding the next key is used, with
                                // element 0 as the fallback. An empty array or non-map elements
                                // throw, and the outer catch turns that into null.
                                String sNextBlock = stripTrailingMarker(arrBlockPath[nPathIndex+1]);

                                if (sNextBlock.contains("")) {
                                    aTmpValue = aArray.get(0);
                                } else {
                                    int nSize = aArray.size();
                                    int nDataIndex = 0;

                                    for ( ; nDataIndex < nSize; nDataIndex++ ) {
                                        if (((HashMap<String, Object>)aArray.get(nDataIndex)).containsKey(sNextBlock)) {
                                            break;
                                        }
                                    }

                                    // 찾지 못하면 첫 번째 항목을 사용한다
                                    if (nDataIndex >= nSize)
                                        nDataIndex = 0;

                                    aTmpValue = aArray.get(nDataIndex);
                                }
                            }

                }

                // The walk descends only into maps; a scalar or list leaves aTmpDic unchanged, so
                // the following segment is read from the same map.
                if ( aTmpValue instanceof HashMap<?, ?> ) {
                    aTmpDic = (HashMap<String, Object>)aTmpValue;
                }
                nPathIndex++;
            }

            // Without collected records, a final map yields the field's value or null, any other
            // non-null value yields its string form, and null falls through to the null return.
            if (arrResult.size() != 0) {
                return arrResult;
            } else {
                if ( aTmpValue != null ) {
                    if ( aTmpValue instanceof HashMap ) {
                        if (((HashMap<String, Object>)aTmpValue).containsKey(jsonPathFieldName))
                            return StringUtil.valueOf(((HashMap<String, Object>)aTmpValue).get(jsonPathFieldName));
                        return null;
                    } else {
                        return StringUtil.valueOf(aTmpValue);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Returns an empty string for null. When the input ends with either marker and is longer than
     * two characters, the last two characters are removed; for example, a five-character segment
     * keeps its first three. Shorter inputs come back whole.
     */
    private String stripTrailingMarker(String input) {
        if (input == null)
            return "";

        if (input.endsWith("") ||
                input.endsWith("")) {
            int endIndex = input.length() - 2 > 0 ? input.length() - 2 : input.length();

            return input.substring(0, endIndex);
        }

        return input;
    }

    /**
     * Resolves a block description against the response tree only and returns the last node
     * reached: a map, a whole list, a scalar, or null. A blank description returns null so that
     * the caller falls back to findJsonValue.
     */
    private Object findOutputValue(String sBlockPathForFromFlag)	{
        if (sBlockPathForFromFlag.trim().length() <= 0) {
            return null;
        }

        try {
            HashMap<String, Object> aTmpDic;

            aTmpDic = m_jsonOutputDic;

            // Missing arrays are skipped without advancing nPathIndex, and element choice for
            // inner arrays follows the same rules as findJsonValue.
            String [] arrPaths = sBlockPathForFromFlag.split(OrderSettingItem.decryptString(""));
            String sKeyName;
            Object anyValue = null;
            Object aArrayValue;
            // 배열이 아닌 경로를 건너뛰면 증가하지 않는 경로 위치
            int nPathIndex = 0;

            for ( int i = 0; i < arrPaths.length; i++ )  {
                String path = arrPaths[i];

                if (!path.contains("")) {
                    anyValue = aTmpDic.get(stripTrailingMarker(path));
                } else {
                    String[] arrPath = path.split(StyleHelper.decodeText(""));
                    String sPath = arrPath[0];

                    aArrayValue = aTmpDic.get( sPath );

                    if ( aArrayValue == null || !( aArrayValue instanceof ArrayList<?> ) )
                        continue;

                    ArrayList<Object> aArray = (ArrayList<Object>) aArrayValue;

                    // On the final segment the whole list is returned, so extractFieldValues can
                    // produce one value per record.
                    if (nPathIndex == arrPaths.length - 1) {
                        anyValue = aArray;
                    } else {
                        sKeyName = stripTrailingMarker(arrPaths[nPathIndex+1]);

                        // If the next segment fails the marker test, the first element containing
                        // that key is chosen, falling back to element 0; otherwise element 0 is
                        // taken directly.
                        if (!sKeyName.contains("")) {
                            int nDataIndex = 0;
                            int nSize = aArray.size();

                            for (; nDataIndex < nSize; nDataIndex++ ) {
                                if (((HashMap<String, Object>)aArray.get(nDataIndex)).containsKey(sKeyName)) {
                                    break;
                                }
                            }

                            // 찾지 못하면 첫 번째 항목을 사용한다
                            if (nDataIndex >= nSize)
                                nDataIndex = 0;

                            anyValue = aArray.get(nDataIndex);
                        } else {
                            anyValue = aArray.get(0);
                        }
                    }
                }

                if ( anyValue instanceof HashMap<?, ?> ) {
                    aTmpDic = (HashMap<String, Object>)anyValue;
                }
                nPathIndex++;
            }

            // Any exception, such as a non-map array element or an empty array, is printed and
            // turned into null.
            return anyValue;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Reads one field out of a node that findOutputValue has already resolved. It applies the same
     * per-record rules as the last-array case of findJsonValue, without walking the block path
     * again.
     */
    private Object extractFieldValues(Object nodeValue, FieldInfo aFieldInfo)	{
        String jsonPathFieldName	= aFieldInfo.szFieldName;
        String jsonPathForData		= aFieldInfo.szJsonPath.trim();

        Object anyValue;
        ArrayList<String> arrResult = new ArrayList<String>();

        try {
            HashMap<String, Object> aTmpDicForRecord;
            String sKeyName;

            // A list node always returns a list, even an empty one. processHttpData then writes no
            // rows, rather than falling back to findJsonValue.
            if ( nodeValue instanceof ArrayList ) {
                int nSize = ((ArrayList<Object>)nodeValue).size();

                if ( jsonPathForData.length() == 0 ) {	// 마지막 ArrayList 배열이므로 여기서 Each해서 값을 가져옴

                    for (int i = 0; i < nSize; i++) {
                        anyValue = ((ArrayList<Object>) nodeValue).get(i);

                        if (((HashMap<String, Object>)anyValue).containsKey(jsonPathFieldName)) {
                            arrResult.add(StringUtil.valueOf(anyValue));
                        }
                    }
                } else {
                    String[] arrBlockPath = jsonPathForData.split(OrderSettingItem.decryptString(""));

                    for (int i = 0; i < nSize; i++) {
                        // Each element must be a map; otherwise the cast throws and the catch
                        // returns null for the whole field.
                        aTmpDicForRecord = (HashMap<String, Object>) ((ArrayList<Object>) nodeValue).get(i);  // 마지막 ArrayList 배열이므로 여기서 Each해서 값을 가져옴

                        for (String path : arrBlockPath) {
                            sKeyName = stripTrailingMarker(path);
                            anyValue = aTmpDicForRecord.get(sKeyName);

                            if (sKeyName.compareToIgnoreCase(jsonPathFieldName) == 0) {		// 같으면 마지막이므로 값 가져옴
                                if (anyValue == null)
                                    arrResult.add("");
                                else
                                    arrResult.add(StringUtil.valueOf(anyValue));
                            }

                            if ( anyValue instanceof HashMap) {
                                aTmpDicForRecord = (HashMap<String, Object>) anyValue;
                            }
                        }
                    }
                }

                return arrResult;
            }

            // A map node yields the named field as a string, or null when the key is absent, so
            // the field is left untouched.
            if ( nodeValue instanceof HashMap ) {
                if (((HashMap<String, Object>)nodeValue).containsKey(jsonPathFieldName))
                    return StringUtil.valueOf( ((HashMap<String, Object>)nodeValue).get( jsonPathFieldName ) );
                return null;
            }

            return StringUtil.valueOf(nodeValue);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

	@Override
	public void netClearTranRequest() {
        // Both network hooks delegate to the static NetSessionAXIS helpers, which receive this
        // object or the request.
        NetSessionAXIS.clearTranRequest(this);
    }
    
	@Override
    public int netRequestData(RequestTranInfo aReq) {
        return NetSessionAXIS.requestData(aReq);
    }
    
	/**
	 * The following overrides only forward to the base class.
	 */
	@Override
	public void clearRequest() { super.clearRequest(); }	

	@Override
	public void setXmlInfo(TBXML aXML, TBXML.TBXMLElement aBlockElement) { super.setXmlInfo(aXML, aBlockElement); }	

	@Override
	public int requestData()                  { return super.requestData();                  }
	@Override
	public int requestNextData()              { return super.requestNextData();              }
	@Override
	public boolean updateInputData()          { return super.updateInputData();                 }
	/**
	 * Public entry that forwards a typed block and update info to the base class's two-argument
	 * updateInputData.
	 */
	public boolean updateBlockInputData(BlockDataProc aBlockDP, UpdateDataInfo aUpdInfo)
	{
		return super.updateInputData(aBlockDP, aUpdInfo);
	}
	/**
	 * Forwards the block and its input index to the base class's sendDataToForm.
	 */
	public void sendBlockData( BlockDataProc aBlockDP, byte anInputIndex )
	{
		super.sendDataToForm(aBlockDP, anInputIndex);
	}
	
	@Override
	public void requestRealData()             { super.requestRealData();                 }
	@Override
	public void cancelRealData()              { super.cancelRealData();                  }
	/**
	 * Exposes the request ID held in the base class field m_nRQID.
	 */
	public int getRqId()		              { return m_nRQID;                          }
	                                   
	@Override
	public void onRequestData(RequestTranData aRes) { 
		
		// The base class handles the response first; only afterwards are the message entries read
		// from the same response.
		super.onRequestData(aRes); 
		
		String sMessageCode = null;
		String sMessageString = null;
		
		// 응답 데이터의 메시지 코드와 텍스트를 저장하고, 텍스트가 있으면 메인으로 전달한다
		ReqExchangeItem anyValue = aRes.getReqExchangeItem(StyleHelper.decodeText(""));
		ReqExchangeItem anyMsgText = aRes.getReqExchangeItem(OrderSettingItem.decryptString(""));
		ReqExchangeItem anyValueMsg = aRes.getReqExchangeItem(StyleHelper.decodeText(""));

		if ( anyValue != null )
			anyValue.getInt();

		// A missing exchange item becomes an empty string, so the length checks below never see a
		// null from that case.
		sMessageCode = anyValueMsg == null ? "" : anyValueMsg.getString();
		sMessageString = anyMsgText == null ? "" : anyMsgText.getString();
		
		// Code and text are stored, trimmed, only when both are non-empty; otherwise the previous
		// m_sMsgCode and m_sMsgText are kept.
		if (sMessageCode != null && sMessageCode.length() > 0 &&
				sMessageString != null && sMessageString.length() > 0) {
			m_sMsgCode = sMessageCode.trim();
			m_sMsgText = sMessageString.trim();
		}
		
		// Whitespace-only text is suppressed. Otherwise the untrimmed text goes to the main
		// screen, and only when a form manager is attached.
		if ( sMessageString.trim().length() <= 0 )
			anyMsgText = null;

		if ( anyMsgText != null )  {
			String msg = anyMsgText.getString();
			if ( this.m_oFormMngr != null )
				this.m_oFormMngr.sendMessageToMain( OrderSettingItem.decryptString(""), msg, "" );
		}

	}
	
	@Override
	public void onMessageData(MessageDataInfo aInMsg) { super.onMessageData(aInMsg);	}  
	@Override
	public void onSystemError(MessageDataInfo aSysMsg) { super.onSystemError(aSysMsg);	}                  
	@Override
	public void onSystemWarning (MessageDataInfo aSysMsg) { super.onSystemWarning(aSysMsg); 		}       
	@Override
	public void onReleaseData(int nRequestID) { super.onReleaseData(nRequestID); }            
	@Override
	public void onRequestTimeout(int nRequestID) { super.onRequestTimeout(nRequestID); }   
	@Override
	public void checkNextFlag() { super.checkNextFlag(); }       
	
	/**
	 * JSON 입력 데이터로 입력 블록의 필드를 채운다
	 */
	public void parseJsonInput(String jsonData) {
		// A null block name makes every input block eligible.
		parseJsonInputBlock(jsonData, null);
	}
	
	/**
	 * JSON 입력 데이터로 입력 블록의 필드를 채운다 - 특정 블록에 대해서
	 */
	public void parseJsonInputBlock(String jsonData, String inputBlockName ) {
		
		try {
			// If parsing throws, m_jsonInputDic stays the fresh empty map from this line, so the
			// previous input tree is not reused.
			m_jsonInputDic = new HashMap<String, Object>();
			m_jsonInputDic = JSONUtil.convertJSONtoHash(new JSONObject( jsonData ));
		} catch (Exception e) {}

		MVBlockDataProc aBlockDP;
		FieldInfo aFieldInfo;
		Object anyValue = null;

		int nBlockCount = m_InblockDPList.size();
		int nBlockFieldCount;

		for ( int i = 0; i < nBlockCount; i++ ) {
			aBlockDP = m_InblockDPList.get(i);
			
			// A null or empty name matches every block; any other name must match exactly,
			// including case.
			if ( inputBlockName != null && !inputBlockName.equals("") ) {
				if ( !aBlockDP.getBlockName().equals(inputBlockName) )
					continue;
			}
			
			// Blocks with type bit 2 set are never filled from JSON input.
			if ( (aBlockDP.getBlockInfo().m_nBlockType&2) != 0) {
				continue;
			}

			nBlockFieldCount = aBlockDP.getBlockInfo().getFieldCount();

			// 필드 반복
			for ( int nBlockField = 0; nBlockField < nBlockFieldCount; nBlockField++ ) {

				aFieldInfo = aBlockDP.getBlockInfo().getFieldInfo(nBlockField);

				anyValue = findJsonValue(aBlockDP.getBlockInfo().m_nBlockType, aBlockDP.getBlockInfo().m_szBlockDesc, aFieldInfo);

				// Fields whose JSON path has five characters or fewer are left unchanged, even
				// though their value was already looked up.
				if (aFieldInfo.szJsonPath.length() <= 5)
					continue;
				
				// Blocks with type bit 4 take only list results, one row per item; a scalar result
				// is ignored for them.
				if ( (aBlockDP.getBlockInfo().m_nBlockType&4) != 0) {
					if ( anyValue instanceof List) {

						ArrayList<String> anyItemList = (ArrayList<String>)anyValue;

                        for ( int j = 0; j < anyItemList.size(); j++ ) {
                            aBlockDP.setFieldData(aFieldInfo, j, anyItemList.get(j));
                        }
					}
				} else {
					aBlockDP.setFieldData(aFieldInfo, 0, (String)anyValue);
				}

			}

		}
	}
	
	@Override
	public byte[] getSignSource() {
		// Link data and input must be refreshed first; a failed input update means there is
		// nothing to sign.
		updateLinkData(false);
		if( !updateInputData() ) return null;

        // Key-encryption info is built before the input data is read, so the request carries the
        // key values and account number that match this input.
        m_oTranInfo.constructKeyEncInfo();
		if( m_oTranInfo.getKeyEncCount() > 0 )
			m_oInfoReq.setKeyEncValue( m_oTranInfo.getKeyEncValue() );
		if( m_oTranInfo.getAccNo().length() > 0 )
			m_oInfoReq.setAccNo( m_oTranInfo.getAccNo() );

        byte[] aReqData = getInputData();
        byte[] aKeyEncData = null;

        // Null input data aborts only when input blocks exist; a transaction without input blocks
        // continues with the data as returned.
        if( m_InblockDPList.size() != 0 && aReqData == null ) return null;
        byte[] aSendData = aReqData;
        // The key-encryption packet is inserted at offset aSendData.length, which appends it after
        // the request bytes. The stored request data stays unappended, and the last argument tells
        // the signer whether the packet was added.
        if( m_oTranInfo.getKeyEncCount() > 0 && (aKeyEncData = m_oInfoReq.getKeyEncPacketData()) != null ) aSendData = __Memory.insert( aSendData, aKeyEncData, aSendData.length );
        m_oInfoReq.setReqData( aReqData );

		return NetSessionAXIS.getFidoSignSource( aSendData, m_oInfoReq, aKeyEncData != null );
	}

	@Override
	public byte[] getOpenJsonInputData() {

		byte[] aPostData = new byte[0];

		try  {
			JSONObject jsonData = new JSONObject();

            String sDesc= m_oTranInfo.m_strDesc;
            String sType = m_sWebReqType.toUpperCase();

			// For one request type, the description is split on spaces: token 0 becomes sType and
			// token 1 becomes sDesc. A single-token description keeps both unchanged.
			if ( StyleHelper.decodeText("").equals( sType ) ) {
				String [] arrDesc = sDesc.split(" ");

				if (arrDesc.length > 1) {
					sDesc = arrDesc[1];

					if (sDesc.contains(OrderSettingItem.decryptString(""))) {
						int nStart = 0;
						int nEend = 0;

						// Each pass takes the key name from two characters past the opening marker
						// up to the closing marker. The placeholder is replaced with the input
						// value, or empty when absent, and the key is removed from the input tree
						// so it is not sent twice.
						while ( sDesc.contains(StyleHelper.decodeText("")) ) {
							nStart = sDesc.indexOf(OrderSettingItem.decryptString(""))+2;
							nEend = sDesc.indexOf(StyleHelper.decodeText(""));

							String sKeyName = sDesc.substring(nStart, nEend);
							String sKeyData = m_jsonInputDic.containsKey(sKeyName) ? (String)m_jsonInputDic.get(sKeyName) : "";
							sDesc = sDesc.replace(String.format( OrderSettingItem.decryptString(""), sKeyName), sKeyData );
							m_jsonInputDic.remove(sKeyName);
						}
					}

					sType = arrDesc[0];
				}
			}

            String sCryptoMode = "";

            // In RSA-AES mode, one nested input map is serialised and encrypted with a fresh
            // 16-character AES key. That key is Base64-encoded, encrypted with the stored RSA
            // public key, and both results are put back into the input tree.
            if (isRsaAesCrypto()) {

                if ( m_jsonInputDic.containsKey(StyleHelper.decodeText("")) ) {
                    HashMap<String, Object> aTmpData = (HashMap<String, Object>)m_jsonInputDic.get( OrderSettingItem.decryptString("") );
                    String sSrcData = JSONUtil.convertHashtoJSON(aTmpData).toString();

                    if( !Util.isEmptyString(sSrcData ))  {

                        if ( isRsaAesCrypto() ) {
                            String sRsaPubKey = (String) m_jsonCryptoDic.get( StyleHelper.decodeText("") );

                            String sRandomKey = Util.getAESRandomKey(16);
                            String sEncData = Util.getAESEncodeText( sRandomKey, "", 16, sSrcData, OrderSettingItem.decryptString(""));

                            String sEncRandomKey = Util.encryptRSA( StyleHelper.decodeText(""), sRsaPubKey, Base64.encodeToString(sRandomKey.getBytes(),0));

                            m_jsonInputDic.put( OrderSettingItem.decryptString(""), sEncData);
                            m_jsonInputDic.put( StyleHelper.decodeText(""), sEncRandomKey);
                        } else {
                            m_jsonInputDic.put( OrderSettingItem.decryptString(""), sSrcData);
                        }

                        sCryptoMode = "";
                    }
                } else {
                    sCryptoMode = "";
                }
            } else if (isHybridCrypto()) {

                sCryptoMode = "";

                if ( !StyleHelper.decodeText("").equals(sType.toUpperCase()) ) {

                    String sEAESCData = "";
                    String sECEnkKey = "";
                    String sSrcData = OrderSettingItem.decryptString("");
                    String sPlainData = JSONUtil.convertHashtoJSON(m_jsonInputDic).toString();

                    if( !Util.isEmptyString(sPlainData ))  {
                        String sPubKey = (String) m_jsonCryptoDic.get( StyleHelper.decodeText("") );
                        String sRandomKeyAESC = Util.getAESRandomKey(32);
                        String sRandomKeyAESB = Util.getAESRandomKey(16);
                        sEAESCData = Util.getAESEncodeText(sRandomKeyAESC, sRandomKeyAESB, 32, sPlainData, sSrcData);

                        String sEnKeyAESBKey = Util.encryptRSA(OrderSettingItem.decryptString(""), sPubKey, Base64.encodeToString(sRandomKeyAESC.getBytes(),0));
                        String sEnKeyEncBKey = Util.encryptRSA( StyleHelper.decodeText(""), sPubKey, Base64.encodeToString(sRandomKeyAESB.getBytes(),0));

                        // Clearing has to come after serialisation. The tree is then rebuilt from
                        // only the ciphertext, the wrapped keys and an entry copied from
                        // m_jsonCryptoDic, so no plaintext field is sent.
                        m_jsonInputDic.clear();

                        m_jsonInputDic.put(OrderSettingItem.decryptString(""), sEAESCData);
                        m_jsonInputDic.put(StyleHelper.decodeText(""),
                                sSrcData);
                        m_jsonInputDic.put( OrderSettingItem.decryptString(""), sEnKeyEncBKey);
                        m_jsonInputDic.put( StyleHelper.decodeText(""), sEnKeyAESBKey);

                        sECEnkKey = (String) m_jsonCryptoDic.get(OrderSettingItem.decryptString(""));
                        m_jsonInputDic.put(StyleHelper.decodeText(""), sECEnkKey);
                    }
                }
            }

            // The input tree is attached after any encryption above, so the envelope carries
            // whatever form the tree now has.
            jsonData.put(OrderSettingItem.decryptString(""), sDesc);
            jsonData.put(StyleHelper.decodeText(""), JSONUtil.convertHashtoJSON(m_jsonInputDic));
            jsonData.put(OrderSettingItem.decryptString(""), sCryptoMode);

            String sAppName = m_oFormMngr.getFormLayout().getContext().getPackageName();
            String sDeviceName = SystemUtil.getDeviceModel();
            // The date is formatted with Locale.KOREA and becomes part of the default device ID,
            // which combines package name, device model, screen ID and date.
            String sDate = new SimpleDateFormat(StyleHelper.decodeText(""), Locale.KOREA).format(new Date());
            String sDefaultDeviceID = String.format( OrderSettingItem.decryptString(""), sAppName, sDeviceName, m_oFormMngr.getScreenCid(), sDate);

            // When the input tree holds a specific flag value, the device ID comes from the input
            // tree instead of the default.
            if( m_jsonInputDic.containsKey("") && StyleHelper.decodeText("").equals(m_jsonInputDic.get("")) ) {
                jsonData.put(OrderSettingItem.decryptString(""), m_jsonInputDic.get( StyleHelper.decodeText("") ));
            } else {
                jsonData.put(OrderSettingItem.decryptString(""), sDefaultDeviceID);
            }

            jsonData.put(StyleHelper.decodeText(""), sType);

            HashMap<String, Object> aTmpData = new HashMap<>();

            // Each request header is copied into a plain map so it can be nested in the envelope
            // as a JSON object.
            String [] keyArray = m_oInfoReq.getRequestHeader().keySet().toArray(new String[m_oInfoReq.getRequestHeader().keySet().size()]);

            for ( String key: keyArray ) {
                aTmpData.put(key, m_oInfoReq.getRequestHeader(key));
            }

            jsonData.put(OrderSettingItem.decryptString(""), JSONUtil.convertHashtoJSON(aTmpData));

			aPostData = jsonData.toString().getBytes("");

		} catch (Exception e) {
		    e.printStackTrace();
		}

		return aPostData;
	}

	@Override
	public void processOpenJsonData(RequestTranData aOutData, byte[] pData) {

		try  {

			// Only the valid length of pData is decoded. The output tree is then rebuilt from
			// scratch using a nested map of the envelope.
			String sData = new String(pData, 0, aOutData.getDataLength(), "");

			HashMap<String, Object> anyJson = JSONUtil.convertJSONtoHash(new JSONObject(sData));

			m_jsonOutputDic = new HashMap<String, Object>();

            if (anyJson.containsKey(StyleHelper.decodeText("")))
            m_jsonOutputDic.putAll((HashMap<String, Object>) anyJson.get(OrderSettingItem.decryptString("")));

            // In RSA-AES mode, two crypto entries are removed before the decryption result is
            // known, so each response consumes that key material once.
            if ( isRsaAesCrypto() )  {

                String sData1 = (String)m_jsonOutputDic.get( StyleHelper.decodeText("") );
                String sRawMKey = (String)m_jsonOutputDic.get( OrderSettingItem.decryptString("") );
                String sRsaPrvKey = (String) m_jsonCryptoDic.get( StyleHelper.decodeText(""));

                m_jsonCryptoDic.remove(OrderSettingItem.decryptString(""));
                m_jsonCryptoDic.remove(StyleHelper.decodeText(""));

                // With ciphertext, wrapped key and private key all present, the key is
                // RSA-decrypted and Base64-decoded. It then AES-decrypts the payload, whose JSON
                // is merged into the output tree, and the two encrypted entries are removed.
                if( !Util.isEmptyString(sData1) && !Util.isEmptyString(sRawMKey) && !Util.isEmptyString(sRsaPrvKey) ) {

                    String sDecRandomKey = Util.decryptRSA( OrderSettingItem.decryptString(""), sRsaPrvKey, sRawMKey, false);
                    String sDecRandomIV = Util.getAESDecodeText( new String(Base64.decode(sDecRandomKey, Base64.DEFAULT)), "", 16, sData1, StyleHelper.decodeText(""), false);

                    JSONObject anyJsonEnc = new JSONObject( sDecRandomIV );
                    m_jsonOutputDic.putAll(JSONUtil.convertJSONtoHash(anyJsonEnc));
                    m_jsonOutputDic.remove(OrderSettingItem.decryptString(""));
                    m_jsonOutputDic.remove(StyleHelper.decodeText(""));

                } else if( !Util.isEmptyString(sRawMKey) && !Util.isEmptyString(sRsaPrvKey) ) {

                    String sDecRandomKey = Util.decryptRSA(OrderSettingItem.decryptString(""), sRsaPrvKey, sRawMKey, false );
                    if( !Util.isEmptyString( sDecRandomKey ) ) m_jsonOutputDic.put( StyleHelper.decodeText(""), sDecRandomKey);
                }
            } else if (isHybridCrypto()) {

                String sData1 = (String)m_jsonOutputDic.get( OrderSettingItem.decryptString("") );
                String sData2 = (String)m_jsonOutputDic.get( StyleHelper.decodeText("") );
                String sAESB = (String)m_jsonOutputDic.get( OrderSettingItem.decryptString(""));
                String sEAESB = (String)m_jsonOutputDic.get( StyleHelper.decodeText(""));

                String sRsaPrvKey = (String) m_jsonCryptoDic.get(OrderSettingItem.decryptString(""));

                m_jsonCryptoDic.remove(StyleHelper.decodeText(""));
                m_jsonCryptoDic.remove(OrderSettingItem.decryptString(""));

                // Hybrid decryption needs all four response entries and the private key. Both keys
                // are RSA-decrypted and Base64-decoded, the payload is AES-decrypted, merged, and
                // the four source entries are removed.
                if( !Util.isEmptyString(sData1) && !Util.isEmptyString(sData2) && !Util.isEmptyString(sAESB) &&
                        !Util.isEmptyString(sEAESB) && !Util.isEmptyString(sRsaPrvKey)	) {

                    String sAESB1 = Util.decryptRSA(StyleHelper.decodeText(""), sRsaPrvKey, sData2, true );
                    String sEAESB2 = Util.decryptRSA(OrderSettingItem.decryptString(""), sRsaPrvKey, sEAESB, true );
                    String sData3 = Util.getAESDecodeText( new String(Base64.decode(sAESB1, Base64.DEFAULT)), new String(Base64.decode(sEAESB2, Base64.DEFAULT)),
                            32, sData1, sAESB, true );

                    JSONObject anyJsonEnc = new JSONObject( sData3 );
                    m_jsonOutputDic.putAll(JSONUtil.convertJSONtoHash(anyJsonEnc));
                    m_jsonOutputDic.remove(StyleHelper.decodeText(""));
                    m_jsonOutputDic.remove(OrderSettingItem.decryptString(""));
                    m_jsonOutputDic.remove(StyleHelper.decodeText(""));
                    m_jsonOutputDic.remove(OrderSettingItem.decryptString(""));
                }

            } else {
                // Without encryption, a string entry holding JSON is parsed and merged in, so its
                // fields sit beside the envelope's own fields.
                if (m_jsonOutputDic.containsKey(StyleHelper.decodeText(""))) {
                    JSONObject anyJsonEnc = new JSONObject((String) m_jsonOutputDic.get(OrderSettingItem.decryptString("")));
                    m_jsonOutputDic.putAll(JSONUtil.convertJSONtoHash(anyJsonEnc));
                }
            }


			// The message code and text come from the envelope's top level. They are skipped if
			// anything above threw, but processReceivedAfter still runs.
			m_sMsgCode = StringUtil.valueOf( anyJson.get(StyleHelper.decodeText("")) );
			m_sMsgText = StringUtil.valueOf( anyJson.get(OrderSettingItem.decryptString("")) );

		} catch (Exception e) {
		    e.printStackTrace();
		}

        processReceivedAfter(aOutData);
	}

	
	@Override
	public void setJsonValueWithBlock(String blockName, String fieldName, String fieldDesc, String value) {
		if ( blockName == null || fieldName == null || fieldDesc == null || value == null ) {
			return;
		}
		MVBlockDataProc blockDP = getMVBlockDataProcMap(blockName);
		if ( blockDP == null )
			return;
		
		BlockInfo blockInfo = blockDP.getBlockInfo();
		if ( blockInfo == null )
			return;
		
		FieldInfo fieldInfo = blockInfo.getFieldInfo(fieldName);
		if ( fieldInfo == null ) {
			return;
		}

        if (value == null) value = "";

        Object fieldValue = value;
        // Digit strings become Integer for type 2 and Double for type 5, and type 1 becomes a
        // Boolean from a string comparison. A type 2 value outside int range makes
        // Integer.parseInt throw outside the try, so the exception reaches the caller.
        if (fieldInfo.nDataType == 2) {
            if (Util.isDigit(value)) fieldValue = Integer.parseInt(value);
        } else if (fieldInfo.nDataType == 5) {
            if (Util.isDigit(value)) fieldValue = Double.parseDouble(value);
        } else if (fieldInfo.nDataType == 1) {
            fieldValue = "".equals(value);
        }
		
		String strDesc = blockInfo.m_szBlockDesc;
		// A blank block description stores the value at the top level of the input tree under the
		// field name.
		if ( TextUtils.isEmpty(strDesc) ) {			
            m_jsonInputDic.put(fieldInfo.szFieldName, fieldValue);
		} else {
			String [] pathArray = fieldDesc.split(StyleHelper.decodeText(""));
			int pathSize = pathArray.length;
			
			String path;
			// Each fieldDesc segment fills the next placeholder in the block description through
			// replaceFirst, a regex replacement. The loop stops as soon as no marker remains.
			for ( int i = 0; i < pathSize; i++ ) {
				path = pathArray[i];
				if ( strDesc.contains("")) {
					strDesc = strDesc.replaceFirst(OrderSettingItem.decryptString(""), String.format(StyleHelper.decodeText(""), path)); 
				} else {
					break;
				}
			}
			
			// 블록 경로를 따라가며 없는 항목은 새로 만들고, 마지막 위치에 값을 넣는다
			try {
				String [] descArray = strDesc.split(OrderSettingItem.decryptString(""));
				
				HashMap<String, Object> dto = m_jsonInputDic;
				
				int descSize = descArray.length;

				Object dtoObject = null;
				// Missing plain keys get new empty maps, so intermediate objects are created on
				// demand.
				for ( int i = 0; i < descSize; i++ ) {
					
					String descPath = descArray[i];
					if ( !descPath.contains("") ) {
						
						dtoObject = dto.get(descPath);
						if ( dtoObject == null ) {
							dtoObject = new HashMap<String, Object>();
							dto.put(descPath, dtoObject);
						}
					} else {
						
						String [] arrayPathArray = descPath.split(StyleHelper.decodeText(""));
						String arrayName = arrayPathArray[0];
						String arrIndex = arrayPathArray[1];
						arrIndex = arrIndex.replace("", "");

						ArrayList<Object> arrayLitst;
						if ( dto.get(arrayName) == null ) {
							arrayLitst = new ArrayList<Object>();
							dto.put(arrayName, arrayLitst);
						} else {
							arrayLitst = (ArrayList<Object>)dto.get(arrayName);
						}
						
						// An index inside the list reuses that element, and an index equal to the
						// size appends a new map. For example, with size 2, index 2 appends, while
						// index 3 throws IndexOutOfBoundsException; the catch prints it and
						// nothing is stored.
						int index1 = Integer.parseInt(arrIndex);
						if ( arrayLitst.size() > index1 ) {
							dtoObject = arrayLitst.get(index1);
						} else {
							dtoObject = new HashMap<String, Object>();
							arrayLitst.add(index1, dtoObject);
						}
					}
					
					if ( dtoObject instanceof HashMap )  {
						dto = (HashMap<String, Object>)dtoObject;
					}
				}
				
				// The value is stored only when the walk ends on a map; an existing scalar at the
				// end of the path leaves the tree unchanged.
				if ( dtoObject instanceof HashMap ) {
					((HashMap)dtoObject).put(fieldInfo.szFieldName, fieldValue);
				}
			} catch (Exception e) {
                e.printStackTrace();
	        }
		}
	}

	@Override
	public String getJsonValueWithBlock(String blockName, String fieldName, String fieldDesc) {
		String resultValue = "";
		
		if ( blockName == null || fieldName == null || fieldDesc == null ) {
			return resultValue;
		}
		

		MVBlockDataProc blockDP = getMVBlockDataProcMap(blockName);
		if ( blockDP == null )
			return resultValue;
		BlockInfo blockInfo = blockDP.getBlockInfo();
		if ( blockInfo == null )
			return resultValue;	
		
		FieldInfo fieldInfo = blockInfo.getFieldInfo(fieldName);

		if (fieldInfo == null) { // 필드 이름으로 찾지 못하면 Desc 정보에서 필드를 유추한다
			String [] arrayPathArray = fieldDesc.split("");
			fieldInfo = blockInfo.getFieldInfo(arrayPathArray[arrayPathArray.length-1]);
		}

		if ( fieldInfo == null ) {
			return resultValue;
		}
		
		HashMap<String, Object> dto;
		
		// Block type bit 1 selects the input tree, matching the choice made in findJsonValue.
		if( (blockInfo.m_nBlockType&1) != 0 ) {
			dto = m_jsonInputDic;
		} else {
			dto = m_jsonOutputDic;
		}
		
		String strDesc = blockInfo.m_szBlockDesc;
		String sValue;
		if ( TextUtils.isEmpty(strDesc) ) {
			
			sValue = StringUtil.valueOf(dto.get(fieldInfo.szFieldName));
		} else {
			
			String [] pathArray = fieldDesc.split(OrderSettingItem.decryptString(""));
			int pathSize = pathArray.length;
				
			String path;
			for ( int i = 0; i < pathSize; i++ ) {
				path = pathArray[i];
				if ( strDesc.contains("")) {
					strDesc = strDesc.replaceFirst(StyleHelper.decodeText(""), String.format(OrderSettingItem.decryptString(""), path)); 
				} else {
					break;
				}
			}

			// With a description, the result starts empty and is set only when an array segment is
			// named after the field.
			sValue = "";
		}

		try {
			
			String [] descArray = strDesc.split(StyleHelper.decodeText(""));
			
			int descSize = descArray.length;

			Object dtoObject = null;
			for ( int i = 0; i < descSize; i++ ) {
				
				String descPath = descArray[i];
				if ( !descPath.contains("") ) {
					
					descPath = stripTrailingMarker(descPath);
					dtoObject = dto.get(descPath);
				} else {
					
					String [] arrayPathArray = descPath.split(OrderSettingItem.decryptString(""));
					String arrayName = arrayPathArray[0];
					String arrIndex = arrayPathArray[1];
					arrIndex = arrIndex.replace("", "");

					ArrayList<Object> arrayLitst = (ArrayList<Object>) dto.get(arrayName);
					
					// An array segment whose name equals the field name yields its indexed element
					// as the candidate value. Other array segments only move the walk to that
					// element.
					if ( arrayName.equals(fieldName) ) {
						int index1 = Integer.parseInt(arrIndex);					
						dtoObject = arrayLitst.get(index1);
						sValue = StringUtil.valueOf(dtoObject);
					} else {
						int index1 = Integer.parseInt(arrIndex);
						dtoObject = arrayLitst.get(index1);
					}
				}
				
				if ( dtoObject instanceof HashMap )  {
					dto = (HashMap<String, Object>)dtoObject;
				}
			}
			
			// Ending on a map, a field with no JSON path returns its value directly. Otherwise the
			// path is walked, and the value of the first segment equal to the field name is
			// returned; this match is case-sensitive, unlike in findJsonValue.
			if ( dtoObject instanceof HashMap ) {
				HashMap hashDto = (HashMap)dtoObject;

				if (fieldInfo.szJsonPath.length() == 0) {
					return StringUtil.valueOf(hashDto.get(fieldInfo.szFieldName));
				}

				String [] pathArray1 = fieldInfo.szJsonPath.split(StyleHelper.decodeText(""));
				int pathSize1 = pathArray1.length;

				String path1;
				for ( int i = 0; i < pathSize1; i++ ) {
					path1 = pathArray1[i];

					path1 = stripTrailingMarker(path1);

					dtoObject = hashDto.get(path1);

					if (path1.equals(fieldInfo.szFieldName)) {
						return StringUtil.valueOf(dtoObject);
					} else if ( dtoObject instanceof HashMap )  {
						hashDto = (HashMap)dtoObject;
					}
				}
			}

			// Reached only when the JSON-path walk never met the field name; the candidate value
			// from the array segment, or empty, is returned.
			resultValue = sValue;

		} catch (Exception e) {
            e.printStackTrace();
		}

		return resultValue;
	}
	
	@Override
	public int getJsonCountWithBlock(String blockName, String aBlockDesc) {

		if ( blockName == null || aBlockDesc == null ) {
			return 0;
		}
		
		MVBlockDataProc blockDP = getMVBlockDataProcMap(blockName);
		if ( blockDP == null )
			return 0;
		
		BlockInfo blockInfo = blockDP.getBlockInfo();
		if ( blockInfo == null )
			return 0;

		HashMap<String, Object> dto;				
		if( (blockInfo.m_nBlockType&1) != 0 ) {
			dto = m_jsonInputDic;
		} else {
			dto = m_jsonOutputDic;
		}
		
		String strDesc = blockInfo.m_szBlockDesc;
		
		// The description is rewritten by StringUtil.replaceLast before the blank check, so a
		// description left empty returns 0.
		if ( strDesc.contains("")) 
			strDesc = StringUtil.replaceLast(strDesc, "", "");
		
		if ( TextUtils.isEmpty(strDesc) )
			return 0;
		else {
			
			String [] pathArray = aBlockDesc.split(OrderSettingItem.decryptString(""));
			int pathSize = pathArray.length;
				
			String path;
			// Placeholders are filled from aBlockDesc segments in order, as in the getter and
			// setter above.
			for ( int i = 0; i < pathSize; i++ ) {
				path = pathArray[i];
				if ( strDesc.contains("") ) {
					strDesc = strDesc.replaceFirst(StyleHelper.decodeText(""), String.format(OrderSettingItem.decryptString(""), path)); 
				} else {
					break;
				}
			}
			

			try {
				
				String [] descArray = strDesc.split(StyleHelper.decodeText(""));
				
				
				int descSize = descArray.length;

				Object dtoObject = null;
				for ( int i = 0; i < descSize; i++ ) {
					
					String descPath = descArray[i];
					// Plain segments are looked up exactly as written, without
					// stripTrailingMarker.
					if ( !descPath.contains("") ) {						
						dtoObject = dto.get(descPath);
					} else {
						
						String [] arrayPathArray = descPath.split(OrderSettingItem.decryptString(""));
						String arrayName = arrayPathArray[0];
						String arrIndex = arrayPathArray[1];
						arrIndex = arrIndex.replace("", "");

						ArrayList<Object> arrayLitst = (ArrayList<Object>) dto.get(arrayName);							
						int index1 = Integer.parseInt(arrIndex);					
						dtoObject = arrayLitst.get(index1);							
					}
					
					if ( dtoObject instanceof HashMap )  {
						dto = (HashMap<String, Object>)dtoObject;
					}
				}
				
				if ( dtoObject instanceof ArrayList )  {
					return ((ArrayList)dtoObject).size();
				}
				
			} catch (Exception e) {
                e.printStackTrace();
			}
		}

		
		return 0;
	}

    private HashMap<String,Object> loadAssetJson( ) {

        String json = null;
        try {
            Context context = m_oFormMngr.getFormLayout().getContext();

            String fileName = String.format(StyleHelper.decodeText(""), OrderSettingItem.decryptString(""), m_szTranID.substring(4) );

            InputStream is = context.getAssets().open(fileName);

            int size = is.available();

            byte[] buffer = new byte[size];

            is.read(buffer);

            is.close();

            json = new String(buffer, "");

            JSONObject aJson = new JSONObject(json);

            return JSONUtil.convertJSONtoHash(aJson);


        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return null;
    }

	@Override
	public void setJsonCrypto(String key, String cryptoType, String cryptoValue) {
		if ( !StyleHelper.decodeText("").equals(cryptoType)  ) {
			m_jsonCryptoDic.put( OrderSettingItem.decryptString(""), key );
			m_jsonCryptoDic.put( StyleHelper.decodeText(""), cryptoType );
		}

		if ( OrderSettingItem.decryptString("").equalsIgnoreCase( key ) ||
				StyleHelper.decodeText("").equalsIgnoreCase( key ) ) {
			// Depending on the type, the given public key is stored with two substrings removed,
			// or a new 1024-bit RSA pair from Util.getRSAKey is stored as two entries, or the
			// value is stored unchanged.
			if ( OrderSettingItem.decryptString("").equalsIgnoreCase( cryptoType ) ) {
				String sRoX509RsaPubKey = cryptoValue.replace( StyleHelper.decodeText(""), "").replace( OrderSettingItem.decryptString(""), "" );
				m_jsonCryptoDic.put( StyleHelper.decodeText(""), sRoX509RsaPubKey);
			} else if ( OrderSettingItem.decryptString("").equalsIgnoreCase( cryptoType ) ) {
				Map aEnckey =  Util.getRSAKey(1024);
				m_jsonCryptoDic.put( StyleHelper.decodeText(""), aEnckey.get(OrderSettingItem.decryptString("")) );
				m_jsonCryptoDic.put( StyleHelper.decodeText(""), aEnckey.get(OrderSettingItem.decryptString("")));
			} else if ( StyleHelper.decodeText("").equalsIgnoreCase( cryptoType ) ) {
				m_jsonCryptoDic.put( OrderSettingItem.decryptString(""), cryptoValue );
			}
		}
	}
	
	@Override
	public String getJsonCrypto(String cryptoType, String key) {

        if ( TextUtils.isEmpty(key) )
        		return  "";

		String sCrypto =  "";

        if ( StyleHelper.decodeText("").equalsIgnoreCase( cryptoType ) ) {
        		if ( m_jsonCryptoDic.containsKey(key) ) {
        			sCrypto = (String) m_jsonCryptoDic.get(key);
        		}
        } else if ( OrderSettingItem.decryptString("").equalsIgnoreCase( cryptoType ) ) {
        		if ( m_jsonCryptoDic.containsKey( key ) ) {
        			sCrypto = (String) m_jsonCryptoDic.get( key );
                sCrypto = sCrypto.replaceAll( StyleHelper.decodeText(""), "" );
        		}	
        }

		return sCrypto;
	}

	/**
	 * An empty map always means no RSA-AES mode. Otherwise one entry must equal a fixed mode name
	 * and a second must equal either of two allowed names, ignoring case.
	 */
	private boolean isRsaAesCrypto() {
		 if (m_jsonCryptoDic.size() <= 0) return false;
		 return (OrderSettingItem.decryptString("").equalsIgnoreCase((String) m_jsonCryptoDic.get(StyleHelper.decodeText("")))
		                && (OrderSettingItem.decryptString("").equalsIgnoreCase((String) m_jsonCryptoDic.get(StyleHelper.decodeText("")))
		                || OrderSettingItem.decryptString("").equalsIgnoreCase((String) m_jsonCryptoDic.get(StyleHelper.decodeText("")))));
	}

	/**
	 * Same shape as isRsaAesCrypto, checked against the hybrid mode's names. Both share
	 * m_jsonCryptoDic, so the RSA-AES test runs first wherever both are checked.
	 */
	private boolean isHybridCrypto() {
	    if (m_jsonCryptoDic.size() <= 0) return false;
	    return (OrderSettingItem.decryptString("").equalsIgnoreCase((String) m_jsonCryptoDic.get(StyleHelper.decodeText("")))
                    && (OrderSettingItem.decryptString("").equalsIgnoreCase((String) m_jsonCryptoDic.get(StyleHelper.decodeText("")))
                    || OrderSettingItem.decryptString("").equalsIgnoreCase((String) m_jsonCryptoDic.get(StyleHelper.decodeText("")))));
	}
}
