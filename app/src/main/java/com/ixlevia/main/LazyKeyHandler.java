/*
 * Defers creating a Job2 until getInstance() is first called. It then builds the object by
 * reflection from implType and hands it index through setProgress. decodeXor is a separate static
 * helper that reverses a two-key XOR over a String.
 */
package com.ixlevia.main;

public class LazyKeyHandler  {

    public Job2 instance;
    public int index;
    public Class implType;

    public LazyKeyHandler(Class implType, final int index ){
        this.index = index;
        this.implType = implType;
    }

    public Job2 getInstance(){
        // The instance is cached after the first success. With a null implType and no instance
        // set, the method returns null.
        if(instance == null )
        {
            try {
                if(implType != null ) {
                    // newInstance needs an accessible no-argument constructor. A class that is not
                    // a Job2 fails the cast, and that failure is caught below.
                    instance = (Job2) implType.newInstance();
                    instance.setProgress(index);
                }
            }catch(Exception e ) {
                // The failure is only printed. instance stays null, so the next call tries to
                // create it again.
                e.printStackTrace();
            }
        }
        return instance;
    }

    public int getIndex() {
        return index;
    }

    public Class getImplType(){
        return this.implType;
    }

    // Walks from the end, XOR-ing characters alternately with 0x52 and 0x24.
    public static String decodeXor(final Object msg) {
        // A non-String argument throws ClassCastException, and null throws NullPointerException at
        // length().
        String encoded = (String) msg;
        int len = encoded.length();
        char[] out = new char[len];
        // The key depends on position from the end. For length 4, indices 3 and 1 use 0x52 and
        // indices 2 and 0 use 0x24. For length 3, indices 2 and 0 use 0x52 and index 1 uses 0x24.
        for (int i = len - 1; i >= 0; i -= 2) {
            out[i] = (char) (encoded.charAt(i) ^ 0x52);
            if (i - 1 >= 0) out[i - 1] = (char) (encoded.charAt(i - 1) ^ 0x24);
        }
        return new String(out);
    }
}
