// Stand-in for libzxing's DecodeFormatManager: the barcode formats a QR scan decodes.
package com.xys.libzxing.zxing.decode;

import com.google.zxing.BarcodeFormat;

import java.util.Collection;
import java.util.EnumSet;

public final class DecodeFormatManager {
    private DecodeFormatManager() {
    }

    public static Collection<BarcodeFormat> getQrCodeFormats() {
        return EnumSet.of(BarcodeFormat.QR_CODE);
    }
}
