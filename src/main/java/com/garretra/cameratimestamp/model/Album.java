/*
 * Carries one album's display data: its name, directory and id, a cover given three ways (a path,
 * a media id and a decoded bitmap), and an item count. Setters fill each field, except count,
 * which callers change directly.
 */
package com.garretra.cameratimestamp.model;

import android.graphics.Bitmap;

public class Album
{
	private String name;
	private String directory;
	private String id;
	private String coverPath;
	private long coverId;
	private Bitmap coverBitmap;
	public int count=0;

	public String getCoverPath() {
		return coverPath;
	}
	
	public void setCoverId(long id) {
		coverId=id;
	}
	
	public void setCoverBitmap(Bitmap b){
		coverBitmap=b;
	}
	
	public void setCoverPath(String cover) {
		coverPath=cover;
	}
	
	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public long getCoverId() {
		return coverId;
	}


	public void setId(String id) {
		this.id = id;
	}

	public String getDirectory() {
		return directory;
	}

	public void setDirectory(String directory) {
		this.directory = directory;
	}
	
	public Bitmap getCoverBitmap(){
		return coverBitmap;
	}
	
	@Override
	public String toString() {
		// Leaves out the cover path and the cover bitmap.
		return "name = "+name+" directory = "+directory+ " coverID = "+coverId+" id = "+id+" count = "+count;
	}
	
	

}
