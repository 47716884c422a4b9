// Stand-in for the SpinKit library (not served here): only the members this app calls.
package com.github.ybq.android.spinkit;

/**
 * The spinner animations, in the library's order: callers pick one by index into
 * {@code values()}, so the order must not change.
 */
public enum Style {
    ROTATING_PLANE,
    DOUBLE_BOUNCE,
    WAVE,
    WANDERING_CUBES,
    PULSE,
    CHASING_DOTS,
    THREE_BOUNCE,
    CIRCLE,
    CUBE_GRID,
    FADING_CIRCLE,
    FOLDING_CUBE,
    ROTATING_CIRCLE,
    MULTIPLE_PULSE,
    PULSE_RING,
    MULTIPLE_PULSE_RING
}
