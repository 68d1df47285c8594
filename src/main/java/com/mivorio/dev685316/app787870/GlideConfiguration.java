package com.mivorio.dev685316.app787870;

import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.module.GlideModule;

public class GlideConfiguration implements GlideModule
{
	/**
	 * ARGB_8888 keeps alpha and full colour at 4 bytes per pixel, against 2 for RGB_565.
	 */
	@Override public final void applyOptions(GlideBuilder builder) { builder.decodeFormat = DecodeFormat.PREFER_ARGB_8888; }
}
