/*
 * Connects Java code to a native script engine through a state handle that the constructor creates
 * and that every native call receives. loadScript first builds one combined source from the given
 * script and any `#include` files, and records in an LCDebugHelper how global line numbers map to
 * file lines for error reports. The source is then handed to the native compiler. callEvent pushes
 * Java values, with JSON text turned into tables, and runs a named event. When a script touches a
 * host object, processForGet, processForSet and processForCall resolve the member and invoke it by
 * reflection: getParameterValues reads the arguments and setReturnValue pushes the result.
 */
package com.lanvatix.engine.form;

import android.content.Context;
import android.content.res.AssetManager;

import com.lanvatix.engine.parser.TBXML;
import com.lanvatix.engine.util.MVUtil;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.lang.ref.WeakReference;
import java.lang.reflect.Method;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipInputStream;

import org.json.JSONArray;
import org.json.JSONObject;

public class ScriptObject {

    /**
     * Handle returned by the native init(); every instance-level native call in this class
     * receives it.
     */
    private long	__luaState;
    /**
     * Set by invokeMethod when a reflective call fails. getScriptErrorData reads it and then
     * clears it, so each failure is reported only once.
     */
    protected String __lastInvokeErrorMessage;

    private Context __context;

    /**
     * Running count of lines appended to the combined buffer across all nested includes. Error
     * line numbers from the native side use this global numbering, and loadScript resets it.
     */
    private int     	   __countScriptLine		= 0;
    private LCDebugHelper  __debugHelper;
    /**
     * Names included through lines whose first character is '#', so each such file is expanded
     * once per loadScript. The map is created fresh for each load and cleared afterwards.
     */
    private Map<String, String> __included;
    /**
     * Held weakly so that this object does not keep the form manager reachable.
     */
    private WeakReference<MVFormManager> __formMngr;


    /**
     * Results of callEvent. EVENT_NOT_FOUND means prepareEvent rejected the name and nothing was
     * pushed.
     */
    public final static int EVENT_OK            = 1;
    public final static int EVENT_NOT_FOUND     = -1;
    public final static int EVENT_ERROR         = -2;

    /**
     * Results of invokeMethod and processFor*. processForGet returns METHOD_WOULD_CALL when the
     * name resolves to a member that is not a property.
     */
    public final static int METHOD_OK           = 1;
    public final static int METHOD_NOT_FOUND    = -1;
    public final static int METHOD_ERROR        = -2;
    public final static int METHOD_WOULD_CALL   = -3;


    public static native void initFactory();

    /**
     * init() runs here, so the handle exists before any other method uses it.
     */
    public ScriptObject( Context context ) {
        __context = context;
        __luaState = init();
    }

    public native long init();

    public void initializeExt() {
    }

    public native boolean loadScript(long luaState, String scrpt);

    public native int  callEvent( long luaState, int anzParam);

    public native void dealloc(long luaState);

    public native void NewState(long luaState, Context context, MVFormManager formMngr);

    public native void addExtObject(long luaState, int __id, String __name, Object __inter);

    public native void deleteExtObject(long luaState, String __name);

    /**
     * Static, so it is shared by all instances and created on the first add. Duplicates are kept,
     * and insertion order is the search order used by findLuaFile.
     */
    private static List<String> __searchPathArray;
    public static void addSearchPath(String path) {
        if (__searchPathArray == null) {
            __searchPathArray = new ArrayList<String>();
        }
        __searchPathArray.add(path);
    }

    public void dealloc() {
        dealloc(__luaState);
    }

    public void addExtObject(int __id, String __name, Object __inter) {
        addExtObject(__luaState, __id, __name, __inter);
    }

    public void deleteExtObject(String __name) {
        deleteExtObject(__luaState, __name);
    }

    /**
     * Message order: native error text, then any pending invoke error, then file, file-local line
     * and source text taken from the debug helper's mapping of the global error line. This relies
     * on __debugHelper, which is created by loadScript, so a script must have been loaded first.
     */
    public Map<String, String> getScriptErrorData() {
        StringBuilder errmessage = new StringBuilder();

        errmessage.append(getLastErrorString(__luaState));
        if ( __lastInvokeErrorMessage != null) {
            errmessage.append("\n");
            errmessage.append(__lastInvokeErrorMessage);
            __lastInvokeErrorMessage = null;
        }

        int lineno = getLastErrorLine(__luaState);

        errmessage.append("\n\n");
        errmessage.append("File : ").append(__debugHelper.getFileName(lineno)).append("\n");
        errmessage.append("Line : ").append(__debugHelper.getLineNoInFile(lineno)).append("\n\n");
        errmessage.append(__debugHelper.getLine(lineno));

        Map<String, String> errmap = new HashMap<String, String>();
        errmap.put("file", __debugHelper.getFileName(lineno));
        errmap.put("line", "Line:" + __debugHelper.getLineNoInFile(lineno));
        errmap.put("error", errmessage.toString());
        errmap.put("gubun", "script");

        return errmap;
    }

    /**
     * Recursive expansion step. Each source line is appended to buf with "\n", and
     * __countScriptLine and the file-local lineNo both advance. bufferInitPos is the global line
     * at which this file starts. Include lines are never copied into the output. A nested load
     * that fails makes the whole chain return false.
     */
    public boolean innerLoadScript(String fileName, String scrpt, StringBuilder buf, int bufferInitPos) {
        // Turns CRLF into LF so that each source line becomes exactly one line of the combined
        // buffer.
        scrpt = scrpt.replaceAll("\r\n", "\n");
        BufferedReader readed = new BufferedReader(new StringReader(scrpt));

        int lineNo = 0;
        int indexOf = -1;
        int lastIndexOf = -1;
        String lineStr = "";

        int lineNum;
        int lineToLine;
        int contLine;
        LCDebugHelper.LineInfo lastLineInfo;

        try {
            while ( ( lineStr = readed.readLine() ) != null )  {
                // script directives
                if ( lineStr.equals("--use strict") ) {
                    setUseVariableStrict(true);
                }
                if ( lineStr.equals("--log undef") ) {
                    setLogUndefinedVariable(true);
                }
                // Because of trim, the directive may be indented. The file name is the text
                // between the first two double quotes.
                if ( lineStr.trim().indexOf("#include") == 0 ) {
                    indexOf     = lineStr.indexOf("\"");
                    if ( indexOf >= 0 ) {
                        lastIndexOf = lineStr.indexOf("\"", indexOf+1);
                        if ( lastIndexOf >= 0 ) {
                            String fname = lineStr.substring(indexOf+1, lastIndexOf);
                            // A line starting with '#' is include-once. An indented line such as `
                            // #include "a"` has a first character that is not '#', so it skips the
                            // already-included check and expands every time. Empty names fall
                            // through.
                            if ( fname.length() > 0 && ( __included.get(fname) == null || lineStr.charAt(0) != '#' ) ) {
                                if ( lineStr.charAt(0) == '#' )
                                    __included.put(fname, fname);

                                // When per-line debug is off, the global lines appended since the
                                // last recorded entry are stored as one range for this file before
                                // descending. Example: the last entry ended at 9 and the count is
                                // 15, so the call is addLine(file, lineNo, "", 10, 15). With no
                                // entry yet, the range starts at bufferInitPos.
                                if ( !LCDebugHelper.isEnabled ) {
                                    lastLineInfo  = __debugHelper.getLastLineInfo();
                                    if ( lastLineInfo != null )
                                        lineToLine = lastLineInfo.endLineNo + 1;
                                    else
                                        lineToLine = bufferInitPos;

                                    lineNum = __countScriptLine;
                                    if ( lineToLine < lineNum )
                                        __debugHelper.addLine(fileName, lineNo, "", lineToLine, lineNum);
                                }
                                // The current global count becomes the nested file's
                                // bufferInitPos.
                                if ( innerLoadScript(fname, scriptFromFile(__context, fname), buf, __countScriptLine) == false )
                                    return false;
                                // The include line adds nothing to buf, but lineNo still counts
                                // it, so later lines keep their true file-local numbers.
                                lineStr = "";
                                ++lineNo;
                                continue;
                            }
                        }
                    }
                    // A malformed or repeated include line is emitted as an empty line, which
                    // keeps the numbering aligned.
                    lineStr = "";
                }
                buf.append(lineStr);
                buf.append("\n");
                ++lineNo;
                ++__countScriptLine;
                if ( LCDebugHelper.isEnabled  ) {
                    contLine = __countScriptLine - (lineNo + bufferInitPos);
                    __debugHelper.addLine(fileName, lineNo, lineStr, contLine, __countScriptLine);
                }
            }

            if ( LCDebugHelper.isEnabled == false ) {
                contLine = __countScriptLine - (lineNo + bufferInitPos);
                lineStr = "";
                lastLineInfo  = __debugHelper.getLastLineInfo();
                if ( lastLineInfo != null )
                    lineToLine = lastLineInfo.endLineNo + 1;
                else
                    lineToLine = contLine;
                lineNum = __countScriptLine;
                __debugHelper.addLine(fileName, lineNo, lineStr, lineToLine, lineNum);
            }

        } catch (IOException e) {
            // Reading from a StringReader is the only source of this exception here. Any partial
            // output already appended stays in buf.
            return false;
        }

        return true;
    }

    /**
     * Resets the debug helper, the line counter and the include set on every call, so line mapping
     * never carries over between loads. The result is the native compile result for the fully
     * expanded text.
     */
    public boolean loadScript(String fileName, String scrpt) {

        __debugHelper = new LCDebugHelper();
        __debugHelper.initInfo();
        __countScriptLine = 0;

        StringBuilder buf = new StringBuilder();
        __included = new HashMap<String, String>();

        innerLoadScript(fileName, scrpt, buf, 0);

        // The include set exists only for the duration of this one expansion.
        __included.clear();

        return loadScript(__luaState, buf.toString());
    }

    public native String getLastErrorString(long luaState);

    public native int getLastErrorLine(long luaState);

    public native void stackDump(long luaState);

    /**
     * A property getter is invoked with fromSP 0 and numParam 0, so every getter parameter
     * receives its default value. A name that resolves to something other than a property returns
     * METHOD_WOULD_CALL instead of invoking it.
     */
    public int processForGet(Object obj, String propertyName) {
        LCControlFactory.MethodInfo mInfo = LCControlFactory.getMethodInfo(obj.getClass(), propertyName);
        if ( mInfo != null ) {
            if ( mInfo.isProperty() ) {
                return invokeMethod(obj, mInfo.getGetMethod(), 0, 0);
            } else {
                return METHOD_WOULD_CALL;
            }
        }
        return METHOD_NOT_FOUND;
    }

    /**
     * The setter reads exactly one script argument at offset 1. If the property has no setter,
     * invokeMethod returns METHOD_NOT_FOUND.
     */
    public int processForSet(Object obj, String propertyName) {
        LCControlFactory.MethodInfo mInfo = LCControlFactory.getMethodInfo(obj.getClass(), propertyName);
        if ( mInfo != null ) {
            return invokeMethod(obj, mInfo.getSetMethod(), 1, 1);
        }
        return METHOD_NOT_FOUND;
    }

    /**
     * Reads numParam script arguments starting at offset 0.
     */
    public int processForCall(Object obj, String funName, int numParam) {
        LCControlFactory.MethodInfo mInfo = LCControlFactory.getMethodInfo(obj.getClass(), funName);
        if ( mInfo != null ) {
            return invokeMethod(obj, mInfo.getFunMethod(), 0, numParam);
        }
        return METHOD_NOT_FOUND;
    }

    /**
     * A null Method, for example a property without that accessor, gives METHOD_NOT_FOUND.
     * setAccessible lets non-public members be called. A non-void result, including null, goes
     * through setReturnValue, and null becomes nil.
     */
    public int invokeMethod(Object obj, Method method, int fromSP, int numParam) {
        if ( method == null )
            return METHOD_NOT_FOUND;
        try {
            Object[] params = getParameterValues(method.getParameterTypes(), fromSP, numParam);

            method.setAccessible(true);

            Object retObject = method.invoke(obj, params);

            if ( !method.getReturnType().equals(void.class) )
                setReturnValue(retObject);

            return METHOD_OK;
        } catch (Exception e) {
            e.printStackTrace();
            // Method.invoke wraps exceptions thrown by the target in InvocationTargetException, so
            // the cause's message is preferred over the wrapper's.
            if ( e.getCause() != null )
                __lastInvokeErrorMessage = e.getCause().getMessage();
            else
                __lastInvokeErrorMessage = e.getMessage();
            return METHOD_ERROR;
        }
    }

    /**
     * Returns the absolute path of the first search directory that contains fileName. Returns null
     * when nothing matches or no paths have been added.
     */
    public String findLuaFile(String fileName){
        String retFile = null;

        if ( __searchPathArray != null ) {
            for ( int i = 0; i < __searchPathArray.size(); ++i ) {
                File sFile = new File( __searchPathArray.get(i), fileName);
                if (sFile.exists()) {
                    retFile = sFile.getAbsolutePath();
                    break;
                }
            }
        }

        return retFile;
    }

    /**
     * Gives -1 for any non-integer text. For JSON keys, "3" becomes 3 and "name" becomes -1, and a
     * literal key "-1" is indistinguishable from a non-numeric key.
     */
    public int convInt(String str) {
        try {
            return Integer.parseInt( str );
        } catch (Exception e) {
        }
        return -1;
    }


    /**
     * Only text that begins with exactly seven spaces followed by '{' or '[' is parsed. Any other
     * text pushes nothing, and parse errors are only printed.
     */
    public void setReturnValueAsTableFromString(String str) {
        try {
            if ( str.indexOf("       {") == 0 ) {
                JSONObject jsonObj = new JSONObject(str);
                setReturnValueAsTable(jsonObj);
            } else if ( str.indexOf("       [") == 0 ) {
                JSONArray  jsonArr = new JSONArray(str);
                setReturnValueAsTable(jsonArr);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens a native table, then adds each member. Object members pass their key together with
     * convInt(key). Array members pass a null key and 1-based indices: [10,20] becomes (null,1,10)
     * then (null,2,20). Nested tables are closed in innerSetReturnValueAsTable.
     */
    public void setReturnValueAsTable(Object obj) throws Exception {
        prepareReturnTable(__luaState);
        if (obj instanceof JSONObject) {
            JSONObject jsonObj = (JSONObject)obj;
            Iterator<?> iter 	= jsonObj.keys();
            String 	key	= null;
            while (iter.hasNext()) {
                key = (String) iter.next();
                innerSetReturnValueAsTable(key, convInt(key), jsonObj.get(key));
            }
        } else if (obj instanceof JSONArray) {
            JSONArray jsonArr = (JSONArray)obj;
            for (int i = 1; i <= jsonArr.length(); ++i){
                innerSetReturnValueAsTable(null, i, jsonArr.get(i-1));
            }
        }
    }

    /**
     * A nested object or array is bracketed: setReturnKey, then the recursive fill, then
     * finishReturnTable with the same index. Scalars go to the matching typed setter. Any other
     * JSON value, such as JSONObject.NULL, is sent as its toString() text.
     */
    void innerSetReturnValueAsTable(String key, int nIndex, Object obj) throws Exception {
        if ( (obj instanceof JSONObject) || (obj instanceof JSONArray) ) {
            setReturnKey(__luaState, key, nIndex);
            setReturnValueAsTable(obj);
            finishReturnTable(__luaState, nIndex);
        } else {
            if (obj instanceof String) {
                setReturnKeyNValueAsString(__luaState, key, nIndex, (String)obj);
            } else if (obj instanceof Integer) {
                setReturnKeyNValueAsInt(__luaState, key, nIndex, (Integer)obj);
            } else if (obj instanceof Long) {
                setReturnKeyNValueAsLong(__luaState, key, nIndex, (Long)obj);
            } else if (obj instanceof Float) {
                setReturnKeyNValueAsFloat(__luaState, key, nIndex, (Float)obj);
            } else if (obj instanceof Double) {
                setReturnKeyNValueAsDouble(__luaState, key, nIndex, (Double)obj);
            } else if (obj instanceof Boolean) {
                setReturnKeyNValueAsBoolean(__luaState, key, nIndex, (Boolean)obj);
            } else {
                setReturnKeyNValueAsString(__luaState, key, nIndex, obj.toString());
            }
        }
    }

    /**
     * Maps a Java value to the native typed setter. Strings with the seven-space JSON prefix
     * become tables and return early only on a successful parse. On a parse failure the same
     * string falls through and is pushed as plain text.
     */
    public void setReturnValue( Object obj ) {
        if ( obj == null )
            setReturnValueAsNil(__luaState);
        else if ( obj instanceof String ) {
            try {
                if ( ((String)obj).indexOf("       {") == 0 ) {
                    JSONObject jsonObj = new JSONObject((String)obj);
                    setReturnValueAsTable(jsonObj);
                    return;
                } else if ( ((String)obj).indexOf("       [") == 0 ) {
                    JSONArray jsonArr = new JSONArray((String)obj);
                    setReturnValueAsTable(jsonArr);
                    return;
                }
            } catch ( Exception  e ) {
                e.printStackTrace();
            }
            setReturnValueAsString(__luaState, (String)obj);
        } else if ( obj instanceof Integer )
            setReturnValueAsInt(__luaState, (Integer)obj);
        else if ( obj instanceof Long )
            setReturnValueAsLong(__luaState, (Long)obj);
        else if ( obj instanceof Float )
            setReturnValueAsFloat(__luaState, (Float)obj);
        else if ( obj instanceof Double )
            setReturnValueAsDouble(__luaState, (Double)obj);
        else if ( obj instanceof Boolean )
            setReturnValueAsBoolean(__luaState, (Boolean)obj);
        else
            setReturnValueAsString(__luaState, obj.toString());
    }

    /**
     * Builds Method.invoke arguments from native argument slots. Returns null for methods without
     * parameters, which Method.invoke accepts. Primitive types are recognised by Class.getName(),
     * and boxed types by equality.
     */
    public Object[] getParameterValues(Class<?>[] paramTypes, int fromSP, int numParam) {
        if ( paramTypes == null || paramTypes.length == 0 )
            return null;

        Object[] paramObj = new Object[paramTypes.length];
        Class<?> paramType;

        for ( int i = 0; i < paramTypes.length; ++i ) {
            paramType = paramTypes[i];
            if ( i >= numParam ) {
                // Parameters beyond numParam get defaults instead of being read: null, 0, 0L,
                // 0.0F, 0.0 or false. For example, a getter with one int parameter receives 0.
                if ( paramType.equals(String.class) ) {
                    paramObj[i] = null;
                } else if ( paramType.equals(Integer.class) || paramType.getName().equals("int") ) {
                    paramObj[i] = 0;
                } else if ( paramType.equals(Long.class) || paramType.getName().equals("long") ) {
                    paramObj[i] = 0l;
                } else if ( paramType.equals(Float.class) || paramType.getName().equals("float") ) {
                    paramObj[i] = 0.0F;
                } else if ( paramType.equals(Double.class) || paramType.getName().equals("double") ) {
                    paramObj[i] = 0.0;
                } else if ( paramType.equals(Boolean.class) || paramType.getName().equals("boolean") ) {
                    paramObj[i] = false;
                } else {
                    paramObj[i] = null;
                }
            } else {
                if ( paramType.equals(String.class) ) {
                    // Java parameter i is read from native index i + 2, with fromSP passed through
                    // unchanged. Types with no dedicated reader are read as strings.
                    paramObj[i] = getParameterValueAsString(__luaState, i + 2, fromSP);
                } else if ( paramType.equals(Integer.class) || paramType.getName().equals("int") ) {
                    paramObj[i] = getParameterValueAsInt(__luaState, i + 2, fromSP);
                } else if ( paramType.equals(Long.class) || paramType.getName().equals("long") ) {
                    paramObj[i] = getParameterValueAsLong(__luaState, i + 2, fromSP);
                } else if ( paramType.equals(Float.class) || paramType.getName().equals("float") ) {
                    paramObj[i] = getParameterValueAsFloat(__luaState, i + 2, fromSP);
                } else if ( paramType.equals(Double.class) || paramType.getName().equals("double") ) {
                    paramObj[i] = getParameterValueAsDouble(__luaState, i + 2, fromSP);
                } else if ( paramType.equals(Boolean.class) || paramType.getName().equals("boolean") ) {
                    paramObj[i] = getParameterValueAsBoolean(__luaState, i + 2, fromSP);
                } else {
                    paramObj[i] = getParameterValueAsString(__luaState, i + 2, fromSP);
                }
            }
        }
        return paramObj;
    }

    /**
     * Parses a packed argument string. Values are separated by ">><<", one leading "<<" is removed
     * from the first value and one trailing ">>" from the last. Example: format "SI" with
     * "<<abc>><<42>>" splits into "<<abc" and "42>>", which become "abc" and then "abc" plus
     * Integer 42. At most format.length() values are kept.
     */
    public int callEvent(String evName1, String evName2, String format, String params) {
        String spliter = ">><<";
        List<Object> list  = new ArrayList<Object>();
        String[]     value = params.split(spliter);
        int          idx   = 0;
        while (idx < format.length() && value.length > 0 && idx < value.length) {
            String v = value[idx];
            if ( idx == 0 && v.indexOf("<<") == 0 ) {
                list.add( v.substring(2) );
            } else
                list.add( v );
            ++idx;
        }
        if ( list.size() > 0 ) {
            String lastV = (String)list.get( list.size() - 1 );
            if ( lastV.endsWith(">>") )
                list.set(list.size() - 1, lastV.substring(0, lastV.length() - 2));
        }

        // Each format character converts the value at the same position. 'B' is true for text
        // starting with "1" or equal to "true" in any case. 'I' goes through Integer.valueOf, so
        // bad text throws NumberFormatException. 'F' yields a Double. 'S' and unknown codes leave
        // the string as it is.
        for ( idx = 0; idx < format.length(); ++idx ) {
            String v = (String)list.get(idx);
            switch( format.charAt(idx) ) {
                case 'S':
                    break;
                case 'B':
                    list.set(idx, v.startsWith("1") || v.equalsIgnoreCase("true") );
                    break;
                case 'I':
                    list.set(idx, Integer.valueOf(v) );
                    break;
                case 'F':
                    list.set(idx, Double.valueOf(v) );
                    break;
                default:
                    break;
            }
        }
        return callEvent(evName1, evName2, list.toArray());
    }

    /**
     * The event name is evName1 + "_" + evName2, for example "btn" and "click" give "btn_click".
     * It is lower-cased when the native side reports case-insensitive names. If prepareEvent
     * rejects the name, nothing is pushed. Otherwise each parameter is pushed in order with the
     * same JSON-prefix rule as setReturnValue, and a null array counts as zero parameters.
     */
    public int callEvent(String evName1, String evName2, Object[] params) {
        String eventName = String.format("%s_%s", evName1, evName2);
        if ( true == isNoCompareCase() ) {
            eventName = eventName.toLowerCase();
        }

        int numParam = 0;

        if ( ! prepareEvent(__luaState, eventName) )
            return EVENT_NOT_FOUND;

        if ( params != null ) {
            numParam = params.length;

            Object obj;
            String strVal;

            for (int i = 0; i < params.length; ++i) {
                obj = params[i];
                if ( obj instanceof String ) {
                    strVal = (String)obj;
                    try {
                        if (strVal.indexOf("       {") == 0) {
                            JSONObject jsonObj = new JSONObject(strVal);
                            setReturnValueAsTable(jsonObj);
                        } else if (strVal.indexOf("       [") == 0) {
                            JSONArray jsonArr = new JSONArray(strVal);
                            setReturnValueAsTable(jsonArr);
                        } else {
                            setReturnValueAsString(__luaState, strVal);
                        }
                    } catch ( Exception e) {
                        e.printStackTrace();
                        setReturnValueAsString(__luaState, strVal);
                    }
                } else if ( obj instanceof Integer )
                    setReturnValueAsInt(__luaState, (Integer)obj);
                else if ( obj.getClass().getName().equals("int") )
                    setReturnValueAsInt(__luaState, (Integer)obj);
                else if ( obj instanceof Long )
                    setReturnValueAsLong(__luaState, (Long)obj);
                else if ( obj.getClass().getName().equals("long") )
                    setReturnValueAsLong(__luaState, (Long)obj);
                else if ( obj instanceof Float )
                    setReturnValueAsFloat(__luaState, (Float)obj);
                else if ( obj.getClass().getName().equals("float") )
                    setReturnValueAsFloat(__luaState, (Float) obj);
                else if ( obj instanceof Double )
                    setReturnValueAsDouble(__luaState, (Double)obj);
                else if ( obj.getClass().getName().equals("double") )
                    setReturnValueAsDouble(__luaState, (Double)obj);
                else if ( obj instanceof Boolean )
                    setReturnValueAsBoolean(__luaState, (Boolean)obj);
                else if ( obj.getClass().getName().equals("boolean") )
                    setReturnValueAsBoolean(__luaState, (Boolean)obj);
                else
                    setReturnValueAsString(__luaState, obj.toString());
            }
        }

        // The native call receives the number of values just pushed and returns the event result.
        return callEvent(__luaState, numParam);
    }

    public native void  prepareMethodInfo(int scrId, String contName, int kindOfClss);

    public native void setReturnValueAsNil(long luaState);

    public native void setReturnValueAsInt(long luaState, int i);

    public native void setReturnValueAsLong(long luaState, long l);

    public native void setReturnValueAsFloat(long luaState, float f);

    public native void setReturnValueAsDouble(long luaState, double d);

    public native void setReturnValueAsBoolean(long luaState, boolean l);

    public native void setReturnValueAsString(long luaState, String s);

    /**
     * prepareReturnTable and finishReturnTable bracket table building. setReturnKey must come
     * before a nested table is filled.
     */
    public native void prepareReturnTable(long luaState);

    public native void setReturnKey(long luaState, String s, int v);

    public native void setReturnKeyNValueAsString(long luaState, String k, int n, String v);

    public native void setReturnKeyNValueAsInt(long luaState, String k, int n, int v);

    public native void setReturnKeyNValueAsLong(long luaState, String k, int n, long v);

    public native void setReturnKeyNValueAsFloat(long luaState, String k, int n, float v);

    public native void setReturnKeyNValueAsDouble(long luaState, String k, int n, double v);

    public native void setReturnKeyNValueAsBoolean(long luaState, String k, int n, boolean v);

    public native void finishReturnTable(long luaState, int i);

    public native String getParameterValueAsString(long luaState, int index, int fromSP);

    public native int  getParameterValueAsInt(long luaState, int index, int fromSP);

    public native float getParameterValueAsFloat(long luaState, int index, int fromSP);

    public native double getParameterValueAsDouble(long luaState, int index, int fromSP);

    public native boolean getParameterValueAsBoolean(long luaState, int index, int fromSP);

    public native long getParameterValueAsLong(long luaState, int index, int fromSP);

    /**
     * Returns false when the event is not available. callEvent then reports EVENT_NOT_FOUND.
     */
    public native boolean prepareEvent(long luaState, String evName);

    public native void  setLogUndefinedVariable(long luaState, boolean logging);

    public native void  setUseVariableStrict(long luaState, boolean strict);

    public native static void  registerMetaClass(int scrid);

    /**
     * Consulted before naming events and registering members, so that both use the same case rule.
     */
    public  native  static  boolean isNoCompareCase();

    /**
     * Called from innerLoadScript when it meets the "--use strict" directive, which happens before
     * the native compile.
     */
    public void	setUseVariableStrict(boolean s) {
        setUseVariableStrict(__luaState, s);
    }

    public void	setLogUndefinedVariable(boolean s) {
        setLogUndefinedVariable(__luaState, s);
    }

    /**
     * Reads the whole stream into one buffer and flips the first five bytes with 0xff. It then
     * reads the first zip entry into memory and returns the text of the SCRIPT_INFO child of the
     * XML root. A missing file, an I/O error or an XML error all yield "", so such an include
     * expands to nothing.
     */
    private String scriptFromFile ( Context context, String fileNameToLoad ) {

        String xmlString = "";

        InputStream is = getInputStream(context, fileNameToLoad);
        try {
            if ( is != null ) {
                int size = is.available();
                byte[] buffer = new byte[size];
                MVUtil.memset(buffer, 0, size);
                is.read(buffer, 0, size);
                // the first five bytes of the zip data are stored inverted
                for (int i = 0; i < 5; ++i) buffer[i] = (byte) (buffer[i] ^ 0xff);
                is.close();


                ByteArrayInputStream bais = new ByteArrayInputStream(buffer);
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                ZipInputStream zis = new ZipInputStream(bais);
                // Only the first zip entry is read. Any later entries are ignored.
                zis.getNextEntry();

                byte[] buf = new byte[1024];
                int  len;
                int  nTotLen = 0;
                while ( ( len = zis.read(buf) ) > 0 ) {
                    out.write(buf, 0, len);
                    nTotLen += len;
                }
                zis.closeEntry();
                zis.close();
                
                buffer = out.toByteArray();
                // nTotLen equals the decompressed byte count, which is also the length of the new
                // buffer.
                TBXML tbxml = new TBXML(buffer, nTotLen, null);
                TBXML.TBXMLElement scriptInfoTag = tbxml.childElement("SCRIPT_INFO", tbxml.rootXMLElement());
                xmlString = tbxml.textForElement(scriptInfoTag);
                tbxml.clear();
              }
        } catch (IOException io) {
          io.printStackTrace();
        } catch (TBXML.TBXMLException te) {
          te.printStackTrace();
        }
        // textForElement may give null, which is turned into an empty script.
        return (xmlString != null)? xmlString : "";
    }

    /**
     * Looks first for "<external files dir>/scr/inc/<name>.xms". If that file exists but cannot be
     * opened, this returns null without trying assets. Otherwise it opens the asset
     * "scr/inc/<name>.xms" after normalising the path. A path that climbs above the asset root
     * throws IllegalArgumentException, which ends as null.
     */
    private InputStream getInputStream(Context context, String fileName) {

        String sdDirPath = String.format("%s/%s/%s.%s", context.getExternalFilesDir(null).getAbsolutePath(), "scr/inc", fileName, "xms");

        File f = new File(sdDirPath);
        if ( f.exists() ) {
            try {
                return new FileInputStream(f);
            } catch (FileNotFoundException e) {
            }
            return null;
        }

        AssetManager asset = context.getAssets();

        try {
            return asset.open(normalizeFilePath(String.format("%s/%s.%s", "scr/inc", fileName, "xms")), AssetManager.ACCESS_BUFFER);
        } catch (IOException e) {
        } catch (IllegalArgumentException e) {
        }
        return null;
    }

    /**
     * Canonicalises a relative asset path. It converts backslashes, trims, removes leading "./",
     * "/./" segments, repeated slashes and leading slashes, and then resolves ".." with a stack.
     * Example: "scr/inc/../x.xms" becomes "scr/x.xms". "scr/inc/../../../a" empties the stack
     * before the third "..", so it throws.
     */
    private String normalizeFilePath(String fileName){
        String filePath = fileName.replace('\\', '/');
        filePath = filePath.trim();

        filePath = filePath.replaceAll("^(?:\\./)+", "");

        while(true) {
            // A single replaceAll misses overlapping matches, so the loop repeats until nothing
            // changes. "a/././b" becomes "a/./b" on the first pass and "a/b" on the second.
            String newPath = filePath.replaceAll("/\\./", "/");
            if(newPath.equals(filePath)) {
                break;
            }
            filePath = newPath;
        }

        filePath = filePath.replaceAll("/{2,}", "/");

        filePath = filePath.replaceAll("^/+", "");

        String[] segments = filePath.split("/");
        ArrayDeque<String> stack = new ArrayDeque<>();

        for(String seg : segments) {
            if(seg.isEmpty() || seg.equals(".")) {
                continue;
            }

            if(seg.equals("..")) {
                if(stack.isEmpty()) {
                    throw new IllegalArgumentException("Path escapes asset root: " + fileName);
                }
                stack.removeLast();
            }else {
                stack.addLast(seg);
            }
        }

        return String.join("/", stack);
    }

    /**
     * The weak reference is dereferenced at once while the parameter still holds the manager, so
     * the native side receives a non-null manager whenever a non-null one was passed in.
     */
    public void NewState(MVFormManager __formMngr, Context pAppCon) {
        this.__formMngr = new WeakReference<>(__formMngr);
        NewState(__luaState, pAppCon, this.__formMngr.get());
    }

    /**
     * Releases the native state. The handle field is left unchanged afterwards.
     */
    public void close() {
        dealloc();
    }

    public boolean LoadScript(String fileNm, String script) {
       return loadScript(fileNm, script);
    }

    public int CallEvent(String cpow, String cvent, String format, String param) {
        return callEvent(cpow, cvent, format, param);
    }

    /**
     * Lower-cases the control name under case-insensitive mode so that registrations match
     * lower-cased event names.
     */
    public void beginRegMetaExtObject(int scrId, String contName, int  kindOfClss) {
        if ( true == isNoCompareCase() )
            contName = contName.toLowerCase();
        prepareMethodInfo(scrId, contName, kindOfClss);
    }

    public void endRegMetaExtObject(int scrId) {

    }

    /**
     * Concatenates one code per parameter, so (String, int, boolean) gives "SIB". A null method
     * gives "V" and no parameters gives "". Unsupported types add an empty code and drop out of
     * the signature.
     */
    public String paramType( Method metMt ) {
        if ( metMt == null )
            return "V";
        Class<?>[] paramTypes = metMt.getParameterTypes();
        StringBuilder paramRet = new StringBuilder("");
        for( int i = 0; i < paramTypes.length; ++i ) {
            paramRet.append(convType(paramTypes[i]));
        }
        return paramRet.toString();
    }

    public String returnType( Method metMt ) {
        if ( metMt == null )
            return "V";
        Class<?> typeRet = metMt.getReturnType();
        return convType(typeRet);
    }

    public String convType( Class<?> paramType ) {
        if ( paramType.equals(void.class) )
            return "V";
        else if ( paramType.equals(String.class) )
            return "S";
        else if ( paramType.equals(Integer.class) )
            return "I";
        else if ( paramType.equals(Long.class) )
            return "L";
        else if ( paramType.equals(Float.class) )
            return "F";
        else if ( paramType.equals(Double.class) )
            return "D";
        else if ( paramType.equals(Boolean.class) )
            return "B";
        else if ( paramType.getName().equals("int") )
            return "I";
        else if ( paramType.getName().equals("long") )
            return "L";
        else if ( paramType.getName().equals("float") )
            return "F";
        else if ( paramType.getName().equals("double") )
            return "D";
        else if ( paramType.getName().equals("boolean") )
            return "B";
        else
            return "";
    }

    /**
     * Resolves the member by its possibly lower-cased name and registers its accessor names and
     * signatures natively. An unknown name registers nothing. A missing accessor is sent as a null
     * name with "V" signatures. Example: an int getter plus a String setter give getRt "I", setPt
     * "S", actNm null, and actPt and actRt "V".
     */
    public void addRegMetaExtObject(int scrId, String contName, Class ctrlObj, String setName, String getName,
                                    String actName, String pTypes, boolean isProperty) {
        LCControlFactory.MethodInfo m;
        if ( true == isNoCompareCase() )
            contName = contName.toLowerCase();
        m = LCControlFactory.getMethodInfo(ctrlObj, contName);
        if ( m == null )
            return;
        Method setMt = m.getSetMethod();
        Method getMt = m.getGetMethod();
        Method actMt = m.getFunMethod();
        String setNm = ( setMt != null )? setMt.getName() : null;
        String getNm = ( getMt != null )? getMt.getName() : null;
        String actNm = ( actMt != null )? actMt.getName() : null;
        String getRt = ( getMt != null )? returnType(getMt) : "V";
        String setPt = ( setMt != null )? paramType(setMt) : "V";
        String actPt = ( actMt != null )? paramType(actMt) : "V";
        String actRt = ( actMt != null )? returnType(actMt) : "V";
        addMethodInfo(scrId, ctrlObj, contName, getNm, getRt, setNm, setPt, actNm, actPt, actRt);
    }

    public native void addMethodInfo(
            int scrId, Class ctrlObj, String cName, String getNm, String getRt, String setNm, String setPt, String actNm, String actPt, String actRt);

}
