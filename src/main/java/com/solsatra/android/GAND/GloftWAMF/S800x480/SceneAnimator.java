/*
 * Reads packed scene data and draws it. Each scene is a byte array of frame records: a 7-byte
 * little-endian header (type, id, x, y) followed by a payload that depends on the type. All
 * decoding goes through one static cursor: selectScene picks the bytes and origin, and readHeader
 * and readFrameData unpack one record into shared fields. Editing follows a seek-modify-apply
 * pattern: seekFrame loads a record, the caller changes a field, and applyFrame writes the record
 * back in place. renderScene walks the records and draws them, using a shared pool of animation
 * players, while startScript and stepScript play keyed events that move, resize or restyle frames
 * by writing into the same bytes.
 */
package com.solsatra.android.GAND.GloftWAMF.S800x480;

import app.view.Graphics;

import com.gl.mul.billing.MulBilling;


/**
 * Every field is static, so all callers share one decode cursor and one set of frame fields. Code
 * that walks a scene must select it again after calling anything that seeks another scene.
 */
public class SceneAnimator extends GLLib {
    static short[] shortBuffer;
    /**
     * Number of frame records in each scene, counted by loadScenes while it scans the bytes. It
     * sizes the texts, frameOffsets and frameTypes rows of that scene.
     */
    static int[] frameCounts;
    /**
     * Sprites indexed by spriteId for frame types 0, 12 and 17; they are also handed to the
     * animation players.
     */
    private static SpriteRenderer[] sprites;
    /**
     * Fonts indexed by spriteId for the text frame types 3, 4 and 18.
     */
    private static SpriteRenderer[] fonts;
    /**
     * Raw frame records of each scene. applyFrame and setSlotValues write into these same arrays,
     * so edits last for as long as the arrays do.
     */
    public static byte[][] sceneData;
    /**
     * Byte offset where each frame record starts inside sceneData, indexed by frame index and
     * stored as a short.
     */
    private static short[][] frameOffsets;
    /**
     * Holds each frame's id (its low 8 bits) rather than its type; loadScenes fills it from
     * frameId, and findFrameIndex searches it to turn an id into a frame index.
     */
    private static byte[][] frameTypes;
    private static int animLoops;
    /**
     * Type 0 blend value. 100 draws without the effect; any other value wraps the draw in effect
     * 18, with this value as its parameters.
     */
    private static int effectAlpha;
    private static int anchorH;
    private static int anchorV;
    static int textId;
    private static int textFlags;
    private static int lineSpacing;
    private static int firstLine;
    private static int lineCount;
    private static int textParam;
    private static int lineAlign;
    /**
     * When set on a type 12 or 17 frame, resolveFrame draws spriteFrame + 1 while pressed and
     * spriteFrame + 2 while disabled.
     */
    private static boolean stateFrames;
    static boolean pressed;
    private static boolean disabled;
    private static boolean useAltPalette;
    private static int palette;
    private static int altPalette;
    private static int color;
    private static int color2;
    private static int color3;
    private static int bandSize;
    private static boolean rounded;
    private static boolean wordWrap;
    /**
     * Either 4 or 16, decoded from one byte (0 gives 4, anything else gives 16) and written back
     * by the inverse test.
     */
    private static int gradientSteps;
    private static int gradientDir;
    private static int subScene;
    /**
     * Array that the read and write helpers work on; selectScene sets it together with offset.
     */
    private static byte[] currentData;
    static int currentScene;
    /**
     * Type byte of the record last read by readHeader or applyFrame.
     */
    static int frameType;
    /**
     * Index of the record last read. checkAltFrame leaves it on the linked frame, so callers can
     * pass it to applyFrame.
     */
    private static int frameIndex;
    private static int frameId;
    static boolean effectSuppressed;
    static boolean visible;
    static boolean focused;
    private static boolean clipRelative;
    private static boolean clipIntersect;
    /**
     * Absolute position of the last read frame: the stored value plus the scene origin. applyFrame
     * subtracts the origin again.
     */
    static int posX;
    static int posY;
    static int width;
    static int height;
    private static int arcWidth;
    private static int arcHeight;
    private static int pointX1;
    private static int pointY1;
    private static int pointX2;
    private static int pointY2;
    private static int pointX3;
    private static int pointY3;
    /**
     * Also serves as the font index for the text frame types.
     */
    static int spriteId;
    static int spriteFrame;
    private static int mappingIndex;
    static int animId;
    /**
     * One int per script. Bit 1 makes stepScript restart the script once all its events finish.
     */
    private static int[][] scriptFlags;
    private static int totalEvents;
    /**
     * Start offset of each event in the scene's script bytes, plus one trailing entry for the end
     * of the last event, so event e ends where entry e + 1 points.
     */
    private static short[][] eventOffsets;
    private static byte[][] scriptData;
    private static boolean[][] eventActive;
    /**
     * Ticks since the script started. startScript sets -1, and its immediate stepScript call
     * raises this to 0, so keys at time 0 fire at start.
     */
    private static int[][] eventTime;
    private static byte[][] eventType;
    private static byte[][] eventMode;
    /**
     * Offset of the key that fired last; interpolation reads its time as the start of the segment.
     */
    private static int[][] eventPrevKey;
    /**
     * Offset of the next key record to fire. It becomes -1 once the event runs past eventEnd,
     * which marks the event as done.
     */
    private static int[][] eventKey;
    private static int[][] eventEnd;
    /**
     * Values captured when a key fires on a type 2 event; interpolation starts from them. startY,
     * startWidth and startHeight hold the matching y, width and height.
     */
    private static int[][] startX;
    private static int[][] startY;
    /**
     * Frame id (not index) that each type 2 or 3 event acts on; -1 while the slot is cleared.
     */
    private static int[][] eventTarget;
    private static int[][] startWidth;
    private static int[][] startHeight;
    /**
     * Script running in each scene, or -1 for none.
     */
    private static short[] activeScript;
    private static short[] activeEventCount;
    /**
     * First event index of the running script within the scene's flat event arrays.
     */
    private static short[] activeEventStart;
    /**
     * For scenes that have scripts, this points at the same arrays as sceneData, so script writes
     * change the records the renderer reads.
     */
    private static byte[][] frameData;
    /**
     * Same outer array as frameOffsets, assigned in loadScenes.
     */
    public static short[][] frameOffsetTable;
    private static short[][] eventBuffers;
    private static int[] eventBufferCounts;
    private static int keyX;
    private static int keyY;
    /**
     * Scratch value passed between readSlotState and writeSlotState, together with slotVisible.
     */
    private static int slotAnim;
    /**
     * Id of the frame that a type 12 or 17 frame carries along. readFrameData resets it to -1 for
     * every record, so only those two types can set it.
     */
    private static int linkedId;
    private static int linkOffsetX;
    private static int linkOffsetY;
    private static int lineDirection;
    /**
     * Scroll position of a type 18 marquee. In bounce mode it is counted in quarter pixels.
     */
    private static int scrollPos;
    static int scrollSpeed;
    static boolean scrollWrapped;
    private static boolean scrollAuto;
    private static boolean scrollEnabled;
    /**
     * Two shorts per scene: x at 2 * scene and y at 2 * scene + 1.
     */
    private static short[] sceneOrigins;
    /**
     * Origin of the scene last selected; readHeader adds it to each stored position.
     */
    public static int originX;
    public static int originY;
    private static String dataName;
    private static int sceneCount;
    /**
     * Four ints per scene (x, y, width, height). loadScenes fills them from the scene's type 19
     * frames, and getRect reads them back.
     */
    private static int[] rectData;
    /**
     * Area inside which computeRect keeps a scene's rectangle; setClampArea fills it.
     */
    protected static int[] clipRect;
    /**
     * computeRect clamps a scene only while that scene's entry here is true.
     */
    protected static boolean[] sceneLoaded;
    /**
     * Fixed pool of 60 animation players shared by all scenes.
     */
    private static AnimPlayer[] players;
    /**
     * Owner of each player slot as scene << 16 | frame index, or -1 when free. A free slot decodes
     * to 0xffff in the >> 16 tests, so it does not match any of the 135 scenes.
     */
    private static int[] playerOwner;
    private static boolean nestedFlag;
    private static byte[] sceneFlags;
    /**
     * Number of scripts in each scene, taken from the first byte of its script entry. A count of 0
     * leaves that scene's event arrays null.
     */
    private static byte[] scriptCounts;
    /**
     * Two-byte value at the start of each script header, read at load time.
     */
    private static short[][] eventParams;
    /**
     * Number of events in each script, used by startScript to find where a script's events begin.
     */
    private static byte[][] eventCounts;
    private static int tweenWidth;
    private static int tweenHeight;
    private static boolean slotVisible;
    /**
     * Cache of resolved strings per frame. A null entry means getText resolves it again from
     * textId.
     */
    private static String[][] texts;
    /**
     * Offset added to item positions along the scroll axis of the sequence list.
     */
    static int eventOffset;
    static int eventIndex;
    /**
     * Smallest allowed eventOffset: 0 when all items fit, otherwise minus the overflow.
     */
    static int eventScroll;
    /**
     * Length of all item rows or columns along the scroll axis.
     */
    static int eventSpan;
    /**
     * Number of items, taken from the length of the values array added last.
     */
    static int eventItems;
    /**
     * Items drawn with the seqIndex frame shown; eventSelB is also the item drawn pressed.
     */
    static int eventSelA;
    static int eventSelB;
    /**
     * Frame index of the list frame inside scene seqSlotId.
     */
    static int seqFrame;
    /**
     * Scene drawn once per item, used as the item template.
     */
    static int itemScene;
    /**
     * Template frame toggled to mark selected items, or -1 for none.
     */
    private static int seqIndex;
    /**
     * Frame in itemScene whose width and height give the item size.
     */
    static int itemFrame;
    /**
     * Items per row for a vertical list and per column otherwise; never below 1 after
     * startSequence.
     */
    static int steps;
    static boolean seqVertical;
    static boolean seqLoop;
    /**
     * Per-item flags. An item whose entry is 0 does not show the selection frame.
     */
    static short[] seqFlags;
    /**
     * Read and write cursor into currentData.
     */
    static int offset;
    private static boolean playersEnabled = true;
    private static int skipTableSize = 20;
    /**
     * Payload size for each frame type, filled by the constructor.
     */
    private static int[] frameSkipSizes = new int[20];
    /**
     * Scratch rectangle shared by computeRect, renderScene and the frame-rectangle lookup.
     */
    static int[] rectTmp = new int[4];
    public static int[] rectResult = new int[4];
    /**
     * Template frame drawn pressed for item eventSelB; -1 turns this off.
     */
    static int pressedFrame = -1;
    /**
     * Scene that holds the list frame; -1 makes playSequence draw nothing.
     */
    static int seqSlotId = -1;
    /**
     * Sequence bindings. Each row holds an int[] {frame, kind} key and a short[] or String[] of
     * per-item values; the table has 100 rows, and startSequence resets the count.
     */
    static Object[][] bindings;
    static int bindingCount;

    static {
        bindings = new Object[100][2];
        bindingCount = 0;
    }

    /**
     * Fills the payload-size table that initAnimations uses to step over records it does not need
     * to decode.
     */
    public SceneAnimator(Object context, Object param) {
        super(context, param);
        // bytes to skip for each frame type when only animations are wanted
        frameSkipSizes[0] = 9;
        frameSkipSizes[1] = 4;
        frameSkipSizes[2] = 0;
        frameSkipSizes[3] = 10;
        frameSkipSizes[4] = 23;
        frameSkipSizes[5] = 10;
        frameSkipSizes[6] = 15;
        frameSkipSizes[7] = 4;
        frameSkipSizes[8] = 22;
        frameSkipSizes[9] = 15;
        frameSkipSizes[10] = 6;
        frameSkipSizes[11] = 1;
        frameSkipSizes[12] = 18;
        frameSkipSizes[17] = 19;
        frameSkipSizes[13] = 12;
        frameSkipSizes[14] = 0;
        frameSkipSizes[15] = 4;
        frameSkipSizes[16] = 24;
        frameSkipSizes[18] = 14;
        frameSkipSizes[19] = 4;
    }

    /**
     * Returns the first frame whose stored id byte equals id, or -1 when none does. Ids are
     * compared as the unsigned low byte kept in frameTypes.
     */
    private static int findFrameIndex(int scene, int id) {
        for (int index = 0; index < frameTypes[scene].length; index++) {
            if ((frameTypes[scene][index] & 0xff) == id) {
                return index;
            }
        }
        return -1;
    }

    /**
     * Loads the fields of one frame record. offset is restored afterwards, but currentScene,
     * currentData and the origin stay switched to scene, so a caller walking another scene must
     * select it again.
     */
    public static void seekFrame(int scene, int index) {
        int savedOffset = offset;
        selectScene(scene);
        offset = frameOffsets[scene][index];
        readHeader(index);
        readFrameData(frameType);
        offset = savedOffset;
    }

    /**
     * Writes the shared fields back into the record, in the layout readFrameData reads. The normal
     * edit is therefore seekFrame, change a field, applyFrame. Any field not reloaded for this
     * frame would overwrite its bytes with another frame's values. The type and id bytes are read
     * again rather than written.
     */
    public static void applyFrame(int scene, int index) {
        int savedOffset = offset;
        selectScene(scene);
        offset = frameOffsets[scene][index];
        frameType = readSByte();
        frameId = readU16();
        frameIndex = index;
        // step over the stored position, then rewind to overwrite it
        skipBytes(2);
        skipBytes(2);
        skipBytes(-4);
        // Positions are stored relative to the scene origin, which undoes the addition made in
        // readHeader.
        writeShort(posX - originX);
        writeShort(posY - originY);
        int type = frameType;
        switch (type) {
            case 0:
                writeByte(spriteId);
                writeShort(spriteFrame);
                writeBool(visible);
                writeByte(palette);
                writeByte(animId);
                writeByte(animLoops);
                writeByte(mappingIndex);
                writeByte(effectAlpha);
                break;
            case 1:
            case 19:
                writeShort(width);
                writeShort(height);
                break;
            case 3:
                writeByte(spriteId);
                writeShort(textId);
                writeBool(visible);
                writeBool(useAltPalette);
                writeByte(anchorH);
                writeByte(anchorV);
                writeByte(palette);
                writeByte(altPalette);
                writeByte(textFlags);
                break;
            case 4:
                writeShort(width);
                writeShort(height);
                writeByte(lineSpacing);
                writeByte(spriteId);
                writeShort(textId);
                writeBool(visible);
                writeBool(useAltPalette);
                writeByte(anchorH);
                writeByte(anchorV);
                writeByte(palette);
                writeByte(altPalette);
                writeByte(textFlags);
                writeShort(firstLine);
                writeShort(lineCount);
                writeShort(textParam);
                writeByte(lineAlign);
                writeBool(wordWrap);
                break;
            case 5:
                {
                    writeBool(visible);
                    writeShort(width);
                    writeShort(height);
                    // Splits the ARGB value into the four bytes that readFrameData packs back in
                    // the same order.
                    int alpha = color >> 24 & 0xff;
                    int red = color >> 16 & 0xff;
                    int green = color >> 8 & 0xff;
                    int blue = color & 0xff;
                    writeByte(alpha);
                    writeByte(red);
                    writeByte(green);
                    writeByte(blue);
                    writeBool(rounded);
                    break;
                }
            case 6:
                {
                    writeBool(visible);
                    writeShort(width);
                    writeShort(height);
                    int alpha = color >> 24 & 0xff;
                    int red = color >> 16 & 0xff;
                    int green = color >> 8 & 0xff;
                    int blue = color & 0xff;
                    writeByte(alpha);
                    writeByte(red);
                    writeByte(green);
                    writeByte(blue);
                    int alpha2 = color2 >> 24 & 0xff;
                    int red2 = color2 >> 16 & 0xff;
                    int green2 = color2 >> 8 & 0xff;
                    int blue2 = color2 & 0xff;
                    writeByte(alpha2);
                    writeByte(red2);
                    writeByte(green2);
                    writeByte(blue2);
                    // Inverse of the decode: 4 steps is stored as 0 and anything else as 1.
                    writeByte(gradientSteps != 4 ? 1 : 0);
                    writeByte(gradientDir);
                    break;
                }
            case 7:
                // Type 7 stores visibility as a short, which counts as visible only when it equals
                // 1.
                writeShort(visible ? 1 : 0);
                writeShort(subScene);
                break;
            case 8:
                {
                    writeShort(pointX1);
                    writeShort(pointY1);
                    writeShort(pointX2);
                    writeShort(pointY2);
                    writeShort(pointX3);
                    writeShort(pointY3);
                    int alpha = color >> 24 & 0xff;
                    int red = color >> 16 & 0xff;
                    int green = color >> 8 & 0xff;
                    int blue = color & 0xff;
                    // Type 8 keeps each colour component in its own 16-bit field.
                    writeShort(alpha);
                    writeShort(red);
                    writeShort(green);
                    writeShort(blue);
                    writeShort(visible ? 1 : 0);
                    break;
                }
            case 9:
                {
                    writeShort(pointX1);
                    writeShort(pointY1);
                    writeShort(pointX2);
                    writeShort(pointY2);
                    int alpha = color >> 24 & 0xff;
                    int red = color >> 16 & 0xff;
                    int green = color >> 8 & 0xff;
                    int blue = color & 0xff;
                    writeByte(alpha);
                    writeByte(red);
                    writeByte(green);
                    writeByte(blue);
                    // Written as one byte, so only the low 8 bits of width are kept for types 9
                    // and 16.
                    writeByte(width);
                    writeByte(lineDirection);
                    writeBool(visible);
                    break;
                }
            case 10:
                writeShort(width);
                writeShort(height);
                writeBool(clipRelative);
                writeBool(clipIntersect);
                break;
            case 11:
                writeBool(effectSuppressed);
                break;
            case 12:
            case 17:
                writeByte(spriteId);
                writeShort(spriteFrame);
                writeBool(visible);
                // Only type 17 has the disabled byte, which moves every later field one byte
                // further.
                if (type == 17) {
                    writeBool(disabled);
                }
                writeByte(palette);
                writeByte(animId);
                writeBool(focused);
                writeByte(altPalette);
                writeShort(linkedId);
                writeShort(linkOffsetX);
                writeShort(linkOffsetY);
                writeBool(useAltPalette);
                writeBool(pressed);
                writeBool(effectSuppressed);
                writeBool(stateFrames);
                break;
            case 13:
                {
                    writeShort(width);
                    writeShort(height);
                    // Type 13 has no alpha byte, so only the red, green and blue parts are stored.
                    int red = color >> 16 & 0xff;
                    int green = color >> 8 & 0xff;
                    int blue = color & 0xff;
                    writeByte(red);
                    writeByte(green);
                    writeByte(blue);
                    writeShort(arcWidth);
                    writeShort(arcHeight);
                    writeBool(visible);
                    break;
                }
            case 15:
                writeShort(width);
                writeShort(height);
                break;
            case 16:
                {
                    writeShort(pointX1);
                    writeShort(pointY1);
                    writeShort(pointX2);
                    writeShort(pointY2);
                    int alpha = color >> 24 & 0xff;
                    int red = color >> 16 & 0xff;
                    int green = color >> 8 & 0xff;
                    int blue = color & 0xff;
                    writeByte(alpha);
                    writeByte(red);
                    writeByte(green);
                    writeByte(blue);
                    writeByte(bandSize);
                    int alpha2 = color2 >> 24 & 0xff;
                    int red2 = color2 >> 16 & 0xff;
                    int green2 = color2 >> 8 & 0xff;
                    int blue2 = color2 & 0xff;
                    writeByte(alpha2);
                    writeByte(red2);
                    writeByte(green2);
                    writeByte(blue2);
                    int alpha3 = color3 >> 24 & 0xff;
                    int red3 = color3 >> 16 & 0xff;
                    int green3 = color3 >> 8 & 0xff;
                    int blue3 = color3 & 0xff;
                    writeByte(alpha3);
                    writeByte(red3);
                    writeByte(green3);
                    writeByte(blue3);
                    writeByte(width);
                    writeByte(lineDirection);
                    writeBool(visible);
                    break;
                }
            case 18:
                writeShort(width);
                writeShort(height);
                writeByte(spriteId);
                writeShort(textId);
                writeBool(visible);
                writeByte(palette);
                writeByte(scrollSpeed);
                writeShort(scrollPos);
                writeBool(scrollAuto);
                writeBool(scrollEnabled);
                break;
            default:
                break;
        }
        offset = savedOffset;
    }

    /**
     * Loads the frame at index. When it names a linked frame that exists, loads that frame instead
     * and returns true; the fields and frameIndex then describe the linked frame. Otherwise
     * returns false with the original frame loaded.
     */
    private static boolean checkAltFrame(int scene, int index) {
        boolean found = false;
        seekFrame(scene, index);
        if (linkedId != -1) {
            int savedOffset = offset;
            int linked = findFrameIndex(scene, linkedId);
            if (linked != -1) {
                seekFrame(scene, linked);
                offset = savedOffset;
                found = true;
            }
        }
        return found;
    }

    /**
     * Loads the frame to read its flag, which also switches the current scene.
     */
    public static boolean isVisible(int scene, int index) {
        seekFrame(scene, index);
        return visible;
    }

    /**
     * The value is truncated to 16 bits.
     */
    public static void setOriginXAt(int index, int value) {
        sceneOrigins[index << 1] = (short) value;
    }

    /**
     * Writes little-endian, low byte first, and returns the position after the two bytes.
     */
    static int writeShortAt(byte[] data, int pos, short value) {
        data[pos++] = (byte) value;
        data[pos++] = (byte) (value >>> 8);
        return pos;
    }

    /**
     * Stores the scene rectangle that getRect and computeRect read. loadScenes calls this for each
     * type 19 frame, so the last such frame in a scene wins.
     */
    public static void setClip(int sceneId, int x, int y, int w, int h) {
        int baseIndex = sceneId << 2;
        rectData[baseIndex] = x;
        rectData[baseIndex + 1] = y;
        rectData[baseIndex + 2] = w;
        rectData[baseIndex + 3] = h;
    }

    /**
     * Sets up the sequence list: scene and slot locate the list frame, src and item give the
     * template scene and its size frame, renderer the selection frame, and anim the per-item
     * flags. It clears selection, scroll and bindings, so entries must be added after this call.
     */
    public static final void startSequence(int scene, int slot, int src, int renderer, short[] anim, int item,
            boolean vertical, boolean unused) {
        pressedFrame = -1;
        eventSelA = -1;
        eventSelB = -1;
        seqSlotId = scene;
        seqFrame = slot;
        itemScene = src;
        seqIndex = renderer;
        seqVertical = vertical;
        seqLoop = false;
        seqFlags = anim;
        itemFrame = item;
        eventIndex = 0;
        eventOffset = 0;
        bindingCount = 0;
        seekFrame(itemScene, itemFrame);
        int itemWidth = width;
        int itemHeight = height;
        seekFrame(seqSlotId, seqFrame);
        int listWidth = width;
        int listHeight = height;
        // Example: a vertical list 400 wide with items 130 wide gives 3 items per row. A 100-wide
        // list with 130-wide items gives 0, which is raised to 1 below.
        steps = (seqVertical) ? (listWidth / itemWidth) : (listHeight / itemHeight);
        if (steps == 0) {
            steps = 1;
        }
    }

    /**
     * Binds per-item values to one template frame and kind. Kind 6 takes a String[], and every
     * other kind takes a short[]. It then recomputes the item count and the scroll range from
     * these values, so the entry added last sets eventItems.
     */
    public static final void addSequenceEntry(int frame, int kind, Object values) {
        int[] key = new int[] {frame, kind};
        eventItems = (kind == 6) ? ((String[]) values).length : ((short[]) values).length;
        bindings[bindingCount][0] = key;
        bindings[bindingCount++][1] = values;
        seekFrame(itemScene, itemFrame);
        int itemWidth = width;
        int itemHeight = height;
        seekFrame(seqSlotId, seqFrame);
        int listWidth = width;
        int listHeight = height;
        int itemSize = seqVertical ? itemHeight : itemWidth;
        // Rows needed, rounded up, times the item size: 7 items at 3 per row, each 100 high, give
        // 3 * 100 = 300.
        eventSpan = (eventItems + steps - 1) / steps * itemSize;
        // With a 250-high list the example gives -50. A list that fits everything yields a
        // positive value, which is clamped to 0.
        eventScroll = -(eventSpan - (seqVertical ? listHeight : listWidth));
        if (eventScroll >= 0) {
            eventScroll = 0;
        }
    }

    public static void setText(int scene, int index, String text) {
        texts[scene][index] = text;
    }

    /**
     * On the special level, for fonts 1 and 2, draws the text once more one pixel right and down
     * in the font's last palette, with colour tags honoured. That copy comes before the normal
     * draw, so it sits underneath. Afterwards colour tags are ignored again and the earlier
     * palette is restored.
     */
    static void drawText(int font, String text, int x, int y, int anchor) {
        if (isSpecialLevel(font)) {
            int savedPalette = fonts[font].getCurrentPalette();
            SpriteRenderer.setIgnoreColorTags(false);
            fonts[font].setCurrentPalette(fonts[font].paletteCount - 1);
            fonts[font].drawStringSimple(GLLib.currentGraphics, text, x + 1, y + 1, anchor);
            fonts[font].setCurrentPalette(savedPalette);
            SpriteRenderer.setIgnoreColorTags(true);
        }
        fonts[font].drawStringSimple(GLLib.currentGraphics, text, x, y, anchor);
    }

    /**
     * Same two-pass draw as drawText, for pre-wrapped lines; the line table, first line, count and
     * param are passed through unchanged.
     */
    static void drawTextWrapped(int font, String text, short[] lines, int x, int y, int first, int count, int anchor,
            int param) {
        if (isSpecialLevel(font)) {
            int savedPalette = fonts[font].getCurrentPalette();
            SpriteRenderer.setIgnoreColorTags(false);
            fonts[font].setCurrentPalette(fonts[font].paletteCount - 1);
            fonts[font].drawStringLines(GLLib.currentGraphics, text, lines, x + 1, y + 1, first, count, anchor, param);
            fonts[font].setCurrentPalette(savedPalette);
            SpriteRenderer.setIgnoreColorTags(true);
        }
        fonts[font].drawStringLines(GLLib.currentGraphics, text, lines, x, y, first, count, anchor, param);
    }

    /**
     * Sets the visibility of each listed frame, with one seek-modify-apply per frame.
     */
    public static void setFlagsForAll(int scene, int[] frames, boolean show) {
        for (int index = 0; index < frames.length; index++) {
            seekFrame(scene, frames[index]);
            visible = show;
            applyFrame(scene, frames[index]);
        }
    }

    /**
     * Draws the scene with its top-left base at x, y, clamped by computeRect when the scene is
     * marked loaded.
     */
    public static void drawScene(Graphics graphics, int scene, int x, int y) {
        renderScene(graphics, scene, x, y);
    }

    public static void drawSceneFlagged(Graphics graphics, int scene, int x, int y, boolean unused) {
        renderScene(graphics, scene, x, y);
    }

    /**
     * Loads all scenes from the pack. Entry n holds scene n's frame records, and entry sceneCount
     * + n holds its scripts. For each scene it indexes the script events, scans the frame records
     * to record their offsets and ids, and stores its type 19 rectangles. The player pool survives
     * repeated calls; everything else is allocated again.
     */
    public static void loadScenes(String filename, int screenWidth, SpriteRenderer[] spriteList, SpriteRenderer[] fontList) {
        dataName = filename;
        sceneCount = 135;
        sprites = spriteList;
        fonts = fontList;
        int count = sceneCount;
        sceneData = new byte[count][];
        sceneOrigins = new short[count << 1];
        sceneFlags = new byte[count];
        frameCounts = new int[count + 20];
        rectData = new int[count << 2];
        clipRect = new int[4];
        sceneLoaded = new boolean[count];
        frameOffsets = new short[sceneCount][];
        frameTypes = new byte[sceneCount][];
        texts = new String[sceneCount][];
        // The player pool and its owner table are created on the first call only, so players
        // claimed earlier keep their slots.
        if (players == null) {
            players = new AnimPlayer[60];
            for (int slot = 0; slot < 60; slot++) {
                players[slot] = new AnimPlayer();
            }
        }
        if (playerOwner == null) {
            playerOwner = new int[60];
            for (int slot = 0; slot < 60; slot++) {
                playerOwner[slot] = -1;
            }
        }
        shortBuffer = new short[200];
        shortBuffer[2] = -1;
        int total = sceneCount;
        scriptCounts = new byte[total];
        eventParams = new short[total][];
        eventCounts = new byte[total][];
        scriptFlags = new int[total][];
        scriptData = new byte[total][];
        frameData = new byte[total][];
        eventBufferCounts = new int[total];
        eventOffsets = new short[total][];
        eventActive = new boolean[total][];
        eventTime = new int[total][];
        eventType = new byte[total][];
        eventMode = new byte[total][];
        eventPrevKey = new int[total][];
        eventKey = new int[total][];
        eventEnd = new int[total][];
        startX = new int[total][];
        startY = new int[total][];
        eventTarget = new int[total][];
        startWidth = new int[total][];
        startHeight = new int[total][];
        eventBuffers = new short[total][];
        activeEventCount = new short[total];
        activeScript = new short[total];
        // No script runs until startScript is called.
        for (int index = 0; index < activeScript.length; index++) {
            activeScript[index] = -1;
        }
        activeEventStart = new short[total];
        frameOffsetTable = frameOffsets;
        GLLib.openPack(dataName);
        for (int scene = 0; scene < sceneCount; scene++) {
            if (sceneData[scene] == null) {
                sceneData[scene] = GLLib.readPackEntry(scene);
                byte[] script = GLLib.readPackEntry(sceneCount + scene);
                totalEvents = 0;
                // Script layout: one count byte, then a 3-byte header per script (a two-byte value
                // and an event-count byte), then all events of all scripts in order. With two
                // scripts the first event starts at offset 7.
                int pos = 1;
                byte scripts = script[0];
                scriptCounts[scene] = scripts;
                if (scripts != 0) {
                    eventParams[scene] = new short[scripts];
                    eventCounts[scene] = new byte[scripts];
                    scriptFlags[scene] = new int[scripts];
                    for (int s = 0; s < scripts; s++) {
                        eventParams[scene][s] = readShortAt(script, pos);
                        short countPos = (short) (pos + 2);
                        pos = (short) (countPos + 1);
                        eventCounts[scene][s] = script[countPos];
                        totalEvents += eventCounts[scene][s];
                        scriptFlags[scene][s] = 0;
                    }
                    // One more entry than events, so the end of the last event can be stored.
                    eventOffsets[scene] = new short[totalEvents + 1];
                    eventActive[scene] = new boolean[totalEvents];
                    eventTime[scene] = new int[totalEvents];
                    eventType[scene] = new byte[totalEvents];
                    eventMode[scene] = new byte[totalEvents];
                    eventPrevKey[scene] = new int[totalEvents];
                    eventKey[scene] = new int[totalEvents];
                    eventEnd[scene] = new int[totalEvents];
                    startX[scene] = new int[totalEvents];
                    startY[scene] = new int[totalEvents];
                    eventTarget[scene] = new int[totalEvents];
                    startWidth[scene] = new int[totalEvents];
                    startHeight[scene] = new int[totalEvents];
                    // -1 means no target; events of other types keep this value.
                    for (int event = 0; event < totalEvents; event++) {
                        eventTarget[scene][event] = -1;
                    }
                    scriptData[scene] = script;
                    int event = 0;
                    for (int s = 0; s < scripts; s++) {
                        for (int e = 0; e < eventCounts[scene][s]; e++) {
                            eventOffsets[scene][event] = (short) pos;
                            short next = (short) (pos + 1);
                            byte type = script[pos];
                            eventType[scene][event] = type;
                            int cursor;
                            // Type 2 and 3 events carry a mode byte and a two-byte target id
                            // before their key count. startScript reads that target at the event
                            // start plus 2.
                            if (type == 2 || type == 3) {
                                eventMode[scene][event] = script[next];
                                cursor = (short) (next + 3);
                            } else {
                                cursor = next;
                            }
                            short keyCount = readShortAt(script, cursor);
                            cursor += 2;
                            pos = (short) cursor;
                            // Each key is a two-byte time, an action-count byte and the actions.
                            // This loop only measures keys to find where the next event starts.
                            for (int key = 0; key < keyCount; key++) {
                                pos += 2;
                                short actionCountPos = (short) pos;
                                byte actions = script[actionCountPos];
                                pos = (short) (actionCountPos + 1);
                                int action = 0;
                                while (action < actions) {
                                    int argPos = (short) (pos + 1);
                                    // skip the arguments of each action
                                    switch (script[pos]) {
                                        // Argument sizes: 21 takes x and y (4 bytes); 101, 102,
                                        // 103 and 105 take two bytes; 22, 100, 104, 106 and 107
                                        // take one; any other opcode takes none. stepScript steps
                                        // over actions with the same sizes.
                                        case 21:
                                            argPos += 4;
                                            argPos = (short) argPos;
                                            break;
                                        case 22:
                                            argPos++;
                                            argPos = (short) argPos;
                                            break;
                                        case 100:
                                            argPos++;
                                            argPos = (short) argPos;
                                            break;
                                        case 101:
                                            argPos += 2;
                                            argPos = (short) argPos;
                                            break;
                                        case 102:
                                            argPos += 2;
                                            argPos = (short) argPos;
                                            break;
                                        case 103:
                                            argPos += 2;
                                            argPos = (short) argPos;
                                            break;
                                        case 104:
                                            argPos++;
                                            argPos = (short) argPos;
                                            break;
                                        case 105:
                                            argPos += 2;
                                            argPos = (short) argPos;
                                            break;
                                        case 106:
                                            argPos++;
                                            argPos = (short) argPos;
                                            break;
                                        case 107:
                                            argPos++;
                                            argPos = (short) argPos;
                                            break;
                                        default:
                                            break;
                                    }
                                    action++;
                                    pos = argPos;
                                }
                            }
                            event++;
                        }
                    }
                    // Closing entry, so startScript can use eventOffsets[e + 1] as the end of the
                    // last event too.
                    eventOffsets[scene][totalEvents] = (short) pos;
                    // Only scenes with scripts get frameData here; setSlotValues and the
                    // slot-state helpers rely on it.
                    frameData[scene] = sceneData[scene];
                    eventBuffers[scene] = new short[100];
                    eventBufferCounts[scene] = 0;
                }
                // selectScene also loads the origin, which is 0 here because sceneOrigins was just
                // allocated. The type 19 rectangles below are therefore the stored positions.
                int length = selectScene(scene);
                int startIndex = 0;
                // a shared scratch buffer collects the frame start offsets
                int[] starts = SpriteRenderer.getPixelBuffer((int[]) null);
                int index = 0;
                // Decodes every record only to learn where the next one starts, collecting the
                // start offsets on the way.
                while (offset < length) {
                    starts[startIndex] = offset;
                    readHeader(index);
                    readFrameData(frameType);
                    frameCounts[scene]++;
                    index++;
                    startIndex++;
                }
                // The frame count is known only after the scan, so the per-frame tables are sized
                // here.
                texts[scene] = new String[frameCounts[scene]];
                frameOffsets[scene] = new short[frameCounts[scene]];
                frameTypes[scene] = new byte[frameCounts[scene]];
                for (int frame = 0; frame < frameCounts[scene]; frame++) {
                    frameOffsets[scene][frame] = (short) starts[frame];
                    seekFrame(scene, frame);
                    // Records the id, not the type, so findFrameIndex can map ids to indexes.
                    frameTypes[scene][frame] = (byte) frameId;
                }
                // A second pass, because setClip needs each record fully decoded through its frame
                // offset.
                for (int frame = 0; frame < frameCounts[scene]; frame++) {
                    seekFrame(scene, frame);
                    if (frameType == 19) {
                        setClip(scene, posX, posY, width, height);
                    }
                }
            }
        }
        GLLib.closePack(true);
    }

    /**
     * Clamps a requested position so the scene rectangle, shifted by the scene origin, stays
     * inside clipRect, and writes the result to out[0] and out[1]. For an area from 0 to 800 and a
     * rectangle at 0 that is 600 wide, x = 300 gives min(300, 200) = 200, then max(200, 0) = 200;
     * x = -50 gives 0. When the rectangle is wider than the area, the lower bound wins and the
     * left edges line up. Returns false, leaving out untouched, when the scene is not marked
     * loaded.
     */
    public static boolean computeRect(int scene, int x, int y, int[] out) {
        boolean result;
        if (sceneLoaded[scene]) {
            getRect(scene, rectTmp);
            int rectX = rectTmp[0];
            int rectY = rectTmp[1];
            int rectW = rectTmp[2];
            int rectH = rectTmp[3];
            int areaX = clipRect[0];
            int areaY = clipRect[1];
            int areaW = clipRect[2];
            int areaH = clipRect[3];
            int sceneX = getOriginX(scene);
            int sceneY = getOriginY(scene);
            out[0] = Math.max(Math.min(x, areaX + areaW - sceneX - rectX - rectW), areaX - (sceneX + rectX));
            out[1] = Math.max(Math.min(y, areaY + areaH - sceneY - rectY - rectH), areaY - (sceneY + rectY));
            result = true;
        } else {
            result = false;
        }
        return result;
    }

    /**
     * Writes one byte at the cursor and advances it.
     */
    private static void writeByte(int value) {
        currentData[offset++] = (byte) value;
    }

    public static void setOriginYAt(int index, int value) {
        sceneOrigins[(index << 1) + 1] = (short) value;
    }

    /**
     * Returns the cached string for the frame, or resolves it from textId, which must already hold
     * this frame's value. A missing string is cached as the literal "null". For the listed billing
     * channel IDs, scene 88 with text id 2349 yields an empty string that is not cached. With
     * textId -1 the cached value, possibly null, is returned.
     */
    private static String getText(int scene, int index) {
        String result = texts[scene][index];
        if (result == null && textId != -1) {
            if ((MulBilling.getChannelID().equals("59") || MulBilling.getChannelID().equals("90")) && scene == 88
                    && textId == 2349) {
                result = "";
            } else {
                result = GameUtil.getString(textId);
                if (result == null) {
                    result = "null";
                }
                texts[scene][index] = result;
            }
        }
        return result;
    }

    /**
     * Works on frame 8 of the scene: returns its cached text if there is one, otherwise a fresh
     * lookup of its text id that is not cached. An id of -1 gives an empty string.
     */
    public static String getDefaultText(int scene, int index) {
        String result = texts[scene][8];
        if (result == null) {
            seekFrame(scene, 8);
            if (textId == -1) {
                result = "";
            } else {
                result = GameUtil.getString(textId);
            }
        }
        return result;
    }

    /**
     * Returns the first slot owned by this scene and frame index, or -1. Scene 3, frame 5 gives
     * the key 0x30005.
     */
    private static final int findPlayer(int scene, int frame) {
        int owner = scene << 16 | frame;
        if (playerOwner != null) {
            for (int slot = 0; slot < 60; slot++) {
                if (playerOwner[slot] == owner) {
                    return slot;
                }
            }
        }
        return -1;
    }

    /**
     * Sets the speed of every player owned by the scene, or a fixed 30 when playersEnabled is
     * false.
     */
    public static void setPlayerSpeed(int scene, int speed) {
        for (int slot = 0; slot < 60; slot++) {
            if ((playerOwner[slot] >> 16 & 0xffff) == scene) {
                if (playersEnabled) {
                    players[slot].setSpeed(speed);
                } else {
                    players[slot].setSpeed(30);
                }
            }
        }
    }

    /**
     * Looks up the player of frame animId in scene 47. Returns true when that frame owns no player
     * or when its player reports done.
     */
    public static boolean isPlayerDone(int objectId, int animId) {
        int slot = findPlayer(47, animId);
        return slot == -1 || players[slot].isDone();
    }

    /**
     * Marks the event inactive and drops its target, so the event needs startScript before it can
     * run again.
     */
    private static void clearSlot(int scene, int event) {
        eventActive[scene][event] = false;
        eventTarget[scene][event] = -1;
    }

    /**
     * True when script lies in the range of scripts loaded for the scene.
     */
    static boolean isValidScript(int scene, int script) {
        return script >= 0 && scriptCounts[scene] > script;
    }

    /**
     * Reads visibility and animation straight from the frame bytes, skipping the 7-byte header;
     * offsets +3 and +5 follow the type 0 and type 12 layouts, and type 17 has its animation at +6
     * after its disabled byte. Other types leave slotVisible and slotAnim as they were.
     */
    private static void readSlotState(int scene, int frame) {
        boolean on = true;
        short pos = frameOffsetTable[scene][frame];
        byte type = frameData[scene][pos];
        // skip type, id and position
        int dataPos = pos + 1 + 6;
        switch (type) {
            case 0:
                // The type 0 payload starts with spriteId (1 byte) and spriteFrame (2 bytes), so
                // visible sits at +3; after palette at +4, animId sits at +5. For type 17 the
                // disabled byte at +4 moves animId to +6.
                slotVisible = frameData[scene][dataPos + 3] == 0 ? false : on;
                slotAnim = frameData[scene][dataPos + 5];
                break;
            case 12:
            case 17:
                slotVisible = frameData[scene][dataPos + 3] == 0 ? false : on;
                slotAnim = frameData[scene][dataPos + (type == 17 ? 6 : 5)];
                break;
            default:
                break;
        }
    }

    /**
     * Stores slotVisible back. When the frame owns a player, it also restarts the player on
     * slotAnim and stores that animation; without a player the animation byte is left alone.
     * Players are looked up by frame index.
     */
    private static void writeSlotState(int scene, int frame) {
        short pos = frameOffsetTable[scene][frame];
        byte type = frameData[scene][pos];
        int idPos = pos + 1;
        short id = readShortAt(frameData[scene], idPos);
        int dataPos = idPos + 6;
        switch (type) {
            case 0:
                {
                    // Visibility is written whether or not the frame owns a player.
                    frameData[scene][dataPos + 3] = (byte) (slotVisible ? 1 : 0);
                    int slot = findPlayer(scene, frame);
                    if (slot != -1) {
                        players[slot].applyState(slotAnim, -1, true);
                        frameData[scene][dataPos + 5] = (byte) slotAnim;
                    }
                    break;
                }
            case 12:
            case 17:
                {
                    frameData[scene][dataPos + 3] = (byte) (slotVisible ? 1 : 0);
                    int slot = findPlayer(scene, frame);
                    if (slot != -1) {
                        players[slot].applyState(slotAnim, -1, true);
                        frameData[scene][dataPos + (type == 17 ? 6 : 5)] = (byte) slotAnim;
                    }
                    break;
                }
            default:
                break;
        }
    }

    /**
     * Returns the values bound to the first entry with this frame and kind, or null when there is
     * none.
     */
    public static final Object getSequenceValue(int frame, int kind) {
        if (bindings != null) {
            for (int index = 0; index < bindingCount; index++) {
                int[] key = (int[]) bindings[index][0];
                if (key != null && key[0] == frame && key[1] == kind) {
                    return bindings[index][1];
                }
            }
            return null;
        }
        return null;
    }

    /**
     * Sets the visibility of an inclusive range of frames; nothing happens when first > last.
     */
    public static void setFrameRange(int scene, int first, int last, boolean show) {
        if (first <= last) {
            for (; first <= last; first++) {
                seekFrame(scene, first);
                visible = show;
                applyFrame(scene, first);
            }
        }
    }

    /**
     * Sets the visibility of a frame and of its linked frame, if it has one. The final seekFrame
     * reloads the original frame, so the fields describe it again when this returns.
     */
    public static void setFrameFlag(int scene, int frame, boolean show) {
        seekFrame(scene, frame);
        visible = show;
        applyFrame(scene, frame);
        if (checkAltFrame(scene, frame)) {
            visible = show;
            applyFrame(scene, frameIndex);
            seekFrame(scene, frame);
        }
    }

    /**
     * Gives each listed frame the same absolute x; applyFrame stores it relative to the scene
     * origin.
     */
    public static void setPosXAll(int scene, int[] frames, int value) {
        for (int index = 0; index < frames.length; index++) {
            setPosX(scene, frames[index], value);
        }
    }

    public static void drawSceneCanvas(Graphics graphics, int scene, int x, int y) {
        renderScene(graphics, scene, x, y);
    }

    /**
     * Writes little-endian, low byte first, matching readU16 and readS16.
     */
    private static void writeShort(int value) {
        currentData[offset++] = (byte) value;
        currentData[offset++] = (byte) (value >> 8);
    }

    /**
     * Moves the cursor by count bytes; negative counts move it back.
     */
    private static void skipBytes(int count) {
        offset += count;
    }

    /**
     * Reads the 7-byte header (type, unsigned id, signed x and y), then offsets x and y by the
     * scene origin. Example: a stored x of 20 with originX 100 gives posX 120.
     */
    public static void readHeader(int index) {
        frameType = readSByte();
        frameId = readU16();
        frameIndex = index;
        posX = readS16();
        posY = readS16();
        posX += originX;
        posY += originY;
    }

    /**
     * Decodes the payload of one record into the shared fields. Fields a type does not contain
     * keep whatever an earlier record left, except focused and linkedId, which are reset first.
     * Unknown types, and types 2 and 14, read nothing.
     */
    public static void readFrameData(int type) {
        focused = false;
        linkedId = -1;
        switch (type) {
            case 0:
                spriteId = readU8();
                // The remapped id, not the stored one, is kept in the field, so a later applyFrame
                // stores the remapped id.
                if (GameUtil.remapEnabled) {
                    spriteId = GameUtil.remapSpriteId(spriteId);
                }
                spriteFrame = readS16();
                visible = readBool();
                palette = readSByte();
                animId = readSByte();
                animLoops = readSByte();
                mappingIndex = readSByte();
                effectAlpha = readU8();
                break;
            case 1:
            case 19:
                width = readU16();
                height = readU16();
                break;
            case 3:
                spriteId = readU8();
                textId = readS16();
                visible = readBool();
                useAltPalette = readBool();
                anchorH = readU8();
                anchorV = readU8();
                palette = readSByte();
                altPalette = readSByte();
                textFlags = readSByte();
                break;
            case 4:
                width = readU16();
                height = readU16();
                lineSpacing = readSByte();
                spriteId = readU8();
                textId = readS16();
                visible = readBool();
                useAltPalette = readBool();
                anchorH = readU8();
                anchorV = readU8();
                palette = readSByte();
                altPalette = readSByte();
                textFlags = readSByte();
                firstLine = readS16();
                lineCount = readS16();
                textParam = readS16();
                lineAlign = readSByte();
                wordWrap = readBool();
                break;
            case 5:
                visible = readBool();
                width = readU16();
                height = readU16();
                // Four bytes in A, R, G, B order are packed into one ARGB int. An alpha byte of
                // 255 makes color >> 24 equal -1, which renderScene tests to mean opaque.
                color = readU8() << 24 | readU8() << 16 | readU8() << 8 | readU8();
                rounded = readBool();
                break;
            case 6:
                visible = readBool();
                width = readU16();
                height = readU16();
                color = readU8() << 24 | readU8() << 16 | readU8() << 8 | readU8();
                color2 = readU8() << 24 | readU8() << 16 | readU8() << 8 | readU8();
                // The stored byte selects 4 steps when 0 and 16 otherwise.
                gradientSteps = readU8() == 0 ? 4 : 16;
                gradientDir = readU8();
                break;
            case 7:
                visible = readU16() == 1;
                subScene = readS16();
                break;
            case 8:
                pointX1 = readU16();
                pointY1 = readU16();
                pointX2 = readU16();
                pointY2 = readU16();
                pointX3 = readU16();
                pointY3 = readU16();
                // Four 16-bit fields are shifted into their ARGB places.
                color = readU16() << 24 | readU16() << 16 | readU16() << 8 | readU16();
                visible = readU16() == 1;
                break;
            case 9:
                pointX1 = readU16();
                pointY1 = readU16();
                pointX2 = readU16();
                pointY2 = readU16();
                color = readU8() << 24 | readU8() << 16 | readU8() << 8 | readU8();
                width = readU8();
                lineDirection = readU8();
                visible = readBool();
                break;
            case 10:
                width = readU16();
                height = readU16();
                clipRelative = readBool();
                clipIntersect = readBool();
                break;
            case 11:
                effectSuppressed = readBool();
                break;
            case 12:
            case 17:
                spriteId = readU8();
                if (GameUtil.remapEnabled) {
                    spriteId = GameUtil.remapSpriteId(spriteId);
                }
                spriteFrame = readS16();
                visible = readBool();
                // Only type 17 records have this byte; type 12 records get false.
                disabled = type == 17 ? readBool() : false;
                palette = readSByte();
                animId = readSByte();
                focused = readBool();
                altPalette = readSByte();
                linkedId = readS16();
                linkOffsetX = readS16();
                linkOffsetY = readS16();
                useAltPalette = readBool();
                pressed = readBool();
                effectSuppressed = readBool();
                stateFrames = readBool();
                break;
            case 13:
                width = readU16();
                height = readU16();
                // Only three bytes, so the alpha bits stay 0.
                color = readU8() << 16 | readU8() << 8 | readU8();
                arcWidth = readS16();
                arcHeight = readS16();
                visible = readBool();
                break;
            case 15:
                width = readU16();
                height = readU16();
                break;
            case 16:
                pointX1 = readU16();
                pointY1 = readU16();
                pointX2 = readU16();
                pointY2 = readU16();
                color = readU8() << 24 | readU8() << 16 | readU8() << 8 | readU8();
                bandSize = readU8();
                color2 = readU8() << 24 | readU8() << 16 | readU8() << 8 | readU8();
                color3 = readU8() << 24 | readU8() << 16 | readU8() << 8 | readU8();
                width = readU8();
                lineDirection = readU8();
                visible = readBool();
                break;
            case 18:
                width = readU16();
                height = readU16();
                spriteId = readU8();
                textId = readS16();
                visible = readBool();
                palette = readSByte();
                scrollSpeed = readSByte();
                scrollPos = readS16();
                scrollAuto = readBool();
                scrollEnabled = readBool();
                break;
            default:
                break;
        }
    }

    /**
     * Points the cursor at the start of a scene's bytes and loads its origin. Returns the byte
     * length, so callers loop while offset < length.
     */
    public static int selectScene(int scene) {
        currentScene = scene;
        currentData = sceneData[scene];
        offset = 0;
        originX = sceneOrigins[scene << 1];
        originY = sceneOrigins[(scene << 1) + 1];
        return currentData.length;
    }

    /**
     * Returns the stored x origin of the scene, without changing the cursor.
     */
    public static int getOriginX(int index) {
        return sceneOrigins[index << 1];
    }

    public static int getOriginY(int index) {
        return sceneOrigins[(index << 1) + 1];
    }

    /**
     * Claims one player slot for each frame of type 0, 12 or 17 whose animId is not -1. It runs
     * only while the scene owns no slot, so releasePlayers is needed before changes take effect.
     * Throws once all 60 slots are taken.
     */
    private static void initAnimations(int scene) {
        if (!hasPlayers(scene)) {
            int length = selectScene(scene);
            int index = 0;
            while (offset < length) {
                readHeader(index);
                if (frameType != 0 && frameType != 12 && frameType != 17) {
                    // Skipping by table avoids decoding payloads. This works only while
                    // frameSkipSizes matches readFrameData for every type.
                    skipBytes(frameSkipSizes[frameType]);
                } else {
                    readFrameData(frameType);
                    if (animId != -1) {
                        int slot = 0;
                        while (true) {
                            if (slot >= 60) {
                                slot = -1;
                                break;
                            }
                            if (playerOwner[slot] == -1) {
                                break;
                            }
                            slot++;
                        }
                        if (slot == -1) {
                            throw new RuntimeException("ERROR in InitSceneAnimations! There is no free players");
                        }
                        // The owner key lets findPlayer find this slot again from the scene and
                        // frame index.
                        playerOwner[slot] = frameIndex | scene << 16;
                        AnimPlayer player = players[slot];
                        player.setSprite(sprites[spriteId]);
                        int baseAnim = animId;
                        // A pressed type 12 or 17 frame starts on the next animation, e.g. animId
                        // 4 becomes 5. Type 0 has no pressed byte, so the leftover value is
                        // ignored for it.
                        int anim = (frameType != 0 && pressed ? 1 : 0) + baseAnim;
                        GLLib.debugLog("Sprite: " + spriteId + "SetAnim: " + anim + " count: " + animLoops);
                        player.setAnim(anim, animLoops);
                    }
                }
                index++;
            }
        }
    }

    /**
     * Frees every slot the scene owns and clears its animation and sprite, so the next renderScene
     * rebuilds them through initAnimations.
     */
    public static void releasePlayers(int scene) {
        if (playerOwner != null) {
            for (int slot = 0; slot < 60; slot++) {
                if ((playerOwner[slot] >> 16 & 0xffff) == scene) {
                    playerOwner[slot] = -1;
                    players[slot].setAnim(-1, 1);
                    players[slot].setSprite((SpriteRenderer) null);
                }
            }
        }
    }

    /**
     * True when at least one player slot belongs to the scene.
     */
    private static boolean hasPlayers(int scene) {
        boolean found = false;
        for (int slot = 0; slot < 60; slot++) {
            if ((playerOwner[slot] >> 16 & 0xffff) == scene) {
                found = true;
                break;
            }
        }
        return found;
    }

    /**
     * True when the scene's entry in sceneFlags is non-zero.
     */
    public static boolean isFlagSet(int scene) {
        return sceneFlags[scene] != 0;
    }

    /**
     * Advances a scene's running script by one tick. Each event with a pending key counts up its
     * time. When the time reaches the key's time, the key's actions run and the event moves on to
     * the next key, or ends once it is past eventEnd. Type 2 events with mode bit 1 interpolate
     * between keys. Returns true when the script finished on this call or when none is running,
     * and false while events are still pending.
     */
    static boolean stepScript(int scene) {
        short script = activeScript[scene];
        if (script >= 0 && isValidScript(scene, script)) {
            // Stays 1 only if every event reports done.
            int allDone = 1;
            for (int e = 0; e < activeEventCount[scene]; e++) {
                int event = activeEventStart[scene] + e;
                int done;
                // An event counts as done when its key is -1 or its index lies past the arrays.
                if (event < eventKey[scene].length && eventKey[scene][event] != -1) {
                    eventTime[scene][event]++;
                    // The first two bytes of a key record hold the time at which it fires.
                    short keyTime = readShortAt(scriptData[scene], eventKey[scene][event]);
                    if (eventTime[scene][event] == keyTime) {
                        // key reached: run its actions
                        int countPos = eventKey[scene][event] + 2;
                        int actions = scriptData[scene][countPos] & 0xff;
                        int pos = countPos + 1;
                        // Actions are stepped with the same argument sizes that loadScenes
                        // measured.
                        for (int a = 0; a < actions; a++) {
                            byte[] data = scriptData[scene];
                            int argPos = pos + 1;
                            switch (data[pos] & 0xff) {
                                case 21:
                                    {
                                        short x = readShortAt(scriptData[scene], argPos);
                                        int yPos = argPos + 2;
                                        short y = readShortAt(scriptData[scene], yPos);
                                        pos = yPos + 2;
                                        // The position goes straight into the record bytes as a
                                        // stored value, with no origin offset. A type 14 target
                                        // also moves the whole scene's origin.
                                        int target = findFrameIndex(scene, eventTarget[scene][event]);
                                        setSlotValues(scene, target, x, y);
                                        seekFrame(scene, target);
                                        if (frameType == 14) {
                                            setOrigin(scene, x, y);
                                        }
                                        break;
                                    }
                                case 22:
                                    {
                                        pos = argPos + 1;
                                        int anim = scriptData[scene][argPos] & 0xff;
                                        int target = findFrameIndex(scene, eventTarget[scene][event]);
                                        readSlotState(scene, target);
                                        // Only frames that already have an animation get the new
                                        // one.
                                        if (slotAnim != -1) {
                                            slotAnim = anim;
                                            writeSlotState(scene, target);
                                        }
                                        break;
                                    }
                                case 100:
                                    {
                                        pos = argPos + 1;
                                        int target = findFrameIndex(scene, eventTarget[scene][event]);
                                        readSlotState(scene, target);
                                        // Writes the state back unchanged, which restarts the
                                        // frame's player if it has one.
                                        writeSlotState(scene, target);
                                        break;
                                    }
                                case 101:
                                    {
                                        tweenWidth = readShortAt(scriptData[scene], argPos);
                                        pos = argPos + 2;
                                        int target = findFrameIndex(scene, eventTarget[scene][event]);
                                        seekFrame(scene, target);
                                        width = tweenWidth;
                                        applyFrame(scene, target);
                                        break;
                                    }
                                case 102:
                                    {
                                        tweenHeight = readShortAt(scriptData[scene], argPos);
                                        pos = argPos + 2;
                                        int target = findFrameIndex(scene, eventTarget[scene][event]);
                                        seekFrame(scene, target);
                                        height = tweenHeight;
                                        applyFrame(scene, target);
                                        break;
                                    }
                                // Opcodes 103, 104 and 107 have no effect here; they are only
                                // stepped over with their arguments.
                                case 103:
                                    pos = argPos + 1 + 1;
                                    break;
                                case 104:
                                    pos = argPos + 1;
                                    break;
                                case 105:
                                    {
                                        short id = readShortAt(scriptData[scene], argPos);
                                        setTextId(scene, findFrameIndex(scene, eventTarget[scene][event]), id);
                                        pos = argPos + 2;
                                        break;
                                    }
                                case 106:
                                    {
                                        byte[] args = scriptData[scene];
                                        pos = argPos + 1;
                                        byte show = args[argPos];
                                        // Goes through setFrameFlag, so a linked frame changes
                                        // visibility too.
                                        setFrameFlag(scene, findFrameIndex(scene, eventTarget[scene][event]), show != 0);
                                        break;
                                    }
                                case 107:
                                    pos = argPos + 1;
                                    break;
                                default:
                                    pos = argPos;
                                    break;
                            }
                        }
                        // Start values are cleared at every key and captured again below only for
                        // type 2 events.
                        startX[scene][event] = 0;
                        startY[scene][event] = 0;
                        startWidth[scene][event] = 0;
                        startHeight[scene][event] = 0;
                        eventPrevKey[scene][event] = eventKey[scene][event];
                        // Past eventEnd means the event has no more keys.
                        if (pos >= eventEnd[scene][event]) {
                            eventKey[scene][event] = -1;
                        } else {
                            eventKey[scene][event] = pos;
                            switch (eventType[scene][event]) {
                                case 2:
                                    {
                                        // remember start values for interpolation towards the next key
                                        byte nextActions = scriptData[scene][pos + 2];
                                        // next trails one byte behind each opcode, so argPos lands
                                        // on the opcode and its arguments start at argPos + 1.
                                        // nextActions is the action count of the next key.
                                        int next = pos + 2;
                                        for (int a = 0; a < nextActions; a++) {
                                            byte[] data = scriptData[scene];
                                            int argPos = next + 1;
                                            switch (data[argPos] & 0xff) {
                                                case 21:
                                                    {
                                                        int target = findFrameIndex(scene, eventTarget[scene][event]);
                                                        // +3 skips the type and id to reach the stored x and
                                                        // y, so start values are origin-relative like the
                                                        // targets.
                                                        int framePos = frameOffsetTable[scene][target] + 3;
                                                        keyX = readShortAt(frameData[scene], framePos);
                                                        keyY = readShortAt(frameData[scene], framePos + 2);
                                                        startX[scene][event] = keyX;
                                                        startY[scene][event] = keyY;
                                                        next = argPos + 2 + 2;
                                                        break;
                                                    }
                                                case 22:
                                                    {
                                                        byte[] args = scriptData[scene];
                                                        next = argPos + 1;
                                                        int anim = args[argPos + 1] & 0xff;
                                                        readSlotState(scene,
                                                                findFrameIndex(scene, eventTarget[scene][event]));
                                                        slotAnim = anim;
                                                        break;
                                                    }
                                                case 100:
                                                    {
                                                        next = argPos + 1;
                                                        int target = findFrameIndex(scene, eventTarget[scene][event]);
                                                        readSlotState(scene, target);
                                                        writeSlotState(scene, target);
                                                        break;
                                                    }
                                                case 101:
                                                    seekFrame(scene, findFrameIndex(scene, eventTarget[scene][event]));
                                                    // The width at this key becomes the start of the
                                                    // width tween toward the next key.
                                                    startWidth[scene][event] = width;
                                                    next = argPos + 2;
                                                    break;
                                                case 102:
                                                    seekFrame(scene, findFrameIndex(scene, eventTarget[scene][event]));
                                                    startHeight[scene][event] = height;
                                                    next = argPos + 2;
                                                    break;
                                                case 103:
                                                    next = argPos + 2;
                                                    break;
                                                case 104:
                                                    next = argPos + 1;
                                                    break;
                                                case 105:
                                                    next = argPos + 2;
                                                    break;
                                                case 106:
                                                    next = argPos + 1;
                                                    break;
                                                case 107:
                                                    next = argPos + 1;
                                                    break;
                                                default:
                                                    next = argPos;
                                                    break;
                                            }
                                        }
                                        break;
                                    }
                                default:
                                    break;
                            }
                        }
                    } else if ((eventMode[scene][event] & 1) != 0 && eventType[scene][event] == 2) {
                        // between keys: interpolate linearly
                        int time = eventTime[scene][event];
                        short prevTime = readShortAt(scriptData[scene], eventPrevKey[scene][event]);
                        short nextTime = readShortAt(scriptData[scene], eventKey[scene][event]);
                        int countPos = eventKey[scene][event] + 2;
                        int actions = scriptData[scene][countPos] & 0xff;
                        int pos = countPos + 1;
                        int a = 0;
                        while (a < actions) {
                            byte[] data = scriptData[scene];
                            int argPos = pos + 1;
                            switch (data[pos] & 0xff) {
                                case 21:
                                    {
                                        // Each target is the next key's own action argument.
                                        short targetX = readShortAt(scriptData[scene], argPos);
                                        short targetY = readShortAt(scriptData[scene], argPos + 2);
                                        int baseX = startX[scene][event];
                                        int x = (targetX - startX[scene][event]) * (time - prevTime) / (nextTime - prevTime)
                                                + baseX;
                                        int baseY = startY[scene][event];
                                        int y = (targetY - startY[scene][event]) * (time - prevTime) / (nextTime - prevTime)
                                                + baseY;
                                        argPos += 4;
                                        int target = findFrameIndex(scene, eventTarget[scene][event]);
                                        setSlotValues(scene, target, x, y);
                                        seekFrame(scene, target);
                                        if (frameType == 14) {
                                            setOrigin(scene, x, y);
                                        }
                                        break;
                                    }
                                case 101:
                                    {
                                        short targetWidth = readShortAt(scriptData[scene], argPos);
                                        argPos += 2;
                                        int baseWidth = startWidth[scene][event];
                                        int value = tweenWidth = (targetWidth - startWidth[scene][event])
                                                * (time - prevTime) / (nextTime - prevTime) + baseWidth;
                                        int target = findFrameIndex(scene, eventTarget[scene][event]);
                                        seekFrame(scene, target);
                                        width = value;
                                        applyFrame(scene, target);
                                        break;
                                    }
                                case 102:
                                    {
                                        short targetHeight = readShortAt(scriptData[scene], argPos);
                                        argPos += 2;
                                        int baseHeight = startHeight[scene][event];
                                        int value = tweenHeight = (targetHeight - startHeight[scene][event])
                                                * (time - prevTime) / (nextTime - prevTime) + baseHeight;
                                        int target = findFrameIndex(scene, eventTarget[scene][event]);
                                        seekFrame(scene, target);
                                        height = value;
                                        applyFrame(scene, target);
                                        break;
                                    }
                                // Actions that cannot be interpolated are stepped over by their
                                // argument sizes.
                                case 103:
                                case 105:
                                    argPos += 2;
                                    break;
                                case 22:
                                case 100:
                                case 104:
                                case 106:
                                case 107:
                                    argPos++;
                                    break;
                                default:
                                    break;
                            }
                            a++;
                            pos = argPos;
                        }
                    }
                    done = 0;
                } else {
                    done = 1;
                }
                allDone &= done;
            }
            // Every event has run out of keys, so the script either restarts or shuts down.
            if (allDone != 0) {
                if ((scriptFlags[scene][script] & 1) != 0) {
                    // Looping scripts restart from their first keys, which also runs their time-0
                    // keys right away.
                    startScript(scene, script, true);
                } else {
                    activeScript[scene] = -1;
                    for (int e = 0; e < activeEventCount[scene]; e++) {
                        clearSlot(scene, activeEventStart[scene] + e);
                    }
                }
                return true;
            }
        }
        // While the script is still running this is false; with no script (-1) it is true.
        return !isValidScript(scene, script);
    }

    /**
     * True when the scene has no scripts or none is running. scriptCounts is checked first.
     */
    public static boolean isScriptDone(int scene) {
        return scriptCounts[scene] == 0 || activeScript.length - 1 < scene || activeScript[scene] == -1;
    }

    /**
     * True for fonts 1 and 2 while the current level-table entry is 17; those fonts then get the
     * offset copy in drawText.
     */
    private static boolean isSpecialLevel(int index) {
        return GameUtil.levelTable[GameUtil.levelIndex] == 17 && (index == 2 || index == 1);
    }

    /**
     * Writes scrollEnabled, which only type 18 records store. For other types the change is lost
     * at applyFrame.
     */
    public static void setSlotFlag(int scene, int frame, boolean enabled) {
        seekFrame(scene, frame);
        scrollEnabled = enabled;
        applyFrame(scene, frame);
    }

    /**
     * Copies the scene's stored rectangle into out[0] to out[3].
     */
    public static void getRect(int scene, int[] out) {
        int base = scene << 2;
        out[0] = rectData[base];
        out[1] = rectData[base + 1];
        out[2] = rectData[base + 2];
        out[3] = rectData[base + 3];
    }

    /**
     * Gives each listed frame the same absolute y; applyFrame stores it relative to the scene
     * origin.
     */
    public static void setPosYAll(int scene, int[] frames, int value) {
        for (int index = 0; index < frames.length; index++) {
            setPosY(scene, frames[index], value);
        }
    }

    /**
     * Draws one scene by walking its records in order, so later records draw over earlier ones. It
     * makes sure animated frames have players, clamps the base position through computeRect when
     * the scene is marked loaded, and draws each record at the base plus its absolute position.
     * With a null graphics nothing is drawn, but the records are still read. Exceptions are
     * printed and end the walk.
     */
    private static void renderScene(Graphics graphics, int scene, int x, int y) {
        GameUtil.beginFrame();
        try {
            // Clip at entry. Type 10 frames that replace the clip are intersected with it, so they
            // cannot widen the clip past it.
            int savedClipX = GLLib.clipX;
            int savedClipY = GLLib.clipY;
            int savedClipWidth = GLLib.clipWidth;
            int savedClipHeight = GLLib.clipHeight;
            if (!hasPlayers(scene)) {
                initAnimations(scene);
            }
            Graphics savedGraphics = GLLib.currentGraphics;
            int length = selectScene(scene);
            int baseY;
            int baseX;
            if (computeRect(scene, x, y, rectTmp)) {
                baseX = rectTmp[0];
                baseY = rectTmp[1];
            } else {
                baseY = y;
                baseX = x;
            }
            int index = 0;
            while (offset < length) {
                readHeader(index);
                // posX already contains originX, so drawX combines base, origin and stored x.
                int drawX = baseX + posX;
                int drawY = baseY + posY;
                readFrameData(frameType);
                GLLib.currentGraphics = graphics;
                if (graphics != null) {
                    switch (frameType) {
                        case 0:
                            if (visible) {
                                // Any value other than 100 wraps this sprite in effect 18, with
                                // the value as its parameters 1, 3 and 4.
                                if (effectAlpha != 100) {
                                    GLLib.beginEffect(18, true);
                                    int alpha = effectAlpha;
                                    GLLib.setEffectParam(18, 1, alpha);
                                    GLLib.setEffectParam(18, 3, alpha);
                                    GLLib.setEffectParam(18, 4, alpha);
                                }
                                sprites[spriteId].setModuleMapping(mappingIndex);
                                if (palette >= 0) {
                                    sprites[spriteId].setCurrentPalette(palette);
                                }
                                if (animId >= 0) {
                                    // Animated frames are drawn by their player; a frame without a
                                    // claimed slot throws here.
                                    int slot = findPlayer(scene, frameIndex);
                                    if (slot < 0) {
                                        throw new RuntimeException("ERROR in InitSceneAnimations! There is no free players");
                                    }
                                    AnimPlayer player = players[slot];
                                    player.setPosition(drawX, drawY);
                                    player.update();
                                } else {
                                    try {
                                        // For billing channel IDs outside the listed ones, sprite
                                        // 9 frame 59 is drawn shifted down by GameUtil.offsetY.
                                        // For the listed ones it is not drawn at all.
                                        if (!MulBilling.getChannelID().equals("90")
                                                && !MulBilling.getChannelID().equals("118")
                                                && !MulBilling.getChannelID().equals("58")
                                                && !MulBilling.getChannelID().equals("114")
                                                && !MulBilling.getChannelID().equals("59")) {
                                            if (spriteId == 9 && spriteFrame == 59) {
                                                sprites[spriteId].paintFrame(graphics, spriteFrame, drawX,
                                                        GameUtil.offsetY + drawY, 0);
                                            } else {
                                                sprites[spriteId].paintFrame(graphics, spriteFrame, drawX, drawY, 0);
                                            }
                                        } else if (spriteId != 9 || spriteFrame != 59) {
                                            sprites[spriteId].paintFrame(graphics, spriteFrame, drawX, drawY, 0);
                                        }
                                    } catch (Exception e) {
                                        GLLib.debugLog("m_nSceneSpriteID: " + spriteId + " frame:" + spriteFrame);
                                        e.printStackTrace();
                                    }
                                }
                                if (effectAlpha != 100) {
                                    GLLib.endEffect(18, false);
                                }
                            }
                            break;
                        case 3:
                            if (visible) {
                                String text = getText(scene, frameIndex);
                                // Picks the alternate palette while useAltPalette is set,
                                // otherwise the normal one.
                                fonts[spriteId].setCurrentPalette(useAltPalette ? altPalette : palette);
                                drawText(spriteId, text, drawX, drawY, anchorH | anchorV);
                            }
                            break;
                        case 4:
                            if (visible) {
                                String text = getText(scene, frameIndex);
                                if (text != null) {
                                    // A negative lineSpacing keeps the font's own spacing.
                                    if (lineSpacing >= 0) {
                                        fonts[spriteId].lineSpacing = lineSpacing;
                                    }
                                    fonts[spriteId].setCurrentPalette(useAltPalette ? altPalette : palette);
                                    SpriteRenderer textFont = fonts[spriteId];
                                    int boxWidth = width;
                                    short[] lines = textFont.wrapText(text, boxWidth, wordWrap);
                                    int anchor = anchorH;
                                    // On level 17, a horizontal anchor of 0, or one with bit 4
                                    // set, changes to bit 8 and keeps its other bits: 4 becomes 8
                                    // and 5 becomes 9. The change stays in anchorH for the rest of
                                    // this record.
                                    if (GameUtil.levelTable[GameUtil.levelIndex] == 17
                                            && (anchor == 0 || (anchor & 4) != 0)) {
                                        anchor = anchor & ~(anchor & 4) | 8;
                                    }
                                    anchorH = anchor;
                                    // Moves the anchor point to the right edge (bit 8) or the
                                    // horizontal centre (bit 1) of the box. The vertical bits 0x20
                                    // and 2 do the same for the bottom and the middle.
                                    if ((anchor & 8) != 0) {
                                        drawX = width + drawX;
                                    } else if ((anchorH & 1) != 0) {
                                        drawX = (width >> 1) + drawX;
                                    }
                                    int textY = (anchorV & 0x20) != 0 ? drawY + height
                                            : (anchorV & 2) != 0 ? drawY + (height >> 1) : drawY;
                                    if (lineAlign != -1) {
                                        short count = lines[0];
                                        if (count > 1 && fonts[spriteId].getFontHeight() * count
                                                + (count - 1) * fonts[spriteId].getLineSpacing() > height) {
                                            lineCount = height
                                                    / (fonts[spriteId].getFontHeight() + fonts[spriteId].getLineSpacing());
                                            firstLine = lineAlign == 0 ? 0 : count - lineCount;
                                        }
                                    }
                                    int fontId = spriteId;
                                    drawX -= 2;
                                    drawTextWrapped(fontId, text, lines, drawX, textY, firstLine, lineCount,
                                            anchorH | anchorV, textParam);
                                }
                            }
                            break;
                        case 5:
                            if (visible && width > 0 && height > 0) {
                                // Alpha 255 gives -1 here, which selects the opaque path.
                                if (color >> 24 == -1) {
                                    GLLib.setColor(color);
                                    if (GameUtil.remapEnabled) {
                                        GameUtil.applyRemap(GameUtil.remapValue);
                                    }
                                    // Rounded corners use fixed 10-pixel arcs, and three
                                    // rectangles fill the cross between them.
                                    if (rounded) {
                                        int right = width - 1;
                                        int bottom = height - 1;
                                        GLLib.fillArc(drawX, drawY, 10, 10, 90, 90);
                                        GLLib.fillArc(drawX + right - 10, drawY, 10, 10, 0, 90);
                                        GLLib.fillArc(drawX + right - 10, drawY + bottom - 10, 10, 10, 270, 90);
                                        GLLib.fillArc(drawX, drawY + bottom - 10, 10, 10, 180, 90);
                                        GLLib.fillRect(drawX + 5, drawY, right - 10, bottom);
                                        GLLib.fillRect(drawX, drawY + 5, 5, bottom - 10);
                                        GLLib.fillRect(drawX + right - 5, drawY + 5, 5, bottom - 10);
                                        break;
                                    }
                                    float rectWidth = width;
                                    float rectHeight = height;
                                    GLLib.fillRectFloat(drawX, drawY, rectWidth, rectHeight);
                                    break;
                                }
                                // Any alpha below 255 draws a translucent rectangle instead.
                                GLLib.setARGBColor(color);
                                GLLib.fillTranslucentRect(drawX, drawY, width, height);
                            }
                            break;
                        case 6:
                            if (visible) {
                                float rectWidth = width;
                                float rectHeight = height;
                                int fromColor = color;
                                int toColor = color2;
                                int stepCount = gradientSteps;
                                GLLib.fillGradientRect(drawX, drawY, rectWidth, rectHeight, fromColor, toColor, stepCount);
                            }
                            break;
                        case 7:
                            // Draws another scene inside this one, with its base at this record's
                            // draw position.
                            if (visible && subScene != -1) {
                                int savedOffset = offset;
                                int savedScene = currentScene;
                                isFlagSet(subScene);
                                boolean savedFlag = nestedFlag;
                                nestedFlag = isFlagSet(subScene);
                                renderScene(GLLib.currentGraphics, subScene, drawX, drawY);
                                nestedFlag = savedFlag;
                                // The nested call selected its own scene and moved the cursor, so
                                // both are restored before the walk goes on.
                                selectScene(savedScene);
                                offset = savedOffset;
                            }
                            break;
                        case 8:
                            if (visible) {
                                // Triangle points are offset by the origin plus the x and y
                                // arguments, not by the clamped base.
                                int sceneX = originX + x;
                                int sceneY = originY + y;
                                GLLib.setColor(color);
                                float x1 = pointX1 + sceneX;
                                float y1 = pointY1 + sceneY;
                                float x2 = pointX2 + sceneX;
                                float y2 = pointY2 + sceneY;
                                float x3 = sceneX + pointX3;
                                float y3 = pointY3 + sceneY;
                                GLLib.fillTriangle(GLLib.currentGraphics, x1, y1, x2, y2, x3, y3);
                            }
                            break;
                        case 9:
                            if (visible) {
                                int sceneX = originX + x;
                                int sceneY = originY + y;
                                int x1 = pointX1 + sceneX;
                                int y1 = pointY1 + sceneY;
                                int x2 = pointX2 + sceneX;
                                int y2 = pointY2 + sceneY;
                                int translucent;
                                // Any alpha below 255 draws the line with blending.
                                if (color >> 24 != -1) {
                                    translucent = 1;
                                } else {
                                    translucent = 0;
                                }
                                if (translucent != 0) {
                                    GLLib.drawAlphaLine(x1, y1, x2, y2, color);
                                } else {
                                    GLLib.setColor(color);
                                    GLLib.drawLine((float) x1, (float) y1, (float) x2, (float) y2);
                                }
                                // Extra copies alternate sides and step outward: offsets +1, -1,
                                // +2, -2, +3 and so on, until width lines exist. lineDirection 0
                                // shifts the copies along y; any other value shifts them along x.
                                // Width 4 draws the base line at 0 plus copies at +1, -1 and +2.
                                if (width > 1) {
                                    int horizontal;
                                    if (lineDirection == 0) {
                                        horizontal = 0;
                                    } else {
                                        horizontal = 1;
                                    }
                                    int vertical = 1 - horizontal;
                                    int step = 1;
                                    int line = 0;
                                    // thicken the line by alternating offsets on both sides
                                    while (line < width - 1) {
                                        int dx = step * horizontal;
                                        int dy = step * vertical;
                                        if (translucent != 0) {
                                            GLLib.drawAlphaLine(x1 + dx, y1 + dy, dx + x2, dy + y2, color);
                                        } else {
                                            GLLib.drawLine((float) (x1 + dx), (float) (y1 + dy), (float) (dx + x2),
                                                    (float) (dy + y2));
                                        }
                                        if (line % 2 != 0) {
                                            if (step > 0) {
                                                step++;
                                            } else {
                                                step--;
                                            }
                                        }
                                        line++;
                                        step = -step;
                                    }
                                }
                            }
                            break;
                        case 10:
                            {
                                // Stored position relative to the origin, used when the clip
                                // ignores the draw base.
                                int relX = posX - originX;
                                int relY = posY - originY;
                                // clipRelative uses the draw position, otherwise the stored
                                // position. clipIntersect narrows the current clip; otherwise the
                                // clip is replaced and then limited to the clip saved at entry.
                                if (clipRelative) {
                                    if (clipIntersect) {
                                        int clipW = width;
                                        int clipH = height;
                                        GLLib.intersectGraphicsClip(drawX, drawY, clipW, clipH);
                                        break;
                                    }
                                    int clipW = width;
                                    int clipH = height;
                                    GLLib.setGraphicsClip(drawX, drawY, clipW, clipH);
                                    GLLib.intersectGraphicsClip(savedClipX, savedClipY, savedClipWidth, savedClipHeight);
                                    break;
                                }
                                if (clipIntersect) {
                                    int clipW = width;
                                    int clipH = height;
                                    GLLib.intersectGraphicsClip(relX, relY, clipW, clipH);
                                    break;
                                }
                                int clipW = width;
                                int clipH = height;
                                GLLib.setGraphicsClip(relX, relY, clipW, clipH);
                                GLLib.intersectGraphicsClip(savedClipX, savedClipY, savedClipWidth, savedClipHeight);
                                break;
                            }
                        case 12:
                        case 17:
                            if (visible) {
                                int useEffect;
                                // Effect 9 wraps the draw unless effectSuppressed is set.
                                if (!effectSuppressed) {
                                    useEffect = 1;
                                } else {
                                    useEffect = 0;
                                }
                                if (useEffect != 0) {
                                    GLLib.beginEffect(9, false);
                                }
                                if (palette >= 0) {
                                    sprites[spriteId].setCurrentPalette(useAltPalette ? altPalette : palette);
                                }
                                // Clears any module mapping that a type 0 record may have left on
                                // the shared sprite.
                                sprites[spriteId].setModuleMapping(-1);
                                if (animId >= 0) {
                                    int slot = findPlayer(scene, frameIndex);
                                    if (slot < 0) {
                                        throw new RuntimeException("ERROR in InitSceneAnimations! There is no free players");
                                    }
                                    AnimPlayer player = players[slot];
                                    player.setPosition(drawX, drawY);
                                    player.update();
                                } else if (MulBilling.getChannelID().equals("59")) {
                                    if (resolveFrame() != 58 && resolveFrame() != 59) {
                                        sprites[spriteId].paintFrame(GLLib.currentGraphics, resolveFrame(), drawX, drawY, 0);
                                    }
                                } else {
                                    sprites[spriteId].paintFrame(GLLib.currentGraphics, resolveFrame(), drawX, drawY, 0);
                                }
                                int frameX;
                                int frameY;
                                int frameWidth;
                                int frameHeight;
                                // The centre of the sprite frame comes from its first frame
                                // rectangle if it has one, else from its bounds. This uses
                                // spriteFrame, not the state-shifted frame.
                                if (sprites[spriteId].getFrameRectCount(spriteFrame) > 0) {
                                    sprites[spriteId].getFrameRect(rectTmp, spriteFrame, 0, 0, 0);
                                    frameX = rectTmp[0];
                                    frameY = rectTmp[1];
                                    frameWidth = rectTmp[2] - frameX;
                                    frameHeight = rectTmp[3] - frameY;
                                } else {
                                    frameX = sprites[spriteId].getFrameX(spriteFrame);
                                    frameY = sprites[spriteId].getFrameY(spriteFrame);
                                    frameWidth = sprites[spriteId].getFrameWidth(spriteFrame);
                                    frameHeight = sprites[spriteId].getFrameHeight(spriteFrame);
                                }
                                int centerY = (frameHeight >> 1) + frameY;
                                int centerX = (frameWidth >> 1) + frameX + posX;
                                int absoluteY = centerY + posY;
                                int linkX = centerX + linkOffsetX;
                                int linkY = absoluteY + linkOffsetY;
                                // move the linked frame to this frame's center
                                if (checkAltFrame(scene, index)) {
                                    if (frameType == 4 || frameType == 3) {
                                        posX = linkX;
                                        posY = linkY;
                                        if (frameType == 4) {
                                            if ((anchorH & 8) != 0) {
                                                posX -= width;
                                            } else if ((anchorH & 1) != 0) {
                                                posX -= width >> 1;
                                            }
                                            if ((anchorV & 0x20) != 0) {
                                                posY -= height;
                                            } else if ((anchorV & 2) != 0) {
                                                posY -= height >> 1;
                                            }
                                        }
                                    }
                                    applyFrame(scene, frameIndex);
                                }
                                if (useEffect != 0) {
                                    GLLib.endEffect(9, false);
                                }
                            }
                            break;
                        case 13:
                            if (visible) {
                                // The colour has no alpha byte, so only red, green and blue are
                                // set.
                                GLLib.setColor(color);
                                float rectWidth = width;
                                float rectHeight = height;
                                int arcW = arcWidth;
                                int arcH = arcHeight;
                                GLLib.fillRoundRect(drawX, drawY, rectWidth, rectHeight, arcW, arcH);
                            }
                            break;
                        case 15:
                            {
                                int savedScene = currentScene;
                                // playSequence seeks and draws other scenes, so the scene and the
                                // cursor are restored afterwards.
                                int savedOffset = offset;
                                boolean savedFlag = nestedFlag;
                                nestedFlag = false;
                                playSequence();
                                nestedFlag = savedFlag;
                                selectScene(savedScene);
                                offset = savedOffset;
                                break;
                            }
                        case 16:
                            if (visible) {
                                int sceneX = originX + x;
                                int sceneY = originY + y;
                                int x1 = pointX1 + sceneX;
                                int y1 = pointY1 + sceneY;
                                int x2 = pointX2 + sceneX;
                                int y2 = pointY2 + sceneY;
                                int horizontal;
                                if (lineDirection == 0) {
                                    horizontal = 0;
                                } else {
                                    horizontal = 1;
                                }
                                int vertical = 1 - horizontal;
                                // Lines start half the width before the given line, e.g. width 10
                                // gives offsets -5 to 4, so the band is centred on it.
                                int dx = -horizontal * (width >> 1);
                                int dy = -vertical * (width >> 1);
                                // lines outside the central band fade between color3 and color2
                                int fadeLines = width - bandSize >> 1;
                                int lineColor = color3;
                                // The step is added to the whole packed ARGB int once per outer
                                // line; it is 0 when there are no outer lines.
                                int colorStep = fadeLines > 0 ? (color2 - color3) / fadeLines : 0;
                                int line = 0;
                                while (line < width) {
                                    int inBand;
                                    if (line >= fadeLines && line < width - fadeLines) {
                                        inBand = 1;
                                    } else {
                                        inBand = 0;
                                    }
                                    int current;
                                    if (inBand != 0) {
                                        current = color;
                                    } else {
                                        current = lineColor;
                                    }
                                    if (current >> 24 != -1) {
                                        GLLib.drawAlphaLine(x1 + dx, y1 + dy, x2 + dx, y2 + dy, current);
                                    } else {
                                        GLLib.setColor(current);
                                        GLLib.drawLine((float) (x1 + dx), (float) (y1 + dy), (float) (x2 + dx),
                                                (float) (y2 + dy));
                                    }
                                    // The first side runs from color3 toward color2. At its last
                                    // line, lineColor is set to color2 and the step is reversed,
                                    // so the second side runs from one step short of color2 back
                                    // toward color3.
                                    if (inBand == 0) {
                                        if (line == fadeLines - 1) {
                                            lineColor = color2;
                                            colorStep = -colorStep;
                                        }
                                        lineColor += colorStep;
                                    }
                                    dx += horizontal;
                                    line++;
                                    dy += vertical;
                                }
                            }
                            break;
                        case 18:
                            if (visible) {
                                // Set only when auto-scroll wraps back to 0 during this draw.
                                scrollWrapped = false;
                                GameUtil.beginFrame();
                                try {
                                    int boxWidth = width;
                                    int boxHeight = height;
                                    GLLib.intersectGraphicsClip(drawX, drawY, boxWidth, boxHeight);
                                    String text = getText(scene, frameIndex);
                                    fonts[spriteId].measureText(text, (char[]) null);
                                    fonts[spriteId].setCurrentPalette(palette);
                                    // Text width, read from SpriteRenderer.textMaxWidth after
                                    // measureText.
                                    int textWidth = SpriteRenderer.textMaxWidth;
                                    // Text that fits is centred with anchor 3 and does not scroll.
                                    if (textWidth <= width) {
                                        drawText(spriteId, text, (width >> 1) + drawX, (height >> 1) + drawY, 3);
                                    } else {
                                        int textX;
                                        // Without scrolling, the text sits scrollPos away from the
                                        // right edge of the box.
                                        if (!scrollEnabled) {
                                            textX = width + drawX + scrollPos;
                                        } else if (scrollAuto) {
                                            textX = width + drawX + scrollPos;
                                            // Dragging inside the box moves the text with the
                                            // pointer. Otherwise level 17 adds scrollSpeed, and
                                            // other levels subtract it, at twice the speed until
                                            // scrollPos passes -width / 2.
                                            if (GLLib.isPointerPressed(0) && GLLib.isPointerInRect(drawX, drawY, width, height)) {
                                                scrollPos += GLLib.getPointerX(0) - GLLib.getPointerLastX(0);
                                            } else if (GameUtil.levelTable[GameUtil.levelIndex] == 17) {
                                                scrollPos += scrollSpeed;
                                            } else {
                                                scrollPos -= scrollPos > -(width >> 1) ? scrollSpeed << 1 : scrollSpeed;
                                            }
                                            // Wraps around: past the right end it jumps back by
                                            // textWidth + width, and past the left end it restarts
                                            // at 0.
                                            if (scrollPos > 0) {
                                                scrollPos -= textWidth + width;
                                            } else if (scrollPos < -(textWidth + width)) {
                                                scrollWrapped = true;
                                                scrollPos = 0;
                                            }
                                        } else {
                                            // bounce back and forth between the two ends
                                            scrollPos += scrollSpeed;
                                            // Bounce mode counts in quarter pixels. Text 300 wide
                                            // in a 200-wide box gives a limit of -104 << 2 = -416,
                                            // so textX runs from drawX + 4 to drawX - 104, leaving
                                            // the text's right end 4 pixels inside the box.
                                            int limit = -(textWidth - width + 4) << 2;
                                            if (scrollPos <= limit || scrollPos >= 16) {
                                                scrollSpeed = -scrollSpeed;
                                                scrollPos = Math.max(Math.min(scrollPos, 16), limit);
                                            }
                                            textX = scrollPos / 4 + drawX;
                                        }
                                        drawText(spriteId, text, textX, (height >> 1) + drawY, 6);
                                        // Stores the new scrollPos and scrollSpeed in the record,
                                        // so the motion carries over to the next frame.
                                        applyFrame(scene, frameIndex);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                GameUtil.endFrame();
                            }
                            break;
                        default:
                            break;
                    }
                }
                index++;
            }
            // Puts back the graphics that were current before this scene was drawn.
            GLLib.currentGraphics = savedGraphics;
        } catch (Exception e) {
            e.printStackTrace();
        }
        GameUtil.endFrame();
    }

    /**
     * The read helpers advance the cursor. The 16-bit forms read little-endian, low byte first.
     */
    private static byte readSByte() {
        return currentData[offset++];
    }

    private static int readU8() {
        return currentData[offset++] & 0xff;
    }

    private static boolean readBool() {
        return readU8() != 0;
    }

    /**
     * Sign-extends, so stored 0xFFFF reads as -1.
     */
    private static int readS16() {
        return (short) (currentData[offset++] & 0xff | (currentData[offset++] & 0xff) << 8);
    }

    /**
     * Zero-extends, so stored 0xFFFF reads as 65535.
     */
    private static int readU16() {
        return currentData[offset++] & 0xff | (currentData[offset++] & 0xff) << 8;
    }

    /**
     * Drops every cached string, so each text frame resolves its id again on the next draw.
     */
    public static void resetTexts() {
        for (int scene = 0; scene < sceneCount; scene++) {
            texts[scene] = new String[frameCounts[scene]];
        }
    }

    /**
     * Pressed wins over disabled: frame 10 gives 11 when pressed, 12 when only disabled, and 10
     * otherwise or when stateFrames is off.
     */
    private static int resolveFrame() {
        if (stateFrames) {
            if (pressed) {
                return spriteFrame + 1;
            }
            if (disabled) {
                return spriteFrame + 2;
            }
        }
        return spriteFrame;
    }

    /**
     * Draws the sequence list set up by startSequence. For each item it writes that item's bound
     * values into the template scene, then draws the template at the item's grid cell, clipped to
     * the list frame. Items outside the list along the scroll axis get their bindings applied but
     * are not drawn. The bound scroll state of drawn items is copied back afterwards, so each item
     * keeps its own marquee position between frames.
     */
    private static void playSequence() {
        if (seqSlotId != -1) {
            GameUtil.beginFrame();
            seekFrame(seqSlotId, seqFrame);
            int areaX = posX;
            int areaY = posY;
            int areaWidth = width;
            int areaHeight = height;
            // The list frame's absolute rectangle becomes the clip for every item.
            GLLib.setGraphicsClip(areaX, areaY, areaWidth, areaHeight);
            int itemX = posX;
            int itemY = posY;
            int listX = posX;
            int listY = posY;
            int listWidth = width;
            int listHeight = height;
            // The scroll offset moves only the axis the list scrolls along.
            if (seqVertical) {
                itemY += eventOffset;
            } else {
                itemX += eventOffset;
            }
            seekFrame(itemScene, itemFrame);
            int itemWidth = width;
            int itemHeight = height;
            int column = 0;
            int repeat;
            do {
                int item = 0;
                while (item < eventItems) {
                    int drawable = 1;
                    // For the listed billing channel IDs, item 2 is hidden while the frame index
                    // last loaded is 11.
                    if ((MulBilling.getChannelID().equals("90") || MulBilling.getChannelID().equals("118")
                            || MulBilling.getChannelID().equals("58") || MulBilling.getChannelID().equals("114")
                            || MulBilling.getChannelID().equals("59")) && item == 2 && frameIndex == 11) {
                        drawable = 0;
                    }
                    // Items touching a list edge still count as inside; only items wholly beyond
                    // it are skipped.
                    if (seqVertical && (itemY > listY + listHeight || itemY + itemHeight < listY)
                            || !seqVertical && (itemX > listX + listWidth || itemX + itemWidth < listX)) {
                        drawable = 0;
                    }
                    // apply this item's bound values to the item template
                    for (int b = 0; b < bindingCount; b++) {
                        // Kinds map to setters: 0 sprite frame, 1 animation, 2 text id, 3 width, 4
                        // height, 5 visibility, 6 text, 7 pressed, 8 palette, 9 sprite, 10 module
                        // mapping, 11 effect suppression, 12 effect alpha, 13 scroll position, 14
                        // scroll speed, 15 x, 16 y.
                        int[] key = (int[]) bindings[b][0];
                        int frame = key[0];
                        int kind = key[1];
                        Object values = bindings[b][1];
                        String text;
                        short value;
                        if (kind == 6) {
                            text = ((String[]) values)[item];
                            value = 0;
                        } else {
                            value = ((short[]) values)[item];
                            text = null;
                        }
                        switch (kind) {
                            case 0:
                                setFrame(itemScene, frame, value);
                                break;
                            case 1:
                                setAnimId(itemScene, frame, value);
                                break;
                            case 2:
                                setTextId(itemScene, frame, value);
                                break;
                            case 3:
                                setWidth(itemScene, frame, value);
                                break;
                            case 4:
                                setHeight(itemScene, frame, value);
                                break;
                            case 5:
                                setFrameFlag(itemScene, frame, value != 0);
                                break;
                            case 6:
                                setText(itemScene, frame, text);
                                break;
                            case 7:
                                setPressed(itemScene, frame, value != 0);
                                break;
                            case 8:
                                setPalette(itemScene, frame, value);
                                break;
                            case 9:
                                setSpriteId(itemScene, frame, value);
                                if (GameUtil.remapEnabled) {
                                    spriteId = GameUtil.remapSpriteId(spriteId);
                                }
                                break;
                            case 10:
                                setLayer(itemScene, frame, value);
                                break;
                            case 11:
                                setEffectSuppressed(itemScene, frame, value != 0);
                                break;
                            case 12:
                                setEffectAlpha(itemScene, frame, value);
                                break;
                            case 13:
                                {
                                    int target = itemScene;
                                    seekFrame(target, frame);
                                    scrollPos = value;
                                    applyFrame(target, frame);
                                    break;
                                }
                            case 14:
                                {
                                    int target = itemScene;
                                    seekFrame(target, frame);
                                    scrollSpeed = value;
                                    applyFrame(target, frame);
                                    break;
                                }
                            case 15:
                                setPosX(itemScene, frame, value);
                                break;
                            case 16:
                                setPosY(itemScene, frame, value);
                                break;
                            default:
                                break;
                        }
                    }
                    if (seqIndex != -1) {
                        // With no flag array every item may show the selection frame.
                        int enabled = seqFlags != null && seqFlags[item] == 0 ? 0 : 1;
                        setFrameFlag(itemScene, seqIndex, (eventSelA == item || eventSelB == item) && enabled != 0);
                    }
                    int drawX;
                    int nextX;
                    int nextY;
                    // Vertical lists fill rows left to right. With a 400-wide list and 130-wide
                    // items, columns 0, 1 and 2 fit; after the third item (column + 1) * 130 = 520
                    // > 400, so the next item starts a new row. Horizontal lists fill columns top
                    // to bottom the same way and move right by one item width.
                    if (seqVertical) {
                        drawX = column * itemWidth + itemX;
                        column++;
                        if ((column + 1) * itemWidth > listWidth) {
                            column = 0;
                            nextX = itemX;
                            nextY = itemY + itemHeight;
                        } else {
                            nextX = itemX;
                            nextY = itemY;
                        }
                    } else {
                        int drawY = column * itemHeight + itemY;
                        column++;
                        if ((column + 1) * itemHeight > listHeight) {
                            nextX = itemX + itemWidth;
                            drawX = itemX;
                            nextY = itemY;
                            column = 0;
                            // itemY holds the cell's y only for the draw call; it is set back to
                            // nextY after the item.
                            itemY = drawY;
                        } else {
                            drawX = itemX;
                            nextX = itemX;
                            nextY = itemY;
                            itemY = drawY;
                        }
                    }
                    if (drawable != 0) {
                        int highlight;
                        // Only the second selected item is drawn pressed, and only while
                        // pressedFrame is set.
                        if (eventSelB == item && pressedFrame != -1) {
                            highlight = 1;
                        } else {
                            highlight = 0;
                        }
                        if (highlight != 0) {
                            setPressed(itemScene, pressedFrame, true);
                        }
                        drawScene(GLLib.currentGraphics, itemScene, drawX, itemY);
                        if (highlight != 0) {
                            setPressed(itemScene, pressedFrame, false);
                        }
                        // store back scroll state changed while drawing
                        for (int b = 0; b < bindingCount; b++) {
                            int[] key = (int[]) bindings[b][0];
                            int kind = key[1];
                            int frame = key[0];
                            Object values = bindings[b][1];
                            switch (kind) {
                                case 13:
                                    seekFrame(itemScene, frame);
                                    ((short[]) values)[item] = (short) scrollPos;
                                    break;
                                case 14:
                                    seekFrame(itemScene, frame);
                                    ((short[]) values)[item] = (short) scrollSpeed;
                                    break;
                                default:
                                    break;
                            }
                        }
                    }
                    item++;
                    itemY = nextY;
                    itemX = nextX;
                }
                // With seqLoop the item list repeats while the next position is still inside the
                // list frame. seekFrame reloads the list frame's position and size for that test.
                if (seqLoop) {
                    seekFrame(seqSlotId, seqFrame);
                    if (seqVertical) {
                        repeat = itemY < height + posY ? 1 : 0;
                        continue;
                    }
                    if (itemX < width + posX) {
                        repeat = 1;
                        continue;
                    }
                }
                repeat = 0;
            } while (repeat != 0);
            GameUtil.endFrame();
        }
    }

    /**
     * Sets whether a type 12 or 17 frame is drawn without effect 9, or the type 11 flag.
     */
    public static void setEffectSuppressed(int scene, int frame, boolean suppressed) {
        seekFrame(scene, frame);
        effectSuppressed = suppressed;
        applyFrame(scene, frame);
    }

    /**
     * x and y are absolute; applyFrame stores them minus the scene origin.
     */
    public static void setPosition(int scene, int frame, int x, int y) {
        seekFrame(scene, frame);
        posX = x;
        posY = y;
        applyFrame(scene, frame);
    }

    /**
     * Acts only on type 12 and 17 frames. With an alternate palette, the press swaps palettes.
     * Otherwise an animated frame switches its player to animId + 1, and then the scene's players
     * are released, so the next render rebuilds them through initAnimations, which reads the
     * stored pressed flag. A linked frame gets the same pressed and palette state.
     */
    public static void setPressed(int scene, int frame, boolean press) {
        seekFrame(scene, frame);
        if (frameType == 12 || frameType == 17) {
            pressed = press;
            if (altPalette != -1) {
                useAltPalette = press;
            } else if (animId >= 0) {
                int slot = findPlayer(scene, frameIndex);
                if (slot >= 0) {
                    players[slot].setAnim((press ? 1 : 0) + animId, -1);
                }
                releasePlayers(scene);
            }
            applyFrame(scene, frame);
            if (checkAltFrame(scene, frame)) {
                useAltPalette = press;
                pressed = press;
                applyFrame(scene, frameIndex);
            }
        }
    }

    /**
     * Turns computeRect clamping on or off for the scene.
     */
    public static void setSceneLoaded(int scene, boolean loaded) {
        sceneLoaded[scene] = loaded;
    }

    /**
     * Sets the area computeRect clamps into: left edge 0, top edge 72, with the given size.
     */
    public static void setClampArea(int scene, int frame, int areaWidth, int areaHeight) {
        clipRect[0] = 0;
        clipRect[1] = 72;
        clipRect[2] = areaWidth;
        clipRect[3] = areaHeight;
    }

    /**
     * Stores the focus flag, which only type 12 and 17 records keep.
     */
    public static void setFocused(int scene, int frame, boolean focus) {
        seekFrame(scene, frame);
        focused = focus;
        applyFrame(scene, frame);
    }

    /**
     * Reads a little-endian signed 16-bit value without moving the cursor.
     */
    static short readShortAt(byte[] data, int pos) {
        int low = data[pos] & 0xff;
        return (short) ((data[pos + 1] & 0xff) << 8 | low);
    }

    /**
     * Writes the stored x and y at the record start + 3, just after the type and id. Values are
     * origin-relative and truncated to 16 bits. The scene needs frameData, which only scenes with
     * scripts have.
     */
    private static void setSlotValues(int scene, int frame, int x, int y) {
        int pos = frameOffsetTable[scene][frame] + 3;
        writeShortAt(frameData[scene], pos, (short) x);
        writeShortAt(frameData[scene], pos + 2, (short) y);
    }

    /**
     * Stores the disabled flag, which only type 17 records keep.
     */
    public static void setDisabled(int scene, int frame, boolean disable) {
        seekFrame(scene, frame);
        disabled = disable;
        applyFrame(scene, frame);
    }

    /**
     * Makes script the running script. Its events form a contiguous range in the flat arrays,
     * after all earlier scripts' events: counts of 2 and 3 put script 1's events at 2 to 4. Each
     * event is reset to its first key, loop sets the restart bit, and one stepScript runs at once.
     * Returns false and changes nothing for an invalid script.
     */
    static boolean startScript(int scene, int script, boolean loop) {
        boolean started = false;
        if (isValidScript(scene, script)) {
            activeScript[scene] = (short) script;
            int start = 0;
            for (int s = 0; s < script; s++) {
                start += eventCounts[scene][s];
            }
            activeEventStart[scene] = (short) start;
            activeEventCount[scene] = (short) eventCounts[scene][script];
            for (int e = 0; e < activeEventCount[scene]; e++) {
                int event = activeEventStart[scene] + e;
                clearSlot(scene, event);
                eventActive[scene][event] = true;
                eventTime[scene][event] = -1;
                eventPrevKey[scene][event] = -1;
                eventEnd[scene][event] = eventOffsets[scene][event + 1];
                startX[scene][event] = 0;
                startY[scene][event] = 0;
                // For type 2 and 3 events, the target id sits 2 bytes after the event start (after
                // type and mode), the key count 4 bytes after it, and the first key 6 bytes after
                // it.
                int pos = eventOffsets[scene][event] + 2;
                switch (eventType[scene][event]) {
                    case 2:
                    case 3:
                        {
                            short target = readShortAt(scriptData[scene], pos);
                            pos += 2;
                            eventTarget[scene][event] = target;
                            break;
                        }
                    default:
                        break;
                }
                pos += 2;
                eventKey[scene][event] = pos;
            }
            if (loop) {
                scriptFlags[scene][script] |= 1;
            }
            stepScript(scene);
            started = true;
        }
        return started;
    }

    /**
     * Stores animType as the animation of frame animId in scene objectId. A different value
     * releases the scene's players, so the next render restarts them on the new animation.
     */
    public static void setAnimId(int objectId, int animId, int animType) {
        seekFrame(objectId, animId);
        if (SceneAnimator.animId != animType) {
            releasePlayers(objectId);
        }
        SceneAnimator.animId = animType;
        applyFrame(objectId, animId);
    }

    /**
     * Stores animType as the loop count of frame animId in scene 47 and rebuilds that scene's
     * players at once. A changed value releases them first, so initAnimations can claim new slots.
     */
    public static void setAltAnim(int objectId, int animId, int animType) {
        seekFrame(47, animId);
        if (animLoops != animType) {
            releasePlayers(47);
        }
        animLoops = animType;
        applyFrame(47, animId);
        initAnimations(47);
    }

    /**
     * Remaps the id when remapping is on, so the stored id matches what readFrameData would
     * produce.
     */
    public static void setSpriteId(int sceneId, int frameIndex, int spriteId) {
        seekFrame(sceneId, frameIndex);
        SceneAnimator.spriteId = spriteId;
        if (GameUtil.remapEnabled) {
            SceneAnimator.spriteId = GameUtil.remapSpriteId(SceneAnimator.spriteId);
        }
        applyFrame(sceneId, frameIndex);
    }

    /**
     * x is absolute; applyFrame stores it minus the scene origin.
     */
    public static void setPosX(int sceneId, int frameIndex, int x) {
        seekFrame(sceneId, frameIndex);
        posX = x;
        applyFrame(sceneId, frameIndex);
    }

    public static void setPosY(int sceneId, int frameIndex, int y) {
        seekFrame(sceneId, frameIndex);
        posY = y;
        applyFrame(sceneId, frameIndex);
    }

    private static void writeBool(boolean value) {
        writeByte(value ? 1 : 0);
    }

    /**
     * Stores the width; how it is read depends on the frame type, and it is one byte for types 9
     * and 16.
     */
    public static void setWidth(int sceneId, int frameIndex, int width) {
        seekFrame(sceneId, frameIndex);
        SceneAnimator.width = width;
        applyFrame(sceneId, frameIndex);
    }

    public static void setHeight(int sceneId, int frameIndex, int height) {
        seekFrame(sceneId, frameIndex);
        SceneAnimator.height = height;
        applyFrame(sceneId, frameIndex);
    }

    /**
     * Stores the sprite frame drawn by type 0, 12 and 17 records.
     */
    public static void setFrame(int sceneId, int frameIndex, int frame) {
        seekFrame(sceneId, frameIndex);
        spriteFrame = frame;
        applyFrame(sceneId, frameIndex);
    }

    /**
     * Writes mappingIndex, the module mapping that type 0 records apply before drawing.
     */
    public static void setLayer(int sceneId, int frameIndex, int layer) {
        seekFrame(sceneId, frameIndex);
        mappingIndex = layer;
        applyFrame(sceneId, frameIndex);
    }

    public static void setPalette(int sceneId, int frameIndex, int value) {
        seekFrame(sceneId, frameIndex);
        palette = value;
        applyFrame(sceneId, frameIndex);
    }

    public static void setEffectAlpha(int sceneId, int frameIndex, int value) {
        seekFrame(sceneId, frameIndex);
        effectAlpha = value;
        applyFrame(sceneId, frameIndex);
    }

    public static void setAnchorH(int sceneId, int frameIndex, int value) {
        seekFrame(sceneId, frameIndex);
        anchorH = value;
        applyFrame(sceneId, frameIndex);
    }

    /**
     * Also clears the cached string and resets scrollPos, so a type 18 marquee restarts with the
     * new text.
     */
    public static void setTextId(int sceneId, int frameIndex, int id) {
        seekFrame(sceneId, frameIndex);
        textId = id;
        texts[sceneId][frameIndex] = null;
        scrollPos = 0;
        applyFrame(sceneId, frameIndex);
    }

    /**
     * Moves the whole scene, since readHeader adds the origin to every stored position.
     */
    public static void setOrigin(int scene, int x, int y) {
        setOriginXAt(scene, x);
        setOriginYAt(scene, y);
    }

    @Override
    void process() {}
}
