/*
 * Wraps a native formula object from the kdbdw_util library. The constructor allocates a handle,
 * parse and calc pass that handle to native code, and finalize releases it. Value lookups go
 * through an optional ISmartMacroCallback supplied by setCallback.
 */
package com.lanvatix.engine.data;

public class SmartMacro
{
    public interface ISmartMacroCallback {
        long smartMacroParseNumber(String format);
        long smartMacroParseString(String format);
        double smartMacroGetNumber(long nodeIndex);
        String smartMacroGetString(long nodeIndex);
    }

    private ISmartMacroCallback _callback = null;

    /**
     * Native handle; 0 means there is nothing to release in finalize.
     */
    private long _formulaPtr = 0;

    public SmartMacro() {
        _formulaPtr = formulaAlloc();
    }

    public void parse(String expression) {
        formulaParse(_formulaPtr, expression);
    }

    public String calc() {
        return formulaCalc(_formulaPtr);
    }

    public void setCallback(ISmartMacroCallback callback) {
        _callback = callback;
    }

    /**
     * Without a callback, the lookups return -1 for parse indexes, 0.0 for numbers and an empty
     * string for text.
     */
    private long parseNumber(String format) {
        if (null != _callback) {
            return _callback.smartMacroParseNumber(format);
        }

        return -1;
    }

    private long parseString(String format) {
        if (null != _callback) {
            return _callback.smartMacroParseString(format);
        }

        return -1;
    }

    private double getNumber(long nodeIndex) {
        if (null != _callback) {
            return _callback.smartMacroGetNumber(nodeIndex);
        }

        return 0.0;
    }

    private String getString(long nodeIndex) {
        if (null != _callback) {
            return _callback.smartMacroGetString(nodeIndex);
        }

        return "";
    }

    @Override
    protected void finalize() throws Throwable {
        if (0 != _formulaPtr) {
            formulaRelease(_formulaPtr);
        }

        super.finalize();
    }

    private native long formulaAlloc();
    private native void formulaRelease(long formulaPtr);
    private native void formulaParse(long formulaPtr, String expression);
    private native String formulaCalc(long formulaPtr);

    static {
        // The native library is loaded once, when the class is first initialized, before any
        // native method can run.
        System.loadLibrary("kdbdw_util");
    }
};
