/*
 * Fixed build settings for the sprite renderer: booleans that turn parts of the sprite format and
 * drawing on or off, and integer sizes for its palettes, text wrapping and scratch buffers. Every
 * value is a static final constant, so the Java compiler copies it into each class that reads it.
 * A change takes effect only after those classes are recompiled too.
 */
package com.solsatra.android.GAND.GloftWAMF.S800x480;

/**
 * Build settings of the sprite renderer: which parts of the sprite format it reads, and its
 * buffer sizes.
 */
final class GLLibConfig {
	/**
	 * A cap of 16 on sprite palettes.
	 */
	static final int MAX_SPRITE_PALETTES = 16;
	/**
	 * 2048 entries of scratch space for wrapping text.
	 */
	static final int TEXT_WRAP_BUFFER_SIZE = 2048;
	/** At least the pixels of the largest sprite image, and the frames of a scene. */
	static final int TMP_BUFFER_SIZE = 512 * 512;
	/**
	 * Zero, so no transform buffer is reserved.
	 */
	static final int TRANSFORM_BUFFER_SIZE = 0;
	/**
	 * The default canvas is 800 by 480, wider than tall, which matches the landscape orientation
	 * that GameActivity asks for by default.
	 */
	static final int defaultWidth = 800;
	static final int defaultHeight = 480;

	static final boolean sprite_disableGC = true;
	// Images are drawn as OpenGL textures made from palette images.
	static final boolean sprite_useSingleImageForAllModules = true;
	static final boolean sprite_useCreateRGB = true;
	static final boolean sprite_useBSpriteExtraFlags = true;
	static final boolean sprite_usePixelFormat8888 = true;
	static final boolean sprite_useModuleXYShort = true;
	static final boolean sprite_useOperationRect = true;
	static final boolean sprite_useModuleTypes = true;
	static final boolean sprite_useModuleWHShort = true;
	static final boolean sprite_useFMOffShort = true;
	static final boolean sprite_useAfOffShort = true;
	static final boolean sprite_allowShortIndexForFModules = true;
	static final boolean sprite_allowShortIndexForAFrames = true;
	static final boolean sprite_useFMPalette = true;
	static final boolean sprite_useFrameRects = true;
	static final boolean sprite_useHyperFrames = true;
	static final boolean sprite_usePrecomputedFrameRect = true;
	static final boolean sprite_useModuleMapping = true;
	/**
	 * A cap of 16 mappings, which applies only while sprite_useModuleMapping above is true.
	 */
	static final int sprite_maxModuleMappings = 16;
	static final boolean sprite_useScale = true;
	static final boolean sprite_useColorTransform = true;
	static final boolean sprite_useAlphaEffect = true;
	/**
	 * Fog is the one effect left off; scale, colour transform and alpha stay on.
	 */
	static final boolean sprite_useFogEffect = false;
	static final boolean sprite_useEncodeFormatI256 = true;
	static final boolean sprite_useEncodeFormatA256_I256 = true;
	static final boolean sprite_useEncodeFormatA256_I64 = true;
	static final boolean sprite_useEncodeFormatA256_I128 = true;
	static final boolean sprite_useEncodeFormatA256_I256RLE = true;
	static final boolean sprite_useModuleImages = true;
	// Texts hold Chinese characters, which a short char map cannot hold.
	static final boolean sprite_useIntCharMap = true;
	static final boolean sprite_useTextEscapes = true;
	static final boolean sprite_useCanBreakLine = true;
	/**
	 * From here down every setting is false or zero: no character or module marker callbacks, no
	 * manually cached RGB arrays and no filling of transparent pixels, with a fill distance of 0
	 * to match.
	 */
	static final boolean sprite_fontEnableCharacterCallback = false;
	static final boolean sprite_allowModuleMarkerCallback = false;
	static final boolean sprite_useManualCacheRGBArrays = false;
	static final boolean sprite_fillTransparentPixels = false;
	static final int sprite_transparentFillDistance = 0;
}
