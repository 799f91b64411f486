package com.garretra.cameratimestamp.model;

/**
 * Name, enabled flag and order value. Nothing here checks that order values are unique.
 */
public class ListItem {
	private String name;
	private boolean enabled;
	private int order;
	
	public int getOrder() {
		return order;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	public void setOrder(int order) {
		this.order = order;
	}

	public String getName() {
		return name;
	}

	public boolean isEnabled() {
		return enabled;
	}
	
}
