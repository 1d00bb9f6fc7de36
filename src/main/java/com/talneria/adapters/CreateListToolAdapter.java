/*
 * Shows a header row followed by one row per CreateListToolModel date range, each with its start
 * and end date and Edit and Delete actions. Delete removes the entry from the constructor's list,
 * which is the caller's list by reference. Edit opens a dialog whose start and end fields each
 * open a DatePickerDialog. One shared listener, dateSetCal, fills whichever field
 * startDateSelected names and checks the order against the startDate and endDate fields. Done
 * writes both texts into the model, notifies the host through CheckPager and hands the list to
 * CreateListingToolsFragment's static instance. Dialog views and picked dates live in adapter
 * fields, so they hold only the latest dialog's state.
 */
package com.talneria.adapters;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.talneria.R;
import com.talneria.fragments.CreateListingToolsFragment;
import com.talneria.interfaces.CheckPager;
import com.talneria.model.CreateListSpinnerDataModel;
import com.talneria.model.CreateListToolModel;
import com.talneria.utils.Utils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class CreateListToolAdapter extends BaseAdapter {

    Context context;
    ArrayList<CreateListToolModel> createListToolModelArrayList;
    String checkAvailabilityCal;
    private String dayArray;
    private String statTime;
    private String endTime;
    private String selectFromDate;
    private String selectToDate;
    private Spinner startTextSpinner;
    private Spinner endTextSpinner;
    private boolean startTimeSelected;
    private String notice;
    private String hours;
    private boolean alldaySelected;
    private ArrayList<CreateListSpinnerDataModel> timeSpinnerList;
    private ArrayList<CreateListSpinnerDataModel> durationSpinnerList;
    ArrayList<CreateListToolModel> items;
    private CreateListSpinnerDataAdapter timeSpinnerAdapter;
    private CreateListSpinnerDataAdapter durationSpinnerAdapter;
    private CreateListSpinnerDataModel timeSpinnerDataModel;
    private CreateListSpinnerDataModel durationSpinnerDataModel;

    private ArrayList<String> selectedItems;
    private CreateListToolModel listToolModel;
    private TextView startDateSpinner;
    private TextView endDateSpinner;
    private TextView startSpinner;
    private TextView endSpinner;
    CheckPager checkPager;

    public CreateListToolAdapter(FragmentActivity getActivity, ArrayList<CreateListToolModel> createListToolModelArrayList, String checkAvailabilityCal) {
        this.context = getActivity;
        this.createListToolModelArrayList = createListToolModelArrayList;
        this.checkAvailabilityCal = checkAvailabilityCal;
        // The host activity must implement CheckPager, or this cast throws ClassCastException.
        checkPager = (CheckPager) context;
    }

    @Override
    public int getCount() {
        // One extra row is added for the header, so a list of 3 ranges yields 4 rows and data row
        // n shows list element n - 1.
        return createListToolModelArrayList.size() + 1;
    }

    @Override
    public Object getItem(int position) {
        return 0;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View activeListingView;

        // Position 0 is the header; INVISIBLE rather than GONE keeps the action columns' space in
        // the layout.
        if (position == 0) {

            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            activeListingView = inflater.inflate(R.layout.adapter_create_list_header_layout, null);
            LinearLayout parentlaLayout = (LinearLayout) activeListingView.findViewById(R.id.parentLayout);
            TextView textActionEdit = (TextView) activeListingView.findViewById(R.id.textActionEdit);
            TextView textActionDelete = (TextView) activeListingView.findViewById(R.id.textActionDelete);
            textActionEdit.setVisibility(View.INVISIBLE);
            textActionDelete.setVisibility(View.INVISIBLE);
            parentlaLayout.setBackgroundColor(context.getResources().getColor(R.color.white));

        } else {

            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            activeListingView = inflater.inflate(R.layout.adapter_create_list_footer_layout, null);
            LinearLayout parentlaLayout = (LinearLayout) activeListingView.findViewById(R.id.parentLayout);

            // Data rows alternate from position 1, so after the white header, rows 1, 2 and 3 come
            // out light gray, white, light gray.
            if (position % 2 == 0) {
                parentlaLayout.setBackgroundColor(context.getResources().getColor(R.color.white));
            } else {
                parentlaLayout.setBackgroundColor(context.getResources().getColor(R.color.lightgray));
            }

            TextView textStartDate = (TextView) activeListingView.findViewById(R.id.startDate);
            TextView textEndDate = (TextView) activeListingView.findViewById(R.id.endDate);
            TextView textActionEdit = (TextView) activeListingView.findViewById(R.id.textActionEdit);
            TextView textActionDelete = (TextView) activeListingView.findViewById(R.id.textActionDelete);
            CreateListToolModel activeListModel = createListToolModelArrayList.get(position-1);
            textActionEdit.setVisibility(View.VISIBLE);
            textActionDelete.setVisibility(View.VISIBLE);
            textStartDate.setText(activeListModel.getFromDate());
            textEndDate.setText(activeListModel.getToDate());

            textActionDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Removes by the position captured when this row was bound. The refresh
                    // rebuilds every row, so the remaining rows get fresh listeners with their new
                    // positions.
                    createListToolModelArrayList.remove(position-1);
                    notifyDataSetChanged();
                    swapItems(createListToolModelArrayList);
                }
            });

            textActionEdit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Each Edit tap builds a new dialog and repoints the adapter's dialog-view
                    // fields to it.
                    final Dialog dialog = new Dialog(context);
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog.setContentView(R.layout.edit_schedule_layout);
                    // Full screen width, and only as tall as its content.
                    dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);

                    startDateSpinner = (TextView) dialog.findViewById(R.id.startDateSpinner);
                    endDateSpinner = (TextView) dialog.findViewById(R.id.endDateSpinner);
                    startTextSpinner = (Spinner) dialog.findViewById(R.id.startTextSpinner);
                    endTextSpinner = (Spinner) dialog.findViewById(R.id.endTextSpinner);
                    Button cancelButton = (Button) dialog.findViewById(R.id.cancelButton);
                    Button doneButton = (Button) dialog.findViewById(R.id.doneButton);

                    selectedItems = new ArrayList<>();

                    try {
                        // Pre-fills both fields with the stored texts so Done can be pressed
                        // without picking anything.
                        startDateSpinner.setText(createListToolModelArrayList.get(position-1).getFromDate());
                        endDateSpinner.setText(createListToolModelArrayList.get(position-1).getToDate());

                        // Stored dates use MM/dd/yyyy. The parsed start date is kept in
                        // selectFromDate and startDate so that picking only an end date can still be
                        // validated against it.
                        SimpleDateFormat format = new SimpleDateFormat("MM/dd/yyyy");
                        // A text that does not parse as MM/dd/yyyy jumps to the catch.
                        // selectFromDate and startDate then keep whatever an earlier dialog set,
                        // or null on the first edit.
                        Date d1 = format.parse(createListToolModelArrayList.get(position-1).getFromDate());
                        selectFromDate = format.format(d1);
                        // Formatting to dd/MM/yyyy and parsing back yields the same day as d1, in
                        // the form the listener also uses when it parses picked dates.
                        SimpleDateFormat format2 = new SimpleDateFormat("dd/MM/yyyy");
                        String fromdate = format2.format(d1);
                        startDate = format2.parse(fromdate);
                    } catch (Exception e) {
                        Log.e("TAG", "onClick: ");
                    }

                    startDateSpinner.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The flag is set before the picker opens because both fields share
                            // one listener, which reads it to choose which field to fill.
                            startDateSelected = true;
                            getSpinnerDateText(startDateSpinner);
                        }
                    });

                    endDateSpinner.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            startDateSelected = false;
                            getSpinnerDateText(endDateSpinner);
                        }
                    });


                    doneButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            // Each field must be non-empty and not the "Select Date" placeholder,
                            // compared case-insensitively. The start field is checked first, so
                            // with both unset only the start toast appears.
                            if (!startDateSpinner.getText().toString().equalsIgnoreCase("Select Date") && startDateSpinner.getText().toString().length() > 0) {

                               if (!endDateSpinner.getText().toString().equalsIgnoreCase("Select Date") && endDateSpinner.getText().toString().length() > 0) {

                                   // The list must still hold entries before the row's element, at
                                   // index position - 1, is overwritten.
                                   if (createListToolModelArrayList.size() > 0) {
                                       createListToolModelArrayList.get(position-1).setFromDate(startDateSpinner.getText().toString());
                                       createListToolModelArrayList.get(position-1).setToDate(endDateSpinner.getText().toString());

                                        // Runs before the fragment update and before the dialog
                                        // closes. A null static fragment instance would throw
                                        // NullPointerException on the next line.
                                        checkPager.checkPager("false",0);
                                       CreateListingToolsFragment.createListingToolsFragmentInstance.updateScheduleList(createListToolModelArrayList);
                                       dialog.dismiss();
                                       checkboxCount = 0;
                                   }

                               } else {
                                   Toast.makeText(context, "Please select end date", Toast.LENGTH_SHORT).show();
                               }
                           } else {
                                Toast.makeText(context,"Please select start date",Toast.LENGTH_SHORT).show();
                            }

                        }
                    });

                    cancelButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });

                    // Back presses and outside taps do not close it; only Cancel or a successful
                    // Done dismisses it.
                    dialog.setCancelable(false);
                    dialog.show();
                }
            });
        }
        return activeListingView;
    }

    public void swapItems(ArrayList<CreateListToolModel> newitems) {
        this.items = newitems;
        notifyDataSetChanged();
    }

    private void getSpinnerDateText(TextView dateField) {
        Calendar calendar = Calendar.getInstance();
        DatePickerDialog datePickerDialog = new DatePickerDialog(context,
                android.R.style.Theme_Holo_Light_Dialog, dateSetCal, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        // The minimum is one second before now, which keeps today selectable and blocks earlier
        // days.
        long now = System.currentTimeMillis() - 1000;
        datePickerDialog.getDatePicker().setMinDate(now);
        datePickerDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        datePickerDialog.show();
    }

    /**
     * True while the start field's picker is open, false for the end field's.
     */
    private boolean startDateSelected = false;

    DatePickerDialog.OnDateSetListener dateSetCal = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {

            try {
                // monthOfYear is zero-based, hence the +1. The parts are not zero-padded, so day 5
                // of month index 2 in year Y gives "5/3/Y", which dd/MM/yyyy still parses.
                String selecteddate = String.valueOf(dayOfMonth) + "/" + String.valueOf(monthOfYear + 1) + "/" + String.valueOf(year);

                if (startDateSelected) {
                    String fromdate = selecteddate;

                    SimpleDateFormat formatter = new SimpleDateFormat("dd/MM/yyyy");
                    // A start date after the end date is refused, as an end date before the start
                    // date is. The edit dialog's end field always holds a date.
                    if (formatter.parse(fromdate).after(new SimpleDateFormat("MM/dd/yyyy").parse(endDateSpinner.getText().toString()))) {
                        // The start field is left unchanged and startDate is not touched. An end
                        // text that does not parse as MM/dd/yyyy throws on the line above and
                        // lands in the outer catch, so no start date is set in that case either.
                        Utils.showToast(context, "Please select start date less than end date");
                        return;
                    }

                    try {
                        // startDate is replaced only after the order check has passed.
                        startDate = formatter.parse(fromdate);
                    } catch (Exception e) {
                        Log.e("TAG", "onClick: ");
                    }

                    // Re-formatting pads the date to MM/dd/yyyy, the form Done saves and a later
                    // edit parses again; "5/3/Y" becomes "03/05/Y".
                    SimpleDateFormat format2 = new SimpleDateFormat("MM/dd/yyyy");
                    fromdate = format2.format(startDate);
                    startDateSpinner.setText(fromdate);
                    selectFromDate = fromdate;
                } else {
                    String enddate = selecteddate;

                    SimpleDateFormat enddateformatter = new SimpleDateFormat("dd/MM/yyyy");
                    try {
                        // endDate is replaced before validation, so a rejected pick still
                        // overwrites it.
                        endDate = enddateformatter.parse(enddate);
                    } catch (Exception e) {
                        Log.e("TAG", "onClick: ");
                    }

                    // A null selectFromDate, as after a failed parse on the first edit, throws
                    // here and is swallowed by the outer catch.
                    if (!selectFromDate.equalsIgnoreCase(" ")) {
                        if (selectFromDate.length() > 0) {
                            SimpleDateFormat enddataformat2 = new SimpleDateFormat("MM/dd/yyyy");

                            // An earlier start accepts the end and a later start is refused with a
                            // toast. An equal day falls to the last branch and is also accepted,
                            // so a one-day range is allowed.
                            if (startDate.compareTo(endDate) < 0) {
                                enddate = enddataformat2.format(endDate);
                                endDateSpinner.setText(enddate);
                                selectToDate = endDateSpinner.getText().toString();

                            } else if (startDate.compareTo(endDate) > 0) {
                                Utils.showToast(context, "Please select end date greater than start date");
                            } else {
                                enddate = enddataformat2.format(endDate);
                                endDateSpinner.setText(enddate);
                                selectToDate = endDateSpinner.getText().toString();
                            }

                        } else {
                            Utils.showToast(context, "Please select start date");
                        }
                    } else {
                        Utils.showToast(context, "Please select start date");
                    }
                }
            } catch (Exception e) {
                // Any failure is only printed, and the field keeps its previous text.
                e.printStackTrace();
            }

        }
    };

    /**
     * startDate is the start day and endDate the end day, both at midnight. They persist from one
     * dialog to the next.
     */
    Date startDate = null;
    Date endDate = null;

    private int checkboxCount = 0;

}
