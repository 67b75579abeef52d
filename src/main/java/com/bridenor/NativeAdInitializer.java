/*
 * Pairs a list position with the native ad unit ID meant for it; both are fixed at construction.
 */
package com.bridenor;

public class NativeAdInitializer {
    int positionInList;
    String nativeAD_ID;

    public NativeAdInitializer(int listPositionInList, String nativeAdID) {
        this.positionInList = listPositionInList;
        this.nativeAD_ID = nativeAdID;
    }

    public int getPositionInList() {
        return positionInList;
    }

    public String getNativeAD_ID() {
        return nativeAD_ID;
    }
}
