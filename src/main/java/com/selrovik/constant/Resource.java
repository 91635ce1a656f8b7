/*
 * Keeps one shared prompt text that asks the user to fill in pet details first.
 */
package com.selrovik.constant;

/**
 * 提示文字
 */
public class Resource {
	public static final String PET_INFO = "请先填写宠物信息";
}
