/*
 * Turns the raw timestamp in dateTime into display text: getTime reformats the clock part after
 * "T", cut at the first "-", from 24-hour to 12-hour form, and getCurrDateEvent reformats the date
 * part before "T"; each prints the error and returns null if parsing fails.
 */
package com.LANREVIK.calendarModel;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class DateTimeModel {
	public String dateTime;

	public String getTime() {
		String time = null;

		if (dateTime.split("T") != null) {
			// time part of the timestamp, without the zone offset
			String[] timeSplit = (dateTime.split("T")[1].split("-"));
			Date dt;
			try {
				SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss");
				dt = sdf.parse(timeSplit[0]);
				// For example "14:05:00" becomes "2:05 PM" in an English locale.
				sdf = new SimpleDateFormat("h:mm a");
				time = sdf.format(dt);
			} catch (ParseException e) {
				e.printStackTrace();
			}

		}

		return time;
	}

	public void setTime(String dt) {
		this.dateTime = dt;
	}

	public String getCurrDateEvent() {
		String dateEvent = null;

		Date dt;
		try {
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
			dt = sdf.parse(dateTime.split("T")[0]);
			sdf = new SimpleDateFormat("d-MMMM-yyyy");
			dateEvent = sdf.format(dt);
		} catch (ParseException e) {
			e.printStackTrace();
		}

		return dateEvent;
	}

}
