package com.zyao89.view.zloading;

/**
 * Stand-in for ZLoading's Z_TYPE, under the shortened name its callers use: the loading animation's kind.
 */
public enum h_2 {
    DOUBLE_CIRCLE
}
