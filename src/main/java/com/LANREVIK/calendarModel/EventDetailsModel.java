/*
 * Holds one calendar event's summary, description, location and start and end timestamps, and
 * derives display values from them: latitude and longitude come from splitting location at its
 * comma, while start time, end time and the event date are delegated to the DateTimeModel held in
 * start or end.
 */
package com.LANREVIK.calendarModel;

public class EventDetailsModel {
	public String summary;
	public String description;
	public String location;
	public DateTimeModel start;
	public DateTimeModel end;

	public String getSummary() {
		return summary;
	}

	public void setSummary(String sum) {
		this.summary = sum;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String des) {
		this.description = des;
	}

	public String getLocation() {
		return location;
	}

	public void setLocation(String loc) {
		this.location = loc;
	}

	// location is expected as "latitude,longitude"
	public String getLatitude() {
		String latitude = null;
		if (location != null) {
			String[] latLong = location.split(",");
			// Any other count of comma-separated parts, such as a plain place name, yields null.
			if (latLong.length == 2) {
				latitude = latLong[0];
			}
		}
		return latitude;
	}

	public String getLongitude() {
		String longitude = null;
		if (location != null) {
			String[] latLong = location.split(",");
			if (latLong.length == 2) {
				longitude = latLong[1];
			}
		}
		return longitude;
	}

	public String getStartTime() {
		String startTime = null;
		if (start != null)
			startTime = start.getTime();
		return startTime;
	}

	public void setStartTime(DateTimeModel dt) {
		this.start = dt;
	}

	public String getEndTime() {
		String endTime = null;
		// Unlike getStartTime, there is no null check on end, so a missing end throws
		// NullPointerException.
		if (end.getTime() != null)
			endTime = end.getTime();
		return endTime;
	}

	public void setEndTime(DateTimeModel dt) {
		this.end = dt;
	}

	public String getCurrDateEvent() {
		String dateEvent = null;
		// The event date is read from the end timestamp, not the start.
		if (end.getCurrDateEvent() != null)
			dateEvent = end.getCurrDateEvent();
		return dateEvent;
	}
}
