/*
 * Builds a dashboard screen whose sections depend on the stored user role and on an optional owner
 * list passed in the fragment arguments. onCreateView binds the views, hides the scheduling
 * sections for the "agent_users" role, and for every other role starts four background tasks
 * (upcoming showings, buyer to-do list, completed showings, local area news) when online. Each
 * task fills its ListView in onPostExecute or shows that section's empty-state text. Lists are
 * stretched to their full content height by setListViewHeightBasedOnChildren so they sit inside
 * the outer ScrollView without scrolling themselves. The search button runs a property lookup
 * whose result decides which fragment replaces this one, while the tool buttons and
 * pull-to-refresh hand control to the host activity.
 */
package com.talneria.fragments;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import com.talneria.MainActivity;
import com.talneria.R;
import com.talneria.adapters.BuyerTodoListAdapter;
import com.talneria.adapters.DashboardCompletedShowingAdapter;
import com.talneria.adapters.DashboardLocalAreaNewsAdapter;
import com.talneria.adapters.PropertyOwnerUpcomingShowingAdapter;
import com.talneria.adapters.UpComingShowsAdapter;
import com.talneria.httpcal.ServiceHandler;
import com.talneria.interfaces.CheckPager;
import com.talneria.model.BuyerAgentModel;
import com.talneria.model.DashboardCompletedShowingModel;
import com.talneria.model.DashboardLocalAreaNewsModel;
import com.talneria.model.DashboardModel;
import com.talneria.model.DashboardUpcomingShowModel;
import com.talneria.model.PropertyDetailsModel;
import com.talneria.model.ScheduleModel;
import com.talneria.model.TodoListModel;
import com.talneria.model.UpcomingShowModel;
import com.talneria.model.UserDetailsModel;
import com.talneria.utils.FragmentReplacing;
import com.talneria.utils.ServiceUrls;
import com.talneria.utils.Utils;
import com.talneria.utils.sharedPreferences;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * One instance serves as the click listener for the search, sort and two tool buttons, and onClick
 * tells them apart by view id; other views get their own anonymous listeners.
 */
public class DashboardFragment extends Fragment implements View.OnClickListener {
    ListView  listViewUpcomingsView, listViewCompletedShow, listViewLocalArea;
    Button searchBtn,button_listingTools, button_buyyerTools;
    private EditText editTextMls, editTextAddress;
    View rootView;
    /**
     * result holds the raw JSON text of the last property lookup and is shared between that task's
     * background and UI steps. objectResult is the same JSON re-serialized for the next fragment,
     * and statusResult first holds the status and then the error message.
     */
    String textMls = "", textAddress = "", result = "", objectResult = "", statusResult = "", scheduleResult = "";
    private ScheduleModel scheduleModel;
    TextView textViewNoUpcomingShow, textViewNoCompleteShow, upcomingShowingTExt,textViewNoLocalArea;
    private ArrayList<PropertyDetailsModel> propertyDetailsModelArrayList;
    /**
     * Filled by the upcoming showings task and sorted in place by the sort dialog. It stays null
     * until that task finishes, so sorting before then only shows the empty-state text.
     */
    ArrayList<DashboardUpcomingShowModel> dashboardUpcomingShowModel;
    private ArrayList<DashboardCompletedShowingModel> dashboardCompletedShowModel;
    private SwipeRefreshLayout swipeLayout;
    private boolean isScrolled = true;
    LinearLayout closing_cost_layout, amortization_layout,insurance_layout,reservation_layout;
    LinearLayout scheduleShowLayout, toolBoxLayout,zipcode_layout;
    ScrollView fragmentScrollview;
    HorizontalScrollView horizontalScrollView;
    String userRole = "";
    Button sortButton;
    ListView propertyListview,listviewBuyerTodo;
    TextView propertyShowingText,textViewNoPropertyText,
            textViewNoActiveTodoList,
            feedbackText;
    /**
     * Starts empty in onCreateView and is replaced wholesale by the to-do task's result.
     */
    ArrayList<TodoListModel> listModelArrayList;
    BuyerAgentModel buyerAgentModel;

    /**
     * The host activity itself, cast in onCreateView. Hosting this fragment in an activity that
     * does not implement CheckPager throws ClassCastException there.
     */
    CheckPager checkPager;
    ArrayList<UpcomingShowModel> upcomingShowModel;

    /**
     * Read from the "UserListData" argument; it stays null when the fragment has no arguments.
     */
    ArrayList<UserDetailsModel> propertyownerList = null;

    ArrayList<DashboardLocalAreaNewsModel> dashboardModelList;
    ArrayList<DashboardCompletedShowingModel>completeList;

    /**
     * Gives the list a fixed height equal to the sum of its measured rows plus the dividers
     * between them, so every row shows without the list scrolling. Example: 3 rows of 100 px with
     * a 2 px divider give 300 + 2 × 2 = 304 px. Callers here only call it when the adapter has at
     * least one row.
     */
    public static void setListViewHeightBasedOnChildren(ListView listView) {
        ListAdapter listadp = listView.getAdapter();

        // Without an adapter the list's layout is left as it is.
        if (listadp != null) {
            int totalHeight = 0;
            // Each row is measured at the list's width (its parent's, inside the padding, as the list
            // may not be laid out yet), so that its cells wrap onto as many lines as on screen.
            View parent = (View) listView.getParent();
            // When the parent has not been measured yet, the width spec is 0, which is
            // UNSPECIFIED, so rows are measured at their natural width instead.
            int width = parent.getWidth() > 0 ? View.MeasureSpec.makeMeasureSpec(parent.getWidth()
                    - parent.getPaddingLeft() - parent.getPaddingRight(), View.MeasureSpec.EXACTLY) : 0;
            for (int i = 0; i < listadp.getCount(); i++) {
                // Passing no convertView inflates a fresh row for each position, so measuring does
                // not disturb rows already on screen.
                View listItem = listadp.getView(i, null, listView);
                // A height spec of 0 is UNSPECIFIED, letting each row take its full natural
                // height.
                listItem.measure(width, 0);
                totalHeight += listItem.getMeasuredHeight();
            }
            ViewGroup.LayoutParams params = listView.getLayoutParams();
            // Dividers lie only between rows, so there is one fewer than the row count.
            params.height = totalHeight + (listView.getDividerHeight() * (listadp.getCount() - 1));
            listView.setLayoutParams(params);
            listView.requestLayout();
        }
    }
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Not attached here, because the fragment manager adds the returned view to the container
        // itself.
        rootView = inflater.inflate(R.layout.fragment_dashboard_layout, container, false);
        // Keeps the keyboard down when the dashboard opens, even though the layout contains the
        // two search fields.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        Utils.hideSoftKeyboard(rootView, getActivity());

        listModelArrayList = new ArrayList<>();

        checkPager = (CheckPager) getActivity();
        listViewUpcomingsView = (ListView) rootView.findViewById(R.id.listViewUpcomingsView);
        listviewBuyerTodo = (ListView) rootView.findViewById(R.id.listviewBuyerTodo);
        propertyListview = (ListView) rootView.findViewById(R.id.propertyListview);
        propertyShowingText = (TextView) rootView.findViewById(R.id.propertyShowingText);
        textViewNoPropertyText = (TextView) rootView.findViewById(R.id.textViewNoPropertyText);

        searchBtn = (Button) rootView.findViewById(R.id.searchBtn);
        button_listingTools = (Button) rootView.findViewById(R.id.button_listingTools);
        button_buyyerTools = (Button) rootView.findViewById(R.id.button_buyyerTools);
        fragmentScrollview = (ScrollView) rootView.findViewById(R.id.fragmentScrollview);
        horizontalScrollView = (HorizontalScrollView) rootView.findViewById(R.id.horizontalScrollView);
        editTextMls = (EditText) rootView.findViewById(R.id.editTextMls);
        editTextAddress = (EditText) rootView.findViewById(R.id.editTextAddress);
        textViewNoUpcomingShow = (TextView) rootView.findViewById(R.id.textViewNoUpcomingShow);
        textViewNoCompleteShow = (TextView) rootView.findViewById(R.id.textViewNoCompleteShow);
        textViewNoLocalArea = (TextView) rootView.findViewById(R.id.textViewNoLocalArea);
        listViewCompletedShow = (ListView) rootView.findViewById(R.id.listViewCompletedShow);
        listViewLocalArea = (ListView) rootView.findViewById(R.id.listViewLocalArea);
       
        swipeLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.swipeLayout);
      
        closing_cost_layout = (LinearLayout) rootView.findViewById(R.id.closing_cost_layout);
        amortization_layout = (LinearLayout) rootView.findViewById(R.id.amortization_layout);

        textViewNoActiveTodoList = (TextView) rootView.findViewById(R.id.textViewNoActiveTodoList);
        feedbackText = (TextView) rootView.findViewById(R.id.feedbackText);


        closing_cost_layout = (LinearLayout) rootView.findViewById(R.id.closing_cost_layout);
        amortization_layout = (LinearLayout) rootView.findViewById(R.id.amortization_layout);

        insurance_layout = (LinearLayout) rootView.findViewById(R.id.insurance_layout);
        reservation_layout = (LinearLayout) rootView.findViewById(R.id.reservation_layout);
        zipcode_layout = (LinearLayout) rootView.findViewById(R.id.zipcode_layout);


        scheduleShowLayout = (LinearLayout) rootView.findViewById(R.id.scheduleShowLayout);
        toolBoxLayout = (LinearLayout) rootView.findViewById(R.id.toolBoxLayout);
        sortButton = (Button) rootView.findViewById(R.id.sortButton);

        upcomingShowingTExt = (TextView) rootView.findViewById(R.id.upcomingShowingTExt);

        upcomingShowModel = new ArrayList<>();

        dashboardModelList = new ArrayList<>();

        // One ScheduleModel is reused by every search; each lookup reads its property list again.
        scheduleModel = new ScheduleModel();
        editTextMls.setText("");
        editTextAddress.setText("");

        // The role decides which sections appear; every comparison with it ignores case.
        userRole = sharedPreferences.getUserRole(getActivity());

        if (getArguments() != null) {
            // Unchecked cast, so the argument must really be an ArrayList of UserDetailsModel.
            propertyownerList = (ArrayList<UserDetailsModel>) getArguments().getSerializable("UserListData");
        }

        // The agent_users role gets no scheduling section, feedback text, to-do list, tool buttons
        // or upcoming showings, and none of the loading tasks below run for it.
        if (userRole.equalsIgnoreCase("agent_users")) {
            scheduleShowLayout.setVisibility(View.GONE);
            feedbackText.setVisibility(View.GONE);
            listviewBuyerTodo.setVisibility(View.GONE);
            button_listingTools.setVisibility(View.GONE);
            button_buyyerTools.setVisibility(View.GONE);
            toolBoxLayout.setVisibility(View.GONE);
            upcomingShowingTExt.setVisibility(View.GONE);
            listViewUpcomingsView.setVisibility(View.GONE);
        }

        // A non-empty owner list is shown for any role.
        if (propertyownerList != null && propertyownerList.size() > 0) {
            propertyShowingText.setVisibility(View.VISIBLE);
            propertyListview.setVisibility(View.VISIBLE);
            PropertyOwnerUpcomingShowingAdapter upComingShowsAdapter = new PropertyOwnerUpcomingShowingAdapter(getActivity(), propertyownerList, DashboardFragment.this);
            propertyListview.setAdapter(upComingShowsAdapter);
            // The adapter already holds every row, so the list can be sized right after it is set.
            setListViewHeightBasedOnChildren(propertyListview);
            upComingShowsAdapter.notifyDataSetChanged();
        }
        else {
            // With no owner list, agent_users still see the header and the no-property text, while
            // other roles see neither.
            if (userRole.equalsIgnoreCase("agent_users")) {
                propertyShowingText.setVisibility(View.VISIBLE);
                textViewNoPropertyText.setVisibility(View.VISIBLE);
            }
            else {
                propertyShowingText.setVisibility(View.GONE);
                textViewNoPropertyText.setVisibility(View.GONE);
            }
            propertyListview.setVisibility(View.GONE);

        }

        // Each calculator opens at its URL in whatever app handles ACTION_VIEW; startActivity
        // throws ActivityNotFoundException if no app does.
        amortization_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(ServiceUrls.AMORTIZATION_CALCULATOR));
                startActivity(intent);
            }
        });
        insurance_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(ServiceUrls.TITLE_INSURANCE_CALCULATOR));
                startActivity(intent);
            }
        });

        if (!userRole.equalsIgnoreCase("agent_users")) {

            // Offline, only a toast is shown; the lists stay as the layout defines them until the
            // page is refreshed.
            if (Utils.isOnline(getActivity())) {
                // The showing tasks read the stored user id; all must run on the UI thread, as
                // their onPostExecute methods touch views.
                new AsynHttpPost_getDashboardUpcomingShowings().execute();
                new AsyncHttpGet_GetBuyerAgentTodoList().execute();
                new AsynHttpPost_getDashboardCompletedShowings().execute();
                new AsyncHttpGet_GetLocalAreaNews().execute();
            } else {
                Utils.showToast(getActivity(), "Please check your internet connection once");
            }
        }
       
        searchBtn.setOnClickListener(this);
        button_listingTools.setOnClickListener(this);
        button_buyyerTools.setOnClickListener(this);
        sortButton.setOnClickListener(this);

        swipeLayout.setEnabled(true);
        // Refreshing asks MainActivity to rebuild page 0, so the host must be a MainActivity or
        // the cast fails.
        swipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                ((MainActivity) getActivity()).refreshPage(0);
            }
        });
        return rootView;

    }

    @Override
    public void onClick(View v) {
        // Dispatches the four buttons registered with this listener in onCreateView.
        switch (v.getId()) {
            case R.id.searchBtn:
                // Only a query with both fields empty is refused; text made of spaces counts as a
                // query.
                if (editTextMls.getText().toString().equals("") && editTextAddress.getText().toString().equals("")) {
                    Utils.showToast(getActivity(), "Please enter a search query either mls or address");
                } else {
                    editTextMls.setText(editTextMls.getText().toString());
                    editTextAddress.setText(editTextAddress.getText().toString());
                    textMls = editTextMls.getText().toString();
                    textAddress = editTextAddress.getText().toString();

                    // When offline, the search does nothing and shows no message.
                    if (Utils.isOnline(getActivity())) {
                        Utils.hideSoftKeyboard(rootView, getActivity());
                        // The check above rules out both fields being empty, so one of the other
                        // three branches always runs: both values, MLS only, or address only.
                        if (!textMls.equalsIgnoreCase("") && !textAddress.equalsIgnoreCase("")) {
                            new AsyncHttpPost_GetProperty(textMls, textAddress).execute();
                        } else if (textMls.equalsIgnoreCase("") && textAddress.equalsIgnoreCase("")) {
                            // nothing to search for
                        } else if (!textMls.equalsIgnoreCase("") && textAddress.equalsIgnoreCase("")) {
                            new AsyncHttpPost_GetProperty(textMls, "").execute();
                        } else if (textMls.equalsIgnoreCase("") && !textAddress.equalsIgnoreCase("")) {
                            new AsyncHttpPost_GetProperty("", textAddress).execute();
                        }
                    }
                }
                break;
            case R.id.sortButton:
                openDialog();
                break;
            case R.id.button_listingTools:
                // Users with this role, compared ignoring case, get an upgrade prompt instead of
                // the listing tools.
                if (userRole.equalsIgnoreCase("Zeedle_Buyers_Agent")) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                    builder.setTitle("Homes");
                    builder.setMessage("You don't have an access to listings. \nClick ok to upgrade your membership");
                    builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            intent.setData(Uri.parse(ServiceUrls.BUYER_ZEEDLE_MEMBER_SHIP));
                            startActivity(intent);
                        }
                    });
                    builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    AlertDialog dialog = builder.create();
                    // Not cancelable, so the back button does not close it; the user must choose
                    // Ok or Cancel.
                    dialog.setCancelable(false);
                    dialog.show();
                } else {

                    // Other roles pass "true" and 1 to the host's CheckPager; the buyer tools
                    // button passes 2 instead.
                    checkPager.checkPager("true", 1);

                }
                break;


            case R.id.button_buyyerTools:

                checkPager.checkPager("true", 2);

                break;
        }
    }


    /**
     * A new dialog is built on each call: one spinner picks the sort field, the other picks
     * ascending or descending order.
     */
    public void openDialog() {

        final Dialog dialog = new Dialog(getActivity());

        dialog.setContentView(R.layout.dialog_demo);

        dialog.setTitle("Sort By Following");


        final Spinner spinnerSortName = (Spinner) dialog.findViewById(R.id.spinnerSortName);
        final Spinner spinnerButton = (Spinner) dialog.findViewById(R.id.spinnerButton);


        final Button button = (Button) dialog.findViewById(R.id.dialog_ok);
        Button dialog_cancel = (Button) dialog.findViewById(R.id.dialog_cancel);


        // These labels must match the case labels in sortKey exactly; STATUS, and any label that
        // matches none of them, sorts by status.
        List<String> list = new ArrayList<String>();
        list.add("DATE");
        list.add("TIME");
        list.add("ADDRESS");
        list.add("SOURCE");
        list.add("MLS NUMBER");
        list.add("STATUS");

        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(getActivity(),
                android.R.layout.simple_spinner_item, list);
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerSortName.setAdapter(dataAdapter);
        dataAdapter.notifyDataSetChanged();

        List<String> list1 = new ArrayList<String>();
        list1.add("ASC");
        list1.add("DESC");

        ArrayAdapter<String> dataAdapter1 = new ArrayAdapter<String>(getActivity(),
                android.R.layout.simple_spinner_item, list1);
        dataAdapter1.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerButton.setAdapter(dataAdapter1);
        dataAdapter1.notifyDataSetChanged();
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();


        params.width = WindowManager.LayoutParams.MATCH_PARENT;

        // A fixed height of 500 pixels, independent of screen density.
        params.height = 500;
        dialog.getWindow().setAttributes(params);
        dialog.getWindow().setGravity(Gravity.CENTER);
        // Ok sorts the loaded upcoming showings by the chosen field and order and shows them
        // again; Cancel only closes the dialog.
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final String field = spinnerSortName.getSelectedItem().toString();
                // The order becomes a multiplier. With DESC it is -1, so for addresses "Elm" and
                // "Oak", whose comparison is negative, the product is positive and "Oak" comes
                // first.
                final int order = spinnerButton.getSelectedItem().toString().equals("ASC") ? 1 : -1;
                if (dashboardUpcomingShowModel != null) {
                    Collections.sort(dashboardUpcomingShowModel, new Comparator<DashboardUpcomingShowModel>() {
                        @Override
                        public int compare(DashboardUpcomingShowModel a, DashboardUpcomingShowModel b) {
                            // Keys are compared as text ignoring case, so numbers sort by their
                            // characters: MLS "100" comes before "99".
                            return order * sortKey(a, field).compareToIgnoreCase(sortKey(b, field));
                        }
                    });
                }
                // The sort works on the shared list in place, and a new adapter shows it in the
                // new order.
                populateDashboardData(dashboardUpcomingShowModel);
                dialog.dismiss();
            }
        });
        dialog_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.show();

    }

    // The value a showing is sorted on; dates and times come as yyyy-MM-dd and HH:mm:ss.
    private static String sortKey(DashboardUpcomingShowModel showModel, String field) {
        switch (field) {
            case "DATE":
                return showModel.getShow_date() + " " + showModel.getShow_time();
            case "TIME":
                return showModel.getShow_time();
            case "ADDRESS":
                return showModel.getShow_address();
            case "SOURCE":
                return showModel.getShow_source();
            case "MLS NUMBER":
                return showModel.getShow_mls();
            default:
                return showModel.getStatus();
        }
    }

    // Shows the upcoming showings list, or the empty-state text when there are none.

    private void populateDashboardData(ArrayList<DashboardUpcomingShowModel> upComingShowModels) {
        // A null list and an empty list both show the empty-state text.
        if (upComingShowModels != null) {
            if (upComingShowModels.size() > 0) {
                textViewNoUpcomingShow.setVisibility(View.GONE);
                listViewUpcomingsView.setVisibility(View.VISIBLE);
                // A new adapter is built on each call, so no notify is needed for the data to
                // appear.
                UpComingShowsAdapter upComingShowsAdapter = new UpComingShowsAdapter(getActivity(), upComingShowModels, DashboardFragment.this);
                listViewUpcomingsView.setAdapter(upComingShowsAdapter);
                setListViewHeightBasedOnChildren(listViewUpcomingsView);
                upComingShowsAdapter.notifyDataSetChanged();
            } else {
                textViewNoUpcomingShow.setVisibility(View.VISIBLE);
                listViewUpcomingsView.setVisibility(View.GONE);
            }
        } else {
            textViewNoUpcomingShow.setVisibility(View.VISIBLE);
            listViewUpcomingsView.setVisibility(View.GONE);
        }

    }

    /**
     * Loads the current user's upcoming showings into a DashboardModel in the background. The
     * result travels in the dashboardModel field, not in the task's return value, which is always
     * null.
     */
    private class AsynHttpPost_getDashboardUpcomingShowings extends AsyncTask<String, Void, String> {
        DashboardModel dashboardModel;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            dashboardModel = new DashboardModel();
            try {
                // The stored user id must parse as an int; otherwise the exception is logged and
                // onPostExecute reads whatever the model holds.
                dashboardModel.getUpcomingShowings(Integer.parseInt(sharedPreferences.getUSERID(getActivity())));
            } catch (Exception e) {
                Log.e("TAG", "doInBackground: " + e.getMessage());
            }
            return null;
        }

        @Override
        protected void onPostExecute(String upComingShowings) {
            super.onPostExecute(upComingShowings);
            try {
                // The field ends up holding the model's list, which may be null;
                // populateDashboardData handles that case.
                dashboardUpcomingShowModel = new ArrayList<>();
                dashboardUpcomingShowModel = dashboardModel.getUpcomingShowingsModelArrayList();
                populateDashboardData(dashboardUpcomingShowModel);
            } catch (Exception e) {

            }
        }
    }

    /**
     * Runs one property search off the UI thread. It then routes to a property, buyer-property or
     * schedule fragment depending on how many matches come back and who owns the property.
     */
    private class AsyncHttpPost_GetProperty extends AsyncTask<String, Void, String> {
        String property_id;
        String address;

        public AsyncHttpPost_GetProperty(String property_id, String address) {
            this.property_id = property_id;
            this.address = address;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Resetting the list makes a lookup that fails in the background leave it empty rather
            // than holding an earlier search's matches.
            propertyDetailsModelArrayList = new ArrayList<>();
        }

        @Override
        protected String doInBackground(String... params) {
            try {
                // The lookup reads the textMls field and this task's address, returns the raw
                // response text, and fills the model's property list.
                result = scheduleModel.getProperty(textMls, address);
                propertyDetailsModelArrayList = scheduleModel.getPropertyDetailsModelArrayList();
            } catch (Exception e) {
                Log.e("TAG", "onCreateView: " + e.getMessage());
            }
            return result;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            Utils.hideSoftKeyboard(rootView, getActivity());
            try {
                // A null response ends the task silently.
                if (result != null) {
                    JSONObject object = new JSONObject(result);
                    objectResult = object.toString();
                    // Only "ok" or "success", ignoring case, count as success. A missing or null
                    // status becomes "" and goes to the error branch.
                    statusResult = object.isNull("status") ? "" : object.getString("status");
                    if (statusResult.equalsIgnoreCase("ok") || statusResult.equalsIgnoreCase("success")) {
                        editTextMls.setText("");
                        editTextAddress.setText("");
                        // Exactly one match opens that property. Two or more open the
                        // schedule-showing screen with the raw JSON, and none shows the server's
                        // error text.
                        if (propertyDetailsModelArrayList.size() > 0) {
                            if (propertyDetailsModelArrayList.size() == 1) {
                                String userId = sharedPreferences.getUSERID(getActivity());
                                String propertyOwnerId = propertyDetailsModelArrayList.get(0).getSeller_id();
                                // Compares ignoring case; a null seller id never matches, so the
                                // buyer view opens.
                                if (userId.equalsIgnoreCase(propertyOwnerId)) {
                                    // The pager is told "false" and 0 before each replacement; the
                                    // buyer and schedule branches do the same.
                                    checkPager.checkPager("false", 0);
                                    PropertyFragment propertyFragment = new PropertyFragment();
                                    Bundle args = new Bundle();
                                    args.putString("From", "DashboardFrag");
                                    args.putString("PropertyID", propertyDetailsModelArrayList.get(0).getProperty_id());
                                    args.putSerializable("CreateListData", propertyDetailsModelArrayList.get(0));
                                    args.putString("isCompleted", "NotCompleted");
                                    propertyFragment.setArguments(args);
                                    FragmentReplacing.attachFragment(getFragmentManager(), propertyFragment);
                                } else {
                                    checkPager.checkPager("false", 0);
                                    BuyerPropertyFragment buyerPropertyFragment = new BuyerPropertyFragment();
                                    Bundle args = new Bundle();
                                    args.putString("From", "Dashboard");
                                    // The buyer screen gets the whole response as JSON text, while
                                    // the owner screen gets the parsed model.
                                    args.putString("ListData", objectResult);
                                    args.putString("ListPosition", "");
                                    args.putString("isCompleted", "NotCompleted");
                                    buyerPropertyFragment.setArguments(args);
                                    FragmentReplacing.attachFragment(getFragmentManager(), buyerPropertyFragment);
                                }
                            } else {
                                checkPager.checkPager("false", 0);
                                ScheduleShowingFragment scheduleShowingFragment = new ScheduleShowingFragment();
                                Bundle bundle = new Bundle();
                                bundle.putString("mls", editTextMls.getText().toString());
                                bundle.putString("address", editTextAddress.getText().toString());
                                bundle.putString("From", "Dashboard");
                                bundle.putString("ListData", objectResult);
                                bundle.putString("isCompleted", "NotCompleted");
                                scheduleShowingFragment.setArguments(bundle);
                                FragmentReplacing.attachFragment(getFragmentManager(), scheduleShowingFragment);
                            }
                        } else {
                            // Success with no matches still reports the server's "error" field,
                            // which shows as an empty toast when absent.
                            statusResult = object.isNull("error") ? "" : object.getString("error");
                            Utils.showToast(getActivity(), statusResult);
                        }
                    } else {
                        statusResult = object.isNull("error") ? "" : object.getString("error");
                        Utils.showToast(getActivity(), statusResult);
                    }
                }
            } catch (Exception e) {
                // A malformed response is only logged; the user sees nothing.
                Log.e("TAG", "property data : " + e.getMessage());
            }
        }
    }

    /**
     * Loads the buyer to-do list behind a blocking progress dialog. The dialog is created when the
     * task is constructed, which happens on the UI thread in onCreateView.
     */
    private class AsyncHttpGet_GetBuyerAgentTodoList extends AsyncTask<Void, Void, Void> {
        ProgressDialog dialog = new ProgressDialog(getActivity());
        /**
         * True only when the fetch returned without throwing; a user id that does not parse also
         * leaves it false.
         */
        boolean isExecuted = false;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog.setTitle("Loading");
            dialog.setMessage("Please wait");
            dialog.setCancelable(false);
            // Not cancelable, so the screen stays blocked until onPostExecute dismisses it.
            dialog.show();
        }

        @Override
        protected Void doInBackground(Void... params) {
            buyerAgentModel = new BuyerAgentModel();
            try {
                buyerAgentModel.getBuyerToolsTodoLists(Integer.parseInt(sharedPreferences.getUSERID(getActivity())));
                isExecuted = true;
            } catch (Exception e) {
                Log.e("TAG", "doInBackground: " + e.getMessage());
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // The page (and the activity of the dialog) may be gone by now, e.g. after a rotation.
            if (!isAdded()) {
                return;
            }

            if (isExecuted) {
                dialog.dismiss();

                // Replaces the list created in onCreateView with the model's result, which may be
                // null.
                listModelArrayList = buyerAgentModel.getTodoListModelArrayList();
                if (listModelArrayList != null) {
                    if (listModelArrayList.size() > 0) {
                        feedbackText.setVisibility(View.VISIBLE);
                        textViewNoActiveTodoList.setVisibility(View.GONE);
                        listviewBuyerTodo.setVisibility(View.VISIBLE);
                        BuyerTodoListAdapter todoListAdapter = new BuyerTodoListAdapter(getActivity(), listModelArrayList, DashboardFragment.this);
                        listviewBuyerTodo.setAdapter(todoListAdapter);
                        // Sized after the adapter is set, so every to-do row shows inside the
                        // scroll view.
                        setListViewHeightBasedOnChildren(listviewBuyerTodo);

                    } else {
                        feedbackText.setVisibility(View.GONE);
                        textViewNoActiveTodoList.setVisibility(View.VISIBLE);
                        // The empty-state text is set here rather than taken from the layout.
                        textViewNoActiveTodoList.setText("No Upcoming Showings Scheduled");
                        listviewBuyerTodo.setVisibility(View.GONE);
                    }
                } else {
                    feedbackText.setVisibility(View.GONE);
                    textViewNoActiveTodoList.setVisibility(View.VISIBLE);
                    textViewNoActiveTodoList.setText("No Upcoming Showings Scheduled");
                    listviewBuyerTodo.setVisibility(View.GONE);
                }
            } else {
                dialog.dismiss();
                // Any failure in the fetch ends in this single generic toast.
                Utils.showToast(getActivity(), "Error Occurred");
            }
        }
    }


    /**
     * Loads the current user's completed showings the same way the upcoming task does, carrying
     * the result in its own DashboardModel.
     */
    private class AsynHttpPost_getDashboardCompletedShowings extends AsyncTask<String, Void, String> {
        DashboardModel dashboardModel;

        @Override
        protected String doInBackground(String... params) {
            dashboardModel = new DashboardModel();
            try {
                dashboardModel.getCompletedShowings(Integer.parseInt(sharedPreferences.getUSERID(getActivity())));
            } catch (Exception e) {
                Log.e("TAG", "doInBackground: " + e.getMessage());
            }
            return null;
        }

        @Override
        protected void onPostExecute(String completedShowings) {
            super.onPostExecute(completedShowings);
            // Skips all view work once the fragment is detached, for the same reason as the to-do
            // task.
            if (!isAdded()) {
                return;
            }
            completeList = dashboardModel.getCompletedShowingModelArrayList();
            // A null list and an empty list both fall to the empty-state text.
            if (completeList != null && completeList.size() > 0) {
                textViewNoCompleteShow.setVisibility(View.GONE);
                listViewCompletedShow.setVisibility(View.VISIBLE);
                listViewCompletedShow.setAdapter(new DashboardCompletedShowingAdapter(getActivity(), completeList, DashboardFragment.this));
                setListViewHeightBasedOnChildren(listViewCompletedShow);
            } else {
                textViewNoCompleteShow.setVisibility(View.VISIBLE);
                listViewCompletedShow.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Fetches the local area news feed as raw text and parses it on the UI thread.
     */
    private class AsyncHttpGet_GetLocalAreaNews extends AsyncTask<Void, Void, String> {

        @Override
        protected String doInBackground(Void... params) {
            try {
                // Any exception here makes the result null, which the parse below treats as no
                // news.
                return ServiceHandler.processGetData(ServiceUrls.LOCAL_AREA_NEWS);
            } catch (Exception e) {
                Log.e("TAG", "doInBackground: " + e.getMessage());
            }
            return null;
        }

        @Override
        protected void onPostExecute(String response) {
            super.onPostExecute(response);
            if (!isAdded()) {
                return;
            }
            // A fresh list on each run keeps a repeated load from adding duplicate items.
            dashboardModelList = new ArrayList<>();
            try {
                // The response must be a JSON object holding an "output" array; a null or
                // malformed response fails here and is caught below.
                JSONArray newsArray = new JSONObject(response).getJSONArray("output");
                for (int i = 0; i < newsArray.length(); i++) {
                    JSONObject news = newsArray.getJSONObject(i);
                    DashboardLocalAreaNewsModel newsModel = new DashboardLocalAreaNewsModel();
                    // Missing or null fields become empty strings, so every model field is
                    // non-null.
                    newsModel.setNewsId(news.isNull("id") ? "" : news.getString("id"));
                    newsModel.setNewsTitle(news.isNull("title") ? "" : news.getString("title"));
                    newsModel.setNewsDescription(news.isNull("description") ? "" : news.getString("description"));
                    newsModel.setNewsArticle(news.isNull("article") ? "" : news.getString("article"));
                    newsModel.setNewsImage(news.isNull("image") ? "" : news.getString("image"));
                    dashboardModelList.add(newsModel);
                }
            } catch (Exception e) {
                // Items parsed before a failure are kept. If the fourth item is bad, the first
                // three are still shown.
                Log.e("TAG", "local area news: " + e.getMessage());
            }
            // The list is shown only when at least one item was parsed.
            if (dashboardModelList.size() > 0) {
                textViewNoLocalArea.setVisibility(View.GONE);
                listViewLocalArea.setVisibility(View.VISIBLE);
                listViewLocalArea.setAdapter(new DashboardLocalAreaNewsAdapter(getActivity(), dashboardModelList));
                setListViewHeightBasedOnChildren(listViewLocalArea);
            } else {
                textViewNoLocalArea.setVisibility(View.VISIBLE);
                listViewLocalArea.setVisibility(View.GONE);
            }
        }
    }

}
