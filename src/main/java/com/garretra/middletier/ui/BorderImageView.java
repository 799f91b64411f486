/*
 * An ImageView that can draw a rectangular stroke over the image along its bounds. Width and color
 * are set through setters, and the border stays hidden until setShowBorder(true).
 */
package com.garretra.middletier.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.ImageView;

public class BorderImageView extends ImageView {

	private int borderWidth=3;
	
	private int borderColor=Color.WHITE;
	private boolean showBorder=false;
	
	Paint paint;
	
	public BorderImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint=new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG);
        paint.setStrokeWidth(1);
        paint.setStyle(Paint.Style.STROKE);
	}

	
	
	public int getBorderColor() {
		return borderColor;
	}


	public int getBorderWidth() {
		return borderWidth;
	}



	@Override
	protected void onDraw(Canvas canvas) {
		try {
			super.onDraw(canvas);
		}
		catch (Exception e) {
			// If the image itself fails to draw, the border is skipped as well.
			return;
		}
		
		if (showBorder) {
			
			int cw=getWidth();
			int ch=getHeight();

			paint.setStrokeWidth(borderWidth);
			paint.setColor(borderColor);
			// The rectangle is inset by half the stroke width so the stroke, which is centred on
			// the path, stays inside the view. Width 3 gives an inset of 1 after integer division.
			canvas.drawRect(borderWidth/2,borderWidth/2, cw-borderWidth/2, ch-borderWidth/2, paint);
			
		}
		
		
	}
	
	
	/**
	 * Color and width changes don't call invalidate, so they appear on the next redraw. Only
	 * setShowBorder forces a redraw, and only when the flag changes.
	 */
	public void setBorderColor(int color) {
		this.borderColor=color;
	}
	
	public void setBorderWidth(int width) {
		this.borderWidth=width;
	}
	
	public void setShowBorder(boolean flag) {
		if (this.showBorder!=flag) {
			this.showBorder=flag;
			invalidate();
		}
	}

}
