/*
 * Declares callbacks for audio, encoded video and RGB frame data that arrive from the camera SDK
 * for a given user id.
 */
package com.selrovik.iner;

/**
 * 摄像头SDK的音视频回调
 */
public interface PlayListener {

	void callBackAudioData(long userID, byte[] pcmData, int flag);

	void callBackVideoData(long userID, byte[] data, int type, int size);

	void callBack_RGB(long userID, byte[] rgb, int w, int h, int scale);
}
