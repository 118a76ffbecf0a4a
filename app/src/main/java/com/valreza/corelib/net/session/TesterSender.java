package com.valreza.corelib.net.session;

import com.valreza.corelib.baseintrf.BaseActivity;
import com.valreza.corelib.control.CtlTableCell;
import com.valreza.corelib.net.packet.header.PacketHeaderITG;
import com.valreza.corelib.util.Util;

import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;
import java.util.Vector;

public class TesterSender implements Runnable {
    public static String decodeString(Object s) {
        return (String) s;
    }


    protected DataOutputStream m_streamDataOutput = null;

    private volatile boolean running = false;

    private Vector<byte[]> packetQueue = new Vector<byte[]>();

    public static final String SESSION_SENDER_THREAD_NAME = "";

    private int sequenceNumber = 0;

    public void initSender(DataOutputStream streamDataOutput) {
        m_streamDataOutput = streamDataOutput;
    }

    public void startSender() {
        Thread receiverThread = new Thread(this);
        receiverThread.setName(SESSION_SENDER_THREAD_NAME);
        receiverThread.start();
        sendTesterId();
    }

    public void stopSender() {
        running = false;
        if (m_streamDataOutput != null) {
            try {
                m_streamDataOutput.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            m_streamDataOutput = null;
        }
    }

    public void initSendPackets() {
        synchronized (packetQueue) {
            packetQueue.removeAllElements();
        }
    }

    private static byte[] intToBytes(final int i) {
        ByteBuffer bb = ByteBuffer.allocate(4);
        bb.putInt(i);
        bb.order(ByteOrder.BIG_ENDIAN);
        return bb.array();
    }

    private static byte[] reverseBytes(byte[] bytes) {
        byte[] rtnBytes = new byte[bytes.length];
        for (int i = 0; i < bytes.length; i++) {
            rtnBytes[bytes.length - 1 - i] = bytes[i];
        }
        return rtnBytes;
    }

    // Packet layout: STX (0x02), header, payload (after a 160-byte gap for device packets), ETX (0x03)
    public void addSendMSgPacket(String tranCode, byte[] fileData) {
        String sLen = "";
        int packetLen = 0;

        String sTrCode = CtlTableCell.decryptString("");
        int nDevProp = 0;
        PacketHeaderITG.CFSBaseHead baseHeader = new PacketHeaderITG.CFSBaseHead();
        baseHeader.datamode = 0;
        baseHeader.pos = 'L';
        if (tranCode.equals(NetSocketGlb.decryptString(""))) {
            baseHeader.cmd = '\u004C';
            packetLen = baseHeader.getHeader().length + 2 + 10;
            sLen = String.format(CtlTableCell.decryptString(""), 48 - baseHeader.len.length + 10);
        }
        else if (tranCode.equals(NetSocketGlb.decryptString(""))) {
            baseHeader.cmd = '\u0033';
            packetLen = baseHeader.getHeader().length + fileData.length + 2;
            sLen = String.format(CtlTableCell.decryptString(""), fileData.length + 48 - baseHeader.len.length);
        }
        else if (tranCode.startsWith(NetSocketGlb.decryptString(""))) {
            sTrCode = CtlTableCell.decryptString("");
            baseHeader.cmd = '\u0044';
            packetLen = fileData.length + 160 + 50;
            sLen = String.format(NetSocketGlb.decryptString(""), 48 + 160 + fileData.length - baseHeader.len.length);
            if (tranCode.endsWith("")) {
                baseHeader.rqid[0] = '\u0030';
            }
            else if (tranCode.endsWith("")) {
                baseHeader.rqid[0] = '\u0031';
            }
            nDevProp = 1;
        }
        System.arraycopy(sTrCode.getBytes(), 0, baseHeader.trcode, 0, (baseHeader.trcode.length < sTrCode.length()) ? baseHeader.trcode.length : sTrCode.length());
        String sReqCnt = String.format(CtlTableCell.decryptString(""), sequenceNumber++);
        System.arraycopy(sReqCnt.getBytes(), 0, baseHeader.rqid, 1, (baseHeader.rqid.length < sReqCnt.length()) ? baseHeader.rqid.length : sReqCnt.length());
        System.arraycopy(sLen.getBytes(), 0, baseHeader.len, 0, baseHeader.len.length);
        byte packet[] = new byte[packetLen];
        Arrays.fill(packet, (byte) 0x20);
        packet[0] = '\u0002';
        System.arraycopy(baseHeader.getHeader(), 0, packet, 1, baseHeader.getHeader().length);
        System.arraycopy(fileData, 0, packet, 1 + baseHeader.getHeader().length + ((nDevProp == 1) ? 160 : 0), fileData.length);
        packet[packet.length - 1] = 0x0003;

        synchronized (packetQueue) {
            packetQueue.add(packet);
        }
    }

    public byte[] popSendPackets() {
        byte tempBuffer[] = null;
        try {
            synchronized (packetQueue) {
                if (packetQueue.size() <= 0) {
                    return tempBuffer;
                }
                tempBuffer = packetQueue.remove(0);
            }
        }
        catch (IndexOutOfBoundsException e) {
            e.printStackTrace();
            tempBuffer = null;
        }
        return tempBuffer;
    }

    @Override
    public void run() {
        running = true;
        while (running) {
            try {
                byte[] packet = popSendPackets();
                if (packet != null) {
                    sendSocket(packet);
                    continue;
                }
            }
            catch (IOException ioe) {
                ioe.printStackTrace();
            }
            catch (Exception e) {
                e.printStackTrace();
            }
            try {
                Thread.sleep(100);
            }
            catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void sendSocket(byte[] sendData) throws IOException {
        m_streamDataOutput.write(sendData);
    }
    private String testerId;
    private void sendTesterId() {
        BaseActivity activity = Util.getMainActivity();
        testerId = TesterID.getID(activity);
        testerId += "";
        byte[] packetData = testerId.getBytes();
        addSendMSgPacket(NetSocketGlb.decryptString(""), packetData);
    }
    private byte[] passThrough(byte[] tempBuffer) {
        return tempBuffer;
    }
    public static String xorDecode(Object lpszString) {
        char cKey = 0x71;
        char cCipher = 0x5e;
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
}
