/*
 * Shows a buyer agent's upcoming and completed showings, plus links to external calculators.
 * onCreateView binds the views and, when online, starts two AsyncTasks. Each task shows its own
 * progress dialog, loads data through BuyerAgentModel on a background thread using the stored user
 * id, then fills its list or shows an empty-state text. When there are more than five completed
 * showings, only the first five are shown, and the feedback text switches between that short list
 * and the full one. The checkFeedback flag and the completed-showings field are the state shared
 * between the loading task and the click handler.
 */
package com.talneria.fragments;

import android.app.ProgressDialog;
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
import com.talneria.adapters.BuyerAgentCompletedShowAdapter;
import com.talneria.adapters.BuyerAgentUpcomingShowsAdapter;
import com.talneria.interfaces.CheckPager;
import com.talneria.model.BuyerAgentCompletedShowModel;
import com.talneria.model.BuyerAgentModel;
import com.talneria.model.DashboardUpcomingShowModel;
import com.talneria.model.UpcomingShowModel;
import com.talneria.utils.CustomListView;
import com.talneria.utils.ServiceUrls;
import com.talneria.utils.Utils;
import com.talneria.utils.sharedPreferences;

import java.util.ArrayList;

/**
 * The host activity is cast both to CheckPager and to MainActivity, so it must be both or those
 * casts throw ClassCastException.
 */
public class BuyerAgentFragment extends Fragment implements View.OnClickListener {
    View rootView;

    Button dashboardBtn;
    ListView listviewBuyerUpcomingshow;
    CustomListView listviewBuyerCompleted;
    TextView textViewBuyerFeedback, textViewNoCompleteShow, textViewNoUpcomingshow;
    ScrollView rootScroolView;
    private SwipeRefreshLayout swipeLayout;
    LinearLayout closing_cost_layout, amortization_layout, insurance_layout,
            reservation_layout, zipcode_layout;


    /**
     * Full completed-showings list, assigned by the completed task's background thread and later
     * read by the feedback toggle and listviewheight.
     */
    private ArrayList<BuyerAgentCompletedShowModel> buyerAgentCompletedShowModelArrayList;
    private ArrayList<DashboardUpcomingShowModel> dashboardUpcomingShowModel;
    /**
     * Holds the first five completed showings for the shortened view; it is rebuilt on every call
     * to getCompletedShowing.
     */
    private ArrayList<BuyerAgentCompletedShowModel> buyerAgentCompletedShowModelArrayList1;

    ArrayList<UpcomingShowModel> upcomingShowModel;
    ArrayList<UpcomingShowModel> upcomingShowModelOne, upcomingShowModelTwo;
    CheckPager checkPager;
    BuyerAgentCompletedShowAdapter completedShowAdapter;

    /**
     * True while the completed list shows only its first five rows, false while it shows all of
     * them; onClick flips it each time the feedback text is tapped.
     */
    boolean checkFeedback = false;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.fragment_buyer_agent, container, false);
        // Keeps the soft keyboard hidden whenever this page's window takes focus, since the page
        // has no text input.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        intializeView();
        // Must run after the fragment is attached, because getActivity() is null before that.
        checkPager = (CheckPager) getActivity();
        Utils.hideSoftKeyboard(rootView, getActivity());
        dashboardBtn.setOnClickListener(this);
        upcomingShowModel = new ArrayList<>();
        upcomingShowModelOne = new ArrayList<>();
        upcomingShowModelTwo = new ArrayList<>();

        // Offline, neither task runs: both lists keep their layout state, and only a toast is
        // shown.
        if (Utils.isOnline(getActivity())) {
            /**
             * Call BuyerAgent all list of api
             */

            new AsyncHttpPost_getBuyerAgentUpcomingShowings().execute();
            // The two tasks load independently, and each shows and dismisses its own
            // non-cancelable dialog.
            new AsyncHttpPost_GetBuyerAgentCompletedShowings().execute();

        } else {
            Utils.showToast(getActivity(), "Please check your internet connection once");
        }

        listviewBuyerUpcomingshow.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {


            }
        });

        textViewBuyerFeedback.setOnClickListener(this);

        swipeLayout.setEnabled(true);

        // A pull-to-refresh asks MainActivity to rebuild page 2; the spinner is stopped only in
        // the completed task's onPostExecute.
        swipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                ((MainActivity) getActivity()).refreshPage(2);
            }
        });
        // Opens the calculator URL with ACTION_VIEW, so any installed app that handles the link,
        // usually a browser, shows it.
        amortization_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(ServiceUrls.AMORTIZATION_CALCULATOR));
                startActivity(browserIntent);
            }
        });
        insurance_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse
                        (ServiceUrls.TITLE_INSURANCE_CALCULATOR));
                startActivity(browserIntent);
            }
        });
        return rootView;
    }

    private void intializeView() {

        dashboardBtn = (Button) rootView.findViewById(R.id.dashboardBtn);
        listviewBuyerUpcomingshow = (ListView) rootView.findViewById(R.id.listviewBuyerUpcomingshow);
        listviewBuyerCompleted = (CustomListView) rootView.findViewById(R.id.listviewBuyerCompleted);
        textViewBuyerFeedback = (TextView) rootView.findViewById(R.id.textViewBuyerFeedback);
        textViewNoCompleteShow = (TextView) rootView.findViewById(R.id.textViewNoCompleteShow);
        textViewNoUpcomingshow = (TextView) rootView.findViewById(R.id.textViewNoUpcomingshow);
        swipeLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.swipeLayout);
        rootScroolView = (ScrollView) rootView.findViewById(R.id.scrollView);
        closing_cost_layout = (LinearLayout) rootView.findViewById(R.id.closing_cost_layout);
        amortization_layout = (LinearLayout) rootView.findViewById(R.id.amortization_layout);
        insurance_layout = (LinearLayout) rootView.findViewById(R.id.insurance_layout);
        reservation_layout = (LinearLayout) rootView.findViewById(R.id.reservation_layout);
        zipcode_layout = (LinearLayout) rootView.findViewById(R.id.zipcode_layout);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.dashboardBtn:
                // Passes navigation to the host activity with the arguments "true" and 0.
                checkPager.checkPager("true", 0);
                break;
            case R.id.textViewBuyerFeedback:

                // If the short list is showing, switch to the full list. Otherwise go back to the
                // first five, which needs at least five items; the flag only becomes true when
                // there were more than five.
                if (checkFeedback) {
                    checkFeedback = false;

                    BuyerAgentCompletedShowAdapter buyerAgentCompletedShowAdapter = new BuyerAgentCompletedShowAdapter(getActivity(), buyerAgentCompletedShowModelArrayList, BuyerAgentFragment.this, 0);
                    listviewBuyerCompleted.setAdapter(buyerAgentCompletedShowAdapter);
                    listviewBuyerCompleted.setExpanded(true);
                    buyerAgentCompletedShowAdapter.notifyDataSetChanged();
                } else {
                    checkFeedback = true;
                    getCompletedShowing(buyerAgentCompletedShowModelArrayList);
                }


                break;
            default:
                break;
        }
    }


    /**
     * Fetch data for Buyer Agent
     **/
    private class AsyncHttpPost_getBuyerAgentUpcomingShowings extends AsyncTask<Void, Void, Void> {
        BuyerAgentModel buyerAgentModel;
        /**
         * Created when the task is constructed, so it is bound to the activity current at that
         * moment and not to any later one.
         */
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
            buyerAgentModel = new BuyerAgentModel();
            try {
                // A missing or non-numeric user id makes parseInt throw; the exception is only
                // logged and the field keeps its earlier value, which is null on the first load,
                // so the empty text appears.
                buyerAgentModel.getUpcomingShowings(Integer.parseInt(sharedPreferences.getUSERID(getActivity())));
                dashboardUpcomingShowModel = buyerAgentModel.getUpcomingShowingsModelArrayList();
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
            dialog.dismiss();
            // Any exception while building the upcoming list is swallowed, leaving the views as
            // they were.
            try {
                populateUpcomingShowingBuyerData(dashboardUpcomingShowModel);
            } catch (Exception e) {
            }

        }
    }

    /**
     * Upcoming showing adapter depends on data
     **/
    private void populateUpcomingShowingBuyerData(ArrayList<DashboardUpcomingShowModel> dashboardUpcomingShowModel) {
        // Null and empty results are handled the same way: the list is hidden and the no-upcoming
        // text is shown.
        if (dashboardUpcomingShowModel != null) {
            if (dashboardUpcomingShowModel.size() > 0) {
                textViewNoUpcomingshow.setVisibility(View.GONE);
                listviewBuyerUpcomingshow.setVisibility(View.VISIBLE);
                BuyerAgentUpcomingShowsAdapter upComingShowsAdapter = new BuyerAgentUpcomingShowsAdapter(getActivity(), dashboardUpcomingShowModel, BuyerAgentFragment.this);
                listviewBuyerUpcomingshow.setAdapter(upComingShowsAdapter);
                // The list is sized to its full content after the adapter is set, because the
                // sizing reads rows from that adapter; the dashboard's helper measures them at the list's width.
                DashboardFragment.setListViewHeightBasedOnChildren(listviewBuyerUpcomingshow);
                upComingShowsAdapter.notifyDataSetChanged();
            } else {
                textViewNoUpcomingshow.setVisibility(View.VISIBLE);
                listviewBuyerUpcomingshow.setVisibility(View.GONE);
            }

        } else {
            textViewNoUpcomingshow.setVisibility(View.VISIBLE);
            listviewBuyerUpcomingshow.setVisibility(View.GONE);
        }
    }

    /**
     * Rebuilds the completed list over the full list, passing pos as the adapter's fourth argument
     * where the other call sites pass 0. It leaves checkFeedback unchanged, even if the short list
     * was showing.
     */
    public void listviewheight(int pos) {
        completedShowAdapter = new BuyerAgentCompletedShowAdapter(getActivity(), buyerAgentCompletedShowModelArrayList, BuyerAgentFragment.this, pos);
        listviewBuyerCompleted.setAdapter(completedShowAdapter);
        listviewBuyerCompleted.setExpanded(true);
        completedShowAdapter.notifyDataSetChanged();
    }

    /**
     * Sets the list's height to the sum of all its rows so it can sit inside the ScrollView
     * without scrolling on its own. It does nothing if no adapter is set.
     */
    public static void setListViewHeightBasedOnChildren(ListView listView) {
        ListAdapter listadp = listView.getAdapter();
        if (listadp != null) {
            int totalHeight = 0;
            for (int i = 0; i < listadp.getCount(); i++) {
                View listItem = listadp.getView(i, null, listView);
                // measure(0, 0) passes UNSPECIFIED specs, so each row is measured at its natural
                // size with no width limit, unlike the dashboard helper.
                listItem.measure(0, 0);
                totalHeight += listItem.getMeasuredHeight();
            }
            ViewGroup.LayoutParams params = listView.getLayoutParams();
            // Dividers appear only between rows. For example, three rows of 100 px with a 2 px
            // divider give 300 + 2 × 2 = 304. With no rows, the height becomes minus one divider
            // height.
            params.height = totalHeight + (listView.getDividerHeight() * (listadp.getCount() - 1));
            listView.setLayoutParams(params);
            listView.requestLayout();
        }
    }

    /**
     * Fetch Buyer Completed show list
     **/
    private class AsyncHttpPost_GetBuyerAgentCompletedShowings extends AsyncTask<Void, Void, Void> {
        ProgressDialog progressDialog = new ProgressDialog(getActivity());
        /**
         * Set only after both model calls return without throwing; onPostExecute uses it to choose
         * between showing the list and showing the error toast.
         */
        boolean isExecuted = false;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog.setTitle("Loading");
            progressDialog.setMessage("Please wait");
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        @Override
        protected Void doInBackground(Void... params) {
            BuyerAgentModel buyerAgentModel = new BuyerAgentModel();
            // Resets the field to an empty list first, so a failed fetch leaves an empty list
            // rather than the previous data.
            buyerAgentCompletedShowModelArrayList = new ArrayList<>();
            try {
                buyerAgentModel.getBuyerToolsCompltedShowings(Integer.parseInt(sharedPreferences.getUSERID(getActivity())));
                buyerAgentCompletedShowModelArrayList = buyerAgentModel.getCompletedShowModelArrayList();
                isExecuted = true;
            } catch (Exception e) {
                Log.e("TAG", "doInBackground: " + e.getMessage());
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            if (!isAdded()) {
                return;
            }
            progressDialog.dismiss();

            // The refresh spinner may still be running from a pull-to-refresh, and this is the
            // only place it is stopped.
            if (swipeLayout.isRefreshing()) {
                swipeLayout.setRefreshing(false);
            }

            if (isExecuted) {
                Utils.hideSoftKeyboard(rootView, getActivity());
                populateBuyerAgentCompletedShowingsList(buyerAgentCompletedShowModelArrayList);
            } else {
                Utils.showToast(getActivity(), "Error Occured");
            }
            // Brings the outer scroll view back to the top after the lists change. The posted
            // scrollTo runs after work already queued on the view, such as the layout triggered by
            // the new list contents.
            rootScroolView.requestFocus();
            rootScroolView.fullScroll(ScrollView.FOCUS_UP);
            rootScroolView.post(new Runnable() {
                @Override
                public void run() {
                    rootScroolView.scrollTo(0, 0);
                }
            });

        }
    }


    /**
     * Populate BuyerCompletedShow list depending on data
     **/
    private void populateBuyerAgentCompletedShowingsList(ArrayList<BuyerAgentCompletedShowModel> buyerAgentCompletedShowModelArrayList) {

        if (buyerAgentCompletedShowModelArrayList != null) {
            if (buyerAgentCompletedShowModelArrayList.size() > 0) {
                textViewNoCompleteShow.setVisibility(View.GONE);
                listviewBuyerCompleted.setVisibility(View.VISIBLE);
                // The cut-off is strictly more than five: seven items show the first five and the
                // feedback text, while exactly five show all five and hide the text.
                if (buyerAgentCompletedShowModelArrayList.size() > 5) {
                    textViewBuyerFeedback.setVisibility(View.VISIBLE);
                    checkFeedback = true;
                    getCompletedShowing(buyerAgentCompletedShowModelArrayList);
                } else {
                    textViewBuyerFeedback.setVisibility(View.GONE);
                    BuyerAgentCompletedShowAdapter buyerAgentCompletedShowAdapter = new BuyerAgentCompletedShowAdapter(getActivity(), buyerAgentCompletedShowModelArrayList, BuyerAgentFragment.this, 0);
                    listviewBuyerCompleted.setAdapter(buyerAgentCompletedShowAdapter);
                    listviewBuyerCompleted.setExpanded(true);
                    buyerAgentCompletedShowAdapter.notifyDataSetChanged();

                }


            } else {
                textViewBuyerFeedback.setVisibility(View.GONE);
                textViewNoCompleteShow.setVisibility(View.VISIBLE);
                textViewNoCompleteShow.setText("You will provide showing feedback here");
                listviewBuyerCompleted.setVisibility(View.GONE);

            }
        } else {
            textViewBuyerFeedback.setVisibility(View.GONE);
            textViewNoCompleteShow.setVisibility(View.VISIBLE);
            textViewNoCompleteShow.setText("You will provide showing feedback here");
            listviewBuyerCompleted.setVisibility(View.GONE);

        }
    }

    /**
     * Always copies indices 0 to 4, so the list must hold at least five items or get() throws
     * IndexOutOfBoundsException.
     */
    private void getCompletedShowing(ArrayList<BuyerAgentCompletedShowModel> completedShowModels) {


        buyerAgentCompletedShowModelArrayList1 = new ArrayList<>();
        // textViewBuyerFeedback is set visible here, which makes the toggle text appear whenever
        // the short list is built from onClick.
        for (int i = 0; i < 5; i++) {
            textViewBuyerFeedback.setVisibility(View.VISIBLE);

            buyerAgentCompletedShowModelArrayList1.add(completedShowModels.get(i));
        }
        BuyerAgentCompletedShowAdapter buyerAgentCompletedShowAdapter = new BuyerAgentCompletedShowAdapter(getActivity(), buyerAgentCompletedShowModelArrayList1, BuyerAgentFragment.this, 0);
        listviewBuyerCompleted.setAdapter(buyerAgentCompletedShowAdapter);
        listviewBuyerCompleted.setExpanded(true);
        buyerAgentCompletedShowAdapter.notifyDataSetChanged();


    }

}
