/*
 * Wraps a native image-warping engine around two bitmaps: the constructor scales the source so its
 * longer side is 640 pixels, keeps a mutable copy as the working bitmap and passes both to native
 * Init. Brush strokes, morph amount and original-image restores are then forwarded to native calls
 * that write into these bitmaps. Zoom (1 to 5) and pan offsets live only in this class, where
 * PreviewView reads them when drawing. After release both bitmap fields are null and Terminate has
 * been called.
 */
package hu.zaldetra.android;

import android.graphics.Bitmap;
import android.graphics.Rect;

public class CLiquifyC {
	PreviewView view;
	private Bitmap sourceBitmap;
	private Bitmap workBitmap;
	public Bitmap getWorkBitmap(){return workBitmap;}
	public Bitmap getSourceBitmap(){return sourceBitmap;}
	public int width,height;
	float morphAmount=0.0f;
	float zoom=1.0f;
	int panX, panY;
	public int brushRadius=40;
	public EffectType effectType=EffectType.ET_PIXELMOVE;
	public float strength=1.0f;
	/**
	 * UpdateEffectC receives effectType.ordinal(), so the native side gets ET_MAGNIFY as 0 through
	 * ET_UNDO as 5, and reordering these constants changes the values it sees.
	 */
	public static enum EffectType {
		ET_MAGNIFY,ET_MINIFY,ET_SWIRL_CW,ET_SWIRL_CCW,ET_PIXELMOVE,ET_UNDO
	};
	
	// Methods implemented in native code
	public native void UpdateMorph(Bitmap targetBitmap, float morphAmount);  
	public native void Init(Bitmap targetBitmap, int width, int height, Bitmap sourceBitmap, int sourceWidth, int sourceHeight);  
	public native void Terminate();  
    public native void UpdateEffectC(Bitmap targetBitmap,int left,int top,float clickX,float clickY,float moveX,float moveY,int effectType, float strength, float radius, int panX, int panY,float zoomAmount);
    public native void UpdateEffectOrig(Bitmap currentBitmap, int currentWidth, int currentHeight);
    public native void Restart(Bitmap currentBitmap);
    private Rect clipRect;
	public CLiquifyC(Bitmap sourceBitmap, PreviewView view){
		//check the dimensions
		int sourceWidth = sourceBitmap.getWidth();
		int sourceHeight = sourceBitmap.getHeight();
		// Height over width, so for a 1280x960 source the ratio is 0.75 and the work size becomes
		// 640x480, while a 960x1280 source gives 480x640. A square source takes the else branch
		// and becomes 640x640, and sources smaller than 640 are scaled up.
		float ratio = ((float)sourceHeight)/((float)sourceWidth);
		int workWidth,workHeight;
				
		this.sourceBitmap = sourceBitmap;
		//workBitmap should be 640x640 max
		if(sourceWidth>sourceHeight) {
			workWidth=640;
			workHeight=(int)(workWidth*ratio);
		} else {
			workHeight=640;
			workWidth=(int)(workHeight/ratio);
		}
		Bitmap temp = Bitmap.createScaledBitmap(this.sourceBitmap,workWidth,workHeight,true);
		// The copy is taken with the mutable flag set, giving an ARGB_8888 bitmap that can be
		// written into; the scaled temporary is recycled right after.
		workBitmap = temp.copy(Bitmap.Config.ARGB_8888,true);
		temp.recycle();
		System.gc();
		
		this.view = view;
		
		this.width=workBitmap.getWidth();
		this.height=workBitmap.getHeight();
		
		Init(workBitmap, width, height, this.sourceBitmap,this.sourceBitmap.getWidth(),this.sourceBitmap.getHeight());
		
		brushRadius=40;
		// view may be null here, but release and setMorph with redraw dereference it without a
		// check.
		if(this.view!=null) this.view.onInitialized();
		
        panX = panY = 0;
        zoom = 1.0f;
        morphAmount = 0.0f;
	}
	
    public void applyOriginal(){
    	UpdateEffectOrig(sourceBitmap,
    			sourceBitmap.getWidth(),sourceBitmap.getHeight());
    }
    public void zoomTo(float levelVal){
    	// scaled work size, clamped to the source size
		int zoomedWidth = (int) ((float) width * levelVal);
		int zoomedHeight = (int) ((float) height * levelVal);
		if (zoomedWidth > sourceBitmap.getWidth()) zoomedWidth = sourceBitmap.getWidth();
		if (zoomedHeight > sourceBitmap.getHeight()) zoomedHeight = sourceBitmap.getHeight();
		UpdateEffectOrig(sourceBitmap,zoomedWidth, 
				zoomedHeight);
    }
    public void warpAt(Vector2 screenPoint, Vector2 from){
    	int centerXi, centerYi;
    	float centerXf, centerYf;
    	
		// width * (x / width) gives back x up to float rounding, and the +0.5 then rounds a
		// non-negative value to the nearest pixel, so 12.6 becomes 13.
		centerXf = (float) width * (screenPoint.x / (float) width);
		centerXi = (int) (centerXf + 0.5f);
		centerYf = (float) height * (screenPoint.y / (float) height);
		centerYi = (int) (centerYf + 0.5f);
		
		// snap the touch point to whole pixels
		screenPoint.x = centerXi;
		screenPoint.y = centerYi;
		// The brush shrinks with the square root of zoom: 40 stays 40 at zoom 1 and becomes 20 at
		// zoom 4.
		int radiusActual = (int) (brushRadius / Math.sqrt(zoom));
	    
		// Clamped so the left and top corners of the brush box never go below 0.
		int left = (centerXi < radiusActual) ? 0 : centerXi - radiusActual;
		int right = (centerXi + radiusActual >= width) ? width - 1 : centerXi + radiusActual;
		int top = (centerYi < radiusActual) ? 0 : centerYi - radiusActual;
		int bottom = (centerYi + radiusActual >= height) ? height - 1 : centerYi + radiusActual;
	    
	    float drawStrength;
	    // Swirl effects get half the configured strength, so a strength of 1.0 is sent as 0.5.
	    if(effectType == EffectType.ET_SWIRL_CW || effectType == EffectType.ET_SWIRL_CCW){
	    	drawStrength = (strength) * 0.5f;
	    }else drawStrength = strength;
	    UpdateEffectC(workBitmap,
	    		left,top,screenPoint.x,screenPoint.y,from.x,from.y,
	    		effectType.ordinal(),drawStrength,radiusActual,0,0,zoom);
	}
	
	public void restart() {
		
		Restart(workBitmap);
		
	}
	public void release(){
		view.currentBitmap=null;
		// PreviewView's static bitmap is cleared first, so drawFrame draws nothing instead of
		// drawing a recycled bitmap.
		if(workBitmap!=null) workBitmap.recycle();
		if(sourceBitmap!=null) sourceBitmap.recycle();
		workBitmap=null;
		sourceBitmap=null;
		Terminate();
		System.gc();
	}
	public void setMorph(float val,boolean redraw){
		// Clamped to the range 0 to 1, so 1.3 becomes 1.0 and -0.2 becomes 0.
		morphAmount=val;
		if(morphAmount<0.0f) morphAmount=0.0f;
		else if(morphAmount>1.0f) morphAmount=1.0f;
		UpdateMorph(workBitmap, morphAmount);
		if(redraw){
			view.drawFrame();
		}
	}
	public void pan(int deltaX, int deltaY) {

        // Each delta unit moves the pan by 5 pixels.
        panX+=deltaX*5;
        panY+=deltaY*5;  
        // The pan limit is the extra size gained from zooming: at width 640 and zoom 2 it is 640,
        // so panX stays within -640 to 640. At zoom 1 the limit is 0, which forces the pan back to
        // 0.
        int panX_max = (int) (width * zoom - width);
        int panY_max = (int) (height * zoom - height);

        if (panX < -panX_max) {
            panX = -panX_max;
        } else if (panX > panX_max)
            panX = panX_max;

        if (panY < -panY_max) {
            panY = -panY_max;
        } else if (panY > panY_max)
            panY = panY_max;
	}
	public void adjustZoom(float levelDiff) {
        zoom+=levelDiff;

        if (zoom < 1.0f)
            zoom = 1.0f;
        else if (zoom > 5.0f)
            zoom = 5.0f;
        // The pan is clamped again because lowering zoom shrinks the limit: going from zoom 3 to
        // 1.5 on a 640-wide image with panX 1000 gives a limit of 320, so panX becomes 320.
        int panX_max = (int) (width * zoom - width);
        int panY_max = (int) (height * zoom - height);

        if (panX < -panX_max) {
            panX = -panX_max;
        } else if (panX > panX_max)
            panX = panX_max;

        if (panY < -panY_max) {
            panY = -panY_max;
        } else if (panY > panY_max)
            panY = panY_max;
	}
}
