/*
 * Builds Glide's disk cache as an LRU cache in the session's cache directory.
 */
package com.zenritec.rave.ife.utils;

import com.zenritec.rave.ife.application.AppSession;

class CacheFactory implements com.bumptech.glide.load.engine.cache.DiskCache.Factory {

    final Module module;

    CacheFactory(Module module) {
        this.module = module;
    }

    @Override
    public com.bumptech.glide.load.engine.cache.DiskCache build() {
        // The size limit is 1024 * 1024 * 20 = 20,971,520 bytes (20 MiB).
        return com.bumptech.glide.load.engine.cache.DiskLruCacheWrapper.get(AppSession.getInstance().getCacheDir(), 1024 * 1024 * 20);
    }
}
