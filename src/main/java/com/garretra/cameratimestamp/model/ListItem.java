package com.garretra.cameratimestamp.model;

/**
 * Name, enabled flag and key. Nothing here checks that keys are unique.
 */
public class ListItem {
	private String name;
	private boolean enabled;
	private int key;
	
	public int getKey() {
		return key;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	public void setKey(int key) {
		this.key = key;
	}

	public String getName() {
		return name;
	}

	public boolean isEnabled() {
		return enabled;
	}
	
}
