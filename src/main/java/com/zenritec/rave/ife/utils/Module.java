package com.zenritec.rave.ife.utils;

import android.content.Context;

import com.bumptech.glide.e_2;
import com.bumptech.glide.f_2;

/**
 *  Module to handle giving Glide default settings
 */
public class Module implements com.bumptech.glide.e.a_2 {
    /**
     * Leaves the builder defaults unchanged; only the options below are customised.
     */
    @Override
    public void a(Context context, e_2 builder) {

    }

    @Override
    public void a(Context context, f_2 options) {
        // Both pools below get 20 MiB: 1024*1024*20 = 20,971,520 bytes.
        b.a.a_2.c("Glide options applied");
        // Disk cache size comes from CacheFactory.
        options.a(new CacheFactory(this));
        options.a(new com.bumptech.glide.load.b.a.f(1024*1024*20));
        options.a(new com.bumptech.glide.load.b.b.h(1024*1024*20));

    }
}
