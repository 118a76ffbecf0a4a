/*
 * Callbacks from secure input for a changed value, the entered length, and a cancel.
 */
package com.valreza.corelib.security;

public interface SecDataListener
{
    void onSecChangedData( String id, String value, String secValue );
    void onSecLength( int length );
    void onSecCancelData();
}
