/*
 * Draws the image clipped to the largest circle centred in the view, then strokes up to two rings,
 * outer then inner, each borderThickness wide inside that circle. A colour of 0 switches its ring
 * off, and the clip circle shrinks by one thickness for each ring that is on. For a 100 by 80 view
 * with thickness 4 and both colours set, the radius is 40 and the image is clipped to 32. The
 * outer ring then covers 36 to 40 and the inner one 32 to 36.
 */
package cn.weltavex.misp.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

import cn.weltavex.misp.R;

/**
 * 圆形头像：图片裁成圆形，可选内外两圈边框（属性 border_thickness、border_inside_color、
 * border_outside_color）
 *
 */
public class RoundImageView extends ImageView {

	private int borderThickness = 0;

	private int insideColor = 0;

	private int outsideColor = 0;

	private final Path clipPath = new Path();

	private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public RoundImageView(Context context) {
		// This constructor reads no attributes, so thickness stays 0 and no ring is drawn.
		super(context);
	}

	public RoundImageView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public RoundImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		if (attrs != null) {
			TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.roundedimageview);
			borderThickness = a.getDimensionPixelSize(R.styleable.roundedimageview_border_thickness, 0);
			insideColor = a.getColor(R.styleable.roundedimageview_border_inside_color, 0);
			outsideColor = a.getColor(R.styleable.roundedimageview_border_outside_color, 0);
			a.recycle();
		}
		borderPaint.setStyle(Paint.Style.STROKE);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int width = getWidth();
		int height = getHeight();
		// Before layout the size is 0 and no circle can be formed, so the image is drawn
		// unclipped.
		if (width == 0 || height == 0) {
			super.onDraw(canvas);
			return;
		}
		float cx = width / 2f;
		float cy = height / 2f;
		float radius = Math.min(width, height) / 2f;
		int borders = (insideColor != 0 ? 1 : 0) + (outsideColor != 0 ? 1 : 0);

		// save and restore limit the clip to the image, so the rings drawn afterwards are not cut
		// by it.
		canvas.save();
		clipPath.reset();
		clipPath.addCircle(cx, cy, radius - borders * borderThickness, Path.Direction.CW);
		canvas.clipPath(clipPath);
		super.onDraw(canvas);
		canvas.restore();

		if (borderThickness > 0) {
			borderPaint.setStrokeWidth(borderThickness);
			float r = radius - borderThickness / 2f;
			if (outsideColor != 0) {
				borderPaint.setColor(outsideColor);
				canvas.drawCircle(cx, cy, r, borderPaint);
				// Moves the inner ring in by one thickness so it sits just inside the outer one;
				// with no outer ring, the inner ring takes the outermost band.
				r -= borderThickness;
			}
			if (insideColor != 0) {
				borderPaint.setColor(insideColor);
				canvas.drawCircle(cx, cy, r, borderPaint);
			}
		}
	}
}
