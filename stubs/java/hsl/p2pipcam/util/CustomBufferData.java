/* Stand-in for the camera vendor's audio buffer entry (hsl.p2pipcam.util); not the vendor's code. */
package hsl.p2pipcam.util;

public class CustomBufferData {
	public CustomBufferHead head;
	public byte[] data;
}
