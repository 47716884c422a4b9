/*
 * Draws a square label whose text sits on a diagonal ribbon across one top corner. The corner,
 * ribbon width, padding and color are read once at construction, and computeBeltSize turns the
 * text height into a ribbon length and thickness. onMeasure forces a square of side beltLength·√2
 * and rebuilds the ribbon polygon for that size. onDraw fills the polygon, then draws the
 * TextView's own text on a canvas turned ±45° about the view center.
 */
package com.melnolia.offerbar.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.TextView;

import com.melnolia.offerbar.R;

public class CornerTextView extends TextView {

    public enum Gravity  {
	LEFT_TOP,
	RIGHT_TOP
    }

    /**
     * 左下角到右上角的角度
     */
    private static final float RIGHT_ANGLE = 45;
    /**
     * 右下角到左上角的角度
     */
    private static final float LEFT_ANGLE = -45;
    /**
     * 默认的丝带宽度
     */
    private static final float DEFAULT_BELT_WIDTH = 120;
    /**
     * 默认的丝带与文本的边距
     */
    private static final float DEFAULT_PADDING = 0;
    /**
     * 默认丝带颜色
     */
    private static final int DEFAULT_BELT_COLOR = 0xFF00B94D;

    /**
     * 根号2
     */
    private static final float SQRT_2 = (float) Math.sqrt(2);

    // -----------------------自定义属性-------------
    Paint beltPaint;
    private int beltColor;
    private float beltWidth = DEFAULT_BELT_WIDTH;
    private float padding;
    private Gravity gravity;

    // -----------------------中间变量-------------
    private float beltLength;
    private float cornerSize;
    private Path beltPath;



    public CornerTextView(Context context) {
        super(context);
        initAttributes(null, 0);
    }

    public CornerTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(attrs, 0);
    }

    public CornerTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initAttributes(attrs, defStyle);
    }

    private void initAttributes(AttributeSet attrs, int defStyle){
	// 自定义属性
	setGravity(android.view.Gravity.CENTER);

	TypedArray array = getContext().obtainStyledAttributes(attrs, R.styleable.CornerTextView, defStyle, 0);
	// 索引 1: 角的位置
	int gravityType = array.getInt(R.styleable.CornerTextView_ctv1_gravity, 0);
	// Attribute value 0 picks RIGHT_TOP; every other value falls through to LEFT_TOP.
	if (gravityType == 0) {
	    this.gravity = Gravity.RIGHT_TOP;
	} else {
	    this.gravity = Gravity.LEFT_TOP;
	}
	// 索引 2: 丝带宽度, 3: 边距, 0: 丝带颜色
	this.beltWidth = array.getDimension(R.styleable.CornerTextView_ctv2_belt_width, DEFAULT_BELT_WIDTH);
	this.padding = array.getDimension(R.styleable.CornerTextView_ctv3_padding, DEFAULT_PADDING);
	this.beltColor = array.getColor(R.styleable.CornerTextView_ctv0_belt_color, DEFAULT_BELT_COLOR);
	array.recycle();

	// 属性设置初始化
	initPaint();
	beltPath = new Path();
	// Runs once here, so beltLength and cornerSize reflect the text size in effect when the view
	// is constructed.
	computeBeltSize();
    }

    private void initPaint() {
	beltPaint = new Paint();
	beltPaint.setAntiAlias(true);
	beltPaint.setColor(beltColor);
	beltPaint.setStyle(Paint.Style.FILL);
    }

    /**
     * 计算截取lebel大小
     */
    private void computeBeltSize() {
	Paint.FontMetrics fontMetrics = getPaint().getFontMetrics();
	// textSize is the full line height from the top to bottom metrics, rounded up. Example: a 40
	// px line height, beltWidth 120 and padding 0 give beltLength 180 and cornerSize 40·√2 ≈ 56.6,
	// which is the ribbon's thickness measured across it.
	float textSize = (float) Math.ceil(fontMetrics.bottom - fontMetrics.top);

	// 根据文本大小计算丝带长度
	this.beltLength = (float) (1.5 * textSize + this.beltWidth + padding);
	// 根据文本大小计算角的大小
	this.cornerSize = (textSize + 2 * padding) * SQRT_2;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
	super.onMeasure(widthMeasureSpec, heightMeasureSpec);

	// 修改文本框大小,宽高保持一样大(依然是正方形)
	int d = (int) (beltLength * SQRT_2);
	// The side is beltLength·√2, so the square's diagonal is twice beltLength; with beltLength
	// 180, d = (int) 254.56 = 254.
	int w = d ;
	int h = d;

	beltPath.reset();
	// Each shape is the band between a corner-to-corner diagonal and a parallel line cornerSize·√2
	// away along the edges. In the example that offset is 80, so RIGHT_TOP gives (0,0), (80,0),
	// (254,174), (254,254).
	if (gravity == Gravity.RIGHT_TOP) {
	    beltPath.moveTo(0, 0);
	    beltPath.lineTo(cornerSize * SQRT_2, 0);
	    beltPath.lineTo(w, h - cornerSize * SQRT_2);
	    beltPath.lineTo(w, h);
	} else {
	    beltPath.moveTo(0, h);
	    beltPath.lineTo(0, h - cornerSize * SQRT_2);
	    beltPath.lineTo(w - cornerSize * SQRT_2, 0);
	    beltPath.lineTo(w, 0);
	}
	beltPath.close();

	// 按照新的大小设置自身
	setMeasuredDimension(w & 0xffffff, h & 0xffffff);
    }

    @Override
    protected void onDraw(Canvas canvas) {

	// 设置label的角度和位移
	canvas.drawPath(beltPath, beltPaint);
	// The ribbon is drawn before save so only the text is rotated; restore after super.onDraw
	// keeps the rotation out of later drawing.
	canvas.save();
	// The translate shifts the text by half the band's offset on each axis (20 px each way in the
	// example), so after the 45° turn about the center the text runs along the middle of the band
	// rather than on the diagonal.
	if (gravity == Gravity.RIGHT_TOP) {
	    canvas.translate(cornerSize / SQRT_2 / 2, -cornerSize / SQRT_2 / 2);
	    canvas.rotate(RIGHT_ANGLE, getWidth() / 2f, getHeight() / 2f);
	} else {
	    canvas.translate(-cornerSize / SQRT_2 / 2, -cornerSize / SQRT_2 / 2);
	    canvas.rotate(LEFT_ANGLE, getWidth() / 2f, getHeight() / 2f);
	}

	// 绘制文本
	super.onDraw(canvas);
	canvas.restore();
    }

    /**
     * The paint copies the color when it is created, so it is rebuilt before invalidate triggers a
     * redraw.
     */
    public void setBeltColor(int color) {
	this.beltColor = color;
	initPaint();
	invalidate();
    }

}
