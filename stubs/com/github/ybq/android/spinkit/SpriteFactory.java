// Stand-in for the SpinKit library (not served here): only the members this app calls.
package com.github.ybq.android.spinkit;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import com.github.ybq.android.spinkit.sprite.Sprite;

/** Makes the spinner drawable for a {@link Style}. */
public class SpriteFactory {

    private SpriteFactory() {
    }

    /**
     * A null style falls back to the rotating square here, whereas SpinKit's factory switches on
     * the style and so throws on null.
     */
    public static Sprite create(Style style) {
        return new StyleSprite(style == null ? Style.ROTATING_PLANE : style);
    }

    /** One drawable for all styles; related styles share a simple drawing. */
    private static final class StyleSprite extends Sprite {
        private final Style style;
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

        StyleSprite(Style style) {
            this.style = style;
        }

        @Override
        public void draw(Canvas canvas) {
            Rect b = getBounds();
            if (b.isEmpty()) {
                return;
            }
            paint.setColor(getColor());
            paint.setColorFilter(getColorFilter());
            float t = getLevel() / 10000f;
            float size = Math.min(b.width(), b.height());
            float cx = b.exactCenterX();
            float cy = b.exactCenterY();
            // In SpinKit each style has its own sprite and animation. Here several styles share
            // one flat drawing, and the cube and plane styles that reach the default branch all
            // become a square turning in 2D.
            switch (style) {
                case THREE_BOUNCE:
                    for (int i = 0; i < 3; i++) {
                        float r = size / 6f * pulse(t - i * 0.16f);
                        canvas.drawCircle(cx + (i - 1) * size / 3f, cy, r, paint);
                    }
                    break;
                case WAVE:
                    for (int i = 0; i < 5; i++) {
                        float w = size / 7f;
                        float h = size * (0.4f + 0.6f * pulse(t - i * 0.1f)) / 2f;
                        float x = cx + (i - 2) * size / 5f;
                        canvas.drawRect(x - w / 2f, cy - h, x + w / 2f, cy + h, paint);
                    }
                    break;
                case CIRCLE:
                case FADING_CIRCLE:
                    for (int i = 0; i < 12; i++) {
                        double angle = Math.PI * 2 * i / 12;
                        float dot = size / 12f * pulse(t - i / 12f);
                        canvas.drawCircle(cx + (float) Math.sin(angle) * size * 0.4f,
                                cy - (float) Math.cos(angle) * size * 0.4f, dot, paint);
                    }
                    break;
                case CHASING_DOTS:
                case ROTATING_CIRCLE:
                    canvas.save();
                    canvas.rotate(360f * t, cx, cy);
                    canvas.drawCircle(cx, cy - size * 0.3f, size * 0.2f * pulse(t), paint);
                    canvas.drawCircle(cx, cy + size * 0.3f, size * 0.2f * pulse(t + 0.5f), paint);
                    canvas.restore();
                    break;
                case DOUBLE_BOUNCE:
                case PULSE:
                case PULSE_RING:
                case MULTIPLE_PULSE:
                case MULTIPLE_PULSE_RING:
                    canvas.drawCircle(cx, cy, size / 2f * pulse(t), paint);
                    break;
                default:
                    canvas.save();
                    canvas.rotate(360f * t, cx, cy);
                    float half = size * 0.35f;
                    canvas.drawRect(cx - half, cy - half, cx + half, cy + half, paint);
                    canvas.restore();
                    break;
            }
        }

        /** 0 → 1 → 0 over one period, for a phase in periods. */
        private static float pulse(float phase) {
            float p = phase - (float) Math.floor(phase);
            return p < 0.5f ? p * 2f : (1f - p) * 2f;
        }
    }
}
