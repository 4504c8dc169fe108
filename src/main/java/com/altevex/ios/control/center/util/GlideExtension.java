package com.altevex.ios.control.center.util;

/**
 * Config Glide library
 */
public final class GlideExtension extends com.bumptech.glide.module.AppGlideModule {
}
