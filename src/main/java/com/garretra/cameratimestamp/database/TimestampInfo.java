package com.garretra.cameratimestamp.database;

public class TimestampInfo {
    private int index;
    private String title;
    private String date;
    private String location;
    private String description;

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setTitle(String title){this.title=title;}

    public String getTitle(){return title;}

    public void setDate(String date){this.date=date;}

    public String getDate(){return date;}

    public void setLocation(String location){
        this.location=location;
    }
    public void setDescription(String description) {
        this.description=description;
    }

    /**
     * Joins date, location and description in that order, skipping nulls, each followed by a blank
     * line. Title and index are left out, and all-null fields give "".
     */
    public String toString() {
        String ts="";
        if (this.date!=null)
            ts += this.date+"\n\n";
        if (this.location!=null)
            ts += this.location+"\n\n";
        if (this.description!=null)
            ts += this.description+"\n\n";
        return ts;
    }
}
