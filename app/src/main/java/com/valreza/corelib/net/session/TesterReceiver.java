package com.valreza.corelib.net.session;

import android.content.Context;

import com.valreza.corelib.control.dragNdropList.OrderSettingItemList;
import com.valreza.corelib.lcgrid.StringDecoder;
import com.valreza.corelib.net.packet.header.PacketHeaderITG;
import com.valreza.corelib.net.session.mirae.NetSessionAXIS;
import com.valreza.corelib.shared.data.OpenScriptInfo;
import com.valreza.corelib.util.FileIOUtil;
import com.valreza.corelib.util.Util;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class TesterReceiver implements Runnable {
	public static String decodeString(Object s) {
		return (String) s;
	}


    protected DataInputStream m_streamDataInput = null;

    private volatile boolean running = false;

    public static final String SESSION_RECEIVER_THREAD_NAME = "";

    public void initReceiver(DataInputStream streamDataInput) {
        m_streamDataInput = streamDataInput;
    }

    public void startReceiver() {
        Thread receiverThread = new Thread(this);
        receiverThread.setName(SESSION_RECEIVER_THREAD_NAME);
        receiverThread.start();
    }

    public void stopReceiver() {
        running = false;
        if (m_streamDataInput != null) {
            try {
                m_streamDataInput.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            m_streamDataInput = null;
        }
    }

    ByteArrayOutputStream receivedBuffer = new ByteArrayOutputStream();
    byte readChunk[] = new byte[64 * 1024];

    ByteArrayOutputStream pendingData = new ByteArrayOutputStream();
    @Override
    public void run() {
        running = true;
        while (running) {
            try {
                int packetCount = readPackets();
                if (packetCount < 0) {
                    running = false;
                }
            }
            catch (Exception e) {
                running = false;
            }
        }
    }

    // Frames start with STX (0x02) followed by an 8-digit length; an incomplete
    // trailing frame is kept in receivedBuffer for the next read.
    private int readPackets() throws Exception {
        int readChunkLen = 0;
        do {
            readChunkLen = m_streamDataInput.read(readChunk);
            if (readChunkLen <= 0) {
                return -1;
            }
            receivedBuffer.write(readChunk, 0, readChunkLen);
        } while (receivedBuffer.size() < 48);

        byte tempBuffer[] = receivedBuffer.toByteArray();

        receivedBuffer.reset();

        if (tempBuffer[0] != '\u0002') {
            return -1;
        }
        for (int i = 0; i < tempBuffer.length;) {
            if (tempBuffer.length - i < 9) {
                receivedBuffer.write(tempBuffer, i, tempBuffer.length - i);
                return i;
            }
            String sLen = new String(tempBuffer, i + 1, 8, OrderSettingItemList.decryptString(""));
            int packetLen = Integer.parseInt(sLen) + 10;
            if (packetLen > tempBuffer.length - i) {
                receivedBuffer.write(tempBuffer, i, tempBuffer.length - i);
                return i;
            }
            byte[] packet = new byte[packetLen];
            System.arraycopy(tempBuffer, i + 1, packet, 0, packetLen - 2);
            handlePacket(packet);
            i += packetLen;
        }
        return readChunkLen;
    }

    private void handlePacket(byte[] tempBuffer) throws Exception {
        PacketHeaderITG.CFSBaseHead baseHeader = new PacketHeaderITG.CFSBaseHead();
        baseHeader.setHeader(tempBuffer);
        if (baseHeader.cmd == '\u0043') {
            byte packetFlag[] = new byte[5];
            System.arraycopy(tempBuffer, 48, packetFlag, 0, 5);
            String sPacketFlag = new String(packetFlag);
            if (sPacketFlag.equals(StringDecoder.unscramble(""))) {
                byte idTemp1[] = new byte[30];
                byte idTemp2[] = new byte[30];
                System.arraycopy(tempBuffer, 48 + 5, idTemp1, 0, 30);
                System.arraycopy(tempBuffer, 48 + 35, idTemp2, 0, 30);
                byte[] fullId = new byte[60];
                System.arraycopy(idTemp2, 0, fullId, 0, 30);
                System.arraycopy(idTemp1, 0, fullId, 30, 30);
                NetSessionAXIS.tossPacket2TesterEx(OrderSettingItemList.decryptString(""), fullId);
            } else if (sPacketFlag.equals(StringDecoder.unscramble(""))) {
                byte lenTemp[] = new byte[8];
                System.arraycopy(tempBuffer, 48 + 6, lenTemp, 0, 8);
                NetSessionAXIS.ms_strTraceID = lenTemp;
                NetSessionAXIS.ms_isTrace = true;
            }
        } else if (baseHeader.cmd == '\u0033') {
            // 'F' starts a file transfer, 'M' continues it, 'L' completes it
            switch (baseHeader.pos) {
                case 'F':
                    pendingData.reset();
                    pendingData.write(tempBuffer, 48, tempBuffer.length - 48 - 2);
                    break;
                case 'L':
                    pendingData.write(tempBuffer, 48, tempBuffer.length - 48 - 2);
                    byte[] _pendingData =  pendingData.toByteArray();
                    String requestId = new String(_pendingData, 0,30, OrderSettingItemList.decryptString(""));
                    try {
                        Context context = Util.getIMainView().getView().getContext();
                        byte[] componentContent = new byte[_pendingData.length - 30 - 30];
                        System.arraycopy(_pendingData, 30 + 30, componentContent, 0, _pendingData.length - 30 - 30);
                        String pathId = null;
                        int nNamePos = 0;
                        if (componentContent[0] == 80) {
                            pathId = new String(componentContent, 1, 64, StringDecoder.unscramble(""));
                            nNamePos = 1 + 64;
                        }
                        byte[] fileBuffer = new byte[componentContent.length - nNamePos];
                        System.arraycopy(componentContent, nNamePos, fileBuffer, 0, fileBuffer.length);
                        componentContent = fileBuffer;
                        String tempPathId = "";
                        if (pathId != null && pathId.length() > 0) {
                            tempPathId += pathId.trim();
                            tempPathId += OrderSettingItemList.decryptString("");
                        }
                        tempPathId += requestId.trim();
                        tempPathId = new String(tempPathId).trim();
                        if (hasParentSegment(tempPathId)) {
                            throw new IOException("Invalid component path: " + tempPathId);
                        }
                        if (pathId != null) {
                            FileIOUtil.getInstance(context).makeFolderOnSD("" + pathId.trim());
                        }
                        String componentFileName = FileIOUtil.getInstance(context).getFileFullDirectory("", tempPathId);
                        if (componentFileName.equals("")){
                            componentFileName = FileIOUtil.getInstance(context).PKG_DEFAULT_UPDATE_SDPATH + "" + tempPathId;
                        }
                        saveBytesToFile(componentContent, componentFileName);
                        componentFileName = componentFileName.substring( componentFileName.indexOf("") + 4);
                        String tailChar = componentFileName.toUpperCase().substring(componentFileName.length() -4);
                        if (tailChar.equals(StringDecoder.unscramble(""))) {
                            componentFileName = componentFileName.substring(0, componentFileName.length() - 4);
                        }
                        else if (tailChar.equals(OrderSettingItemList.decryptString(""))) {
                            componentFileName = componentFileName.substring(0, componentFileName.length() - 4);
                        }
                        OpenScriptInfo iScriptInfo = new OpenScriptInfo();
                        iScriptInfo.m_nOpenType = 1;
                        iScriptInfo.m_strFileName = componentFileName;
                        iScriptInfo.m_strOpenData = "";
                        iScriptInfo.m_strScreenPos = "";
                        iScriptInfo.m_formOpener = null;
                        Util.getIMainView().sendMessage(34, iScriptInfo);

                    }catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case 'M':
                    pendingData.write(tempBuffer, 48, tempBuffer.length - 48 - 2);
                    break;
                default:
                    break;
            }
        }
    }
    private static boolean hasParentSegment(String path) {
        for (String segment : path.split("[/\\\\]")) {
            if (segment.equals("..")) {
                return true;
            }
        }
        return false;
    }

    private static void saveBytesToFile(byte[] fileContent, String resultFileBody) throws IOException {
        BufferedOutputStream bufferedOutputStream = null;
        try {
            File file = new File(resultFileBody);
            FileOutputStream fileOutputStream = new FileOutputStream(file);
            bufferedOutputStream = new BufferedOutputStream(fileOutputStream);
            bufferedOutputStream.write(fileContent);
        } finally {
            if (bufferedOutputStream != null) {
                try {
                    bufferedOutputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }


    private byte[] passThrough(byte[] tempBuffer) {
        return tempBuffer;
    }
    public static String xorDecode(Object lpszString) {
        char cKey = 0x71;
        char cCipher = 0x3a;
        String source = (String) lpszString;
        char[] tmp = new char[source.length()];
        int idx = tmp.length - 1;
        while (idx >= 0) {
            tmp[idx] = (char) (source.charAt(idx--) ^ cCipher);
            if (idx < 0) {
                break;
            }
            tmp[idx] = (char) (source.charAt(idx--) ^ cKey);
        }
        return new String(tmp);
    }

	public static String decodeText(Object s) {
		return (String) s;
	}
}
