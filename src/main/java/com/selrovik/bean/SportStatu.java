/*
 * Parses the exercise-state reply: one int flag on top of BaseBean's retcode and msg.
 */
package com.selrovik.bean;

import com.selrovik.base.BaseBean;

/**
 * 运动状态: 1 运动中, 0 未运动
 */
public class SportStatu extends BaseBean {

	private int state;

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}
}
