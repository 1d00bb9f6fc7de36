/*
 * Shows the detail screen for one property listing. It reads the caller's arguments to get the
 * property id and which edit controls to show, then starts four background tasks: property
 * details, upcoming showings, notification recipients and completed showings. Each task fills its
 * own part of the layout when it finishes. User actions start further tasks: a confirmed
 * listing-status change from the spinner, completing a showing, a multipart message to agents, an
 * emailed PDF report and a map lookup. The details task fills the shared fields property_id,
 * address, mlsi, state and postcode, which the map and notification tasks read later, so those
 * actions depend on the details having loaded.
 */
package com.talneria.fragments;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Spannable;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import com.talneria.R;
import com.talneria.adapters.GalAdapter;
import com.talneria.adapters.UpComingShowsAdapter;
import com.talneria.adapters.ListingNotificationAdapter;
import com.talneria.adapters.PropertiesCompletedShowingAdapter;
import com.talneria.adapters.PropertyListAdapter;
import com.talneria.adapters.PropertyShowingScheduleAdapter;
import com.talneria.httpcal.ServiceHandler;
import com.talneria.interfaces.CheckPager;
import com.talneria.model.DashboardCompletedShowingModel;
import com.talneria.model.CreateListToolModel;
import com.talneria.model.DashboardModel;
import com.talneria.model.DashboardUpcomingShowModel;
import com.talneria.model.GalleryImages;
import com.talneria.model.ListingModel;
import com.talneria.model.PropertiesCompletedShowingsModel;
import com.talneria.model.PropertyDetailsModel;
import com.talneria.model.PropertyListModel;
import com.talneria.model.PropertyModel;
import com.talneria.model.PropertyNotifcationModel;
import com.talneria.model.ScheduleModel;
import com.talneria.model.UpcomingShowModel;
import com.talneria.utils.CustomListView;
import com.talneria.utils.FileDownloader;
import com.talneria.utils.FragmentReplacing;
import com.talneria.utils.ServiceUrls;
import com.talneria.utils.Utils;
import com.talneria.utils.sharedPreferences;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fragment backing the property detail layout. It handles its own clicks through onClick and
 * reaches the host activity through the CheckPager cast made in onCreateView.
 */
@SuppressWarnings({ "unchecked", "deprecation" })
public class PropertyFragment extends Fragment implements OnClickListener {

	TextView textPropertyAddress, textScheduleEdit, textPropertyEdit,
			textNotifycompleted, textNotifyUpcoming, textMLSNumber,
			textSuiteUnit, textCmptdCount, textShowingCount,
			textViewNoNotification, textViewNoCompletedshow,
			textViewNoUpcomingshow, textEmailReport, textSuite, textEntry,
			textStreetAddress, textmlsNumber, textPropertyCode,
			textPropertyLocation, textPropertyAlarmText, textPropertyGateText,
			textPropertyGarageText, textPropertyPetsText,
			textPropertyAlarmCode, textPropertyPetsCode, textPropertyGateCode,
			textPropertyGarageCode, textAppointment, textDallas,
			additionalInstructionText, textPropertySchdule, textViewIdicator;
	Button dashboardBtn, listingtoolsBtn, listPropertyComplete;
	Bundle bundle;
	View rootView;
	private SwipeRefreshLayout swipeLayout;
	// propertyId and isCompleted come from the fragment arguments, and show_id comes from them
	// only on the ListingUpcomingShow path. scheduleResult holds the last raw details response.
	// mlsi, address and postcode are filled from that response, and the map and notification tasks
	// read them.
	String propertyId = "", scheduleResult = "", fromResult = "",
			isCompleted = "", mlsi = "", address = "", postcode = "",
			show_id = "";
	Dialog newMessageDialog;
	PropertyShowingScheduleAdapter toolsListAdapter;
	ArrayList<CreateListToolModel> createToolList;
	ArrayList<PropertyListModel> propertylist;
	ArrayList<PropertyDetailsModel> propertyDetailsModelArrayList;
	private ArrayList<DashboardUpcomingShowModel> dashboardUpcomingShowModel;
	private ArrayList<PropertiesCompletedShowingsModel> propertiesCompletedShowingsModels;
	ArrayList<DashboardCompletedShowingModel> completeList;
	ArrayList<UpcomingShowModel> upcomingShowModel, upcomingShowModelOne;
	String property_id, state;
	ArrayList<PropertyNotifcationModel> notificationList;
	ListingNotificationAdapter notificationAdapter;
	UpcomingShowModel showModel;
	private ListingModel listingModel;
	PropertyListAdapter listAdapter;
	PropertyListModel listModel;
	ArrayList<GalleryImages> galleryImages;
	GalAdapter subgalAdapter;
	CreateListToolModel listToolModel;
	ScrollView rootScroolView;
	LinearLayout ll_imageCount, schedule_layout;
	Spinner statusSpinner;
	// Raw status strings from the details response; only property_status drives the spinner
	// position.
	String post_status = "", property_status = "";
	// Spinner position of the last status the user confirmed or the server reported. The dialog's
	// No button restores it, so a declined change puts the spinner back where it was.
	int spinner_selected_pos = 0;
	// Set only by a real touch on the spinner. It tells user choices apart from programmatic
	// setSelection calls, which also fire onItemSelected but must not open the confirmation
	// dialog.
	boolean checkSpinnerTouched = false;

	// Host activity, cast in onCreateView. checkPager("true", n) switches the host to page n; the
	// edit path passes "false" before attaching a new fragment.
	CheckPager checkPager;
	CustomListView listviewSchedule, listviewPopertyCompletedShow,
			listviewPopertyUpcomingShow, listviewNotification;
	Gallery gallery;
	RelativeLayout relativeImageview;
	ImageView checkGateImage, checkGarageImage, checkPetsImage,
			checkAlarmImage, propertyImage, viewMapIcon;
	// Number of gallery images, set once the details task has given the gallery its adapter;
	// setAlphabetPanel draws that many indicator dots.
	private int mDotsCount;
	int check = 0;

	// Sizes a list view to the full height of its rows by measuring every row the adapter produces
	// and adding the dividers between them. As written, each row's measured height is added twice.
	// For example, 3 rows of 50px with a 2px divider give 3 × 100 + 2 × 2 = 304px.
	public static void setListViewHeightBasedOnChildren(ListView listView) {
		ListAdapter listadp = listView.getAdapter();
		if (listadp != null) {
			int totalHeight = 0;
			for (int i = 0; i < listadp.getCount(); i++) {
				View listItem = listadp.getView(i, null, listView);
				// Passing 0 for both specs is MeasureSpec.UNSPECIFIED, so each row reports its
				// natural size instead of being clipped to the list's current bounds.
				listItem.measure(0, 0);
				totalHeight += listItem.getMeasuredHeight();
				totalHeight += listItem.getMeasuredHeight();
			}
			ViewGroup.LayoutParams params = listView.getLayoutParams();
			// There is one divider between each pair of adjacent rows, hence count - 1 dividers.
			params.height = totalHeight
					+ (listView.getDividerHeight() * (listadp.getCount() - 1));
			listView.setLayoutParams(params);
			listView.requestLayout();
		}
	}

	@Nullable
	@Override
	public View onCreateView(final LayoutInflater inflater,
			@Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		// The view is not attached here because the fragment manager attaches the returned view
		// itself.
		rootView = inflater.inflate(R.layout.fragment_property_layout,
				container, false);

		// Keeps the soft keyboard closed when the screen opens, even if the window had it showing
		// before.
		getActivity().getWindow()
				.setSoftInputMode(
						WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		Utils.hideSoftKeyboard(rootView, getActivity());
		// The host activity must implement CheckPager, otherwise this cast throws
		// ClassCastException.
		checkPager = (CheckPager) getActivity();
		propertylist = new ArrayList<PropertyListModel>();
		createToolList = new ArrayList<CreateListToolModel>();
		notificationList = new ArrayList<PropertyNotifcationModel>();
		// Must run before anything below touches a view field, because intializeView is where the
		// fields get assigned.
		intializeView();
		bundle = this.getArguments();

		// Arguments must be set and must carry a non-null "From" value; equalsIgnoreCase on a null
		// result would throw. Any value other than the three handled below leaves propertyId
		// empty, and every task then queries with an empty id.
		fromResult = bundle.getString("From");

		if (!fromResult.equalsIgnoreCase("")) {

			// ScheduleFrag and DashboardFrag behave the same way: they read the id and completion
			// flag and hide the complete-showing button. ListingUpcomingShow also shows that
			// button and stores show_id for it. In every path "isCompleted" must be present, and
			// "Completed" hides both edit links.
			if (fromResult.equalsIgnoreCase("ScheduleFrag")) {
				propertyId = bundle.getString("PropertyID");
				isCompleted = bundle.getString("isCompleted");
				listPropertyComplete.setVisibility(View.GONE);
				if (isCompleted.equalsIgnoreCase("Completed")) {
					textPropertyEdit.setVisibility(View.GONE);
					textScheduleEdit.setVisibility(View.GONE);
				} else {
					textPropertyEdit.setVisibility(View.VISIBLE);
					textScheduleEdit.setVisibility(View.VISIBLE);
				}
			} else if (fromResult.equalsIgnoreCase("DashboardFrag")) {

				propertyId = bundle.getString("PropertyID");
				isCompleted = bundle.getString("isCompleted");
				listPropertyComplete.setVisibility(View.GONE);
				if (isCompleted.equalsIgnoreCase("Completed")) {
					textPropertyEdit.setVisibility(View.GONE);
					textScheduleEdit.setVisibility(View.GONE);
				} else {
					textPropertyEdit.setVisibility(View.VISIBLE);
					textScheduleEdit.setVisibility(View.VISIBLE);
				}
			} else if (fromResult.equalsIgnoreCase("ListingUpcomingShow")) {

				propertyId = bundle.getString("PropertyID");
				isCompleted = bundle.getString("isCompleted");
				listPropertyComplete.setVisibility(View.VISIBLE);
				show_id = bundle.getString("show_id");
				if (isCompleted.equalsIgnoreCase("Completed")) {
					textPropertyEdit.setVisibility(View.GONE);
					textScheduleEdit.setVisibility(View.GONE);
				} else {
					textPropertyEdit.setVisibility(View.VISIBLE);
					textScheduleEdit.setVisibility(View.VISIBLE);
				}
			}
		}
		// Loading happens only when Utils.isOnline reports a connection. Offline, the screen keeps
		// its layout defaults and no message is shown, unlike the swipe-refresh path. execute()
		// queues the tasks on AsyncTask's default serial executor.
		if (Utils.isOnline(getActivity())) {
			new Property_List().execute();
			new AsyncHttpPost_getPropertyDetailsUpcomingShowings().execute();
			new PropertyNotificationTask().execute();

			new AsyncHttpPost_getPropertyDetailsCompletedShowings().execute();
		}

		dashboardBtn.setOnClickListener(this);
		listingtoolsBtn.setOnClickListener(this);
		textPropertyEdit.setOnClickListener(this);
		textNotifycompleted.setOnClickListener(this);
		textNotifyUpcoming.setOnClickListener(this);
		textEmailReport.setOnClickListener(this);
		viewMapIcon.setOnClickListener(this);
		// Each gallery selection redraws the dot row so the selected image's dot is highlighted;
		// refreshView clears the row first, so the dots are never duplicated.
		gallery.setOnItemSelectedListener(new OnItemSelectedListener() {
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				refreshView(gallery.getCount(), position, ll_imageCount);
			}

			public void onNothingSelected(AdapterView<?> parent) {

			}
		});
		upcomingShowModel = new ArrayList<UpcomingShowModel>();
		upcomingShowModelOne = new ArrayList<UpcomingShowModel>();
		// Spinner Drop down elements
		List<String> list = new ArrayList<String>();
		// The positions matter: 0 is Active, 1 is Suspend and 2 is Cancel. openDialog and
		// Property_List both rely on this order.
		list.add("Active");
		list.add("Suspend");
		list.add("Cancel");
		// Creating adapter for spinner
		ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(
				getActivity(), android.R.layout.simple_spinner_item, list);

		// Drop down layout style - list view with radio button
		dataAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

		// attaching data adapter to spinner
		statusSpinner.setAdapter(dataAdapter);
		dataAdapter.notifyDataSetChanged();

		// Returning false lets the spinner handle the touch normally; the listener only records
		// that the next selection came from the user.
		statusSpinner.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				checkSpinnerTouched = true;
				return false;
			}
		});
		statusSpinner.setOnItemSelectedListener(new OnItemSelectedListener() {

			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				// Only a selection that follows a touch opens the dialog. The flag is cleared
				// after every selection, so the programmatic setSelection calls in openDialog and
				// Property_List never open the dialog again.
				if (checkSpinnerTouched == true) {
					if (position == 0) {
						openDialog("Active");
					} else if (position == 1) {
						openDialog("Suspend");
					} else if (position == 2) {
						openDialog("Cancel");
					}
				}
				checkSpinnerTouched = false;
			}

			public void onNothingSelected(AdapterView<?> parent) {

			}
		});

		// Completing a showing sends show_id and the stored user id as query parameters. show_id
		// is only set when the screen was opened from ListingUpcomingShow, which is also the only
		// path that makes this button visible.
		listPropertyComplete.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				AlertDialog.Builder builder1 = new AlertDialog.Builder(
						getActivity());
				builder1.setMessage("Are you sure, you would like to complete this showing");
				builder1.setCancelable(true);
				builder1.setPositiveButton("Yes",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								String url = ServiceUrls.COMPLETED_SHOWING_URL + "?show_id="
										+ show_id
										+ "&user_id="
										+ sharedPreferences.getUSERID(getActivity());
								// GetStatus_Approve returns the host to page 0 when the server
								// reports success, and otherwise shows the server message.
								new GetStatus_Approve(url, "Completed")
										.execute();

							}
						});
				builder1.setNegativeButton("No",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								dialog.cancel();
							}
						});
				AlertDialog alert11 = builder1.create();
				alert11.show();
			}
		});

		swipeLayout.setEnabled(true);
		// A pull-to-refresh runs the same four loads as onCreateView. The refresh indicator is
		// stopped in scroolToTop, which the completed-showings, notification, status and email
		// tasks call when they finish.
		swipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {

				if (Utils.isOnline(getActivity())) {
					new Property_List().execute();
					new AsyncHttpPost_getPropertyDetailsUpcomingShowings()
							.execute();

					new PropertyNotificationTask().execute();

					new AsyncHttpPost_getPropertyDetailsCompletedShowings()
							.execute();

				} else {
					Utils.showToast(getActivity(),
							"Please check your internet connection once");
				}
			}
		});
		return rootView;
	}

	// Asks the user to confirm a status change. Yes records the position, sets the spinner and
	// posts the new status. No restores the previous position. For example, with the spinner on
	// Active (0), a touch on Suspend opens the dialog, and No calls setSelection(0);
	// checkSpinnerTouched was already cleared, so that call does not open the dialog again.
	private void openDialog(final String stausMsg) {
		AlertDialog.Builder builder1 = new AlertDialog.Builder(getActivity());

		// Only the three spinner labels set a message; any other string would show a dialog with
		// no message.
		if (stausMsg.equalsIgnoreCase("Active")) {
			builder1.setMessage("Are you sure, you would like to change your property status to Active");
		} else if (stausMsg.equalsIgnoreCase("Suspend")) {
			builder1.setMessage("Are you sure, you would like to change your property status to Suspend");
		} else if (stausMsg.equalsIgnoreCase("Cancel")) {
			builder1.setMessage("Are you sure, you would like to change your property status to Cancel");
		}

		builder1.setCancelable(true);
		builder1.setPositiveButton("Yes",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						if (stausMsg.equalsIgnoreCase("Active")) {
							spinner_selected_pos = 0;
							statusSpinner.setSelection(0);
							// The label itself (Active, Suspend or Cancel) is what Propert_Status
							// sends to the server, not the publish/suspend/trash values that
							// Property_List reads back.
							new Propert_Status("Active").execute();
						} else if (stausMsg.equalsIgnoreCase("Suspend")) {
							spinner_selected_pos = 1;
							statusSpinner.setSelection(1);
							new Propert_Status("Suspend").execute();
						} else if (stausMsg.equalsIgnoreCase("Cancel")) {
							spinner_selected_pos = 2;
							statusSpinner.setSelection(2);
							new Propert_Status("Cancel").execute();
						}
					}
				});

		builder1.setNegativeButton("No",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.cancel();
						statusSpinner.setSelection(spinner_selected_pos);
					}
				});

		AlertDialog alert11 = builder1.create();
		alert11.show();
	}

	// Binds every view field from fragment_property_layout. textNotifyUpcoming is bound to the id
	// textUpcomingNotifyAgents, and viewMapIcon is bound to viewMap; those are the ids that
	// onClick switches on.
	@SuppressWarnings("unchecked")
	private void intializeView() {
		listviewPopertyUpcomingShow = (CustomListView) rootView
				.findViewById(R.id.listviewPopertyUpcomingShow);
		listingtoolsBtn = (Button) rootView.findViewById(R.id.listingtoolsBtn);
		dashboardBtn = (Button) rootView.findViewById(R.id.dashboardBtn);
		listviewSchedule = (CustomListView) rootView
				.findViewById(R.id.listviewSchedule);
		listviewPopertyCompletedShow = (CustomListView) rootView
				.findViewById(R.id.listviewPopertyCompletedShow);
		textmlsNumber = (TextView) rootView.findViewById(R.id.textmlsNumber);
		textPropertyCode = (TextView) rootView
				.findViewById(R.id.textPropertyCode);
		textPropertyGateText = (TextView) rootView
				.findViewById(R.id.textPropertyGateText);
		textPropertyGateCode = (TextView) rootView
				.findViewById(R.id.textPropertyGateCode);
		textStreetAddress = (TextView) rootView
				.findViewById(R.id.textStreetAddress);
		textAppointment = (TextView) rootView
				.findViewById(R.id.textAppointment);
		textPropertyGarageText = (TextView) rootView
				.findViewById(R.id.textPropertyGarageText);
		textPropertyGarageCode = (TextView) rootView
				.findViewById(R.id.textPropertyGarageCode);
		textSuite = (TextView) rootView.findViewById(R.id.textSuite);
		textEntry = (TextView) rootView.findViewById(R.id.textEntry);
		textPropertyPetsText = (TextView) rootView
				.findViewById(R.id.textPropertyPetsText);
		textPropertyPetsCode = (TextView) rootView
				.findViewById(R.id.textPropertyPetsCode);
		textDallas = (TextView) rootView.findViewById(R.id.textDallas);
		textPropertyLocation = (TextView) rootView
				.findViewById(R.id.textPropertyLocation);
		textPropertyAlarmText = (TextView) rootView
				.findViewById(R.id.textPropertyAlarmText);
		textPropertyAlarmCode = (TextView) rootView
				.findViewById(R.id.textPropertyAlarmCode);
		additionalInstructionText = (TextView) rootView
				.findViewById(R.id.additionalInstructionText);
		checkGateImage = (ImageView) rootView.findViewById(R.id.checkGateImage);
		checkGarageImage = (ImageView) rootView
				.findViewById(R.id.checkGarageImage);
		checkPetsImage = (ImageView) rootView.findViewById(R.id.checkPetsImage);
		checkAlarmImage = (ImageView) rootView
				.findViewById(R.id.checkAlarmImage);
		gallery = (Gallery) rootView.findViewById(R.id.textBuyerPropertyImage);
		ll_imageCount = (LinearLayout) rootView
				.findViewById(R.id.ll_imageCount);
		propertyImage = (ImageView) rootView.findViewById(R.id.propertyImage);
		relativeImageview = (RelativeLayout) rootView
				.findViewById(R.id.relativeImageview);
		textViewNoUpcomingshow = (TextView) rootView
				.findViewById(R.id.textViewNoUpcomingshow);
		textViewNoCompletedshow = (TextView) rootView
				.findViewById(R.id.textViewNoCompletedshow);

		textPropertyAddress = (TextView) rootView
				.findViewById(R.id.textPropertyAddress);
		textScheduleEdit = (TextView) rootView
				.findViewById(R.id.textScheduleEdit);
		textPropertyEdit = (TextView) rootView
				.findViewById(R.id.textPropertyEdit);
		textNotifycompleted = (TextView) rootView
				.findViewById(R.id.textNotifycompleted);
		textNotifyUpcoming = (TextView) rootView
				.findViewById(R.id.textUpcomingNotifyAgents);
		rootScroolView = (ScrollView) rootView.findViewById(R.id.scrollView);
		textMLSNumber = (TextView) rootView.findViewById(R.id.textMLSNumber);
		textSuiteUnit = (TextView) rootView.findViewById(R.id.textSuiteUnit);
		textCmptdCount = (TextView) rootView.findViewById(R.id.textCmptdCount);
		textShowingCount = (TextView) rootView
				.findViewById(R.id.textShowingCount);
		textEmailReport = (TextView) rootView
				.findViewById(R.id.textEmailReport);
		listviewNotification = (CustomListView) rootView
				.findViewById(R.id.listviewNotification);
		textViewNoNotification = (TextView) rootView
				.findViewById(R.id.textViewNoNotification);
		textPropertySchdule = (TextView) rootView
				.findViewById(R.id.textPropertySchdule);
		listPropertyComplete = (Button) rootView
				.findViewById(R.id.listPropertyComplete);
		statusSpinner = (Spinner) rootView.findViewById(R.id.statusSpinner);
		schedule_layout = (LinearLayout) rootView
				.findViewById(R.id.schedule_layout);
		swipeLayout = (SwipeRefreshLayout) rootView
				.findViewById(R.id.swipeLayout);
		viewMapIcon = (ImageView) rootView.findViewById(R.id.viewMap);
	}

	// Single click handler for the views registered in onCreateView. The dashboard and
	// listing-tools buttons ask the host to switch to pages 0 and 1.
	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.dashboardBtn:
			checkPager.checkPager("true", 0);
			break;

		case R.id.listingtoolsBtn:
			checkPager.checkPager("true", 1);
			break;

		case R.id.viewMap:
			// The map lookup needs the property_id that the details task fills in. Before that
			// task succeeds the field is null and a tap does nothing.
			if (property_id != null && !property_id.equalsIgnoreCase("")) {
				new GetLat_Lang(
						ServiceUrls.MAP_URL + "?pid="
								+ property_id, address).execute();
			}
			break;

		case R.id.textPropertyEdit:

			// Editing opens CreateListingToolsFragment with the first parsed details model. It
			// needs Property_List to have filled propertyDetailsModelArrayList, because get(0)
			// throws on an empty list. From ListingUpcomingShow the tap does nothing here, even
			// though the link may be visible.
			if (fromResult.equalsIgnoreCase("ScheduleFrag")) {
				checkPager.checkPager("false", 0);
				CreateListingToolsFragment createListingToolsFragment = new CreateListingToolsFragment();
				Bundle bundle = new Bundle();
				bundle.putString("from", "DashboardAgentAdapter");
				bundle.putSerializable("CreateListData",
						propertyDetailsModelArrayList.get(0));
				bundle.putString("position", "");
				createListingToolsFragment.setArguments(bundle);
				FragmentReplacing.attachFragment(getFragmentManager(),
						createListingToolsFragment);
			} else if (fromResult.equalsIgnoreCase("DashboardFrag")) {
				checkPager.checkPager("false", 0);
				CreateListingToolsFragment createListingToolsFragment = new CreateListingToolsFragment();
				Bundle bundle = new Bundle();
				bundle.putString("from", "DashboardAgentAdapter");
				bundle.putSerializable("CreateListData",
						propertyDetailsModelArrayList.get(0));
				bundle.putString("position", "");
				createListingToolsFragment.setArguments(bundle);
				FragmentReplacing.attachFragment(getFragmentManager(),
						createListingToolsFragment);
			}

			break;

		case R.id.textUpcomingNotifyAgents:
			// "Upcoming" and "Completed" choose which notify endpoint SendNotificationTask posts
			// to.
			getNewMessageDialog("Upcoming");
			break;

		case R.id.textNotifycompleted:
			getNewMessageDialog("Completed");
			break;

		case R.id.textEmailReport:
			// Requests the report for propertyId; the response decides between emailing a
			// downloaded PDF and sharing plain text.
			new GetNotificationEmail().execute();
			break;

		}
	}

	// Builds the message dialog for notifying agents. The close and cancel controls only hide the
	// keyboard and dismiss the dialog. Send rejects a blank or whitespace-only message with a
	// toast and keeps the dialog open; otherwise it dismisses the dialog and posts the text.
	private void getNewMessageDialog(final String checkNotify) {
		newMessageDialog = new Dialog(getActivity());
		newMessageDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		newMessageDialog.setContentView(R.layout.layout_new_message_dialog);
		newMessageDialog.getWindow().setBackgroundDrawable(
				new ColorDrawable(Color.WHITE));
		newMessageDialog.setCancelable(true);
		newMessageDialog.setCanceledOnTouchOutside(true);
		newMessageDialog.getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		ImageView imageViewCloseNewMessage = (ImageView) newMessageDialog
				.findViewById(R.id.imageViewCloseNewMessage);
		final EditText editTextMessage = (EditText) newMessageDialog
				.findViewById(R.id.editTextMessage);
		Button buttonNewMessageCancel = (Button) newMessageDialog
				.findViewById(R.id.cancelMessage);
		Button buttonNewMessageSend = (Button) newMessageDialog
				.findViewById(R.id.sendMessage);

		imageViewCloseNewMessage.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Utils.hideSoftKeyboard(rootView, getActivity());
				newMessageDialog.dismiss();
			}
		});

		buttonNewMessageCancel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Utils.hideSoftKeyboard(rootView, getActivity());
				newMessageDialog.dismiss();
			}
		});

		buttonNewMessageSend.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Utils.hideSoftKeyboard(rootView, getActivity());
				String sendMessageText = editTextMessage.getText().toString();
				if (sendMessageText.trim().length() == 0) {
					Utils.showToast(getActivity(),
							"Please enter notification message");
				} else {
					newMessageDialog.dismiss();
					new SendNotificationTask(checkNotify, sendMessageText)
							.execute();
				}
			}
		});
		// Widens the dialog to the full screen width after its content is set. copyFrom keeps the
		// window's other attributes so only width and height change.
		WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
		newMessageDialog.getWindow().setGravity(Gravity.CENTER);
		lp.copyFrom(newMessageDialog.getWindow().getAttributes());
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		newMessageDialog.getWindow().setAttributes(lp);
		// This later call overrides the earlier cancelable settings, so the dialog closes only
		// through its own close, cancel or send controls.
		newMessageDialog.setCancelable(false);
		newMessageDialog.show();
	}

	// Appends mDotsCount indicator views and highlights the first one; it does not clear the row,
	// so it is meant for the first fill after the gallery adapter is set.
	private void setAlphabetPanel(int position, LinearLayout ll_imageCount) {

		for (int i = 0; i < mDotsCount; i++) {
			View current = ((LayoutInflater) getActivity().getSystemService(
					Context.LAYOUT_INFLATER_SERVICE)).inflate(
					R.layout.layout_indicator, null);

			textViewIdicator = (TextView) current
					.findViewById(R.id.textViewIdicator);
			if (i == 0) {
				textViewIdicator.setTextColor(Color.LTGRAY);
			} else {
				textViewIdicator.setTextColor(Color.BLACK);
			}
			ll_imageCount.addView(current);
		}
	}

	// Clears the dot row and rebuilds it with the given position highlighted. For example, size 4
	// and position 2 give dots 0, 1 and 3 in black and dot 2 in light gray.
	private void refreshView(int size, int categoryView,
			LinearLayout ll_AlphabetScroll) {
		ll_AlphabetScroll.invalidate();
		ll_AlphabetScroll.removeAllViews();
		setAlphabetPanelRef(size, categoryView, ll_AlphabetScroll);
	}

	private void setAlphabetPanelRef(int size, int position,
			LinearLayout ll_imageCount) {

		for (int i = 0; i < size; i++) {
			View current = ((LayoutInflater) getActivity().getSystemService(
					Context.LAYOUT_INFLATER_SERVICE)).inflate(
					R.layout.layout_indicator, null);

			textViewIdicator = (TextView) current
					.findViewById(R.id.textViewIdicator);
			if (i == position) {
				textViewIdicator.setTextColor(Color.LTGRAY);
			} else {
				textViewIdicator.setTextColor(Color.BLACK);
			}
			ll_imageCount.addView(current);
		}

	}

	// Shows the upcoming showings list, or the empty text when the list is null or empty. The
	// count label shows the number in green in every case.
	private void populateDashboardData(
			ArrayList<DashboardUpcomingShowModel> dashboardUpcomingShowModel) {
		if (dashboardUpcomingShowModel != null) {
			if (dashboardUpcomingShowModel.size() > 0) {
				textViewNoUpcomingshow.setVisibility(View.GONE);
				listviewPopertyUpcomingShow.setVisibility(View.VISIBLE);
				String first = "Total Number Of Upcoming Showings: ";
				String next = String.valueOf(dashboardUpcomingShowModel.size());
				textShowingCount.setText(first + next);
				// The SPANNABLE buffer type makes getText return a Spannable, which the cast on
				// the next line needs.
				textShowingCount.setText(first + next,
						TextView.BufferType.SPANNABLE);
				Spannable s = (Spannable) textShowingCount.getText();
				int start = first.length();
				// The span covers only the number. The prefix is 35 characters long, so for 12
				// showings it colors characters 35 to 37. EXCLUSIVE_EXCLUSIVE keeps text inserted
				// at either edge uncolored.
				int end = start + next.length();
				s.setSpan(new ForegroundColorSpan(Color.GREEN), start, end,
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

				UpComingShowsAdapter upComingShowsAdapter = new UpComingShowsAdapter(
						getActivity(), dashboardUpcomingShowModel, this);
				listviewPopertyUpcomingShow.setAdapter(upComingShowsAdapter);
				upComingShowsAdapter.notifyDataSetChanged();
				listviewPopertyUpcomingShow.setExpanded(true);
			} else {
				String first = "Total Number Of Upcoming Showings: ";
				String next = "0";
				textShowingCount.setText(first + next);
				textShowingCount.setText(first + next,
						TextView.BufferType.SPANNABLE);
				Spannable s = (Spannable) textShowingCount.getText();
				int start = first.length();
				int end = start + next.length();
				s.setSpan(new ForegroundColorSpan(Color.GREEN), start, end,
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				textViewNoUpcomingshow.setVisibility(View.VISIBLE);
				listviewPopertyUpcomingShow.setVisibility(View.GONE);
			}
		} else {

			String first = "Total Number Of Upcoming Showings: ";
			String next = "0";
			textShowingCount.setText(first + next);
			textShowingCount.setText(first + next,
					TextView.BufferType.SPANNABLE);
			Spannable s = (Spannable) textShowingCount.getText();
			int start = first.length();
			int end = start + next.length();
			s.setSpan(new ForegroundColorSpan(Color.GREEN), start, end,
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			textViewNoUpcomingshow.setVisibility(View.VISIBLE);
			listviewPopertyUpcomingShow.setVisibility(View.GONE);
		}

	}

	// Fills the completed showings list and its green count label; the prefix here is 36
	// characters long, so for 3 showings the span is 36 to 37. In the empty and null cases only
	// the label changes, and the list and the empty text keep whatever visibility they had.
	private void populateCompletedShowingsData(
			ArrayList<PropertiesCompletedShowingsModel> arrayList) {
		if (arrayList != null) {
			if (arrayList.size() > 0) {
				textViewNoCompletedshow.setVisibility(View.GONE);
				listviewPopertyCompletedShow.setVisibility(View.VISIBLE);
				PropertiesCompletedShowingAdapter compltedShowsAdapter = new PropertiesCompletedShowingAdapter(
						getActivity(), arrayList, this);
				listviewPopertyCompletedShow.setAdapter(compltedShowsAdapter);
				listviewPopertyCompletedShow.setExpanded(true);
				compltedShowsAdapter.notifyDataSetChanged();

				String first = "Total Number Of Completed Showings: ";
				String next = String.valueOf(arrayList.size());
				textCmptdCount.setText(first + next);
				textCmptdCount.setText(first + next,
						TextView.BufferType.SPANNABLE);
				Spannable s = (Spannable) textCmptdCount.getText();
				int start = first.length();
				int end = start + next.length();
				s.setSpan(new ForegroundColorSpan(Color.GREEN), start, end,
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

			} else {
				String first = "Total Number Of Completed Showings: ";
				String next = "0";
				textCmptdCount.setText(first + next);
				textCmptdCount.setText(first + next,
						TextView.BufferType.SPANNABLE);
				Spannable s = (Spannable) textCmptdCount.getText();
				int start = first.length();
				int end = start + next.length();
				s.setSpan(new ForegroundColorSpan(Color.GREEN), start, end,
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
		} else {
			String first = "Total Number Of Completed Showings: ";
			String next = "0";
			textCmptdCount.setText(first + next);
			textCmptdCount.setText(first + next, TextView.BufferType.SPANNABLE);
			Spannable s = (Spannable) textCmptdCount.getText();
			int start = first.length();
			int end = start + next.length();
			s.setSpan(new ForegroundColorSpan(Color.GREEN), start, end,
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}

	}

	// Public way to reload both showing lists without reloading property details or notifications.
	public void getListData() {
		new AsyncHttpPost_getPropertyDetailsUpcomingShowings().execute();
		new AsyncHttpPost_getPropertyDetailsCompletedShowings().execute();
	}

	// Reads the whole stream line by line and joins the lines without separators, so "a\nb"
	// becomes "ab". This is harmless for JSON bodies. The stream is closed before returning.
	private static String convertInputStreamToString(InputStream inputStream)
			throws IOException {
		BufferedReader bufferedReader = new BufferedReader(
				new InputStreamReader(inputStream));
		String line = "";
		String result = "";
		while ((line = bufferedReader.readLine()) != null)
			result += line;

		inputStream.close();
		return result;

	}

	// Scrolls the page to the top and stops the pull-to-refresh indicator. The posted scrollTo
	// runs after layout changes still pending from newly filled lists, which can shift the
	// position after fullScroll.
	public void scroolToTop() {
		rootScroolView.requestFocus();
		rootScroolView.fullScroll(ScrollView.FOCUS_UP);
		rootScroolView.post(new Runnable() {
			public void run() {
				rootScroolView.scrollTo(0, 0);
			}
		});
		if (swipeLayout.isRefreshing()) {
			swipeLayout.setRefreshing(false);
		}
	}

	// Fetches coordinates for property_id and opens a geo: intent with them. The query part joins
	// the stored address, state and postcode. For example, lat 1.5, long 2.5, address Main, state
	// S and postcode P give "geo:1.5,2.5?q=Main,S,P".
	public class GetLat_Lang extends AsyncTask<String, String, String> {
		String latLongUrl = "", response = "", mapaddress = "";

		public GetLat_Lang(String url, String address) {
			latLongUrl = url;
			mapaddress = address;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... params) {
			try {
				URL url = new URL(latLongUrl);
				HttpURLConnection conn = (HttpURLConnection) url
						.openConnection();
				conn.setRequestMethod("GET");
				conn.setDoOutput(true);
				conn.setRequestProperty("Cache-Control", "no-cache");
				conn.setRequestProperty("Content-Type", "application/json");
				conn.setDoInput(true);
				conn.setConnectTimeout(Utils.connection_timeout);
				conn.setReadTimeout(2000000);
				// Any failure in this block leaves response as "", and onPostExecute treats that
				// as no result.
				InputStream is = conn.getInputStream();
				response = (convertInputStreamToString(is));
				conn.getResponseCode();
				is.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
			return response;
		}

		@Override
		protected void onPostExecute(String response) {
			super.onPostExecute(response);
			try {
				// Only an "ok" or "success" status opens the map. A null lat or long becomes an
				// empty coordinate, but the URI is still built.
				if (response != null && response.length() > 0) {
					JSONObject jsonObject = new JSONObject(response);
					String statusCode = jsonObject.getString("status");
					if (statusCode.equalsIgnoreCase("ok")
							|| statusCode.equalsIgnoreCase("success")) {
						String latitude = "", longtitude = "";
						if (jsonObject.isNull("lat")) {
							latitude = "";
						} else {
							latitude = jsonObject.getString("lat");
						}
						if (jsonObject.isNull("long")) {
							longtitude = "";
						} else {
							longtitude = jsonObject.getString("long");
						}
						String mapUrl = "geo:" + latitude + "," + longtitude
								+ "?q=" + mapaddress + "," + state + ","
								+ postcode;
						Uri gmmIntentUri = Uri.parse(mapUrl);
						Intent mapIntent = new Intent(Intent.ACTION_VIEW,
								gmmIntentUri);
						// Restricts the intent to the maps package named here. If that package is
						// missing, startActivity throws and the empty catch below swallows the
						// error, so nothing appears.
						mapIntent.setPackage("com.google.android.apps.maps");
						startActivity(mapIntent);
					}
				}
			} catch (Exception e) {
			}
		}
	}

	// Posts a listing-status change for propertyId. The progress dialog is created with the task,
	// so the task must be constructed while the fragment is attached.
	private class Propert_Status extends AsyncTask<String, Void, String> {

		ProgressDialog progressDialog = new ProgressDialog(getActivity());
		String timeResult = "", propertyStatus = "";

		public Propert_Status(String statusPrpty) {
			this.propertyStatus = statusPrpty;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressDialog.setCancelable(false);
			progressDialog.setTitle("Loading");
			progressDialog.setMessage("Please wait");
			progressDialog.show();
		}

		@Override
		protected String doInBackground(String... params) {
			try {
				// The query uses the arguments' propertyId and the spinner label. If the request
				// throws, timeResult stays "" and parsing it fails quietly in onPostExecute.
				timeResult = ServiceHandler
						.processGetData(ServiceUrls.LISTING_PROPERTY_STATUS_CHANGE_URL + "?property_id="
								+ propertyId + "&status=" + propertyStatus);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return timeResult;
		}

		@SuppressWarnings("deprecation")
		@Override
		protected void onPostExecute(String response) {
			super.onPostExecute(response);
			progressDialog.dismiss();
			if (response != null) {
				try {
					JSONObject responseObj = new JSONObject(response);
					String status = responseObj.getString("status");
					String errorMessage = responseObj.getString("output");
					// On success the server's "output" text is shown and the host returns to page
					// 0; otherwise the "error" field is shown. A missing field throws
					// JSONException, which is ignored.
					if (status.equalsIgnoreCase("success")
							|| status.equalsIgnoreCase("ok")) {
						Utils.showToast(getActivity(), errorMessage);
						checkPager.checkPager("true", 0);
					} else {
						Utils.showToast(getActivity(),
								responseObj.getString("error"));
					}
				} catch (JSONException je) {

				}
			}
			scroolToTop();
		}
	}

	// Sends a prepared action URL through DashboardModel.getActionStatus and returns the host to
	// the dashboard on success; on failure the server's "message" is shown.
	private class GetStatus_Approve extends AsyncTask<String, String, String> {
		String response = "";
		ProgressDialog progressDialog = new ProgressDialog(getActivity());
		String customurl, tag;
		boolean isExecuted = false;

		public GetStatus_Approve(String url, String tag) {
			this.customurl = url;
			this.tag = tag;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressDialog.setTitle("Loading");
			progressDialog.setMessage("Please wait");
			progressDialog.setCancelable(false);
			progressDialog.show();
		}

		@Override
		protected String doInBackground(String... params) {
			DashboardModel getDashboadModel = new DashboardModel();
			try {
				response = getDashboadModel.getActionStatus(customurl);
				isExecuted = true;
			} catch (Exception e) {
				e.printStackTrace();
			}
			return response;
		}

		@Override
		protected void onPostExecute(String response) {
			super.onPostExecute(response);

			progressDialog.dismiss();
			try {
				// An exception in the background leaves response as "". The JSON parse then throws
				// into the empty catch, so the progress dialog closes with no message.
				if (response != null) {
					JSONObject responseObj = new JSONObject(response);
					String status = responseObj.getString("status");
					String errorMessage = responseObj.getString("message");

					if (status.equalsIgnoreCase("success")
							|| status.equalsIgnoreCase("ok")) {
						checkPager.checkPager("true", 0);
					} else {
						Utils.showToast(getActivity(), errorMessage);
					}
				}
			} catch (Exception e) {

			}
		}
	}

	// Downloads strings[0] into the file named strings[1] inside a Listing_Mail_Reports folder on
	// external storage, then offers it to an email app.
	private class DownloadFile extends AsyncTask<String, Void, Void> {
		@Override
		protected Void doInBackground(String... strings) {
			String fileUrl = strings[0];
			String fileName = strings[1];
			String extStorageDirectory = Environment
					.getExternalStorageDirectory().toString();
			File folder = new File(extStorageDirectory, "Listing_Mail_Reports");
			folder.mkdir();
			File pdfFile = new File(folder, fileName);

			try {
				pdfFile.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
			FileDownloader.downloadFile(fileUrl, pdfFile);
			return null;
		}

		@Override
		protected void onPostExecute(Void aVoid) {
			super.onPostExecute(aVoid);
			// The attachment path is rebuilt with a fixed file name. It only matches the
			// downloaded file because GetNotificationEmail passes that same name, so renaming one
			// requires renaming the other.
			Uri uri = Uri.fromFile(new File(Environment
					.getExternalStorageDirectory().getAbsolutePath()
					+ "/Listing_Mail_Reports", "Listing_Email_Report.pdf"));
			Intent emailIntent = new Intent(Intent.ACTION_SEND);
			emailIntent.putExtra(Intent.EXTRA_EMAIL, "");
			emailIntent.putExtra(Intent.EXTRA_SUBJECT, "Email Report");
			emailIntent.setType("application/pdf");
			emailIntent.putExtra(Intent.EXTRA_STREAM, uri);
			startActivity(Intent.createChooser(emailIntent, "Send email using:"));
		}
	}

	// Asks the server for the emailed showing report of propertyId. A non-empty attachment_link is
	// downloaded and attached as a PDF; an empty link is shared as plain text instead.
	private class GetNotificationEmail extends
			AsyncTask<String, String, String> {
		String response = "";
		ProgressDialog progressDialog = new ProgressDialog(getActivity());
		String customurl;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressDialog.setTitle("Loading");
			progressDialog.setMessage("Please wait");
			progressDialog.setCancelable(false);
			progressDialog.show();
		}

		@Override
		protected String doInBackground(String... params) {
			// The id goes in the query string as show_pid; ServiceHandler prepares the connection
			// as a POST.
			String requredUrl = ServiceUrls.LISTING_COMPLETED_SHOWING_NOTIFY_EMAILS + "?show_pid="
					+ propertyId;
			try {
				URL url = new URL(requredUrl);
				HttpURLConnection httpConnection = (HttpURLConnection) url
						.openConnection();
				httpConnection = ServiceHandler.prepareHttpRequestHeaders(
						httpConnection, "POST");
				httpConnection.setConnectTimeout(Utils.connection_timeout);
				response = ServiceHandler
						.completeHttpPostRequest(httpConnection);
			} catch (Exception exp) {

			}
			return response;
		}

		@Override
		protected void onPostExecute(String response) {
			super.onPostExecute(response);

			progressDialog.dismiss();
			// response starts as "" and a failed request leaves it that way. It then fails JSON
			// parsing in the catch below rather than taking the null branch.
			if (response != null) {
				try {
					JSONObject responseObj = new JSONObject(response);
					String status = responseObj.getString("status");
					if (status.equalsIgnoreCase("ok")
							|| status.equalsIgnoreCase("success")) {
						String attached_link = responseObj
								.getString("attachment_link");
						if (attached_link != null
								&& attached_link.length() > 0) {
							new DownloadFile()
									.execute(
											attached_link,
											"Listing_Email_Report.pdf");
						} else {
							Intent shareIntent = new Intent(
									Intent.ACTION_SEND);
							shareIntent.setType("text/plain");
							shareIntent.putExtra(Intent.EXTRA_SUBJECT,
									"Email Report");
							shareIntent.putExtra(Intent.EXTRA_TEXT,
									attached_link);
							startActivity(shareIntent);
						}
					}
				} catch (JSONException je) {

				}
			} else {
				Utils.showToast(getActivity(), "Error Occured");
			}
			scroolToTop();
		}
	}

	// Posts the typed message as multipart form data to the upcoming or completed notify endpoint.
	// It returns the raw response, or null when any step throws.
	private class SendNotificationTask extends
			AsyncTask<String, String, String> {

		private String response;
		URL url;
		ProgressDialog progressDialog = new ProgressDialog(getActivity());
		String checkNotify = "", sendMessageText = "";

		public SendNotificationTask(String checkNotify, String sendMessageText) {
			this.checkNotify = checkNotify;
			this.sendMessageText = sendMessageText;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressDialog.setCancelable(false);
			progressDialog.setTitle("Loading");
			progressDialog.setMessage("Please wait");
			progressDialog.show();
		}

		@Override
		protected String doInBackground(String... strings) {
			try {
				if (checkNotify.equalsIgnoreCase("Upcoming")) {
					url = new URL(
							ServiceUrls.LISTING_UPCOMING_SHOWING_NOTIFY_AGENTS);
				} else if (checkNotify.equalsIgnoreCase("Completed")) {
					url = new URL(
							ServiceUrls.LISTING_COMPLETED_SHOWING_NOTIFY_AGENTS);
				}
				HttpURLConnection conn = (HttpURLConnection) url
						.openConnection();
				conn.setRequestMethod("POST");
				conn.setDoOutput(true);
				conn.setRequestProperty("Cache-Control", "no-cache");
				// The boundary in this header must be the same string that delimits each part
				// below; both use the shared static field.
				conn.setRequestProperty("Content-Type",
						"multipart/form-data;boundary=" + boundary);
				conn.setDoInput(true);
				conn.setConnectTimeout(Utils.connection_timeout);
				conn.setReadTimeout(2000000);
				DataOutputStream wr = new DataOutputStream(
						conn.getOutputStream());
				// Each part is the delimiter line, a Content-Disposition header, a blank line, the
				// value and a line end. For example, with boundary B and id 42 the first part is
				// "--B\r\nContent-Disposition: form-data; name=\"show_pid\"\r\n\r\n42\r\n".
				wr.writeBytes(twoHyphens + boundary + end);
				wr.writeBytes("Content-Disposition: form-data; name=\"show_pid\""
						+ end);
				wr.writeBytes(end);
				wr.writeBytes(String.valueOf(propertyId));
				wr.writeBytes(end);
				wr.writeBytes(twoHyphens + boundary + end);
				wr.writeBytes("Content-Disposition: form-data; name=\"address\""
						+ end);
				wr.writeBytes(end);
				// Free-text fields are written as UTF-8 bytes because writeBytes keeps only the
				// low eight bits of each char.
				wr.write(String.valueOf(address).getBytes("UTF-8"));
				wr.writeBytes(end);
				wr.writeBytes(twoHyphens + boundary + end);
				wr.writeBytes("Content-Disposition: form-data; name=\"mlsid\""
						+ end);
				wr.writeBytes(end);
				wr.writeBytes(String.valueOf(mlsi));
				wr.writeBytes(end);
				wr.writeBytes(twoHyphens + boundary + end);
				wr.writeBytes("Content-Disposition: form-data; name=\"notification_msg\""
						+ end);
				wr.writeBytes(end);
				wr.write(String.valueOf(sendMessageText).getBytes("UTF-8"));
				wr.writeBytes(end);
				// The closing delimiter adds "--" after the boundary, which marks the end of the
				// multipart body.
				wr.writeBytes(twoHyphens + boundary + twoHyphens + end);
				wr.flush();
				wr.close();
				// The body is sent once the input stream is requested; the response is read fully
				// before the status line is checked.
				InputStream is = conn.getInputStream();
				response = (convertInputStreamToString(is));
				conn.getResponseCode();
				is.close();
				return response;
			} catch (Exception e) {
				Log.e("TAG", "doInBackground: " + e);
				return null;
			}
		}

		@Override
		protected void onPostExecute(String s) {
			super.onPostExecute(s);
			progressDialog.dismiss();
			try {
				// Reads the field response, which is the same value that doInBackground returned
				// as s. Missing or null keys become "", and the server message is shown whether or
				// not the status is a success.
				if (response != null) {
					JSONObject jsonObject = new JSONObject(response);
					String status = "", result = "", message = "";
					if (jsonObject.isNull("status")) {
						status = "";
					} else {
						status = jsonObject.getString("status");
					}
					if (jsonObject.isNull("result")) {
						result = "";
					} else {
						result = jsonObject.getString("result");
					}
					if (jsonObject.isNull("message")) {
						message = "";
					} else {
						message = jsonObject.getString("message");
					}
					if (result != null) {
						if (status.equalsIgnoreCase("ok")
								|| status.equalsIgnoreCase("success")) {
							Utils.showToast(getActivity(), message);
						} else {
							Utils.showToast(getActivity(), message);
						}
					}
				}
			} catch (Exception je) {
				Log.e("TAG", "onPostExecute: " + je);
			}
		}
	}

	// Shared multipart tokens: the CRLF line end, the "--" delimiter prefix and the boundary used
	// both in the Content-Type header and in the body.
	public static String end = "\r\n";
	public static String twoHyphens = "--";
	public static String boundary = "******";

	// Loads the people who get notifications about this property and fills the notification list,
	// or shows the empty text when the server status is not a success.
	private class PropertyNotificationTask extends
			AsyncTask<String, Void, String> {
		PropertyNotifcationModel propertyModel;
		boolean isExecuted = false;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... voids) {
			String response = "";
			propertyModel = new PropertyNotifcationModel();
			try {
				URL url = new URL(
						ServiceUrls.NOTIFICATION_OPTIONS_LIST + "?property_id="
								+ propertyId);
				HttpURLConnection httpConnection = (HttpURLConnection) url
						.openConnection();
				httpConnection = ServiceHandler.prepareHttpRequestHeaders(
						httpConnection, "POST");
				httpConnection.setConnectTimeout(Utils.connection_timeout);
				// On failure the exception is only logged and response stays "", which then fails
				// JSON parsing in onPostExecute and leaves the list views as they were.
				response = ServiceHandler
						.completeHttpPostRequest(httpConnection);
			} catch (Exception exc) {
				try {
					Log.e("TAG",
							"AsyncHttpPost_CompletedShowings implements: "
									+ exc.toString());
				} catch (Exception e) {
					Log.e("TAG", "doInBackground: " + e.getMessage());
				}
			}
			return response;
		}

		@Override
		protected void onPostExecute(String response) {
			super.onPostExecute(response);
			try {

				JSONObject jsonObject = new JSONObject(response);
				String status = jsonObject.getString("status");
				if (status.equalsIgnoreCase("ok")
						|| status.equalsIgnoreCase("success")) {
					JSONArray jsonArray = jsonObject.getJSONArray("output");
					// Clearing before the refill keeps a pull-to-refresh from duplicating entries
					// in the shared list.
					notificationList.clear();
					for (int i = 0; i < jsonArray.length(); i++) {
						// The first output entry uses person, email, phone, text_notify and
						// email_notify keys. Every later entry uses client_name, client_email,
						// cl_mobile, notification_sms and notification_email. Both map onto the
						// same model fields. For example, an output of [agent, clientA, clientB]
						// yields three rows, with only the first read from the person keys.
						if (i == 0) {
							PropertyNotifcationModel notifcationModel = new PropertyNotifcationModel();
							JSONObject jsonObject1 = jsonArray.getJSONObject(i);
							String person = jsonObject1.getString("person");
							String email = jsonObject1.getString("email");
							String phone = jsonObject1.getString("phone");
							String text_notify = jsonObject1
									.getString("text_notify");
							String email_notify = jsonObject1
									.getString("email_notify");
							notifcationModel.setPerson(person);
							notifcationModel.setEmail(email);
							notifcationModel.setPhone(phone);
							notifcationModel.setEmail_notify(email_notify);
							notifcationModel.setText_notify(text_notify);
							notificationList.add(notifcationModel);
						} else {
							PropertyNotifcationModel notifcationModel = new PropertyNotifcationModel();
							JSONObject jsonObject1 = jsonArray.getJSONObject(i);
							String person = jsonObject1
									.getString("client_name");
							String email = jsonObject1
									.getString("client_email");
							String phone = jsonObject1.getString("cl_mobile");
							String text_notify = jsonObject1
									.getString("notification_sms");
							String email_notify = jsonObject1
									.getString("notification_email");
							notifcationModel.setPerson(person);
							notifcationModel.setEmail(email);
							notifcationModel.setPhone(phone);
							notifcationModel.setEmail_notify(email_notify);
							notifcationModel.setText_notify(text_notify);
							notificationList.add(notifcationModel);
						}
					}
					if (notificationList != null) {
						if (notificationList.size() > 0) {
							listviewNotification.setVisibility(View.VISIBLE);
							textViewNoNotification.setVisibility(View.GONE);
							notificationAdapter = new ListingNotificationAdapter(
									getActivity(), notificationList,
									PropertyFragment.this);
							listviewNotification
									.setAdapter(notificationAdapter);
							notificationAdapter.notifyDataSetChanged();
							listviewNotification.setExpanded(true);
						} else {
							listviewNotification.setVisibility(View.GONE);
							textViewNoNotification.setVisibility(View.VISIBLE);
						}
					} else {
						listviewNotification.setVisibility(View.GONE);
						textViewNoNotification.setVisibility(View.VISIBLE);
					}
				} else {
					listviewNotification.setVisibility(View.GONE);
					textViewNoNotification.setVisibility(View.VISIBLE);
				}
			} catch (Exception exc) {

			}
			// Runs even after a parse failure, so this load also ends the refresh indicator.
			scroolToTop();
		}
	}

	// Loads completed showings through PropertyModel for the stored user id and the arguments'
	// propertyId. The list is read from the model only after the background call succeeded.
	private class AsyncHttpPost_getPropertyDetailsCompletedShowings extends
			AsyncTask<String, Void, String> {
		PropertyModel propertyModel;
		ProgressDialog dialog = new ProgressDialog(getActivity());
		boolean isExecuted = false;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

		}

		@Override
		protected String doInBackground(String... voids) {
			propertyModel = new PropertyModel();
			try {
				// The stored user id must parse as an int. A NumberFormatException or a failed
				// request leaves isExecuted false, and the completed list is then not redrawn.
				propertyModel
						.getCompletedShowings(
								Integer.parseInt(sharedPreferences
										.getUSERID(getActivity())),
								PropertyFragment.this.propertyId);
				isExecuted = true;
			} catch (Exception exc) {
				Log.e("TAG", "doInBackground: " + exc.getMessage());
			}
			return null;
		}

		@Override
		protected void onPostExecute(String response) {
			super.onPostExecute(response);
			try {
				if (isExecuted) {
					propertiesCompletedShowingsModels = propertyModel
							.getCompletedShowingModelArrayList();
					populateCompletedShowingsData(propertiesCompletedShowingsModels);
				}
			} catch (Exception exc) {

			}
			scroolToTop();
		}
	}

	// Loads upcoming showings through ListingModel. It shows a blocking progress dialog until the
	// load finishes and shows "Error Occurred" when the background call throws.
	private class AsyncHttpPost_getPropertyDetailsUpcomingShowings extends
			AsyncTask<Void, Void, Void> {

		boolean isExecuted = false;
		ProgressDialog dialog = new ProgressDialog(getActivity());

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			dialog.setTitle("Loading");
			dialog.setMessage("Please Wait");
			dialog.setCancelable(false);
			dialog.show();
		}

		@Override
		protected Void doInBackground(Void... voids) {
			listingModel = new ListingModel();
			try {
				listingModel.getUpcomingShowings(
						Integer.parseInt(sharedPreferences
								.getUSERID(getActivity())),
						PropertyFragment.this.propertyId);
				// The result list is assigned to the fragment field on the background thread and
				// read only in onPostExecute, after the task has finished.
				dashboardUpcomingShowModel = listingModel
						.getUpcomingShowingsModelArrayList();
				isExecuted = true;
			} catch (Exception exc) {
				Log.e("TAG", "doInBackground: " + exc.getMessage());
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void aVoid) {
			super.onPostExecute(aVoid);
			if (isExecuted) {
				dialog.dismiss();
				populateDashboardData(dashboardUpcomingShowModel);
			} else {
				dialog.dismiss();
				Utils.showToast(getActivity(), "Error Occurred");
			}
		}
	}

	// Loads the property details. The model keeps the parsed list used by the edit action, and the
	// raw JSON is parsed again here to fill the header, access codes, gallery and schedule.
	private class Property_List extends AsyncTask<String, Void, String> {
		ProgressDialog dialog = new ProgressDialog(getActivity());
		ScheduleModel scheduleModel;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The model list is reset to empty before each load, so an edit tap during loading
			// hits an empty list.
			propertyDetailsModelArrayList = new ArrayList<PropertyDetailsModel>();
			dialog.setTitle("Loading");
			dialog.setMessage("Please wait");
			dialog.setCancelable(false);
			dialog.show();
		}

		@Override
		protected String doInBackground(String... params) {
			try {
				scheduleModel = new ScheduleModel();
				// If this throws, scheduleResult keeps its earlier value: "" on the first load, or
				// the last good response on a refresh, and onPostExecute redraws from that value.
				scheduleResult = scheduleModel
						.getDashboardProperty(propertyId);
				propertyDetailsModelArrayList = scheduleModel
						.getPropertyDetailsModelArrayList();
			} catch (Exception e) {

			}
			return scheduleResult;
		}

		@SuppressWarnings("deprecation")
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);

			dialog.dismiss();
			if (result != null) {
				try {
					JSONObject resultObj = new JSONObject(result);
					JSONArray propertyArray = resultObj
							.getJSONArray("property_data");
					// Only the first property_data element is used.
					JSONObject propertyData = propertyArray.getJSONObject(0);
					// Each optional field uses the same rule: a missing key or a JSON null becomes
					// "", so the later string checks never see null.
					property_id = propertyData.isNull("property_id") ? ""
							: propertyData.getString("property_id");
					JSONObject property_content = propertyData
							.getJSONObject("property_content");
					mlsi = property_content.isNull("mlsi") ? "" : property_content
							.getString("mlsi");
					address = property_content.isNull("address") ? ""
							: property_content.getString("address");
					String suite_unit = "", appointment_type = "", entry_type = "", designate_box_location = "", gate_code = "", garage_code = "", alarm_code = "", additional_showing_instructions = "";
					if (property_content.isNull("suite_unit")) {
						suite_unit = "";
					} else {
						suite_unit = property_content.getString("suite_unit");
					}
					postcode = property_content.isNull("postcode") ? ""
							: property_content.getString("postcode");
					if (property_content.isNull("appointment_type")) {
						appointment_type = "";
					} else {
						appointment_type = property_content
								.getString("appointment_type");
					}
					if (property_content.isNull("entry_type")) {
						entry_type = "";
					} else {
						entry_type = property_content.getString("entry_type");
					}
					if (property_content.isNull("designate_box_location")) {
						designate_box_location = "";
					} else {
						designate_box_location = property_content
								.getString("designate_box_location");
					}
					if (property_content.isNull("gate_code")) {
						gate_code = "";
					} else {
						gate_code = property_content.getString("gate_code");
					}
					if (property_content.isNull("garage_code")) {
						garage_code = "";
					} else {
						garage_code = property_content.getString("garage_code");
					}
					if (property_content.isNull("alarm_code")) {
						alarm_code = "";
					} else {
						alarm_code = property_content.getString("alarm_code");
					}
					if (property_content
							.isNull("additional_showing_instructions")) {
						additional_showing_instructions = "";
					} else {
						additional_showing_instructions = property_content
								.getString("additional_showing_instructions");
					}
					state = property_content.isNull("state") ? "" : property_content
							.getString("state");

					post_status = property_content.isNull("post_status") ? ""
							: property_content.getString("post_status");
					property_status = property_content
							.isNull("property_status") ? "" : property_content
							.getString("property_status");
					// Maps the server status to spinner positions: publish is 0, suspend is 1 and
					// trash is 2. Any other value leaves the spinner alone. The setSelection calls
					// fire onItemSelected, but checkSpinnerTouched is false, so no dialog opens.
					// spinner_selected_pos is synced so that a declined change goes back to the
					// server state.
					if (!property_status.equals("")) {
						if (property_status.equalsIgnoreCase("publish")) {
							statusSpinner.setSelection(0);
							spinner_selected_pos = 0;
							check = 0;

						} else if (property_status.equalsIgnoreCase("suspend")) {
							spinner_selected_pos = 1;
							statusSpinner.setSelection(1);
							check = 0;

						} else if (property_status.equalsIgnoreCase("trash")) {
							spinner_selected_pos = 2;
							statusSpinner.setSelection(2);
							check = 0;
						}
					}

					// With no suite, the header line is hidden and the detail field shows "Unit#
					// N/A".
					if (!suite_unit.equalsIgnoreCase("")) {
						textSuiteUnit.setVisibility(View.VISIBLE);
						textSuiteUnit.setText("Unit# " + suite_unit);
						textSuite.setText("Unit# " + suite_unit);
					} else {
						textSuiteUnit.setVisibility(View.GONE);
						textSuite.setText("Unit# N/A");

					}

					textMLSNumber.setText("MLS " + mlsi);
					textmlsNumber.setText(mlsi);
					textPropertyAddress.setText(address);
					textStreetAddress.setText(address);
					textmlsNumber.setText(mlsi);
					textPropertyGateText.setText("Gate");
					textPropertyGarageText.setText("Garage");
					textPropertyPetsText.setText("Pets");
					textPropertyLocation.setText("Location: "
							+ designate_box_location);
					textPropertyAlarmText.setText("Alarm");
					textPropertyPetsCode.setText("");
					textPropertyAlarmCode.setText(alarm_code);
					textPropertyGateCode.setText(gate_code);
					textPropertyGarageCode.setText(garage_code);
					textEntry.setText("Entry: " + entry_type);
					textAppointment.setText("Type: " + appointment_type);
					// Written only when state or postcode is non-empty, so state S with an empty
					// postcode shows "S,"; when both are empty the label keeps its previous text.
					if (state.length() > 0 || postcode.length() > 0) {
						textDallas.setText(state + "," + postcode);
					}
					textPropertyGateCode.setText(gate_code);
					textPropertyGarageCode.setText(garage_code);
					additionalInstructionText
							.setText(additional_showing_instructions);
					textPropertyCode.setText("Text Code");
					textPropertyCode.setVisibility(View.GONE);

					// A check icon appears when the code is non-empty and a cross otherwise. Pets
					// always get the cross and an empty code.
					if (!gate_code.equalsIgnoreCase("")
							&& gate_code.length() > 0) {
						checkGateImage.setImageResource(R.drawable.correct);
					} else {
						checkGateImage.setImageResource(R.drawable.wrong);
					}

					if (!alarm_code.equalsIgnoreCase("")
							&& alarm_code.length() > 0) {
						checkAlarmImage.setImageResource(R.drawable.correct);
					} else {
						checkAlarmImage.setImageResource(R.drawable.wrong);
					}

					if (!garage_code.equalsIgnoreCase("")
							&& garage_code.length() > 0) {
						checkGarageImage.setImageResource(R.drawable.correct);
					} else {
						checkGarageImage.setImageResource(R.drawable.wrong);
					}
					checkPetsImage.setImageResource(R.drawable.wrong);

					// Each gallery entry's JSON object is passed to GalleryImages as a string. The
					// dot count comes from the adapter after it is set, and a missing or empty
					// array shows the single property image instead.
					if (!property_content.isNull("gallery_image_urls")) {
						JSONArray gallery_image_urls = property_content
								.getJSONArray("gallery_image_urls");
						if (gallery_image_urls != null) {
							if (gallery_image_urls.length() > 0) {
								relativeImageview.setVisibility(View.VISIBLE);
								gallery.setVisibility(View.VISIBLE);
								propertyImage.setVisibility(View.GONE);
								galleryImages = new ArrayList<GalleryImages>();
								for (int i = 0; i < gallery_image_urls.length(); i++) {
									galleryImages
											.add(new GalleryImages(
													gallery_image_urls
															.getJSONObject(i)
															.toString()));
								}
								subgalAdapter = new GalAdapter(getActivity(),
										galleryImages);
								gallery.setAdapter(subgalAdapter);
								subgalAdapter.notifyDataSetChanged();
								mDotsCount = gallery.getAdapter().getCount();
								setAlphabetPanel(mDotsCount, ll_imageCount);
							} else {
								relativeImageview.setVisibility(View.GONE);
								gallery.setVisibility(View.GONE);
								propertyImage.setVisibility(View.VISIBLE);
							}
						} else {
							relativeImageview.setVisibility(View.GONE);
							gallery.setVisibility(View.GONE);
							propertyImage.setVisibility(View.VISIBLE);
						}
					} else {
						relativeImageview.setVisibility(View.GONE);
						gallery.setVisibility(View.GONE);
						propertyImage.setVisibility(View.VISIBLE);
					}

					// Each schedule entry becomes a from/to model row. The edit link is hidden in
					// every branch here, which overrides the visibility set from the arguments in
					// onCreateView once details load.
					if (!propertyData.isNull("Schedule_details")) {
						JSONArray scheduleArray = propertyData
								.getJSONArray("Schedule_details");
						if (scheduleArray != null) {
							if (scheduleArray.length() > 0) {
								createToolList.clear();
								for (int i = 0; i < scheduleArray.length(); i++) {

									JSONObject scheduleObject = scheduleArray
											.getJSONObject(i);
									String schedule_from = "", schedule_to = "";
									if (scheduleObject.isNull("schedule_from")) {
										schedule_from = "";
									} else {
										schedule_from = scheduleObject
												.getString("schedule_from");
									}
									if (scheduleObject.isNull("schedule_to")) {
										schedule_to = "";
									} else {
										schedule_to = scheduleObject
												.getString("schedule_to");
									}
									if (!scheduleObject.isNull("start")) {
										scheduleObject.getString("start");
									}
									if (!scheduleObject.isNull("end")) {
										scheduleObject.getString("end");
									}
									listToolModel = new CreateListToolModel();
									listToolModel.setFromDate(schedule_from);
									listToolModel.setToDate(schedule_to);
									createToolList.add(listToolModel);
								}

								schedule_layout.setVisibility(View.VISIBLE);
								textPropertySchdule.setVisibility(View.VISIBLE);
								listviewSchedule.setVisibility(View.VISIBLE);
								textScheduleEdit.setVisibility(View.GONE);
								toolsListAdapter = new PropertyShowingScheduleAdapter(
										getActivity(), createToolList, "false");
								listviewSchedule.setAdapter(toolsListAdapter);
								listviewSchedule.setExpanded(true);
							} else {
								schedule_layout.setVisibility(View.GONE);
								textPropertySchdule.setVisibility(View.GONE);
								listviewSchedule.setVisibility(View.GONE);
								textScheduleEdit.setVisibility(View.GONE);
							}
						} else {
							schedule_layout.setVisibility(View.GONE);
							textPropertySchdule.setVisibility(View.GONE);
							listviewSchedule.setVisibility(View.GONE);
							textScheduleEdit.setVisibility(View.GONE);
						}
					} else {
						schedule_layout.setVisibility(View.GONE);
						textPropertySchdule.setVisibility(View.GONE);
						listviewSchedule.setVisibility(View.GONE);
						textScheduleEdit.setVisibility(View.GONE);
					}
				} catch (JSONException je) {
					// A parse error stops the fill part-way. Fields and views set before the
					// failing key keep their new values, and the rest keep their old ones.
					Log.e("Tag", "Schedule Error" + je);
				}
			}
		}
	}
}
