// Stand-in for com.esafirm.imagepicker.features.ReturnMode (esafirm Android Image Picker, not served here).
package com.esafirm.imagepicker.features;

public enum ReturnMode {
    ALL
}
