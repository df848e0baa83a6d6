/*
 * Deterministic and stateless: the same x always gives the same value.
 */
package com.zennolor.musiccontrol.ui.widget;

/**
 * One-dimensional value noise: a fixed pseudo-random value in 0..1 at each whole number, smoothly
 * interpolated in between, so nearby inputs give nearby outputs.
 */
final class Noise {

    private Noise() {
    }

    /**
     * @return a value in 0..1
     */
    static float sample(float x) {
        // floor rather than a cast keeps negative x right: x = -0.5 gives i = -1 and t = 0.5,
        // which smoothstep leaves at 0.5, halfway between lattice(-1) and lattice(0).
        int i = (int) Math.floor(x);
        float t = x - i;
        // smoothstep keeps the slope continuous at the whole numbers
        t = t * t * (3f - 2f * t);
        float a = lattice(i);
        float b = lattice(i + 1);
        return a + (b - a) * t;
    }

    private static float lattice(int i) {
        int h = i * 0x27d4eb2d;
        h ^= h >>> 15;
        h *= 0x165667b1;
        h ^= h >>> 13;
        return (h & 0xffffff) / (float) 0xffffff;
    }
}
