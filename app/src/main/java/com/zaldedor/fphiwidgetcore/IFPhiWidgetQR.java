package com.zaldedor.fphiwidgetcore;

/**
 * Validates the text of a scanned QR code.
 */
public interface IFPhiWidgetQR {
    boolean validateQR(String qrData);
}
