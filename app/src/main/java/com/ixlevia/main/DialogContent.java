/*
 * Holds four strings for a dialog: a title, a message, and texts for a positive and a negative
 * choice. clear() sets all four to null so the object can be refilled.
 */
package com.ixlevia.main;

public class DialogContent {

    String title;
    String message;
    String positiveText;
    String negativeText;

    public DialogContent( String title, String message, String positiveText, String negativeText) {
        this.title = title;
        this.message = message;
        this.positiveText = positiveText;
        this.negativeText = negativeText;
    }

    public void clear(){
        this.title = null;
        this.message =null;
        this.positiveText =null;
        this.negativeText =null;
    }
}
