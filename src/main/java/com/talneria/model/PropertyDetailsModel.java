/*
 * Turns one property-details JSON string into a Serializable bean. The constructor reads
 * property_id and Schedule_details from the top-level object and every other field from its
 * property_content object; the getters and setters then expose the stored values. String fields
 * get "" for a missing or JSON-null key, and the list fields get empty lists when their key is
 * absent. The exception is scheduleDateList, which only fillInArrayListActiveListings builds, from
 * a non-empty Schedule_details array. Parsing stops at the first exception that escapes an inner
 * handler, so fields not yet reached keep their Java default of null.
 */
package com.talneria.model;

import android.util.Log;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PropertyDetailsModel implements Serializable {
	
		/**
		 * The constructor assigns the String fields in a fixed order, so after an early abort a
		 * caller can find some holding text or "" and the later ones still null. The setters store
		 * whatever they are given, including null.
		 */
		private String mlsi;
	    /**
	     * Read from the top-level object before property_content is looked up, so it is filled
	     * even when property_content is missing.
	     */
	    private String property_id;
	    private String seller_id;
		private String address;
		private String suite_unit;
		private String city;
		private String state;
		private String postcode;
		private String show_to_buyers_agent;
		private String appointment_type;
	    private String designate_box_location;
		/**
		 * The gate, garage and alarm codes are kept as the strings the server sent, with no
		 * formatting or checks.
		 */
		private String gate_code;
		private String garage_code;
		private String alarm_code;
		private String additional_showing_instructions;
		private String post_status;
		private String user_post_id;
		private String add_client;
		private String agent_id;
		private String agent_name;
		private String agent_user_email;
		private String agent_mobile;
		private String agent_notification_email;
		private String agent_notification_sms;
		private String hours_notice;
		private String appt_duration;
		private String designated_hour_notice;
		private String overlapping_appointments;
	    private String entry_type;
		private String schcedule_button_show_or_hide;
		private String property_status;
		/**
		 * The three owner fields are read from the keys owner_email, owner_name and owner_phone,
		 * not from keys matching their own names.
		 */
		private String property_owner_mail;
		private String property_owner_name;
		private String property_owner_number;
		private String seller_contact;



	public String getProperty_status() {
		return property_status;
	}

	public String getProperty_owner_name() {
		return property_owner_name;
	}

	public void setProperty_owner_name(String property_owner_name) {
		this.property_owner_name = property_owner_name;
	}

	public String getProperty_owner_mail() {
		return property_owner_mail;
	}

	public void setProperty_owner_mail(String property_owner_mail) {
		this.property_owner_mail = property_owner_mail;
	}

	public String getProperty_owner_number() {
		return property_owner_number;
	}

	public void setProperty_owner_number(String property_owner_number) {
		this.property_owner_number = property_owner_number;
	}

	public void setProperty_status(String property_status) {
		this.property_status = property_status;
	}


	public String getSchcedule_button_show_or_hide() {
		return schcedule_button_show_or_hide;
	}

	public void setSchcedule_button_show_or_hide(String schcedule_button_show_or_hide) {
		this.schcedule_button_show_or_hide = schcedule_button_show_or_hide;
	}

	public String getDesignate_box_location() {
		return designate_box_location;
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

		public String getDesignated_hour_notice() {
			return designated_hour_notice;
		}

		public void setDesignated_hour_notice(String designated_hour_notice) {
			this.designated_hour_notice = designated_hour_notice;
		}

		public String getOverlapping_appointments() {
			return overlapping_appointments;
		}

		public void setOverlapping_appointments(String overlapping_appointments) {
			this.overlapping_appointments = overlapping_appointments;
		}



		/**
		 * Package-private, and left null unless Schedule_details is a non-empty array; code
		 * reading it through the getter must allow for null.
		 */
		ArrayList<ScheduleDateModel>  scheduleDateList;

			public ArrayList<ScheduleDateModel> getScheduleDateList() {
				return scheduleDateList;
			}

			public void setScheduleDateList(ArrayList<ScheduleDateModel> scheduleDateList) {
				this.scheduleDateList = scheduleDateList;
			}


		public String getGate_code() {
			return gate_code;
		}

		public void setGate_code(String gate_code) {
			this.gate_code = gate_code;
		}

		public String getGarage_code() {
			return garage_code;
		}

		public void setGarage_code(String garage_code) {
			this.garage_code = garage_code;
		}

		public String getAlarm_code() {
			return alarm_code;
		}

		public void setAlarm_code(String alarm_code) {
			this.alarm_code = alarm_code;
		}

		public String getAdditional_showing_instructions() {
			return additional_showing_instructions;
		}

		public void setAdditional_showing_instructions(String additional_showing_instructions) {
			this.additional_showing_instructions = additional_showing_instructions;
		}

		public String getUser_post_id() {
			return user_post_id;
		}

		public void setUser_post_id(String user_post_id) {
			this.user_post_id = user_post_id;
		}

		public String getAdd_client() {
			return add_client;
		}

		public void setAdd_client(String add_client) {
			this.add_client = add_client;
		}

		public String getAgent_id() {
			return agent_id;
		}

		public void setAgent_id(String agent_id) {
			this.agent_id = agent_id;
		}

		public String getAgent_name() {
			return agent_name;
		}

		public void setAgent_name(String agent_name) {
			this.agent_name = agent_name;
		}

		public String getAgent_user_email() {
			return agent_user_email;
		}

		public void setAgent_user_email(String agent_user_email) {
			this.agent_user_email = agent_user_email;
		}

		public String getAgent_mobile() {
			return agent_mobile;
		}

		public void setAgent_mobile(String agent_mobile) {
			this.agent_mobile = agent_mobile;
		}

		public String getAgent_notification_email() {
			return agent_notification_email;
		}

		public void setAgent_notification_email(String agent_notification_email) {
			this.agent_notification_email = agent_notification_email;
		}

		public String getAgent_notification_sms() {
			return agent_notification_sms;
		}

		public void setAgent_notification_sms(String agent_notification_sms) {
			this.agent_notification_sms = agent_notification_sms;
		}

		/**
		 * Returns the stored list itself, so changes a caller makes to it show up in this object.
		 */
		public ArrayList<String> getWho_approves_showings() {
			return who_approves_showings;
		}

		public void setWho_approves_showings(ArrayList<String> who_approves_showings) {
			this.who_approves_showings = who_approves_showings;
		}

		/**
		 * If reading who_approves_showings fails, the error is logged and the list keeps whatever
		 * entries were added before the failure.
		 */
		private ArrayList<String> who_approves_showings ;

		public ArrayList<String> getCombo_box() {
			return combo_box;
		}

		public void setCombo_box(ArrayList<String> combo_box) {
			this.combo_box = combo_box;
		}

		private ArrayList<String>  combo_box;

		public ArrayList<String> getNotification() {
			return notification;
		}

		public void setNotification(ArrayList<String> notification) {
			this.notification = notification;
		}

		private ArrayList<String>  notification;




	/**
	 * Non-null once the constructor reaches the gallery step, because both branches create the
	 * list before anything can throw.
	 */
	private ArrayList<GalleryImages> gallery_image_ids;

	public ArrayList<GalleryImages> getGallery_image_ids() {
		return gallery_image_ids;
	}

	public void setGallery_image_ids(ArrayList<GalleryImages> gallery_image_ids) {
		this.gallery_image_ids = gallery_image_ids;
	}

	/**
	 * Holds the entries of the selected array as strings. Like the other lists, it is empty rather
	 * than null when the key is absent.
	 */
	private ArrayList<String> selected;
	public void setDesignate_box_location(String designate_box_location) {
		this.designate_box_location = designate_box_location;
	}



	/**
	 * Parses requiredObj as JSON and fills the fields. It does not throw: any exception that
	 * escapes the inner handlers is caught at the end and only its message is logged.
	 */
	public PropertyDetailsModel(String requiredObj) {
		try {
			// A malformed string throws here, so nothing is set and every field stays null.
			JSONObject jsonObject = new JSONObject(requiredObj);
	        this.property_id = jsonObject.isNull("property_id") ? "" : jsonObject.getString("property_id");
	        // getJSONObject throws when property_content is missing or is not an object. That
	        // jumps to the final catch and leaves every field but property_id null.
	        JSONObject propertyDetailObj = jsonObject.getJSONObject("property_content");
	        this.seller_id = propertyDetailObj.isNull("seller_id") ? "" : propertyDetailObj.getString("seller_id");
	        this.mlsi = propertyDetailObj.isNull("mlsi") ? "" : propertyDetailObj.getString("mlsi");
			this.address = propertyDetailObj.isNull("address") ? "" : propertyDetailObj.getString("address");
			this.suite_unit = propertyDetailObj.isNull("suite_unit") ? "" : propertyDetailObj.getString("suite_unit");
			this.city = propertyDetailObj.isNull("city") ? "" : propertyDetailObj.getString("city");
			this.state = propertyDetailObj.isNull("state") ? "" : propertyDetailObj.getString("state");
			this.postcode = propertyDetailObj.isNull("postcode") ? "" : propertyDetailObj.getString("postcode");
			this.show_to_buyers_agent = propertyDetailObj.isNull("show_to_buyers_agent") ? ""
					: propertyDetailObj.getString("show_to_buyers_agent");
			this.appointment_type = propertyDetailObj.isNull("appointment_type") ? ""
					: propertyDetailObj.getString("appointment_type");
			this.designate_box_location = propertyDetailObj.isNull("designate_box_location") ? ""
					: propertyDetailObj.getString("designate_box_location");
			this.gate_code = propertyDetailObj.isNull("gate_code") ? "" : propertyDetailObj.getString("gate_code");
			this.garage_code = propertyDetailObj.isNull("garage_code") ? "" : propertyDetailObj.getString("garage_code");
			this.alarm_code = propertyDetailObj.isNull("alarm_code") ? "" : propertyDetailObj.getString("alarm_code");
			this.additional_showing_instructions = propertyDetailObj.isNull("additional_showing_instructions") ? ""
					: propertyDetailObj.getString("additional_showing_instructions");
			this.post_status = propertyDetailObj.isNull("post_status") ? "" : propertyDetailObj.getString("post_status");
			this.user_post_id = propertyDetailObj.isNull("user_post_id") ? "" : propertyDetailObj.getString("user_post_id");
			this.add_client = propertyDetailObj.isNull("add_client") ? "" : propertyDetailObj.getString("add_client");
			this.agent_id = propertyDetailObj.isNull("agent_id") ? "" : propertyDetailObj.getString("agent_id");
			this.agent_name = propertyDetailObj.isNull("agent_name") ? "" : propertyDetailObj.getString("agent_name");
			this.agent_user_email = propertyDetailObj.isNull("agent_user_email") ? "" : propertyDetailObj.getString("agent_user_email");
			this.agent_mobile = propertyDetailObj.isNull("agent_mobile") ? "" : propertyDetailObj.getString("agent_mobile");
			this.agent_notification_email = propertyDetailObj.isNull("agent_notification_email") ? "" : propertyDetailObj.getString("agent_notification_email");
			this.agent_notification_sms = propertyDetailObj.isNull("agent_notification_sms") ? "" : propertyDetailObj.getString("agent_notification_sms");
            // These come from property_content keys of the same name, while ScheduleDateModel
            // fills its own hours_notice and appt_duration from the keys notice and duration.
            this.hours_notice = propertyDetailObj.isNull("hours_notice") ? "" : propertyDetailObj.getString("hours_notice");
			this.appt_duration = propertyDetailObj.isNull("appt_duration") ? "" : propertyDetailObj.getString("appt_duration");
			this.designated_hour_notice = propertyDetailObj.isNull("designated_hour_notice") ? "" : propertyDetailObj.getString("designated_hour_notice");
			this.overlapping_appointments = propertyDetailObj.isNull("overlapping_appointments") ? "" : propertyDetailObj.getString("overlapping_appointments");
            this.entry_type = propertyDetailObj.isNull("entry_type") ? "" : propertyDetailObj.getString("entry_type");
            this.schcedule_button_show_or_hide = propertyDetailObj.isNull("schcedule_button_show_or_hide") ? "" : propertyDetailObj.getString("schcedule_button_show_or_hide");
			this.property_status = propertyDetailObj.isNull("property_status") ? "" : propertyDetailObj.getString("property_status");
			this.property_owner_mail = propertyDetailObj.isNull("owner_email") ? "" : propertyDetailObj.getString("owner_email");
			this.property_owner_name = propertyDetailObj.isNull("owner_name") ? "" : propertyDetailObj.getString("owner_name");
			this.property_owner_number = propertyDetailObj.isNull("owner_phone") ? "" : propertyDetailObj.getString("owner_phone");
            // Each gallery element must be a JSON object. A non-object element throws from
            // getJSONObject and, with no inner handler here, ends the constructor with the later
            // lists still null.
            if(!propertyDetailObj.isNull("gallery_image_urls")) {
				gallery_image_ids = new ArrayList<>();
				JSONArray galleryArray = propertyDetailObj.getJSONArray("gallery_image_urls");
				for (int i = 0; i < galleryArray.length(); i++) {
					gallery_image_ids.add(new GalleryImages(galleryArray.getJSONObject(i).toString()));
				}
			}else{
				gallery_image_ids = new ArrayList<>();
			}
			// Elements are stored via toString, so a numeric entry 3 becomes "3" and a nested
			// object becomes its JSON text.
			if(!propertyDetailObj.isNull("selected")) {
				selected = new ArrayList<>();
				JSONArray selectedArray = propertyDetailObj.getJSONArray("selected");
				for (int i = 0; i < selectedArray.length(); i++) {
					this.selected.add( selectedArray.get(i).toString());
				}
			}else{
				this.selected = new ArrayList<>();
			}
				// Unlike combo_box and notification, a failure here only logs; it keeps the partly
				// filled list rather than resetting it.
				if(!propertyDetailObj.isNull("who_approves_showings")) {
					try {
						who_approves_showings = new ArrayList<>();
						// getJSONArray throws when who_approves_showings holds a non-array value,
						// which lands in the catch below with the list still empty.
						JSONArray who_approves_showingsArray = propertyDetailObj.getJSONArray("who_approves_showings");
						for (int i = 0; i < who_approves_showingsArray.length(); i++) {
							this.who_approves_showings.add(who_approves_showingsArray.get(i).toString());
						}
					}catch (Exception e){
						Log.e("TAG", "ActiveListingsModel: " +  e);
					}
				}else{
					this.who_approves_showings = new ArrayList<>();
				}

			// On any failure, such as combo_box holding a plain string instead of an array, the
			// list is reset to empty and parsing continues.
			if(!propertyDetailObj.isNull("combo_box")) {
				try {
					combo_box = new ArrayList<>();
					JSONArray combo_boxArray = propertyDetailObj.getJSONArray("combo_box");
					for (int i = 0; i < combo_boxArray.length(); i++) {
						this.combo_box.add(combo_boxArray.get(i).toString());
					}
				}catch (Exception e){
					this.combo_box = new ArrayList<>();
				}
			}else{
				this.combo_box = new ArrayList<>();
			}

			// Same pattern as combo_box: a failure leaves an empty list instead of a partial one.
			if(!propertyDetailObj.isNull("notification")) {
				try {
					notification = new ArrayList<>();
					JSONArray notificationArray = propertyDetailObj.getJSONArray("notification");
					for (int i = 0; i < notificationArray.length(); i++) {
						this.notification.add(notificationArray.get(i).toString());
					}
				}catch (Exception e){
					this.notification = new ArrayList<>();
				}
			}else{
				this.notification = new ArrayList<>();
			}
			// Schedule_details is read from the top-level object, beside property_id, not from
			// property_content.
			if(!jsonObject.isNull("Schedule_details")) {
				JSONArray  requiredArray = jsonObject.getJSONArray("Schedule_details");
				// fillInArrayListActiveListings rebuilds scheduleDateList from the whole array on
				// each call. For an array of 3 entries it runs 3 times and the list ends with 3
				// items; an empty array skips the loop and leaves the list null.
				for (int i = 0; i < requiredArray.length(); i++) {
					fillInArrayListActiveListings(requiredArray);
				}
			}
	    } catch (Exception e) {
	    	// The object is still created, keeping whatever fields were set before the failure.
	    	Log.e("TAG", "PropertyDetailsModel: " + e.getMessage());
		}
		
	}
	
	public String getSeller_id() {
		return seller_id;
	}

	public void setSeller_id(String seller_id) {
		this.seller_id = seller_id;
	}

	public String getMlsi() {
		return mlsi;
	}

	public void setMlsi(String mlsi) {
		this.mlsi = mlsi;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getSuite_unit() {
		return suite_unit;
	}

	public void setSuite_unit(String suite_unit) {
		this.suite_unit = suite_unit;
	}


	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

	public String getPostcode() {
		return postcode;
	}

	public void setPostcode(String postcode) {
		this.postcode = postcode;
	}


	public String getShow_to_buyers_agent() {
		return show_to_buyers_agent;
	}

	public void setShow_to_buyers_agent(String show_to_buyers_agent) {
		this.show_to_buyers_agent = show_to_buyers_agent;
	}

	public String getAppointment_type() {
		return appointment_type;
	}

	public void setAppointment_type(String appointment_type) {
		this.appointment_type = appointment_type;
	}

	public String getEntry_type() {
		return entry_type;
	}

	public void setEntry_type(String entry_type) {
		this.entry_type = entry_type;
	}

	public String getPost_status() {
		return post_status;
	}

	public void setPost_status(String post_status) {
		this.post_status = post_status;
	}



	public ArrayList<String> getSelected() {
		return selected;
	}

	public void setSelected(ArrayList<String> selected) {
		this.selected = selected;
	}

	public String getProperty_id() {
		return property_id;
	}

	public void setProperty_id(String property_id) {
		this.property_id = property_id;
	}
	/**
	 * Replaces scheduleDateList with a new list holding one ScheduleDateModel per element, built
	 * from that element's JSON text. A JSONException from a non-object element is swallowed,
	 * leaving only the entries added before it.
	 */
	private void fillInArrayListActiveListings(JSONArray requiredArray) {
		try {
			if(requiredArray != null) {
				scheduleDateList = new ArrayList<>();
				for (int i = 0; i < requiredArray.length(); i++) {
					scheduleDateList.add(new ScheduleDateModel(requiredArray.getJSONObject(i).toString()));
				}
			}else{
				// Gives an empty list for a null array. The constructor never passes null, since
				// getJSONArray either returns an array or throws.
				scheduleDateList = new ArrayList<>();
			}

		} catch (JSONException e) {
		}
	}


	

}
