package com.altevex.ios.control.center.util;

import android.content.Context;
import android.support.annotation.NonNull;

import com.bumptech.glide.Glide;

/**
 * Cast application Context to Glide Request
 */
public final class GlideProvider {
    /**
     * Convert application context to Glide request
     *
     * @param context application context
     * @return Glide request
     */
    @NonNull
    public static GlideRequests get(@NonNull Context context) {
        // The cast assumes the app's Glide setup produces GlideRequests. Any other manager type
        // fails here with ClassCastException.
        return (GlideRequests) Glide.with(context);
    }
}
