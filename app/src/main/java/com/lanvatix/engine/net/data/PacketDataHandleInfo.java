package com.lanvatix.engine.net.data;

/**
 * A built request packet (m_szData, sizes) with the result of sending it.
 */
public class PacketDataHandleInfo extends MessageDataInfo
{
    public int m_nResult = 0;
}
