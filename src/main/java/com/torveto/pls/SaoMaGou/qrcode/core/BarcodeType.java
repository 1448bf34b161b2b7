// Written for the app's missing scanner code type (used by TestScanActivity and CaptureActivity).
package com.torveto.pls.SaoMaGou.qrcode.core;

public enum BarcodeType {
    ALL, ONE_DIMENSION, QR_CODE
}
