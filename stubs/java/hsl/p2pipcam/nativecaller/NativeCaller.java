/*
 * Stand-in for the camera vendor's recording and snapshot calls (hsl.p2pipcam, a native library);
 * not the vendor's code. Works on a handle of DeviceSDK whose stream is playing.
 */
package hsl.p2pipcam.nativecaller;

import android.graphics.Bitmap;

import java.io.FileOutputStream;
import java.io.IOException;

public class NativeCaller {
	private static final int[] BARS = { 0xFFFFFFFF, 0xFFFFFF00, 0xFF00FFFF, 0xFF00FF00, 0xFFFF00FF, 0xFFFF0000, 0xFF0000FF, 0xFF000000 };

	/** Creates the file and marks the handle recording; 1 done, 0 no stream or no file. */
	public static int StartRecord(long id, String file, int w, int h, int fps) {
		DeviceSDK.Device d = DeviceSDK.live(id);
		if (d == null || !d.playing)
			return 0;
		try {
			// Leaves the file empty: no frames are ever written, unlike the native recorder, which
			// writes the stream to it.
			new FileOutputStream(file).close();
		} catch (IOException e) {
			return 0;
		}
		d.recordW = w;
		d.recordH = h;
		d.recordFps = fps;
		d.recording = file;
		return 1;
	}

	public static int StopRecord(long id) {
		DeviceSDK.Device d = DeviceSDK.DEVICES.get(id);
		if (d == null || d.recording == null)
			return 0;
		d.recording = null;
		return 1;
	}

	/** Writes the current frame (the stand-in camera shows colour bars) as a JPEG; 1 done, 0 not. */
	public static int CapturePicture(long id, String file) {
		DeviceSDK.Device d = DeviceSDK.live(id);
		if (d == null || !d.playing)
			return 0;
		int w = DeviceSDK.FRAME_W, hh = DeviceSDK.FRAME_H;
		int[] px = new int[w * hh];
		for (int i = 0; i < px.length; i++)
			px[i] = BARS[(i % w) * BARS.length / w];
		Bitmap bmp = Bitmap.createBitmap(px, w, hh, Bitmap.Config.ARGB_8888);
		try (FileOutputStream out = new FileOutputStream(file)) {
			return bmp.compress(Bitmap.CompressFormat.JPEG, 90, out) ? 1 : 0;
		} catch (IOException e) {
			return 0;
		} finally {
			bmp.recycle();
		}
	}
}
