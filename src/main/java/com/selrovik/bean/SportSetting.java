/*
 * Wraps a list of SportRunArr entries under BaseBean; because the field is named setSportRunArr,
 * its accessors carry a doubled "set" prefix.
 */
package com.selrovik.bean;

import com.selrovik.base.BaseBean;

import java.util.List;

public class SportSetting extends BaseBean {

	private List<SportRunArr> setSportRunArr;

	public List<SportRunArr> getSetSportRunArr() {
		return setSportRunArr;
	}

	public void setSetSportRunArr(List<SportRunArr> setSportRunArr) {
		this.setSportRunArr = setSportRunArr;
	}

}
