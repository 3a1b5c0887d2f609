package com.rallaren.theskart.activity;

import android.content.Context;

import java.io.File;

/**
 * A folder in the app's own cache directory that holds downloaded images, one file per address.
 */
public class FileCache {

    private File cacheDir;

    public FileCache(Context context) {
        cacheDir = new File(context.getCacheDir(), "images");
        if (!cacheDir.exists()) {
            cacheDir.mkdirs();
        }
    }

    /**
     * The cache file for an address, named by the address's hash code. The file exists only once
     * something has been written to it.
     */
    public File getFile(String url) {
        String filename = String.valueOf(url.hashCode());
        return new File(cacheDir, filename);
    }
}
