/*
 * Signs a user in: onCreate fetches the Firebase device token, and the login button checks
 * connectivity, email format and a non-empty password before LoginAsyncTask posts the credentials.
 * The task builds a multipart/form-data body by hand over HttpURLConnection and reads the whole
 * reply into one string. When the status is 'ok' it stores the user JSON and id through
 * sharedPreferences and opens MainActivity. userName, userPassword and tkn are activity fields
 * read by the task, so they must be set before execute is called. The other two links open the
 * signup or forgot-password screen and finish this one.
 */
package com.talneria;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.gson.Gson;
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

import org.json.JSONObject;

public class LoginActivity extends AppCompatActivity implements View.OnClickListener {
    TextView forgot_pwd_Text;
    TextView backText;
    Button login_btn;
    EditText editTextEmail, editTextPassword;
    /**
     * Copied from the input fields on each login click and read by LoginAsyncTask.doInBackground.
     */
    String userName = "", userPassword = "";
    ProgressDialog pDialog;

    /**
     * Firebase token fetched in onCreate and sent as device_token; it may be null, as the log line
     * in onCreate allows.
     */
    String tkn= "";


    /**
     * Pieces of the hand-built multipart body: each part starts with twoHyphens + boundary + end,
     * and the body ends with twoHyphens + boundary + twoHyphens + end.
     */
    public static String end = "\r\n";
    public static String twoHyphens = "--";
    public static String boundary = "******";  //our boundary string

    String emailPattern = "[a-zA-Z0-9._-]+@[a-z]+\\.+[a-z]+";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        tkn = FirebaseInstanceId.getInstance().getToken();
        System.out.println("Device token is..."+(tkn != null ? "received" : "null"));


        intializeView();
        getWindow().setSoftInputMode(WindowManager.LayoutParams. SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        forgot_pwd_Text.setOnClickListener(this);
        login_btn.setOnClickListener(this);
        backText.setOnClickListener(this);
    }

    private void intializeView() {
        forgot_pwd_Text = (TextView)findViewById(R.id.textViewForgotLogin);
        backText = (TextView) findViewById(R.id.backText);
        login_btn = (Button)findViewById(R.id.login_btn);
        editTextEmail =(EditText)findViewById(R.id.editTextEmail);
        editTextPassword =(EditText)findViewById(R.id.editTextPassword);
    }

    @Override
    public void onClick(View view) {
        // The two navigation cases finish this activity after starting the next one, so it does
        // not stay on the back stack.
        switch (view.getId()){
            case R.id.backText:
                Intent signUpIntent = new Intent(this, SignupActivity.class);
                startActivity(signUpIntent);
                finish();
                break;
            case R.id.login_btn:

                userName = editTextEmail.getText().toString();
                userPassword  = editTextPassword.getText().toString();
                // Connectivity is checked first, then the email pattern, then a non-empty
                // password; the first failure shows its own toast and nothing is sent.
                if(Utils.isOnline(this)){
                    if(userName != null && userName.length()>0 && userName.matches(emailPattern)) {


                        if(userPassword != null && userPassword.length() > 0) {
                            new LoginAsyncTask(ServiceUrls.LOGIN_URL).execute();
                        }
                        else {
                            Toast.makeText(this, "Please enter valid password", Toast.LENGTH_SHORT).show();
                        }
                    }
                    else{
                        Toast.makeText(this, "Please enter valid  email", Toast.LENGTH_SHORT).show();
                    }
                }
                else{
                    Toast.makeText(this, "Please Check your internet connection once", Toast.LENGTH_SHORT).show();
                }
                break;

            case R.id.textViewForgotLogin:

                Intent forgotPwdIntent = new Intent(this, ForgotPasswordActivity.class);
                startActivity(forgotPwdIntent);
                finish();
                break;
        }
    }

    /**
     * Posts the login form and handles the reply; it reads userName, userPassword and tkn from the
     * activity when doInBackground runs, not when the task is created.
     */
    public class LoginAsyncTask extends AsyncTask<String, String, String> {
        String loginUrl = "";
        /**
         * Stays empty if the request throws, which onPostExecute reports as an error.
         */
        String response = "";
        JSONObject jsonObject;

        public LoginAsyncTask(String url){
            this.loginUrl = url;
        }
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showProgressDialog();
        }

        @Override
        protected String doInBackground(String... strings) {
            try {
                URL url = new URL(loginUrl);
                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                conn.setRequestMethod("POST");
                conn.setDoOutput(true);
                conn.setRequestProperty("Cache-Control", "no-cache");
                // The boundary named here must equal the one written between the parts below, or
                // the server cannot split the fields.
                conn.setRequestProperty("Content-Type", "multipart/form-data;boundary=" + boundary);
                conn.setDoInput(true);
                conn.setConnectTimeout(Utils.connection_timeout);
                conn.setReadTimeout(2000000);

                DataOutputStream request = new DataOutputStream(
                        conn.getOutputStream());


                // Each part is a boundary line, a Content-Disposition line naming the field, a
                // blank line, the value and a CRLF. Username and password are written as UTF-8
                // bytes, while writeBytes keeps only the low byte of each char.
                request.writeBytes(twoHyphens + boundary + end);
                request.writeBytes("Content-Disposition: form-data; name=\"username\"" + end);
                request.writeBytes(end);
                request.write(userName.getBytes("UTF-8"));
                request.writeBytes(end);

                request.writeBytes(twoHyphens + boundary + end);
                request.writeBytes("Content-Disposition: form-data; name=\"password\"" + end);
                request.writeBytes(end);
                request.write(userPassword.getBytes("UTF-8"));
                request.writeBytes(end);

                request.writeBytes(twoHyphens + boundary + end);
                request.writeBytes("Content-Disposition: form-data; name=\"device_token\"" + end);
                request.writeBytes(end);
                request.writeBytes(tkn);
                request.writeBytes(end);

                request.writeBytes(twoHyphens + boundary + end);
                request.writeBytes("Content-Disposition: form-data; name=\"device_platform\"" + end);
                request.writeBytes(end);
                request.writeBytes("Android");
                request.writeBytes(end);

                request.writeBytes(twoHyphens + boundary + end);
                request.writeBytes("Content-Disposition: form-data; name=\"insecure\"" + end);
                request.writeBytes(end);
                request.writeBytes("cool");
                request.writeBytes(end);
                // A boundary followed by two hyphens closes the multipart body.
                request.writeBytes(twoHyphens + boundary + twoHyphens + end);

                // Reading the input stream sends the request and waits for the reply; any
                // exception is printed and response keeps its previous value.
                InputStream is = conn.getInputStream();
                response = convertInputStreamToString(is);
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
            dismissProgressDialog();
            try {
                // A null or empty response shows 'Error Occurred'; a reply without a status key
                // throws into the empty catch and shows nothing.
                if (response != null && response.length() > 0) {
                    JSONObject jsonObject = new JSONObject(response);
                    String status = jsonObject.getString("status");
                    if(status.equalsIgnoreCase("ok")){
                        // The user object is mapped through Gson to User and back, so the stored
                        // JSON holds what User serialises rather than the raw server object.
                        JSONObject loginUser = jsonObject.getJSONObject("user");
                        String userid = "";
                        Gson gson = new Gson();
                        User userObj =  gson.fromJson(loginUser.toString(),User.class);
                        String userJson = gson.toJson(userObj);

                        sharedPreferences.setUser(userJson,LoginActivity.this);

                        // The id is read from the raw JSON object rather than from User and is
                        // stored separately.
                        userid = loginUser.getString("id");
                        sharedPreferences.setUSERID(userid,LoginActivity.this);

                        Intent mainIntent = new Intent(LoginActivity.this, MainActivity.class);
                        startActivity(mainIntent);
                        finish();
                    }
                    else{
                        jsonObject.getString("error");
                        // Every non-ok status shows the same fixed message.
                        Toast.makeText(LoginActivity.this, "Invalid UserName or Password", Toast.LENGTH_SHORT).show();

                    }
                }
                else {
                    Toast.makeText(LoginActivity.this, "Error Occurred", Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * Joins lines with no separator, so line breaks in the reply are dropped; a JSON reply still
     * parses because breaks between its tokens are only whitespace.
     */
    private static String convertInputStreamToString(InputStream inputStream) throws IOException {
        BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
        String line = "";
        String result = "";
        while ((line = bufferedReader.readLine()) != null) {
            result += line;
        }
        /* Close Stream */
        inputStream.close();
        return result;
    }

    /**
     * Creates the dialog on the first call and reuses it on later logins.
     */
    private void showProgressDialog() {
        if (pDialog == null) {
            pDialog = new ProgressDialog(this);
            pDialog.setMessage("It's Signing.\nPlease wait...");
            pDialog.setIndeterminate(false);
            pDialog.setCancelable(false);
        }
        pDialog.show();
    }
    private void dismissProgressDialog() {
        // Does nothing if the dialog was never created or is already hidden.
        if (pDialog != null && pDialog.isShowing()) {
            pDialog.dismiss();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
}
