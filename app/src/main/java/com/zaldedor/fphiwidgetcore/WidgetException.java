package com.zaldedor.fphiwidgetcore;

/**
 * Why a capture ended without a result.
 */
public class WidgetException extends RuntimeException {
    private final WidgetExceptionType exceptionType;

    public WidgetException(WidgetExceptionType type) {
        this.exceptionType = type;
    }

    public WidgetException(WidgetExceptionType type, String message) {
        super(message);
        this.exceptionType = type;
    }

    public WidgetException(String message, Throwable cause) {
        super(message, cause);
        this.exceptionType = WidgetExceptionType.HardwareError;
    }

    public WidgetExceptionType getExceptionType() {
        return exceptionType;
    }
}
