/*
 * Stand-in for the sound-wave player (voice.encoder); not the vendor's code.
 * Each hex symbol of the data becomes a 50 ms sine tone at freqs[digit] (16-bit mono PCM, 44.1 kHz)
 * played through AudioTrack; playCount rounds with muteInterval ms of silence between them.
 */
package voice.encoder;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;

public class VoicePlayer {
	static final int RATE = 44100, TONE = RATE / 20;
	private int[] freqs = {};
	private VoicePlayerListener listener;
	private volatile boolean stopped;
	/** Frequencies of the last play, one per symbol. */
	public volatile int[] tones;

	public void setFreqs(int[] freqs) {
		this.freqs = freqs;
	}

	public void setListener(VoicePlayerListener listener) {
		this.listener = listener;
	}

	@SuppressWarnings("deprecation")
	public void play(String data, int playCount, int muteInterval) {
		stopped = false;
		int[] t = new int[data.length()];
		for (int i = 0; i < t.length; i++)
			t[i] = freqs[Math.floorMod(Character.digit(data.charAt(i), 16), freqs.length)];
		tones = t;
		if (listener != null)
			listener.onPlayStart(this);
		int min = AudioTrack.getMinBufferSize(RATE, AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT);
		AudioTrack track = new AudioTrack(AudioManager.STREAM_MUSIC, RATE, AudioFormat.CHANNEL_OUT_MONO,
				AudioFormat.ENCODING_PCM_16BIT, Math.max(min, TONE * 2), AudioTrack.MODE_STREAM);
		track.play();
		byte[] pcm = new byte[TONE * 2], mute = new byte[RATE * muteInterval / 1000 * 2];
		for (int r = 0; r < playCount && !stopped; r++) {
			if (r > 0)
				track.write(mute, 0, mute.length);
			for (int i = 0; i < t.length && !stopped; i++) {
				for (int s = 0; s < TONE; s++) {
					short v = (short) (Math.sin(2 * Math.PI * t[i] * s / RATE) * 16000);
					pcm[2 * s] = (byte) v;
					pcm[2 * s + 1] = (byte) (v >> 8);
				}
				track.write(pcm, 0, pcm.length);
			}
		}
		track.stop();
		track.release();
		if (!stopped && listener != null)
			listener.onPlayEnd(this);
	}

	public void stop() {
		stopped = true;
	}
}
