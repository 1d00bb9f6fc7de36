/*
 * Parses one schedule entry from JSON text into a date range, start and end, notice and duration
 * strings, and a list of selected days. Missing or null keys become "", while a null response or a
 * parse failure leaves the fields not yet set as null.
 */
package com.talneria.model;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ScheduleDateModel implements Serializable{

	String schedule_from;
	String schedule_to;
	String start;
	String end;
	String hours_notice;
	String appt_duration;

	public ArrayList<String> getSelectedDays() {
		return selectedDays;
	}

	public void setSelectedDays(ArrayList<String> selectedDays) {
		this.selectedDays = selectedDays;
	}

	/**
	 * Null unless days is present. Empty strings are dropped, so ["Mon","","Wed"] becomes [Mon,
	 * Wed].
	 */
	ArrayList<String>  selectedDays;

	public ScheduleDateModel(String response) {

		// A null response skips parsing entirely, giving an object whose fields are all null.
		if(response != null) {
			// A JSONException is swallowed, so fields assigned before the failure keep their
			// values.
			try {
				JSONObject object = new JSONObject(response);
                this.schedule_from = object.isNull("schedule_from") ? "" : object.getString("schedule_from");
                this.schedule_to = object.isNull("schedule_to") ? "" : object.getString("schedule_to");
                this.start = object.isNull("start") ? "" : object.getString("start");
                this.end = object.isNull("end") ? "" : object.getString("end");
                // The JSON keys are notice and duration, not the field names.
                this.hours_notice = object.isNull("notice") ? "" : object.getString("notice");
                this.appt_duration = object.isNull("duration") ? "" : object.getString("duration");
            if(!object.isNull("days")) {
				JSONArray daysArray = object.getJSONArray("days");
			    selectedDays = new ArrayList<>();
				for (int i = 0; i < daysArray.length(); i++) {
					if(!daysArray.getString(i).equals("")) {
						selectedDays.add(daysArray.getString(i));
					}
				}
			}
			} catch (JSONException e) {
			}
		}
	}

	public String getSchedule_from() {
		return schedule_from;
	}

	public void setSchedule_from(String schedule_from) {
		this.schedule_from = schedule_from;
	}

	public String getSchedule_to() {
		return schedule_to;
	}

	public void setSchedule_to(String schedule_to) {
		this.schedule_to = schedule_to;
	}

	public String getStart() {
		return start;
	}

	public void setStart(String start) {
		this.start = start;
	}

	public String getEnd() {
		return end;
	}

	public void setEnd(String end) {
		this.end = end;
	}

	public String getHours_notice() {
		return hours_notice;
	}

	public void setHours_notice(String hours_notice) {
		this.hours_notice = hours_notice;
	}

	public String getAppt_duration() {
		return appt_duration;
	}

	public void setAppt_duration(String appt_duration) {
		this.appt_duration = appt_duration;
	}
}
