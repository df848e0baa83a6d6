/*
 * Draws three overlapping, noise-driven filled waves that move slowly, painting them into an
 * offscreen bitmap and copying that bitmap to the screen. A background LineDrawingThread is
 * started through a short-lived starter thread when the view is attached or made visible. Whenever
 * its running flag is raised, the thread rebuilds the point layout and the bitmap, then paces
 * frames by posting invalidate to the main thread and waiting for onDraw to finish. onDraw moves
 * the points, rebuilds the paths and advances the phases, and the shared lock keeps it from
 * overlapping a rebuild. Detaching or hiding the view interrupts the thread, which then frees the
 * bitmap and clears itself.
 */
package com.zennolor.musiccontrol.ui.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;

public class WaveAnimationLineView extends View {

    /**
     * Each wave has six points spaced evenly across the width; resetPoints sets each x, and
     * updatePoints sets each y every frame.
     */
    private ArrayList<Point2> points1;
    private ArrayList<Point2> points2;
    private ArrayList<Point2> points3;

    private Path wavePath1;
    private Path wavePath2;
    private Path wavePath3;

    private Paint wavePaint1;
    private Paint wavePaint2;
    private Paint wavePaint3;

    /**
     * Vertical scale of the waves, set to the full view height on each size change.
     */
    private float amplitude;
    /**
     * Baseline of the waves: the bitmap canvas is shifted down by this amount, so y = 0 in the
     * paths is the vertical middle of the view.
     */
    private float centerY;

    /**
     * Per-wave noise offsets, randomised in init and advanced every frame so the waves move.
     */
    private float phase1;
    private float phase2;
    private float phase3;

    private final float[] colorHsv1 = {20.0f, 0.5f, 1.0f};
    private final float[] colorHsv2 = {120.0f, 0.5f, 1.0f};
    private final float[] colorHsv3 = {200.0f, 0.5f, 1.0f};

    /**
     * Non-null only while a starter thread is pending, which also blocks repeated start requests.
     */
    private Thread startThread = null;
    private LineDrawingThread drawingThread;
    private Bitmap bitmap = null;
    private Canvas bitmapCanvas = null;
    private int width = 0;
    private int height = 0;
    /**
     * Raised for the length of onDraw; the drawing thread polls it and waits for a frame to finish
     * before posting the next one.
     */
    private boolean drawing = false;
    /**
     * Guards the points, paths, bitmap and bitmap canvas, which onDraw and the drawing thread both
     * use.
     */
    private final Object lock = new Object();


    public WaveAnimationLineView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        amplitude = 150f;
        centerY = 300f;
        init();
    }

    private void updatePoints(final ArrayList<Point2> points, final float phase, float frequency ) {

        // Iterate through points and set the new position.
        for (int i=0; i < points.size(); i++) {
            // Samples noise along the wave, offset by the phase, shifted down by 0.4 and scaled by
            // amplitude; for example, a sample of 0.9 with amplitude 200 gives y = 100, below the
            // baseline.
            points.get(i).coordY = (Noise.sample(i * frequency + phase) - 0.4f) * amplitude;
        }
    }

    private void buildPath(final Path path, final ArrayList<Point2> points) {
        // Starting point.
        final int pointCount = points.size();
        // The point lists stay empty until the drawing thread first lays them out, so nothing is
        // drawn before that.
        if (pointCount <= 0) return;
        // The path starts and ends on the baseline, so the fill closes along y = 0 and covers the
        // area between the baseline and the curve.
        path.moveTo(0, 0);
        path.lineTo(points.get(0).coordX, points.get(0).coordY);

        // Iterate through points and create a quadTo for each pair of points.
        for (int i=0; i < pointCount - 1; i++) {
            // Each curve uses point i as its control point and ends midway to point i + 1; the
            // last point only sets the final midpoint.
            addCurve(path, points.get(i), points.get(i + 1));
        }

        path.lineTo(width, 0);

    }

    private void init() {

        wavePaint1 = new Paint();
        wavePaint2 = new Paint();
        wavePaint3 = new Paint();

        wavePath1 = new Path();
        wavePath2 = new Path();
        wavePath3 = new Path();

        wavePaint1.setAlpha(0x99);
        wavePaint2.setAlpha(0x99);
        wavePaint3.setAlpha(0x99);

        wavePaint1.setStyle(Paint.Style.FILL);
        wavePaint2.setStyle(Paint.Style.FILL);
        wavePaint3.setStyle(Paint.Style.FILL);

        // ADD sums the color channels where waves overlap, so overlapping areas come out brighter.
        wavePaint1.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.ADD));
        wavePaint2.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.ADD));
        wavePaint3.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.ADD));

        wavePaint1.setAntiAlias(true);
        wavePaint2.setAntiAlias(true);
        wavePaint3.setAntiAlias(true);

        // Add some randomness
        phase1 = (float)(Math.random() * 1.234f);
        phase2 = (float)(Math.random() * 98.76f);
        phase3 = (float)(Math.random() * 209.73f);

        points1 = new ArrayList<>();
        points2 = new ArrayList<>();
        points3 = new ArrayList<>();
    }

    private void resetPoints(final ArrayList<Point2> points) {
        points.clear();
        // Five gaps across the width; for example, width 500 puts x at 0, 100, 200, 300, 400 and
        // 500.
        float interval = width / 5f;
        int pointCount = 6;
        for (int i=0; i < pointCount; i++) {
            points.add(new Point2(interval * i, 0));
        }
    }

    private void addCurve(final Path path, final Point2 p1, final Point2 p2) {
        // Ending each segment on a midpoint keeps the slope continuous from one quadratic segment
        // to the next.
        path.quadTo(p1.coordX, p1.coordY, (p1.coordX + p2.coordX) / 2f, (p1.coordY + p2.coordY) / 2f);
    }

    private void startDrawingThread() {
        if (startThread != null) {
            return;
        }
        startThread = new Thread() {
            @Override
            public void run() {
                if (drawingThread != null) {
                    try {
                        // An existing drawing thread may still be stopping, and this wait gives it
                        // time to exit and clear drawingThread. The drawing thread interrupts this
                        // sleep when it posts a frame or when it exits.
                        Thread.sleep(720);
                    } catch (InterruptedException e) {
                    }
                }
                if (drawingThread == null) {
                    drawingThread = new LineDrawingThread("WaveLineDrawingThread");
                    drawingThread.start();
                    // Raised so the thread's first pass builds the points and the bitmap for the
                    // current size.
                    drawingThread.running = true;
                }
                startThread = null;
            }
        };
        startThread.start();
    }

    @Override
    protected void onAttachedToWindow() {
        if (getVisibility() == VISIBLE && drawingThread == null) {
            startDrawingThread();
        }
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        if (startThread != null) {
            startThread.interrupt();
        }
        if (drawingThread != null) {
            drawingThread.stopDrawing();
        }
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(final Canvas canvas) {

        if (drawingThread == null) {
            return;
        }

        drawing = true;

        // The drawing thread lays out the points and recreates and recycles the bitmap under this
        // same lock, so neither can change while a frame is painted.
        synchronized (lock) {

            updatePoints(points1, phase1, 13.621f);
            updatePoints(points2, phase2, 75.923f);
            updatePoints(points3, phase3, 107.815f);

            wavePath1.reset();
            wavePath2.reset();
            wavePath3.reset();
            // Alpha 39 out of 255 keeps each wave faint, so the overlaps stay visible.
            wavePaint1.setColor(Color.HSVToColor(39, colorHsv1));
            wavePaint2.setColor(Color.HSVToColor(39, colorHsv2));
            wavePaint3.setColor(Color.HSVToColor(39, colorHsv3));

            buildPath(wavePath1, points1);
            buildPath(wavePath2, points2);
            buildPath(wavePath3, points3);

            // At 0.004 per frame, each wave's noise position moves by 1 every 250 frames.
            phase1 += 0.004;
            phase2 += 0.004;
            phase3 += 0.004;

            if (bitmapCanvas != null) {
                // Clears the last frame so that the old waves do not remain under the new ones.
                bitmapCanvas.drawColor(0, PorterDuff.Mode.CLEAR);
                bitmapCanvas.drawPath(wavePath1, wavePaint1);
                bitmapCanvas.drawPath(wavePath2, wavePaint2);
                bitmapCanvas.drawPath(wavePath3, wavePaint3);
            }
            if (bitmap != null) {
                canvas.drawBitmap(bitmap, 0, 0, null);
            }
        }
        drawing = false;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        width = w;
        height = h;
        // For example, height 300 puts the baseline at 150 and sets the amplitude to 300.
        centerY = h / 2.0f;
        amplitude = h * 1.0f;
        if (drawingThread != null) {
            // Asks the drawing thread to rebuild the points and the bitmap at the new size on its
            // next pass.
            drawingThread.running = true;
        }
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        if (visibility == VISIBLE) {
            startDrawingThread();
        } else if (visibility != VISIBLE) {
            if (startThread != null) {
                startThread.interrupt();
            }
            if (drawingThread != null) {
                drawingThread.stopDrawing();
            }
        }
    }

    private class LineDrawingThread extends Thread {

        /**
         * True while a rebuild is pending; it is cleared once the bitmap is built, and no
         * invalidate is posted while it is set.
         */
        private boolean running = false;

        public LineDrawingThread(String name) {
            super(name);
        }

        private void postInvalidate() {
            if (running) {
                return;
            }
            // invalidate must run on the main thread, so it is posted to the main looper, and
            // onDraw follows from it.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    invalidate();
                }
            });
        }

        public void stopDrawing() {
            running = false;
            // The interrupt ends any sleep in run, which breaks the loop and moves on to cleanup.
            interrupt();
        }

        @Override
        public void run() {
            while (true) {
                try {
                    if (running && width > 0 && height > 0) {
                        synchronized (lock) {
                            resetPoints(points1);
                            resetPoints(points2);
                            resetPoints(points3);
                            if (bitmap != null) {
                                bitmap.recycle();
                            }
                            // The old bitmap was recycled just above, and both steps happen under
                            // the lock, so onDraw never paints a recycled bitmap.
                            bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                            bitmapCanvas = new Canvas(bitmap);
                            // Moves y = 0 to centerY, so the waves swing around the vertical
                            // middle.
                            bitmapCanvas.translate(0, centerY);
                            running = false;
                        }
                    }
                    if (bitmap != null && bitmapCanvas != null) {
                        postInvalidate();
                        if (startThread != null) {
                            // Wakes the starter thread from its wait, then clears this thread's
                            // own interrupt flag.
                            startThread.interrupt();
                            Thread.interrupted();
                        }
                        while (true) {
                            // Polls every 20 ms until onDraw is not running, so posted frames come
                            // at least 20 ms apart.
                            Thread.sleep(20);
                            if (!drawing) {
                                break;
                            }
                        }
                    } else {
                        Thread.sleep(30);
                        // No bitmap yet, so the size was not known; the thread retries in 30 ms
                        // with a rebuild requested.
                        running = true;
                    }
                } catch (InterruptedException e) {
                    break;
                }
            }
            // Cleanup runs after any interrupt: it frees the bitmap under the lock and clears
            // drawingThread, so a later start creates a new thread.
            synchronized (lock) {
                bitmapCanvas = null;
                if (bitmap != null) {
                    bitmap.recycle();
                }
                bitmap = null;
                drawingThread = null;
                if (startThread != null) {
                    startThread.interrupt();
                }
            }
        }
    }
}
