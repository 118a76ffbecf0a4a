/*
 * Writes debug-only, tagged Logcat lines prefixed with level, calling class, method and line
 * number. The two entry overloads take the caller from a fresh stack trace, shorten its class
 * name, optionally build the message with a Formatter, and pass everything to the six-argument
 * overload, which lays out the prefix and picks the Log method by level. Every overload returns
 * early when Settings.DEBUG is false or the tag is null.
 */
package com.zalravia.auth.util;

import android.util.Log;

import com.zalravia.auth.Settings;

import java.util.Formatter;
import java.util.Locale;

public class NFLog {

    public enum LVL {
        DBG, NOR, WRN, ERR
    };
     
    /**
     * A call with one String message binds here rather than to the varargs overload, so a percent
     * sign in it is logged as-is.
     */
    public static void TraceStr( String tag, LVL eLvl, String message )
    {
        if ( !Settings.DEBUG) return;
        if ( !isPrint(tag)) return;

        // Index 0 is this method itself, so index 1 is the code that called TraceStr; a name such
        // as com.a.Foo is cut to Foo.
        StackTraceElement[] elements = new Exception().getStackTrace();
        String className = elements[1].getClassName();
        if ( className != null ){
            String[] cNames = className.split("\\.");
            if( cNames != null && cNames.length > 1)
                className = cNames[cNames.length-1];
        }
        TraceStr(tag, eLvl, className, elements[1].getMethodName(), elements[1].getLineNumber(), message);
    }

    public static void TraceStr( String tag, LVL eLvl, String format, Object... args) {

        if ( !Settings.DEBUG) return;
        if ( !isPrint(tag)) return;

        StackTraceElement[] elements = new Exception().getStackTrace();

        String className = elements[1].getClassName();
        if ( className != null ){
            String[] cNames = className.split("\\.");
            if( cNames != null && cNames.length > 1)
                className = cNames[cNames.length-1];
        }

        final int nInitialBufferSize = format.length() +
                ( args == null ? 0 : args.length*10 ); // Assume no args will be over 10 chars

        final StringBuilder out = new StringBuilder(nInitialBufferSize);
        final Locale defLocale = Locale.getDefault();
        final Formatter formatter = new Formatter(out, defLocale);

        String forMsg;
        forMsg = formatter.format(format, args).toString();

        TraceStr(tag, eLvl, className, elements[1].getMethodName(), elements[1].getLineNumber(), forMsg);
    }

    public static void TraceStr( String tag, LVL eLvl, String caller, String function, int line, String msg)
    {
        if ( !Settings.DEBUG) return;
        if ( !isPrint(tag)) return;

        String forMsg = String.format("%s|%-24.24s|%-24.24s|%4d|",
                eLvl.toString(), caller, function, line);

        forMsg += msg;

        // ERR and any other level fall through to Log.e.
        if ( eLvl == LVL.DBG )
            Log.d(tag, forMsg);
        else if ( eLvl == LVL.NOR )
            Log.i(tag, forMsg);
        else if ( eLvl == LVL.WRN )
            Log.w(tag, forMsg);
        else
            Log.e(tag, forMsg);

    }
    
    private static boolean isPrint ( String tag )
    {
        if ( tag == null )
            return false;
        return true;
    }


}
