/* Stand-in for the camera vendor's audio buffer header (hsl.p2pipcam.util); not the vendor's code. */
package hsl.p2pipcam.util;

public class CustomBufferHead {
	public int length;
	public int startcode;
}
