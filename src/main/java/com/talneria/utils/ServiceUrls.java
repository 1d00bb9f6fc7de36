/*
 * Holds the endpoint addresses the app calls, all built once at class load from one server root
 * that the system property talneria.server can override. Most paths hang off BASE_URL, the api/
 * subpath, while a few web pages hang off SERVER directly. Constants containing %d are format
 * templates that callers fill with an integer id. The rest are complete addresses or prefixes that
 * take query text appended.
 */
package com.talneria.utils;

public class ServiceUrls {
    // BASE URL
    public static final String SERVER = System.getProperty("talneria.server", "https://realty-app.example/");
    /**
     * Declared after SERVER because static initializers run top to bottom and SERVER is not a
     * compile-time constant; naming it above its declaration would not compile. Every api/ address
     * below derives from this value, so changing the property before class load moves all of them
     * together; changing it afterwards has no effect.
     */
    public static final String BASE_URL = SERVER + "api/";
    /**
     * These calculator pages sit directly under SERVER, so their addresses do not include the api/
     * segment.
     */
    public static final String TITLE_INSURANCE_CALCULATOR = SERVER + "title-insurance-calculator-mobile/";
    public static final String AMORTIZATION_CALCULATOR = SERVER + "amortization-calculators-mobile";
    // Login
    public static final String LOGIN_URL = BASE_URL + "user/generate_auth_cookie/?";
    public static final String USER_INFO_URL = BASE_URL+"user/get_userinfo/";
    /**
     * Ends with user_id=, so the caller appends the id directly; for an id of 7 the address ends
     * in app.php/?user_id=7.
     */
    public static final String MYACCOUNT_USER_URL = SERVER + "app.php/?user_id=";
    // Forget Password
    public static final String FORGET_PASSWORD_01 = BASE_URL + "users/forget_password";
    /**
     * The forgotten-password constants share the users/ path and differ only in their final
     * segment.
     */
    public static final String FORGET_PASSWORD_02 = BASE_URL + "users/forgetpassword_verification";
    public static final String FORGET_PASSWORD_03 = BASE_URL + "users/forgetpassword";

    /**
     * A template with one %d: String.format(UPCOMING_SHOWINGS, 42) yields the api/ base followed
     * by listingproperties/upcoming_showings/?uid=42. Passing a non-integer argument for %d throws
     * IllegalFormatConversionException. The other uid templates in this class are filled the same
     * way.
     */
    public static final String UPCOMING_SHOWINGS = BASE_URL + "listingproperties/upcoming_showings/?uid=%d";
    public static final String BUYERS_AGENT_TODO_LIST = BASE_URL+"listingproperties/todolist_showings/?uid=%d";
    public static final String TIME_URL = BASE_URL+"fields/get_duration/";
    public static final String STATE_TYPE_URL = BASE_URL+"fields/get_states/";
    public static final String ENTRY_TYPE_URL = BASE_URL+"fields/get_entry_type/";
    public static final String LOGGED_USER_ROLE = BASE_URL+"listingproperties/login_user_role/";
    public static final String LOCAL_AREA_NEWS = BASE_URL+"posts/local_news/";
    public static final String GET_FULL_ADDRESS = BASE_URL+"listingproperties/mls_autofill_address/";
    public static final String DURATION_URL = BASE_URL+"fields/get_hous_notice/";

    public static final String CREATE_NEW_CLIENT = BASE_URL+"listingproperties/create_agent_user/";
    public static final String BUYER_UPCOMING_SHOW_VIEW = BASE_URL+"listingproperties/upcoming_view/";
    public static final String INDIVIDUAL_BUYER_PROPERTY_MAIL = BASE_URL+"listingproperties/individual_email_address/";
    public static final String BUYER_ZEEDLE_REGISTRATION = SERVER + "registration/";
    /**
     * Holds the same address as the constant above, so both names resolve to the same registration
     * page.
     */
    public static final String BUYER_ZEEDLE_MEMBER_SHIP = SERVER + "registration/";

    public static final String TIME_SHOWING  = BASE_URL+"listingproperties/createtimerange/";
    public static final String BUYER_AGENT_COMPLETED_SHOWINGS = BASE_URL + "listingproperties/completed_showings_buyings/?uid=%d";
    public static final String UPCOMING_SHOWINGS_BUYINGS = BASE_URL + "listingproperties/upcoming_showings_buyings/?uid=%d";
    public static final String SCHEDULE_SHOWING = BASE_URL + "listingproperties/schedule_showings/";
    public static final String SCHEDULE_INSERTION = BASE_URL + "listingproperties/schedule_showings_insertion/";
    public static final String MY_ACCOUNT_UPDATE_DETAILS = BASE_URL+"users/update_user_details/";

    public static final String PROPERTY_SEARCH = BASE_URL+"listingproperties/search_property/";
    public static final String ACTION_URL = BASE_URL+"properties/actions/";
    public static final String GET_NOTIFICATION_CLIENT = BASE_URL+"listingproperties/notification_options_list/";
    /**
     * Same address as GET_NOTIFICATION_CLIENT, so either name reaches the same endpoint.
     */
    public static final String NOTIFICATION_OPTIONS_LIST = BASE_URL+"listingproperties/notification_options_list/";
    public static final String PROPERTY_BOOKED_SHOWINGS = BASE_URL+"listingproperties/booked_showings/";
    public static final String CHANGE_PASSWORD_URL = BASE_URL+"users/change_password/";
    /**
     * The only template here whose parameter is listing_agent_id rather than uid, and it has no
     * slash before the question mark, so String.format with agent id 5 ends in
     * get_agent_user_list?listing_agent_id=5.
     */
    public static final String CREATE_LIST_TOOLS_GET_CLIENTS = BASE_URL+"properties/get_agent_user_list?listing_agent_id=%d";

    public static final String PROPERTY_COMPLETED_SHOWINGS = BASE_URL+"listingproperties/completed_showings_buying_tools/";


    public static final String APPROVAL_SHOWINGS_TYPE_URL = BASE_URL+"fields/get_approve/";
    // Completed Showings
    public static final String PROPERTY_DETAILS_COMPLETED_SHOWINGS = BASE_URL+"listingproperties/completed_showings_listings/";
    public static final String APPOINTMENT_TYPE_URL = BASE_URL+"fields/get_appointment_types/";
    // Property Status Change
    public static final String LISTING_PROPERTY_STATUS_CHANGE_URL = BASE_URL+"listingproperties/property_status_selector/";
    // List a Property
    public static final String CREATE_LIST_URL = BASE_URL + "listingproperties/create_property/";
    public static final String CREATE_LIST_EDIT_PROPERTY = BASE_URL + "listingproperties/edit_property/";
    public static final String GET_PROPERTY = BASE_URL + "listingproperties/get_property/";
    /**
     * Unlike the create, edit and get property constants above it, this one is a uid template and
     * must be formatted before use.
     */
    public static final String ACTIVE_LISTINGS = BASE_URL + "listingproperties/get_properties/?uid=%d";

    public static final String MAP_URL = BASE_URL + "listingproperties/map_latlang/";

    // Listing Property Upcoming Showings
    public static final String lISTING_PROPERTY_UPCOMING_SHOWINGS = BASE_URL+"listingproperties/upcoming_showings_property/";

    public static final String UPCOMING_SHOWINGS_LISTINGS = BASE_URL+"listingproperties/upcoming_showings_listings/?uid=%d";

    // Listing Completed Showings
    public static final String COMPLETED_SHOWING_URL = BASE_URL + "listingproperties/completed_showing/";
    /**
     * These two addresses are spelled with listingProperties in mixed case, while most others use
     * lowercase listingproperties; whether the server treats them alike depends on its routing.
     */
    public static final String LISTING_COMPLETED_SHOWING_NOTIFY_EMAILS = BASE_URL+"listingProperties/emails_reports/";
    public static final String LISTING_COMPLETED_SHOWING_NOTIFY_AGENTS = BASE_URL+"listingProperties/completed_notify_emails/";
    // Dash Board Pending Showing Approve
    public static final String DASHBOARD_APPROVE_SHOWINGS = BASE_URL+"listingproperties/approve_showing/";
    public static final String DASHBOARD_DECLINED_SHOWINGS = BASE_URL+"popertyservices/decline/";
    // Provide Feedback
    public static final String DASHBOARD_PROVIDE_FEEDBACK = BASE_URL + "listingproperties/provide_feedback_showing/";
    // Listing Agent Notifications Upcoming Showing
    public static final String LISTING_UPCOMING_SHOWING_NOTIFY_AGENTS = BASE_URL +"listingProperties/notify_emails/";
    // Listing Agent Feedback Edit

    public static final String LISTING_AGENT_FEEDBACK_EDIT = BASE_URL +"listingproperties/edit_feedback_status/";
    // Listing Agent Dash Board Completed Showing
    public static final String DASHBOARD_COMPLETED_SHOWINGS = BASE_URL +"listingproperties/dashboard_completed_showings_listings/?uid=%d";
    // Reschedule Showing
    public static final String DASHBOARD_SELLER_RESCHEDULE_SHOWINGS = BASE_URL +"listingproperties/seller_reschedule_showing/";
    public static final String DASHBOARD_BUYER_RESCHEDULE_SHOWINGS = BASE_URL +"listingproperties/buyer_reschedule_showing/";
    // Poke Showings
    public static final String DASHBOARD_POKE_LISTING_SHOWINGS = BASE_URL +"listingproperties/poke_listing_showing/";
    public static final String DASHBOARD_POKE_BUYER_SHOWINGS = BASE_URL +"listingproperties/poke_buyer_showing/";
    // Buyer Poke Completed Showings
    public static final String DASHBOARD_BUYER_COMPLETED_POKE = BASE_URL +"listingproperties/completed_poke_buyer_showing";
}
