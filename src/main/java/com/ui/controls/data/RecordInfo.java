/*
 * Supplies an ARGB colour for each record type number through one public static array, which any
 * code may read or overwrite.
 */
package com.ui.controls.data;

/**
 * Record strip colours (ARGB) indexed by record type; 0 means no record and is not drawn.
 */
public class RecordInfo {
    public static int[] color_type = {
            0x00000000,
            0xff1E88E5, // 1 regular
            0xffE53935, // 2 alarm
            0xffFB8C00, // 3 motion detect
            0xff43A047, // 4 manual
            0xff8E24AA, // 5 other
    };
}
