/*
 * Parses schedule JSON with Gson into EventsEntity and checks what one event derives: 12-hour
 * start and end times, a day-month-year date, and latitude and longitude split from the comma pair
 * in location.
 */
package com.LANREVIK.waternycAndroid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.LANREVIK.calendarModel.EventDetailsModel;
import com.LANREVIK.calendarModel.EventsEntity;
import com.google.gson.Gson;
import org.junit.Test;

public class ScheduleJsonTest {

    @Test
    public void eventJsonGivesOpeningTimesTheEndsDateAndThePosition() {
        EventsEntity schedule = new Gson().fromJson("{\"items\":[{\"summary\":\"Pier 1\",\"location\":\"40.70,-74.01\","
                + "\"start\":{\"dateTime\":\"2027-07-04T14:30:00-04:00\"},\"end\":{\"dateTime\":\"2027-07-05T12:05:00-04:00\"}}]}", EventsEntity.class);
        EventDetailsModel event = schedule.itemsList.get(0);
        assertEquals("2:30 PM", event.getStartTime());
        assertEquals("12:05 PM", event.getEndTime());
        // The date comes from the end, 5 July, not the start on 4 July.
        assertEquals("5-July-2027", event.getCurrDateEvent());
        assertEquals("40.70", event.getLatitude());
        assertEquals("-74.01", event.getLongitude());

        // A location with no comma gives null for both coordinates; an empty model and a missing
        // items array also give null.
        event.setLocation("40.70");
        assertNull(event.getLatitude());
        assertNull(event.getLongitude());
        assertNull(new EventDetailsModel().getStartTime());
        assertNull(new Gson().fromJson("{}", EventsEntity.class).itemsList);
    }
}
