package com.cyrivel.muniu;

import com.bumptech.glide.request.RequestOptions;

/**
 * The app's request options, as Glide's annotation processor generates them; GlideRequests keeps
 * its default options in this type.
 */
public final class GlideOptions extends RequestOptions {
}
