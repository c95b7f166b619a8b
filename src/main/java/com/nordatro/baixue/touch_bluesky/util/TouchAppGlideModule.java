/*
 * Glide module that swaps Glide's default network loader for one backed by a new OkHttpClient, so
 * every GlideUrl image fetch goes through OkHttp.
 */
package com.nordatro.baixue.touch_bluesky.util;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Registry;
import com.bumptech.glide.integration.okhttp3.OkHttpUrlLoader;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.module.AppGlideModule;

import java.io.InputStream;

import okhttp3.OkHttpClient;

public class TouchAppGlideModule extends AppGlideModule {
    @Override
    public void registerComponents(Context context, Glide glide, Registry registry) {
        OkHttpClient mClient = new OkHttpClient();
        // 使用OkHttp加载网络图片
        registry.replace(GlideUrl.class, InputStream.class, new OkHttpUrlLoader.Factory(mClient));
    }
}
