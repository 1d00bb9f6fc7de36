/*
 * Lets the user search for properties by MLS number or address, runs the search in a background
 * task, and then either opens the single match directly or lists several matches in a grid. When
 * opened from the dashboard with "mls", "address" and "ListData" arguments, it parses the given
 * JSON and fills the grid without a network call. Clicking a result opens the owner's property
 * screen when the stored user id equals the property's seller id, and a buyer view otherwise. The
 * search task writes the shared fields result and propertyDetailsModelArrayList, and onPostExecute
 * reads them back on the UI thread. Before each navigation, the host's CheckPager callback is
 * called with "false" and 0.
 */
package com.talneria.fragments;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;

import com.talneria.R;
import com.talneria.adapters.PropertiesGridAdapter;
import com.talneria.interfaces.CheckPager;
import com.talneria.model.PropertyDetailsModel;
import com.talneria.model.ScheduleModel;
import com.talneria.utils.FragmentReplacing;
import com.talneria.utils.Utils;
import com.talneria.utils.sharedPreferences;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ScheduleShowingFragment extends Fragment {

    View rootView;
    private EditText editTextMls, editTextAddress;
    String textMls = "", textAddress = "";
    CheckPager checkPager;
    /**
     * Text state from the last reply: result is the raw reply, objectResult is the same JSON
     * re-serialized and handed on to the buyer view, and statusResult holds the "status" value or
     * the "error" message shown in a toast.
     */
    String from = "", listResult = "", result = "", objectResult = "", status = "", statusResult = "";
    int listPosition = 0;
    Button searchBtn;
    private GridView propertiesGrid;

    ArrayList<PropertyDetailsModel> propertyDetailsModelArrayList;
    private ScheduleModel scheduleModel;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        Utils.hideSoftKeyboard(rootView, getActivity());
        // The host activity must implement CheckPager, or this cast throws ClassCastException.
        checkPager = (CheckPager) getActivity();
        rootView = inflater.inflate(R.layout.fragment_schedule_showing, container, false);

        searchBtn = (Button) rootView.findViewById(R.id.searchBtn);
        editTextMls = (EditText) rootView.findViewById(R.id.editTextMls);
        editTextAddress = (EditText) rootView.findViewById(R.id.editTextAddress);
        propertiesGrid = (GridView) rootView.findViewById(R.id.propertiesGrid);
        scheduleModel = new ScheduleModel();

        // Arguments are required: with none, bundle is null and the next line throws.
        Bundle bundle = getArguments();
        textMls = bundle.getString("mls");
        textAddress = bundle.getString("address");
        from = bundle.getString("From");

        // The inputs are prefilled only when both keys are present, and then "From" must also be
        // set, because equalsIgnoreCase is called on it.
        if (textMls != null && textAddress != null) {
            editTextMls.setText(textMls);
            editTextAddress.setText(textAddress);

            // Only the "Dashboard" caller supplies a ready JSON list in "ListData", which is shown
            // at once with no search.
            if (from.equalsIgnoreCase("Dashboard")) {
                listResult = bundle.getString("ListData");
                fillInArrayList_PropertyDetails(listResult);
            }

        }

        searchBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                textMls = editTextMls.getText().toString();
                textAddress = editTextAddress.getText().toString();
                propertyDetailsModelArrayList = new ArrayList<>();

                // Empty fields are sent as "". For example, MLS "123" with an empty address starts
                // the task with ("123", ""), and two empty fields only show a toast.
                if (!textMls.equalsIgnoreCase("") && !textAddress.equalsIgnoreCase("")) {
                    new AsyncHttpPost_GetProperty(textMls, textAddress).execute();
                } else if (textMls.equalsIgnoreCase("") && textAddress.equalsIgnoreCase("")) {
                    Utils.showToast(getActivity(), "Please enter a search query either mls or address");
                } else if (!textMls.equalsIgnoreCase("") && textAddress.equalsIgnoreCase("")) {
                    new AsyncHttpPost_GetProperty(textMls, "").execute();
                } else if (textMls.equalsIgnoreCase("") && !textAddress.equalsIgnoreCase("")) {
                    new AsyncHttpPost_GetProperty("", textAddress).execute();
                }
            }

        });
        return rootView;
    }

    /**
     * The adapter gets the current search texts, this fragment and the raw JSON text, and the
     * click listener relies on the list and the JSON matching index for index.
     */
    private void setPropertiesData(final ArrayList<PropertyDetailsModel> propertyDetailsModelArraylist, final String objResult) {
        PropertiesGridAdapter gridAdapter = new PropertiesGridAdapter(getActivity(), propertyDetailsModelArraylist, textMls, textAddress, ScheduleShowingFragment.this, objResult);
        propertiesGrid.setAdapter(gridAdapter);
        propertiesGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // The logged-in user is the seller of the clicked property
                if(sharedPreferences.getUSERID(getActivity()).equalsIgnoreCase(propertyDetailsModelArraylist.get(position).getSeller_id())) {

                    // The seller gets the model itself as a Serializable argument. The buyer
                    // branch below instead passes the whole JSON reply plus the position as text,
                    // so the buyer screen picks the element out of the JSON.
                    checkPager.checkPager("false", 0);
                    PropertyFragment propertyFragment = new PropertyFragment();
                    Bundle args = new Bundle();
                    args.putString("From", "DashboardFrag");
                    args.putString("PropertyID", propertyDetailsModelArraylist.get(position).getProperty_id());
                    args.putSerializable("CreateListData", propertyDetailsModelArraylist.get(position));
                    args.putString("isCompleted", "NotCompleted");
                    propertyFragment.setArguments(args);
                    FragmentReplacing.attachFragment(getFragmentManager(), propertyFragment);


                } else {

                    checkPager.checkPager("false", 0);
                    BuyerPropertyFragment buyerPropertyFragment = new BuyerPropertyFragment();
                    Bundle args = new Bundle();
                    args.putString("From", "ScheduleShowing");
                    args.putString("ListData", objResult);
                    args.putString("ListPosition", String.valueOf(position));
                    args.putString("isCompleted", "NotCompleted");
                    buyerPropertyFragment.setArguments(args);
                    FragmentReplacing.attachFragment(getFragmentManager(), buyerPropertyFragment);

                }

            }
        });
    }


    public void setScheduleData(int pos) {
    }


    /**
     * execute() is called with no arguments, so the task takes its input only from the values
     * given to its constructor and from the fragment's fields.
     */
    private class AsyncHttpPost_GetProperty extends AsyncTask<String, Void, String> {
        /**
         * The dialog is built with the fragment's activity when the task is created, so the task
         * must be created while the fragment is attached.
         */
        ProgressDialog dialog = new ProgressDialog(getActivity());
        String property_id;
        String address;
        /**
         * This flag is set only when the request returns without throwing, and onPostExecute does
         * nothing but close the dialog and hide the keyboard while it is false.
         */
        boolean isExecuted = false;

        public AsyncHttpPost_GetProperty(String property_id, String address) {
            this.property_id = property_id;
            this.address = address;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The shared list is cleared before the request, so a failed request leaves it empty.
            propertyDetailsModelArrayList = new ArrayList<>();
            dialog.setTitle("Loading");
            dialog.setMessage("Please wait");
            dialog.setCancelable(false);
            dialog.show();
        }

        @Override
        protected String doInBackground(String... args) {

            try {
                // getProperty returns the raw reply, and the parsed list is read from the model
                // afterwards, so these two calls must stay in this order.
                result = scheduleModel.getProperty(textMls, address);
                propertyDetailsModelArrayList = scheduleModel.getPropertyDetailsModelArrayList();
                isExecuted = true;
            } catch (Exception e) {
                // After a failure, result keeps its previous value and isExecuted stays false.
                Log.e("TAG", "onCreateView: " + e.getMessage());
            }
            return result;
        }


        @Override
        protected void onPostExecute(String response) {

            super.onPostExecute(response);
            Utils.hideSoftKeyboard(rootView, getActivity());
            // The dialog is dismissed before the outcome is checked, so it closes on failure too.
            dialog.dismiss();
            if (isExecuted) {
                try {
                    JSONObject object = new JSONObject(result);
                    objectResult = object.toString();
                    // A missing or null "status" becomes "", which fails the check below and leads
                    // to the error toast.
                    statusResult = object.isNull("status") ? "" : object.getString("status");

                    // "ok" or "success" in any letter case counts as success. The search fields
                    // are cleared only in that case.
                    if (statusResult.equalsIgnoreCase("ok") || statusResult.equalsIgnoreCase("success")) {
                        editTextMls.setText("");
                        editTextAddress.setText("");

                        if (propertyDetailsModelArrayList.size() > 0) {

                            // With exactly one match the grid is skipped and the detail screen
                            // opens directly. Its buyer arguments carry " " as the position and
                            // "Dashboard" as the source, so the buyer screen reads the reply
                            // differently than after a grid click.
                            if (propertyDetailsModelArrayList.size() == 1) {

                                if(sharedPreferences.getUSERID(getActivity()).equalsIgnoreCase(propertyDetailsModelArrayList.get(0).getSeller_id())) {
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
                                    args.putString("ListPosition", " ");
                                    args.putString("ListData", objectResult);
                                    args.putString("isCompleted", "NotCompleted");
                                    buyerPropertyFragment.setArguments(args);
                                    FragmentReplacing.attachFragment(getFragmentManager(), buyerPropertyFragment);
                                }

                            } else {

                                // With two or more matches the grid is filled, and the user then
                                // chooses through the item click listener.
                                setPropertiesData(propertyDetailsModelArrayList, object.toString());
                            }
                        } else {
                            // A success status with an empty list still shows the server's "error"
                            // text, which is an empty toast when that key is absent.
                            statusResult = object.isNull("error") ? "" : object.getString("error");
                            Utils.showToast(getActivity(), statusResult);
                        }
                    } else {
                        statusResult = object.isNull("error") ? "" : object.getString("error");
                        Utils.showToast(getActivity(), statusResult);
                    }
                } catch (Exception e) {
                    // Bad JSON or a failed navigation is logged, and its exception message is also
                    // shown to the user.
                    Log.e("TAG", "zeedle data : " + e.getMessage());
                    Utils.showToast(getActivity(), e.getMessage());
                }
            }
        }
    }


    /**
     * Builds one PropertyDetailsModel per element of "results" and binds them to the grid. If
     * the reply or "results" is missing or not JSON, the error is only logged and the grid is not
     * bound. An element that fails to parse gives a partly filled model, which logs the error.
     */
    private void fillInArrayList_PropertyDetails(String result) {
        // The old list is replaced before parsing, so a parse failure leaves it partly filled or
        // empty.
        propertyDetailsModelArrayList = new ArrayList<>();
        try {

            JSONObject object = new JSONObject(result);
            status = object.isNull("status") ? "" : object.getString("status");
            JSONArray requiredArray = object.getJSONArray("results");

            for (int i = 0; i < requiredArray.length(); i++) {
                // Each array element is passed to the model's constructor as JSON text.
                propertyDetailsModelArrayList.add(new PropertyDetailsModel(requiredArray.get(i).toString()));
            }
            setPropertiesData(propertyDetailsModelArrayList, result);

        } catch (Exception e) {
            Log.e("TAG", "zeedle data : " + e.getMessage());
        }
    }


}
