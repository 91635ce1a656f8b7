/*
 * Stand-in for the camera vendor's audio player (hsl.p2pipcam.util); not the vendor's code.
 * The app never starts it, so it only knows that it is not playing and how to stop.
 */
package hsl.p2pipcam.util;

public class AudioPlayer {
	private final CustomBuffer buffer;
	private volatile boolean playing;

	public AudioPlayer(CustomBuffer buffer) {
		this.buffer = buffer;
	}

	public boolean isAudioPlaying() {
		return playing;
	}

	public void AudioPlayStop() {
		playing = false;
		buffer.ClearAll();
	}
}
