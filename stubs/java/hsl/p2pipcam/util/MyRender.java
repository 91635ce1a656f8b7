/*
 * Stand-in for the camera vendor's OpenGL video renderer (hsl.p2pipcam.util); not the vendor's code.
 * DeviceSDK tells it the frame size when a stream starts; it tells the listener (initComplete).
 */
package hsl.p2pipcam.util;

import android.opengl.GLSurfaceView;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class MyRender implements GLSurfaceView.Renderer {
	private RenderListener listener;
	public volatile int width, height;

	public MyRender(GLSurfaceView view) {
	}

	public void setListener(RenderListener l) {
		listener = l;
	}

	/** Called by the stand-in SDK when frames of this size start coming. */
	public void setFrameSize(int w, int h) {
		width = w;
		height = h;
		if (listener != null)
			listener.initComplete(w * h * 3 / 2, w, h);// size of one YUV420 frame
	}

	@Override
	public void onSurfaceCreated(GL10 gl, EGLConfig config) {
	}

	@Override
	public void onSurfaceChanged(GL10 gl, int w, int h) {
		gl.glViewport(0, 0, w, h);
	}

	@Override
	public void onDrawFrame(GL10 gl) {
		// Only clears to black; the vendor renderer draws the decoded frames here.
		gl.glClearColor(0, 0, 0, 1);
		gl.glClear(GL10.GL_COLOR_BUFFER_BIT);
	}

	public interface RenderListener {
		void initComplete(int size, int width, int height);

		void takePicture(byte[] buf, int w, int h);
	}
}
