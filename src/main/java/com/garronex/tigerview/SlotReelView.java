/*
 * Draws a three-reel slot machine and animates it. The constructor loads the images from assets,
 * stacks each reel's five symbols in a column and starts a frame loop. Each run invalidates the
 * view and reposts itself, so every onDraw both paints the reels and advances them. Each reel
 * starts at a random speed that onDraw lowers in steps until it halts on a whole symbol. Once all
 * three have stopped, the listener gets one result code.
 */
package com.garronex.tigerview;

import android.app.Activity;
import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Region;
import android.os.Handler;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;

import java.io.InputStream;
import java.util.Random;

/**
 * 老虎机自定义View.
 */
public final class SlotReelView extends View implements Runnable {
    /** 线程处理. */
    private static Handler handler = null;
    /** 刷新帧率控制. */
    private static int frameDelay = 33;
    /** 图标图片. */
    private Bitmap[] symbols = null;
    /** 滚轴背景图片. */
    private Bitmap[] backgrounds = null;
    /** 转动图标. */
    private Bitmap[][] reelSymbols = null;
    /** 图标个数. */
    private int symbolCount = 0;
    /** 背景个数. */
    private int backgroundCount = 0;
    /** 老虎机背景. */
    private Bitmap background = null;
    /** 图标宽. */
    private int symbolWidth = 0;
    /** 图标高. */
    private int symbolHeight = 0;
    /** 图标纵向偏移. */
    private int[][] reelOffsets;
    /** 图标当前位置. */
    private int[] reelPosition;
    /** 结果. */
    private int[] reelResults = null;
    /** 最终处理回调. */
    private ResultCallback listener = null;
    /** 当前行索引. */
    private int[] reelRowIndex = new int[3];
    /** 上一行索引. */
    private int[] prevRowIndex = new int[3];
    /** 图形滚动速度. */
    private int[] reelSpeed = new int[3];
    /** 图标滚动距离. */
    private int[] reelDistance = new int[3];
    /** 上一滚动步骤. */
    private int[] prevStep = new int[3];
    /** 老虎机转动步骤. */
    private int[] step = new int[3];

    /**
     * 构造函数.
     * @param context 老虎机上下文.
     * @param listener 回调.
     */
    public SlotReelView(final Context context, final ResultCallback listener) {
        super(context);
        Random random = new Random();
        this.listener = listener;
        symbolCount = 5;
        symbols = new Bitmap[symbolCount];
        symbols[0] = loadBitmap("1.png");
        symbols[1] = loadBitmap("2.png");
        symbols[2] = loadBitmap("3.png");
        symbols[3] = loadBitmap("4.png");
        symbols[4] = loadBitmap("5.png");
        // Every symbol is taken to share the first image's size, which sets both the clip window
        // and the row height used for stepping. Any asset that fails to decode gives a null here
        // and fails at its first use.
        symbolWidth = symbols[0].getWidth();
        symbolHeight = symbols[0].getHeight();
        reelSymbols = new Bitmap[3][symbolCount];
        for (int i = 0; i < reelSymbols.length; i++) {
            for (int j = 0; j < reelSymbols[i].length; j++) {
                reelSymbols[i][j] = symbols[j];
            }
        }
        reelOffsets = new int[3][symbolCount];
        reelPosition = new int[3];
        reelResults = new int[3];
        background = loadBitmap("bg.png");
        backgroundCount = 3;
        backgrounds = new Bitmap[backgroundCount];
        backgrounds[0] = loadBitmap("bg1.png");
        backgrounds[1] = loadBitmap("bg1.png");
        backgrounds[2] = loadBitmap("bg1.png");
        for (int i = 0; i < reelOffsets.length; i++) {
            for (int j = 0; j < reelOffsets[i].length; j++) {
                // Symbol 0 is centred vertically in the background and each later symbol sits one
                // row higher; a 600 px background with 100 px symbols gives 250, 150, 50, -50,
                // -150.
                reelOffsets[i][j] = (background.getHeight() / 2 - (reelSymbols[i][j].getHeight() / 2)) - (reelSymbols[i][j].getHeight() * j);
            }
        }
        for (int i = 0; i < 3; i++) {
            reelRowIndex[i] = 0;
            prevRowIndex[i] = 0;
            reelDistance[i] = 0;
            prevStep[i] = 0;
            step[i] = 0;
            // nextInt(15) yields 0 to 14, so each reel starts at 50 to 64 px per frame and the
            // reels can stop at different times.
            reelSpeed[i] = 50 + random.nextInt(15);
            reelResults[i] = 0;
        }
        // Posting the view itself starts the frame loop; each run then schedules the next.
        handler = new Handler();
        handler.post(this);
        ViewGroup.LayoutParams wl = ((Activity) context).getWindow().getAttributes();
        Display d = ((Activity) context).getWindowManager().getDefaultDisplay();
        int heightPixels = d.getHeight();
        // Sizing follows the display height less a sixth: a 1200 px display gives 1000, so height
        // 555 and width 1120.
        heightPixels = heightPixels - heightPixels / 6;
        wl.height = (int) (heightPixels / 1.8);
        wl.width = (int) (float) (heightPixels * 1.12);
    }

    /**
     * 加载位图.
     * @param path 位图路径.
     * @return 位图.
     */
    private Bitmap loadBitmap(final String path) {
        AssetManager assetManager = getResources().getAssets();
        InputStream inputStream = null;
        Bitmap bitmap = null;
        try {
            inputStream = assetManager.open(path);
            bitmap = BitmapFactory.decodeStream(inputStream);
            inputStream.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Null comes back if opening threw or the stream could not be decoded.
        return bitmap;
    }

    @Override
    protected final void onDraw(final Canvas canvas) {
        super.onDraw(canvas);
        // 背景
        canvas.drawBitmap(background, 0, 0, null);
        // 画滚轴背景
        for (int i = 0; i < backgrounds.length; i++) {
            // Reel backgrounds are spaced a third of the background width apart; a 900 px
            // background with 200 px reel images puts them at x = 50, 350 and 650.
            canvas.drawBitmap(backgrounds[i],    // 滚轴背景位图
                    (background.getWidth() - (background.getWidth() / 3) * 2 - backgrounds[i].getWidth()) / 2 + (background.getWidth() / 3) * i,
                    // x坐标
                    (background.getHeight() - backgrounds[i].getHeight()) / 2, // y坐标
                    null);
        }
        for (int i = 0; i < 3; i++) { // 画图形
            canvas.save();
            // With a 900 px background, 200 px reel images and 100 px symbols, x is 125, 425 and
            // 725 for reels 0 to 2.
            final int x = ((background.getWidth() - (background.getWidth() / 3) * 2 - backgrounds[0].getWidth()) / 4 - (symbolHeight / 2))
                    + (background.getWidth() / 3) * (i + 1) - (background.getWidth() / 3) / 2;
            final int y = background.getHeight() / 2 - (symbolHeight / 2);
            // REPLACE limits drawing to one symbol-sized window at the vertical centre, so only
            // the symbol passing it shows; restore drops the clip before the next reel.
            canvas.clipRect(x, y, x + symbolWidth, y + symbolHeight, Region.Op.REPLACE);
            for (int j = 0; j < reelSymbols[i].length; j++) {
                canvas.drawBitmap(reelSymbols[i][j], ((background.getWidth() - (background.getWidth() / 3) * 2 - backgrounds[0].getWidth()) / 4 - (symbolHeight / 2))
                        + (background.getWidth() / 3) * (i + 1) - (background.getWidth() / 3) / 2, reelOffsets[i][j] + reelPosition[i], null);
            }
            canvas.restore();
            // 根据速度每一帧偏移. Below 5 px per frame the step ends on a whole symbol, where the
            // reel stops.
            int move = reelSpeed[i] < 5 ? Math.min(reelSpeed[i], symbolHeight - reelPosition[i] % symbolHeight) : reelSpeed[i];
            reelPosition[i] += move;
            reelDistance[i] += move;
            prevRowIndex[i] = reelRowIndex[i];
            // Row index counts whole symbol heights moved, e.g. position 250 with 100 px symbols
            // is row 2.
            reelRowIndex[i] = reelPosition[i] / symbolHeight;
            if (prevRowIndex[i] != reelRowIndex[i]) {
                prevRowIndex[i] = reelRowIndex[i];
                // The symbol of the row just left has scrolled below the window and is lifted five
                // rows to the top, so the column cycles endlessly; the result counter wraps from 4
                // to 0.
                reelOffsets[i][(reelRowIndex[i] - 1) % symbolCount] = reelOffsets[i][(reelRowIndex[i] - 1)
                        % symbolCount] - symbolHeight * reelSymbols[i].length;
                reelResults[i]++;
                if (reelResults[i] >= symbolCount) {
                    reelResults[i] = 0;
                }
            }
            int curDis = reelDistance[i];
            if (reelSpeed[i] > 0) {
                if (reelSpeed[i] >= 15) {
                    prevStep[i] = step[i];
                    // 1444 / 33 is 43 in integer division, so at speed 50 step reaches 1 after
                    // 2150 px; a change in step resets the distance and lowers the speed by 5.
                    step[i] = curDis / reelSpeed[i] / (1444 / frameDelay);
                    if (prevStep[i] != step[i]) {
                        reelDistance[i] = 0;
                        reelSpeed[i] = reelSpeed[i] - 5;
                    }
                } else {
                    if (reelSpeed[i] >= 5) {
                        prevStep[i] = step[i];
                        // The same scheme with 666 / 33 = 20 and decrements of 3, e.g. 12, 9, 6,
                        // 3; taking 3 from at least 5 keeps the speed positive for the final
                        // crawl.
                        step[i] = curDis / reelSpeed[i] / (666 / frameDelay);
                        if (prevStep[i] != step[i]) {
                            reelDistance[i] = 0;
                            reelSpeed[i] = reelSpeed[i] - 3;
                        }
                    } else {
                        // The reel halts only on a whole row: with 100 px symbols, position 1998
                        // and speed 3, the capped move of 2 reaches 2000.
                        if (reelPosition[i] % symbolHeight == 0) {
                            reelSpeed[i] = 0;
                            // Only the reel that stops last sees all three speeds at zero, and a
                            // stopped reel never re-enters this branch, so the listener is called
                            // once. Results {1, 1, 1} give 1, {2, 2, 4} give 2, and three
                            // different values give 3.
                            if (reelSpeed[0] == 0 && reelSpeed[1] == 0 && reelSpeed[2] == 0) {
                                // 1: 三个相同, 2: 两个相同, 3: 各不相同, 4: 无结果
                                listener.onResult((reelSpeed[0] == 0 && reelSpeed[1] == 0 && reelSpeed[2] == 0) ? ((reelResults == null) ? 4 :
                                    (reelResults[0] == reelResults[1] && reelResults[0] == reelResults[2]) ? 1 : 
                                        ((reelResults[0] == reelResults[1] && reelResults[1] != reelResults[2])
                                                ||
                                                (reelResults[0] == reelResults[2] && reelResults[1] != reelResults[2])
                                                ||
                                                (reelResults[1] == reelResults[2] && reelResults[0] != reelResults[2])) ? 2 : 3)
                                                : 4);
                            }
                        }
                    }
                }
            } else {
                // A stopped reel keeps speed 0, so its move is 0 and it stays in place.
                reelSpeed[i] = 0;
            }
        }
    }

    /**
     * 刷新并按帧间隔再次调度.
     */
    @Override
    public final void run() {
        // Each run causes one redraw, hence one movement step per reel, roughly every frameDelay
        // milliseconds.
        postInvalidate();
        postDelayed(this, frameDelay);
    }
}
