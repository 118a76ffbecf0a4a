// Stand-in for the certificate SDK's CMP client (com.lumensoft.ks): issuing a certificate needs
// the certification authority, which is not reachable here, so issue() and update() report a
// network failure.
package com.lumensoft.ks;

import android.content.Context;

import com.signkorea.securedata.ProtectedData;

import java.util.Hashtable;

public class KSCmp {

    public byte[] cert;
    public String certPath;

    public Hashtable<String, String> issue(String authCode, String policy, ProtectedData pwd, String caHost,
                                           int caPort, int timeout, int keyBits, Context context) {
        Hashtable<String, String> result = new Hashtable<>();
        result.put("code", String.valueOf(KSException.NETWORK));
        result.put("msg", "certification authority not reachable");
        return result;
    }

    public Hashtable<String, String> update(String certPath, ProtectedData pwd, String caHost,
                                            int caPort, int timeout, int keyBits, Context context) {
        return issue("", "", pwd, caHost, caPort, timeout, keyBits, context);
    }
}
