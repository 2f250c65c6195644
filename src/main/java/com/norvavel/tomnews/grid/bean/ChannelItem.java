/*
 * A serializable value for one channel whose five fields match the channel table's columns other
 * than _id. The full constructor sets them all, and the empty one leaves ints at 0 and strings
 * null.
 */
package com.norvavel.tomnews.grid.bean;

import java.io.Serializable;

/**
 * A news channel: its id, name, place in the user's order, whether the user chose it (1) and its page.
 */
public class ChannelItem implements Serializable {
	private static final long serialVersionUID = 1L;
	private int id;
	private String name;
	private int orderId;
	/**
	 * An int stored in the INTEGER selected column; nothing here limits it to 0 or 1.
	 */
	private int selected;
	private String url;

	public ChannelItem() {
	}

	public ChannelItem(int id, String name, int orderId, int selected, String url) {
		this.id = id;
		this.name = name;
		this.orderId = orderId;
		this.selected = selected;
		this.url = url;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getOrderId() {
		return orderId;
	}

	public void setOrderId(int orderId) {
		this.orderId = orderId;
	}

	public int getSelected() {
		return selected;
	}

	public void setSelected(int selected) {
		this.selected = selected;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	@Override
	public String toString() {
		// Prints all five fields, name and url included, in declaration order.
		return "ChannelItem [id=" + id + ", name=" + name + ", orderId=" + orderId + ", selected=" + selected + ", url=" + url + "]";
	}
}
