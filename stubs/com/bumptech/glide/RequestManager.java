// Stand-in for Glide 4's RequestManager: starts a request for a path, Uri, resource id or bitmap.
package com.bumptech.glide;

import android.content.Context;

public class RequestManager {

    private final Context context;

    RequestManager(Context context) {
        this.context = context;
    }

    public RequestBuilder asGif() {
        return new RequestBuilder(context, true);
    }

    /** A path or content/http url (String), a resource id (Integer) or a Bitmap. */
    public RequestBuilder load(Object model) {
        return new RequestBuilder(context, false).load(model);
    }
}
