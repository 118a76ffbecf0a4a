// Stand-in for the scraping SDK's crypto hook base class (vendor SDK, not available): the app's
// subclass decrypts what the SDK hands it; this base keeps the log prefix and turns bytes to hex.
package kr.co.coocon.sasapi.crypt;

public abstract class AbstractCrypto {
    private static final char[] HEX = "0123456789ABCDEF".toCharArray();

    protected String prefix = "";

    public void setPrefix(String prefix) {
        this.prefix = prefix;
    }

    public String byteArrayToHex(byte[] data) {
        if (data == null) {
            return null;
        }
        char[] out = new char[data.length * 2];
        for (int i = 0; i < data.length; i++) {
            out[i * 2] = HEX[(data[i] >> 4) & 0x0F];
            out[i * 2 + 1] = HEX[data[i] & 0x0F];
        }
        return new String(out);
    }

    public abstract byte[] innerEncrypt(byte[] indata) throws Exception;

    public abstract byte[] innerDecrypt(byte[] indata) throws Exception;
}
