/* Stand-in for the camera vendor's audio buffer (hsl.p2pipcam.util): a queue of packets; not the vendor's code. */
package hsl.p2pipcam.util;

import java.util.concurrent.ConcurrentLinkedQueue;

public class CustomBuffer {
	public final ConcurrentLinkedQueue<CustomBufferData> queue = new ConcurrentLinkedQueue<CustomBufferData>();

	public void addData(CustomBufferData d) {
		queue.add(d);
	}

	public void ClearAll() {
		queue.clear();
	}
}
