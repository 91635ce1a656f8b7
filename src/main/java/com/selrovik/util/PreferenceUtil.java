/*
 * Stores the app's settings and login data as key/value pairs in the default SharedPreferences,
 * reached through one shared instance from getInstance. Almost every setter opens an editor, puts
 * one key and commits, and the matching getter returns a fixed default when the key is absent. The
 * user-info blob goes through CryptoUtil on the way in and out. createMobileUUID derives a phone
 * identifier once, caches it in a field and persists it. clearAll wipes every entry except that
 * identifier and the first-install flag.
 */
package com.selrovik.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import java.io.UnsupportedEncodingException;
import java.util.UUID;

public class PreferenceUtil {
	private static final String FEED_UUID = "feed_uuid";
	private static final String SPORT_UUID = "sport_uuid";
	private static final String CAMARA_UUID = "camara_uuid";
	/**
	 * These key names are public, so other classes can read or watch the same entries through the
	 * public preference field.
	 */
	public static final String DEVICE_UUID = "device_uuid";
	public static final String IS_LOGIN = "is_login";
	public static final String USER_LOGIN_NAME = "user_login_name";
	public static final String USER_LOGIN_PWD = "login_pwd";
	public static final String PET_ID = "pet_id";
	public static final String REWARDFOOD = "reward_food";
	public static final String DEVICE_ADDRESS = "device_address";
	// 用户ID
	private static final String USER_ID = "user_id";
	// 保存默认数据
	public SharedPreferences preference = null;
	private static PreferenceUtil instance = null;
	/**
	 * In-memory copy of the phone identifier; it stays null until createMobileUUID runs on this
	 * instance.
	 */
	private UUID uuid = null;
	private static final String MOBILE_DEVICE_UUID = "mobile_device_uuid";// 标识手机的uuid
	private static final String USERNAME = "username";
	// 保存个性化需求:狗狗的名字
	private static final String DOG_NAME = "dog_name";
	// wifi 名称和密码
	protected static final String CURRENT_WIFI_NAME = "current_wifi_name";
	protected static final String CURRENT_WIFI_PWD = "current_wifi_pwd";
	private static final String FEED_START_TIME = "feed_start_time";
	private static final String FEED_END_TIME = "feed_end_time";
	private static final String SPORT_START_TIME = "sport_start_time";
	private static final String SPORT_END_TIME = "sport_end_time";
	// 爱心奖励
	private static final String DISTANCEREWARD = "dis_reward";
	private static final String DISTANCE = "distance";
	private static final String SPEED = "speed";
	/**
	 * Kept by clearAll, so logging out does not make the app look freshly installed.
	 */
	protected static final String FIRST_INSTALL = "first_install";

	/**
	 * commit writes synchronously on the calling thread and its boolean result is ignored here, as
	 * in every setter of this class.
	 */
	public void setLoginPwd(String login_pwd) {
		// 获得本地存储的控制层
		SharedPreferences.Editor editor = preference.edit();
		// 存放字符串
		editor.putString(USER_LOGIN_PWD, login_pwd);
		editor.commit();
	}

	/**
	 * Like most getters here it falls back to "", so callers cannot tell an unset value from an
	 * empty one.
	 */
	public String getLoginPwd() {
		return preference.getString(USER_LOGIN_PWD, "");
	}

	public void setLoginUserName(String login_user_name) {
		// 获得本地存储的控制层
		SharedPreferences.Editor editor = preference.edit();
		// 存放字符串
		editor.putString(USER_LOGIN_NAME, login_user_name);
		editor.commit();
	}

	public String getLoginUserName() {
		return preference.getString(USER_LOGIN_NAME, "");
	}

	public void setIsLoginState(boolean bool) {
		// 获得本地存储的控制层
		SharedPreferences.Editor editor = preference.edit();
		// 存放布尔值
		editor.putBoolean(IS_LOGIN, bool);
		editor.commit();
	}

	public boolean getIsLoginState() {
		// A missing key reads as logged out.
		return preference.getBoolean(IS_LOGIN, false);
	}

	// 保存用户ID
	public void setUserId(String userid) {
		// 获得本地存储的控制层
		SharedPreferences.Editor editor = preference.edit();
		// 存放字符串
		editor.putString(USER_ID, userid);
		editor.commit();
	}

	public String getUserId() {
		return preference.getString(USER_ID, "");
	}

	public void setPetId(String pet_id) {
		// 获得本地存储的控制层
		SharedPreferences.Editor editor = preference.edit();
		// 存放字符串
		editor.putString(PET_ID, pet_id);
		editor.commit();
	}

	public String getPetId() {
		return preference.getString(PET_ID, "");
	}

	public void setDeviceUUID(String uuid) {
		// 获得本地存储的控制层
		SharedPreferences.Editor editor = preference.edit();
		// 存放字符串
		editor.putString(DEVICE_UUID, uuid);
		editor.commit();
	}

	public String getDeviceUUID() {
		return preference.getString(DEVICE_UUID, "");
	}

	// 喂食器设备的地址
	public String getDeviceAddress() {
		// No setter for DEVICE_ADDRESS exists in this class, so this fixed default is returned
		// unless other code writes the public key directly.
		return preference.getString(DEVICE_ADDRESS, "10.10.10.254");
	}

	public void setCamaraUUID(String camara_uuid) {
		// 获得本地存储的控制层
		SharedPreferences.Editor editor = preference.edit();
		// 存放字符串
		editor.putString(CAMARA_UUID, camara_uuid);
		editor.commit();
	}

	public String getCamaraUUID() {
		return preference.getString(CAMARA_UUID, "");
	}

	public void setSportUUID(String sport_uuid) {
		// 获得本地存储的控制层
		SharedPreferences.Editor editor = preference.edit();
		// 存放字符串
		editor.putString(SPORT_UUID, sport_uuid);
		editor.commit();
	}

	public String getSportUUID() {
		return preference.getString(SPORT_UUID, "");
	}

	public void setFeedUUID(String feed_uuid) {
		// 获得本地存储的控制层
		SharedPreferences.Editor editor = preference.edit();
		// 存放字符串
		editor.putString(FEED_UUID, feed_uuid);
		editor.commit();
	}

	public String getFeedUUID() {
		return preference.getString(FEED_UUID, "");
	}

	/*
	 * 标记首次安装
	 */
	public void setFirstInstall(boolean b) {
		// 获得本地存储的控制层
		SharedPreferences.Editor editor = preference.edit();
		// 存放布尔值
		editor.putBoolean(FIRST_INSTALL, b);
		editor.commit();
	}

	public boolean getFirstInstall() {

		// Defaults to true, so a fresh install reads true until setFirstInstall(false) is called.
		return preference.getBoolean(FIRST_INSTALL, true);
	}

	/*
	 * 类的唯一实例
	 */
	public static PreferenceUtil getInstance(Context context) {
		// Double-checked locking: the outer test skips the lock once the instance exists, and the
		// inner test stops two threads that both passed the outer test from each building one.
		// Only the first caller's context is used; later contexts are ignored.
		if (instance == null) {
			synchronized (PreferenceUtil.class) {
				if (instance == null) {
					instance = new PreferenceUtil(context);
				}
			}
		}
		return instance;
	}

	/**
	 * Resolves the identifier in priority order: a previously saved string, then a name-based UUID
	 * from ANDROID_ID, then one from the telephony device ID, then a random UUID. Whatever is
	 * chosen is saved, so getMobileUUID returns the same string afterwards.
	 */
	public void createMobileUUID(Context context) { // uuid为空时创建一个
		if (uuid == null) {
			synchronized (PreferenceUtil.class) {
				if (uuid == null) {
					// 之前写入过了就直接使用
					String id = preference.getString(MOBILE_DEVICE_UUID, null);
					// Reusing the saved string keeps the identifier stable even when the random
					// fallback produced it.
					if (id != null) {
						uuid = UUID.fromString(id);// 这个uuid是保存在本地的
					} else {
						final String androidId = Settings.Secure.getString(
								context.getContentResolver(),
								Settings.Secure.ANDROID_ID);
						try {
							// One specific ANDROID_ID value is excluded and routed to the
							// telephony fallback; every other value is hashed.
							if (!"9774d56d682e549c".equals(androidId)) {
								// nameUUIDFromBytes is deterministic, so the same ANDROID_ID
								// always gives the same UUID.
								uuid = UUID.nameUUIDFromBytes(androidId
										.getBytes("utf8"));
							} else {
								// getDeviceId needs the READ_PHONE_STATE permission to be granted.
								final String deviceId = ((TelephonyManager) context
										.getSystemService(Context.TELEPHONY_SERVICE))
										.getDeviceId();
								// A random UUID differs on every call, which is why it must be
								// persisted below rather than recomputed.
								uuid = deviceId != null ? UUID
										.nameUUIDFromBytes(deviceId
												.getBytes("utf8")) : UUID
										.randomUUID();
							}
						} catch (UnsupportedEncodingException e) {
							throw new RuntimeException(e);
						}
						// Use the Android ID unless it's broken, in which case
						// fallback on deviceId,
						// unless it's not available, then fallback on a random
						// number which we store
						// to a prefs file

						// 序列化时候，uuid，不存储对象uuid，而是存储字符串uuid
						preference.edit()
								.putString(MOBILE_DEVICE_UUID, uuid.toString())
								.commit();
					}
				}
			}
		}
	}

	/**
	 * Returns null, not "", until createMobileUUID has stored a value.
	 */
	public String getMobileUUID() {
		return preference.getString(MOBILE_DEVICE_UUID, null);
	}

	/**
	 * Private, so getInstance is the only way to obtain the object.
	 */
	private PreferenceUtil(Context context) {
		// 私有mode default model是对本应用私有的模式，MODE_PRIVATE
		preference = PreferenceManager.getDefaultSharedPreferences(context);
	}

	/*
	 * 保存android手机当前wifi名称
	 */
	public void setCurrentWifiName(String name) {
		// 获得本地存储的控制层
		SharedPreferences.Editor editor = preference.edit();
		// 存放字符串
		editor.putString(CURRENT_WIFI_NAME, name);
		editor.commit();
	}

	public String getCurrentWifiName() {

		return preference.getString(CURRENT_WIFI_NAME, "");
	}

	/*
	 * 保存手机当前wifi密码
	 */
	public void setCurrentWifiPwd(String pwd) {
		// 获得本地存储的控制层
		SharedPreferences.Editor editor = preference.edit();
		// 存放字符串
		editor.putString(CURRENT_WIFI_PWD, pwd);
		editor.commit();
	}

	public String getCurrentWifiPwd() {

		return preference.getString(CURRENT_WIFI_PWD, "");
	}

	/*
	 * 保存狗狗名称
	 */
	public void setDogName(String dogName) {
		// 获取本地的控制台
		SharedPreferences.Editor editor = preference.edit();
		// 存放字符串
		editor.putString(DOG_NAME, dogName);
		editor.commit();
	}

	public String getDogName() {

		return preference.getString(DOG_NAME, "");
	}

	/*
	 * 保存喂食开始时间
	 */
	public void setFeedStartTime(String startTime) {
		// 获得本地存储的控制层
		SharedPreferences.Editor editor = preference.edit();
		// 存放字符串
		editor.putString(FEED_START_TIME, startTime);
		editor.commit();
	}

	public String getFeedStartTime() {

		return preference.getString(FEED_START_TIME, "");
	}

	/*
	 * 保存喂食结束时间
	 */
	public void setFeedEndTime(String endTime) {
		// 获得本地存储的控制层
		SharedPreferences.Editor editor = preference.edit();
		// 存放字符串
		editor.putString(FEED_END_TIME, endTime);
		editor.commit();
	}

	public String getFeedEndTime() {

		return preference.getString(FEED_END_TIME, "");
	}

	/*
	 * 保存狗狗运动开始时间
	 */
	public void setSportStartTime(String startTime) {
		// 获得本地存储的控制层
		SharedPreferences.Editor editor = preference.edit();
		// 存放字符串
		editor.putString(SPORT_START_TIME, startTime);
		editor.commit();
	}

	public String getSportStartTime() {

		return preference.getString(SPORT_START_TIME, "");
	}

	/*
	 * 保存狗狗运动结束时间
	 */
	public void setSportEndTime(String endTime) {
		// 获得本地存储的控制层
		SharedPreferences.Editor editor = preference.edit();
		// 存放字符串
		editor.putString(SPORT_END_TIME, endTime);
		editor.commit();
	}

	public String getSportEndTime() {

		return preference.getString(SPORT_END_TIME, "");
	}

	/*
	 * 保存狗粮奖励多少粒
	 */
	public void setDistanceReward(int distanceReward) {
		// 获取本地控制台
		SharedPreferences.Editor editor = preference.edit();
		editor.putInt(DISTANCEREWARD, distanceReward);
		editor.commit();
	}

	public int getDistanceReward() {

		// Defaults to 50 when never set.
		return preference.getInt(DISTANCEREWARD, 50);
	}

	/*
	 * 保存狗粮投放器投喂时候的距离
	 */
	public void setDistance(String distance) {
		// 获取本地控制台
		SharedPreferences.Editor editor = preference.edit();
		editor.putString(DISTANCE, distance);
		editor.commit();
	}

	public String getDistance() {

		// Distance and speed are kept as strings, with defaults "200" and "3.5".
		return preference.getString(DISTANCE, "200");
	}

	/*
	 * 保存狗粮投放器投喂时候,狗狗奔跑的速度
	 */
	public void setSpeed(String speed) {
		// 获取本地控制台
		SharedPreferences.Editor editor = preference.edit();
		editor.putString(SPEED, speed);
		editor.commit();
	}

	public String getSpeed() {

		return preference.getString(SPEED, "3.5");
	}

	// 用户信息存入本地,使用对称加密
	public void saveUserInfo(String userInfo) {
		// The JSON string is encrypted with CryptoUtil before storage, under the literal key
		// "userInfo", which has no constant.
		SharedPreferences.Editor editor = preference.edit();
		String desuserInfo = CryptoUtil.DesEncrypt(userInfo, "CHANGEME",
				"");
		editor.putString("userInfo", desuserInfo);
		editor.commit();
	}
	
	public String getUserInfo() {
		// When nothing was saved, "" is passed to DesDecrypt, so the result then depends on how
		// CryptoUtil handles an empty input.
		String desuserInfo = preference.getString("userInfo", "");
		String userInfo = CryptoUtil.DesDecrypt(desuserInfo, "CHANGEME", "");
		return userInfo;
	}
	
	/*
	 * 存储用户姓名
	 */
	public void setUserName(String userName)
	{
		SharedPreferences.Editor editor = preference.edit();
		editor.putString(USERNAME, userName);
		editor.commit();
	}
	
	public String getUserName()
	{
		return preference.getString(USERNAME, "");
	}

	/*
	 * 设置奖励狗粮
	 */
	public void setRewardFood(int rewardFood)
	{
		SharedPreferences.Editor editor = preference.edit();
		editor.putInt(REWARDFOOD, rewardFood);
		editor.commit();
	}
	
	public int getRewardFood()
	{
		// Defaults to 0 when never set.
		return preference.getInt(REWARDFOOD, 0);
	}
	/*
	 * 清空保存(手机标识和首次安装标记除外)
	 */
	public void clearAll() {
		// Both kept values are read through the getters before commit, and SharedPreferences
		// applies clear() before the puts no matter the call order, so they survive. If no mobile
		// UUID was stored, putting null leaves that key absent, and an unset first-install flag is
		// written back as true.
		SharedPreferences.Editor editor = preference.edit();
		editor.clear();
		editor.putString(MOBILE_DEVICE_UUID, getMobileUUID());
		editor.putBoolean(FIRST_INSTALL, getFirstInstall());
		editor.commit();
	}
	
}
