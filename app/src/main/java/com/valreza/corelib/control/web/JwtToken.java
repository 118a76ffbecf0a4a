/*
 * Holds an access token, a refresh token and a transaction id, and moves them in and out of the
 * LinkData store. save writes each value under its own key and also stores a header map built from
 * the tokens and the stored user id. get rebuilds a token from the stored values, and clear
 * overwrites them with empty strings.
 */
package com.valreza.corelib.control.web;

import com.valreza.corelib.control.ATTR;
import com.valreza.corelib.control.dragNdropList.OrderSettingItemList;
import com.valreza.corelib.shared.LinkData;

import java.util.HashMap;

/**
 * JSON Web Token 관리
 */
public class JwtToken
{
    public final String accessToken;
    public final String refreshToken;
    public final String txId;

    public JwtToken(String accessToken, String refreshToken, String txId)
    {
        this.accessToken = accessToken;
        this.refreshToken = refreshToken;
        this.txId = txId;
    }

    /**
     * The user id is read when save runs, so the stored header map keeps that value until save is
     * called again; a null token throws on the first field read.
     */
    public static void save(JwtToken token)
    {
        LinkData.setObjData("&JWT_ACCESS", token.accessToken);
        LinkData.setObjData("&JWT_REFRESH", token.refreshToken);
        LinkData.setObjData("", token.txId);

        HashMap<String, String> header = new HashMap<>();
        header.put(OrderSettingItemList.decryptString(""), token.accessToken);
        header.put(ATTR.decodeXor(""), token.txId);
        header.put(OrderSettingItemList.decryptString(""), LinkData.getData("&USER_ID"));

        LinkData.setObjData("", header);
    }

    public static JwtToken get()
    {
        String access = LinkData.getData("&JWT_ACCESS");
        String refresh = LinkData.getData("&JWT_REFRESH");
        String txId = LinkData.getData("");

        // Only the access token decides whether a token exists: after clear it is an empty string,
        // so get returns null even though the other values are still read.
        if (access == null || access.isEmpty())
            return null;

        return new JwtToken(access, refresh, txId);
    }

    /**
     * Values are overwritten with empty strings rather than removed, which get already treats as
     * no token.
     */
    public static void clear()
    {
        LinkData.setObjData("&JWT_ACCESS", "");
        LinkData.setObjData("&JWT_REFRESH", "");
        LinkData.setObjData("", "");
        LinkData.setObjData("", "");
    }
}
