// Stand-in for Glide 4's RequestManager: starts a request for a path, Uri, resource id or bitmap.
package com.bumptech.glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;

public class RequestManager {

    private final Context context;

    RequestManager(Context context) {
        this.context = context;
    }

    public RequestBuilder asGif() {
        return new RequestBuilder(context, true);
    }

    public RequestBuilder load(String path) {
        return new RequestBuilder(context, false).load(path);
    }

    public RequestBuilder load(Uri uri) {
        return new RequestBuilder(context, false).load(uri);
    }

    public RequestBuilder load(Integer resId) {
        return new RequestBuilder(context, false).load(resId);
    }

    public RequestBuilder load(Bitmap bitmap) {
        return new RequestBuilder(context, false).load(bitmap);
    }
}
