package com.nordatro.baixue.touch_bluesky.util;

import com.bumptech.glide.request.RequestOptions;

/**
 * The app's RequestOptions type. GlideRequests stores its default options as GlideOptions;
 * RequestOptions' builder methods return the same object, so chains keep this type.
 */
public final class GlideOptions extends RequestOptions implements Cloneable {
}
