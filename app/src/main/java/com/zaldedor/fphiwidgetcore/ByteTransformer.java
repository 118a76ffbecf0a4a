package com.zaldedor.fphiwidgetcore;

/**
 * Decoder of the widget's embedded data. The vendor's transform can't be had: this hands back
 * what it is given, so the embedded device-rule token doesn't verify (the widget's own check then
 * reports BadConfiguration).
 */
public class ByteTransformer {
    public static byte[] transform(byte[] data) {
        return data;
    }
}
