/*
 * Draws a filled circle in a settable color, with a grey 2-pixel ring just inside its edge. The
 * circle is centred in the view and sized to its shorter side. Without an exact size, the view
 * measures to the default display's width and height, capped by the parent's limit under AT_MOST.
 */
package com.garretra.middletier.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;

public class DotView extends View {

	private int color;

    private Paint paint;

	
	public DotView(Context context) {
		super(context);
		initPaint();
	}
	
	public DotView(Context context, AttributeSet as) {
	    super(context, as);
	    initPaint();
	}

	/**
	 * Returns the spec size for EXACTLY, otherwise the display width, capped at the spec size for
	 * AT_MOST. Example: AT_MOST 500 on a 1080-wide display gives 500, and UNSPECIFIED gives 1080.
	 */
	private int measureWidth(int measureSpec) {
	    int result = 0;
	    int specMode = MeasureSpec.getMode(measureSpec);
	    int specSize = MeasureSpec.getSize(measureSpec);
	
	    if (specMode != MeasureSpec.EXACTLY) {
	        Display display = ((WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay(); 
	        int width = display.getWidth();
	
	        if (specMode == MeasureSpec.AT_MOST) {
	            result = Math.min(width, specSize);
	        } else {
	            result = width;
	        }
	    } else {
	    	result = specSize;
	    }
	    return result;
	}
	
	private void initPaint() {
		paint=new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG);
        paint.setStrokeWidth(1);
        paint.setStyle(Paint.Style.FILL);
	}

	/**
	 * Same rule as measureWidth, but using the display height.
	 */
	private int measureHeight(int measureSpec) {
	    int result = 0;
	    int specMode = MeasureSpec.getMode(measureSpec);
	    int specSize = MeasureSpec.getSize(measureSpec);
	
	    if (specMode != MeasureSpec.EXACTLY) {
	        Display display = ((WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay(); 
	        int height = display.getHeight();
	
	        if (specMode == MeasureSpec.AT_MOST) {
	            result = Math.min(height, specSize);
	        } else {
	            result = height;
	        }
	    } else {
	    	result = specSize;
	    }
	    return result;
	}
	
	public int getColor() {
		return color;
	}
		
	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		
		int w=getWidth();
		int h=getHeight();
		
		// The radius comes from the shorter side so the circle fits. For example, 100x60 gives
		// r=30, centred at (50,30).
		int ww=Math.min(w, h);
		int r=ww/2;
		
        // Width and style are reset on every draw because the same Paint is switched to STROKE
        // below for the ring.
        paint.setStrokeWidth(1);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(this.color);
		canvas.drawCircle(w/2, h/2, r, paint);
		
        paint.setStrokeWidth(2);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(0xffaaaaaa);
		// r-2 pulls the 2-pixel ring inward so it lies within the filled circle.
		canvas.drawCircle(w/2, h/2, r-2, paint);
	}	
	
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = measureWidth(widthMeasureSpec);
        int height = measureHeight(heightMeasureSpec);
        setMeasuredDimension(width, height);
    }


	/**
	 * Redraws with the new color. color starts at 0, which is fully transparent, until set.
	 */
	public void setColor(int color) {
		this.color=color;
		invalidate();
	}
	
}
