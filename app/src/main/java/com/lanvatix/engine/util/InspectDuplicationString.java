package com.lanvatix.engine.util;

import java.util.HashMap;

/******************************************************************************
 *
 * 설      명 : 중복 스트링 검사. Equal strings read from one screen file are
 *              handed out as one shared instance until flush().
 *
 ******************************************************************************/
public class InspectDuplicationString {
    private final HashMap<String, String> m_mapStrings = new HashMap<String, String>();

    public String inspect(String to) {
        if (to == null)
            return null;
        String found = m_mapStrings.get(to);
        if (found != null)
            return found;
        m_mapStrings.put(to, to);
        return to;
    }

    public void flush() {
        m_mapStrings.clear();
    }
}
