/*
 * Draws three noise-driven filled waves around the top edge, painting them into an offscreen
 * bitmap and copying it to the screen each frame. The wave height grows by 4 per frame and is
 * capped at the view height. One drawing thread is held in a static field that all instances
 * share. init, detaching and hiding stop that thread and clear the field, and a short-lived
 * starter thread creates a new one when the view is attached or shown. The thread rebuilds the
 * points and the bitmap when its running flag is raised, then paces frames by posting invalidate
 * and waiting for onDraw to finish; a per-view lock keeps the two from overlapping.
 */
package com.zennolor.musiccontrol.ui.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;

public class WaveAnimationPlayerView extends View {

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
     * Starts at 100 and grows in onDraw; onSizeChanged does not change it.
     */
    private float amplitude;

    private float phase1;
    private float phase2;
    private float phase3;

    private Thread startThread = null;
    /**
     * Static and volatile, so all instances and starter threads see one current thread; that
     * thread still works on the fields of the view that created it.
     */
    private static volatile PlayerDrawingThread sharedDrawingThread;
    private Bitmap bitmap = null;
    private Canvas bitmapCanvas = null;
    private int width = 0;
    private int height = 0;
    /**
     * Set for the length of onDraw; the drawing thread polls it before requesting the next frame.
     */
    private boolean drawing = false;
    private final Object lock = new Object();


    public WaveAnimationPlayerView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        amplitude = 100f;
        init();
    }

    private void updatePoints(final ArrayList<Point2> points, final float phase, float frequency ) {

        // Iterate through points and set the new position.
        for (int i=0; i < points.size(); i++) {
            // A sample of 0.4 gives y = 0 at any amplitude; a sample of 0.9 with amplitude 200
            // gives y = 100.
            points.get(i).coordY = (Noise.sample(i * frequency + phase) - 0.4f) * amplitude;
        }
    }

    private void buildPath(final Path path, final ArrayList<Point2> points) {
        // Starting point.
        final int pointCount = points.size();
        // This view applies no translate, so y = 0 is the top edge and the fill closes along it.
        path.moveTo(0, 0);
        // The lists always hold points here, because init fills each one with six points and every
        // later reset adds six again.
        path.lineTo(points.get(0).coordX, points.get(0).coordY);

        // Iterate through points and create a quadTo for each pair of points.
        for (int i=0; i < pointCount - 1; i++) {
            addCurve(path, points.get(i), points.get(i + 1));
        }

        path.lineTo(width, 0);

    }

    private void init() {

        phase1 = (float)(Math.random() * 1.234f);
        phase2 = (float)(Math.random() * 98.76f);
        phase3 = (float)(Math.random() * 209.73f);

        points1 = new ArrayList<>();
        points2 = new ArrayList<>();
        points3 = new ArrayList<>();

        // Width is still 0 here, so all six points sit at x = 0 until the drawing thread lays them
        // out.
        resetPoints(points1);
        resetPoints(points2);
        resetPoints(points3);

        wavePaint1 = new Paint();
        wavePaint2 = new Paint();
        wavePaint3 = new Paint();

        wavePath1 = new Path();
        wavePath2 = new Path();
        wavePath3 = new Path();

        wavePaint1.setStyle(Paint.Style.FILL);
        wavePaint2.setStyle(Paint.Style.FILL);
        wavePaint3.setStyle(Paint.Style.FILL);

        final float[] hsv1 = new float[]{20.0f, 0.5f, 1.0f};
        final float[] hsv2 = new float[]{120.0f, 0.5f, 1.0f};
        final float[] hsv3 = new float[]{200.0f, 0.5f, 1.0f};

        // Alpha 32 out of 255 keeps overlapping waves see-through; the colors are set once here
        // and not every frame.
        wavePaint1.setColor(Color.HSVToColor(32, hsv1));
        wavePaint2.setColor(Color.HSVToColor(32, hsv2));
        wavePaint3.setColor(Color.HSVToColor(32, hsv3));

        wavePaint1.setAntiAlias(true);
        wavePaint2.setAntiAlias(true);
        wavePaint3.setAntiAlias(true);

        // Stops any thread left by an earlier instance and clears the shared slot, so this view
        // starts its own thread.
        if (sharedDrawingThread != null) {
            sharedDrawingThread.stopDrawing();
            sharedDrawingThread = null;
        }
    }

    private void resetPoints(final ArrayList<Point2> points) {
        points.clear();
        // For example, width 500 gives x = 0, 100, 200, 300, 400 and 500.
        float interval = width / 5f;
        int pointCount = 6;
        for (int i=0; i < pointCount; i++) {
            points.add(new Point2(interval * i, 0));
        }
    }

    private void addCurve(final Path path, final Point2 p1, final Point2 p2) {
        path.quadTo(p1.coordX, p1.coordY, (p1.coordX + p2.coordX) / 2f, (p1.coordY + p2.coordY) / 2f);
    }

    private void startDrawingThread() {
        if (startThread != null) {
            return;
        }
        startThread = new Thread() {
            @Override
            public void run() {
                if (sharedDrawingThread != null) {
                    try {
                        // An existing shared thread may be on its way out, and this wait gives it
                        // time to exit and clear the static field.
                        Thread.sleep(720);
                    } catch (InterruptedException e) {
                    }
                }
                if (sharedDrawingThread == null) {
                    final PlayerDrawingThread thread = new PlayerDrawingThread("WavePlayerDrawingThread");
                    // Stored in the static field before start, so other instances see it at once.
                    sharedDrawingThread = thread;
                    thread.start();
                    // Requests the first rebuild at the current size.
                    thread.running = true;
                }
                startThread = null;
            }
        };
        startThread.start();
    }

    @Override
    protected void onAttachedToWindow() {
        if (getVisibility() == VISIBLE && sharedDrawingThread == null) {
            startDrawingThread();
        }
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        if (startThread != null) {
            startThread.interrupt();
        }
        if (sharedDrawingThread != null) {
            sharedDrawingThread.stopDrawing();
            // Cleared here directly, so a later attach or show can start a new thread before the
            // old one has exited.
            sharedDrawingThread = null;
        }
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(final Canvas canvas) {

        if (sharedDrawingThread == null) {
            return;
        }

        drawing = true;

        synchronized (lock) {

            // Ramps the wave height by 4 per frame up to the view height; for example, starting at
            // 100 in a 300-high view, it reaches full height after 50 frames.
            amplitude += 4;
            if (amplitude > height) {
                amplitude = height;
            }

            updatePoints(points1, phase1, 13.621f);
            updatePoints(points2, phase2, 75.923f);
            updatePoints(points3, phase3, 107.815f);

            // At 0.004 per frame, each wave's noise position moves by 1 every 250 frames.
            phase1 += 0.004;
            phase2 += 0.004;
            phase3 += 0.004;

            wavePath1.reset();
            wavePath2.reset();
            wavePath3.reset();

            buildPath(wavePath1, points1);
            buildPath(wavePath2, points2);
            buildPath(wavePath3, points3);

            if (bitmapCanvas != null) {
                // Clears the last frame so the translucent fills do not pile up.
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
        if (sharedDrawingThread != null) {
            // The shared thread then rebuilds the points and the bitmap from its own view's size.
            sharedDrawingThread.running = true;
        }
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        // Starts a thread only when none is shared yet; any value other than VISIBLE stops the
        // thread and clears it.
        if (visibility == VISIBLE && sharedDrawingThread == null) {
            startDrawingThread();
        } else if (visibility != VISIBLE) {
            if (startThread != null) {
                startThread.interrupt();
            }
            if (sharedDrawingThread != null) {
                sharedDrawingThread.stopDrawing();
                sharedDrawingThread = null;
            }
        }
    }

    private class PlayerDrawingThread extends Thread {

        /**
         * Raised to ask for a rebuild; no frame is posted while it is set.
         */
        private boolean running = false;

        public PlayerDrawingThread(String name) {
            super(name);
        }

        private void postInvalidate() {
            if (running) {
                return;
            }
            // invalidate is run on the main thread through the main looper, and it leads to
            // onDraw.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    invalidate();
                }
            });
        }

        public void stopDrawing() {
            running = false;
            // The interrupt ends the current sleep, which breaks the run loop into cleanup.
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
                            // Replaces the recycled bitmap at the current size; the lock keeps
                            // onDraw from painting while the bitmap is swapped.
                            bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                            bitmapCanvas = new Canvas(bitmap);
                            running = false;
                        }
                    }
                    if (bitmap != null && bitmapCanvas != null) {
                        postInvalidate();
                        if (startThread != null) {
                            startThread.interrupt();
                            // Wakes this view's starter thread from its wait, then clears this
                            // thread's own interrupt flag before the sleeps below.
                            Thread.interrupted();
                        }
                        while (true) {
                            // Waits in 20 ms steps until onDraw is not running, so posted frames
                            // come at least 20 ms apart.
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
            synchronized (lock) {
                bitmapCanvas = null;
                if (bitmap != null) {
                    bitmap.recycle();
                }
                bitmap = null;
                // Clears the static slot only if it still points to this thread, so a newer thread
                // that replaced this one is kept.
                if (sharedDrawingThread == this) {
                    sharedDrawingThread = null;
                }
                if (startThread != null) {
                    startThread.interrupt();
                }
            }
        }
    }
}
