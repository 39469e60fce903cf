package com.nordadex.piratelegends.thirdparty;

/**
 * The answer of an asynchronous check or task; the tag carries one object along with it.
 */
public abstract class CallBack {
	private Object tag;

	public abstract void success();

	public abstract void failed();

	public void setTag(Object tag) {
		this.tag = tag;
	}

	public Object getTag() {
		return tag;
	}
}
