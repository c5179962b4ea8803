/*
 * Pairs a channel with a clickable flag, true by default; the all-channel grid clears it on tap
 * and restores it by tid.
 */
package com.belvaren.adapter.editcolumn;

import com.belvaren.modle.NewsChannelBean;

public class MyNewsChannelBean {
	private NewsChannelBean ncb;
	private boolean isClickable = true;

	public NewsChannelBean getNcb() {
		return ncb;
	}

	public boolean isClickable() {
		return isClickable;
	}

	public void setClickable(boolean isClickable) {
		this.isClickable = isClickable;
	}

	public void setNcb(NewsChannelBean ncb) {
		this.ncb = ncb;
	}

}
