// Stand-in for the certificate SDK's secure secret holder (com.signkorea.securedata).
package com.signkorea.securedata;

public class SecureData extends ProtectedData {

    public SecureData(byte[] data) {
        super(data);
    }
}
