package com.zaldedor.fphiwidgetcore;

/**
 * Text log of a capture session.
 */
public class DebugLog {
    private final StringBuilder log = new StringBuilder();

    public synchronized void write(String text) {
        log.append(text);
    }

    public synchronized void writeLine(String text) {
        log.append(text).append('\n');
    }

    @Override
    public synchronized String toString() {
        return log.toString();
    }
}
