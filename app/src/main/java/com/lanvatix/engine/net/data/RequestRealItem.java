/*
 * Keeps track of the real-time data listeners (IRealDataLink) registered for one request, and
 * stores each listener's feed count as given when it registered. A listener either sits under a
 * string key in m_mapKey, with one inner map per key, or sits in the keyless map m_mapNoKey. The
 * set/unset pairs report when a key, or the keyless group, gains its first listener or loses its
 * last one. getDataKeySet lists the registered keys. removeDataLink drops whole keys, plus the
 * keyless listeners whose feed count matches.
 */
package com.lanvatix.engine.net.data;

import com.lanvatix.engine.baseintrf.IRealDataLink;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;

public class RequestRealItem
{
    
    /**
     * Key length that getDataKeySet returns. The no-argument constructor leaves it at 0, so
     * getDataKeySet then returns 0 and lists no keys.
     */
    public int m_nKeyLength = 0; 
    
    // m_mapKey -> data link set
    //  m_mapKey(key) -> data link set
    //   data link set -> data link | Feed Count
    private HashMap<String, HashMap<IRealDataLink, Integer>> m_mapKey;     
    /**
     * Listeners registered without a key, each mapped to its feed count.
     */
    private HashMap<IRealDataLink, Integer>                  m_mapNoKey;
    
    /**
     * Empty with the no-argument constructor; otherwise it holds whatever the caller passed, which
     * may be null.
     */
    private String                                           m_keyFieldName;
    
    
    public RequestRealItem()
    {
        this.m_mapKey = new HashMap<String, HashMap<IRealDataLink, Integer>>();
        this.m_mapNoKey = new HashMap<IRealDataLink, Integer>();
        this.m_keyFieldName = "";
    }
    
    
    /**
     * @param keyLength
     * @param keyFieldName
     */
    public RequestRealItem(int keyLength, String keyFieldName)
    {
        this.m_mapKey = new HashMap<String, HashMap<IRealDataLink, Integer>>();
        this.m_mapNoKey = new HashMap<IRealDataLink, Integer>();
        
        m_nKeyLength = keyLength;
        m_keyFieldName = keyFieldName;
    }
    
    
    /**
     * [기능]청취 항목 삭제
     * @param linkRealData
     */
    public void clearRequestLink(IRealDataLink linkRealData)
    {
        HashMap<IRealDataLink, Integer> mapDataLink;
        
        // Removes the link from every key's set. Emptied sets stay in m_mapKey and m_mapNoKey is
        // not touched, so isDataLinkEmpty can still return false afterwards.
        for (String key : m_mapKey.keySet()) 
        {
            mapDataLink = m_mapKey.get(key);
            mapDataLink.remove(linkRealData);
        }
    }
    
    /**
     * @param rtKey
     * @param linkRealData
     * @param nFeedCount
     * @return true if a new key was registered
     */
    public boolean setDataLink(String rtKey, IRealDataLink linkRealData, int nFeedCount)
    {
        HashMap<IRealDataLink, Integer> mapDataLink = null;
        
        // A new key gets its own set and the method returns true, so the caller can tell this is
        // the key's first listener. Example: setDataLink("K", a, 1) on an empty item returns true;
        // setDataLink("K", b, 2) then returns false and adds b.
        if( !this.m_mapKey.containsKey(rtKey) )
        {
            mapDataLink = new HashMap<IRealDataLink, Integer>();
            mapDataLink.put( linkRealData, new Integer(nFeedCount) );
            this.m_mapKey.put(rtKey, mapDataLink);
            return true;
        }
        else
        {
            mapDataLink = this.m_mapKey.get(rtKey);

            // A link that is already present keeps its first feed count; the new nFeedCount is
            // dropped and does not overwrite it.
            if( mapDataLink.containsKey(linkRealData) == false )
            {
                mapDataLink.put( linkRealData, new Integer(nFeedCount) );
            }
            return false;
        }
    }
    
    
    /**
     * @param rtKey
     * @param linkRealData
     * @param nFeedCount
     * @return true if the key no longer has any data link
     */
    public boolean unsetDataLink(String rtKey, IRealDataLink linkRealData, int nFeedCount)
    {
        HashMap<IRealDataLink, Integer> mapDataLink;
        
        // Returns true only when this call removed the key's last link and so dropped the key. An
        // unknown key or link returns false and changes nothing.
        if( this.m_mapKey.containsKey(rtKey) )
        {
            mapDataLink = this.m_mapKey.get(rtKey);
            
            if( mapDataLink.containsKey(linkRealData) )
            {
                mapDataLink.remove(linkRealData);
                
                // data link set 의 데이터가 없으면 삭제한다.
                if( mapDataLink.size() <= 0 )
                {
                    this.m_mapKey.remove(rtKey);
                    return true;
                }
            }
        }
        return false;
    }
    
    
    /**
     * @param linkRealData
     * @param nFeedCount
     * @return true if this is the first data link without key
     */
    public boolean setDataLink(IRealDataLink linkRealData, int nFeedCount)
    {
        // Returns true only when the keyless map was empty before this call, which marks the first
        // keyless listener.
        if(this.m_mapNoKey.size() <= 0)
        {
            this.m_mapNoKey.put( linkRealData, new Integer(nFeedCount) );
            return true;
        }
        else
        {
            if( this.m_mapNoKey.containsKey(linkRealData) == false )
            {
                this.m_mapNoKey.put( linkRealData, new Integer(nFeedCount) );
            }
            return false;
        }
    }
    
    
    /**
     * @param linkRealData
     * @param nFeedCount
     * @return true if no data link without key remains
     */
    public boolean unsetDataLink(IRealDataLink linkRealData, int nFeedCount)
    {
        if( this.m_mapNoKey.containsKey(linkRealData) )
        {
            this.m_mapNoKey.remove(linkRealData);
        }
        
        // This check runs after the removal whether or not the link was present, so an already
        // empty keyless map returns true even for an unknown link.
        if( this.m_mapNoKey.size() <= 0 )
        {
            return true;
        }
        
        // data link set 가 존재한다.
        return false;
    }
    
    
    /**
     * @param rtKey
     * @return data link set of the key, or null
     */
    public HashMap<IRealDataLink, Integer> getDataLinkSet(String rtKey)
    {
        // Returns the live inner map, not a copy. Changes to it change this item, and
        // removeDataLink can later clear it.
        if( this.m_mapKey.containsKey(rtKey) )
        {
            return this.m_mapKey.get(rtKey);
        }
        return null;
    }
    
    
    /**
     * Returns the live keyless map, so edits to it act on this item directly.
     */
    public HashMap<IRealDataLink, Integer> getDataLinkSet()
    {
        return this.m_mapNoKey;
    }
    
    
    /**
     * True only when there are no keys and no keyless links. A key left holding an empty set still
     * counts as present.
     */
    public boolean isDataLinkEmpty()
    {
        if( m_mapNoKey.size() > 0 || m_mapKey.size() > 0 )
            return false;
        return true;
    }
    
    
    /**
     * @param rtKeys
     * @param keyLength
     * @return key length, or 0 if there is no key
     */
    public int getDataKeySet(Vector<String> rtKeys, int keyLength)
    {
        // Without a key length, nothing is added and 0 is returned, even if keys are registered.
        if (this.m_nKeyLength <= 0) return 0;
        
        Iterator<String> iter;
        // Keys are appended in HashMap order, after whatever rtKeys already holds.
        for( iter= this.m_mapKey.keySet().iterator(); iter.hasNext(); )
        {
            rtKeys.add( iter.next() );
        }
        return this.m_nKeyLength;
    }
    
    
    /**
     * @param realDataLinks
     * @param nFeedCount
     */
    private void getDataLinkSet(Vector<IRealDataLink> realDataLinks, int nFeedCount)
    {
        Iterator<IRealDataLink> iter;
        int cnt;
        
        // Collects each keyless link whose stored feed count equals nFeedCount, without removing
        // it. removeDataLink deletes them afterwards, so m_mapNoKey is not changed while its key
        // set is being iterated.
        for( iter = this.m_mapNoKey.keySet().iterator(); iter.hasNext() ; )
        {
            IRealDataLink realDataLink = iter.next();
            
            cnt = this.m_mapNoKey.get(realDataLink).intValue();
            if( nFeedCount == cnt )
            {
                realDataLinks.add(realDataLink);
            }
        }
    }
    
    
    /**
     * @param rtKeys
     * @param nFeedCount
     */
    public void removeDataLink(Vector<String> rtKeys, int nFeedCount)
    {
        String strKey;
        
        // Each listed key is dropped together with its whole set, and the removed set is also
        // cleared, so a map returned earlier by getDataLinkSet(key) becomes empty. Keys that are
        // not present are skipped.
        for( int i = 0; i < rtKeys.size(); i++ )
        {
            strKey = rtKeys.get(i);
            if( this.m_mapKey.containsKey(strKey) )
            {
                HashMap<IRealDataLink, Integer> dataLinks = this.m_mapKey.remove(strKey);
                dataLinks.clear();
            }
        }
        
        Vector<IRealDataLink> realDataLinks;
        realDataLinks = new Vector<IRealDataLink>();
        // Keyless links are removed only if their feed count matches. Example: with a at count 1
        // and b at count 2, nFeedCount 2 removes b and keeps a.
        getDataLinkSet(realDataLinks, nFeedCount);
        
        IRealDataLink realDataLink;
        for (int i = 0; i < realDataLinks.size(); i++) 
        {
            realDataLink = realDataLinks.get(i);
            if( this.m_mapNoKey.containsKey(realDataLink) )
            {
                this.m_mapNoKey.remove(realDataLink);
            }
        }
    }
    
    
    public String getKeyFieldName()
    {
        return m_keyFieldName;
    }
    
    
    /**
     * Has an empty body; calling it leaves all maps unchanged.
     */
    public void initRequestInfo()
    {
    }
}
