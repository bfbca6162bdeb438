// Stand-in for the vendor SDK's GL video view: a plain View whose renderer keeps the last picture.
package com.yuv.glDisplay;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * The play window's video view. DecodeGlDisplay hands each decoded picture to glRenderer.
 */
public class GLFrameSurface extends View {
	public GLFrameRenderer glRenderer = new GLFrameRenderer();

	public GLFrameSurface(Context context) {
		super(context);
	}

	public GLFrameSurface(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
