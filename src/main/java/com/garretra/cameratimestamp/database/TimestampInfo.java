package com.garretra.cameratimestamp.database;

public class TimestampInfo {
    private int result;
    private String copyPath;
    private String date;
    private String location;
    private String description;

    public int getResult() {
        return result;
    }

    public void setResult(int result) {
        this.result = result;
    }

    public void setCopyPath(String copyPath){this.copyPath=copyPath;}

    public String getCopyPath(){return copyPath;}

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
     * line. The copy path and result are left out, and all-null fields give "".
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
