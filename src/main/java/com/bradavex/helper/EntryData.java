package com.bradavex.helper;

import com.bridenor.NativeAdInitializer;

/**
 * App-wide configuration: which song list positions show a native ad (with its ad unit id) and
 * the folder, under getFilesDir(), that downloaded songs are saved in.
 */
public class EntryData {

    /**
     * Positions must stay in ascending order: SongsFragment inserts the ad placeholders one after
     * another, so each insert shifts the rows after it. The ids are Google's public test native ad
     * unit ids, placeholders for the real ones.
     */
    public static final NativeAdInitializer[] ADMOB_NATIVE_ADVANCED_ADS = new NativeAdInitializer[]{
            new NativeAdInitializer(3, "ca-app-pub-3940256099942544/2247696110"),
            new NativeAdInitializer(10, "ca-app-pub-3940256099942544/2247696110")
    };

    // Ime foldera za skinute pesme: <filesDir>/songs/<id sa servera>.mp3
    public static final String packagenameId = "songs";
}
