package com.normerio;

import a3.c_2;

import android.content.Context;
import android.graphics.drawable.PictureDrawable;

import imageloading.ImageInterceptor;
import imageloading.ImageLoaderFactory;

import j2.g_2;

import java.io.InputStream;

import okhttp3.OkHttpClient;

import s2.a_2;

import svg.PictureDrawableFactory;
import svg.SvgDecoderFactory;

import z1.e_2;
import z1.j_2;

/**
 * Glide Module
 */
public class PingMeAppGlideModule extends a_2 {

    @Override
    public void a(Context context, e_2 glide, j_2 registry) {

        // SvgDecoderFactory yields c_2 from InputStream and PictureDrawableFactory turns c_2 into
        // PictureDrawable; both are needed for that path.
        registry.q(c_2.class, PictureDrawable.class, new PictureDrawableFactory())
                .c(InputStream.class, c_2.class, new SvgDecoderFactory());

        // Every g_2 stream fetched through ImageLoaderFactory uses this client, so
        // ImageInterceptor sees each such request.
        OkHttpClient client = new OkHttpClient.Builder().a(new ImageInterceptor()).build();
        registry.r(g_2.class, InputStream.class,
                new ImageLoaderFactory(client));
    }

    @Override
    public boolean c() {
        return false;
    }

}
