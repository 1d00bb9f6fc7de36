/*
 * Holds one image's id and url, both empty strings by default. The constructor fills them from
 * either a JSON object string or a bare url.
 */
package com.talneria.model;

import android.util.Log;

import org.json.JSONObject;

import java.io.Serializable;

public class GalleryImages implements Serializable {

    private String id = "";
    private String url = "";

    // Reads {"id", "url"}; input that is not a JSON object is taken as the url itself.
    public GalleryImages(String jsonObject) {
        try {
            // A leading "{" (after trimming) chooses JSON parsing. Null input leaves both fields
            // empty.
            if (jsonObject != null && jsonObject.trim().startsWith("{")) {
                JSONObject mJsonObject = new JSONObject(jsonObject);
                // isNull is true for a missing key as well as a JSON null, so either case gives
                // "".
                id = mJsonObject.isNull("id") ? "" : mJsonObject.getString("id");
                url = mJsonObject.isNull("url") ? "" : mJsonObject.getString("url");
            } else if (jsonObject != null) {
                url = jsonObject;
            }
        } catch (Exception e) {
            Log.e("TAG", "GalleryImages: " + e.getMessage());
        }
    }

    public String getId() {
        return id;
    }

    public String getUrl() {
        return url;
    }
}
