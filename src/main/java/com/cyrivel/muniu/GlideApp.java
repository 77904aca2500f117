package com.cyrivel.muniu;

import android.app.Fragment;
import android.content.Context;
import android.support.annotation.NonNull;

import com.bumptech.glide.Glide;

/**
 * The app's Glide entry point, as Glide's annotation processor generates it from MyAppGlideModule.
 * Glide builds its request managers through GeneratedAppGlideModuleImpl's factory, so the
 * managers it returns are GlideRequests.
 */
public final class GlideApp {

    private GlideApp() {
    }

    @NonNull
    public static GlideRequests with(@NonNull Context context) {
        return (GlideRequests) Glide.with(context);
    }

    @NonNull
    public static GlideRequests with(@NonNull Fragment fragment) {
        return (GlideRequests) Glide.with(fragment);
    }
}
