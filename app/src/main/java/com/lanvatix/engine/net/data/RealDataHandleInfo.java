package com.lanvatix.engine.net.data;

import com.lanvatix.engine.baseintrf.IRealDataLink;

import java.util.HashMap;

/**
 * One received real-time record and the links it goes to.
 */
public class RealDataHandleInfo
{
    public HashMap<IRealDataLink, Integer> m_setDataLink = null;
    public RequestRealData                 m_dataResult  = null;
}
