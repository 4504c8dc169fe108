/*
 * Narrows the return type of RequestOptions builder methods to GlideOptions, so chained calls keep
 * the subclass type. Each override delegates to RequestOptions and casts the result, and each cast
 * depends on that result being a GlideOptions. Four methods, signature, clone,
 * disallowHardwareConfig and lock, keep the parent's RequestOptions return type. Each of those
 * forwards to a separately named method that does the cast: setEncoder, cloneOptions,
 * disallowHardware and lockOptions. Callers that need the subclass type call those names directly.
 */
package com.altevex.ios.control.center.util;

import android.graphics.Bitmap;
import android.support.annotation.CheckResult;
import android.support.annotation.FloatRange;
import android.support.annotation.NonNull;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.Option;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.request.RequestOptions;

/**
 * This class use for add Glide option
 */
public final class GlideOptions extends RequestOptions implements Cloneable {
    @Override
    @CheckResult
    @NonNull
    public final GlideOptions sizeMultiplier(@FloatRange(from = 0.0, to = 1.0) float sizeMultiplier) {
        // The annotation bounds the multiplier to 0 through 1, and it scales the size Glide loads
        // relative to the target size.
        return (GlideOptions) super.sizeMultiplier(sizeMultiplier);
    }

    @Override
    @CheckResult
    @NonNull
    public final GlideOptions skipMemoryCache(boolean skipMemoryCache) {
        return (GlideOptions) super.skipMemoryCache(skipMemoryCache);
    }

    @Override
    @CheckResult
    @NonNull
    public final GlideOptions diskCacheStrategy(@NonNull DiskCacheStrategy strategy) {
        return (GlideOptions) super.diskCacheStrategy(strategy);
    }

    @Override
    @CheckResult
    @NonNull
    public final GlideOptions priority(@NonNull Priority priority) {
        return (GlideOptions) super.priority(priority);
    }

    @Override
    @CheckResult
    @NonNull
    public final GlideOptions onlyRetrieveFromCache(boolean onlyRetrieveFromCache) {
        // When true, a load that misses both the memory and disk caches fails instead of fetching
        // from the source.
        return (GlideOptions) super.onlyRetrieveFromCache(onlyRetrieveFromCache);
    }

    @Override
    @CheckResult
    @NonNull
    public final GlideOptions override(int width, int height) {
        // Fixes the decode size to width by height in pixels instead of the target view's measured
        // size.
        return (GlideOptions) super.override(width, height);
    }

    @Override
    @CheckResult
    @NonNull
    public RequestOptions signature(@NonNull Key encoder) {
        // Keeps the parent's return type so this still overrides it, and routes to setEncoder,
        // which does the cast.
        return setEncoder(encoder);
    }

    @CheckResult
    @NonNull
    public final GlideOptions setEncoder(@NonNull Key encoder) {
        // Sets the signature key through super.signature; the key becomes part of the cache key,
        // so entries cached under a different key count as misses.
        return (GlideOptions) super.signature(encoder);
    }


    @Override
    @CheckResult
    public RequestOptions clone() {
        // Must return RequestOptions to match the parent; cloneOptions gives the same copy typed
        // as GlideOptions.
        return cloneOptions();
    }

    @CheckResult
    public final GlideOptions cloneOptions() {
        // Glide's clone yields an unlocked copy, so it can be edited even when this instance is
        // locked.
        return (GlideOptions) super.clone();
    }

    @Override
    @CheckResult
    @NonNull
    public final <T> GlideOptions set(@NonNull Option<T> option, @NonNull T value) {
        // Stores a typed option value in this instance's option set, replacing any earlier value
        // for the same option.
        return (GlideOptions) super.set(option, value);
    }

    @Override
    @CheckResult
    @NonNull
    public final GlideOptions decode(@NonNull Class<?> resourceClass) {
        return (GlideOptions) super.decode(resourceClass);
    }

    @Override
    @CheckResult
    @NonNull
    public final GlideOptions downsample(@NonNull DownsampleStrategy strategy) {
        return (GlideOptions) super.downsample(strategy);
    }

    @Override
    @CheckResult
    @NonNull
    public final GlideOptions dontTransform() {
        // Clears any transformations, so the image is shown without cropping or fitting.
        return (GlideOptions) super.dontTransform();
    }

    @Override
    @CheckResult
    @NonNull
    public final GlideOptions dontAnimate() {
        return (GlideOptions) super.dontAnimate();
    }

    @Override
    @CheckResult
    @NonNull
    public final GlideOptions fitCenter() {
        return (GlideOptions) super.fitCenter();
    }

    @Override
    @CheckResult
    @NonNull
    public final GlideOptions transform(@NonNull Transformation<Bitmap> transformation) {
        return (GlideOptions) super.transform(transformation);
    }


    @Override
    @CheckResult
    @NonNull
    public final GlideOptions apply(@NonNull RequestOptions options) {
        // Merges the options set on the argument into this instance and returns it cast.
        return (GlideOptions) super.apply(options);
    }

    @Override
    @NonNull
    public RequestOptions disallowHardwareConfig() {
        // Forwards to disallowHardware, which stops decoding into hardware bitmaps whose pixels
        // cannot be read or drawn on a software canvas.
        return disallowHardware();
    }

    @NonNull
    public final GlideOptions disallowHardware() {
        return (GlideOptions) super.disallowHardwareConfig();
    }


    @Override
    @NonNull
    public RequestOptions lock() {
        // Forwards to lockOptions; once locked, modifying calls throw unless auto-clone is
        // enabled.
        return lockOptions();
    }

    @NonNull
    public final GlideOptions lockOptions() {
        return (GlideOptions) super.lock();
    }
}
