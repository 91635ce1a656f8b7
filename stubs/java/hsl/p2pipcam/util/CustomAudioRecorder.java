/*
 * Stand-in for the camera vendor's talk-back recorder (hsl.p2pipcam.util); not the vendor's code.
 * The app never starts recording; it only releases the recorder.
 */
package hsl.p2pipcam.util;

public class CustomAudioRecorder {
	final AudioRecordResult result;// would receive the microphone's PCM
	public volatile boolean released;

	public CustomAudioRecorder(AudioRecordResult result) {
		this.result = result;
	}

	public void releaseRecord() {
		released = true;
	}

	public interface AudioRecordResult {
		void AudioRecordData(byte[] data, int len);
	}
}
