package com.rallaren.theskart.webserrvice;

import android.net.Uri;

/** Makes an address assembled from raw values safe to request. */
public class Url {

    /** Percent-encodes what may not stand in a URL (spaces and the like), keeping its structure and any %-escapes. */
    public static String GetUrl(String url) {
        return Uri.encode(url, ":/?#[]@!$&'()*+,;=-._~%");
    }
}
