package com.lanvatix.engine.net.data;

/**
 * A command request: a TR request that carries a one-byte command.
 */
public class RequestCmdInfo extends RequestTranInfo
{
    private byte m_bCommand = 0;

    public void setCommand(byte bCommand) { m_bCommand = bCommand; }
    public byte getCommand() { return m_bCommand; }
}
