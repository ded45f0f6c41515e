package com.cp.sdk.common.utils;

/**
 * Stand-in for the SDK's hidden string table: it holds none of the product's strings and decodes
 * nothing. Entry i is the plain name "stringx_i" (AssetsWrapper reads its meta-data keys by them).
 */
public class StringX {
    public static String getString(int index) {
        return "stringx_" + index;
    }
}
