package com.drarerel.youcammakeup.youcamselfie;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.Region;

public class StickerRegionView {

	private Paint handlePaint;
	private Paint dashedPaint, maskPaint, solidPaint;
	private FlareFrame frame;
	Matrix transform;
	private Path regionPath;
	private RectF bounds;

	private int mode = 0;
	private boolean usePath = true;
	private boolean maskEnabled = false;
	private boolean boxed = false;
	private float uniformScale = 0f, scaleX = 0.0f, scaleY = 0.0f;
	private PointF pivot, downPoint;
	private float rotation = 0f;
	private float offsetX = 0f;
	private float offsetY = 0f;


	public int shape = 0;
	public boolean dashed = true;
	public boolean visible = true;
	public boolean scalable = true;
	public boolean movable = true;
	public boolean rotatable = false;
	public boolean handlesVisible = false;
	static PointF tmpSize = new PointF();

	public StickerRegionView() {
		this.scaleX = 0.0f;this.scaleY = 0.0f;
		this.shape = 0;
		this.dashed = true;
		this.visible = true;
		this.scalable = true;
		this.movable = true;
		this.rotatable = false;
		this.handlesVisible = false;
		this.transform = new Matrix();
		this.regionPath = new Path();
		this.frame  = new FlareFrame();
		this.bounds = new RectF();
		this.mode = -1;
		this.usePath = true;
		this.maskEnabled = false;
		this.boxed = false;
		this.downPoint = new PointF();
		this.pivot = new PointF();
		this.uniformScale = 0.0f;
		this.rotation = 0.0f;
		this.offsetX = 0.0f;
		this.offsetY =0.0f;

		initPaints();
		mode = -1;
	}

	public void initPaints(){
		dashedPaint = new Paint();
		dashedPaint.setStrokeWidth(2.5f);
		dashedPaint.setStyle(Paint.Style.STROKE);
		dashedPaint.setAntiAlias(true);
		dashedPaint.setColor(-1);
		dashedPaint.setPathEffect(new DashPathEffect(new float[] { 10, 5 }, 0));
		solidPaint = new Paint();
		solidPaint.setStrokeWidth(2.5f);
		solidPaint.setStyle(Paint.Style.STROKE);
		solidPaint.setAntiAlias(true);
		solidPaint.setColor(-1);
		handlePaint = new Paint();
		handlePaint.setStyle(Paint.Style.FILL);
		handlePaint.setAntiAlias(true);
		handlePaint.setColor(-1);
		maskPaint = new Paint();
		maskPaint.setARGB(150, 50, 50, 50);
		bounds = new RectF(-1167867900.0f, -1167867900.0f, 5000.0f, 5000.0f);
	}

	public void setRegion(float[] paramArrayOfFloat, int paramInt1, int paramInt2){
		frame.setPoints(paramArrayOfFloat, paramInt1);
		shape = paramInt2;
		mode = 1;
	}

	public void clearRegion(){
		mode = -1;
		offsetX = 0;
		offsetY = 0;
		frame.reset();
	}

	public void setVisible(boolean paramBoolean){
		visible = paramBoolean;
	}

	// Rebuilds regionPath from a copy of the frame points with the pending transform and offset applied.
	private float[] updatePath(){
		float[] arrayOfFloat;
		try
		{
			arrayOfFloat = frame.copyPoints();
		}
		catch (Exception localException)
		{
			localException.printStackTrace();
			return null;
		}
		try
		{
			// Bit 8 is tested before bit 4. When a touch sets 2 and 8 together, uniformScale and
			// rotation stay 0, so the matrix is identity and only the offset moves the copy.
			if ((mode & 0x8) != 0)
			{
				transform.reset();
				if (uniformScale != 0.0f)
					transform.postScale(uniformScale, uniformScale, pivot.x, pivot.y);
				if (rotation != 0.0f)
					transform.postRotate(rotation, pivot.x, pivot.y);
				transform.mapPoints(arrayOfFloat);
			}
			else if ((mode & 0x4) != 0){
				getMidPoint(arrayOfFloat, pivot);
				transform.reset();
				// A scale factor counts only when it is above 0. An axis at 0 or below keeps
				// factor 1, so an unset or inverted axis leaves that side unscaled.
				if (scaleX > 0.0f && scaleY > 0.0f)
					transform.postScale(scaleX, scaleY, pivot.x, pivot.y);
				else if (scaleX > 0.0f)
					transform.postScale(scaleX, 1.0f, pivot.x, pivot.y);
				else if (scaleY > 0.0f)
					transform.postScale(1.0f, scaleY, pivot.x, pivot.y);
				transform.mapPoints(arrayOfFloat);
			}
			regionPath.reset();
			if (shape == 1){
				// An oval is built from points 0,1 and 4,5 as opposite corners, so it needs at
				// least six floats.
				RectF localRectF = new RectF(arrayOfFloat[0] + offsetX, arrayOfFloat[1] + offsetY, arrayOfFloat[4] + offsetX, arrayOfFloat[5] + offsetY);
				regionPath.addOval(localRectF, Path.Direction.CW);
			}else{
				regionPath.moveTo(arrayOfFloat[0] + offsetX, arrayOfFloat[1] + offsetY);
				for (int k = 2; k < arrayOfFloat.length; k += 2)
					regionPath.lineTo(arrayOfFloat[k] + offsetX, arrayOfFloat[(k + 1)] + offsetY);
				regionPath.lineTo(arrayOfFloat[0] + offsetX, arrayOfFloat[1] + offsetY);
				regionPath.lineTo((arrayOfFloat[0] + arrayOfFloat[2]) / 2.0f + offsetX, (arrayOfFloat[1] + arrayOfFloat[3]) / 2.0f + offsetY);
			}
		}
		catch (Exception localException)
		{
			localException.printStackTrace();
		}
		return arrayOfFloat;
	}

	public void onDraw(Canvas paramCanvas)
	{
		// Drawing is skipped when idle, when the frame is empty, or when the region is hidden and
		// not selected.
		if(!isIdle() && !frame.isEmpty() && (visible || isSelected())){
			float[] arrayOfFloat;
			try{
				Paint localPaint;
				if(boxed && isSelected())
					drawBaseRegion(paramCanvas);
				arrayOfFloat = updatePath();
				if(dashed){
					localPaint = dashedPaint;
					// The outline turns to the transform colour while scaling or handle-resizing
					// is pending. Otherwise it uses the selection colour when selected and white
					// when not.
					if(uniformScale == 0 && (mode & 4) == 0){
						if(isSelected()){
							localPaint.setColor(Color.parseColor("#1FA9EE"));
						}else{
							localPaint.setColor(-1);
						}
					}else{
						localPaint.setColor(Color.parseColor("#f9cc52"));
					}
				}else{
					localPaint = solidPaint;
					if(uniformScale == 0 && (mode & 4) == 0){
						if(isSelected()){
							localPaint.setColor(Color.parseColor("#1FA9EE"));
						}else{
							localPaint.setColor(-1);
						}
					}else{
						localPaint.setColor(Color.parseColor("#f9cc52"));
					}
				}

				if(maskEnabled && usePath){
					// Clipping with DIFFERENCE darkens everything in bounds outside the region.
					// save and restore keep that clip from affecting later drawing.
					paramCanvas.save();
					paramCanvas.clipPath(regionPath, Region.Op.DIFFERENCE);
					paramCanvas.drawRect(bounds, maskPaint);
					paramCanvas.restore();
				}
				paramCanvas.drawPath(regionPath, localPaint);
				if(handlesVisible){
					drawHandles(arrayOfFloat, paramCanvas);
				}
				if(!usePath){
					if(maskEnabled)
						paramCanvas.drawPath(regionPath, maskPaint);
					if(boxed){
						RectF localRectF = new RectF(bounds.left + offsetX, bounds.top + offsetY, bounds.right + offsetX, bounds.bottom + offsetY);
						paramCanvas.drawRect(localRectF, localPaint);
					}else{
						paramCanvas.drawRect(bounds, localPaint);
					}
				}

			}catch(Exception localException){
				localException.printStackTrace();
			}
		}
	}

	public void drawBaseRegion(Canvas paramCanvas){
		try
		{
			float[] arrayOfFloat = frame.getPoints();
			Path regionPath = new Path();
			if (shape == 1){
				RectF localRectF = new RectF(arrayOfFloat[0], arrayOfFloat[1], arrayOfFloat[4], arrayOfFloat[5]);
				regionPath.addOval(localRectF, Path.Direction.CW);
			}else{
				regionPath.moveTo(arrayOfFloat[0], arrayOfFloat[1]);
				for (int i = 2; i < arrayOfFloat.length; i += 2)
					regionPath.lineTo(arrayOfFloat[i], arrayOfFloat[(i + 1)]);
				regionPath.lineTo(arrayOfFloat[0], arrayOfFloat[1]);
			}
			paramCanvas.drawPath(regionPath, dashedPaint);
			if (!usePath)
				paramCanvas.drawRect(bounds, dashedPaint);
		}
		catch (Exception localException)
		{
			localException.printStackTrace();
		}
	}

	public void drawHandles(float[] paramArrayOfFloat, Canvas paramCanvas)
	{
		float f1 = 6.5f;
		int i = 0;
		// Draws one handle at the middle of each edge. The call after the loop adds the closing
		// edge from the last point back to the first. Example: 8 floats give handles at i=0,2,4,
		// plus the closing edge, for 4 in total.
		while(i < paramArrayOfFloat.length - 3){
			try{
				paramCanvas.drawCircle((paramArrayOfFloat[i] + paramArrayOfFloat[(i + 2)]) / 2.0F + offsetX, (paramArrayOfFloat[(i + 1)] + paramArrayOfFloat[(i + 3)]) / 2.0F + offsetY, f1, this.handlePaint);
				i += 2;
			}catch (Exception localException){
				localException.printStackTrace();
				return;
			}
		}
		paramCanvas.drawCircle((paramArrayOfFloat[0] + paramArrayOfFloat[(-2 + paramArrayOfFloat.length)]) / 2.0F + offsetX, (paramArrayOfFloat[1] + paramArrayOfFloat[(-1 + paramArrayOfFloat.length)]) / 2.0F + offsetY, f1, this.handlePaint);
	}

	public Path getPath(){
		updatePath();
		return regionPath;
	}

	public float getWidth(){
			// Measured from the committed frame points, so a pending drag or scale is not
			// included.
			getMaxWH(frame.getPoints(), tmpSize); return tmpSize.x;
	}

	public void transformBy(Matrix paramMatrix1, Matrix paramMatrix2)
	{
		try
		{
			// The frame points and bounds are taken out of the old mapping and put into the new
			// one.
			Matrix invMatrix = new Matrix();
			paramMatrix1.invert(invMatrix);
			if (!frame.isEmpty())
				invMatrix.mapPoints(frame.getPoints());
			invMatrix.mapRect(bounds);
			if (!frame.isEmpty()){
				paramMatrix2.mapPoints(frame.getPoints());
				frame.refresh();
			}
			paramMatrix2.mapRect(bounds);

		}
		catch (Exception localException)
		{
			localException.printStackTrace();
		}
	}

	/**
	 * Mode -1 is idle and 1 is placed but not touched. Any other mode means a touch gesture is
	 * active.
	 */
	public boolean isSelected(){
		return (mode != 1) && (mode != -1);
	}

	public boolean isIdle(){
		return mode == -1;
	}

	/**
	 * Commits the pending drag, scale or rotation into the frame points. It then returns to mode 1
	 * and zeroes every pending value, so the next draw does not apply them a second time. Bit 2
	 * wins over 8 here, unlike in updatePath.
	 */
	public void applyChanges(){
		if(!isIdle()){
			if ((mode & 2) != 0)
			{
				frame.offset(offsetX, offsetY);
			}
			else if ((mode & 8) != 0)
			{
				transform.reset();
				if (uniformScale != 0.0F)
					transform.postScale(uniformScale, uniformScale, pivot.x, pivot.y);
				if (rotation != 0.0F)
					transform.postRotate(rotation, pivot.x, pivot.y);
				transform.mapPoints(frame.getPoints());
			}else if ((mode & 4) != 0){
					transform.reset();
					if (scaleX > 0.0F && scaleY > 0.0F)
						transform.postScale(scaleX, scaleY, pivot.x, pivot.y);
					else if (scaleX > 0.0F)
						transform.postScale(scaleX, 1.0F, pivot.x, pivot.y);
					else if (scaleY > 0.0F)
						transform.postScale(1.0F, scaleY, pivot.x, pivot.y);
					transform.mapPoints(frame.getPoints());
				}

			frame.refresh();
			mode = 1;
			offsetX = 0.0F;
			offsetY = 0.0F;
			uniformScale = 0.0F;
			rotation = 0.0F;
			scaleX = 0.0F;
			scaleY = 0.0F;
		}
	}
	public void onTouchDown(float paramFloat1, float paramFloat2){
		mode = 1;
		offsetY = 0.0F;
		offsetX = 0.0F;
		uniformScale = 0.0F;
		rotation = 0.0F;
		scaleX = 0.0F;
		scaleY = 0.0F;
		downPoint.x = paramFloat1;
		downPoint.y = paramFloat2;
		if(frame.isOnHandle(paramFloat1, paramFloat2) && handlesVisible){
			mode =  4;
		}else if(frame.contains(paramFloat1, paramFloat2)){
			if(movable)
				mode|= 2;
			if(scalable)
				mode|= 8;
		}
	}

	public void startScaleRotate(float paramFloat1, float paramFloat2, PointF paramPointF)
	{
		// Scale factors of 0.25 or less are ignored, and so is any gesture unless the touch landed
		// inside the frame with scaling enabled.
		if ((!isIdle()) && ((mode & 8) != 0) && ((scalable || rotatable)) && (paramFloat1 > 0.25D)){
			try
			{
				// A drag already in progress is folded into the frame before the mode becomes 8
				// alone, so the move is kept when scaling starts.
				if ((mode & 2) != 0){
					frame.offset(offsetX, offsetY);
					offsetY = 0.0F;
					offsetX = 0.0F;
				}
				mode = 8;
				if (scalable)
					uniformScale = paramFloat1;
				if (rotatable)
					rotation = paramFloat2;
				pivot.set(paramPointF.x, paramPointF.y);
			}
			catch (Exception localException)
			{
				localException.printStackTrace();
			}
		}
	}

	public void onDrag(float paramFloat1, float paramFloat2)
	{
		if (!isIdle()){
			float f1 = paramFloat1 - downPoint.x;
			float f2 = paramFloat2 - downPoint.y;
			if ((mode & 2) != 0){
				offsetX = f1;
				offsetY = f2;
			}
			else if ((mode & 4) != 0){
				getMaxWH(frame.getPoints(), tmpSize);
				if (downPoint.x > pivot.x)
					scaleX = (1.0F + f1 / tmpSize.x);
				else
					scaleX = (1.0F - f1 / tmpSize.x);

				if (downPoint.y > pivot.y)
					scaleY = (1.0F + f2 / tmpSize.y);
				else
					scaleY = (1.0F - f2 / tmpSize.y);
			}
		}
	}

	/**
	 * Gives the width and height of the bounding box. Example: (10,20),(110,20),(110,70) gives 100
	 * by 50. A trailing odd float is ignored.
	 */
	public static void getMaxWH(float[] paramArrayOfFloat, PointF paramPointF)
	{
		float minX = paramArrayOfFloat[0];
		float maxX = minX;
		float minY = paramArrayOfFloat[1];
		float maxY = minY;
 		int j = 2;
 			while(j < paramArrayOfFloat.length - 1){
				minX = Math.min(minX, paramArrayOfFloat[j]);
				maxX = Math.max(maxX, paramArrayOfFloat[j]);
				minY = Math.min(minY, paramArrayOfFloat[(j + 1)]);
				maxY = Math.max(maxY, paramArrayOfFloat[(j + 1)]);

			j += 2;
		}

		paramPointF.x = (maxX - minX); paramPointF.y = (maxY - minY);
	}

	/**
	 * Gives the centre of the bounding box. For the points above it is (60,45).
	 */
	public static void getMidPoint(float[] paramArrayOfFloat, PointF paramPointF){
		int i = 0;
		float maxValueX = paramArrayOfFloat[0];
		float minValueX = maxValueX;
		float minValueY = paramArrayOfFloat[1];
		float maxValueY = minValueY;

		i = 2;
		while(i < paramArrayOfFloat.length - 1){
			minValueX = Math.min(minValueX, paramArrayOfFloat[i]);
			maxValueX = Math.max(maxValueX, paramArrayOfFloat[i]);
			minValueY = Math.min(minValueY, paramArrayOfFloat[(i + 1)]);
			maxValueY = Math.max(maxValueY, paramArrayOfFloat[(i + 1)]);
			i += 2;
		}
		paramPointF.x = ((maxValueX - minValueX) / 2.0F + minValueX);
		paramPointF.y = ((maxValueY - minValueY) / 2.0F + minValueY);
	}

}
