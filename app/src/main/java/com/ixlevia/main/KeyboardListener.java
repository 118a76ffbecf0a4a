/*
 * Callback contract over JobChain and ServiceResult objects; only resolveKeyCode returns a value,
 * an int.
 */
package com.ixlevia.main;

public interface KeyboardListener {
    void showKeypad(JobChain data);
    int resolveKeyCode(ServiceResult data);
    void handleKeyVariant(ServiceResult data);
    void applyKeypadLayout(JobChain data);
}
