/*
 * Parses the reply to a pet save, adding the returned pet id to the inherited retcode and msg
 * fields.
 */
package com.selrovik.bean;

import com.selrovik.base.BaseBean;

/**
 * 保存宠物信息后返回的宠物ID
 */
public class PetID extends BaseBean {

	private String petId;

	public String getPetId() {
		return petId;
	}

	public void setPetId(String petId) {
		this.petId = petId;
	}
}
