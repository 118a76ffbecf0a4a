/*
 * XORs chars from the last one backward, alternating 0x1c and 0x16; for two chars, index 1 uses
 * 0x1c and index 0 uses 0x16.
 */
package com.ixlevia.main;

public class XorTextDecoder {
    public ServiceResult state;
    public int count;
    public int flags;

    public static String decode(Object obj){
        String enc=(String)obj;
        char[] dec=new char[enc.length()];
        for(int i=dec.length-1;i>=0;i--){
            dec[i]=(char)(enc.charAt(i)^0x1c); i--;
            if(i<0) break;
            dec[i]=(char)(enc.charAt(i)^0x16);
        }
        return new String(dec);
    }
}
