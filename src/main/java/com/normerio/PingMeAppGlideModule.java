package com.normerio;

import com.caverock.androidsvg.SVG;

import android.content.Context;
import android.graphics.drawable.PictureDrawable;

import imageloading.ImageInterceptor;
import com.bumptech.glide.integration.okhttp3.OkHttpUrlLoader;

import com.bumptech.glide.load.model.GlideUrl;

import java.io.InputStream;

import okhttp3.OkHttpClient;

import com.bumptech.glide.module.AppGlideModule;

import svg.PictureDrawableFactory;
import svg.SvgDecoderFactory;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Registry;

/**
 * Glide Module
 */
public class PingMeAppGlideModule extends AppGlideModule {

    @Override
    public void registerComponents(Context context, Glide glide, Registry registry) {

        // SvgDecoderFactory yields SVG from InputStream and PictureDrawableFactory turns SVG into
        // PictureDrawable; both are needed for that path.
        registry.register(SVG.class, PictureDrawable.class, new PictureDrawableFactory())
                .append(InputStream.class, SVG.class, new SvgDecoderFactory());

        // Every GlideUrl stream fetched through ImageLoaderFactory uses this client, so
        // ImageInterceptor sees each such request.
        OkHttpClient client = new OkHttpClient.Builder().addInterceptor(new ImageInterceptor()).build();
        registry.replace(GlideUrl.class, InputStream.class,
                new OkHttpUrlLoader.Factory(client));
    }

    @Override
    public boolean isManifestParsingEnabled() {
        return false;
    }

}
