/*
 * A menu that sends each button to a screen. Most buttons call the host's CheckPager callback, and
 * some also attach a new fragment through FragmentReplacing. The user role read from shared
 * preferences in onCreateView hides most buttons for one role and gates the listing-tools button
 * for another. Logout wipes the stored preferences and returns to LoginActivity.
 */
package com.talneria.fragments;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;

import com.talneria.LoginActivity;
import com.talneria.R;
import com.talneria.interfaces.CheckPager;
import com.talneria.utils.FragmentReplacing;
import com.talneria.utils.ServiceUrls;
import com.talneria.utils.Utils;
import com.talneria.utils.sharedPreferences;

public class MenuFragment extends Fragment implements View.OnClickListener {
    View rootView;
    Button dashboardBtn, scheduleBtn, listingToolsBtn, buyerToolsBtn, myAccountBtn, logoutBtn;
    CheckPager checkPager;
    /**
     * Set in onCreateView from shared preferences and compared without regard to case, both there
     * and in onClick.
     */
    String userRole = "";

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.menu_layout, container, false);
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        checkPager = (CheckPager) getActivity();
        userRole = sharedPreferences.getUserRole(getActivity());
        Utils.hideSoftKeyboard(rootView, getActivity());

        intializeView();
        // For the "agent_users" role only the dashboard and logout buttons stay visible; listeners
        // are still attached to the hidden buttons.
        if (userRole.equalsIgnoreCase("agent_users")) {
            scheduleBtn.setVisibility(View.GONE);
            listingToolsBtn.setVisibility(View.GONE);
            buyerToolsBtn.setVisibility(View.GONE);
            myAccountBtn.setVisibility(View.GONE);
        }

        dashboardBtn.setOnClickListener(this);
        scheduleBtn.setOnClickListener(this);
        listingToolsBtn.setOnClickListener(this);
        buyerToolsBtn.setOnClickListener(this);
        myAccountBtn.setOnClickListener(this);
        logoutBtn.setOnClickListener(this);

        return rootView;
    }

    /**
     * Must run after rootView is inflated and before the listeners are attached, since every
     * button field is null until this point.
     */
    private void intializeView() {
        dashboardBtn = rootView.findViewById(R.id.dashboardBtn);
        scheduleBtn = rootView.findViewById(R.id.scheduleBtn);
        listingToolsBtn = rootView.findViewById(R.id.listingToolsBtn);
        buyerToolsBtn = rootView.findViewById(R.id.buyerToolsBtn);
        myAccountBtn = rootView.findViewById(R.id.myAccountBtn);
        logoutBtn = rootView.findViewById(R.id.logoutBtn);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.dashboardBtn:
                // After notifying the pager with "true" and index 0, this button also attaches a
                // new DashboardFragment.
                checkPager.checkPager("true",0);
                DashboardFragment dashBoardFrag = new DashboardFragment();
                FragmentReplacing.attachFragment(getFragmentManager(), dashBoardFrag);

                break;

            case R.id.scheduleBtn:
                checkPager.checkPager("false",0);
                ScheduleShowingFragment scheduleFrag = new ScheduleShowingFragment();

                Bundle bundle = new Bundle();
                // When opened from the menu, the schedule screen receives empty mls, address and
                // From arguments.
                bundle.putString("mls", "");
                bundle.putString("address", "");
                bundle.putString("From", "");
                scheduleFrag.setArguments(bundle);

                FragmentReplacing.attachFragment(getFragmentManager(), scheduleFrag);

                break;

            case R.id.listingToolsBtn:
                // Users with this buyer-agent role get a non-cancelable upgrade dialog whose Ok
                // opens the membership URL. Every other role switches the pager to index 1 with
                // "true".
                if (userRole.equalsIgnoreCase("Zeedle_Buyers_Agent")) {

                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                    builder.setTitle("Homestead");
                    builder.setMessage("You don't have an access to listings. \nClick ok to upgrade your membership");

                    builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(ServiceUrls.BUYER_ZEEDLE_MEMBER_SHIP));
                            startActivity(browserIntent);
                        }
                    });


                    builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int value) {
                            dialog.dismiss();
                        }
                    });


                    AlertDialog dialog = builder.create();
                    dialog.setCancelable(false);
                    dialog.show();

                } else {
                    checkPager.checkPager("true",1);
                }
                break;

            case R.id.buyerToolsBtn:
                checkPager.checkPager("true", 2);
                break;

            case R.id.myAccountBtn:
                checkPager.checkPager("false",0);
                MyAccount myACcountFrag = new MyAccount();
                FragmentReplacing.attachFragment(getFragmentManager(), myACcountFrag);

                break;

            case R.id.logoutBtn:
                // Clears every entry in the "MyPreferences" file and blanks the stored user id. It
                // then starts LoginActivity and finishes the host, so Back does not return to the
                // menu.
                SharedPreferences mPref = getActivity().getSharedPreferences("MyPreferences", Context.MODE_PRIVATE);
                SharedPreferences.Editor spEdit = mPref.edit();
                sharedPreferences.setUSERID("", getActivity());
                spEdit.clear();
                spEdit.apply();

                Intent loginActivity = new Intent(getActivity(), LoginActivity.class);
                startActivity(loginActivity);
                getActivity().finish();
                break;

            default:
                break;
        }
    }
}
