/*
 * Pairs an integer id with a display label, both set after construction.
 */
package com.garretra.cameratimestamp.model;

public class Option
{
	private int id;
	private String label;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public String getLabel() {
		return label;
	}
	
}
