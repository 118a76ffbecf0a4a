/*
 * Carries one asynchronous result to listeners: an integer result code and a text payload fixed at
 * construction, plus raw bytes and a SocketKey that may be set afterwards. The static helpers work
 * on their argument only and never touch instance state.
 */
package com.valreza.corelib.net.http;

public class AsyncHttpResponseEvent {
    private int resultCode;
    private String resultData;
    /**
     * Stays null unless setResultBytes is called; the array is stored and returned as given.
     */
    private byte[] resultBytes = null;
    private SocketKey socketKey;

    /**
     * Leaves socketKey null, for results not tied to a socket.
     */
    public AsyncHttpResponseEvent(int resultCode, String resultData) {
        this.resultCode = resultCode;
        this.resultData = resultData;
        this.socketKey = null;
    }

    public AsyncHttpResponseEvent(int resultCode, String resultData, SocketKey socketKey) {
        this.resultCode = resultCode;
        this.resultData = resultData;
        this.socketKey = socketKey;
    }

    public void setResultBytes(byte[] resultBytes){
        this.resultBytes = resultBytes;
    }

    public String getResultData() {
        return resultData;
    }

    public int getResultCode() {
        return resultCode;
    }

    public byte[] getResultBytes(){
        return resultBytes;
    }

    public SocketKey getSocketKey(){
        return socketKey;
    }

    public void setSocketKey(SocketKey key){
        this.socketKey = key;
    }


    public static String xorDecodeString(Object o) {
        String value = (String) o;
        int len = value.length();
        char key1 = 0x22;
        char key2 = 0x1b;
        char[] result = new char[len];

        // Walks from the last index down in steps of two: index i uses key1 and i-1 uses key2. For
        // length 5, indices 4, 2 and 0 use key1 and indices 3 and 1 use key2; an empty string
        // gives an empty result.
        for (int i = len - 1; i >= 0; i -= 2) {
            char c1 = (char) (value.charAt(i) ^ key1);
            result[i] = c1;
            if (i - 1 >= 0) {
                char c2 = (char) (value.charAt(i - 1) ^ key2);
                result[i - 1] = c2;
            }
        }

        return new String(result);
    }

	public static String decodeString(Object s) {
		return (String) s;
	}
}
