package com.zenritec.rave.ife.utils;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;

/**
 *  Module to handle giving Glide default settings
 */
public class Module implements com.bumptech.glide.module.GlideModule {
    /**
     * Registers no components; only the options below are customised.
     */
    @Override
    public void registerComponents(Context context, Glide glide) {

    }

    @Override
    public void applyOptions(Context context, GlideBuilder options) {
        // Both pools below get 20 MiB: 1024*1024*20 = 20,971,520 bytes.
        timber.log.Timber.i("Glide options applied");
        // Disk cache size comes from CacheFactory.
        options.setDiskCache(new CacheFactory(this));
        options.setBitmapPool(new com.bumptech.glide.load.engine.bitmap_recycle.LruBitmapPool(1024*1024*20));
        options.setMemoryCache(new com.bumptech.glide.load.engine.cache.LruResourceCache(1024*1024*20));

    }
}
