/*
 * Gson target for a JSON response whose "items" array lists the events.
 */
package com.LANREVIK.calendarModel;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class EventsEntity {
	@SerializedName("items")
	public ArrayList<EventDetailsModel> itemsList;
}
