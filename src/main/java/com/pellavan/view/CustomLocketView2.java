/*
 * Shows one bitmap that the user can drag, pinch-zoom and turn in steps. Every touch goes to a
 * ScaleGestureDetector, which multiplies mScaleFactor. Single-finger moves add to mPosX and mPosY.
 * onDraw scales the canvas, then translates the bitmap to that position and rotates it about that
 * point. Each touch-down copies this view's type into the static Activity_CreateLocket_Photo.type.
 * If no bitmap is loaded and type is nonzero, the touch asks the host activity to pick an image,
 * and addImage later supplies the bitmap.
 */
package com.pellavan.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

import com.pellavan.love.locket.photo.editor.Activity_CreateLocket_Photo;

import java.util.ArrayList;

@SuppressLint({ "DrawAllocation", "ClickableViewAccessibility" })
public class CustomLocketView2 extends View {

// The single bitmap that is drawn; addImage recycles the previous one before replacing it.
public Bitmap bitmap;
Activity activity;
// addImage appends the centre taken from the activity's static width and heigh each time it runs;
// onDraw does not read this list.
ArrayList<Point> listPoint=new ArrayList<Point>();

Paint mPiePaint = new Paint();

static final int NONE = 0;
static final int DRAG = 1;
static final int DRAW=2;
static final int ZOOM = 3;
int mode = NONE;

// Rotation in degrees, moved by 2 per rotate call; three rotateBitmap calls give 6.
int rota = 0;

 private static final int INVALID_POINTER_ID = -1;
    private float mLastTouchX;
    private float mLastTouchY;
    private float mPosX;
    private float mPosY;

    private int mActivePointerId = INVALID_POINTER_ID;
    private ScaleGestureDetector mScaleDetector;
    public CustomLocketView2(Context context, AttributeSet attrs) {
        super(context, attrs);
        mScaleDetector = new ScaleGestureDetector(context, new ScaleListener());
    }

    private Bitmap copyBitmap(Bitmap source)
    {
        return Bitmap.createBitmap(source);
    }
    // Builds a new filtered bitmap rotated by angle degrees and leaves source unchanged.
    public Bitmap RotateBitmap( Bitmap source,float angle) {
        Matrix matrix = new Matrix();
        matrix.postRotate(angle);
        return Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
    }
    public void addImage(Bitmap bit)
    {
  	  if(bitmap!=null)
  		  bitmap.recycle();
  	  bitmap=bit;
  	  listPoint.add(new Point((int)Activity_CreateLocket_Photo.width/2,(int)Activity_CreateLocket_Photo.heigh/2));
    }
    public void loadImage()
    {
  	  Intent pickPhotoIntent = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
  	  // Request code 1 is handled by the activity's result callback. activity must be set through
  	  // setActivity or setType first.
  	  activity.startActivityForResult(pickPhotoIntent, 1);
  	  
    }
    
    protected void onDraw(Canvas canvas) { 
    	super.onDraw(canvas);
    	try{
    		canvas.save();
    		if(bitmap!=null)
    		{
    		// The canvas is scaled first, so mPosX and mPosY are in unscaled units. This is why
    		// touch coordinates are divided by mScaleFactor: at factor 2, a touch at 200 px stores
    		// 100 and is drawn back at 200.
    		canvas.scale(mScaleFactor, mScaleFactor);
    		Matrix m=new Matrix();
    		// The pre-calls make the translate act first, so the rotation turns the bitmap about
    		// its own top-left corner at (mPosX, mPosY).
    		m.preRotate(rota, mPosX, mPosY);
         m.preTranslate(mPosX, mPosY);
    		canvas.drawBitmap(bitmap,m,null);
    		}
    		canvas.restore();
    		}catch(Exception e){};
    }
   
    public int type=1;
    public boolean onTouchEvent(MotionEvent ev) {
    	mScaleDetector.onTouchEvent(ev);
        final int action = ev.getAction();
        switch (action & MotionEvent.ACTION_MASK) {
        case MotionEvent.ACTION_DOWN:{
        	Activity_CreateLocket_Photo.type = type;
        	this.setBackgroundColor(Color.rgb(9, 74, 178));
        	// The pick starts only when no bitmap is loaded and the type just copied is nonzero.
        	if(bitmap==null)
        	if(Activity_CreateLocket_Photo.type!=0)
        	loadImage();
        	
            final float x = ev.getX() / mScaleFactor;
            final float y = ev.getY() / mScaleFactor;
            mLastTouchX = x;
            mLastTouchY = y;
            
            mode=DRAW;
            Log.i("CustomLocketView2", x+":"+y);
            break;
        }

        case MotionEvent.ACTION_MOVE: {
        	final float x = ev.getX() / mScaleFactor;
            final float y = ev.getY() / mScaleFactor;
            // During a pinch the position holds still. The last touch is still updated below, so
            // the drag does not jump when the pinch ends.
            if(!mScaleDetector.isInProgress())
            {
        	mode=DRAG;
            float dx = x - mLastTouchX;
            float dy = y - mLastTouchY;
            mPosX += dx;
            mPosY += dy;
            invalidate();
            }
            mLastTouchX = x;
            mLastTouchY = y;
             break;
        }

        case MotionEvent.ACTION_UP: {
        	mActivePointerId = INVALID_POINTER_ID;
        	this.setBackgroundColor(Color.WHITE);
        	mode=NONE;
            break;
        }

        // Covers extra fingers going down or up, and any other action.
        default: {
            mActivePointerId = INVALID_POINTER_ID;
            // A finger went down or up: the last touch follows the new index 0.
            int i = action==MotionEvent.ACTION_POINTER_UP ? 1 : 0;
            mLastTouchX = ev.getX(i) / mScaleFactor;
            mLastTouchY = ev.getY(i) / mScaleFactor;
            break;
        }
        }
        
        return true;
    }
    
  public void rotateBitmapleft(int i) {

	rota-=2;
	invalidate();
}
public void rotateBitmap(int i) {
    rota+=2;
	invalidate();
}

public void setActivity(Activity act)
 {
	 activity=act;
 }
// Each pinch step multiplies this value with no bounds; steps of 1.1 then 1.2 give 1.32.
private float mScaleFactor = 1.f;

private class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
    @Override
    public boolean onScale(ScaleGestureDetector detector) {
        mScaleFactor *= detector.getScaleFactor();
        invalidate();
        return true;
    }
}
public void setType(int i){
	type=i;
}
// Besides setting type, this stores the activity that loadImage needs.
public void setType(Activity act,int i){
	type=i;
activity=act;
}
}
