/*
 * Holds one period as start and end dates plus a duration and an interval, with plain setters and
 * getters; duration starts at 1, interval at 0, and nothing ties these values to the dates.
 */
package com.welvavo.menstrualdiary;

import java.util.Date;

/**
 * Class representing a period
 */

public class Period {

	private Date startDate;
	private Date endDate;
	private int duration = 1;
	private int interval = 0;

	public void setStartDate(Date value) {
		startDate = value;
	}

	public void setEndDate(Date value) {
		endDate = value;
	}
	
	public void setDuration(int value) {
		duration = value;
	}
	
	public void setInterval(int value) {
		interval = value;
	}
	
	public Date getStartDate() {
		return startDate;
	}

	public Date getEndDate() {
		return endDate;
	}
	
	public int getInterval() {
		return interval;
	}
	
	public int getDuration() {
		return duration;
	}

}
