/*
 * Shows a listing agent's active listings and upcoming showings, each cut to five rows until the
 * user taps its toggle text, plus links to two calculators and to the listing-creation screen.
 * onCreateView binds the views and, when online, starts two AsyncTasks. Each task loads its data
 * on a background thread into fields of this fragment, then on the UI thread hands it to
 * populateActiveListingsData or populateDashboardData. Both tasks overwrite the shared
 * listingModel field. The active-listings task also stores message_output and message_url, which
 * the listing-tools button reads later.
 */
package com.talneria.fragments;

import android.app.AlertDialog;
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
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.talneria.MainActivity;
import com.talneria.R;
import com.talneria.adapters.ActiveListingsAdapter;
import com.talneria.adapters.UpComingShowsAdapter;
import com.talneria.interfaces.CheckPager;
import com.talneria.model.ActiveListingsModel;
import com.talneria.model.DashboardUpcomingShowModel;
import com.talneria.model.ListingAgentActiveListModel;
import com.talneria.model.ListingModel;
import com.talneria.model.UpcomingShowModel;
import com.talneria.utils.CustomListView;
import com.talneria.utils.FragmentReplacing;
import com.talneria.utils.ServiceUrls;
import com.talneria.utils.Utils;
import com.talneria.utils.sharedPreferences;

import java.util.ArrayList;

/**
 * The host activity must implement CheckPager and be a MainActivity, because onCreateView and the
 * refresh listener cast getActivity() to both.
 */
public class ListingAgentFragment extends Fragment implements View.OnClickListener {
    View rootView;
    Button dashboardBtn, button_listingTools;
    ListingAgentActiveListModel activeListModel;
    CustomListView listViewUpcomingListing, list_activelisting;
    CheckPager checkPager;
    private ListingModel listingModel;
    /**
     * The full list from the server and the five-item slice built by getListValues; the list
     * view's adapter is pointed at one or the other.
     */
    private ArrayList<ActiveListingsModel> activeListingsModelArrayList, activeListingsModelArrayList1;
    /**
     * The full showings list and the five-item slice built by getUpcomingShowing, used the same
     * way as the listings pair.
     */
    private ArrayList<DashboardUpcomingShowModel> dashboardUpcomingShowModel, dashboardUpcomingShowModel1;
    ArrayList<ListingAgentActiveListModel> activelist;
    ArrayList<UpcomingShowModel> upcomingShowModel;

    TextView textViewShowings, textViewListings, textViewNoUpcomingshow, textViewNoActivelistText;
    /**
     * Each flag is true while its list shows only its first five rows; checkList starts at the
     * boolean default false.
     */
    boolean checkList, checkUpcomingShowing = false;
    private SwipeRefreshLayout swipeLayout;
    ScrollView rootScroolView;
    /**
     * Filled by the active-listings task. A message_output of "exceed", in any case, makes the
     * listing-tools button show an upgrade dialog that opens message_url instead of navigating.
     */
    private String message_url, message_output;
    LinearLayout closing_cost_layout, amortization_layout, insurance_layout, reservation_layout, zipcode_layout;

    /**
     * Fixes the list's height to the sum of every row's measured height plus the dividers between
     * rows. For example, three rows of 100px with a 2px divider give 300 + 2 × 2 = 304. Each row
     * is built fresh by getView with no recycled view, and a null adapter leaves the layout
     * untouched.
     */
    public static void setListViewHeightBasedOnChildren(ListView listView) {
        ListAdapter listadp = listView.getAdapter();
        if (listadp != null) {
            int totalHeight = 0;
            for (int i = 0; i < listadp.getCount(); i++) {
                View listItem = listadp.getView(i, null, listView);
                // measure(0, 0) passes UNSPECIFIED for both dimensions, so each row reports its
                // natural height.
                listItem.measure(0, 0);
                totalHeight += listItem.getMeasuredHeight();
            }
            ViewGroup.LayoutParams params = listView.getLayoutParams();
            params.height = totalHeight + (listView.getDividerHeight() * (listadp.getCount() - 1));
            listView.setLayoutParams(params);
            listView.requestLayout();
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_listing_agent_tools_layout, container, false);
        // Keeps the soft keyboard hidden while this screen is shown.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        Utils.hideSoftKeyboard(rootView, getActivity());

        // Throws ClassCastException if the host activity does not implement CheckPager.
        checkPager = (CheckPager) getActivity();
        dashboardBtn = (Button) rootView.findViewById(R.id.dashboardBtn);
        button_listingTools = (Button) rootView.findViewById(R.id.button_listingTools);
        list_activelisting = (CustomListView) rootView.findViewById(R.id.list_activelisting);
        listViewUpcomingListing = (CustomListView) rootView.findViewById(R.id.listViewUpcomingListing);
        textViewShowings = (TextView) rootView.findViewById(R.id.textViewShowings);
        textViewNoUpcomingshow = (TextView) rootView.findViewById(R.id.textViewNoUpcomingshow);
        textViewNoActivelistText = (TextView) rootView.findViewById(R.id.textViewNoActivelistText);
        swipeLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.swipeLayout);
        textViewListings = (TextView) rootView.findViewById(R.id.textViewListings);
        rootScroolView = (ScrollView) rootView.findViewById(R.id.scrollView);

        closing_cost_layout = (LinearLayout) rootView.findViewById(R.id.closing_cost_layout);
        amortization_layout = (LinearLayout) rootView.findViewById(R.id.amortization_layout);
        insurance_layout = (LinearLayout) rootView.findViewById(R.id.insurance_layout);
        reservation_layout = (LinearLayout) rootView.findViewById(R.id.reservation_layout);
        zipcode_layout = (LinearLayout) rootView.findViewById(R.id.zipcode_layout);


        activelist = new ArrayList<>();
        upcomingShowModel = new ArrayList<>();

        button_listingTools.setOnClickListener(this);
        textViewShowings.setOnClickListener(this);
        dashboardBtn.setOnClickListener(this);
        textViewListings.setOnClickListener(this);

        // Both loads start only when online; otherwise only a toast is shown and the lists keep
        // their layout defaults. Each task shows its own non-cancelable progress dialog, so two
        // can be open at once.
        if (Utils.isOnline(getActivity())) {
            new AsynHttpPost_getActiveListings().execute();
            new AsynHttpPost_getDashboardUpcomingShowings().execute();
        } else {
            Utils.showToast(getActivity(), "Please check your internet connection once");
        }

        swipeLayout.setEnabled(true);
        // Pull-to-refresh hands off to the host's refreshPage(1) rather than rerunning the tasks
        // here; the showings task stops the spinner when it finishes.
        swipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                ((MainActivity) getActivity()).refreshPage(1);
            }
        });

        amortization_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Opens the calculator URL in whatever app handles ACTION_VIEW for it.
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(ServiceUrls.AMORTIZATION_CALCULATOR));
                startActivity(browserIntent);

            }
        });

        insurance_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(ServiceUrls.TITLE_INSURANCE_CALCULATOR));
                startActivity(browserIntent);


            }
        });

        return rootView;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {

            // Passes "true" with index 0 to the host's pager callback; no fragment is attached
            // here.
            case R.id.dashboardBtn:
                checkPager.checkPager("true", 0);
                break;

            case R.id.button_listingTools:

                // message_output is null until the active-listings task has stored it, and while
                // it is null the tools screen opens with no limit check. Only the value "exceed"
                // blocks navigation.
                if (message_output != null) {

                    if (!message_output.equalsIgnoreCase("exceed")) {
                        checkPager.checkPager("false", 0);

                        CreateListingToolsFragment createListingToolsFragment = new CreateListingToolsFragment();
                        Bundle bundle = new Bundle();
                        // Stores the caller under the key "from" in the new fragment's arguments.
                        bundle.putString("from", "ListingAgent");
                        createListingToolsFragment.setArguments(bundle);
                        FragmentReplacing.attachFragment(getFragmentManager(), createListingToolsFragment);

                    } else {
                        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                        builder.setTitle("Homestead");
                        builder.setMessage("You have exceeded your limit. \nClick ok to upgrade your membership");

                        builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(message_url));
                                startActivity(browserIntent);
                            }
                        });


                        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int value) {
                                dialog.dismiss();
                            }
                        });


                        AlertDialog dialog = builder.create();
                        // Not cancelable, so the user must press Ok or Cancel to close it.
                        dialog.setCancelable(false);
                        dialog.show();
                    }
                } else {
                    checkPager.checkPager("false", 0);

                    CreateListingToolsFragment createListingToolsFragment = new CreateListingToolsFragment();
                    Bundle bundle = new Bundle();
                    bundle.putString("from", "ListingAgent");
                    createListingToolsFragment.setArguments(bundle);
                    FragmentReplacing.attachFragment(getFragmentManager(), createListingToolsFragment);

                }

                break;

            case R.id.textViewListings:

                // This is a toggle. When the list is cut to five rows (checkList true), it binds
                // the full list and clears the flag; otherwise it sets the flag and cuts the list
                // back to five. With 8 listings the first load shows 5 rows, a tap shows all 8,
                // and the next tap shows 5 again.
                if (checkList) {
                    checkList = false;

                    if (activeListingsModelArrayList != null) {
                        if (activeListingsModelArrayList.size() > 0) {

                            ActiveListingsAdapter activeListingsAdapter = new ActiveListingsAdapter(getActivity(), activeListingsModelArrayList, ListingAgentFragment.this);
                            list_activelisting.setAdapter(activeListingsAdapter);
                            list_activelisting.setExpanded(true);

                            activeListingsAdapter.notifyDataSetChanged();

                        }
                    }

                } else {
                    checkList = true;

                    if (activeListingsModelArrayList != null) {
                        if (activeListingsModelArrayList.size() > 0) {
                            if (activeListingsModelArrayList != null) {
                                // The list is cut back only when it has more than five items,
                                // because getListValues reads indexes 0 to 4.
                                if (activeListingsModelArrayList.size() > 5) {
                                    getListValues(activeListingsModelArrayList);
                                }
                            }
                        }
                    }

                }

                break;

            case R.id.textViewShowings:
                // The same toggle for showings: when the list is cut to five, the full list goes
                // to a new UpComingShowsAdapter.
                if (checkUpcomingShowing) {
                    checkUpcomingShowing = false;
                    UpComingShowsAdapter upComingShowsAdapter = new UpComingShowsAdapter(getActivity(), dashboardUpcomingShowModel, ListingAgentFragment.this);
                    listViewUpcomingListing.setAdapter(upComingShowsAdapter);
                    upComingShowsAdapter.notifyDataSetChanged();
                    listViewUpcomingListing.setExpanded(true);
                } else {
                    checkUpcomingShowing = true;

                    if (dashboardUpcomingShowModel != null) {
                        if (dashboardUpcomingShowModel.size() > 0) {

                            // The cut runs again at five or more items; with exactly five, the
                            // slice holds the same rows as the full list.
                            if (dashboardUpcomingShowModel.size() >= 5) {

                                getUpcomingShowing(dashboardUpcomingShowModel);
                            }
                        }
                    }

                }

                break;


            default:
                break;
        }
    }

    /**
     * A null or empty list shows the no-listings text. Above five items it shows the toggle text
     * and a five-row slice and sets checkList; otherwise it hides the toggle and binds the whole
     * list. The item click listener is attached only when the list is non-empty.
     */
    private void populateActiveListingsData(ArrayList<ActiveListingsModel> activeListingsModelArrayList) {
        if (activeListingsModelArrayList != null) {
            if (activeListingsModelArrayList.size() > 0) {
                textViewNoActivelistText.setVisibility(View.GONE);
                list_activelisting.setVisibility(View.VISIBLE);


                if (activeListingsModelArrayList.size() > 5) {
                    textViewListings.setVisibility(View.VISIBLE);
                    checkList = true;
                    getListValues(activeListingsModelArrayList);
                } else {
                    checkList = false;
                    textViewListings.setVisibility(View.GONE);

                    if (activeListingsModelArrayList != null) {
                        if (activeListingsModelArrayList.size() > 0) {

                            ActiveListingsAdapter activeListingsAdapter = new ActiveListingsAdapter(getActivity(), activeListingsModelArrayList, ListingAgentFragment.this);
                            list_activelisting.setAdapter(activeListingsAdapter);
                            list_activelisting.setExpanded(true);


                            activeListingsAdapter.notifyDataSetChanged();

                        }
                    }


                }


                list_activelisting.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                        // Row position 0 opens nothing. Position n opens element n - 1 of the full
                        // list passed to this method, whichever adapter is bound; the first five
                        // rows match in both.
                        if (position != 0) {
                            checkPager.checkPager("false", 0);
                            PropertyFragment propertyFragment = new PropertyFragment();
                            Bundle bundle = new Bundle();
                            // PropertyFragment receives the listing id, the listing object itself
                            // as a Serializable, and fixed "From" and "isCompleted" values.
                            bundle.putString("From", "ScheduleFrag");
                            bundle.putString("PropertyID", activeListingsModelArrayList.get(position - 1).getProperty_id());
                            bundle.putSerializable("CreateListData", activeListingsModelArrayList.get(position - 1));
                            bundle.putString("isCompleted", "NotCompleted");
                            propertyFragment.setArguments(bundle);
                            FragmentReplacing.attachFragment(getFragmentManager(), propertyFragment);
                        }
                    }
                });


            } else {
                textViewListings.setVisibility(View.GONE);
                textViewNoActivelistText.setVisibility(View.VISIBLE);
                list_activelisting.setVisibility(View.GONE);
            }
        } else {
            textViewListings.setVisibility(View.GONE);
            textViewNoActivelistText.setVisibility(View.VISIBLE);
            list_activelisting.setVisibility(View.GONE);
        }
    }

    /**
     * Builds a new five-element slice from the front of the list and binds it. The caller must
     * ensure at least five items, since get(i) for i up to 4 throws IndexOutOfBoundsException on a
     * shorter list.
     */
    private void getListValues(ArrayList<ActiveListingsModel> activeListingsModelArrayList) {
        activeListingsModelArrayList1 = new ArrayList<>();

        for (int i = 0; i < 5; i++) {
            textViewListings.setVisibility(View.VISIBLE);
            activeListingsModelArrayList1.add(activeListingsModelArrayList.get(i));
        }

        ActiveListingsAdapter activeListingsAdapter = new ActiveListingsAdapter(getActivity(), activeListingsModelArrayList1, ListingAgentFragment.this);
        list_activelisting.setAdapter(activeListingsAdapter);
        list_activelisting.setExpanded(true);

        activeListingsAdapter.notifyDataSetChanged();

    }

    /**
     * Mirrors populateActiveListingsData for showings. A null or empty list shows the no-showings
     * text; more than five shows a five-row slice, sets checkUpcomingShowing and shows the toggle;
     * otherwise the whole list is bound with the toggle hidden. No item click listener is set
     * here.
     */
    private void populateDashboardData(ArrayList<DashboardUpcomingShowModel> dashboardUpcomingShowModel) {
        if (dashboardUpcomingShowModel != null) {
            if (dashboardUpcomingShowModel.size() > 0) {
                textViewNoUpcomingshow.setVisibility(View.GONE);
                listViewUpcomingListing.setVisibility(View.VISIBLE);

                if (dashboardUpcomingShowModel.size() > 5) {
                    textViewShowings.setVisibility(View.VISIBLE);
                    checkUpcomingShowing = true;
                    getUpcomingShowing(dashboardUpcomingShowModel);
                } else {
                    checkUpcomingShowing = false;
                    textViewShowings.setVisibility(View.GONE);

                    UpComingShowsAdapter upComingShowsAdapter = new UpComingShowsAdapter(getActivity(), dashboardUpcomingShowModel, ListingAgentFragment.this);
                    listViewUpcomingListing.setAdapter(upComingShowsAdapter);
                    listViewUpcomingListing.setExpanded(true);

                    upComingShowsAdapter.notifyDataSetChanged();
                }


            } else {
                textViewShowings.setVisibility(View.GONE);
                textViewNoUpcomingshow.setVisibility(View.VISIBLE);
                listViewUpcomingListing.setVisibility(View.GONE);
            }
        } else {
            textViewShowings.setVisibility(View.GONE);
            textViewNoUpcomingshow.setVisibility(View.VISIBLE);
            listViewUpcomingListing.setVisibility(View.GONE);
        }
    }

    /**
     * Builds the same five-element slice as getListValues, for showings. A null list leaves the
     * current adapter in place, while a list of fewer than five items throws on get.
     */
    private void getUpcomingShowing(ArrayList<DashboardUpcomingShowModel> dashboardUpcomingShowModel) {
        dashboardUpcomingShowModel1 = new ArrayList<>();

        if (dashboardUpcomingShowModel != null) {
            for (int i = 0; i < 5; i++) {
                dashboardUpcomingShowModel1.add(dashboardUpcomingShowModel.get(i));
            }
            UpComingShowsAdapter upComingShowsAdapter = new UpComingShowsAdapter(getActivity(), dashboardUpcomingShowModel1, ListingAgentFragment.this);
            listViewUpcomingListing.setAdapter(upComingShowsAdapter);
            listViewUpcomingListing.setExpanded(true);

            upComingShowsAdapter.notifyDataSetChanged();

        }
    }

    /**
     * Loads active listings for the stored user. The progress dialog is created when the task is
     * constructed, so the fragment must be attached at that point.
     */
    private class AsynHttpPost_getActiveListings extends AsyncTask<Void, Void, Void> {
        ProgressDialog dialog = new ProgressDialog(getActivity());
        /**
         * Set only when the request and every field assignment after it finish without an
         * exception; onPostExecute skips populating otherwise.
         */
        boolean isExecuted = false;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog.setTitle("Loading");
            dialog.setMessage("Please Wait");
            dialog.setCancelable(false);
            dialog.show();

        }

        @Override
        protected Void doInBackground(Void... params) {
            listingModel = new ListingModel();

            try {
                // The stored user id is parsed as an int. A non-numeric value throws
                // NumberFormatException, which the catch below logs, leaving isExecuted false.
                listingModel.getActiveListings(Integer.parseInt(sharedPreferences.getUSERID(getActivity())));
                activeListingsModelArrayList = listingModel.getActiveListingsModelArrayList();

                // These fields are read later, on the UI thread, by the listing-tools click
                // handler.
                message_output = listingModel.getMessage_output();
                message_url = listingModel.getMessage_url();
                isExecuted = true;

            } catch (Exception e) {
                Log.e("TAG", "doInBackground: " + e.getMessage());
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // On failure the dialog is dismissed and the list views keep their previous state.
            if (isExecuted) {
                dialog.dismiss();

                populateActiveListingsData(activeListingsModelArrayList);

            } else {
                dialog.dismiss();
            }
        }
    }


    /**
     * Loads upcoming showings. Unlike the listings task, it populates the view whether or not the
     * request threw, so a failure before any data has loaded shows the no-showings text.
     */
    private class AsynHttpPost_getDashboardUpcomingShowings extends AsyncTask<Void, Void, Void> {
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
        protected Void doInBackground(Void... params) {
            listingModel = new ListingModel();
            try {

                listingModel.getUpcomingShowings(Integer.parseInt(sharedPreferences.getUSERID(getActivity())), "");

                dashboardUpcomingShowModel = listingModel.getUpcomingShowingsModelArrayList();

            } catch (Exception e) {
                Log.e("TAG", "doInBackground: " + e.getMessage());

            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            dialog.dismiss();
            // Stops the pull-to-refresh spinner if a refresh started this load.
            if (swipeLayout.isRefreshing())
                swipeLayout.setRefreshing(false);

            populateDashboardData(dashboardUpcomingShowModel);
            // Focuses and scrolls to the top after the lists are rebound. The posted scrollTo(0,
            // 0) runs after the pending layout pass, so the reset is applied again once the new
            // rows are laid out.
            rootScroolView.requestFocus();
            rootScroolView.fullScroll(ScrollView.FOCUS_UP);
            rootScroolView.post(new Runnable() {
                public void run() {
                    rootScroolView.scrollTo(0, 0);
                }
            });
        }
    }

}
