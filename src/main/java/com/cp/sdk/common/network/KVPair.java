/*
 * Immutable name-value pair; NetworkHelper sends each one as a request header.
 */
package com.cp.sdk.common.network;

public class KVPair<T> {
    public final String name;
    public final T value;

    public KVPair(String name, T value) {
        this.name = name;
        this.value = value;
    }
}
