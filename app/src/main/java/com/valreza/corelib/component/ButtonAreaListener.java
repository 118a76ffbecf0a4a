/*
 * Callbacks for a view split into a head, delete and tail area plus the whole area, each receiving
 * the clicked view.
 */
package com.valreza.corelib.component;

import android.view.View;

public interface ButtonAreaListener {
    void headButtonAreaClicked(View v);
    void deleteButtonAreaClicked(View v);
    void tailButtonAreaClicked(View v);
    void wholeAreaClicked(View v);
}
