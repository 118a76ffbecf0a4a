// Stand-in for the secure keypad SDK (com.quarira.transkey): told on each key input.
package com.quarira.transkey;

public interface ITransKeyActionListenerEx {
    void input(int type);
}
