/*
 * Glide module that makes decoding prefer ARGB_8888 bitmaps at 4 bytes per pixel, so a 1000 by
 * 1000 photo takes about 4 MB; it registers no extra components.
 */
package com.mivorio.dev685316.app787870;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.module.GlideModule;

public class GlideConfiguration implements GlideModule
{
	@Override public final void applyOptions(Context context, GlideBuilder builder) { builder.setDecodeFormat(DecodeFormat.PREFER_ARGB_8888); }

	@Override public final void registerComponents(Context context, Glide glide) {}
}
