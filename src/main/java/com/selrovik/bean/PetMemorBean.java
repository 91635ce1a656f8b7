/*
 * Carries one pet event as two plain strings. The date is kept as text, so no parsing or format
 * check happens here.
 */
package com.selrovik.bean;

/**
 * 宠物大事记的一条: 日期和内容
 */
public class PetMemorBean {

	private String eventDate;
	private String eventContent;

	public String getEventDate() {
		return eventDate;
	}

	public void setEventDate(String eventDate) {
		this.eventDate = eventDate;
	}

	public String getEventContent() {
		return eventContent;
	}

	public void setEventContent(String eventContent) {
		this.eventContent = eventContent;
	}
}
