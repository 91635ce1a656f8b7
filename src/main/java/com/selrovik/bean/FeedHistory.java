/*
 * Wraps a list of FeedArr feeding records under BaseBean; the list stays null until set.
 */
package com.selrovik.bean;

import com.selrovik.base.BaseBean;

import java.util.List;

public class FeedHistory extends BaseBean {

	private List<FeedArr> feedArr;

	public List<FeedArr> getFeedArr() {
		return feedArr;
	}

	public void setFeedArr(List<FeedArr> feedArr) {
		this.feedArr = feedArr;
	}
}
