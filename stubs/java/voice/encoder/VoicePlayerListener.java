/* Stand-in for the sound-wave player's listener (voice.encoder); not the vendor's code. */
package voice.encoder;

public interface VoicePlayerListener {
	void onPlayStart(VoicePlayer player);

	void onPlayEnd(VoicePlayer player);
}
