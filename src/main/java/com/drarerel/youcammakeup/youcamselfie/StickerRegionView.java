/*
 * Draws and edits a selectable polygon or oval region on a Canvas, keeping its committed points in
 * a FlareFrame and holding each drag, handle resize or pinch as pending offset, scale and rotation
 * fields until it is committed. Touch calls set the mode bits: onTouchDown picks the gesture,
 * onDrag or startScaleRotate fills in pending values, and applyChanges writes them into the frame
 * and clears them. onDraw, through updatePath, renders committed points plus pending changes, so
 * the outline follows the finger before anything is committed.
 */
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

	/**
	 * Bit field: -1 means no region, 1 means a region is set but not selected, and bits 2 (move),
	 * 4 (handle resize) and 8 (pinch scale/rotate) are ORed onto 1 by onTouchDown.
	 */
	private int mode = 0;
	private boolean usePath = true;
	private boolean maskEnabled = false;
	private boolean boxed = false;
	/**
	 * Pending scales, where 0 means no scale is in progress; applyChanges and onTouchDown reset
	 * them to 0.
	 */
	private float uniformScale = 0f, scaleX = 0.0f, scaleY = 0.0f;
	/**
	 * pivot is the scale/rotate centre; downPoint is where the current gesture began, and onDrag
	 * measures offsets from it.
	 */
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
	/**
	 * Shared static scratch size that getWidth and onDrag overwrite, so two instances measuring on
	 * different threads would clash.
	 */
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
		// initPaints does not touch mode, so this repeats the -1 (no region) set above.
		mode = -1;
	}

	public void initPaints(){
		dashedPaint = new Paint();
		dashedPaint.setStrokeWidth(2.5f);
		dashedPaint.setStyle(Paint.Style.STROKE);
		dashedPaint.setAntiAlias(true);
		dashedPaint.setColor(Color.WHITE);
		dashedPaint.setPathEffect(new DashPathEffect(new float[] { 10, 5 }, 0));
		solidPaint = new Paint();
		solidPaint.setStrokeWidth(2.5f);
		solidPaint.setStyle(Paint.Style.STROKE);
		solidPaint.setAntiAlias(true);
		solidPaint.setColor(Color.WHITE);
		handlePaint = new Paint();
		handlePaint.setStyle(Paint.Style.FILL);
		handlePaint.setAntiAlias(true);
		handlePaint.setColor(Color.WHITE);
		maskPaint = new Paint();
		maskPaint.setARGB(150, 50, 50, 50);
		bounds = new RectF(-1167867900.0f, -1167867900.0f, 5000.0f, 5000.0f);
	}

	/**
	 * Replaces the frame points and marks the region as present but unselected; shapeType 1 draws
	 * an oval, any other value a closed polygon.
	 */
	public void setRegion(float[] points, int count, int shapeType){
		frame.setPoints(points, count);
		shape = shapeType;
		mode = 1;
	}

	public void clearRegion(){
		mode = -1;
		offsetX = 0;
		offsetY = 0;
		frame.reset();
	}

	public void setVisible(boolean visible){
		this.visible = visible;
	}

	// Rebuilds regionPath from a copy of the frame points with the pending transform and offset applied.
	private float[] updatePath(){
		float[] points;
		try
		{
			points = frame.copyPoints();
		}
		catch (Exception e)
		{
			e.printStackTrace();
			return null;
		}
		try
		{
			if ((mode & 0x8) != 0)
			{
				transform.reset();
				if (uniformScale != 0.0f)
					transform.postScale(uniformScale, uniformScale, pivot.x, pivot.y);
				if (rotation != 0.0f)
					transform.postRotate(rotation, pivot.x, pivot.y);
				transform.mapPoints(points);
			}
			else if ((mode & 0x4) != 0){
				getMidPoint(points, pivot);
				transform.reset();
				// A non-positive scale on one axis leaves that axis unscaled, so a handle drag
				// that only moves one axis gives an unscaled value for the other.
				if (scaleX > 0.0f && scaleY > 0.0f)
					transform.postScale(scaleX, scaleY, pivot.x, pivot.y);
				else if (scaleX > 0.0f)
					transform.postScale(scaleX, 1.0f, pivot.x, pivot.y);
				else if (scaleY > 0.0f)
					transform.postScale(1.0f, scaleY, pivot.x, pivot.y);
				transform.mapPoints(points);
			}
			regionPath.reset();
			// The oval uses points 0 and 2 as opposite corners (array slots 0,1 and 4,5), so it
			// needs at least three points.
			if (shape == 1){
				RectF rect = new RectF(points[0] + offsetX, points[1] + offsetY, points[4] + offsetX, points[5] + offsetY);
				regionPath.addOval(rect, Path.Direction.CW);
			}else{
				regionPath.moveTo(points[0] + offsetX, points[1] + offsetY);
				for (int k = 2; k < points.length; k += 2)
					regionPath.lineTo(points[k] + offsetX, points[(k + 1)] + offsetY);
				regionPath.lineTo(points[0] + offsetX, points[1] + offsetY);
				// After closing back to the first point, the stroke runs on to the midpoint of the
				// first edge.
				regionPath.lineTo((points[0] + points[2]) / 2.0f + offsetX, (points[1] + points[3]) / 2.0f + offsetY);
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return points;
	}

	/**
	 * Draws nothing when no region is set or the frame is empty, and when the region is hidden and
	 * unselected.
	 */
	public void onDraw(Canvas canvas)
	{
		if(!isIdle() && !frame.isEmpty() && (visible || isSelected())){
			float[] points;
			try{
				Paint paint;
				// In a boxed layout, the committed outline is drawn under the live outline so the
				// change made by the gesture is visible.
				if(boxed && isSelected())
					drawBaseRegion(canvas);
				points = updatePath();
				if(dashed){
					paint = dashedPaint;
					// A pending pinch scale or handle resize gets its own colour; otherwise the
					// colour shows whether the region is selected or not.
					if(uniformScale == 0 && (mode & 4) == 0){
						if(isSelected()){
							paint.setColor(Color.parseColor("#1FA9EE"));
						}else{
							paint.setColor(Color.WHITE);
						}
					}else{
						paint.setColor(Color.parseColor("#f9cc52"));
					}
				}else{
					paint = solidPaint;
					if(uniformScale == 0 && (mode & 4) == 0){
						if(isSelected()){
							paint.setColor(Color.parseColor("#1FA9EE"));
						}else{
							paint.setColor(Color.WHITE);
						}
					}else{
						paint.setColor(Color.parseColor("#f9cc52"));
					}
				}

				// Clipping with DIFFERENCE shades everything in bounds except the region itself.
				if(maskEnabled && usePath){
					canvas.save();
					canvas.clipPath(regionPath, Region.Op.DIFFERENCE);
					canvas.drawRect(bounds, maskPaint);
					canvas.restore();
				}
				canvas.drawPath(regionPath, paint);
				if(handlesVisible){
					drawHandles(points, canvas);
				}
				if(!usePath){
					if(maskEnabled)
						canvas.drawPath(regionPath, maskPaint);
					if(boxed){
						RectF rect = new RectF(bounds.left + offsetX, bounds.top + offsetY, bounds.right + offsetX, bounds.bottom + offsetY);
						canvas.drawRect(rect, paint);
					}else{
						canvas.drawRect(bounds, paint);
					}
				}

			}catch(Exception e){
				e.printStackTrace();
			}
		}
	}

	/**
	 * Builds a fresh path straight from the committed frame points, ignoring the pending offset
	 * and transforms, without the midpoint tail that updatePath adds.
	 */
	public void drawBaseRegion(Canvas canvas){
		try
		{
			float[] points = frame.getPoints();
			Path regionPath = new Path();
			if (shape == 1){
				RectF rect = new RectF(points[0], points[1], points[4], points[5]);
				regionPath.addOval(rect, Path.Direction.CW);
			}else{
				regionPath.moveTo(points[0], points[1]);
				for (int i = 2; i < points.length; i += 2)
					regionPath.lineTo(points[i], points[(i + 1)]);
				regionPath.lineTo(points[0], points[1]);
			}
			canvas.drawPath(regionPath, dashedPaint);
			if (!usePath)
				canvas.drawRect(bounds, dashedPaint);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Draws a dot at the middle of each edge, using the already transformed points from updatePath
	 * plus the pending offset.
	 */
	public void drawHandles(float[] points, Canvas canvas)
	{
		float radius = 6.5f;
		int i = 0;
		while(i < points.length - 3){
			try{
				canvas.drawCircle((points[i] + points[(i + 2)]) / 2.0F + offsetX, (points[(i + 1)] + points[(i + 3)]) / 2.0F + offsetY, radius, this.handlePaint);
				i += 2;
			}catch (Exception e){
				e.printStackTrace();
				return;
			}
		}
		// The closing edge from the last point back to the first is not covered by the loop, so
		// its midpoint is drawn here.
		canvas.drawCircle((points[0] + points[(-2 + points.length)]) / 2.0F + offsetX, (points[1] + points[(-1 + points.length)]) / 2.0F + offsetY, radius, this.handlePaint);
	}

	/**
	 * Rebuilds the path before returning it, so the caller gets the outline with pending changes
	 * included.
	 */
	public Path getPath(){
		updatePath();
		return regionPath;
	}

	public float getWidth(){
			getMaxWH(frame.getPoints(), tmpSize); return tmpSize.x;
	}

	/**
	 * Moves the committed points and bounds out of the old matrix space and into the new one, such
	 * as after the underlying view is zoomed or panned.
	 */
	public void transformBy(Matrix oldMatrix, Matrix newMatrix)
	{
		try
		{
			Matrix invMatrix = new Matrix();
			oldMatrix.invert(invMatrix);
			if (!frame.isEmpty())
				invMatrix.mapPoints(frame.getPoints());
			invMatrix.mapRect(bounds);
			if (!frame.isEmpty()){
				newMatrix.mapPoints(frame.getPoints());
				frame.refresh();
			}
			newMatrix.mapRect(bounds);

		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	public boolean isSelected(){
		return (mode != 1) && (mode != -1);
	}

	public boolean isIdle(){
		return mode == -1;
	}

	/**
	 * When mode has both move and scale bits, only the move is committed, because bit 2 is tested
	 * first.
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
	/**
	 * Every gesture starts from a clean state: a handle hit takes priority over a hit inside the
	 * region, and a touch outside both leaves mode at 1, which means unselected.
	 */
	public void onTouchDown(float x, float y){
		mode = 1;
		offsetY = 0.0F;
		offsetX = 0.0F;
		uniformScale = 0.0F;
		rotation = 0.0F;
		scaleX = 0.0F;
		scaleY = 0.0F;
		downPoint.x = x;
		downPoint.y = y;
		if(frame.isOnHandle(x, y) && handlesVisible){
			mode =  4;
		}else if(frame.contains(x, y)){
			if(movable)
				mode|= 2;
			if(scalable)
				mode|= 8;
		}
	}

	public void startScaleRotate(float scale, float angle, PointF center)
	{
		// Needs a touch that began inside a scalable region, and ignores scale factors of 0.25 or
		// below.
		if ((!isIdle()) && ((mode & 8) != 0) && ((scalable || rotatable)) && (scale > 0.25D)){
			try
			{
				// Any drag offset is written into the frame first, so switching to mode 8 does not
				// lose the move.
				if ((mode & 2) != 0){
					frame.offset(offsetX, offsetY);
					offsetY = 0.0F;
					offsetX = 0.0F;
				}
				mode = 8;
				if (scalable)
					uniformScale = scale;
				if (rotatable)
					rotation = angle;
				pivot.set(center.x, center.y);
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
	}

	/**
	 * For handle resize, the scale is 1 plus the drag divided by the committed width or height,
	 * with the sign flipped when the touch began left of or above the pivot. Example: width 200,
	 * touch right of pivot, dx 50 gives scaleX 1.25; on the left side, dx -50 also gives 1.25.
	 */
	public void onDrag(float x, float y)
	{
		if (!isIdle()){
			float dx = x - downPoint.x;
			float dy = y - downPoint.y;
			if ((mode & 2) != 0){
				offsetX = dx;
				offsetY = dy;
			}
			else if ((mode & 4) != 0){
				getMaxWH(frame.getPoints(), tmpSize);
				if (downPoint.x > pivot.x)
					scaleX = (1.0F + dx / tmpSize.x);
				else
					scaleX = (1.0F - dx / tmpSize.x);

				if (downPoint.y > pivot.y)
					scaleY = (1.0F + dy / tmpSize.y);
				else
					scaleY = (1.0F - dy / tmpSize.y);
			}
		}
	}

	/**
	 * Finds the axis-aligned bounding box of x,y pairs; for (0,0),(100,0),(100,50),(0,50) size
	 * becomes 100 by 50.
	 */
	public static void getMaxWH(float[] points, PointF size)
	{
		float minX = points[0];
		float maxX = minX;
		float minY = points[1];
		float maxY = minY;
 		int j = 2;
 			while(j < points.length - 1){
				minX = Math.min(minX, points[j]);
				maxX = Math.max(maxX, points[j]);
				minY = Math.min(minY, points[(j + 1)]);
				maxY = Math.max(maxY, points[(j + 1)]);

			j += 2;
		}

		size.x = (maxX - minX); size.y = (maxY - minY);
	}

	/**
	 * Gives the centre of the same bounding box; the example above gives (50,25).
	 */
	public static void getMidPoint(float[] points, PointF mid){
		int i = 0;
		float maxValueX = points[0];
		float minValueX = maxValueX;
		float minValueY = points[1];
		float maxValueY = minValueY;

		i = 2;
		while(i < points.length - 1){
			minValueX = Math.min(minValueX, points[i]);
			maxValueX = Math.max(maxValueX, points[i]);
			minValueY = Math.min(minValueY, points[(i + 1)]);
			maxValueY = Math.max(maxValueY, points[(i + 1)]);
			i += 2;
		}
		mid.x = ((maxValueX - minValueX) / 2.0F + minValueX);
		mid.y = ((maxValueY - minValueY) / 2.0F + minValueY);
	}

}
