/*
 * Holds the status code and message that every server reply carries. Response beans such as PetID
 * and SportStatu inherit them, so JSON parsing fills them too.
 */
package com.selrovik.base;

/**
 * 服务器返回的公共字段: retcode 0 表示成功, msg 为提示信息
 */
public class BaseBean {

	private int retcode;
	private String msg;

	public int getRetcode() {
		return retcode;
	}

	public void setRetcode(int retcode) {
		this.retcode = retcode;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}
}
