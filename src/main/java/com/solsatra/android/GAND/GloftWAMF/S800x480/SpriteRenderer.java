package com.solsatra.android.GAND.GloftWAMF.S800x480;

import java.nio.FloatBuffer;

import javax.microedition.khronos.opengles.GL10;

import app.view.GLContext;
import app.view.Graphics;

public final class SpriteRenderer
{

    /**
     * Static scratch that drawTextInternal copies the text range into when useCharBuffer is set;
     * all instances share this one array.
     */
    private static char charBuffer[];
    private static boolean useCharBuffer;
    /**
     * When true, \001 palette tags and backslash palette escapes leave the palette unchanged.
     * setIgnoreColorTags stores the inverse of its argument here, so passing true makes tags take
     * effect.
     */
    private static boolean ignoreColor;
    /**
     * Decode target for loadPaletteImages, which needs one int per pixel of an image, and the
     * first buffer getPixelBuffer hands out; allocated lazily with TMP_BUFFER_SIZE entries.
     */
    private static int tempIntBuffer[];
    /**
     * Byte-per-pixel scratch that loadPaletteImages uses in place of tempIntBuffer when its int
     * path is not selected.
     */
    private static byte tempByteBuffer[];
    /**
     * Second int scratch buffer, handed out by getPixelBuffer only to a caller that already holds
     * tempIntBuffer, so both can be used at once.
     */
    private static int transformIntBuffer[];
    /**
     * Palette in force when text drawing began; drawStringLines and drawTextInternal restore it at
     * the end, and a \001 tag followed by \377 restores it in the middle of the text.
     */
    private static int savePaletteId;
    /**
     * Width of the widest line found by the last measureText call, less one trailing character
     * spacing; drawTextInternal subtracts all or half of it for right or centered alignment.
     */
    static int textMaxWidth;
    /**
     * Height of the last measured text: lineHeight, plus lineSpacing + lineHeight for each
     * newline. For two newlines with lineHeight 15 and spacing 2 it is 49.
     */
    private static int textTotalHeight;
    /**
     * Line table that wrapText fills and returns; it is static and reused, so each call overwrites
     * the table an earlier call returned.
     */
    private static short tempWordBuff[];
    /**
     * Bounding box accumulator for the rectangle pass. computeFrameRect and getAFrameRect reset it
     * to extreme values, paintOperation widens it for each module while spriteOperation is 1, and
     * the callers copy it out afterwards.
     */
    private static int minX;
    private static int minY;
    private static int maxX;
    private static int maxY;
    /**
     * Marker callback state: paintFrameAll sets markerPending, markerId and markerFlag for a
     * marker module, and paintModule fires onModuleMarker with the drawn position, keeping that
     * position in the lastMarker fields until endModuleMarker is called.
     */
    private static boolean markerFlag;
    private static int lastMarkerX;
    private static int lastMarkerY;
    private static boolean lastMarkerFlag;
    static int selectionMin = GLLibConfig.defaultWidth;
    static int selectionMax = GLLibConfig.defaultHeight;
    /**
     * Maps the three transform bits (1 negates X offsets, 2 negates Y offsets, 4 swaps axes) to
     * the transform value passed to GLLib.drawRegion; index 0 maps to 0, so an untransformed
     * module is drawn untransformed.
     */
    private static int mappingARot[] = {
        0, 2, 1, 3, 5, 7, 4, 6
    };
    /**
     * Composition tables for nested transforms, indexed by a child's low three flag bits. When the
     * parent has bit 1 the child's bits become mappingAVMirror[bits], for bit 2 mappingAHMirror,
     * and for bit 4 mappingARotI. For example, an untransformed child under bit 1 becomes 1, and a
     * rotated child (4) becomes 6.
     */
    private static int mappingAVMirror[] = {
        1, 0, 3, 2, 6, 7, 4, 5
    };
    private static int mappingAHMirror[] = {
        2, 3, 0, 1, 5, 4, 7, 6
    };
    /**
     * Under a parent rotation an untransformed child becomes 4, while a child already rotated (4)
     * becomes 3.
     */
    private static int mappingARotI[] = {
        4, 5, 6, 7, 3, 2, 1, 0
    };
    /**
     * Static four-int scratch. paintModuleSized passes width and height through its first two
     * slots, and loadSprite and the getFrame* methods receive computed rectangles in it.
     * computeFrameRect writes its output only after the paint pass, so the pass overwriting slots
     * 0 and 1 does not change the rectangle it stores.
     */
    private static int frameRect[] = new int[4];
    /**
     * Together with sprite_disableGC being false, lets loadSprite and releaseImageData call
     * System.gc().
     */
    private static boolean useGCAfterLoading = true;
    /**
     * Character after which a line may break: wrapText can end a line there, measureText gives it
     * no width and drawTextInternal does not draw it, each only when sprite_useCanBreakLine is on.
     */
    static char breakCharacter = '|';
    private static boolean markerPending = false;
    private static int markerId = -1;
    private static int lastMarkerId = -1;
    /**
     * When not negative, drawTextInternal and measureText use this range instead of the whole
     * string; drawStringLines sets them for each line and resets them to -1 when it finishes.
     */
    private static int selectionStart;
    private static int selectionEnd;
    /**
     * When not negative, drawTextInternal ends its range at this index at most; drawStringLines
     * derives it from its currentWidth argument.
     */
    private static int charLimit;
    /**
     * 0 draws; 1 makes paintOperation only grow the bounds and draw nothing; 3 only triggers an
     * assertion. computeFrameRect and getAFrameRect set it to 1 around a paint and then back to 0.
     */
    private static int spriteOperation;
    /**
     * Module count read as 16 bits; it sizes the per-module arrays and each row of textureCache
     * and moduleMappings.
     */
    private int moduleCount;
    private byte moduleXBytes[];
    private byte moduleYBytes[];
    /**
     * Source x and y of each module inside the sprite's single texture, present only when
     * sprite_useModuleXYShort and header bit 0x20 are both set; read back unsigned.
     */
    private short moduleXShorts[];
    private short moduleYShorts[];
    /**
     * Module width and height as shorts or bytes depending on sprite_useModuleWHShort; both are
     * read back unsigned.
     */
    private short moduleWidthShorts[];
    private short moduleHeightShorts[];
    private byte moduleWidthBytes[];
    private byte moduleHeightBytes[];
    /**
     * Arc, triangle and gradient parameters packed end to end; moduleExtraIndex holds pairs of
     * module index and start offset into it, which findExtraIndex searches.
     */
    private short moduleExtraShorts[];
    private short moduleExtraIndex[];
    /**
     * Frame-module entry count of each frame, read unsigned, so at most 255.
     */
    private byte frameModuleCounts[];
    private byte afOffsetYBytes[];
    /**
     * Per animation frame flags; the low four bits become the transform given to paintFrame.
     */
    private byte afFlagBytes[];
    /**
     * For each mapping, the module index used in place of each module id, starting as the
     * identity. The Extra arrays hold an x,y shift pair per module, as shorts when extra flag
     * 0x80000 is set and as bytes otherwise.
     */
    private short moduleMappings[][];
    private short moduleMappingsExtra[][];
    private byte moduleMappingsExtraBytes[][];
    /**
     * Active module mapping; -1, which loadSprite sets, means no mapping.
     */
    private int currentMapping;
    /**
     * Encoded pixel bytes kept after loading: per-module blobs at moduleOffsets, or the bytes of
     * one image in single-image mode. releaseImageData drops it.
     */
    private byte imageData[];
    private int moduleOffsets[];
    private byte paletteImages[][];
    /**
     * Header flag word from bytes 2 to 5. The loaders test, among others, 0x10 (16-bit module
     * sizes), 0x20 (module source x,y), 0x80 (32-bit image sizes), 0x400 (16-bit offsets and frame
     * rectangles), 0x1000 (frame rectangles computed at load), 0x400000 (extra flags follow) and
     * 0x20000000 (single image).
     */
    private int spriteFlags;
    /**
     * Second flag word from bytes 6 to 9, present when spriteFlags has 0x400000. 0x20000 means
     * module mappings follow, 0x40000 that mappings carry shifts, and 0x100000 selects
     * loadPaletteImages.
     */
    private int extraFlags;
    private short imageSizes[];
    /**
     * ARGB palettes as [image][palette][color], filled by loadPaletteData; the first
     * allocatePalette call fixes the image dimension.
     */
    private int paletteDataInt[][][];
    /**
     * Raw single-image palettes, each laid out as colorCount RGB triples plus 4 bytes, then
     * colorCount alpha bytes plus 4 bytes; getPaletteData unpacks one on demand.
     */
    private byte palettesData[];
    /**
     * Palettes per image; setCurrentPalette ignores indices outside 0 to paletteCount - 1.
     */
    int paletteCount;
    private int paletteEntryCounts[];
    private int currentPalette;
    /**
     * Set during loading when any palette alpha is below 0xFF; the semi flag also needs an alpha
     * other than 0. Encodings with a separate alpha stream set both without checking.
     */
    private boolean hasTransparencyPixels;
    private boolean hasSemiTransparencyPixels;
    /**
     * Per-instance switches: bit 1 keeps the textureCache arrays on unload, bit 4 selects 16-bit
     * precomputed frame rectangles, 0x10 stops frame modules from choosing the palette, and 0x20
     * enables marker callbacks.
     */
    private int runtimeFlags;
    private short encodeFormat;
    /**
     * Textures indexed [palette][image], built by loadPaletteImages and freed by unload; each row
     * has moduleCount slots.
     */
    private GLTexture textureCache[][];
    /**
     * Index of each frame's first entry in the frame-module arrays; the entries of a frame are
     * contiguous.
     */
    private short frameModuleStart[];
    /**
     * Per frame x, y, width and height, as bytes or shorts; x and y are read back signed, width
     * and height unsigned.
     */
    private byte precomputedRectBytes[];
    private short precomputedRectShorts[];
    private byte frameCollisionBytes[];
    private short frameCollisionShorts[];
    /**
     * Rectangles attached to frames, four values each. Frame i owns entries frameRectOffsets[i] up
     * to frameRectOffsets[i + 1], and the extra last slot closes the final frame.
     */
    private byte frameRectBytes[];
    private short frameRectShorts[];
    private short frameRectOffsets[];
    private byte frameRectExtraBytes[];
    private byte moduleImageBytes[];
    private short moduleImageShorts[];
    /**
     * Per frame-module flags. The low three bits are the transform, in which 4 rotates and so
     * swaps width and height for placement, and 0x10 marks a hyper frame whose index names a frame
     * instead of a module.
     */
    private byte moduleFlags[];
    /**
     * Position of each frame-module entry relative to its frame origin. The font code also reads
     * the first entry of a glyph frame as that glyph's advance width, and entries of frame 0 as
     * line metrics.
     */
    private short fmOffsetXShorts[];
    private short fmOffsetYShorts[];
    private byte fmOffsetXBytes[];
    private byte fmOffsetYBytes[];
    /**
     * Palette picked by each frame-module entry when header bit 0x4000 is set.
     */
    private byte fmPalettes[];
    /**
     * Per animation, its number of animation frames and the index of its first one in the af
     * arrays.
     */
    private byte animFrameCounts[];
    private short animFrameStart[];
    private byte animExtraBytes[];
    /**
     * Per animation frame: the frame to draw, a duration byte read unsigned, and an x,y offset
     * added before drawing.
     */
    private byte afFrameIndexBytes[];
    private short afFrameIndexShorts[];
    private byte afTimes[];
    private short afOffsetXShorts[];
    private short afOffsetYShorts[];
    private byte afOffsetXBytes[];
    /**
     * Characters the application draws through onCharCallback; charCallbackValues holds two ints
     * per character, width at 2k and height at 2k + 1.
     */
    private char charCallbackChars[];
    private int charCallbackValues[];
    /**
     * Font metrics set by computeLineMetrics from frame 0: lineHeight, lineSpacing between lines,
     * spaceWidth for ' ', and leftPadding, which is added to every text y.
     */
    private int lineHeight;
    int lineSpacing;
    /**
     * Extra pixels after each glyph; measureText removes one from the widest line at the end.
     */
    private int charSpacing;
    private int spaceWidth;
    private int leftPadding;
    /**
     * Character map buckets: bucket ch % count holds char,frame pairs, with the first pair placed
     * directly and collisions appended by setCharMap.
     */
    private short charMapShorts[][];
    private short charMapShortCount;
    int charMapInts[][];
    private int charMapIntCount;
    /**
     * Module kind, null until the first non-image module: 0 image, 1 outline rect, 2 filled rect,
     * 3 filled arc, 4 arc outline, 5 marker, 6 triangle outline, 7 filled triangle, 8 line, 9
     * gradient.
     */
    private byte moduleTypes[];
    /**
     * Byte read after an image module's type when header bit 4 is set; paintOperation uses it as
     * the image index into textureCache.
     */
    private byte modulePalettes[];
    /**
     * ARGB color of each shape module, in the byte order shown by loadModules.
     */
    private int moduleParams[];
    private byte paletteImageCount;
    /**
     * Per-image raw palettes in multi-image single-image mode, laid out like palettesData.
     */
    private byte palettesDataPerImage[][];
    /**
     * Nesting depth of paintFrameAll; hyper frames raise it while they recurse.
     */
    private int drawDepth = 0;
    /**
     * Running count of pixels decoded by loadPaletteImages, counted once per palette built.
     */
    private int pixelsDecoded = 0;
    /**
     * Toggled by backslash escapes while drawing and kept between calls, so an unclosed toggle
     * carries into the next text.
     */
    private boolean underlineMode = false;
    private boolean italicMode = false;
    /**
     * When true, loadPaletteImages skips the encoded bytes once textures exist instead of keeping
     * a copy.
     */
    private boolean discardImageData = true;

    static
    {
        // -1 means no selection and no character limit; 0 means normal drawing.
        selectionStart = -1;
        selectionEnd = -1;
        charLimit = -1;
        spriteOperation = 0;
    }

    /**
     * Only the first call allocates, so the image count given then fixes the first dimension;
     * later calls with another count reuse the existing array.
     */
    private void allocatePalette(int imageNum)
    {
        if(paletteDataInt == null)
        {
            paletteDataInt = new int[imageNum][GLLibConfig.MAX_SPRITE_PALETTES][];
        }
    }

    /**
     * Linear scan over the (module, offset) pairs in moduleExtraIndex; returns the offset into
     * moduleExtraShorts, or -1 for a module without extra data. With index {3, 0, 7, 2}, module 7
     * gives 2.
     */
    private int findExtraIndex(int moduleIdx)
    {
        if(moduleExtraIndex != null)
        {
            for(int ri = 0; ri < moduleExtraIndex.length; ri += 2)
            {
                if(moduleExtraIndex[ri] == moduleIdx)
                {
                    return moduleExtraIndex[ri + 1];
                }
            }

        }
        return -1;
    }

    /**
     * Returns the first of the two ints stored for the character, its width, or -1 when the
     * character is not registered. measureText, drawTextInternal and wrapText use the result as a
     * glyph advance.
     */
    private int findCharCallbackIndex(char charCallback)
    {
        if(charCallbackChars != null)
        {
            for(int ri = 0; ri < charCallbackChars.length; ri++)
            {
                if(charCallback == charCallbackChars[ri])
                {
                    return charCallbackValues[ri * 2];
                }
            }

        }
        return -1;
    }

    /**
     * Reads the module section at currentOffset and returns the offset after it. The section is a
     * 16-bit count and, per module, a type byte followed by fields whose presence depends on the
     * type, in this order: color, gradient, source x,y, width,height, arc angles, triangle
     * vectors. The extras collected per module are then packed into moduleExtraShorts.
     */
    private int loadModules(int currentOffset, byte fBuff[])
    {
        // Little-endian 16-bit count: bytes 0x2C, 0x01 give 300.
        int low = fBuff[currentOffset++] & 0xff;
        moduleCount = (short)(((fBuff[currentOffset++] & 0xff) << 8) + low);
        if(moduleCount > 0)
        {
            // Source positions are stored only when both the config switch and header bit 0x20
            // allow them.
            if(GLLibConfig.sprite_useModuleXYShort && (spriteFlags & 0x20) != 0)
            {
                moduleXShorts = new short[moduleCount];
                moduleYShorts = new short[moduleCount];
            }
            if(GLLibConfig.sprite_useModuleWHShort)
            {
                moduleWidthShorts = new short[moduleCount];
                moduleHeightShorts = new short[moduleCount];
            } else
            {
                moduleWidthBytes = new byte[moduleCount];
                moduleHeightBytes = new byte[moduleCount];
            }
            // The per-module image byte exists only when header bit 4 is set.
            if(GLLibConfig.sprite_useModuleTypes && (spriteFlags & 4) != 0)
            {
                modulePalettes = new byte[moduleCount];
            }
            int hasColor = 0;
            int hasXY = 0;
            int hasWH = 0;
            int extraLength = 0;
            int extraCount = 0;
            // Temporary per-module extra arrays, kept until the loop ends so the packed array can
            // be sized exactly.
            short extras[][] = null;
            for(int i = 0; i < moduleCount; i++)
            {
                int hasArcData;
                int hasTriangleData;
                int hasGradientData;
                // type byte: 0 image, 255 rect, 254 filled rect, 253 marker, 252/251 arcs, 250/249 triangles, 248 line, 247 gradient
                if(GLLibConfig.sprite_useModuleTypes)
                {
                    // Image module: optional image byte, then source x,y and size; moduleTypes
                    // stays 0 for it.
                    if((fBuff[currentOffset] & 0xff) == 0)
                    {
                        currentOffset++;
                        if((spriteFlags & 4) != 0)
                        {
                            modulePalettes[i] = fBuff[currentOffset++];
                        }
                        hasWH = 1;
                        hasGradientData = 0;
                        hasXY = 1;
                        hasArcData = 0;
                        hasTriangleData = 0;
                        hasColor = 0;
                    } else
                    if((fBuff[currentOffset] & 0xff) == 255)
                    {
                        currentOffset++;
                        // moduleTypes and moduleParams are created on the first shape module,
                        // sized for all modules, so image modules keep type 0.
                        allocateModuleArrays(moduleCount);
                        moduleTypes[i] = 1;
                        hasArcData = 0;
                        hasTriangleData = 0;
                        hasColor = 1;
                        hasGradientData = 0;
                        hasXY = 0;
                        hasWH = 1;
                    } else
                    if((fBuff[currentOffset] & 0xff) == 254)
                    {
                        currentOffset++;
                        allocateModuleArrays(moduleCount);
                        moduleTypes[i] = 2;
                        hasArcData = 0;
                        hasTriangleData = 0;
                        hasColor = 1;
                        hasGradientData = 0;
                        hasXY = 0;
                        hasWH = 1;
                    } else
                    if((fBuff[currentOffset] & 0xff) == 253)
                    {
                        currentOffset++;
                        allocateModuleArrays(moduleCount);
                        moduleTypes[i] = 5;
                        hasArcData = 0;
                        hasTriangleData = 0;
                        hasColor = 0;
                        hasGradientData = 0;
                        hasXY = 0;
                        hasWH = 1;
                    } else
                    if((fBuff[currentOffset] & 0xff) == 252)
                    {
                        // Arcs carry a bounding size plus two 16-bit angles.
                        allocateModuleArrays(moduleCount);
                        moduleTypes[i] = 3;
                        hasWH = 1;
                        hasArcData = 1;
                        hasGradientData = 0;
                        hasXY = 0;
                        currentOffset++;
                        hasTriangleData = 0;
                        hasColor = 1;
                    } else
                    if((fBuff[currentOffset] & 0xff) == 251)
                    {
                        allocateModuleArrays(moduleCount);
                        moduleTypes[i] = 4;
                        hasWH = 1;
                        hasArcData = 1;
                        hasGradientData = 0;
                        hasXY = 0;
                        currentOffset++;
                        hasTriangleData = 0;
                        hasColor = 1;
                    } else
                    if((fBuff[currentOffset] & 0xff) == 250)
                    {
                        // Triangles have no size; their two 16-bit vectors are relative to the
                        // module position.
                        allocateModuleArrays(moduleCount);
                        moduleTypes[i] = 6;
                        hasWH = 0;
                        hasArcData = 0;
                        hasTriangleData = 1;
                        hasGradientData = 0;
                        hasXY = 0;
                        currentOffset++;
                        hasColor = 1;
                    } else
                    if((fBuff[currentOffset] & 0xff) == 249)
                    {
                        allocateModuleArrays(moduleCount);
                        moduleTypes[i] = 7;
                        hasWH = 0;
                        hasArcData = 0;
                        hasTriangleData = 1;
                        hasGradientData = 0;
                        hasXY = 0;
                        currentOffset++;
                        hasColor = 1;
                    } else
                    if((fBuff[currentOffset] & 0xff) == 248)
                    {
                        allocateModuleArrays(moduleCount);
                        moduleTypes[i] = 8;
                        hasWH = 1;
                        hasArcData = 0;
                        hasTriangleData = 0;
                        hasGradientData = 0;
                        hasXY = 0;
                        currentOffset++;
                        hasColor = 1;
                    } else
                    if((fBuff[currentOffset] & 0xff) == 247)
                    {
                        allocateModuleArrays(moduleCount);
                        moduleTypes[i] = 9;
                        hasGradientData = 1;
                        hasXY = 0;
                        hasWH = 1;
                        hasArcData = 0;
                        hasTriangleData = 0;
                        currentOffset++;
                        hasColor = 1;
                    } else
                    {
                        GLLib.assertTrue(false, "Invalid module type : " + (fBuff[currentOffset] & 0xff) + "   module #" + i);
                        hasArcData = 0;
                        hasTriangleData = 0;
                        hasGradientData = 0;
                    }
                } else
                if((fBuff[currentOffset] & 0xff) == 0)
                {
                    currentOffset++;
                    hasArcData = 0;
                    hasTriangleData = 0;
                    hasColor = 0;
                    hasGradientData = 0;
                    hasXY = 1;
                    hasWH = 1;
                } else
                {
                    GLLib.assertTrue(false, "Invalid module type : " + (fBuff[currentOffset] & 0xff) + "   module #" + i);
                    hasArcData = 0;
                    hasTriangleData = 0;
                    hasGradientData = 0;
                }
                if(GLLibConfig.sprite_useModuleTypes)
                {
                    if(hasColor != 0)
                    {
                        // Four little-endian bytes form the ARGB color: bytes 0x00, 0x00, 0xFF,
                        // 0xFF give 0xFFFF0000, opaque red.
                        int color = fBuff[currentOffset++] & 0xff;
                        color += (fBuff[currentOffset++] & 0xff) << 8;
                        color += (fBuff[currentOffset++] & 0xff) << 16;
                        color += (fBuff[currentOffset++] & 0xff) << 24;
                        moduleParams[i] = color;
                    }
                    if(hasGradientData != 0)
                    {
                        if(extras == null)
                        {
                            extras = new short[moduleCount][];
                        }
                        // The second gradient color is split into low and high 16-bit halves
                        // because extras are shorts; paintOperation joins them again. A third slot
                        // holds the direction byte.
                        short gradient[] = new short[3];
                        int color2 = fBuff[currentOffset++] & 0xff;
                        color2 += (fBuff[currentOffset++] & 0xff) << 8;
                        color2 += (fBuff[currentOffset++] & 0xff) << 16;
                        color2 += (fBuff[currentOffset++] & 0xff) << 24;
                        gradient[0] = (short)color2;
                        gradient[1] = (short)(color2 >> 16);
                        gradient[2] = (short)fBuff[currentOffset++];
                        extras[i] = gradient;
                        extraCount++;
                        extraLength += 3;
                    }
                }
                // Source x,y are read only when this sprite stores them; the two values are
                // little-endian 16-bit.
                if(hasXY != 0 && GLLibConfig.sprite_useModuleXYShort && (spriteFlags & 0x20) != 0)
                {
                    moduleXShorts[i] = (short)((fBuff[currentOffset++] & 0xff) + ((fBuff[currentOffset++] & 0xff) << 8));
                    moduleYShorts[i] = (short)((fBuff[currentOffset++] & 0xff) + ((fBuff[currentOffset++] & 0xff) << 8));
                }
                if(hasWH != 0)
                {
                    if(GLLibConfig.sprite_useModuleWHShort)
                    {
                        // Header bit 0x10 clear means one unsigned byte per dimension; set means
                        // 16 bits each.
                        if((spriteFlags & 0x10) == 0)
                        {
                            moduleWidthShorts[i] = (short)(fBuff[currentOffset++] & 0xff);
                            moduleHeightShorts[i] = (short)(fBuff[currentOffset++] & 0xff);
                        } else
                        {
                            moduleWidthShorts[i] = (short)((fBuff[currentOffset++] & 0xff) + ((fBuff[currentOffset++] & 0xff) << 8));
                            moduleHeightShorts[i] = (short)((fBuff[currentOffset++] & 0xff) + ((fBuff[currentOffset++] & 0xff) << 8));
                        }
                    } else
                    {
                        moduleWidthBytes[i] = fBuff[currentOffset++];
                        moduleHeightBytes[i] = fBuff[currentOffset++];
                    }
                }
                if(GLLibConfig.sprite_useModuleTypes)
                {
                    if(hasArcData != 0)
                    {
                        if(extras == null)
                        {
                            extras = new short[moduleCount][];
                        }
                        short arc[] = new short[2];
                        arc[0] = (short)((fBuff[currentOffset++] & 0xff) + ((fBuff[currentOffset++] & 0xff) << 8));
                        arc[1] = (short)((fBuff[currentOffset++] & 0xff) + ((fBuff[currentOffset++] & 0xff) << 8));
                        extras[i] = arc;
                        extraCount++;
                        extraLength += 2;
                    }
                    if(hasTriangleData != 0)
                    {
                        if(extras == null)
                        {
                            extras = new short[moduleCount][];
                        }
                        short triangle[] = new short[4];
                        triangle[0] = (short)((fBuff[currentOffset++] & 0xff) + ((fBuff[currentOffset++] & 0xff) << 8));
                        triangle[1] = (short)((fBuff[currentOffset++] & 0xff) + ((fBuff[currentOffset++] & 0xff) << 8));
                        triangle[2] = (short)((fBuff[currentOffset++] & 0xff) + ((fBuff[currentOffset++] & 0xff) << 8));
                        triangle[3] = (short)((fBuff[currentOffset++] & 0xff) + ((fBuff[currentOffset++] & 0xff) << 8));
                        extras[i] = triangle;
                        extraCount++;
                        extraLength += 4;
                    }
                }
            }

            // Packs all extras end to end. With an arc at module 2 and a triangle at module 5,
            // moduleExtraShorts gets 6 entries and moduleExtraIndex becomes {2, 0, 5, 2}.
            if(GLLibConfig.sprite_useModuleTypes && extraCount > 0)
            {
                moduleExtraShorts = new short[extraLength];
                moduleExtraIndex = new short[extraCount << 1];
                int entry = 0;
                int pos = 0;
                for(int i = 0; i < moduleCount; i++, i = (short)i)
                {
                    int extraSize;
                    // The size is derived again from moduleTypes and must equal the count read
                    // above: 2 for arcs, 4 for triangles, 3 for gradients; other types contribute
                    // nothing.
                    if(moduleTypes[i] != 3 && moduleTypes[i] != 4)
                    {
                        if(moduleTypes[i] != 6 && moduleTypes[i] != 7)
                        {
                            if(moduleTypes[i] == 9)
                            {
                                extraSize = 3;
                            } else
                            {
                                extraSize = -1;
                            }
                        } else
                        {
                            extraSize = 4;
                        }
                    } else
                    {
                        extraSize = 2;
                    }
                    if(extraSize > 0)
                    {
                        moduleExtraIndex[entry << 1] = (short)i;
                        moduleExtraIndex[(entry << 1) + 1] = (short)pos;
                        for(int k = 0; k < extraSize; k++)
                        {
                            moduleExtraShorts[pos] = extras[i][k];
                            pos++;
                            pos = (short)pos;
                        }

                        // The temporary array is dropped once copied.
                        extras[i] = null;
                        entry++;
                    }
                }

            }
        }
        return currentOffset;
    }

    /**
     * Reads module pixel data when header bit 0x1000000 is set and bytes remain: the pixel format,
     * the image count, each image's palettes, the encoding, and then one size-prefixed blob per
     * module. A first pass sums the sizes to allocate imageData and record moduleOffsets, and a
     * second pass copies the blobs.
     */
    private int loadModuleImages(int currentOffset, byte fBuff[], int unusedMask)
    {
        if((spriteFlags & 0x1000000) != 0 && currentOffset < fBuff.length)
        {
            int low = fBuff[currentOffset++] & 0xff;
            short pixelFormat = (short)(((fBuff[currentOffset++] & 0xff) << 8) + low);
            byte imageCount;
            // Header bit 0x40000000 stores an image count; otherwise there is a single image.
            if((spriteFlags & 0x40000000) != 0)
            {
                imageCount = (byte)fBuff[currentOffset];
                currentOffset++;
            } else
            {
                imageCount = 1;
            }
            if(paletteEntryCounts == null)
            {
                paletteEntryCounts = new int[imageCount];
            }
            for(int img = 0; img < imageCount; img++)
            {
                int palettes = fBuff[currentOffset++] & 0xff;
                // All images must declare the same palette count.
                if(paletteCount != palettes && img > 0)
                {
                    GLLib.assertTrue(false, "You must use same palettes number for all images in sprite!");
                }
                paletteCount = palettes;
                if(paletteCount > GLLibConfig.MAX_SPRITE_PALETTES)
                {
                    GLLib.assertTrue(false, "Sprite is using more palettes than MAX_SPRITE_PALETTES, please increase this value in GLLibConfig!");
                }
                int colorCount = fBuff[currentOffset++] & 0xff;
                // A color count byte of 0 stands for 256 when one of these encodings is enabled.
                if((GLLibConfig.sprite_useEncodeFormatI256 || GLLibConfig.sprite_useEncodeFormatA256_I256RLE) && colorCount == 0)
                {
                    colorCount = 256;
                }
                paletteEntryCounts[img] = colorCount;
                allocatePalette(imageCount);
                currentOffset = loadPaletteData(currentOffset, fBuff, pixelFormat, colorCount, img);
            }

            int formatLow = fBuff[currentOffset++] & 0xff;
            encodeFormat = (short)(formatLow + ((fBuff[currentOffset++] & 0xff) << 8));
            // Encodings carrying their own alpha stream mark the sprite as transparent and
            // semi-transparent without looking at the palettes.
            if(GLLibConfig.sprite_useEncodeFormatA256_I256RLE && encodeFormat == -23978 || GLLibConfig.sprite_useEncodeFormatA256_I64 && encodeFormat == -24476 || GLLibConfig.sprite_useEncodeFormatA256_I128 && encodeFormat == -24280 || GLLibConfig.sprite_useEncodeFormatA256_I256 && encodeFormat == -23198)
            {
                hasTransparencyPixels = true;
                hasSemiTransparencyPixels = true;
            }
            if(moduleCount > 0)
            {
                moduleOffsets = new int[moduleCount];
                int totalSize = 0;
                int pos = currentOffset;
                for(int i = 0; i < moduleCount; i++)
                {
                    int dataStart;
                    int size;
                    if((spriteFlags & 0x80) != 0)
                    {
                        // Header bit 0x80 gives 32-bit sizes; otherwise sizes are signed 16-bit,
                        // so anything above 32767 reads negative and is asserted on.
                        size = (fBuff[pos] & 0xff) + ((fBuff[pos + 1] & 0xff) << 8) + ((fBuff[pos + 2] & 0xff) << 16) + ((fBuff[pos + 3] & 0xff) << 24);
                        dataStart = pos + 4;
                    } else
                    {
                        size = (short)((fBuff[pos] & 0xff) + ((fBuff[pos + 1] & 0xff) << 8));
                        dataStart = pos + 2;
                        if(size < 0)
                        {
                            GLLib.assertTrue(false, "LoadingModules: module " + i + " size read as short is negative. You need to add BS_IMAGE_SIZE_INT to this sprites export flags");
                        }
                    }
                    // Offsets are running totals: sizes 10, 20 and 5 give offsets 0, 10 and 30 and
                    // a total of 35.
                    moduleOffsets[i] = totalSize;
                    totalSize += size;
                    pos = size + dataStart;
                }

                imageData = new byte[totalSize];
                for(int i = 0; i < moduleCount; i++)
                {
                    int dataStart;
                    int size;
                    if((spriteFlags & 0x80) != 0)
                    {
                        size = ((fBuff[currentOffset + 1] & 0xff) << 8) + (fBuff[currentOffset] & 0xff) + ((fBuff[currentOffset + 2] & 0xff) << 16) + ((fBuff[currentOffset + 3] & 0xff) << 24);
                        dataStart = currentOffset + 4;
                    } else
                    {
                        short shortSize = (short)(((fBuff[currentOffset + 1] & 0xff) << 8) + (fBuff[currentOffset] & 0xff));
                        dataStart = currentOffset + 2;
                        if(shortSize < 0)
                        {
                            GLLib.assertTrue(false, "LoadingModules: module " + i + " size read as short is negative. You need to add BS_IMAGE_SIZE_INT to this sprites export flags");
                        }
                        size = shortSize;
                    }
                    // moduleOffsets was allocated above, so the target offset is the running total
                    // found in the first pass.
                    System.arraycopy(fBuff, dataStart, imageData, moduleOffsets != null ? moduleOffsets[i] : -1, size);
                    currentOffset = dataStart + size;
                }

            }
        }
        return currentOffset;
    }

    /**
     * Reads paletteCount palettes of colorCount entries for image imageIdx into paletteDataInt and
     * returns the offset after them. Only the 32-bit format read with sprite_usePixelFormat8888 is
     * decoded; the other known formats only raise assertions naming the switch to enable.
     */
    private int loadPaletteData(int currentOffset, byte fBuff[], int pixelFormat, int colorCount, int imageIdx)
    {
        for(int pal = 0; pal < paletteCount; pal++)
        {
            paletteDataInt[imageIdx][pal] = new int[colorCount];
            int palette[] = paletteDataInt[imageIdx][pal];
            if(GLLibConfig.sprite_usePixelFormat8888 && pixelFormat == -30584)
            {
                for(int c = 0; c < colorCount; c++)
                {
                    // Little-endian ARGB; an alpha byte other than 0xFF marks transparency, and
                    // any alpha other than 0 as well marks semi-transparency. 0x80FF0000 sets both
                    // flags, 0x00FF0000 only the first.
                    int color = fBuff[currentOffset++] & 0xff;
                    color += (fBuff[currentOffset++] & 0xff) << 8;
                    color += (fBuff[currentOffset++] & 0xff) << 16;
                    color += (fBuff[currentOffset++] & 0xff) << 24;
                    if((color & ~0xffffff) != -16777216)
                    {
                        hasTransparencyPixels = true;
                        if((color & ~0xffffff) != 0)
                        {
                            hasSemiTransparencyPixels = true;
                        }
                    }
                    palette[c] = color;
                }

            } else
            {
                GLLib.assertTrue(false, "Sprite Pixel Format Error: Unsupported format! Format ID: 0x" + Integer.toHexString(pixelFormat));
            }
            if(pixelFormat == -30584)
            {
                if(!GLLibConfig.sprite_usePixelFormat8888)
                {
                    GLLib.assertTrue(false, "Sprite Pixel Format Error: Using 8888 but it is not enabled! Set sprite_usePixelFormat8888 to TRUE!");
                }
            } else
            if(pixelFormat == -30712)
            {
                GLLib.assertTrue(false, "Sprite Pixel Format Error: Using 0888 but it is not enabled! Set sprite_usePixelFormat0888 to TRUE!");
            } else
            if(pixelFormat == 17476)
            {
                GLLib.assertTrue(false, "Sprite Pixel Format Error: Using 4444 but it is not enabled! Set sprite_usePixelFormat4444 to TRUE!");
            } else
            if(pixelFormat == 21781)
            {
                GLLib.assertTrue(false, "Sprite Pixel Format Error: Using 1555 but it is not enabled! Set sprite_usePixelFormat1555 to TRUE!");
            } else
            if(pixelFormat == 25861)
            {
                GLLib.assertTrue(false, "Sprite Pixel Format Error: Using 0565 but it is not enabled! Set sprite_usePixelFormat0565 to TRUE!");
            } else
            if(pixelFormat == 12803)
            {
                GLLib.assertTrue(false, "Sprite Pixel Format Error: Using 0332 but it is not enabled! Set sprite_usePixelFormat0332 to TRUE!");
            }
            // Each palette is converted right after it is read, before the next one.
            if(GLLib.needsColorConversion())
            {
                convertPalette(imageIdx, pal);
            }
        }

        return currentOffset;
    }

    private static int getLineStart(short lines[], int lineIdx)
    {
        return lines[(lineIdx << 2) + 1];
    }

    /**
     * Draws one module at (x, y) with transform flipping, or when spriteOperation is 1 only widens
     * the static bounds. dims carries width and height. Shape modules are drawn with GLLib
     * primitives from moduleParams and moduleExtraShorts, and image modules from the current
     * palette's texture, which needs single-image mode. After a texture draw the blend mode
     * returns to 0, and the scale, GL color and fog return to 100 percent, opaque white and
     * disabled where they were changed.
     */
    private void paintOperation(Graphics g, int moduleIdx, float x, float y, int flipping, 
            int dims[])
    {
        // paintModule passes the unmapped id, so the active mapping is applied here, once.
        if(GLLibConfig.sprite_useModuleMapping && currentMapping >= 0)
        {
            moduleIdx = moduleMappings[currentMapping][moduleIdx];
        }
        if(spriteOperation == 3)
        {
            GLLib.assertTrue(false, "PaintModule: Using OPERATION_MARK but sprite_useOperationMark is FALSE!");
        }
        // drawW and drawH end up as width and height, swapped when bit 4 is set: width 10 and
        // height 20 with rotation give drawW 20 and drawH 10.
        int width = dims[0];
        int height = dims[1];
        float drawH = width;
        float drawW = height;
        if((flipping & 4) == 0)
        {
            float swap = drawH;
            drawH = drawW;
            drawW = swap;
        }
        if(GLLibConfig.sprite_useOperationRect)
        {
            // Bounds pass: position and size are scaled by percent, a marker is centred on its
            // point, the box is widened and nothing is drawn. With x 5, drawW 10 and scale 200, x
            // becomes 10, drawW 20, and maxX at least 30.
            if(spriteOperation == 1)
            {
                if(GLLibConfig.sprite_useScale && (GLLib.drawFlags & 0x40000) != 0 && GLLib.renderParams[18][5] != 0)
                {
                    int scaleX = GLLib.getScaleX();
                    int scaleY = GLLib.getScaleY();
                    x = scaleX * x / 100.0F;
                    y = scaleY * y / 100.0F;
                    drawW = drawW * scaleX / 100.0F;
                    drawH = scaleY * drawH / 100.0F;
                }
                if(GLLibConfig.sprite_useModuleTypes && (GLLibConfig.sprite_useModuleTypes && moduleTypes != null ? moduleTypes[moduleIdx] : (byte)0) == 5)
                {
                    x -= drawW / 2.0F;
                    y -= drawH / 2.0F;
                }
                if(x < minX)
                {
                    minX = (int)x;
                }
                if(y < minY)
                {
                    minY = (int)y;
                }
                if(x + drawW > maxX)
                {
                    maxX = (int)(drawW + x);
                }
                if(y + drawH > maxY)
                {
                    maxY = (int)(y + drawH);
                }
                return;
            }
        } else
        if(spriteOperation == 1)
        {
            GLLib.assertTrue(false, "Error: Trying to use COMPUTE RECT OPERATION but sprite_useOperationRect is FALSE!!!");
        }
        // Shape modules need a Graphics; the bounds pass has already returned.
        if(GLLibConfig.sprite_useModuleTypes && (GLLibConfig.sprite_useModuleTypes && moduleTypes != null ? moduleTypes[moduleIdx] : (byte)0) != 0 && g != null)
        {
            // Sizes are always scaled here; positions only when renderParams[18][5] is set, since
            // paintModule scaled the offset otherwise.
            if(GLLibConfig.sprite_useScale && (GLLib.drawFlags & 0x40000) != 0)
            {
                int scaleX = GLLib.getScaleX();
                int scaleY = GLLib.getScaleY();
                drawW = drawW * scaleX / 100.0F;
                drawH = drawH * scaleY / 100.0F;
                if(GLLib.renderParams[18][5] != 0)
                {
                    y = scaleY * y / 100.0F;
                    x = scaleX * x / 100.0F;
                }
            }
            int color;
            // With the color transform active, the stored color goes through GLLib.transformColor
            // before use.
            if(GLLibConfig.sprite_useColorTransform && (GLLib.drawFlags & 0x200) != 0)
            {
                color = GLLib.transformColor(moduleParams[moduleIdx]);
            } else
            {
                color = moduleParams[moduleIdx];
            }
            GLLib.setColor(color);
            switch(moduleTypes[moduleIdx])
            {
            case 1:
                {
                    float rectW = drawW - 1.0F;
                    float rectH = drawH - 1.0F;
                    // The alpha effect keeps the module's RGB and takes its alpha from
                    // renderParams[12][1].
                    if(GLLibConfig.sprite_useAlphaEffect && (GLLib.drawFlags & 0x1000) != 0)
                    {
                        GLLib.drawRectAlpha(x, y, rectW, rectH, GLLib.renderParams[12][1] << 24 | color & 0xffffff);
                        break;
                    }
                    GLLib.drawRect(x, y, rectW, rectH);
                    break;
                }

            case 2:
                // A partly transparent color is blended. 0x80FF0000 takes this branch, while alpha
                // 0xFF or 0 falls through to the alpha effect or a plain fill.
                if((~0xffffff & color) != -16777216 && (~0xffffff & color) != 0)
                {
                    GLLib.setColorAlpha(color);
                    GLLib.fillRectBlended(x, y, drawW, drawH);
                    break;
                }
                if(GLLibConfig.sprite_useAlphaEffect && (GLLib.drawFlags & 0x1000) != 0)
                {
                    GLLib.setColorAlpha(color | GLLib.renderParams[12][1] << 24);
                    GLLib.fillRectBlended(x, y, drawW, drawH);
                    break;
                }
                GLLib.fillRect(x, y, drawW, drawH);
                break;

            case 3:
            case 4:
                {
                    // Arc angles come from the extras and follow the transform: bit 1 gives 90 -
                    // start, bit 2 negates both angles, bit 4 subtracts 90. Start 30 and arc 60
                    // with bit 2 become -30 and -60.
                    int extraIndexId = findExtraIndex(moduleIdx);
                    if(extraIndexId != -1)
                    {
                        int startAngle = moduleExtraShorts[extraIndexId];
                        int arcAngle = moduleExtraShorts[extraIndexId + 1];
                        if((flipping & 1) != 0)
                        {
                            startAngle = 90 - startAngle;
                        }
                        if((flipping & 2) != 0)
                        {
                            startAngle = -startAngle;
                            arcAngle = -arcAngle;
                        }
                        if((flipping & 4) != 0)
                        {
                            startAngle -= 90;
                        }
                        if(moduleTypes[moduleIdx] == 3)
                        {
                            GLLib.fillArc(x, y, drawW, drawH, startAngle, arcAngle);
                            break;
                        }
                        GLLib.drawArc(x, y, drawW, drawH, startAngle, arcAngle);
                    }
                    break;
                }

            case 6:
            case 7:
                {
                    // The two vectors are relative to (x, y). A mirror negates one component of
                    // both and moves the origin by the larger magnitude so the shape stays in its
                    // box: vecX0 10 and vecX1 -4 under bit 1 become -10 and 4, with offX = x + 10.
                    int extraIndexId = findExtraIndex(moduleIdx);
                    if(extraIndexId != -1)
                    {
                        float vecX0 = moduleExtraShorts[extraIndexId];
                        float vecY0 = moduleExtraShorts[extraIndexId + 1];
                        float vecX1 = moduleExtraShorts[extraIndexId + 2];
                        float vecY1 = moduleExtraShorts[extraIndexId + 3];
                        if(GLLibConfig.sprite_useScale && (GLLib.drawFlags & 0x40000) != 0)
                        {
                            int scaleX = GLLib.getScaleX();
                            int scaleY = GLLib.getScaleY();
                            vecX0 = scaleX * vecX0 / 100.0F;
                            vecY0 = scaleY * vecY0 / 100.0F;
                            vecX1 = scaleX * vecX1 / 100.0F;
                            vecY1 = scaleY * vecY1 / 100.0F;
                        }
                        float offX;
                        if((flipping & 1) != 0)
                        {
                            vecX0 = -vecX0;
                            vecX1 = -vecX1;
                            offX = x + (Math.abs(vecX0) > Math.abs(vecX1) ? Math.abs(vecX0) : Math.abs(vecX1));
                        } else
                        {
                            offX = x;
                        }
                        float offY;
                        if((flipping & 2) != 0)
                        {
                            vecY0 = -vecY0;
                            vecY1 = -vecY1;
                            offY = y + (Math.abs(vecY0) > Math.abs(vecY1) ? Math.abs(vecY0) : Math.abs(vecY1));
                        } else
                        {
                            offY = y;
                        }
                        float rotY0;
                        float baseY;
                        float rotY1;
                        // Rotation turns each vector (vx, vy) into (-vy, vx) and moves the base
                        // point to match.
                        if((flipping & 4) != 0)
                        {
                            float extentY = Math.abs(vecY0) > Math.abs(vecY1) ? Math.abs(vecY0) : Math.abs(vecY1);
                            rotY0 = vecX0;
                            vecX0 = -vecY0;
                            rotY1 = vecX1;
                            vecX1 = -vecY1;
                            baseY = y + (offX - x);
                            offX = x - (offY - y) + extentY;
                        } else
                        {
                            baseY = offY;
                            rotY1 = vecY1;
                            rotY0 = vecY0;
                        }
                        // Type 6 draws the three edges; type 7 fills the triangle.
                        if(moduleTypes[moduleIdx] == 6)
                        {
                            GLLib.drawLine(offX, baseY, offX + vecX0, baseY + rotY0);
                            GLLib.drawLine(offX + vecX0, rotY0 + baseY, offX + vecX1, baseY + rotY1);
                            GLLib.drawLine(offX, baseY, offX + vecX1, rotY1 + baseY);
                            break;
                        }
                        GLLib.fillTriangle(g, offX, baseY, offX + vecX0, rotY0 + baseY, vecX1 + offX, baseY + rotY1);
                    }
                    break;
                }

            // With no transform bits both swaps below run and the line goes from (x, y) to (x +
            // drawW, y + drawH); each set bit cancels one swap and moves an end point.
            case 8:
                {
                    float x2 = drawW + x;
                    float y2 = drawH + y;
                    if((flipping & 1) != 0)
                    {
                        float pom = x;
                        x = x2;
                        x2 = pom;
                    }
                    if((flipping & 2) == 0)
                    {
                        float pom = y2;
                        y2 = y;
                        y = pom;
                    }
                    if((flipping & 4) == 0)
                    {
                        float pom = x2;
                        x2 = x;
                        x = pom;
                    }
                    GLLib.drawLine(x2, y2, x, y);
                    break;
                }

            case 9:
                {
                    int extraIndexId = findExtraIndex(moduleIdx);
                    if(extraIndexId != -1)
                    {
                        // Rebuilds the second color from its halves: shorts 0x00FF and 0xFF00 give
                        // 0xFF0000FF.
                        int color2 = moduleExtraShorts[extraIndexId] & 0xffff | moduleExtraShorts[extraIndexId + 1] << 16 & ~0xffff;
                        if(GLLibConfig.sprite_useColorTransform && (GLLib.drawFlags & 0x200) != 0)
                        {
                            color2 = GLLib.transformColor(color2);
                        }
                        short dir = moduleExtraShorts[extraIndexId + 2];
                        // With no transform bits both swaps run and cancel. For dir 0 or 1 under
                        // bit 1 only the second swap runs, so the two colors end up exchanged.
                        if((flipping & 1) == 0 || dir >= 2)
                        {
                            int swap = color2;
                            color2 = color;
                            color = swap;
                        }
                        if((flipping & 2) == 0 || dir <= 1)
                        {
                            int swap = color;
                            color = color2;
                            color2 = swap;
                        }
                        int gradientDir;
                        // Directions 0, 1 and 2 map to 4, 8 and 16; any other value gives 32.
                        if(dir == 0)
                        {
                            gradientDir = 4;
                        } else
                        if(dir == 1)
                        {
                            gradientDir = 8;
                        } else
                        if(dir == 2)
                        {
                            gradientDir = 16;
                        } else
                        {
                            gradientDir = 32;
                        }
                        // Rotation cycles the direction 4 to 16 to 8 to 32 to 4.
                        if((flipping & 4) != 0)
                        {
                            if(gradientDir == 4)
                            {
                                gradientDir = 16;
                            } else
                            if(gradientDir == 8)
                            {
                                gradientDir = 32;
                            } else
                            if(gradientDir == 16)
                            {
                                gradientDir = 8;
                            } else
                            if(gradientDir == 32)
                            {
                                gradientDir = 4;
                            }
                        }
                        // Both colors fully opaque select the opaque gradient fill.
                        if(color >>> 24 == 255 && color2 >>> 24 == 255)
                        {
                            GLLib.fillGradientOpaque(x + 0.0F, y + 0.0F, drawW, drawH, color, color2, gradientDir);
                            break;
                        }
                        GLLib.fillGradient(x + 0.0F, y + 0.0F, drawW, drawH, color, color2, gradientDir);
                    }
                    break;
                }

            default:
                break;
            }
        } else
        if(GLLibConfig.sprite_useSingleImageForAllModules && (spriteFlags & 0x20000000) != 0)
        {
            float regionW;
            float regionH;
            // drawW and drawH were swapped for rotation above, so swapping back gives the region's
            // size as stored in the texture.
            if((flipping & 4) != 0)
            {
                regionW = drawH;
                regionH = drawW;
            } else
            {
                regionW = drawW;
                regionH = drawH;
            }
            // Source position inside the texture, read unsigned, or 0 when the sprite stores none.
            int srcX = GLLibConfig.sprite_useModuleXYShort && (spriteFlags & 0x20) != 0 ? 0xffff & moduleXShorts[moduleIdx] : 0;
            int srcY = GLLibConfig.sprite_useModuleXYShort && (spriteFlags & 0x20) != 0 ? 0xffff & moduleYShorts[moduleIdx] : 0;
            byte imageIdx = modulePalettes == null ? (byte)0 : modulePalettes[moduleIdx];
            int palette = this.currentPalette;
            // The texture is chosen by the current palette and the module's image index; a missing
            // texture is logged and nothing is drawn.
            GLTexture img = textureCache[palette][imageIdx];
            int posX = (int)x;
            int posY = (int)y;
            int regionWidth = (int)regionW;
            int regionHeight = (int)regionH;
            int rotation = mappingARot[flipping & 7];
            int imgValid;
            if(img == null)
            {
                GLLib.debugPrint("ERROR\t\t: CheckOperation img is null");
                imgValid = 0;
            } else
            {
                imgValid = 1;
            }
            if(imgValid != 0)
            {
                int scaled;
                int colorChanged;
                // Scale is applied through GLLib.setScale for this draw and reset to 100
                // afterwards; an alpha below 255 in renderParams[18][2] also tints the GL color.
                if(GLLibConfig.sprite_useScale && (GLLib.drawFlags & 0x40000) != 0)
                {
                    GLLib.setScale(GLLib.getScaleX(), GLLib.getScaleY(), GLLib.renderParams[18][5] != 0);
                    int alpha = GLLib.renderParams[18][2] & 0xff;
                    if(alpha != 255)
                    {
                        colorChanged = 1;
                        GLLib.flush();
                        GLContext.getGL().glColor4f(1.0F, 1.0F, 1.0F, alpha / 255.0F);
                        scaled = 1;
                    } else
                    {
                        colorChanged = 0;
                        scaled = 1;
                    }
                } else
                {
                    scaled = 0;
                    colorChanged = 0;
                }
                int fogEnabled;
                // Color transform, or a scale with renderParams[18][9] other than 255, uses blend
                // mode 2 and excludes the fog and alpha effects.
                if(GLLibConfig.sprite_useColorTransform && (GLLib.drawFlags & 0x200) != 0 || GLLibConfig.sprite_useScale && (GLLib.drawFlags & 0x40000) != 0 && GLLib.renderParams[18][9] != 255)
                {
                    GLLib.setBlendMode(2);
                    fogEnabled = 0;
                } else
                if(GLLibConfig.sprite_useFogEffect && (GLLib.drawFlags & 0x80000) != 0)
                {
                    // The fog color is ARGB split into 0 to 1 floats.
                    int fogColor = GLLib.renderParams[19][0];
                    float fogA = (fogColor >>> 24) / 255.0F;
                    float fogR = (fogColor >> 16 & 0xff) / 255.0F;
                    float fogG = (fogColor >> 8 & 0xff) / 255.0F;
                    float fogB = (fogColor & 0xff) / 255.0F;
                    // Mode 0 tints through the GL color with blend mode 1; otherwise GL fog is
                    // enabled with start -fogA and end 1 - fogA, so fogA 0.25 gives -0.25 and
                    // 0.75.
                    if(GLLib.renderParams[19][1] == 0)
                    {
                        GLLib.setBlendMode(1);
                        GLContext.getGL().glColor4f(fogR, fogG, fogB, fogA);
                        fogEnabled = 0;
                        colorChanged = 1;
                    } else
                    {
                        GLLib.flush();
                        GL10 gl = GLContext.getGL();
                        gl.glEnable(GL10.GL_FOG);
                        gl.glFogfv(GL10.GL_FOG_COLOR, FloatBuffer.wrap(new float[] {
                            fogR, fogG, fogB, 1.0F
                        }));
                        gl.glFogf(GL10.GL_FOG_START, -fogA);
                        gl.glFogf(GL10.GL_FOG_END, 1.0F - fogA);
                        fogEnabled = 1;
                    }
                } else
                {
                    // The alpha effect sets the GL color's alpha from renderParams[12][1].
                    if(GLLibConfig.sprite_useAlphaEffect && (GLLib.drawFlags & 0x1000) != 0)
                    {
                        colorChanged = 1;
                        int alpha = GLLib.renderParams[12][1];
                        GLLib.flush();
                        GLContext.getGL().glColor4f(1.0F, 1.0F, 1.0F, alpha / 255.0F);
                    }
                    fogEnabled = 0;
                }
                GLLib.drawRegion(img, srcX, srcY, (int)regionW, (int)regionH, mappingARot[flipping & 7], x, y, 20);
                // Restores the default blend mode and then each other state this draw changed.
                GLLib.setBlendMode(0);
                if(scaled != 0)
                {
                    GLLib.setScale(100.0F, 100.0F, false);
                }
                if(colorChanged != 0)
                {
                    GLLib.flush();
                    GLContext.getGL().glColor4f(1.0F, 1.0F, 1.0F, 1.0F);
                }
                if(fogEnabled != 0)
                {
                    GLLib.flush();
                    GLContext.getGL().glDisable(GL10.GL_FOG);
                }
            }
        } else
        {
            // Image modules can only be drawn from the single shared texture.
            GLLib.assertTrue(false, "Only single image for all modules is supported in Android OpenGL. Please enable GLLibConfig.sprite_useSingleImageForAllModules and export your sprite with BS_SINGLE_IMAGE_INDEX flag");
        }
    }

    /**
     * Draws entry moduleNumId of frame frameNumId at (x, y) under the parent transform. It picks
     * the entry's palette, applies the active mapping and its shift, reads the module size,
     * composes the entry flags with the parent transform, places the entry's offset accordingly
     * and fires a pending marker callback. A hyper-frame entry recurses through paintFrame; any
     * other goes to paintModuleSized.
     */
    private void paintModule(Graphics g, int frameNumId, int moduleNumId, float x, 
            float y, int flipping)
    {
        int fmIndex = getFModuleIndex(frameNumId, moduleNumId);
        int flags = getModuleFlagsRaw(fmIndex);
        int moduleImgId = getModuleImage(fmIndex);
        // The palette set here stays current after the draw, unless runtimeFlags bit 0x10 turns
        // this off.
        if(GLLibConfig.sprite_useFMPalette && (spriteFlags & 0x4000) != 0 && (runtimeFlags & 0x10) == 0)
        {
            currentPalette = fmPalettes[fmIndex] & 0xff;
        }
        boolean extraFlagsEnabled = GLLibConfig.sprite_useBSpriteExtraFlags;
        float mX = 0.0F;
        float mY = 0.0F;
        int width = 0;
        int height = 0;
        int indextIdt;
        // Mappings and their shifts apply only to module entries, not to hyper frames.
        if(GLLibConfig.sprite_useModuleMapping && (!GLLibConfig.sprite_useHyperFrames || (flags & 0x10) == 0) && currentMapping >= 0)
        {
            if((extraFlags & 0x40000) != 0)
            {
                if((extraFlags & 0x80000) != 0)
                {
                    mX = moduleMappingsExtra[currentMapping][moduleImgId << 1];
                    mY = moduleMappingsExtra[currentMapping][(moduleImgId << 1) + 1];
                } else
                {
                    mX = moduleMappingsExtraBytes[currentMapping][moduleImgId << 1];
                    mY = moduleMappingsExtraBytes[currentMapping][(moduleImgId << 1) + 1];
                }
            }
            indextIdt = moduleMappings[currentMapping][moduleImgId];
        } else
        {
            indextIdt = moduleImgId;
        }
        // Hyper frames have no module size, so width and height stay 0 for them.
        if(!GLLibConfig.sprite_useHyperFrames || (flags & 0x10) == 0)
        {
            width = GLLibConfig.sprite_useModuleWHShort ? moduleWidthShorts[indextIdt] & 0xffff : moduleWidthBytes[indextIdt] & 0xff;
            height = GLLibConfig.sprite_useModuleWHShort ? moduleHeightShorts[indextIdt] & 0xffff : moduleHeightBytes[indextIdt] & 0xff;
        }
        float offX = getFmOffsetX(fmIndex) + mX;
        float offY = getFmOffsetY(fmIndex) + mY;
        int h;
        int w;
        // A rotated entry occupies its size swapped, which the mirror and rotation offsets below
        // use.
        if((flags & 4) != 0)
        {
            h = width;
            w = height;
        } else
        {
            h = height;
            w = width;
        }
        // Mirroring reflects the entry about the origin: offX 5 and w 10 give -15, so the span
        // 5..15 becomes -15..-5.
        if((flipping & 1) != 0)
        {
            flags = mappingAVMirror[flags & 7] | flags & ~7;
            offX = -offX - w;
        }
        if((flipping & 2) != 0)
        {
            flags = flags & ~7 | mappingAHMirror[flags & 7];
            offY = -offY - h;
        }
        float destX;
        float destY;
        // Rotation moves (offX, offY) to (-offY - h, offX): offX 5, offY 2 and h 4 give (-6, 5).
        if((flipping & 4) != 0)
        {
            flags = flags & ~7 | mappingARotI[flags & 7];
            destX = -offY - h;
            destY = offX;
        } else
        {
            destX = offX;
            destY = offY;
        }
        // Skipped in the bounds pass, where paintOperation scales on its own.
        if(GLLibConfig.sprite_useScale && (GLLib.drawFlags & 0x40000) != 0 && (!GLLibConfig.sprite_useOperationRect || spriteOperation != 1))
        {
            if(GLLib.renderParams[18][6] % GLLib.angleModulus != 0)
            {
                GLLib.setRenderParam(18, 7, (int)(-destX));
                GLLib.setRenderParam(18, 8, (int)(-destY));
            }
            // With renderParams[18][5] at 0 the offset is scaled here; otherwise paintOperation
            // scales the whole position.
            if(GLLib.renderParams[18][5] == 0)
            {
                int scaleX = GLLib.getScaleX();
                int scaleY = GLLib.getScaleY();
                destX = destX * scaleX / 100.0F;
                destY = destY * scaleY / 100.0F;
            }
        }
        float drawX = x + destX;
        float drawY = y + destY;
        // The previous marker is ended before the callback reports the new one at its drawn
        // position.
        if(GLLibConfig.sprite_allowModuleMarkerCallback && (runtimeFlags & 0x20) != 0 && markerPending)
        {
            markerPending = false;
            if(lastMarkerId >= 0)
            {
                GLLib listener = GLLib.instance;
                int prevId = lastMarkerId;
                int prevX = lastMarkerX;
                int prevY = lastMarkerY;
                boolean prevFlag = lastMarkerFlag;
                GLLib.endModuleMarker();
            }
            GLLib listener = GLLib.instance;
            int id = markerId;
            boolean flag = markerFlag;
            listener.onModuleMarker(this, id, (int)drawX, (int)drawY);
            lastMarkerId = markerId;
            lastMarkerX = (int)drawX;
            lastMarkerY = (int)drawY;
            lastMarkerFlag = markerFlag;
        }
        // A hyper frame draws the frame it names with the entry's low four flag bits as that
        // frame's transform.
        if(GLLibConfig.sprite_useHyperFrames && (flags & 0x10) != 0)
        {
            paintFrame(g, indextIdt, drawX, drawY, flags & 0xf);
        } else
        {
            paintModuleSized(g, moduleImgId, drawX, drawY, flags & 0xf, width, height);
        }
        boolean extraFlagsEnabledAfter = GLLibConfig.sprite_useBSpriteExtraFlags;
    }

    /**
     * Draws the whole text with measuring first, no outline, and the palette restored afterwards.
     */
    private void drawText(Graphics g, String text, int x, int y, 
            int anchor, boolean restorePalette)
    {
        drawTextInternal(g, text, null, x, y, anchor, -1, restorePalette, true, false);
    }

    /**
     * Draws text or chars (text wins when both are given) starting at (xDest, yDest), honouring
     * the static selection range and character limit. align bits 8, 1, 0x20 and 2 shift for right,
     * horizontal centre, bottom and vertical centre. An outlinePalette other than -1 first draws
     * the text four times, offset one pixel diagonally in that palette. simpleDraw, used by those
     * passes, skips padding and alignment.
     */
    private void drawTextInternal(Graphics g, String text, char chars[], int xDest, int yDest, 
            int align, int outlinePalette, boolean restorePalette, boolean measureFirst, boolean simpleDraw)
    {
        int isString;
        if(text != null)
        {
            isString = 1;
        } else
        {
            isString = 0;
        }
        if(text == null && chars == null)
        {
            return;
        }
        if(!simpleDraw)
        {
            // The font's top padding, from frame 0, moves every line down so glyph tops line up
            // with yDest.
            yDest += leftPadding;
            if(measureFirst)
            {
                measureText(text, chars);
            }
            // Alignment needs the measured size: textMaxWidth 40 with bit 1 moves x left by 20.
            if((align & 0x2b) != 0)
            {
                if(!measureFirst)
                {
                    measureText(text, chars);
                }
                if((align & 8) != 0)
                {
                    xDest -= textMaxWidth;
                } else
                if((align & 1) != 0)
                {
                    xDest -= textMaxWidth >> 1;
                }
                if((align & 0x20) != 0)
                {
                    yDest -= textTotalHeight;
                } else
                if((align & 2) != 0)
                {
                    yDest -= textTotalHeight >> 1;
                }
            }
        }
        if(restorePalette)
        {
            savePaletteId = this.currentPalette;
        }
        int strPos;
        // drawStringLines narrows drawing to one line through the static selection; the character
        // limit can end it earlier. For text of length 50 with charLimit 12 only the first 12
        // characters are drawn.
        if(selectionStart >= 0)
        {
            strPos = selectionStart;
        } else
        {
            strPos = 0;
        }
        int strEnd;
        if(isString != 0)
        {
            if(selectionEnd >= 0)
            {
                strEnd = selectionEnd;
            } else
            {
                strEnd = text.length();
            }
        } else
        if(selectionEnd >= 0)
        {
            strEnd = selectionEnd;
        } else
        {
            strEnd = chars.length;
        }
        if(charLimit >= 0 && strEnd > charLimit)
        {
            strEnd = charLimit;
        }
        if(strEnd <= strPos)
        {
            return;
        }
        int stop;
        char buff[];
        String str;
        if(useCharBuffer)
        {
            // For the text "AB" the buffer becomes [\001, pal, 'A', 'B', \001, pal] and stop is 2
            // + 4 = 6. The trailing marker puts the palette back to its state at entry once the
            // text has changed it. After the copy, text is dropped, so the loop below reads charBuffer
            // by index starting from 0.
            stop = strEnd - strPos + 4;
            if(charBuffer == null)
            {
                charBuffer = new char[Math.max(1024, stop)];
            }
            // charBuffer is static and reused by every call. It starts at no fewer than 1024 chars and
            // is reallocated only when a longer range is needed.
            if(charBuffer.length < stop)
            {
                charBuffer = new char[stop];
            }
            if(chars == null)
            {
                text.getChars(strPos, strEnd, charBuffer, 2);
                isString = 0;
                text = null;
                buff = charBuffer;
            } else
            {
                GLLib.arrayCopy(chars, strPos, charBuffer, 2, strEnd - strPos);
                buff = charBuffer;
            }
            // wrap the text with palette markers so the current palette is restored at the end
            charBuffer[0] = '\001';
            charBuffer[1] = (char)this.currentPalette;
            charBuffer[stop - 2] = '\001';
            charBuffer[stop - 1] = (char)this.currentPalette;
            strPos = 0;
            GLLib.prepareCharBuffer(buff, stop, true, true);
            str = text;
        } else
        {
            stop = strEnd;
            buff = chars;
            str = text;
        }
        // The selection is set to the prepared range so the nested passes read exactly the same
        // characters, and it is restored afterwards.
        if(outlinePalette != -1)
        {
            boolean savedUseCharBuffer = useCharBuffer;
            boolean savedIgnoreColor = ignoreColor;
            ignoreColor = false;
            int savedPalette = this.currentPalette;
            setCurrentPalette(outlinePalette);
            // With the char buffer turned off, the nested calls read buff in place. Otherwise they
            // would copy it into charBuffer, which is the same array.
            useCharBuffer = false;
            setIgnoreColorTags(false);
            int curSelStart = selectionStart;
            int curSelEnd = selectionEnd;
            selectionStart = strPos;
            selectionEnd = stop;
            drawTextInternal(g, str, buff, xDest - 1, yDest - 1, 0, -1, false, false, true);
            drawTextInternal(g, str, buff, xDest - 1, yDest + 1, 0, -1, false, false, true);
            drawTextInternal(g, str, buff, xDest + 1, yDest + 1, 0, -1, false, false, true);
            drawTextInternal(g, str, buff, xDest + 1, yDest - 1, 0, -1, false, false, true);
            selectionStart = curSelStart;
            selectionEnd = curSelEnd;
            // setIgnoreColorTags stores the inverse of its argument, so this puts ignoreColor back
            // to its saved value. During the passes ignoreColor was true, which kept color tags
            // from overriding the outline palette.
            setIgnoreColorTags(!savedIgnoreColor);
            useCharBuffer = savedUseCharBuffer;
            setCurrentPalette(savedPalette);
        }
        int curx = xDest;
        // Walks the range one character at a time; escapes and tags advance strPos past their
        // argument.
        for(; strPos < stop; strPos++)
        {
            char ch;
            if(isString != 0)
            {
                ch = str.charAt(strPos);
            } else
            {
                ch = buff[strPos];
            }
            int callbackWidth = -1;
            int drawGlyph = 1;
            // A callback character is handed to the application to draw, its glyph is not painted,
            // and its registered width is used as the advance.
            if(GLLibConfig.sprite_fontEnableCharacterCallback && isCallbackChar(ch))
            {
                drawGlyph = 0;
                callbackWidth = findCharCallbackIndex(ch);
                GLLib.instance.onCharCallback(ch, curx, yDest);
            }
            // A backslash toggles underline with '_' or italic with '^'; any other following
            // character selects palette (character - '0'), so "\2" selects palette 2 unless color
            // tags are ignored.
            if(GLLibConfig.sprite_useTextEscapes && ch == '\\')
            {
                strPos++;
                char next;
                if(isString != 0)
                {
                    next = str.charAt(strPos);
                } else
                {
                    next = buff[strPos];
                }
                if(next == '_')
                {
                    underlineMode = !underlineMode;
                } else
                if(next == '^')
                {
                    italicMode = !italicMode;
                } else
                {
                    int palette = next & 0xff;
                    if(!ignoreColor)
                    {
                        palette -= 48;
                        setCurrentPalette(palette);
                    }
                }
            } else
            if(!GLLibConfig.sprite_useCanBreakLine || ch != breakCharacter)
            {
                // The break character is neither drawn nor advanced over.
                int frame;
                if(ch > ' ')
                {
                    frame = charMapFrame(ch);
                } else
                {
                    if(ch == ' ')
                    {
                        // Under a space the underline glyph is centred in the space width.
                        if(underlineMode)
                        {
                            int underlineFrame = charMapFrame(95);
                            int underlineX = (spaceWidth - getFModuleOffsetX(underlineFrame, 0) >> 1) + curx;
                            if(drawGlyph != 0)
                            {
                                paintFrame(g, underlineFrame, underlineX, yDest, 0);
                            }
                        }
                        curx = spaceWidth + curx;
                        continue;
                    }
                    if(ch == '\n')
                    {
                        // A newline returns to xDest and moves down by one line height plus
                        // spacing.
                        yDest = lineSpacing + lineHeight + yDest;
                        curx = xDest;
                        continue;
                    }
                    // \001 is followed by a palette index; \377 restores the palette saved at the
                    // start.
                    if(ch == '\001')
                    {
                        strPos++;
                        char next;
                        if(isString != 0)
                        {
                            next = str.charAt(strPos);
                        } else
                        {
                            next = buff[strPos];
                        }
                        if(next < paletteCount && !ignoreColor)
                        {
                            setCurrentPalette(next);
                        }
                        if(next == '\377' && !ignoreColor)
                        {
                            this.currentPalette = savePaletteId;
                        }
                        continue;
                    }
                    // Other control characters below ' ' are skipped.
                    if(ch != '\002')
                    {
                        continue;
                    }
                    // \002 is followed by a frame number that is drawn as is, bypassing the
                    // character map.
                    strPos++;
                    if(isString != 0)
                    {
                        frame = str.charAt(strPos);
                    } else
                    {
                        frame = buff[strPos];
                    }
                }
                if(drawGlyph != 0)
                {
                    paintFrame(g, frame, curx, yDest, 0);
                }
                // The underline glyph is centred under the glyph's advance width.
                if(underlineMode)
                {
                    int underlineFrame = charMapFrame(95);
                    int underlineX = (getFModuleOffsetX(frame, 0) - getFModuleOffsetX(underlineFrame, 0) >> 1) + curx;
                    if(drawGlyph != 0)
                    {
                        paintFrame(g, underlineFrame, underlineX, yDest, 0);
                    }
                }
                // Italic draws the glyph a second time one pixel to the right and widens the
                // advance by one.
                if(italicMode)
                {
                    curx++;
                    if(drawGlyph != 0)
                    {
                        paintFrame(g, frame, curx, yDest, 0);
                    }
                }
                // A glyph frame's first module x offset is used as its advance width.
                if(drawGlyph != 0)
                {
                    curx = getFModuleOffsetX(frame, 0) + charSpacing + curx;
                } else
                {
                    curx = charSpacing + callbackWidth + curx;
                }
            }
        }

        if(restorePalette)
        {
            this.currentPalette = savePaletteId;
        }
    }

    /**
     * For each fully transparent pixel, copies a nearby non-transparent pixel's RGB while keeping
     * alpha 0, so filtered sampling at edges blends toward that color. Steps j from 1 to distance
     * check right, left, above and below, and a later step that finds a pixel overwrites an
     * earlier one. The first and last distance pixels in the array are not visited.
     */
    private static void fillTransparentPixels(int data[], int width, int height, int distance)
    {
        if(distance > 0)
        {
            int total = width * height;
            for(int i = distance; i < total - distance; i++)
            {
                if(data[i] >>> 24 == 0)
                {
                    for(int j = 1; j <= distance; j++)
                    {
                        if(data[i + j] >>> 24 != 0)
                        {
                            data[i] = data[i + j] & 0xffffff;
                        } else
                        if(data[i - j] >>> 24 != 0)
                        {
                            data[i] = data[i - j] & 0xffffff;
                        } else
                        if(i - j * width > 0 && data[i - j * width] >>> 24 != 0)
                        {
                            data[i] = data[i - j * width] & 0xffffff;
                        } else
                        if(j * width + i < total && data[j * width + i] >>> 24 != 0)
                        {
                            data[i] = data[j * width + i] & 0xffffff;
                        }
                    }

                }
            }

        }
    }

    /**
     * Ignores everything but memory and frameNum: it always measures by painting at the origin
     * without a transform, even when precomputed rectangles exist.
     */
    private void computeFrameRectDefault(int memory[], int frameNum, int x, int y, 
            int flipping, boolean boxmode)
    {
        computeFrameRect(memory, frameNum, 0, 0, 0, false, true);
    }

    /**
     * Writes minX, minY, maxX and maxY of the frame drawn at (x, y) with the transform into
     * memory. The precomputed path transforms the stored box the way paintModule moves entries and
     * scales it by percent; otherwise the frame is painted in bounds mode. A frame that paints no
     * module leaves the extreme starting values in the result.
     */
    private void computeFrameRect(int memory[], int frameNum, int x, int y, 
            int flipping, boolean faster, boolean forceCompute)
    {
        if(GLLibConfig.sprite_usePrecomputedFrameRect && !forceCompute)
        {
            int xShift = getFrameX(frameNum);
            int yShift = getFrameY(frameNum);
            int wShift = getFrameWidth(frameNum);
            int hShift = getFrameHeight(frameNum);
            if((flipping & 1) != 0)
            {
                // Mirroring reflects the box: x 2 and width 10 give -12.
                xShift = -xShift - wShift;
            }
            if((flipping & 2) != 0)
            {
                yShift = -yShift - hShift;
            }
            int outX;
            int outY;
            int outW;
            int outH;
            // Rotation turns the box into x = -y - h and y = x, with width and height swapped.
            if((flipping & 4) != 0)
            {
                outY = xShift;
                outX = -yShift - hShift;
                outH = wShift;
                outW = hShift;
            } else
            {
                outX = xShift;
                outY = yShift;
                outH = hShift;
                outW = wShift;
            }
            if(GLLibConfig.sprite_useScale && (GLLib.drawFlags & 0x40000) != 0)
            {
                if(GLLib.renderParams[18][5] != 0)
                {
                    x = GLLib.getScaleX() * x / 100;
                    y = GLLib.getScaleY() * y / 100;
                }
                outX = outX * GLLib.getScaleX() / 100;
                outY = outY * GLLib.getScaleY() / 100;
                outW = outW * GLLib.getScaleX() / 100;
                outH = outH * GLLib.getScaleY() / 100;
            }
            minX = outX + x;
            minY = outY + y;
            maxX = outW + minX;
            maxY = minY + outH;
        } else
        {
            // Extreme starting values let the first module's box replace them.
            minX = Integer.MAX_VALUE;
            minY = Integer.MAX_VALUE;
            maxX = Integer.MIN_VALUE;
            maxY = Integer.MIN_VALUE;
            spriteOperation = 1;
            paintFrame((Graphics)null, frameNum, (float)x, (float)y, flipping);
            spriteOperation = 0;
        }
        memory[0] = minX;
        memory[1] = minY;
        memory[2] = maxX;
        memory[3] = maxY;
    }

    /**
     * Returns a scratch buffer different from the one passed in, so a caller can read one while
     * writing the other. tempIntBuffer is the main one; transformIntBuffer is handed out only when tempIntBuffer is passed.
     */
    static int[] getPixelBuffer(int buff[])
    {
        int out[];
        if(buff != null && buff == tempIntBuffer)
        {
            if(buff != null && buff == transformIntBuffer)
            {
                GLLib.debugPrint("GetPixelBuffer_int: Error - passed buffer equals both temp_int AND transform_int, this means temp_int == transform_int?!?!");
                out = null;
            } else
            {
                // The second buffer is created on first use with TRANSFORM_BUFFER_SIZE entries, or
                // TMP_BUFFER_SIZE when that size is not positive.
                if(transformIntBuffer == null)
                {
                    if(GLLibConfig.TRANSFORM_BUFFER_SIZE > 0)
                    {
                        transformIntBuffer = new int[GLLibConfig.TRANSFORM_BUFFER_SIZE];
                    } else
                    {
                        transformIntBuffer = new int[GLLibConfig.TMP_BUFFER_SIZE];
                    }
                }
                out = transformIntBuffer;
            }
        } else
        {
            if(tempIntBuffer == null)
            {
                tempIntBuffer = new int[GLLibConfig.TMP_BUFFER_SIZE];
            }
            out = tempIntBuffer;
        }
        return out;
    }

    /**
     * Derives font metrics from frame 0 and the ' ' glyph, so it needs the frames loaded and the
     * character map set; both setCharMap variants call it. Frame 0 entry y offsets of -3, 12 and
     * 14 give leftPadding 3, lineHeight 15 and lineSpacing 2.
     */
    private void computeLineMetrics()
    {
        leftPadding = -getFModuleOffsetY(0, 0);
        lineHeight = getFModuleOffsetY(0, 1) + leftPadding;
        computeLineSpacing();
        spaceWidth = getFModuleOffsetX(charMapFrame(32), 0);
    }

    /**
     * Reads the frame-module table and returns the offset after it. Each entry holds a module or
     * frame index (16 bits with header bit 0x100000), x and y offsets (16 bits with header bit
     * 0x400, otherwise one signed byte each), an optional palette byte, and a flags byte.
     */
    private int loadFModules(int currentOffset, byte fBuff[])
    {
        int low = fBuff[currentOffset++] & 0xff;
        short data_len = (short)(((fBuff[currentOffset++] & 0xff) << 8) + low);
        if(data_len > 0)
        {
            // The byte index is read back unsigned, so byte-indexed sprites can address 256
            // modules.
            if(GLLibConfig.sprite_allowShortIndexForFModules && (spriteFlags & 0x100000) != 0)
            {
                moduleImageShorts = new short[data_len];
            } else
            {
                moduleImageBytes = new byte[data_len];
            }
            if(GLLibConfig.sprite_useFMOffShort)
            {
                fmOffsetXShorts = new short[data_len];
                fmOffsetYShorts = new short[data_len];
            } else
            {
                fmOffsetXBytes = new byte[data_len];
                fmOffsetYBytes = new byte[data_len];
            }
            moduleFlags = new byte[data_len];
            if(GLLibConfig.sprite_useFMPalette && (spriteFlags & 0x4000) != 0)
            {
                fmPalettes = new byte[data_len];
            }
            boolean extraFlagsEnabled = GLLibConfig.sprite_useBSpriteExtraFlags;
            for(int i = 0; i < data_len; i++)
            {
                if(GLLibConfig.sprite_allowShortIndexForFModules && (spriteFlags & 0x100000) != 0)
                {
                    moduleImageShorts[i] = (short)((fBuff[currentOffset++] & 0xff) + ((fBuff[currentOffset++] & 0xff) << 8));
                } else
                {
                    moduleImageBytes[i] = fBuff[currentOffset++];
                }
                if(GLLibConfig.sprite_useFMOffShort)
                {
                    if((spriteFlags & 0x400) != 0)
                    {
                        fmOffsetXShorts[i] = (short)((fBuff[currentOffset++] & 0xff) + ((fBuff[currentOffset++] & 0xff) << 8));
                        fmOffsetYShorts[i] = (short)((fBuff[currentOffset++] & 0xff) + ((fBuff[currentOffset++] & 0xff) << 8));
                    } else
                    {
                        fmOffsetXShorts[i] = (short)fBuff[currentOffset++];
                        fmOffsetYShorts[i] = (short)fBuff[currentOffset++];
                    }
                } else
                {
                    fmOffsetXBytes[i] = fBuff[currentOffset++];
                    fmOffsetYBytes[i] = fBuff[currentOffset++];
                }
                if(GLLibConfig.sprite_useFMPalette && (spriteFlags & 0x4000) != 0)
                {
                    fmPalettes[i] = fBuff[currentOffset++];
                }
                moduleFlags[i] = fBuff[currentOffset++];
                boolean extraFlagsEnabledAfter = GLLibConfig.sprite_useBSpriteExtraFlags;
            }

        }
        return currentOffset;
    }

    /**
     * Reads the palette-image section: pixel and encoding formats, an image count, palettes for
     * each image, then per image its width, height, byte size and encoded pixels. Each image is
     * decoded once per palette into tempIntBuffer and turned into a GLTexture in
     * textureCache[palette][image]. At the end palette 0 is current and the single-image flag is
     * set, so paintOperation draws modules from these textures.
     */
    private int loadPaletteImages(int currentOffset, byte fBuff[], int unusedMask)
    {
        int low = fBuff[currentOffset++] & 0xff;
        short pixelFormat = (short)(((fBuff[currentOffset++] & 0xff) << 8) + low);
        int encodeLow = fBuff[currentOffset++] & 0xff;
        encodeFormat = (short)(((fBuff[currentOffset++] & 0xff) << 8) + encodeLow);
        paletteImageCount = (byte)fBuff[currentOffset++];
        if(paletteEntryCounts == null)
        {
            paletteEntryCounts = new int[paletteImageCount];
        }
        if(imageSizes == null)
        {
            imageSizes = new short[paletteImageCount << 1];
        }
        paletteImages = new byte[paletteImageCount][];
        for(int img = 0; img < paletteImageCount; img++)
        {
            int palettes = fBuff[currentOffset++] & 0xff;
            if(this.paletteCount != palettes && img > 0)
            {
                GLLib.assertTrue(false, "You must use same palettes number for all images in sprite!");
            }
            this.paletteCount = palettes;
            if(this.paletteCount > GLLibConfig.MAX_SPRITE_PALETTES)
            {
                GLLib.assertTrue(false, "Sprite is using more palettes than MAX_SPRITE_PALETTES, please increase this value in GLLibConfig!");
            }
            int colorCount = fBuff[currentOffset++] & 0xff;
            if((GLLibConfig.sprite_useEncodeFormatI256 || GLLibConfig.sprite_useEncodeFormatA256_I256RLE) && colorCount == 0)
            {
                colorCount = 256;
            }
            paletteEntryCounts[img] = colorCount;
            allocatePalette(paletteImageCount);
            currentOffset = loadPaletteData(currentOffset, fBuff, pixelFormat, colorCount, img);
        }

        for(int img = 0; img < paletteImageCount; img++)
        {
            // Width and height are little-endian 16-bit; the data size is 32-bit.
            short imgWidth = (short)((fBuff[currentOffset++] & 0xff) + ((fBuff[currentOffset++] & 0xff) << 8));
            short imgHeight = (short)((fBuff[currentOffset++] & 0xff) + ((fBuff[currentOffset++] & 0xff) << 8));
            imageSizes[img << 1] = (short)imgWidth;
            imageSizes[(img << 1) + 1] = (short)imgHeight;
            int dataSize = fBuff[currentOffset++] & 0xff;
            dataSize += (fBuff[currentOffset++] & 0xff) << 8;
            dataSize += (fBuff[currentOffset++] & 0xff) << 16;
            dataSize += (fBuff[currentOffset++] & 0xff) << 24;
            int dataStart = currentOffset;
            int palettes = this.paletteCount;
            if(textureCache == null)
            {
                textureCache = new GLTexture[palettes][];
            }
            for(int pal = 0; pal < palettes; pal++)
            {
                // Making pal current lets getPaletteData below return the palette being built.
                setCurrentPalette(pal);
                if(textureCache[pal] == null)
                {
                    textureCache[pal] = new GLTexture[moduleCount];
                }
                // All decoding below needs sprite_useCreateRGB; without it no texture is made.
                if(GLLibConfig.sprite_useCreateRGB)
                {
                    int currentPixel = 0;
                    int pixelsCount = imgWidth * imgHeight;
                    boolean tmpInt = GLLibConfig.sprite_useCreateRGB & true;
                    if(tmpInt)
                    {
                        if(tempIntBuffer == null)
                        {
                            tempIntBuffer = new int[GLLibConfig.TMP_BUFFER_SIZE];
                        }
                        // Every decoded image has to fit in tempIntBuffer, whose length is
                        // TMP_BUFFER_SIZE. For example, a 128 x 128 image needs 16384 ints.
                        if(pixelsCount > tempIntBuffer.length)
                        {
                            GLLib.assertTrue(false, "DecodeImage_Algorithm: Module WxH > temp_int.length (" + imgWidth + " x " + imgHeight + " = " + pixelsCount + " > " + tempIntBuffer.length + ")! Either decrease module size or increase GLLibConfig.TMP_BUFFER_SIZE!");
                        }
                    } else
                    {
                        if(tempByteBuffer == null)
                        {
                            tempByteBuffer = new byte[GLLibConfig.TMP_BUFFER_SIZE];
                        }
                        if(pixelsCount > tempByteBuffer.length)
                        {
                            GLLib.assertTrue(false, "DecodeImage_Algorithm: Module WxH > temp_byte.length (" + imgWidth + " x " + imgHeight + " = " + pixelsCount + " > " + tempByteBuffer.length + ")!  Either decrease module size or increase GLLibConfig.TMP_BUFFER_SIZE!");
                        }
                    }
                    int colorTable[] = null;
                    int decoded;
                    // A palette without data gets no texture.
                    if(tmpInt && (colorTable = (int[])getPaletteData(img, currentPalette)) == null)
                    {
                        decoded = 0;
                    } else
                    {
                        int colorId = 0;
                        byte colb = 0;
                        // One palette index byte per pixel.
                        if(GLLibConfig.sprite_useEncodeFormatI256 && encodeFormat == 22018)
                        {
                            int src = dataStart;
                            while(--pixelsCount >= 0) 
                            {
                                if(tmpInt)
                                {
                                    tempIntBuffer[currentPixel] = colorTable[fBuff[src] & 0xff];
                                    currentPixel++;
                                    src++;
                                    continue;
                                }
                                tempByteBuffer[currentPixel] = (byte)fBuff[src];
                                currentPixel++;
                                src++;
                            }
                        } else
                        if(GLLibConfig.sprite_useEncodeFormatA256_I256 && encodeFormat == -23198)
                        {
                            // Two bytes per pixel, alpha first: 0x80, 0x05 give alpha 0x80 over
                            // palette entry 5's RGB.
                            int src = dataStart;
                            while(--pixelsCount >= 0) 
                            {
                                if(tmpInt)
                                {
                                    int alpha = (fBuff[src++] & 0xff) << 24;
                                    tempIntBuffer[currentPixel] = colorTable[fBuff[src++] & 0xff] & 0xffffff | alpha;
                                    currentPixel++;
                                    continue;
                                }
                                tempByteBuffer[currentPixel] = (byte)fBuff[src];
                                currentPixel++;
                                src++;
                            }
                        } else
                        if(GLLibConfig.sprite_useEncodeFormatA256_I64 && encodeFormat == -24476)
                        {
                            // 6-bit indices packed across bytes, followed by one alpha byte per pixel
                            int bit = 0;
                            int src = dataStart;
                            while(currentPixel < pixelsCount) 
                            {
                                // Four pixels are packed into three bytes b0 b1 b2: p0 = b0 >> 2,
                                // p1 = low 2 bits of b0 then high 4 of b1, p2 = low 4 of b1 then
                                // high 2 of b2, p3 = low 6 of b2.
                                switch(bit)
                                {
                                case 0:
                                    tempIntBuffer[currentPixel] = (fBuff[src] & 0xfc) >> 2;
                                    currentPixel++;
                                    break;

                                case 1:
                                    tempIntBuffer[currentPixel] = (fBuff[src] & 3) << 4;
                                    src++;
                                    tempIntBuffer[currentPixel] = (fBuff[src] & 0xf0) >> 4 | tempIntBuffer[currentPixel];
                                    currentPixel++;
                                    break;

                                case 2:
                                    tempIntBuffer[currentPixel] = (fBuff[src] & 0xf) << 2;
                                    src++;
                                    tempIntBuffer[currentPixel] = (fBuff[src] & 0xc0) >> 6 | tempIntBuffer[currentPixel];
                                    currentPixel++;
                                    break;

                                case 3:
                                    tempIntBuffer[currentPixel] = fBuff[src] & 0x3f;
                                    currentPixel++;
                                    src++;
                                    bit = -1;
                                    break;

                                default:
                                    break;
                                }
                                bit++;
                            }
                            // Alpha bytes are read from wherever the index pass left src, one byte
                            // per pixel. Each 6-bit index held in tempIntBuffer is replaced by the palette
                            // RGB for that index, combined with the alpha byte. pixelsCount was
                            // not decremented by the index pass, so this loop runs exactly once
                            // per pixel.
                            int offset = 0;
                            int alphaSrc = src;
                            while(--pixelsCount >= 0) 
                            {
                                if(tmpInt)
                                {
                                    tempIntBuffer[offset] = (fBuff[alphaSrc] & 0xff) << 24 | colorTable[tempIntBuffer[offset] & 0xff] & 0xffffff;
                                    offset++;
                                    alphaSrc++;
                                    continue;
                                }
                                tempByteBuffer[offset] = (byte)fBuff[alphaSrc];
                                offset++;
                                alphaSrc++;
                            }
                        } else
                        if(GLLibConfig.sprite_useEncodeFormatA256_I128 && encodeFormat == -24280)
                        {
                            // 7-bit indices packed across bytes, followed by one alpha byte per pixel
                            int bit = 0;
                            int src = dataStart;
                            while(currentPixel < pixelsCount) 
                            {
                                // Eight pixels are packed into seven bytes; each case takes the
                                // remaining low bits of the current byte and the needed high bits
                                // of the next, and case 7 ends the group on the low 7 bits.
                                switch(bit)
                                {
                                case 0:
                                    tempIntBuffer[currentPixel] = (fBuff[src] & 0xfe) >> 1;
                                    currentPixel++;
                                    break;

                                case 1:
                                    tempIntBuffer[currentPixel] = (fBuff[src] & 1) << 6;
                                    src++;
                                    tempIntBuffer[currentPixel] = (fBuff[src] & 0xfc) >> 2 | tempIntBuffer[currentPixel];
                                    currentPixel++;
                                    break;

                                case 2:
                                    tempIntBuffer[currentPixel] = (fBuff[src] & 3) << 5;
                                    src++;
                                    tempIntBuffer[currentPixel] = (fBuff[src] & 0xf8) >> 3 | tempIntBuffer[currentPixel];
                                    currentPixel++;
                                    break;

                                case 3:
                                    tempIntBuffer[currentPixel] = (fBuff[src] & 7) << 4;
                                    src++;
                                    tempIntBuffer[currentPixel] = (fBuff[src] & 0xf0) >> 4 | tempIntBuffer[currentPixel];
                                    currentPixel++;
                                    break;

                                case 4:
                                    tempIntBuffer[currentPixel] = (fBuff[src] & 0xf) << 3;
                                    src++;
                                    tempIntBuffer[currentPixel] = (fBuff[src] & 0xe0) >> 5 | tempIntBuffer[currentPixel];
                                    currentPixel++;
                                    break;

                                case 5:
                                    tempIntBuffer[currentPixel] = (fBuff[src] & 0x1f) << 2;
                                    src++;
                                    tempIntBuffer[currentPixel] = (fBuff[src] & 0xc0) >> 6 | tempIntBuffer[currentPixel];
                                    currentPixel++;
                                    break;

                                case 6:
                                    tempIntBuffer[currentPixel] = (fBuff[src] & 0x3f) << 1;
                                    src++;
                                    tempIntBuffer[currentPixel] = (fBuff[src] & 0x80) >> 7 | tempIntBuffer[currentPixel];
                                    currentPixel++;
                                    break;

                                case 7:
                                    tempIntBuffer[currentPixel] = fBuff[src] & 0x7f;
                                    src++;
                                    currentPixel++;
                                    bit = -1;
                                    break;

                                default:
                                    break;
                                }
                                bit++;
                            }
                            // As in the 64-color path, each index in tempIntBuffer is replaced by
                            // its palette RGB under that pixel's alpha byte.
                            int alphaSrc = src;
                            int offset = 0;
                            int remaining = pixelsCount;
                            while(--remaining >= 0) 
                            {
                                if(tmpInt)
                                {
                                    tempIntBuffer[offset] = (fBuff[alphaSrc] & 0xff) << 24 | colorTable[tempIntBuffer[offset] & 0xff] & 0xffffff;
                                    offset++;
                                    alphaSrc++;
                                    continue;
                                }
                                tempByteBuffer[offset] = (byte)fBuff[alphaSrc];
                                offset++;
                                alphaSrc++;
                            }
                        } else
                        if(GLLibConfig.sprite_useEncodeFormatA256_I256RLE && encodeFormat == -23978)
                        {
                            // Index stream: a count above 127 is followed by count - 128 literal
                            // indices, otherwise one index is repeated count times. 0x83 a b c
                            // yields three literal pixels; 0x05 7 yields palette entry 7 five
                            // times.
                            int src = dataStart;
                            int next;
                            for(int offset = 0; offset < pixelsCount; offset = next)
                            {
                                int counter = fBuff[src++] & 0xff;
                                int read;
                                if(counter > 127)
                                {
                                    int run = counter - 128;
                                    next = offset;
                                    read = src;
                                    while(run-- > 0) 
                                    {
                                        if(tmpInt)
                                        {
                                            tempIntBuffer[next] = colorTable[fBuff[read] & 0xff];
                                            next++;
                                            read++;
                                            continue;
                                        }
                                        tempByteBuffer[next] = (byte)fBuff[read];
                                        next++;
                                        read++;
                                    }
                                } else
                                {
                                    if(tmpInt)
                                    {
                                        colorId = colorTable[fBuff[src] & 0xff];
                                        read = src + 1;
                                        next = offset;
                                    } else
                                    {
                                        colb = (byte)fBuff[src];
                                        read = src + 1;
                                        next = offset;
                                    }
                                    while(counter-- > 0) 
                                    {
                                        if(tmpInt)
                                        {
                                            tempIntBuffer[next] = colorId;
                                            next++;
                                            continue;
                                        }
                                        tempByteBuffer[next] = colb;
                                        next++;
                                    }
                                }
                                src = read;
                            }

                            // alpha stream: 254 introduces a run (count, alpha), any other byte is a single alpha value
                            int offset = 0;
                            while(offset < pixelsCount) 
                            {
                                int alphaCode = fBuff[src++] & 0xff;
                                if(alphaCode == 254)
                                {
                                    int merges = fBuff[src++] & 0xff;
                                    int byte_clor = fBuff[src++] & 0xff;
                                    while(merges-- > 0) 
                                    {
                                        if(tmpInt)
                                        {
                                            tempIntBuffer[offset] = byte_clor << 24 | tempIntBuffer[offset] & 0xffffff;
                                            offset++;
                                        }
                                    }
                                    continue;
                                }
                                if(tmpInt)
                                {
                                    tempIntBuffer[offset] = alphaCode << 24 | tempIntBuffer[offset] & 0xffffff;
                                    offset++;
                                }
                            }
                        } else
                        {
                            // Names the encoding in the debug log before asserting that it is not
                            // enabled.
                            switch(encodeFormat)
                            {
                            case -24476: 
                                GLLib.debugPrint("    -. ENCODE_FORMAT_A256_I64");
                                break;

                            case -24281: 
                                GLLib.debugPrint("    -. ENCODE_FORMAT_A256_I127RLE");
                                break;

                            case -24280: 
                                GLLib.debugPrint("    -. ENCODE_FORMAT_A256_I128");
                                break;

                            case -23978: 
                                GLLib.debugPrint("    -. ENCODE_FORMAT_A256_I256RLE");
                                break;

                            case -23198: 
                                GLLib.debugPrint("    -. ENCODE_FORMAT_A256_I256");
                                break;

                            case -22976: 
                                GLLib.debugPrint("    -. ENCODE_FORMAT_A256_I64RLE");
                                break;

                            case 512: 
                                GLLib.debugPrint("    -. ENCODE_FORMAT_I2");
                                break;

                            case 933: 
                                GLLib.debugPrint("    -. ENCODE_FORMAT_A8_I32");
                                break;

                            case 1024: 
                                GLLib.debugPrint("    -. ENCODE_FORMAT_I4");
                                break;

                            case 1443: 
                                GLLib.debugPrint("    -. ENCODE_FORMAT_A32_I8");
                                break;

                            case 5632: 
                                GLLib.debugPrint("    -. ENCODE_FORMAT_I16");
                                break;

                            case 10225: 
                                GLLib.debugPrint("    -. ENCODE_FORMAT_I127RLE");
                                break;

                            case 22018: 
                                GLLib.debugPrint("    -. ENCODE_FORMAT_I256");
                                break;

                            case 22258: 
                                GLLib.debugPrint("    -. ENCODE_FORMAT_I256RLE");
                                break;

                            case 25840: 
                                GLLib.debugPrint("    -. ENCODE_FORMAT_I64RLE");
                                break;

                            default:
                                break;
                            }
                            GLLib.assertTrue(false, "ERROR : sprite encoding for " + Integer.toHexString(encodeFormat) + " is not enabled. Check sprite_useEncodeFormat in GllibConfiguration");
                        }
                        decoded = 1;
                    }
                    if(decoded != 0)
                    {
                        // Colors under transparent pixels are filled before upload, only when
                        // filtering is on.
                        if(GLLibConfig.sprite_fillTransparentPixels && GLLib.isFilteringEnabled())
                        {
                            fillTransparentPixels(tempIntBuffer, imgWidth, imgHeight, GLLibConfig.sprite_transparentFillDistance);
                        }
                        // tempIntBuffer is shared scratch storage, so the texture has to be created before
                        // the next palette decodes into it again. The row textureCache[pal] was
                        // sized to moduleCount, so an image index must stay below moduleCount.
                        textureCache[pal][img] = GLTexture.createRGB(tempIntBuffer, imgWidth, imgHeight);
                    }
                }
                // Counted per palette, so an image with three palettes adds its pixel count three
                // times.
                pixelsDecoded += imgWidth * imgHeight;
            }

            // The encoded bytes are skipped, or kept in paletteImages or imageData, before moving
            // to the next image.
            if(discardImageData)
            {
                currentOffset = dataStart + dataSize;
            } else
            if((spriteFlags & 0x40000000) != 0)
            {
                paletteImages[img] = new byte[dataSize];
                System.arraycopy(fBuff, dataStart, paletteImages[img], 0, dataSize);
                currentOffset = dataStart + dataSize;
            } else
            {
                imageData = new byte[dataSize];
                System.arraycopy(fBuff, dataStart, imageData, 0, dataSize);
                currentOffset = dataStart + dataSize;
            }
        }

        // Leaves palette 0 current after the loop left it on the last one.
        setCurrentPalette(0);
        if(!GLLibConfig.sprite_useCreateRGB)
        {
            GLLib.assertTrue(false, "You need to enable GLLibConfig.sprite_useCreateRGB for proper work of BS_SINGLE_IMAGE_INDEX flag");
        }
        spriteFlags |= 0x20000000;
        return currentOffset;
    }

    /**
     * Length entry of line lineIdx in the wrapText table.
     */
    private static int getLineLength(short lines[], int lineIdx)
    {
        return lines[(lineIdx << 2) + 2];
    }

    /**
     * Linear scan of the registered callback characters; false when none are set.
     */
    private boolean isCallbackChar(char character)
    {
        boolean found = false;
        if(charCallbackChars != null)
        {
            for(int ri = 0; ri < charCallbackChars.length; ri++)
            {
                if(character == charCallbackChars[ri])
                {
                    return true;
                }
            }

            return found;
        }
        return found;
    }

    /**
     * Reads the frame section and returns the offset after it. Frame rectangles come first when
     * header bit 0x8000 is set, as a count and four values each (bytes, or shorts with bit 0x400).
     * Then each frame has a module count byte, a 16-bit start index and, with rectangles, a
     * rectangle count byte; frameRectOffsets becomes their running sum with a closing entry, so
     * counts 2, 0 and 3 give 0, 2, 2, 5.
     */
    private int loadFrames(int currentOffset, byte fBuff[])
    {
        int copied = 0;
        if(GLLibConfig.sprite_useFrameRects && (spriteFlags & 0x8000) != 0)
        {
            int low = fBuff[currentOffset++] & 0xff;
            short rectCount = (short)(((fBuff[currentOffset++] & 0xff) << 8) + low);
            if((spriteFlags & 0x400) == 0)
            {
                frameRectBytes = new byte[rectCount << 2];
                System.arraycopy(fBuff, currentOffset, frameRectBytes, 0, rectCount << 2);
                currentOffset += rectCount << 2;
            } else
            {
                frameRectShorts = new short[rectCount << 2];
                short rects[] = frameRectShorts;
                int total = rectCount << 2;
                for(int i = 0; i < total; i++)
                {
                    int rectLow = fBuff[currentOffset++] & 0xff;
                    rects[i] = (short)(((fBuff[currentOffset++] & 0xff) << 8) + rectLow);
                }

            }
        }
        int low = fBuff[currentOffset++] & 0xff;
        short data_len = (short)(((fBuff[currentOffset++] & 0xff) << 8) + low);
        if(data_len > 0)
        {
            frameModuleCounts = new byte[data_len];
            frameModuleStart = new short[data_len];
            if(GLLibConfig.sprite_useFrameRects && (spriteFlags & 0x8000) != 0)
            {
                frameRectOffsets = new short[data_len + 1];
            }
            short tmpBase = 0;
            for(int i = 0; i < data_len; i++)
            {
                frameModuleCounts[i] = fBuff[currentOffset++];
                frameModuleStart[i] = (short)((fBuff[currentOffset++] & 0xff) + ((fBuff[currentOffset++] & 0xff) << 8));
                if(GLLibConfig.sprite_useFrameRects && (spriteFlags & 0x8000) != 0 && (spriteFlags & 0x8000) != 0)
                {
                    frameRectOffsets[i] = tmpBase;
                    tmpBase += fBuff[currentOffset++];
                }
            }

            if(GLLibConfig.sprite_useFrameRects && (spriteFlags & 0x8000) != 0)
            {
                frameRectOffsets[frameRectOffsets.length - 1] = tmpBase;
            }
            // With header bit 0x1000 clear the file stores a box per frame, kept when
            // sprite_usePrecomputedFrameRect is on and skipped otherwise (4 bytes per frame, or 8
            // with shorts). With the bit set, loadSprite computes the boxes instead.
            if((spriteFlags & 0x1000) == 0)
            {
                if(GLLibConfig.sprite_usePrecomputedFrameRect)
                {
                    int total = data_len << 2;
                    if((spriteFlags & 0x400) == 0)
                    {
                        precomputedRectBytes = new byte[total];
                        while(copied < total) 
                        {
                            precomputedRectBytes[copied] = fBuff[currentOffset];
                            copied++;
                            currentOffset++;
                        }
                    } else
                    {
                        precomputedRectShorts = new short[total];
                        for(int i = 0; i < total; i++)
                        {
                            precomputedRectShorts[i] = (short)((fBuff[currentOffset] & 0xff) + ((fBuff[currentOffset + 1] & 0xff) << 8));
                            currentOffset += 2;
                        }

                    }
                } else
                if((spriteFlags & 0x400) == 0)
                {
                    currentOffset = (data_len << 2) + currentOffset;
                } else
                {
                    currentOffset = (data_len << 3) + currentOffset;
                }
            }
        }
        return currentOffset;
    }

    /**
     * Width entry of line lineIdx in the wrapText table.
     */
    public static final int getLineWidth(short lines[], int lineIdx)
    {
        return lines[(lineIdx << 2) + 3];
    }

    /**
     * Only takes effect when sprite_useCanBreakLine is on; otherwise it logs and keeps '|'.
     */
    static void setBreakCharacter(char c)
    {
        if(!GLLibConfig.sprite_useCanBreakLine)
        {
            GLLib.debugPrint("SetCharCanBreakLine: will not have any effect unless sprite_useCanBreakLine, or sprite_useBitmapFont are set.");
        } else
        {
            breakCharacter = c;
        }
    }

    /**
     * Reads the animation-frame table and returns the offset after it: per entry a frame index (16
     * bits with header bit 0x200000), a time byte, x and y offsets (16 bits with bit 0x40000,
     * otherwise signed bytes) and a flags byte.
     */
    private int loadAFrames(int currentOffset, byte fBuff[])
    {
        int low = fBuff[currentOffset++] & 0xff;
        short data_len = (short)(((fBuff[currentOffset++] & 0xff) << 8) + low);
        if(data_len > 0)
        {
            if(GLLibConfig.sprite_allowShortIndexForAFrames && (spriteFlags & 0x200000) != 0)
            {
                afFrameIndexShorts = new short[data_len];
            } else
            {
                afFrameIndexBytes = new byte[data_len];
            }
            afTimes = new byte[data_len];
            if(GLLibConfig.sprite_useAfOffShort && (spriteFlags & 0x40000) != 0)
            {
                afOffsetXShorts = new short[data_len];
                afOffsetYShorts = new short[data_len];
            } else
            {
                afOffsetXBytes = new byte[data_len];
                afOffsetYBytes = new byte[data_len];
            }
            afFlagBytes = new byte[data_len];
            for(int i = 0; i < data_len; i++)
            {
                if(GLLibConfig.sprite_allowShortIndexForAFrames && (spriteFlags & 0x200000) != 0)
                {
                    afFrameIndexShorts[i] = (short)((fBuff[currentOffset++] & 0xff) + ((fBuff[currentOffset++] & 0xff) << 8));
                } else
                {
                    afFrameIndexBytes[i] = fBuff[currentOffset++];
                }
                afTimes[i] = fBuff[currentOffset++];
                if(GLLibConfig.sprite_useAfOffShort && (spriteFlags & 0x40000) != 0)
                {
                    afOffsetXShorts[i] = (short)((fBuff[currentOffset++] & 0xff) + ((fBuff[currentOffset++] & 0xff) << 8));
                    afOffsetYShorts[i] = (short)((fBuff[currentOffset++] & 0xff) + ((fBuff[currentOffset++] & 0xff) << 8));
                } else
                {
                    afOffsetXBytes[i] = fBuff[currentOffset++];
                    afOffsetYBytes[i] = fBuff[currentOffset++];
                }
                afFlagBytes[i] = fBuff[currentOffset++];
            }

        }
        return currentOffset;
    }

    /**
     * Height entry of line lineIdx in the wrapText table.
     */
    public static final int getLineHeight(short lines[], int lineIdx)
    {
        return lines[(lineIdx << 2) + 4];
    }

    /**
     * Reads each animation's frame count byte and 16-bit start into the animation-frame table,
     * returning the offset after them.
     */
    private int loadAnims(int currentOffset, byte fBuff[])
    {
        int low = fBuff[currentOffset++] & 0xff;
        short data_len = (short)(((fBuff[currentOffset++] & 0xff) << 8) + low);
        if(data_len > 0)
        {
            animFrameCounts = new byte[data_len];
            animFrameStart = new short[data_len];
            for(int i = 0; i < data_len; i++)
            {
                animFrameCounts[i] = fBuff[currentOffset++];
                animFrameStart[i] = (short)((fBuff[currentOffset++] & 0xff) + ((fBuff[currentOffset++] & 0xff) << 8));
            }

        }
        return currentOffset;
    }

    private int getFModuleFlags(int frameId, int moduleNumId)
    {
        return getModuleFlagsRaw(getFModuleIndex(frameId, moduleNumId));
    }

    /**
     * Reads the mapping count and, per mapping, an identity table of moduleCount entries
     * overridden by a list of (module, replacement) pairs, each optionally followed by an x,y
     * shift. A mapping with the single entry 3 to 7 sends module 3 to 7 and every other module to
     * itself. loadSprite ignores the returned offset, so this must be the last section read.
     */
    private int loadModuleMappings(int currentOffset, byte fBuff[])
    {
        if(GLLibConfig.sprite_useModuleMapping)
        {
            short mappingCount = GLLib.readShort(fBuff, currentOffset);
            currentOffset += 2;
            moduleMappings = new short[mappingCount][];
            if((extraFlags & 0x40000) != 0)
            {
                if((extraFlags & 0x80000) != 0)
                {
                    moduleMappingsExtra = new short[mappingCount][];
                } else
                {
                    moduleMappingsExtraBytes = new byte[mappingCount][];
                }
            }
            for(int i = 0; i < mappingCount; i++)
            {
                if(moduleMappings[i] == null)
                {
                    moduleMappings[i] = new short[moduleCount];
                    for(int j = 0; j < moduleCount; j++)
                    {
                        moduleMappings[i][j] = (short)j;
                    }

                }
                if((extraFlags & 0x40000) != 0)
                {
                    if((extraFlags & 0x80000) != 0)
                    {
                        moduleMappingsExtra[i] = new short[moduleCount << 1];
                    } else
                    {
                        moduleMappingsExtraBytes[i] = new byte[moduleCount << 1];
                    }
                }
                short entries = GLLib.readShort(fBuff, currentOffset);
                currentOffset += 2;
                for(int j = 0; j < entries; j++)
                {
                    short idx = GLLib.readShort(fBuff, currentOffset);
                    currentOffset += 2;
                    short map = GLLib.readShort(fBuff, currentOffset);
                    currentOffset += 2;
                    moduleMappings[i][idx] = (short)map;
                    if((extraFlags & 0x40000) != 0)
                    {
                        if((extraFlags & 0x80000) != 0)
                        {
                            short shiftX = GLLib.readShort(fBuff, currentOffset);
                            currentOffset += 2;
                            short shiftY = GLLib.readShort(fBuff, currentOffset);
                            currentOffset += 2;
                            moduleMappingsExtra[i][idx << 1] = (short)shiftX;
                            moduleMappingsExtra[i][(idx << 1) + 1] = (short)shiftY;
                        } else
                        {
                            moduleMappingsExtraBytes[i][idx << 1] = fBuff[currentOffset++];
                            moduleMappingsExtraBytes[i][(idx << 1) + 1] = fBuff[currentOffset++];
                        }
                    }
                }

            }

        }
        return currentOffset;
    }

    /**
     * A frame's entries are contiguous, so entry n of frame f is at frameModuleStart[f] + n.
     */
    private int getFModuleIndex(int frameNumId, int moduleNumId)
    {
        return frameModuleStart[frameNumId] + moduleNumId;
    }

    /**
     * Reads single-image data when header bit 0x20000000 is set: per image the encoded bytes (size
     * 32-bit with bit 0x80, otherwise signed 16-bit), then a palette count, a color count (0
     * meaning 256), and the raw data of palettes 1 onward. Palette 0's RGB and alpha blocks are
     * copied out of the stored image bytes, and the rest follow it in palettesData or
     * palettesDataPerImage.
     */
    private int loadFmPalettes(int currentOffset, byte fBuff[])
    {
        if((spriteFlags & 0x20000000) != 0)
        {
            if((spriteFlags & 0x40000000) != 0)
            {
                paletteImageCount = fBuff[currentOffset];
                palettesDataPerImage = new byte[paletteImageCount][];
                currentOffset++;
            } else
            {
                paletteImageCount = 1;
            }
            paletteEntryCounts = new int[paletteImageCount];
            paletteImages = new byte[paletteImageCount][];
            for(int i = 0; i < paletteImageCount; i++)
            {
                if((spriteFlags & 0x40000000) != 0)
                {
                    // In multi-image mode four bytes precede each image's size.
                    currentOffset = currentOffset + 1 + 1 + 1 + 1;
                }
                int data_len;
                if((spriteFlags & 0x80) != 0)
                {
                    data_len = fBuff[currentOffset++] & 0xff;
                    data_len += (fBuff[currentOffset++] & 0xff) << 8;
                    data_len += (fBuff[currentOffset++] & 0xff) << 16;
                    data_len += (fBuff[currentOffset++] & 0xff) << 24;
                } else
                {
                    int low = fBuff[currentOffset++] & 0xff;
                    data_len = (short)(((fBuff[currentOffset++] & 0xff) << 8) + low);
                    if(data_len < 0)
                    {
                        GLLib.assertTrue(false, "LoadingSingleImage: size read as short is negative. You need to add BS_IMAGE_SIZE_INT to this sprites export flags");
                    }
                }
                if((spriteFlags & 0x40000000) != 0)
                {
                    paletteImages[i] = new byte[data_len];
                    System.arraycopy(fBuff, currentOffset, paletteImages[i], 0, data_len);
                    currentOffset = data_len + currentOffset;
                } else
                {
                    imageData = new byte[data_len];
                    System.arraycopy(fBuff, currentOffset, imageData, 0, data_len);
                    currentOffset = data_len + currentOffset;
                }
                paletteCount = fBuff[currentOffset++] & 0xff;
                if(paletteCount > GLLibConfig.MAX_SPRITE_PALETTES)
                {
                    GLLib.assertTrue(false, "Sprite is using more palettes than MAX_SPRITE_PALETTES, please increase this value in GLLibConfig!");
                }
                int colorCount;
                // each palette entry: RGB block (count * 3 + 4) followed by alpha block (count + 4)
                if((spriteFlags & 0x40000000) != 0)
                {
                    // Each palette takes colorCount * 3 + 4 RGB bytes plus colorCount + 4 alpha
                    // bytes; with 16 colors that is 52 + 20 = 72 bytes.
                    colorCount = fBuff[currentOffset++] & 0xff;
                    if(colorCount == 0)
                    {
                        colorCount = 256;
                    }
                    int startR = colorCount * 3 + 4;
                    int startA = colorCount + 4;
                    int entryLen = startR + startA;
                    palettesDataPerImage[i] = new byte[paletteCount * entryLen];
                    System.arraycopy(paletteImages[i], 41, palettesDataPerImage[i], 0, startR);
                    System.arraycopy(paletteImages[i], startR + 41 + 8, palettesDataPerImage[i], startR, startA);
                    System.arraycopy(fBuff, currentOffset, palettesDataPerImage[i], entryLen, (paletteCount - 1) * entryLen);
                    currentOffset = currentOffset + (paletteCount - 1) * entryLen;
                } else
                {
                    colorCount = fBuff[currentOffset++] & 0xff;
                    if(colorCount == 0)
                    {
                        colorCount = 256;
                    }
                    int startR = colorCount * 3 + 4;
                    int startA = colorCount + 4;
                    int entryLen = startR + startA;
                    palettesData = new byte[paletteCount * entryLen];
                    System.arraycopy(imageData, 41, palettesData, 0, startR);
                    System.arraycopy(imageData, startR + 41 + 8, palettesData, startR, startA);
                    System.arraycopy(fBuff, currentOffset, palettesData, entryLen, (paletteCount - 1) * entryLen);
                    currentOffset = currentOffset + (paletteCount - 1) * entryLen;
                    // Scans the alpha block of each palette; a full scan of 16 colors covers bytes
                    // 52 to 67 and then jumps by startR + 4 to 124, the next palette's alpha
                    // block.
                    int cStart = startR;
                    for(int j = 0; j < paletteCount; j++)
                    {
                        for(int cInd = 0; cInd < colorCount; cInd++)
                        {
                            int colorA = palettesData[cStart] & 0xff;
                            if(colorA != 255)
                            {
                                hasTransparencyPixels = true;
                                if(colorA != 0)
                                {
                                    hasSemiTransparencyPixels = true;
                                    break;
                                }
                            }
                            cStart++;
                        }

                        cStart = startR + 4 + cStart;
                    }

                }
                paletteEntryCounts[i] = colorCount;
            }

        }
        return currentOffset;
    }

    /**
     * true lets color tags and palette escapes change the palette; false makes drawing ignore
     * them.
     */
    public static void setIgnoreColorTags(boolean colorTags)
    {
        ignoreColor = !colorTags;
    }

    /**
     * When set, drawTextInternal copies the range into charBuffer framed by palette tags before
     * drawing.
     */
    public static void setUseCharBuffer(boolean use)
    {
        useCharBuffer = use;
    }

    /**
     * Creates moduleTypes and moduleParams once, both sized to count, leaving every module as type
     * 0 until loadModules sets it.
     */
    private void allocateModuleArrays(int count)
    {
        if(moduleTypes == null)
        {
            moduleTypes = new byte[count];
            for(int i = 0; i < count; i++)
            {
                moduleTypes[i] = 0;
            }

        }
        if(moduleParams == null)
        {
            moduleParams = new int[count];
        }
    }

    /**
     * Returns the ARGB palette as int[], or null for an index outside 0 to paletteCount - 1 or
     * missing data. In single-image mode (without extra flag 0x100000) it builds a new array from
     * palettesData on every call using image 0's entry count, so palette 1 of 16 colors reads RGB
     * from byte 72 and alpha from byte 124. Otherwise it returns the stored paletteDataInt array
     * itself.
     */
    private Object getPaletteData(int imageId, int paletteId)
    {
        int colors[] = null;
        int i = 0;
        if(paletteId >= 0 && paletteId < paletteCount)
        {
            if(GLLibConfig.sprite_useSingleImageForAllModules && (spriteFlags & 0x20000000) != 0 && !(GLLibConfig.sprite_useBSpriteExtraFlags && (extraFlags & 0x100000) != 0))
            {
                if(palettesData != null)
                {
                    int entries = paletteEntryCounts[0];
                    colors = new int[entries];
                    int pos = paletteId * (entries * 3 + 4 + (entries + 4));
                    for(int c = 0; c < entries; c++)
                    {
                        colors[c] = (palettesData[pos] & 0xff) << 16 | (palettesData[pos + 1] & 0xff) << 8 | palettesData[pos + 2] & 0xff;
                        pos += 3;
                    }

                    int alphaPos = pos + 4;
                    while(i < entries) 
                    {
                        int rgb = colors[i];
                        colors[i] = (palettesData[alphaPos] & 0xff) << 24 | rgb;
                        i++;
                        alphaPos++;
                    }
                }
            } else
            if(paletteDataInt != null && paletteId < paletteDataInt[imageId].length)
            {
                colors = paletteDataInt[imageId][paletteId];
            }
        }
        return colors;
    }

    /**
     * Converts the palette in place through GLLib.convertColor, leaving entries with RGB 0xFF00FF
     * and entries with zero alpha as they are.
     */
    private void convertPalette(int imageId, int paletteId)
    {
        int colors[] = (int[])getPaletteData(imageId, paletteId);
        for(int i = 0; i < colors.length; i++)
        {
            if((colors[i] & 0xffffff) != 0xff00ff && colors[i] >> 24 != 0)
            {
                colors[i] = GLLib.convertColor(colors[i]);
            }
        }

    }

    /**
     * Read unsigned, so 0 to 255 entries.
     */
    private int getFrameModuleCount(int frameNumId)
    {
        return frameModuleCounts[frameNumId] & 0xff;
    }

    /**
     * Offsets are signed whether stored as bytes or shorts.
     */
    private int getAfOffsetX(int index)
    {
        return GLLibConfig.sprite_useAfOffShort && (spriteFlags & 0x40000) != 0 ? (int)afOffsetXShorts[index] : (int)afOffsetXBytes[index];
    }

    private int getAfOffsetY(int index)
    {
        return GLLibConfig.sprite_useAfOffShort && (spriteFlags & 0x40000) != 0 ? (int)afOffsetYShorts[index] : (int)afOffsetYBytes[index];
    }

    private int getFmOffsetX(int index)
    {
        return GLLibConfig.sprite_useFMOffShort ? (int)fmOffsetXShorts[index] : (int)fmOffsetXBytes[index];
    }

    private int getFmOffsetY(int index)
    {
        return GLLibConfig.sprite_useFMOffShort ? (int)fmOffsetYShorts[index] : (int)fmOffsetYBytes[index];
    }

    /**
     * Byte indices are read unsigned; short indices keep their sign.
     */
    private int getModuleImage(int index)
    {
        getModuleFlagsRaw(index);
        return GLLibConfig.sprite_allowShortIndexForFModules && (spriteFlags & 0x100000) != 0 ? (int)moduleImageShorts[index] : moduleImageBytes[index] & 0xff;
    }

    private int getModuleFlagsRaw(int index)
    {
        return moduleFlags[index] & 0xff;
    }

    final void setCharSpacing(int nSpace)
    {
        this.charSpacing = nSpace;
    }

    /**
     * Indices outside 0 to paletteCount - 1 are ignored without changing the palette. The
     * assertion fires when per-image palette data exists outside single-image mode but has no
     * entry for this index.
     */
    final void setCurrentPalette(int nPalette)
    {
        int allocated = 1;
        if(nPalette < paletteCount && nPalette >= 0)
        {
            this.currentPalette = nPalette;
            if(nPalette < 0)
            {
                GLLib.assertTrue(false, "DeallocatePalette: invalid palette(" + nPalette + ") passed");
            }
            if(nPalette >= GLLibConfig.MAX_SPRITE_PALETTES)
            {
                GLLib.assertTrue(false, "DeallocatePalette: palId(" + nPalette + ") is bigger then MAX_SPRITE_PALETTES. Increase this value in GLLibConfig!");
            }
            if((nPalette >= paletteCount || (!GLLibConfig.sprite_useSingleImageForAllModules || (spriteFlags & 0x20000000) == 0) && paletteDataInt != null && getPaletteData(0, nPalette) == null ? 0 : allocated) == 0)
            {
                GLLib.assertTrue(false, "SetCurrentPalette: palette data is not allocated!");
            }
        }
    }

    /**
     * Combines the animation frame's flags with the caller's transform by XOR, so two mirrors
     * cancel: flags 1 and transform 1 give 0.
     */
    final void getAFrameRectByIndex(int anim, int aframe, int rectIndex, int rect[], int transform, boolean exact)
    {
        if(GLLibConfig.sprite_useFrameRects)
        {
            int index = animFrameStart[anim] + aframe;
            getFrameRectByIndex(GLLibConfig.sprite_allowShortIndexForAFrames && (spriteFlags & 0x200000) != 0 ? (int)afFrameIndexShorts[index] : afFrameIndexBytes[index] & 0xff, rectIndex, rect, afFlagBytes[index] & 0xf ^ transform);
        }
    }

    /**
     * Copies rectangle rectIndex of the frame into outBuffer as x, y, width, height, with x,y
     * signed and width,height unsigned, and reflects x for bit 1 and y for bit 2 as -x - w and -y
     * - h. A frame with no rectangles, or an index past its count, gives all zeros; rotation bits
     * are not applied.
     */
    final void getFrameRectByIndex(int frame, int rectIndex, int outBuffer[], int flags)
    {
        if(GLLibConfig.sprite_useFrameRects && frameRectOffsets != null && outBuffer != null)
        {
            short start = frameRectOffsets[frame];
            int length = frameRectOffsets[frame + 1] - start;
            if(length > 0 && rectIndex < length)
            {
                int valueIndex = (start + rectIndex) << 2;
                if(GLLibConfig.sprite_useFMOffShort && (spriteFlags & 0x400) != 0)
                {
                    if(frameRectShorts != null)
                    {
                        outBuffer[0] = frameRectShorts[valueIndex];
                        outBuffer[1] = frameRectShorts[valueIndex + 1];
                        outBuffer[2] = frameRectShorts[valueIndex + 2] & 0xffff;
                        outBuffer[3] = frameRectShorts[valueIndex + 3] & 0xffff;
                    }
                } else
                if(frameRectBytes != null)
                {
                    outBuffer[0] = frameRectBytes[valueIndex];
                    outBuffer[1] = frameRectBytes[valueIndex + 1];
                    outBuffer[2] = frameRectBytes[valueIndex + 2] & 0xff;
                    outBuffer[3] = frameRectBytes[valueIndex + 3] & 0xff;
                }
                if((flags & 1) != 0)
                {
                    outBuffer[0] = -outBuffer[0] - outBuffer[2];
                }
                if((flags & 2) != 0)
                {
                    outBuffer[1] = -outBuffer[1] - outBuffer[3];
                }
            } else
            {
                outBuffer[0] = 0;
                outBuffer[1] = 0;
                outBuffer[2] = 0;
                outBuffer[3] = 0;
            }
        }
    }

    final void paintFrame(Graphics g, int frameNumId, float x, float y, int flipping)
    {
        paintFrameAll(g, frameNumId, x, y, flipping);
    }

    /**
     * Width and height go through the static frameRect, so paintOperation must read them before
     * anything else writes that array.
     */
    final void paintModuleSized(Graphics g, int moduleIdx, float x, float y, int flipping, int width, 
            int height)
    {
        frameRect[0] = width;
        frameRect[1] = height;
        paintOperation(g, moduleIdx, x, y, flipping, frameRect);
    }

    /**
     * Draws one animation frame: its stored flags are composed with the caller's transform through
     * the mapping tables, its offset is mirrored and rotated the same way, and the frame is
     * painted at the shifted position. Offset (4, -2) under rotation lands at (2, 4).
     */
    final void paintAFrame(Graphics g, int anim, int aframe, int xShift, int yShift, 
            int flipping)
    {
        int index = animFrameStart[anim] + aframe;
        int frame = GLLibConfig.sprite_allowShortIndexForAFrames && (spriteFlags & 0x200000) != 0 ? (int)afFrameIndexShorts[index] : afFrameIndexBytes[index] & 0xff;
        int offsetX = getAfOffsetX(index);
        int offsetY = getAfOffsetY(index);
        int pFlags = afFlagBytes[index] & 0xf;
        if((flipping & 1) != 0)
        {
            pFlags = mappingAVMirror[pFlags & 7] | pFlags & ~7;
            offsetX = -offsetX;
        }
        if((flipping & 2) != 0)
        {
            pFlags = mappingAHMirror[pFlags & 7] | pFlags & ~7;
            offsetY = -offsetY;
        }
        int destX;
        int destY;
        if((flipping & 4) != 0)
        {
            pFlags = mappingARotI[pFlags & 7] | pFlags & ~7;
            destX = -offsetY;
            destY = offsetX;
        } else
        {
            destX = offsetX;
            destY = offsetY;
        }
        paintFrame(g, frame, destX + xShift, destY + yShift, pFlags);
    }

    /**
     * Single-line drawing with measuring, alignment and the palette restored afterwards.
     */
    final void drawStringSimple(Graphics g, String text, int x, int y, int alignmentFlag)
    {
        drawText(g, text, x, y, alignmentFlag, true);
    }

    /**
     * Draws lines from a wrapText table, from line start for len lines (-1 for all). The total
     * height sets vertical alignment, each line is aligned by its own width, and lines far outside
     * the clip area are skipped. Three lines of height 15 with spacing 2 are 49 high, so bit 0x20
     * moves y up by 49.
     */
    final void drawStringLines(Graphics g, String text, short lines[], int x, int y, 
            int start, int len, int alignmentFlag, int currentWidth)
    {
        short lineCount = lines[0];
        if(len == -1)
        {
            len = lineCount;
        }
        if(start + len > lineCount)
        {
            len = lineCount - start;
        }
        int allLinesHeight = getLineHeight(lines, start);
        for(int i = start + 1; i < start + len; i++)
        {
            allLinesHeight += getLineHeight(lines, i) + lineSpacing;
        }

        if((alignmentFlag & 0x20) != 0)
        {
            y -= allLinesHeight;
        } else
        if((alignmentFlag & 2) != 0)
        {
            y -= allLinesHeight >> 1;
        }
        savePaletteId = currentPalette;
        boolean italic = this.italicMode;
        boolean underline = this.underlineMode;
        // A non-negative currentWidth caps drawing at that many characters counted from the first
        // drawn line's start.
        if(currentWidth >= 0)
        {
            int selStart;
            if(start > 0)
            {
                selStart = getLineStart(lines, start - 1) + getLineLength(lines, start - 1);
            } else
            {
                selStart = 0;
            }
            charLimit = selStart;
            charLimit = selStart + currentWidth;
        }
        int clipTop = GLLib.clipY;
        int clipBottom = GLLib.clipHeight + clipTop;
        // A line is skipped or ends the loop only when its y is more than the whole block height
        // outside the clip rectangle.
        int minLineY = clipTop - allLinesHeight;
        int maxLineY = clipBottom + allLinesHeight;
        int stringCounter = 0;
        for(int i = start; i < lineCount && stringCounter <= len - 1; i++, stringCounter++)
        {
            selectionEnd = (selectionStart = getLineStart(lines, i)) + getLineLength(lines, i);
            // A line starting at its newline begins one character later.
            if(selectionStart < text.length() && text.charAt(selectionStart) == '\n')
            {
                selectionStart++;
            }
            // The first line moves by its height minus the font height, later lines by spacing
            // plus height; with all heights 15 and spacing 2, y advances 0 and then 17 per line.
            y += i == start ? getLineHeight(lines, i) - lineHeight : lineSpacing + getLineHeight(lines, i);
            if(y < minLineY)
            {
                continue;
            }
            if(y > maxLineY)
            {
                break;
            }
            int currentX;
            if((alignmentFlag & 0x2b) != 0)
            {
                if((alignmentFlag & 8) != 0)
                {
                    currentX = x - getLineWidth(lines, i);
                } else
                if((alignmentFlag & 1) != 0)
                {
                    currentX = x - (getLineWidth(lines, i) >> 1);
                } else
                {
                    currentX = x;
                }
            } else
            {
                currentX = x;
            }
            // Palette changes carry from line to line; the saved palette is restored after the
            // loop.
            drawText(g, text, currentX, y, 0, false);
        }

        // Clears the static range so later text calls draw whole strings.
        selectionStart = -1;
        selectionEnd = -1;
        charLimit = -1;
        currentPalette = savePaletteId;
    }

    /**
     * Sets textMaxWidth and textTotalHeight for text or buff within the static selection. Widths
     * add each glyph's advance plus charSpacing, spaceWidth for spaces, a callback character's
     * registered width, and one pixel per glyph in italic. A backslash skips its argument but
     * tracks italic toggles. For "AB" with advances 5 and 6 and spacing 1 the width is 5 + 1 + 6 +
     * 1 - 1 = 12.
     */
    final void measureText(String text, char buff[])
    {
        if(text == null && buff == null)
        {
            return;
        }
        textMaxWidth = 0;
        textTotalHeight = lineHeight;
        int isString;
        if(text != null)
        {
            isString = 1;
        } else
        {
            isString = 0;
        }
        int strPos;
        if(selectionStart >= 0)
        {
            strPos = selectionStart;
        } else
        {
            strPos = 0;
        }
        int strEnd = isString != 0 ? selectionEnd >= 0 ? selectionEnd : text.length() : selectionEnd >= 0 ? selectionEnd : buff.length;
        boolean itale = this.italicMode;
        int xW = 0;
        for(; strPos < strEnd; strPos++)
        {
            char ch;
            if(isString != 0)
            {
                ch = text.charAt(strPos);
            } else
            {
                ch = buff[strPos];
            }
            int tempIntVal;
            int font_offset;
            if(GLLibConfig.sprite_fontEnableCharacterCallback && isCallbackChar(ch))
            {
                tempIntVal = findCharCallbackIndex(ch);
                font_offset = 0;
            } else
            {
                tempIntVal = -1;
                font_offset = 1;
            }
            if(GLLibConfig.sprite_useTextEscapes && ch == '\\')
            {
                strPos++;
                itale = (isString != 0 ? text.charAt(strPos) : buff[strPos]) == '^' ? !itale : itale;
            } else
            {
                int frame;
                if(ch > ' ' && !(GLLibConfig.sprite_useCanBreakLine && ch == breakCharacter))
                {
                    frame = charMapFrame(ch);
                } else
                {
                    // Spaces add spaceWidth; the break character adds nothing when line breaking
                    // is enabled.
                    if(ch == ' ' || GLLibConfig.sprite_useCanBreakLine && ch == breakCharacter)
                    {
                        xW = GLLibConfig.sprite_useCanBreakLine && ch != ' ' ? xW : spaceWidth + xW;
                        continue;
                    }
                    if(ch == ' ')
                    {
                        xW += spaceWidth;
                        continue;
                    }
                    // A newline closes the line's width and adds one line of height.
                    if(ch == '\n')
                    {
                        if(xW > textMaxWidth)
                        {
                            textMaxWidth = xW;
                        }
                        textTotalHeight += lineSpacing + lineHeight;
                        xW = 0;
                        continue;
                    }
                    // The palette index after \001 takes no space.
                    if(ch == '\001')
                    {
                        strPos++;
                        continue;
                    }
                    if(ch != '\002')
                    {
                        continue;
                    }
                    strPos++;
                    if(isString != 0)
                    {
                        frame = text.charAt(strPos);
                    } else
                    {
                        frame = buff[strPos];
                    }
                }
                if(font_offset != 0)
                {
                    xW = getFModuleOffsetX(frame, 0) + charSpacing + xW;
                } else
                {
                    xW = charSpacing + tempIntVal + xW;
                }
                Math.abs(0);
                if(itale)
                {
                    xW++;
                }
            }
        }

        if(xW > textMaxWidth)
        {
            textMaxWidth = xW;
        }
        if(textMaxWidth > 0)
        {
            textMaxWidth -= charSpacing;
        }
    }

    /**
     * Loads a whole sprite from fBuff. The header is a 16-bit format number that must be 1503, a
     * 32-bit flag word and, with flag 0x400000, a 32-bit extra word, so sections start at offset 6
     * or 10. Flags that need disabled features raise assertions; then the module, frame-module,
     * frame, animation-frame and animation sections are read in that order, followed by optional
     * image, palette and mapping data and, with flag 0x1000, a computed box per frame. Any
     * exception is printed and asserted on, leaving the sprite partly loaded.
     */
    final void loadSprite(byte fBuff[], int fileSize)
    {
        try
        {
            if(fBuff == null)
            {
                GLLib.assertTrue(false, "Cant load sprite, file[] is null");
            } else
            {
                if(!GLLibConfig.sprite_disableGC && useGCAfterLoading)
                {
                    System.gc();
                }
                short version = (short)((fBuff[0] & 0xff) + ((fBuff[1] & 0xff) << 8));
                if(version != 1503)
                {
                    GLLib.assertTrue(false, "ASprite.Load.Invalid BSprite version !  GLLib supports only (0x" + Integer.toHexString(1503) + ")    this sprite version (0x" + Integer.toHexString(version) + ")");
                }
                int flagsValue = fBuff[2] & 0xff;
                flagsValue = ((fBuff[3] & 0xff) << 8) + flagsValue;
                flagsValue = ((fBuff[4] & 0xff) << 16) + flagsValue;
                int currentOffset = 6;
                this.spriteFlags = ((fBuff[5] & 0xff) << 24) + flagsValue;
                int flags = this.spriteFlags;
                if((flags & 2) != 0)
                {
                    GLLib.assertTrue(false, "Sprite Flag Error: Using BS_MODULES_XY but sprite_useModuleXY is FALSE!");
                }
                if(!GLLibConfig.sprite_useModuleWHShort && (flags & 0x10) != 0)
                {
                    GLLib.assertTrue(false, "Sprite Flag Error: Using BS_MODULES_WH_SHORT but sprite_useModuleWHShort is FALSE!");
                }
                if(!GLLibConfig.sprite_useModuleXYShort && (flags & 0x20) != 0)
                {
                    GLLib.assertTrue(false, "Sprite Flag Error: Using BS_MODULES_XY_SHORT but sprite_useModuleXYShort is FALSE!");
                }
                if((flags & 0x40) != 0)
                {
                    GLLib.assertTrue(false, "Sprite Flag Error: Using BS_MODULES_USAGE but sprite_useModuleUsageFromSprite is FALSE!");
                }
                if(!GLLibConfig.sprite_useFMOffShort && (flags & 0x400) != 0)
                {
                    GLLib.assertTrue(false, "Sprite Flag Error: Using BS_FM_OFF_SHORT but sprite_useFMOffShort and sprite_allowFMOffShort are FALSE! Enable only one of them.");
                }
                if((flags & 0x2000) != 0)
                {
                    GLLib.assertTrue(false, "Sprite Flag Error: Using BS_FRAME_COLL_RC but sprite_useFrameCollRC is FALSE!");
                }
                if(!GLLibConfig.sprite_useFMPalette && (flags & 0x4000) != 0)
                {
                    GLLib.assertTrue(false, "Sprite Flag Error: Using BS_FM_PALETTE but sprite_useFMPalette is FALSE!");
                }
                if(!GLLibConfig.sprite_useFrameRects && (0x8000 & flags) != 0)
                {
                    GLLib.assertTrue(false, "Sprite Flag Error: Using BS_FRAME_RECTS but sprite_useFrameRects is FALSE!");
                }
                if(!GLLibConfig.sprite_useAfOffShort && (0x40000 & flags) != 0)
                {
                    GLLib.assertTrue(false, "Sprite Flag Error: Using BS_AF_OFF_SHORT but sprite_useAfOffShort is FALSE!");
                }
                if(!GLLibConfig.sprite_allowShortIndexForFModules && (0x100000 & flags) != 0)
                {
                    GLLib.assertTrue(false, "Sprite Flag Error: sprite has BS_FM_INDEX_SHORT flag set but this is not enabled, please set sprite_forceShortIndexForFModules or sprite_allowShortIndexForFModules to TRUE");
                }
                if((flags & 0x800) != 0)
                {
                    GLLib.assertTrue(false, "Sprite Flag Error: sprite has BS_NFM_SHORT flag set but this is not enabled, please set sprite_forceShortNumOfFModules or sprite_allowShortNumOfFModules to TRUE");
                }
                if(!GLLibConfig.sprite_allowShortIndexForAFrames && (0x200000 & flags) != 0)
                {
                    GLLib.assertTrue(false, "Sprite Flag Error: sprite has BS_AF_INDEX_SHORT flag set but this is not enabled, please set sprite_forceShortIndexForAFrames or sprite_allowShortIndexForAFrames to TRUE");
                }
                if((0x80000 & flags) != 0)
                {
                    GLLib.assertTrue(false, "Sprite Flag Error: sprite has BS_NAF_SHORT flag set but this is not enabled, please set sprite_forceShortNumOfAFrames or sprite_allowShortNumOfAFrames to TRUE");
                }
                if(!GLLibConfig.sprite_useBSpriteExtraFlags && (flags & 0x400000) != 0)
                {
                    GLLib.assertTrue(false, "Sprite Flag Error: Using Extra Flags but sprite_useBSpriteExtraFlags is FALSE!");
                }
                if(GLLibConfig.sprite_useBSpriteExtraFlags && (this.spriteFlags & 0x400000) != 0)
                {
                    int extraValue = (fBuff[6] & 0xff) + ((fBuff[7] & 0xff) << 8);
                    extraValue = ((fBuff[8] & 0xff) << 16) + extraValue;
                    currentOffset = 10;
                    this.extraFlags = ((fBuff[9] & 0xff) << 24) + extraValue;
                    int extra = this.extraFlags;
                    if(GLLibConfig.sprite_useBSpriteExtraFlags)
                    {
                        if((~0x1e0010 & extra) != 0)
                        {
                            GLLib.debugPrint("Sprite Extra Flags Warning: flags 0x" + Integer.toHexString(extra) + " are still not supported by GLLib.");
                        }
                        if((extra & 0x10) != 0)
                        {
                            GLLib.assertTrue(false, "Sprite Extra Flag Error: Using BS_FM_BLEND_MODE but sprite_useFMBlendMode is FALSE!");
                        }
                        if(!GLLibConfig.sprite_useModuleMapping && (extra & 0x20000) != 0)
                        {
                            GLLib.assertTrue(false, "Sprite Extra Flag Error: Using BS_MMAPPINGS but sprite_useModuleMapping is FALSE!");
                        }
                    }
                }
                // The section order is fixed by the format; each loader starts where the previous
                // one stopped.
                int endOffset = loadAnims(loadAFrames(loadFrames(loadFModules(loadModules(currentOffset, fBuff), fBuff), fBuff), fBuff), fBuff);
                if(moduleCount <= 0)
                {
                    if(!GLLibConfig.sprite_disableGC && useGCAfterLoading)
                    {
                        System.gc();
                    }
                } else
                {
                    if(GLLibConfig.sprite_useModuleImages && (this.spriteFlags & 0x1000000) != 0)
                    {
                        endOffset = loadModuleImages(endOffset, fBuff, 16777215);
                    }
                    if(GLLibConfig.sprite_useSingleImageForAllModules && (this.spriteFlags & 0x20000000) != 0)
                    {
                        endOffset = loadFmPalettes(endOffset, fBuff);
                    }
                    if(GLLibConfig.sprite_useBSpriteExtraFlags && (this.spriteFlags & 0x400000) != 0 && (this.extraFlags & 0x100000) != 0)
                    {
                        endOffset = loadPaletteImages(endOffset, fBuff, 16777215);
                    }
                    int palettes = this.paletteCount;
                    if(GLLibConfig.sprite_useModuleMapping)
                    {
                        currentMapping = -1;
                        if((this.extraFlags & 0x20000) != 0)
                        {
                            loadModuleMappings(endOffset, fBuff);
                        } else
                        {
                            // Without mapping data, sprite_maxModuleMappings empty slots are
                            // reserved; getModuleMappingCount counts the filled ones.
                            moduleMappings = new short[GLLibConfig.sprite_maxModuleMappings][];
                        }
                    }
                    // Each box is computed with a paint pass, which does not read the table being
                    // built. In bytes x and y later read back as -128 to 127 and width and height
                    // as 0 to 255; shorts are used with header bit 0x400 or runtimeFlags bit 4.
                    if(GLLibConfig.sprite_usePrecomputedFrameRect && (this.spriteFlags & 0x1000) != 0)
                    {
                        int frameCount = getFrameCount();
                        if(frameCount > 0)
                        {
                            if((this.spriteFlags & 0x400) == 0 && (runtimeFlags & 4) == 0)
                            {
                                this.precomputedRectBytes = new byte[frameCount << 2];
                                int frame = 0;
                                int pos = 0;
                                while(frame < frameCount) 
                                {
                                    computeFrameRectDefault(frameRect, frame, 0, 0, 0, false);
                                    this.precomputedRectBytes[pos++] = (byte)frameRect[0];
                                    this.precomputedRectBytes[pos++] = (byte)frameRect[1];
                                    this.precomputedRectBytes[pos++] = (byte)(frameRect[2] - frameRect[0]);
                                    this.precomputedRectBytes[pos++] = (byte)(frameRect[3] - frameRect[1]);
                                    frame++;
                                }
                            } else
                            {
                                this.precomputedRectShorts = new short[frameCount << 2];
                                int frame = 0;
                                int pos = 0;
                                while(frame < frameCount) 
                                {
                                    computeFrameRectDefault(frameRect, frame, 0, 0, 0, false);
                                    this.precomputedRectShorts[pos++] = (short)frameRect[0];
                                    this.precomputedRectShorts[pos++] = (short)frameRect[1];
                                    this.precomputedRectShorts[pos++] = (short)(frameRect[2] - frameRect[0]);
                                    this.precomputedRectShorts[pos++] = (short)(frameRect[3] - frameRect[1]);
                                    frame++;
                                }
                            }
                        }
                    } else
                    if((runtimeFlags & 4) != 0)
                    {
                        // Forcing short rectangles has no effect when the boxes come from the
                        // file; the request is logged and cleared.
                        GLLib.debugPrint("SetForceShortFrameRC: You need to enable sprite_alwaysBsSkipFrameRc or export the sprite with BS_SKIP_FRAME_RC sprite flag to use this functionality!");
                        if(GLLibConfig.sprite_usePrecomputedFrameRect)
                        {
                            runtimeFlags &= ~4;
                        } else
                        {
                            GLLib.debugPrint("SetForceShortFrameRC: You need to enable sprite_usePrecomputedFrameRect to use this functionality!");
                        }
                    }
                    if(!GLLibConfig.sprite_disableGC && useGCAfterLoading)
                    {
                        System.gc();
                    }
                }
            }
        }
        catch(Exception e)
        {
            e.printStackTrace();
            GLLib.assertTrue(false, "Asprite.Load. error while loading sprite : " + e);
        }
    }

    /**
     * values must hold two ints per character, width then height, in the order of chars.
     */
    final void setCharCallbacks(char chars[], int values[])
    {
        if(!GLLibConfig.sprite_fontEnableCharacterCallback)
        {
            GLLib.assertTrue(false, "SetCallbackCharacters: cant be used unless GLLibConfig.sprite_fontEnableCharacterCallback are true");
        }
        if(GLLibConfig.sprite_fontEnableCharacterCallback)
        {
            this.charCallbackChars = chars;
            this.charCallbackValues = values;
        }
    }

    /**
     * Uses the precomputed boxes when sprite_usePrecomputedFrameRect is on, otherwise a paint
     * pass.
     */
    final void getFrameRect(int rect[], int frame, int x, int y, int flipping)
    {
        computeFrameRect(rect, frame, x, y, flipping, false, false);
    }

    /**
     * Always measures with a paint pass over the animation frame, including its offset and
     * transform; an animation frame that paints nothing yields the extreme starting values.
     */
    final void getAFrameRect(int rect[], int anim, int aframe, int x, int y, int flipping)
    {
        minX = Integer.MAX_VALUE;
        minY = Integer.MAX_VALUE;
        maxX = Integer.MIN_VALUE;
        maxY = Integer.MIN_VALUE;
        spriteOperation = 1;
        paintAFrame((Graphics)null, anim, aframe, x, y, flipping);
        spriteOperation = 0;
        rect[0] = minX;
        rect[1] = minY;
        rect[2] = maxX;
        rect[3] = maxY;
    }

    /**
     * map[0] is the bucket count N, followed by N (char, frame) pairs and then collision records
     * of bucket, count and that many pairs. With N 2, pairs ('B', 3) and ('A', 4) and record (1,
     * 1, 'C', 7), bucket 1 becomes ['A', 4, 'C', 7], and 'C' (67 % 2 = 1) maps to frame 7. The
     * font metrics are recomputed afterwards.
     */
    final void setCharMap(short map[])
    {
        charMapShortCount = map[0];
        charMapShorts = new short[charMapShortCount][];
        int pos = 1;
        for(int i = 0; i < charMapShortCount; i++)
        {
            charMapShorts[i] = new short[2];
            charMapShorts[i][0] = map[pos++];
            charMapShorts[i][1] = map[pos++];
        }

        // remaining entries: bucket index, collision count, then (char, frame) pairs
        while(pos < map.length) 
        {
            short bucket = map[pos++];
            short extra = map[pos++];
            short entries[] = new short[(extra << 1) + 2];
            entries[0] = charMapShorts[bucket][0];
            entries[1] = charMapShorts[bucket][1];
            for(int i = 0; i < extra; i++)
            {
                entries[(i << 1) + 2] = map[pos++];
                entries[(i << 1) + 3] = map[pos++];
            }

            charMapShorts[bucket] = entries;
        }
        computeLineMetrics();
    }

    /**
     * With module types, returns x,y pairs of the frame's marker modules (type 5, not hyper
     * frames), limited to module moduleFilter unless it is -1; positions is reused when long
     * enough, and entries past the pairs keep their old values. Without module types, fills the
     * given array with positions of entries whose module id equals moduleFilter. No match returns
     * null.
     */
    final int[] getMarkerPositions(int frame, int positions[], int unusedParam, int moduleFilter)
    {
        int filled = 0;
        if(GLLibConfig.sprite_useModuleTypes)
        {
            int found;
            if(GLLibConfig.sprite_useModuleTypes)
            {
                int count = getFrameModuleCount(frame);
                found = 0;
                for(int i = 0; i < count; i++)
                {
                    int module = getFModuleId(frame, i);
                    if((getFModuleFlags(frame, i) & 0x10) == 0 && (GLLibConfig.sprite_useModuleTypes && moduleTypes != null ? moduleTypes[module] : (byte)0) == 5)
                    {
                        if(moduleFilter != -1)
                        {
                            if(!GLLibConfig.sprite_useModuleTypes)
                            {
                                module = -1;
                            }
                            if(moduleFilter != module)
                            {
                                continue;
                            }
                        }
                        found++;
                    }
                }

            } else
            {
                found = 0;
            }
            if(found > 0)
            {
                // Two ints per marker; the array is replaced only when missing or too short.
                int size = found << 1;
                if(positions == null || positions.length < size)
                {
                    positions = new int[size];
                }
                int count = getFrameModuleCount(frame);
                int pos = 0;
                for(int i = 0; i < count; i++)
                {
                    int module = getFModuleId(frame, i);
                    if((getFModuleFlags(frame, i) & 0x10) == 0 && (GLLibConfig.sprite_useModuleTypes && moduleTypes != null ? moduleTypes[module] : (byte)0) == 5)
                    {
                        if(moduleFilter != -1)
                        {
                            if(!GLLibConfig.sprite_useModuleTypes)
                            {
                                module = -1;
                            }
                            if(moduleFilter != module)
                            {
                                continue;
                            }
                        }
                        positions[pos] = getFModuleOffsetX(frame, i);
                        positions[pos + 1] = getFModuleOffsetY(frame, i);
                        pos += 2;
                    }
                }

            } else
            {
                positions = null;
            }
        } else
        if(positions == null)
        {
            positions = null;
        } else
        {
            int count = getFrameModuleCount(frame);
            int length = positions.length;
            int found = 0;
            for(int i = 0; i < count && filled < length; i++)
            {
                if(moduleFilter == getFModuleId(frame, i))
                {
                    positions[filled] = getFModuleOffsetX(frame, i);
                    positions[filled + 1] = getFModuleOffsetY(frame, i);
                    filled += 2;
                    found++;
                }
            }

            if(found == 0)
            {
                positions = null;
            }
        }
        return positions;
    }

    /**
     * Splits text into lines no wider than maxWidth and returns the static line table. It breaks
     * after spaces or the break character, or at any character when charWrap is set or the line
     * has no break point yet, in which case the overflowing character begins the next line. For
     * "ab cd" with glyph advance 6, space 4 and maxWidth 20, 'c' overflows, so the lines are "ab"
     * of width 12 and "cd" of width 12. The table needs 1 + 4 * lines entries within
     * TEXT_WRAP_BUFFER_SIZE.
     */
    final short[] wrapText(String text, int maxWidth, boolean charWrap)
    {
        if(tempWordBuff == null)
        {
            tempWordBuff = new short[GLLibConfig.TEXT_WRAP_BUFFER_SIZE];
        }
        int length = text.length();
        short lineWidth = 0;
        short lineStart = 0;
        short out = 1;
        int lineMaxHeight = this.lineHeight;
        short lastSpace = 0;
        boolean savedItalic = this.italicMode;
        boolean savedUnderline = this.underlineMode;
        int savedPalette = this.currentPalette;
        int hasSpace = 0;
        short wordWidth = 0;
        boolean italic = this.italicMode;
        boolean underline = this.underlineMode;
        int palette = this.currentPalette;
        // each line takes 4 entries: start, length, width, height; entry 0 receives the line count
        for(int i = 0; i < length; i++)
        {
            // The glyph's advance comes from its frame's first entry, or the registered width for
            // a callback character.
            char ch = text.charAt(i);
            int glyphWidth = isCallbackChar(ch) ? findCharCallbackIndex(ch) : getFModuleOffsetX(charMapFrame(ch), 0);
            int glyphHeight;
            // A line's height is the tallest glyph height seen in it, at least the font height;
            // callback characters bring their own height.
            heightFound:
            {
                if(isCallbackChar(ch))
                {
                    char callbackChar = ch;
                    if(charCallbackChars != null)
                    {
                        for(int k = 0; k < charCallbackChars.length; k++)
                        {
                            if(callbackChar == charCallbackChars[k])
                            {
                                glyphHeight = charCallbackValues[k * 2 + 1];
                                break heightFound;
                            }
                        }

                    }
                    glyphHeight = -1;
                } else
                {
                    charMapFrame(ch);
                    glyphHeight = this.lineHeight;
                }
            }
            if(lineMaxHeight >= glyphHeight)
            {
                glyphHeight = lineMaxHeight;
            }
            // Spaces, unless charWrap is set, and the break character are possible break points;
            // lastSpace and a zeroed word width remember them.
            if(ch == ' ' && !charWrap || GLLibConfig.sprite_useCanBreakLine && ch == breakCharacter)
            {
                if(!GLLibConfig.sprite_useCanBreakLine || ch == ' ')
                {
                    lineWidth = (short)((short)this.spaceWidth + lineWidth);
                }
                lastSpace = (short)i;
                wordWidth = 0;
                // A space that itself overflows ends the line before it, dropping its width.
                if(lineWidth > maxWidth && !charWrap)
                {
                    if(!GLLibConfig.sprite_useCanBreakLine || text.charAt(lastSpace) == ' ')
                    {
                        lineWidth -= (short)this.spaceWidth;
                    }
                    tempWordBuff[out++] = lineStart;
                    tempWordBuff[out++] = (short)(lastSpace - lineStart);
                    tempWordBuff[out++] = lineWidth;
                    tempWordBuff[out++] = (short)glyphHeight;
                    lineMaxHeight = this.lineHeight;
                    lineWidth = 0;
                    lineStart = (short)((short)(lastSpace - lineStart + 1) + lineStart);
                    savedItalic = italic;
                    hasSpace = 0;
                } else
                {
                    savedItalic = italic;
                    lineMaxHeight = glyphHeight;
                    hasSpace = 1;
                }
            } else
            if(GLLibConfig.sprite_useTextEscapes && ch == '\\')
            {
                // A backslash and its argument take no width; only the italic toggle is tracked,
                // since it adds a pixel per glyph.
                i++;
                italic = text.charAt(i) == '^' ? !italic : italic;
                lineMaxHeight = glyphHeight;
            } else
            if(ch == '\n')
            {
                // A newline always ends the line, excluding the newline from its length.
                tempWordBuff[out++] = lineStart;
                tempWordBuff[out++] = (short)(i - lineStart);
                tempWordBuff[out++] = lineWidth;
                tempWordBuff[out++] = (short)glyphHeight;
                lineStart = (short)(i + 1);
                lineWidth = 0;
                lineMaxHeight = this.lineHeight;
                hasSpace = 0;
            } else
            {
                if(ch < ' ')
                {
                    if(ch == '\001' || ch != '\002')
                    {
                        // \001 is followed by its palette index
                        if(ch == '\001')
                        {
                            // The palette index after \001 is skipped along with it; other control
                            // characters except \002 take no space.
                            i++;
                        }
                        lineMaxHeight = glyphHeight;
                        continue;
                    }
                    // \002 is followed by a raw frame number, whose width it takes
                    glyphWidth = getFModuleOffsetX(text.charAt(++i), 0);
                    ch = text.charAt(i);
                }
                int advance;
                if(ch == ' ')
                {
                    advance = this.spaceWidth;
                } else
                {
                    advance = glyphWidth + charSpacing;
                }
                if(italic)
                {
                    advance++;
                }
                wordWidth = (short)((short)advance + wordWidth);
                lineWidth = (short)((short)advance + lineWidth);
                // On overflow, without a break point or with charWrap, the line ends before the
                // current character and i steps back so that character starts the next line.
                // Otherwise the line ends at the last space, minus the space and the partial word,
                // and scanning resumes after it. With lineStart 0 and the overflow at i = 5, i
                // becomes 4 and the line holds characters 0 to 4.
                if(lineWidth > maxWidth)
                {
                    int splitHere;
                    if(!charWrap && hasSpace != 0)
                    {
                        splitHere = 0;
                    } else
                    {
                        splitHere = 1;
                    }
                    int extraChar = 0;
                    short width;
                    if(splitHere != 0)
                    {
                        width = (short)(lineWidth - (short)advance);
                        lastSpace = 0;
                        i--;
                        wordWidth = 0;
                        extraChar = 1;
                    } else
                    {
                        width = (short)(text.charAt(lastSpace) == ' ' ? lineWidth - this.spaceWidth : lineWidth);
                        i = lastSpace;
                    }
                    tempWordBuff[out++] = lineStart;
                    tempWordBuff[out++] = (short)(extraChar + (i - lineStart));
                    tempWordBuff[out++] = (short)(width - wordWidth);
                    tempWordBuff[out++] = (short)glyphHeight;
                    if(splitHere != 0)
                    {
                        wordWidth = 0;
                    } else
                    {
                        italic = savedItalic;
                    }
                    lineStart = (short)(i + 1);
                    lineMaxHeight = this.lineHeight;
                    lineWidth = 0;
                    savedItalic = italic;
                    hasSpace = 0;
                } else
                {
                    lineMaxHeight = glyphHeight;
                }
            }
        }

        // The last line takes the remaining characters, and the count is (out + 1) / 4: two lines
        // leave out at 8, giving 2.
        tempWordBuff[out++] = lineStart;
        tempWordBuff[out++] = (short)(text.length() - lineStart);
        tempWordBuff[out++] = lineWidth;
        tempWordBuff[out] = (short)lineMaxHeight;
        tempWordBuff[0] = (short)((short)(out + 1) / 4);
        return tempWordBuff;
    }

    /**
     * Frees every texture in textureCache first, then drops the module, frame, animation and
     * mapping tables, and the int palettes when sprite_useCreateRGB is on. The textureCache arrays
     * themselves are dropped only when manual caching is off or runtimeFlags bit 1 is clear.
     */
    final void unload()
    {
        int i = 0;
        if(textureCache != null)
        {
            for(int p = 0; p < textureCache.length; p++)
            {
                if(textureCache[p] != null)
                {
                    for(int m = 0; m < textureCache[p].length; m++)
                    {
                        if(textureCache[p][m] != null)
                        {
                            textureCache[p][m].free();
                            textureCache[p][m] = null;
                        }
                    }

                }
            }

        }
        if(GLLibConfig.sprite_useModuleXYShort)
        {
            moduleYShorts = null;
            moduleXShorts = null;
        } else
        {
            moduleXBytes = null;
            moduleYBytes = null;
        }
        if(GLLibConfig.sprite_useModuleWHShort)
        {
            moduleWidthShorts = null;
            moduleHeightShorts = null;
        } else
        {
            moduleWidthBytes = null;
            moduleHeightBytes = null;
        }
        if(GLLibConfig.sprite_allowShortIndexForFModules)
        {
            moduleImageShorts = null;
        }
        moduleImageBytes = null;
        frameModuleCounts = null;
        if(GLLibConfig.sprite_allowShortIndexForAFrames)
        {
            afFrameIndexShorts = null;
        }
        afFrameIndexBytes = null;
        animFrameCounts = null;
        frameModuleStart = null;
        precomputedRectBytes = null;
        precomputedRectShorts = null;
        frameCollisionBytes = null;
        frameCollisionShorts = null;
        frameRectBytes = null;
        frameRectShorts = null;
        frameRectOffsets = null;
        frameRectExtraBytes = null;
        animFrameStart = null;
        animExtraBytes = null;
        if(moduleMappings != null)
        {
            for(int k = 0; k < moduleMappings.length; k++)
            {
                moduleMappings[k] = null;
            }

            moduleMappings = null;
        }
        if(moduleMappingsExtraBytes != null)
        {
            for(int k = 0; k < moduleMappingsExtraBytes.length; k++)
            {
                moduleMappingsExtraBytes[k] = null;
            }

            moduleMappingsExtraBytes = null;
        }
        if(moduleMappingsExtra != null)
        {
            for(int k = 0; k < moduleMappingsExtra.length; k++)
            {
                moduleMappingsExtra[k] = null;
            }

            moduleMappingsExtra = null;
        }
        if(GLLibConfig.sprite_useCreateRGB && paletteDataInt != null)
        {
            for(int k = 0; k < paletteDataInt.length; k++)
            {
                paletteDataInt[k] = null;
            }

            paletteDataInt = null;
        }
        if((!GLLibConfig.sprite_useManualCacheRGBArrays || (runtimeFlags & 1) == 0) && textureCache != null)
        {
            for(; i < textureCache.length; i++)
            {
                textureCache[i] = null;
            }

            textureCache = null;
        }
    }

    /**
     * Mappings read from the file give the array length. With the reserved slots the count runs to
     * the last filled slot, so a maximum of 8 with slots 0 and 2 filled gives 3.
     */
    final int getModuleMappingCount()
    {
        int count = 0;
        if(GLLibConfig.sprite_useModuleMapping && moduleMappings != null)
        {
            if(moduleMappings.length != GLLibConfig.sprite_maxModuleMappings)
            {
                count = moduleMappings.length;
            } else
            {
                for(count = GLLibConfig.sprite_maxModuleMappings - 1; count >= 0 && moduleMappings[count] == null; count--) { }
                count++;
            }
        }
        return count;
    }

    final int getAnimCount()
    {
        return animFrameCounts == null ? 0 : animFrameCounts.length;
    }

    final int getFrameCount()
    {
        return frameModuleCounts == null ? 0 : frameModuleCounts.length;
    }

    final int getLineSpacing()
    {
        return lineSpacing;
    }

    /**
     * Spacing is the y distance between entries 1 and 2 of frame 0, less nothing else; offsets 12
     * and 14 give 2.
     */
    final void computeLineSpacing()
    {
        lineSpacing = getFModuleOffsetY(0, 2) - getFModuleOffsetY(0, 1);
    }

    final int getTextLineHeight()
    {
        return lineHeight;
    }

    final int getSpaceWidth()
    {
        return spaceWidth;
    }

    final void resetCharSpacing()
    {
        charSpacing = 0;
    }

    final int getFontHeight()
    {
        return lineHeight;
    }

    final int getCurrentPalette()
    {
        return currentPalette;
    }

    /**
     * Duration byte read unsigned, 0 to 255.
     */
    final int getAFrameTime(int anim, int aframe)
    {
        return afTimes[animFrameStart[anim] + aframe] & 0xff;
    }

    /**
     * Paints each entry of the frame in order. When marker callbacks are on, a marker entry is
     * flagged as pending so paintModule reports it with its drawn position, and after the last
     * entry the final open marker is ended. Hyper frames recurse back here through paintModule and
     * paintFrame, so drawDepth counts the nesting.
     */
    final void paintFrameAll(Graphics g, int frameNumId, float x, float y, int flipping)
    {
        drawDepth++;
        int count = getFrameModuleCount(frameNumId);
        if(count > 0)
        {
            for(int i = 0; i < count; i++)
            {
                if(GLLibConfig.sprite_allowModuleMarkerCallback && (runtimeFlags & 0x20) != 0)
                {
                    int module = getFModuleId(frameNumId, i);
                    int flags = getFModuleFlags(frameNumId, i);
                    if((!GLLibConfig.sprite_useHyperFrames || (flags & 0x10) == 0) && (GLLibConfig.sprite_useModuleTypes && moduleTypes != null ? moduleTypes[module] : (byte)0) == 5)
                    {
                        markerPending = true;
                        markerId = module;
                        markerFlag = true;
                    }
                    paintModule(g, frameNumId, i, x, y, flipping);
                } else
                {
                    paintModule(g, frameNumId, i, x, y, flipping);
                }
            }

            if(GLLibConfig.sprite_allowModuleMarkerCallback && (runtimeFlags & 0x20) != 0 && lastMarkerId >= 0)
            {
                GLLib listener = GLLib.instance;
                int prevId = lastMarkerId;
                int prevX = lastMarkerX;
                int prevY = lastMarkerY;
                boolean prevFlag = lastMarkerFlag;
                GLLib.endModuleMarker();
                lastMarkerId = -1;
            }
        }
        drawDepth--;
    }

    /**
     * Same layout and lookup as the short version, stored as ints; it only works when
     * sprite_useIntCharMap is on and otherwise just logs.
     */
    final void setCharMap(int map[])
    {
        if(GLLibConfig.sprite_useIntCharMap)
        {
            charMapIntCount = map[0];
            charMapInts = new int[charMapIntCount][];
            int pos = 1;
            for(int i = 0; i < charMapIntCount; i++)
            {
                charMapInts[i] = new int[2];
                charMapInts[i][0] = map[pos++];
                charMapInts[i][1] = map[pos++];
            }

            while(pos < map.length) 
            {
                int bucket = map[pos++];
                int extra = map[pos++];
                int entries[] = new int[(extra << 1) + 2];
                entries[0] = charMapInts[bucket][0];
                entries[1] = charMapInts[bucket][1];
                for(int i = 0; i < extra; i++)
                {
                    entries[(i << 1) + 2] = map[pos++];
                    entries[(i << 1) + 3] = map[pos++];
                }

                charMapInts[bucket] = entries;
            }
            computeLineMetrics();
        } else
        {
            GLLib.debugPrint("SetCharMap: sprite_useIntCharMap is FALSE so the character map can not be a int[]!");
        }
    }

    final int getAFrameOffsetX(int anim, int aframe)
    {
        return getAfOffsetX(animFrameStart[anim] + aframe);
    }

    final int getAFrameOffsetY(int anim, int aframe)
    {
        return getAfOffsetY(animFrameStart[anim] + aframe);
    }

    /**
     * Drops the encoded image bytes, module offsets and palettes; textures already built stay
     * usable, but later palette lookups through getPaletteData find no data.
     */
    final void releaseImageData(boolean flag)
    {
        if(GLLibConfig.sprite_useSingleImageForAllModules && (spriteFlags & 0x20000000) != 0)
        {
            palettesData = null;
        }
        palettesData = null;
        paletteDataInt = null;
        imageData = null;
        moduleOffsets = null;
        if(!GLLibConfig.sprite_disableGC && useGCAfterLoading)
        {
            System.gc();
        }
    }

    final int getFModuleId(int frameNumId, int moduleNumId)
    {
        return getModuleImage(getFModuleIndex(frameNumId, moduleNumId));
    }

    /**
     * Bit 1 of runtimeFlags; unload keeps the textureCache arrays while it is set.
     */
    final void setUseCacheRGB(boolean use)
    {
        if(GLLibConfig.sprite_useManualCacheRGBArrays)
        {
            if(use)
            {
                runtimeFlags |= 1;
            } else
            {
                runtimeFlags &= ~1;
            }
        } else
        {
            GLLib.debugPrint("SetUseCacheRGB: You need to enable sprite_useManualCacheRGBArrays to use this functionality!");
        }
    }

    /**
     * Bit 0x20 of runtimeFlags, which paintFrameAll and paintModule check before doing any marker
     * work.
     */
    final void setUseMarkerCallback(boolean use)
    {
        if(GLLibConfig.sprite_allowModuleMarkerCallback)
        {
            if(use)
            {
                runtimeFlags |= 0x20;
            } else
            {
                runtimeFlags &= ~0x20;
            }
        } else
        {
            GLLib.debugPrint("SetUseMakerCallback: You need to enable sprite_allowModuleMarkerCallback to use this functionality!");
        }
    }

    /**
     * Offsets of a frame's entries; the font code reads entry 0 of a glyph frame as its advance
     * width.
     */
    final int getFModuleOffsetX(int frameNumId, int moduleNumId)
    {
        return getFmOffsetX(frameModuleStart[frameNumId] + moduleNumId);
    }

    final int getFModuleOffsetY(int frameNumId, int moduleNumId)
    {
        return getFmOffsetY(frameModuleStart[frameNumId] + moduleNumId);
    }

    final int getAFrameIndex(int anim, int aframe)
    {
        int index = animFrameStart[anim] + aframe;
        return GLLibConfig.sprite_allowShortIndexForAFrames && (spriteFlags & 0x200000) != 0 ? (int)afFrameIndexShorts[index] : afFrameIndexBytes[index] & 0xff;
    }

    /**
     * Any value is stored as given; -1 turns mapping off, and other values index moduleMappings
     * when modules are painted.
     */
    final void setModuleMapping(int mapping)
    {
        if(GLLibConfig.sprite_useModuleMapping)
        {
            this.currentMapping = mapping;
        }
    }

    final int getAnimFrameCount(int anim)
    {
        return animFrameCounts[anim] & 0xff;
    }

    /**
     * The precomputed path reads the stored width unsigned; otherwise each call runs a full paint
     * pass over the frame at the origin.
     */
    final int getFrameWidth(int frame)
    {
        int width;
        if(GLLibConfig.sprite_usePrecomputedFrameRect)
        {
            width = (spriteFlags & 0x400) == 0 && (runtimeFlags & 4) == 0 ? precomputedRectBytes[(frame << 2) + 2] & 0xff : precomputedRectShorts[(frame << 2) + 2] & 0xffff;
        } else
        {
            computeFrameRectDefault(frameRect, frame, 0, 0, 0, false);
            width = frameRect[2] - frameRect[0];
        }
        return width;
    }

    final int getFrameHeight(int frame)
    {
        int height;
        if(GLLibConfig.sprite_usePrecomputedFrameRect)
        {
            height = (spriteFlags & 0x400) == 0 && (runtimeFlags & 4) == 0 ? precomputedRectBytes[(frame << 2) + 3] & 0xff : precomputedRectShorts[(frame << 2) + 3] & 0xffff;
        } else
        {
            computeFrameRectDefault(frameRect, frame, 0, 0, 0, false);
            height = frameRect[3] - frameRect[1];
        }
        return height;
    }

    /**
     * The precomputed x and y are read signed, from bytes or shorts as chosen at load.
     */
    final int getFrameX(int frame)
    {
        int x;
        if(GLLibConfig.sprite_usePrecomputedFrameRect)
        {
            x = (spriteFlags & 0x400) == 0 && (runtimeFlags & 4) == 0 ? (int)precomputedRectBytes[frame << 2] : (int)precomputedRectShorts[frame << 2];
        } else
        {
            computeFrameRectDefault(frameRect, frame, 0, 0, 0, false);
            x = frameRect[0];
        }
        return x;
    }

    final int getFrameY(int frame)
    {
        int y;
        if(GLLibConfig.sprite_usePrecomputedFrameRect)
        {
            y = (spriteFlags & 0x400) == 0 && (runtimeFlags & 4) == 0 ? (int)precomputedRectBytes[(frame << 2) + 1] : (int)precomputedRectShorts[(frame << 2) + 1];
        } else
        {
            computeFrameRectDefault(frameRect, frame, 0, 0, 0, false);
            y = frameRect[1];
        }
        return y;
    }

    /**
     * Counts leaf module entries, expanding each hyper-frame entry into the count of the frame it
     * names: three entries, one of them a four-entry frame, give 6.
     */
    final int getFrameModuleCountRecursive(int frame)
    {
        int count = getFrameModuleCount(frame);
        int total = count;
        for(int i = 0; i < count; i++)
        {
            int module = getFModuleId(frame, i);
            if((getFModuleFlags(frame, i) & 0x10) != 0)
            {
                total--;
                total += getFrameModuleCountRecursive(module);
            }
        }

        return total;
    }

    /**
     * Rectangle count is the difference of consecutive frameRectOffsets entries, or 0 without
     * rectangles.
     */
    final int getFrameRectCount(int frame)
    {
        return GLLibConfig.sprite_useFrameRects && frameRectOffsets != null ? frameRectOffsets[frame + 1] - frameRectOffsets[frame] : 0;
    }

    /**
     * Looks up the frame drawn for a character: bucket ch % count is checked at its first pair,
     * then its collision pairs from index 2 on. An unmapped character gives frame 1, and a missing
     * map logs an error and gives frame 0.
     */
    final int charMapFrame(int ch)
    {
        int pos = 2;
        int frame = 0;
        if(GLLibConfig.sprite_useIntCharMap)
        {
            if(charMapInts == null)
            {
                GLLib.debugPrint("ERROR: _pMapCharInt is null!!! Did you set the Char Map?");
                return frame;
            }
        } else
        if(charMapShorts == null)
        {
            GLLib.debugPrint("ERROR: _pMapCharShort is null!!! Did you set the Char Map?");
            return frame;
        }
        if(GLLibConfig.sprite_useIntCharMap)
        {
            int bucket = ch % charMapIntCount;
            if(charMapInts[bucket][0] == ch)
            {
                frame = charMapInts[bucket][1];
            } else
            {
                int length = charMapInts[bucket].length;
                for(; pos < length && charMapInts[bucket][pos] != ch; pos += 2) { }
                frame = pos >= length ? 1 : charMapInts[bucket][pos + 1];
            }
        } else
        {
            int bucket = ch % charMapShortCount;
            if(charMapShorts[bucket][0] == ch)
            {
                frame = charMapShorts[bucket][1];
            } else
            {
                int length = charMapShorts[bucket].length;
                int k;
                for(k = 2; k < length && charMapShorts[bucket][k] != ch; k += 2) { }
                if(k >= length)
                {
                    frame = 1;
                } else
                {
                    frame = charMapShorts[bucket][k + 1];
                }
            }
        }
        return frame;
    }
}
