/*
 * An ordered, serializable list of OrderSettingItem in which list position is display order and
 * m_headerIdx points back into a titles array. It supports lookups among items flagged as shown,
 * moving an item to a new position, and checking or refreshing titles against a titles array.
 */
package com.valreza.corelib.control.dragNdropList;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

public class OrderSettingItemList implements Serializable {
    /**
     * Both the list constructor and setList store the caller's list itself, so outside changes to
     * it show up here.
     */
    public ArrayList<OrderSettingItem> m_arrItemList = null;

    public OrderSettingItemList() {
        m_arrItemList = new ArrayList<OrderSettingItem>();
    }

    public OrderSettingItemList(ArrayList<OrderSettingItem> list) {
        m_arrItemList = list;
    }

    public int getVisibleItemCount() {
        int count = 0;

        for (int index = 0; index < m_arrItemList.size(); ++index) {
            if (m_arrItemList.get(index).m_isShow)
                count++;
        }

        return count;
    }

    /**
     * Counts only shown items. For show flags [true, false, true], position 1 returns the item at
     * index 2; a position past the shown count returns null.
     */
    public OrderSettingItem getVisibleItem(int position) {
        int count = 0;
        int itemByPosition = -1;

        for (int index = 0; index < m_arrItemList.size(); ++index) {
            if (m_arrItemList.get(index).m_isShow) {
                if (position == count) {
                    itemByPosition = index;
                    break;
                }
                count++;
            }
        }

        if (itemByPosition != -1)
            return m_arrItemList.get(itemByPosition);
        else
            return null;
    }

    public ArrayList<OrderSettingItem> getList() {
        return m_arrItemList;
    }

    public void setList(ArrayList<OrderSettingItem> list) {
        m_arrItemList = list;
    }

    /**
     * Removes, then inserts at the index in the shortened list: [A,B,C,D] with from 0 and to 2
     * gives [B,C,A,D]. Exceptions are printed, not rethrown.
     */
    public void changeOrder(int from, int to) {
        try {
            OrderSettingItem item = m_arrItemList.get(from);
            m_arrItemList.remove(from);
            m_arrItemList.add(to, item);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Linear scan returning the first item with that header index, or null.
     */
    public OrderSettingItem getByIdx(int index) {
        for (int i = 0; i < m_arrItemList.size(); i++) {
            if (index == m_arrItemList.get(i).m_headerIdx) {
                return m_arrItemList.get(i);
            }
        }
        return null;
    }

    /**
     * Valid only when the sizes match and, for each index 0..length−1, the item with that header
     * index has exactly titles[i] as its title.
     */
    public boolean isValid(String[] titles) {

        if (titles.length != m_arrItemList.size()) {
            return false;
        }

        for (int i = 0; i < titles.length; i++) {
            OrderSettingItem item = getByIdx(i);
            if (!item.m_strTitle.equals(titles[i])) {
                return false;
            }
        }
        return true;
    }

    /**
     * Returns true when the sizes match and every given title appears among the item titles; order
     * and duplicates are ignored.
     */
    public boolean isChangedTitle(String[] titles) {
        if (titles.length != m_arrItemList.size()) {
            return false;
        }

        Set<String> strset = new HashSet<String>();
        for (OrderSettingItem item : m_arrItemList) {
            strset.add(item.m_strTitle);
        }

        for (int i = 0; i < titles.length; i++) {
            if (!strset.contains(titles[i])) {
                return false;
            }
        }
        return true;
    }

    /**
     * Sets each item's title to titles[m_headerIdx] when its header index is inside the array;
     * other items keep their titles.
     */
    public void CheckChangedTitle(String[] titles) {
        int totalCount = titles.length;
        int listCount = m_arrItemList.size();

        Set<String> strset = new HashSet<String>();

        for (int order = 0; order < listCount; order++) {
            OrderSettingItem item = m_arrItemList.get(order);
            for (int idx = 0; idx < totalCount; idx++) {
                if (item.m_headerIdx == idx) {
                    if (!item.m_strTitle.equals(titles[idx])) {
                        item.m_strTitle = titles[idx];
                    }
                    break;
                }
            }
        }
    }

    public int getHeaderIdx(int position) {
        return m_arrItemList.get(position).m_headerIdx;
    }

    public int getCount() {
        return m_arrItemList.size();
    }

    // Decodes an obfuscated string, XOR-ing characters from the end with two alternating keys.
    public static String decodeString(Object encoded) {
        String source = (String) encoded;
        int length = source.length();
        char[] decoded = new char[length];
        // Same pairwise scheme as OrderSettingItem.decodeString but with keys 0x66 for the last
        // character of each pair and 0xb for the one before it.
        int index = length - 1;
        while (index >= 0) {
            decoded[index] = (char) (source.charAt(index) ^ 0x66);
            int previous = index - 1;
            if (previous < 0) {
                break;
            }
            index -= 2;
            decoded[previous] = (char) (source.charAt(previous) ^ 0xb);
        }
        return new String(decoded);
    }

    /**
     * Returns the argument cast to String, unchanged.
     */
    public static String decryptString(Object s) {
        return (String) s;
    }
}
