package com.zaldedor.fphiwidgetcore;

public enum WidgetExceptionType {
    None,
    Timeout,
    StoppedManually,
    HardwareError,
    CameraPermissionDenied,
    SettingsPermissionDenied,
    WriteStoragePermissionDenied,
    BadConfiguration,
    BadExtractorConfiguration
}
