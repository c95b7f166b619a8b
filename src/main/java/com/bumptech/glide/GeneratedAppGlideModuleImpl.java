/*
 * Passes Glide's startup hooks (options, component registration and the manifest-parsing switch)
 * straight to one TouchAppGlideModule, excludes no modules by class, and supplies the factory that
 * builds Glide's request managers. Glide calls these hooks during its own setup, so any change to
 * them takes effect only on the next Glide start.
 */
package com.bumptech.glide;

import android.content.Context;

import androidx.annotation.NonNull;

import com.nordatro.baixue.touch_bluesky.util.TouchAppGlideModule;

import java.util.Collections;
import java.util.Set;

/**
 * Written by hand in place of the class Glide's annotation processor would generate for the
 * app. Glide looks this class up by name when it starts; it hands Glide the app's module
 * (TouchAppGlideModule) and makes every RequestManager a GlideRequests.
 */
@SuppressWarnings("unused")
final class GeneratedAppGlideModuleImpl extends GeneratedAppGlideModule {

    private final TouchAppGlideModule appGlideModule;

    public GeneratedAppGlideModuleImpl(Context context) {
        // Built once per instance, so applyOptions, registerComponents and
        // isManifestParsingEnabled all act on the same module object.
        appGlideModule = new TouchAppGlideModule();
    }

    @Override
    public void applyOptions(@NonNull Context context, @NonNull GlideBuilder builder) {
        appGlideModule.applyOptions(context, builder);
    }

    @Override
    public void registerComponents(@NonNull Context context, @NonNull Glide glide, @NonNull Registry registry) {
        appGlideModule.registerComponents(context, glide, registry);
    }

    @Override
    public boolean isManifestParsingEnabled() {
        return appGlideModule.isManifestParsingEnabled();
    }

    @NonNull
    @Override
    Set<Class<?>> getExcludedModuleClasses() {
        // Empty set, so no module is skipped by class. Whether manifest modules are read at all is
        // decided by isManifestParsingEnabled.
        return Collections.emptySet();
    }

    @NonNull
    @Override
    GeneratedRequestManagerFactory getRequestManagerFactory() {
        // The factory keeps no state, so a fresh one per call behaves the same as a shared one.
        return new GeneratedRequestManagerFactory();
    }
}
