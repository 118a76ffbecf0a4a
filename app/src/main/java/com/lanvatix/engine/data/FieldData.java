/*
 * Mutable holder for one field value as text plus five attribute bytes, starting empty and zero.
 */
package com.lanvatix.engine.data;

public class FieldData {
    public String strData;
   
    public FieldData() {
        strData = "";
    }

    public byte bAttrValue       = 0;      
    public byte bAttrBgValue     = 0;
    public byte bAttrErrValue    = 0;
    public byte bAttrAbleValue   = 0;
    public byte bAttrBeforeValue = 0;
}
