// Stand-in for the secure keypad SDK (com.quarira.transkey): told when the keypad is done or cancelled.
package com.quarira.transkey;

import android.content.Intent;

public interface ITransKeyActionListener {
    void done(Intent data);

    void cancel(Intent data);
}
