package com.selrovik.constant;

/**
 * 常量
 */
public class Const {
	// 喂食直方图纵坐标(份), 从上到下; [0] 同时是柱高100%对应的值
	public static final String[] FEED_YREPASTS = { "100", "80", "60", "40", "20", "0" };
	// 运动直方图纵坐标(距离), 从上到下; [0] 同时是柱高100%对应的值
	public static final String[] SPORT_YREPASTS = { "1000", "800", "600", "400", "200", "0" };
	// 投喂类型: [0] 主食, [1] 零食
	public static final int[] FOODTYPE = { 0, 1 };
	// 输入距离上限
	public static final int MAX_DISTANCE = 1000;
	// 输入速度上限
	public static final double MAX_SPEED = 10.0;
	// 每次投喂主食/零食的上限(份)
	public static final int MAX_FEED = 10;
}
