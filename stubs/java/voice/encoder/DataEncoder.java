/*
 * Stand-in for the sound-wave Wi-Fi set-up encoder (voice.encoder); not the vendor's code.
 * Encoding: hex of (length byte + UTF-8 bytes) of the SSID, then the same of the password.
 */
package voice.encoder;

import java.nio.charset.StandardCharsets;

public class DataEncoder {
	public static String encodeSSIDWiFi(String ssid, String pwd) {
		StringBuilder sb = new StringBuilder();
		for (String s : new String[] { ssid, pwd }) {
			byte[] b = s.getBytes(StandardCharsets.UTF_8);
			sb.append(String.format("%02x", b.length & 0xFF));
			for (byte x : b)
				sb.append(String.format("%02x", x & 0xFF));
		}
		return sb.toString();
	}
}
