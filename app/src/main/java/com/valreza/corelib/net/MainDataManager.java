/*
 * Loads compressed query definition files and builds the transaction data processors that
 * DataManager keeps. setQueryFileLoad records each file name so that a second load is skipped,
 * reads the file from SD storage or assets, restores its first five bytes, unzips the first entry
 * and parses it as TBXML. setXmlInfo then gives the transaction section to m_oIOLayout and creates
 * one real or one regular data processor for each child element whose tran code m_oIOLayout knows.
 * Processors are appended to m_oRealDPList or m_oTranDPList and mapped by tran ID, each indexed by
 * its list position. RequestDataWithParam adds a FIDO signing step before some requests.
 */
package com.valreza.corelib.net;

import android.content.Context;
import android.content.res.AssetManager;

import com.valreza.corelib.control.image.GifDecoder;
import com.valreza.corelib.data.DataManager;
import com.valreza.corelib.form.MapTokenFilter;
import com.valreza.corelib.net.http.SocketEventDispatcher;
import com.valreza.corelib.security.FidoAuthManager;
import com.valreza.corelib.util.FileIOUtil;
import com.valreza.corelib.util.Util;
import com.lanvatix.engine.data.MVRealDataProc;
import com.lanvatix.engine.data.MVTranDataProc;
import com.lanvatix.engine.data.TranInfo;
import com.lanvatix.engine.parser.TBXML;
import com.lanvatix.engine.util.InspectDuplicationString;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.zip.ZipInputStream;

public class MainDataManager extends DataManager
{

	// === [Member Variable(s)] =====================================================================

	protected Context	m_oContext;

	/**
	 * File names already loaded; isAuthTran adds to it, and removeTranInfo removes an entry so the
	 * same name can be loaded again.
	 */
	private ArrayList<String> queryFileList;

	// === [Constant(s)] ============================================================================

	private static final String	emptyString	= "";

	// === [Constructor(s)] =========================================================================

	/** 생성자 */
	public MainDataManager(Context context)
	{
		super(null);
		m_oContext = context;

		queryFileList = new ArrayList<String>();
	}

	/** 생성자 */
	public MainDataManager(Context context, int maxPacketSize)
	{
		super(null, maxPacketSize);
		m_oContext = context;

		queryFileList = new ArrayList<String>();
	}


	// === [Implementation] =========================================================================

	/**
	 * 쿼리 파일을 읽어 XML 정보를 설정한다.
	 */
	public void setQueryFileLoad(String fileName)
	{
		// 이미 로드한 파일이면 하지 않음
		if (isAuthTran(fileName)) return;


		// Passed to the parser and flushed on each return path of this method, including the
		// failed ones.
		InspectDuplicationString inspector = new InspectDuplicationString();

		TBXML tbXml = parseTbxml(fileName, inspector);
		if (tbXml == null) {
			inspector.flush();
			return;
		}

		TBXML.TBXMLElement rootXMLElement = tbXml.rootXMLElement();

		TBXML.TBXMLElement treeXMLElement = tbXml.childElement(MapTokenFilter.FILTER_TREE[4], rootXMLElement);


		// Loading stops when this child is absent, before any processors are created.
		TBXML.TBXMLElement screenXMLElement = tbXml.childElement(GifDecoder.decodeString(""), treeXMLElement);
		if (screenXMLElement == null) {
			inspector.flush();
			return;
		}

		// DataManager 생성 Trancode 별
		setXmlInfo(tbXml, treeXMLElement, emptyString);

		// Clearing happens only after setXmlInfo has finished reading from the tree.
		if (tbXml != null) {
			tbXml.clear();
		}

		inspector.flush();
	}

	/* I/O 관계 Map 설정 */
	public void setXmlInfo(TBXML tbXml, TBXML.TBXMLElement screenXMLElement, String screenId) {
		// With no transaction element nothing is registered; m_oIOLayout must be filled first
		// because the loop below looks each code up in it.
		TBXML.TBXMLElement TRANSXMLElement = tbXml.childElement(
				SocketEventDispatcher.decodeString(""),
				screenXMLElement);
		if (TRANSXMLElement == null) return;


		m_oIOLayout.setXmlInfo(tbXml, TRANSXMLElement, screenId);

		TBXML.TBXMLElement groupXMLElement = tbXml.childElement(GifDecoder.decodeString(""), screenXMLElement );
		if (groupXMLElement == null) return;

		// Data Processor 생성
		TBXML.TBXMLElement traceXMLElement = groupXMLElement.firstChild;
		while (traceXMLElement != null) {

			// Children whose code has no TranInfo in m_oIOLayout are skipped without creating a
			// processor.
			String trCode = tbXml.valueOfAttributeForElement(SocketEventDispatcher.decodeString(""), traceXMLElement );

			TranInfo oTranInfo = m_oIOLayout.getTranInfoMap(trCode);
			if (oTranInfo == null) {
				traceXMLElement = traceXMLElement.nextSibling;
				continue;
			}

			// Setup order is index, tran info, block info, XML, then InitData, and the processor
			// is stored only after init; the index is the current list size, so with two regular
			// processors already present the next gets index 2 and lands at position 2.
			if (oTranInfo.bRealMode == true) {
				MVRealDataProc realDataProc = createRealDataProc();
				realDataProc.setIndex(m_oRealDPList.size());
				realDataProc.setTranInfo(oTranInfo);
				realDataProc.setBlockInfo();
				realDataProc.setXmlInfo(tbXml, traceXMLElement);
				realDataProc.InitData();
				m_oRealDPList.add(realDataProc);
				setMVRealDataProcMap(realDataProc.m_szTranID, realDataProc);
			}
			else {
				MVTranDataProc tranDataProc = createTranDataProc();
				tranDataProc.setIndex(m_oTranDPList.size());
				tranDataProc.setTranInfo(oTranInfo);
				tranDataProc.setBlockInfo();
				tranDataProc.setXmlInfo(tbXml, traceXMLElement);
				tranDataProc.InitData();

				m_oTranDPList.add(tranDataProc);
				setMVTranDataProcMap(tranDataProc.m_szTranID, tranDataProc);
			}

			traceXMLElement = traceXMLElement.nextSibling;
		}


	}

	/**
	 * Creates a processor for m_szTranID that copies the one registered under m_szAnotherTranID,
	 * in the real or regular list as the source's TranInfo says; it does nothing if the source has
	 * no TranInfo or its processor already carries m_szTranID.
	 */
	public void setTranInfoCopy(String m_szTranID, String m_szAnotherTranID) {
		TranInfo tranInfo = m_oIOLayout.getTranInfoMap(m_szAnotherTranID);
		if (tranInfo == null) return;

		if (tranInfo.bRealMode == true) {
			MVRealDataProc anotherObj = m_oRealDPMap.get(m_szAnotherTranID);
			if (anotherObj.m_szTranID.equals(m_szTranID)) {
				return;
			}

			MVRealDataProc realDataProc = createRealDataProc();
			realDataProc.setIndex(m_oRealDPList.size());
			realDataProc.setTranInfo(tranInfo);
			realDataProc.setBlockInfo();
			realDataProc.setCopy(m_szTranID, anotherObj);
			realDataProc.InitData();

			m_oRealDPList.add(realDataProc);
			setMVRealDataProcMap(m_szTranID, realDataProc);
		}
		else {
			MVTranDataProc anotherObj = m_oTranDPMap.get(m_szAnotherTranID);
			if (anotherObj.m_szTranID.equals(m_szTranID)) {
				return;
			}

			MVTranDataProc tranDataProc = createTranDataProc();
			tranDataProc.setIndex(m_oTranDPList.size());
			tranDataProc.setTranInfo(tranInfo);
			tranDataProc.setBlockInfo();
			tranDataProc.setCopy(m_szTranID, anotherObj);
			tranDataProc.InitData();

			m_oTranDPList.add(tranDataProc);
			setMVTranDataProcMap(m_szTranID, tranDataProc);
		}
	}


	/**
	 * Applies paging settings to the first regular processor with a matching tran ID; real
	 * processors are not searched, and no match leaves everything unchanged.
	 */
	public void setTranIdInfo(String trId, boolean isSlide, boolean isAutoScroll, int pageSize) {

		// Tran Id Info 셋팅
		for (int idx = 0; idx < m_oTranDPList.size(); idx++) {
			MVTranDataProc oMVTranDataProc = m_oTranDPList.get(idx);

			if (trId.equals(oMVTranDataProc.m_szTranID)) {
				oMVTranDataProc.setTranDataInfo(isSlide, isAutoScroll, pageSize);
				break;
			}
		}
	}

	// === [Helper Method(s)] =======================================================================


	/**
	 * TBXML 파일 파싱한다. zip파일 압축 풀기
	 * @return TBXML
	 */
	private TBXML parseTbxml(String fileName, InspectDuplicationString tranIDString) {
		try {

			byte[] pData = null;

			String path = fileName;
			if (fileName.contains("") == false)
			{
				path = fileName + "";
			}

			int size = 0;

			InputStream oInputStream = openInputStream(path);
			if (oInputStream == null) return null;



			// 파일을 읽어서 bytearray에 쓴다.
			if (oInputStream != null) {

				// The whole file goes into one buffer sized by available() and read in a single
				// call.
				int available = oInputStream.available();

				pData = new byte[available];
				Util.memset(pData, 0, available);

				oInputStream.read(pData, 0, available);

				// 앞 5바이트 복원
				for (int ii = 0; ii < 5; ii++) {
					// The first five stored bytes are bit-inverted (XOR 0xFF); flipping them back
					// must happen before ZipInputStream reads the entry header.
					pData[ii] ^= 0xFF;
				}

				ByteArrayInputStream bais = new ByteArrayInputStream(pData);

				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				ZipInputStream zipInputStream = new ZipInputStream(bais);
				// Only the first zip entry is read; size counts its uncompressed bytes and is
				// passed to TBXML along with the data.
				zipInputStream.getNextEntry();
				byte[] buff = new byte[1024];

				int len = 0;
				while((len = zipInputStream.read(buff)) > 0) {
					baos.write(buff,0,len);
					size += len;
				}

				zipInputStream.closeEntry();
				zipInputStream.close();

				oInputStream.close();

				pData = baos.toByteArray();
			}

			return new TBXML(pData, size, tranIDString);
		} catch (Exception e) {
			e.getMessage();
			e.printStackTrace();
			// Any failure while reading or unzipping returns null, which setQueryFileLoad treats
			// as nothing to load.
			return null;
		}
	}

	/**
	 * Checks and records in one step: the first call for a name returns false and adds it, and
	 * later calls return true. A name whose parse failed stays recorded until removeTranInfo
	 * removes it.
	 */
	private boolean isAuthTran(String fileName) {
		for (int ii = 0; ii < queryFileList.size(); ii++) {
			String tranID = queryFileList.get(ii);
			if (tranID.equals(fileName) == true) {
				return true;
			}
		}

		queryFileList.add(fileName);
		return false;
	}

	/**
	 * Tries SD storage first, then assets, and returns null when neither opens.
	 */
	private InputStream openInputStream(String fileName) {
		final FileIOUtil fileioUtil = FileIOUtil.getInstance(m_oContext);

		// SD에서 파일 찾기.
		InputStream inputStream = fileioUtil.getInputStreamFromSD("" + fileName);
		if (inputStream != null) return inputStream;

		// Asset에서 파일 찾기
		inputStream = fileioUtil.getInputStreamFromAsset("" + fileName);
		if (inputStream != null) return inputStream;

		// Asset에서 파일 찾기
		inputStream = fileioUtil.getInputStreamFromAsset("" + fileName);
		if (inputStream != null) return inputStream;

		return null;
	}

	/**
	 * Returns the SD file length, else the asset descriptor length, or 0 if the asset can't be
	 * opened; lengths are cast to int.
	 */
	private int getFileSize(String fileName) {
		final FileIOUtil fileioUtil = FileIOUtil.getInstance(m_oContext);

		// SD에서 파일 찾기.
		File file = fileioUtil.getFileOnSD("" + fileName);
		if (file != null) return (int)file.length();


        AssetManager assetManager = m_oContext.getAssets();
		long fileSize;

        // Asset에서 파일 찾기.
        try {
            fileSize = assetManager.openFd("" + fileName).getLength();
        }
        catch (IOException ex) {
            ex.printStackTrace();
            return 0;
        }
		return (int)fileSize;
    }

	@Override
	public void removeTranInfo(String trcode) {
		super.removeTranInfo(trcode);

		// Also forgets a matching file name so setQueryFileLoad will load it again; only the first
		// match is removed.
		if (queryFileList!=null) {
			for (int i=0; i<queryFileList.size(); i++) {
				String tmpCode = queryFileList.get(i);
				if (tmpCode.equals(trcode)) {
					queryFileList.remove(i);
					break;
				}
			}
		}
	}


	// FIDO FLAG RequestData...
	@Override
	public int RequestDataWithParam(String trcd, Object pMVBroadcastInfo) {

		// The FIDO path applies only when an auth manager exists and its device is logged in;
		// otherwise the request goes straight to the base class.
		if (FidoAuthManager.getInstance() != null && FidoAuthManager.getInstance()._neoAuth != null && FidoAuthManager.getInstance()._neoAuth.isLoggedinDevice()) {  // Fido
			MVTranDataProc tranDataProc = getTranDataProc(trcd);

			if (tranDataProc != null) {

				// 서명 대상 플래그가 없으면 requestData 호출
				if ((tranDataProc.getTranInfoReq().getTrFlag() & 0x12) == 0) {
					// A flag with neither bit of 0x12 set, for example 0x01, needs no signature,
					// so the request goes out directly.
					return super.RequestDataWithParam(trcd, pMVBroadcastInfo);
				}

				// 이미 서명되었다면 requestData 호출
				if (tranDataProc.getTranInfoReq().getSignedData() != null) {
					// Input that is already signed is sent as it is.
					return super.RequestDataWithParam(trcd, pMVBroadcastInfo);
				}

				// 서명처리
				fidoSignInputData(trcd, pMVBroadcastInfo);
			}

			// -1 is returned both after signing starts and when trcd has no processor, without
			// calling the base request.
			return -1;
		}

		return super.RequestDataWithParam(trcd, pMVBroadcastInfo);
	}


}
