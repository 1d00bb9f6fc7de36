/*
 * Shows the signed-in user's stored profile and lets them edit their display name or change their
 * password through a dialog. onCreateView reads the user JSON from sharedPreferences, fills the
 * text views and loads a per-user page into the WebView. The two edit links open one dialog layout
 * in either "PersonelInfo" or "Password" mode. The submit handler checks the input on the UI
 * thread, copies it into fragment fields, and starts an UpdateAccount task. That task posts a
 * multipart form and, on success, refreshes the views and saves the returned user back to
 * preferences.
 */
package com.talneria.fragments;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.talneria.R;
import com.talneria.model.UpdateAccountModel;
import com.talneria.model.User;
import com.talneria.utils.ServiceUrls;
import com.talneria.utils.Utils;
import com.talneria.utils.sharedPreferences;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONObject;

public class MyAccount extends Fragment{

    private View rootView;

    private TextView nameText,realtorId_text,email_text,password_text,mobile_text,accountCreated_text;
    private WebView zeedle_webLayout;
    /**
     * Raw user JSON from preferences; null when nothing is stored, in which case the profile views
     * are not filled.
     */
    String userData;
    private Gson gson;
    /**
     * Parsed once in onCreateView and then read by the dialog, the web page URL and the password
     * request's email part.
     */
    User user;
    private Date date;
    private TextView form_edit;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.my_account_fragment, container, false);
        // Keeps the soft keyboard closed when the screen opens, since the account screen shows
        // only read-only text until a dialog is opened.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        nameText = (TextView) rootView.findViewById(R.id.nameText);
        realtorId_text = (TextView) rootView.findViewById(R.id.realtorId_text);
        email_text = (TextView) rootView.findViewById(R.id.email_text);
        password_text = (TextView) rootView.findViewById(R.id.password_text);
        mobile_text = (TextView) rootView.findViewById(R.id.mobile_text);
        accountCreated_text = (TextView) rootView.findViewById(R.id.accountCreated_text);
        zeedle_webLayout = (WebView) rootView.findViewById(R.id.zeedle_webLayout);
        licensetext = (TextView) rootView.findViewById(R.id.licensetext);
       form_edit = (TextView) rootView.findViewById(R.id.form_edit);

        userData = sharedPreferences.getUser(getActivity());

        gson = new Gson();

        // With no stored user, the fields keep their layout text and user stays null for the code
        // below.
        if(userData != null){
            user = gson.fromJson(userData, User.class);
            nameText.setText(user.getDisplayname());
            realtorId_text.setText(user.getId()+"");
            email_text.setText(user.getEmail());
            mobile_text.setText(user.getUser_mobile());
            licensetext.setText(user.getUser_license_number());
        }

        SimpleDateFormat simpleDateFormat;
        // The stored registration time is expected as "yyyy-MM-dd HH:mm:ss". Any failure,
        // including a null user, is only logged and leaves date null.
        try{
            simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            date = simpleDateFormat.parse(user.getRegistered());
        }catch (Exception e){
            Log.e("TAG", "onCreateView: "+e );
        }

        // Reformats the parsed time as full month name, two-digit day and four-digit year; a
        // failed parse leaves the created-date view unchanged.
        if (date != null) {
            SimpleDateFormat dateFormat = new SimpleDateFormat("MMMM dd, yyyy");
            String requiredDateFormat = dateFormat.format(date);
            accountCreated_text.setText(requiredDateFormat);
        }

        // Both edit links share one dialog builder, and the string passed here selects its mode in
        // every later branch.
        form_edit.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                openAccountEditDialog("Password");
            }
        });

        rootView.findViewById(R.id.personal_edit).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                openAccountEditDialog("PersonelInfo");
            }
        });

        // The page URL is the service's account URL with the numeric user id appended directly.
        zeedle_webLayout.loadUrl(ServiceUrls.MYACCOUNT_USER_URL+user.getId());
        return rootView;
    }

    /**
     * Rebuilt on each openAccountEditDialog call. UpdateAccount.onPostExecute dismisses whichever
     * dialog was opened last.
     */
    private Dialog accountEditDialog;

    private EditText nameTextEdit,phone_textEdit;
    private EditText mail_textEdit;
    Dialog dialog;
    Button update_account;
    Button cancelAccount;
    TextView updateText;
    private TextView licensetext;
    /**
     * Filled by the submit handler on the UI thread and read later by
     * UpdateAccount.doInBackground, so they must be set before execute() is called.
     */
    String name,mobile,mail,oldPwd,newPwd,confirmPwd;

    /**
     * The same three EditTexts serve both modes: in password mode they hold the old, new and
     * confirm passwords, in that order.
     */
    private void openAccountEditDialog(final String checkName) {

        accountEditDialog = new Dialog(getActivity());
        accountEditDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        accountEditDialog.setContentView(R.layout.update_account_layout);
        accountEditDialog.getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

        nameTextEdit = (EditText) accountEditDialog.findViewById(R.id.editName);
        updateText = (TextView) accountEditDialog.findViewById(R.id.updateText);

        phone_textEdit = (EditText) accountEditDialog.findViewById(R.id.editMobile);
        mail_textEdit = (EditText) accountEditDialog.findViewById(R.id.editMail);
        update_account = (Button) accountEditDialog.findViewById(R.id.editUpdateButton);
        cancelAccount = (Button) accountEditDialog.findViewById(R.id.cancelButton);

        cancelAccount.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                if(accountEditDialog.isShowing())
                    accountEditDialog.cancel();
            }
        });

        // Personal-info mode prefills from user but leaves only the name editable; mobile and
        // email are greyed out and disabled, yet their shown values are still sent.
        if(checkName.equalsIgnoreCase("PersonelInfo")){
            updateText.setText("Edit Personnel Info");
            nameTextEdit.setText(user.getDisplayname());
            phone_textEdit.setText(user.getUser_mobile());
             mail_textEdit.setText(user.getEmail());

            phone_textEdit.setBackground(getActivity().getResources().getDrawable(R.drawable.gray_background));
            mail_textEdit.setBackground(getActivity().getResources().getDrawable(R.drawable.gray_background));

            mail_textEdit.setEnabled(false);
            phone_textEdit.setEnabled(false);

        }else if(checkName.equalsIgnoreCase("Password")){
            updateText.setText("Change Password");
            nameTextEdit.setHint("Enter Old Password");
            phone_textEdit.setHint("Enter New Password");
            mail_textEdit.setHint("Confirm Password");

            // Each call creates a fresh dialog, so enabling here only matters against the layout's
            // defaults.
            mail_textEdit.setEnabled(true);
            phone_textEdit.setEnabled(true);
        }


        // Validation runs before any network work, and only a passing input reaches new
        // UpdateAccount(checkName).execute().
        update_account.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                UpdateAccountModel updateAccountModel = new UpdateAccountModel();
                if(checkName.equalsIgnoreCase("PersonelInfo")) {
                    updateAccountModel.setName(nameTextEdit.getText().toString());
                     name = nameTextEdit.getText().toString();
                     mobile = phone_textEdit.getText().toString();
                     mail = mail_textEdit.getText().toString();

                    // Only an empty name or a name that is exactly one space is rejected; for
                    // example, two spaces pass.
                    if(name.equals(" ") || name.length()<=0){
                        Utils.showToast(getActivity(), "Please enter name");
                    }
                    else {
                        new UpdateAccount(checkName).execute();
                    }
                }else if(checkName.equalsIgnoreCase("Password")){

                    oldPwd = nameTextEdit.getText().toString();
                    newPwd = phone_textEdit.getText().toString();
                    confirmPwd = mail_textEdit.getText().toString();

                    updateAccountModel.setNewPassword(newPwd);

                    // Checks run in a fixed order and only the first failing message is shown. For
                    // example, an old password "abc12" (5 chars) stops here before the new
                    // password is looked at.
                    if(oldPwd.equals("") || oldPwd.length()<6) {
                        Utils.showToast(getActivity(), "Please enter old password to continue");
                    }else if(newPwd.equals("")){
                        Utils.showToast(getActivity(), "Please enter new password to continue");
                    }else if(!(newPwd.length() >= 6)){
                        Utils.showToast(getActivity(), "Password must be minimum 6 characters length");
                    }else if(!containAlphanumeric(newPwd)) {
                        Utils.showToast(getActivity(), "New Password should contain alpha numeric values");
                    }else if(confirmPwd.equals("")){
                        Utils.showToast(getActivity(), "Please enter confirm password to continue");
                    }else if(!containAlphanumeric(confirmPwd)) {
                        Utils.showToast(getActivity(), "Confirm Password should contain alpha numeric values");
                    }else if(!confirmPwd.equals(newPwd)){
                        Utils.showToast(getActivity(), "Passwords do not match\nPlease check once");
                    }
                    else {
                        new UpdateAccount(checkName).execute();
                    }
                }
            }
        });

        // Back presses and outside taps do not close the dialog; only Cancel or a successful
        // update dismisses it.
        accountEditDialog.setCancelable(false);
        accountEditDialog.show();
    }

    // True when the text contains at least one digit and at least one letter
    public boolean containAlphanumeric(String text) {
        boolean status = false;
        boolean checkdigit = false, checkchar = false;
        int counter = 0;
        // The loop stops early once counter reaches 2, meaning both a digit and a letter have been
        // seen. For example, "pass1" sets the letter flag at 'p' and the digit flag at '1', then
        // exits.
        for (int i = 0; i < text.length() && counter < 2; i++) {
            if (checkdigit == false) {
                if (Character.isDigit(text.charAt(i))) {
                    checkdigit = true;
                    counter++;
                }
            }
            String charText = String.valueOf(text.charAt(i));

            if (checkchar == false) {
                // Each single character is tested against ASCII letters only, so accented letters
                // do not count as letters.
                if (charText.matches("[a-zA-Z]*")) {
                    checkchar = true;
                    counter++;
                }
            }
        }

        // Both flags are needed; "123456" sets only the digit flag and returns false.
        if (checkdigit == true && checkchar == true) {
            status = true;
        }
        return status;
    }

    /**
     * Runs one POST for the mode it was built with. It shows a blocking progress dialog, writes
     * the body off the UI thread, and handles the JSON reply back on the UI thread.
     */
    private class UpdateAccount extends AsyncTask<String,String,String>{

        /**
         * Created when the task object is built, so getActivity() must be non-null at that moment.
         */
        ProgressDialog progressDialog = new ProgressDialog(getActivity());
        String checkName;

        public UpdateAccount(String checkName) {
            this.checkName = checkName;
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
        protected String doInBackground(String... strings) {
            try {
                // url is left as it was if checkName matches neither mode.
                if(checkName.equalsIgnoreCase("PersonelInfo")) {
                    url = new URL(ServiceUrls.MY_ACCOUNT_UPDATE_DETAILS);
                }else if(checkName.equalsIgnoreCase("Password")){
                    url = new URL(ServiceUrls.CHANGE_PASSWORD_URL);
                }
                connection = (HttpURLConnection) url.openConnection();
                connection.setRequestMethod("POST");

                connection.setDoOutput(true);

                connection.setRequestProperty("Cache-Control", "no-cache");
                // The boundary declared here must match the one written before each part and in
                // the closing line below, or the server cannot split the fields.
                connection.setRequestProperty("Content-Type", "multipart/form-data;boundary=" + boundary);
                connection.setDoInput(true);
                connection.setConnectTimeout(Utils.connection_timeout);
                connection.setReadTimeout(2000000);
                // The connection, stream and result are fragment fields, so they are shared by
                // every UpdateAccount instance.
                wr = new DataOutputStream(connection.getOutputStream());

                // Each part is "--boundary", a Content-Disposition line, a blank line, the value
                // and CRLF. writeBytes keeps only the low byte of each char, while name and the
                // passwords are sent as UTF-8 bytes.
                if(checkName.equalsIgnoreCase("PersonelInfo")) {
                    wr.writeBytes(twoHyphens + boundary + end);
                    wr.writeBytes("Content-Disposition: form-data; name=\"email\"" + end);
                    wr.writeBytes(end);
                    wr.writeBytes(String.valueOf(mail));
                    wr.writeBytes(end);
                    wr.writeBytes(twoHyphens + boundary + end);
                    wr.writeBytes("Content-Disposition: form-data; name=\"user_id\"" + end);
                    wr.writeBytes(end);
                    wr.writeBytes(String.valueOf(sharedPreferences.getUSERID(getActivity())));
                    wr.writeBytes(end);
                    wr.writeBytes(twoHyphens + boundary + end);
                    wr.writeBytes("Content-Disposition: form-data; name=\"display_name\"" + end);
                    wr.writeBytes(end);
                    wr.write(String.valueOf(name).getBytes("UTF-8"));
                    wr.writeBytes(end);
                    wr.writeBytes(twoHyphens + boundary + end);
                    wr.writeBytes("Content-Disposition: form-data; name=\"mobile\"" + end);
                    wr.writeBytes(end);
                    wr.writeBytes(String.valueOf(mobile));
                    wr.writeBytes(end);
                }else if(checkName.equalsIgnoreCase("Password")){
                    wr.writeBytes(twoHyphens + boundary + end);
                    wr.writeBytes("Content-Disposition: form-data; name=\"newpassword\"" + end);
                    wr.writeBytes(end);
                    wr.write(String.valueOf(newPwd).getBytes("UTF-8"));
                    wr.writeBytes(end);
                    wr.writeBytes(twoHyphens + boundary + end);
                    wr.writeBytes("Content-Disposition: form-data; name=\"confirm_password\"" + end);
                    wr.writeBytes(end);
                    wr.write(String.valueOf(confirmPwd).getBytes("UTF-8"));
                    wr.writeBytes(end);
                    wr.writeBytes(twoHyphens + boundary + end);
                    wr.writeBytes("Content-Disposition: form-data; name=\"oldpassword\"" + end);
                    wr.writeBytes(end);
                    wr.write(String.valueOf(oldPwd).getBytes("UTF-8"));
                    wr.writeBytes(end);
                    wr.writeBytes(twoHyphens + boundary + end);
                    wr.writeBytes("Content-Disposition: form-data; name=\"email\"" + end);
                    wr.writeBytes(end);
                    wr.writeBytes(String.valueOf(user.getEmail()));
                    wr.writeBytes(end);
                }
                // The closing delimiter is the boundary followed by two extra hyphens; the form
                // ends there.
                wr.writeBytes(twoHyphens + boundary + twoHyphens + end);
                wr.flush();
                wr.close();

                // The reply is read before the status code is asked for. Any exception in this
                // block, including an error status, ends up as a null result.
                InputStream is = connection.getInputStream();
                updateResult = convertInputStreamToString(is);

                connection.getResponseCode();

                is.close();
            }catch(Exception e){
                Log.e("TAG", "doInBackground: "+e );
                // A null result is what onPostExecute treats as a network failure.
                updateResult = null;
            }
            return updateResult;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            // The progress dialog is closed before any branch, so it never stays up after the task
            // ends.
            progressDialog.dismiss();
            if(result == null){
                Utils.showToast(getActivity(), "Error occurred");
                return;
            }
            try{
                JSONObject jsonObject = new JSONObject(result);

                String status = jsonObject.getString("status");
                String message = jsonObject.getString("message");

                // Either "ok" or "success" counts as accepted. Personal-info replies must also
                // carry result "success"; password replies need only the status.
                if(status.equalsIgnoreCase("ok") || status.equalsIgnoreCase("success")){
                    if(checkName.equalsIgnoreCase("PersonelInfo")) {
                        if (jsonObject.getString("result").equalsIgnoreCase("success")) {
                            Utils.showToast(getActivity(), message);
                            accountEditDialog.dismiss();
                            // The updated user comes back under "output" and replaces only the
                            // email, name and mobile views.
                            JSONObject output = jsonObject.getJSONObject("output");
                            gson = new Gson();
                            // This local user shadows the field, so the field keeps the values
                            // parsed in onCreateView.
                            User user = gson.fromJson(output.toString(), User.class);
                            email_text.setText(user.getEmail());
                            nameText.setText(user.getDisplayname());
                            mobile_text.setText(user.getUser_mobile());
                            String userJson = gson.toJson(user);
                            // Saving the returned JSON means the next onCreateView shows the
                            // updated profile.
                            sharedPreferences.setUser(userJson,getActivity());
                        }else {
                            Utils.showToast(getActivity(), message);
                        }
                    }
                    else if(checkName.equalsIgnoreCase("Password")){
                        // A password change updates no stored data; the dialog is closed and the
                        // server's message is shown.
                        accountEditDialog.dismiss();
                        Utils.showToast(getActivity(),message);
                    }
                }else{
                    Utils.showToast(getActivity(),message);
                }
            }catch(Exception e){
                // A reply missing "status", "message" or the expected keys is only logged, and the
                // dialog stays open.
                Log.e("TAG", "onPostExecute: "+e );
            }
        }
    }

    private String updateResult;
    private URL url;
    private HttpURLConnection connection;
    private DataOutputStream wr;
    /**
     * These three strings build the multipart framing used in doInBackground.
     */
    public static String end = "\r\n";
    public static String twoHyphens = "--";
    public static String boundary = "******";
    /**
     * Joins all lines with their line breaks removed. This suits the single JSON object expected
     * back, and an empty body gives "".
     */
    private static String convertInputStreamToString(InputStream inputStream) throws IOException {
        BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
        String line = "";
        String result = "";
        while ((line = bufferedReader.readLine()) != null) {
            result += line;
        }
        inputStream.close();
        return result;
    }

}
