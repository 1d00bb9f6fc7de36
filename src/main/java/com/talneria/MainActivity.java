/*
 * Hosts the main screen, which switches between a ViewPager of role-dependent tabs and a frame
 * container for menu-driven fragments. On creation it binds the views, requests the Firebase token
 * and starts a background task that loads the user's data. The pager adapter is built only after
 * that task finishes, so userRole and userDetailsModelArrayList are filled in before any page is
 * created. The back arrow, checkPager callbacks from child adapters and onBackPressed each toggle
 * visibility between the pager and the container. The shared fields mPagerAdapter and userRole
 * decide how many pages the adapter reports and which fragment each page holds.
 */
package com.talneria;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import com.google.firebase.iid.FirebaseInstanceId;
import com.talneria.fragments.BuyerAgentFragment;
import com.talneria.fragments.DashboardFragment;
import com.talneria.fragments.ListingAgentFragment;
import com.talneria.fragments.MenuFragment;
import com.talneria.interfaces.CheckPager;
import com.talneria.model.UserDetailsModel;
import com.talneria.model.UserModel;
import com.talneria.utils.FragmentReplacing;
import com.talneria.utils.sharedPreferences;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class MainActivity extends AppCompatActivity implements View.OnClickListener, CheckPager {
    ImageView backArrow;
    FrameLayout frameLayout;
    ViewPager vpPager;
    ScreenSlidePagerAdapter mPagerAdapter;
    /**
     * Filled by UserRole on its background thread, then handed to DashboardFragment and saved in
     * shared preferences.
     */
    ArrayList<UserDetailsModel> userDetailsModelArrayList;
    boolean menuStatus = true;
    /**
     * Starts empty, which getCount treats like any unlisted role, so it reports three pages.
     */
    String userRole = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // Must run before the click listener is set below, because backArrow stays null until it
        // is looked up.
        intializeView();

        // The returned token is not kept here.
        FirebaseInstanceId.getInstance().getToken();

        // The pager is not built here; onPostExecute calls displayView(0) once the user data has
        // arrived.
        new UserRole().execute();

        backArrow.setOnClickListener(this);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }

    /**
     * Only position 0 is handled, and any other value does nothing.
     */
    private void displayView(int position) {

        switch (position) {
            case 0:
                vpPager.setVisibility(View.VISIBLE);
                frameLayout.setVisibility(View.GONE);
                // A new adapter is created on each call so that getCount and getItem read the
                // current userRole.
                mPagerAdapter = new ScreenSlidePagerAdapter(getSupportFragmentManager());
                vpPager.setAdapter(mPagerAdapter);
                // With at most three pages and a limit of 2, every page stays alive while the user
                // swipes.
                vpPager.setOffscreenPageLimit(2);
                mPagerAdapter.notifyDataSetChanged();

                break;
        }
    }

    private void intializeView() {
        backArrow = (ImageView) findViewById(R.id.backArrow);
        frameLayout = (FrameLayout) findViewById(R.id.frameContainer);
        vpPager = (ViewPager) findViewById(R.id.vpPager);
    }

    public void refreshPage(int position) {
        // Setting the same adapter again makes the pager rebuild its pages before it jumps to the
        // requested position.
        vpPager.setAdapter(mPagerAdapter);
        vpPager.setCurrentItem(position);

    }


    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.backArrow:

                // The fragment currently in the container decides what the back arrow does.
                Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.frameContainer);
                // When a MenuFragment or one of its subtypes is showing, the subtype picks the
                // pager page to return to: Dashboard goes to 0, Listing to 1 and Buyer to 2; any
                // other type keeps the container visible.
                if (fragment instanceof MenuFragment) {
                    if (fragment instanceof DashboardFragment) {

                        frameLayout.setVisibility(View.GONE);
                        vpPager.setVisibility(View.VISIBLE);
                        vpPager.setCurrentItem(0);
                        getSupportFragmentManager().popBackStack("MenuFragment", R.id.frameContainer);
                    } else if (fragment instanceof ListingAgentFragment) {
                        frameLayout.setVisibility(View.GONE);
                        vpPager.setVisibility(View.VISIBLE);
                        vpPager.setCurrentItem(1);
                        getSupportFragmentManager().popBackStack("MenuFragment", R.id.frameContainer);
                    } else if (fragment instanceof BuyerAgentFragment) {
                        frameLayout.setVisibility(View.GONE);
                        vpPager.setVisibility(View.VISIBLE);
                        vpPager.setCurrentItem(2);
                    } else {
                        frameLayout.setVisibility(View.VISIBLE);
                        vpPager.setVisibility(View.GONE);
                    }

                } else {
                    // With no menu showing, the arrow opens a new MenuFragment in the container
                    // and hides the pager.
                    frameLayout.setVisibility(View.VISIBLE);
                    vpPager.setVisibility(View.GONE);
                    MenuFragment menuFragment = new MenuFragment();
                    FragmentReplacing.attachFragment(getSupportFragmentManager(), menuFragment);
                }

                break;
        }
    }

    /**
     * Static, so it outlives this activity instance; holds the time in milliseconds of the last
     * back press that led to the exit prompt.
     */
    private static long back_pressed;

    @Override
    public void onBackPressed() {
        int fragments = getSupportFragmentManager().getBackStackEntryCount();
        Fragment backGoingFragment = getSupportFragmentManager().findFragmentById(R.id.frameContainer);

        // Two presses within 2000 ms exit. For example, a press at t=10000 stores 10000; a second
        // press at 11500 finishes because 12000 > 11500, while one at 12500 shows the toast again
        // and stores 12500.
        if (fragments == 1 || (backGoingFragment instanceof DashboardFragment)) {
            if (back_pressed + 2000 > System.currentTimeMillis())
                finish();
            else
                Toast.makeText(getBaseContext(), "Press BACK again to Exit!", Toast.LENGTH_SHORT).show();
            back_pressed = System.currentTimeMillis();
        } else {
            // Otherwise one entry is popped when there is more than one, and the default handling
            // runs when there is not.
            if (getFragmentManager().getBackStackEntryCount() > 1) {
                getFragmentManager().popBackStack();
            } else {
                super.onBackPressed();
            }
        }
    }


    @Override
    public void checkPager(String check, int pageNo) {
        if (check.equalsIgnoreCase("true")) {
            vpPager.setVisibility(View.VISIBLE);
            frameLayout.setVisibility(View.GONE);
            vpPager.setAdapter(mPagerAdapter);
            vpPager.setCurrentItem(pageNo);
        } else if (check.equalsIgnoreCase("false")) {
            vpPager.setVisibility(View.GONE);
            frameLayout.setVisibility(View.VISIBLE);

        }
    }

    /* Async Task for getting data*/
    private class UserRole extends AsyncTask<String, Void, String> {
        /**
         * Stays empty if the fetch throws; new JSONObject("") then fails in onPostExecute, and its
         * catch still builds the pager.
         */
        String result = "";
        UserModel userModel;

        @Override
        protected String doInBackground(String... params) {
            try {
                userModel = new UserModel();
                // Runs off the UI thread; the list it assigns is read later in onPostExecute and
                // by the adapter.
                result = userModel.getUserData(sharedPreferences.getUSERID(MainActivity.this));
                userDetailsModelArrayList = userModel.getUserDetailList();

            } catch (Exception e) {
                e.printStackTrace();
            }

            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            try {

                JSONObject jsonObject = new JSONObject(result);
                if (jsonObject != null) {

                    String status;

                    // A missing or null status becomes empty, so it matches neither accepted
                    // value.
                    if (jsonObject.isNull("status"))
                        status = "";
                    else
                        status = jsonObject.getString("status");

                    // Only "ok" or "success", in any case, stores the role and builds the pager;
                    // any other status leaves the pager unbuilt.
                    if (status.equalsIgnoreCase("ok") || status.equalsIgnoreCase("success")) {
                        JSONArray roles = jsonObject.getJSONArray("user_roles");
                        // Only the first role is used. An empty array throws, and the catch builds
                        // the pager with userRole unchanged.
                        userRole = roles.getString(0);
                        sharedPreferences.saveUserRole(userRole, MainActivity.this);
                        // Saves the list's string form; a null list throws and falls through to
                        // the catch.
                        sharedPreferences.saveUserData(userDetailsModelArrayList.toString(), MainActivity.this);

                        displayView(0);
                    }
                }
            } catch (Exception e) {
                // Any parse or save failure still shows the pager, using whatever userRole
                // currently holds.
                displayView(0);
            }
        }
    }


    public class ScreenSlidePagerAdapter extends FragmentStatePagerAdapter {
        public ScreenSlidePagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {

            Fragment mFragment;

            switch (position) {
                case 0:
                    mFragment = new DashboardFragment();
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("UserListData", userDetailsModelArrayList);

                    mFragment.setArguments(bundle);
                    break;

                case 1:
                    // For the buyers-agent role, page 1 holds the buyer fragment because getCount
                    // stops at two pages; other roles get the listing fragment here and the buyer
                    // fragment at page 2.
                    if (userRole.equalsIgnoreCase("Zeedle_Buyers_Agent")) {
                        mFragment = new BuyerAgentFragment();
                    } else {
                        mFragment = new ListingAgentFragment();
                    }
                    break;

                case 2:
                    mFragment = new BuyerAgentFragment();
                    break;

                default:
                    mFragment = new DashboardFragment();
                    break;
            }
            return mFragment;

        }

        @Override
        public int getCount() {
            int count;
            // "agent_users" shows only the dashboard, the buyers-agent role shows two pages, and
            // every other role, empty included, shows three.
            if (userRole.equalsIgnoreCase("agent_users")) {
                count = 1;
            } else if (userRole.equalsIgnoreCase("Zeedle_Buyers_Agent")) {
                count = 2;
            } else {
                count = 3;
            }
            return count;
        }
    }
}
