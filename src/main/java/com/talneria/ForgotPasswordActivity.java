/*
 * Walks a user through a three-step password reset on one screen: an email form, a
 * verification-code form and a new-password form, shown one at a time by switching LinearLayout
 * visibility. Each submit button checks its input and starts an AsyncTask that calls
 * ForgotPasswordModel on a worker thread and stores the raw reply in an activity field.
 * onPostExecute then parses that reply as JSON on the UI thread and reveals the next form on
 * success. The email entered in step one is kept in emailAddress and sent again with the code and
 * with the new password, so the later steps rely on step one having run. The back label moves one
 * form backwards, or returns to LoginActivity from the first form.
 */
package com.talneria;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talneria.model.ForgotPasswordModel;
import com.talneria.utils.ServiceUrls;
import com.talneria.utils.Utils;

import org.json.JSONObject;

public class ForgotPasswordActivity extends AppCompatActivity {

    /**
     * Holds this activity so the anonymous listeners and tasks can pass it as a Context; it is set
     * in onCreate before any listener can fire.
     */
    private ForgotPasswordActivity context;
    /**
     * The three step containers; the back button and the tasks decide the current step from which
     * one is VISIBLE.
     */
    LinearLayout inputEmailLayout, verificationCodeLayout, resetPasswordLayout;
    EditText inputTextEmailAddress, verificationCodeLayout_verificationCodeText;
    TextView textViewBackBtn, textViewResendCode;

    EditText resetPasswordLayout_passwordText;
    EditText resetPasswordLayout_confirmPasswordText;
    Button inputEmailLayout_SubmitBtn, verificationCodeLayout_SubmitBtn, resetPasswordLayout_SubmitBtn;

    /**
     * Set only by the email submit button and reused by resend, code verification and password
     * reset, so those requests carry the address from the latest email submit.
     */
    private String emailAddress;
    /**
     * Filled from the random_password field of a successful step-one reply, or set to an empty
     * string when that field is missing or null.
     */
    private String random_password_code;


    //API responses
    String postEmailAddressResponse;
    /**
     * Raw reply bodies written in doInBackground on a worker thread and read in onPostExecute on
     * the UI thread; null means the model returned nothing.
     */
    String postVerificationCodeResponse;
    String postPasswordResponse;

    //Modal Classes
    ForgotPasswordModel forgotPasswordModel;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgot_password);

        textViewBackBtn = (TextView) findViewById(R.id.textViewBackBtn);
        textViewResendCode = (TextView) findViewById(R.id.textViewResendCode);

        context = this;

        //Layout
        inputEmailLayout = (LinearLayout) findViewById(R.id.inputEmailLayout);

        //EditText
        inputTextEmailAddress = (EditText) findViewById(R.id.inputTextEmailAddress);

        //Button
        inputEmailLayout_SubmitBtn = (Button) findViewById(R.id.inputEmailLayout_SubmitBtn);

        //Layout
        verificationCodeLayout = (LinearLayout) findViewById(R.id.verificationCodeLayout);

        //EditText
        verificationCodeLayout_verificationCodeText = (EditText) findViewById(R.id.verificationCodeLayout_verificationCodeText);

        //Button
        verificationCodeLayout_SubmitBtn = (Button) findViewById(R.id.verificationCodeLayout_SubmitBtn);

        //Layout
        resetPasswordLayout = (LinearLayout) findViewById(R.id.resetPasswordLayout);

        //EditText
        resetPasswordLayout_passwordText = (EditText) findViewById(R.id.resetPasswordLayout_passwordText);
        resetPasswordLayout_confirmPasswordText = (EditText) findViewById(R.id.resetPasswordLayout_confirmPasswordText);

        //Button
        resetPasswordLayout_SubmitBtn = (Button) findViewById(R.id.resetPasswordLayout_SubmitBtn);


        // Step one: any non-empty text is sent as typed, with no format check here; an empty field
        // only shows a toast.
        inputEmailLayout_SubmitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                //Check if fields are empty
                if (!inputTextEmailAddress.getText().toString().equals("")) {
                    emailAddress = inputTextEmailAddress.getText().toString();
                    new PostEmailAddress(emailAddress).execute();

                } else {
                    Utils.showToast(ForgotPasswordActivity.this, "Please enter email address to continue");
                }
            }
        });

        // Step two sends the typed code together with the emailAddress stored by step one.
        verificationCodeLayout_SubmitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                //Check if fields are empty
                if (!verificationCodeLayout_verificationCodeText.getText().toString().equals("")) {
                    String verificationCode = verificationCodeLayout_verificationCodeText.getText().toString();
                    new PostVerificationCode(verificationCode).execute();

                } else {
                    Utils.showToast(ForgotPasswordActivity.this, "Please enter verification code to continue");
                }
            }
        });

        // Checks run in a fixed order and the first failure shows its toast: new password
        // non-empty, confirm non-empty, new password at least 6 characters, each containing a
        // letter and a digit, then both equal. For example new 'abc123' with confirm 'abc124'
        // passes every check but the last and shows the mismatch toast, while 'abcdef' fails the
        // letter-and-digit check on the new password.
        resetPasswordLayout_SubmitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                //Check if fields are empty
                if (!resetPasswordLayout_passwordText.getText().toString().equals("")) {
                    if (!resetPasswordLayout_confirmPasswordText.getText().toString().equals("")) {
                        // Only the new password's length is tested; the later equality check
                        // forces the confirm field to the same length.
                        if (resetPasswordLayout_passwordText.getText().toString().length() >= 6) {
                            String newPassword = resetPasswordLayout_passwordText.getText().toString();
                            String confirmPassword = resetPasswordLayout_confirmPasswordText.getText().toString();

                            if (containAlphanumeric(newPassword)) {
                                if (containAlphanumeric(confirmPassword)) {
                                    if (confirmPassword.equals(newPassword)) {
                                        new PostResetPassword(newPassword, confirmPassword).execute();

                                    } else {
                                        Utils.showToast(ForgotPasswordActivity.this, "Passwords do not match\nPlease check once");
                                    }

                                } else {
                                    Utils.showToast(ForgotPasswordActivity.this, "Confirm Password should contain alpha numeric values");
                                }
                            } else {
                                Utils.showToast(ForgotPasswordActivity.this, "New Password should contain alpha numeric values");
                            }
                        } else {
                            Utils.showToast(ForgotPasswordActivity.this, "Password must be minimum 6 characters length");    // MIN 6 length Must
                        }
                    } else {
                        Utils.showToast(ForgotPasswordActivity.this, "Please confirm password to continue");
                    }
                } else {
                    Utils.showToast(ForgotPasswordActivity.this, "Please enter new password to continue");
                }
            }
        });

        // Moves one step back by hiding the visible form and showing the previous one; from the
        // email form it opens LoginActivity and finishes this screen. Resend is shown again on the
        // way back to the code form because step three hides it.
        textViewBackBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (inputEmailLayout.getVisibility() == View.VISIBLE) {
                    startActivity(new Intent(context, LoginActivity.class));
                    finish();

                } else if (verificationCodeLayout.getVisibility() == View.VISIBLE) {
                    verificationCodeLayout.setVisibility(View.GONE);
                    inputEmailLayout.setVisibility(View.VISIBLE);

                } else if (resetPasswordLayout.getVisibility() == View.VISIBLE) {
                    resetPasswordLayout.setVisibility(View.GONE);
                    verificationCodeLayout.setVisibility(View.VISIBLE);
                    textViewResendCode.setVisibility(View.VISIBLE);

                }
            }
        });


        // Repeats step one with the stored address rather than the field's current text, so the
        // code goes to the address last submitted.
        textViewResendCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new PostEmailAddress(emailAddress).execute();
            }
        });


        // Keeps the soft keyboard hidden when the screen opens; the tasks set this again after
        // swapping forms.
        Window window = this.getWindow();
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }


    /**
     * Method to check for the string validation pass alpha numeric method
     *
     * @param text
     * @return boolean
     */
    public boolean containAlphanumeric(String text) {

        // Returns true only if the text holds at least one letter and at least one digit. counter
        // records how many of the two kinds have been seen and ends the loop as soon as both are
        // found. Trace 'abc123': 'a' sets checkchar (counter 1), 'b' and 'c' change nothing, '1'
        // sets checkdigit (counter 2) and the loop stops, giving true; 'abcdef' ends with
        // checkdigit false and returns false.
        byte counter = 0;
        boolean checkdigit = false;
        boolean checkchar = false;
        for (int i = 0; i < text.length() && counter < 2; i++) {

            if (!checkdigit && Character.isDigit(text.charAt(i))) {
                checkdigit = true;
                counter++;
            }
            String character = String.valueOf(text.charAt(i));
            // The pattern is matched against a one-character string, so it succeeds exactly when
            // that character is an ASCII letter; letters outside a-z and A-Z do not count, while
            // Character.isDigit above also accepts non-ASCII digits.
            if (!checkchar && character.matches("[a-zA-Z]*")) {
                checkchar = true;
                counter++;
            }
        }

        return (checkdigit && checkchar);
    }


    //AsyncTask to Post User Email Address
    private class PostEmailAddress extends AsyncTask<Void, Void, Void> {
        /**
         * Step-one request: the address to send, the progress dialog, and a flag that
         * onPostExecute checks before reading the reply.
         */
        String user_login;
        ProgressDialog dialog;
        boolean isExecuted = false;

        public PostEmailAddress(String user_login) {
            this.user_login = user_login;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The dialog cannot be cancelled by the user and stays up until onPostExecute
            // dismisses it.
            dialog = new ProgressDialog(ForgotPasswordActivity.this);
            dialog.setTitle("Loading");
            dialog.setMessage("Please wait");
            dialog.setCancelable(false);
            dialog.show();
        }

        @Override
        protected Void doInBackground(Void... voids) {
            // Runs off the UI thread and only writes the model and reply fields; the views are
            // changed later in onPostExecute.
            forgotPasswordModel = new ForgotPasswordModel();
            postEmailAddressResponse = forgotPasswordModel.postEmailAddress(ServiceUrls.FORGET_PASSWORD_01, user_login);
            Log.e("TAG", "doInBackground: " + (postEmailAddressResponse != null ? "response received" : "no response"));
            isExecuted = true;
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            dialog.dismiss();
            try {
                if (isExecuted) {
                    if (postEmailAddressResponse != null) {

                        JSONObject object = new JSONObject(postEmailAddressResponse);
                        // A missing or null status becomes an empty string, so only an exact 'ok'
                        // reply advances to the code form.
                        String status = object.isNull("status") ? "" : object.getString("status");
                        if (!status.equals("") && status.equals("ok")) {
                            random_password_code = object.isNull("random_password") ? "" : object.getString("random_password");
                            Utils.showAlertDialog(context, "Please check your mail for verification code");

                            // Swap to the code form and show the resend link, then hide the
                            // keyboard again.
                            inputEmailLayout.setVisibility(View.GONE);
                            verificationCodeLayout.setVisibility(View.VISIBLE);
                            textViewResendCode.setVisibility(View.VISIBLE);

                            Window window = getWindow();
                            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                        } else {
                            Utils.showToast(ForgotPasswordActivity.this, "Error Occurred\nPlease try again");
                        }

                    } else {
                        // A null reply from the model is reported to the user as an invalid
                        // address.
                        Utils.showToast(ForgotPasswordActivity.this, "Please enter valid email address");
                    }
                }
            } catch (Exception e) {
                // Any JSON error is only logged; the dialog is already dismissed and the current
                // form stays on screen.
                Log.e("TAG", "PostEmailAddress: " + e.getCause());
            }
        }
    }

    //AsyncTask to verify Code
    private class PostVerificationCode extends AsyncTask<Void, Void, Void> {
        /**
         * Step-two request; the code is sent with the emailAddress stored by step one.
         */
        String verificationCode;
        ProgressDialog dialog;
        boolean isExecuted = false;

        public PostVerificationCode(String verificationCode) {
            this.verificationCode = verificationCode;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog = new ProgressDialog(ForgotPasswordActivity.this);
            dialog.setTitle("Loading");
            dialog.setMessage("Please wait");
            dialog.setCancelable(false);
            dialog.show();
        }

        @Override
        protected Void doInBackground(Void... voids) {
            forgotPasswordModel = new ForgotPasswordModel();
            postVerificationCodeResponse = forgotPasswordModel.postVerificationCode(ServiceUrls.FORGET_PASSWORD_02, verificationCode, emailAddress);
            isExecuted = true;
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            dialog.dismiss();
            try {
                // Advances to the password form only when status is 'ok' and result is 'success';
                // any other pair shows the generic error, and a null reply is reported as an
                // invalid code.
                if (postVerificationCodeResponse != null) {
                    JSONObject reqObject = new JSONObject(postVerificationCodeResponse);

                    String status = reqObject.isNull("status") ? "" : reqObject.getString("status");
                    String result = reqObject.isNull("result") ? "" : reqObject.getString("result");

                    if (!status.equals("") && status.equals("ok")) {
                        if (result.equals("success")) {
                            verificationCodeLayout.setVisibility(View.GONE);
                            // Resend is hidden on the password form; the back button shows it
                            // again when returning to the code form.
                            textViewResendCode.setVisibility(View.GONE);
                            resetPasswordLayout.setVisibility(View.VISIBLE);
                            Window window = getWindow();
                            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                        } else {
                            Utils.showToast(ForgotPasswordActivity.this, "Error Occurred\nPlease try again");
                        }
                    } else {
                        Utils.showToast(ForgotPasswordActivity.this, "Error Occurred\nPlease try again");
                    }

                } else {
                    Utils.showToast(context, "Please enter valid verification code");
                }
            } catch (Exception e) {
                Log.e("TAG", "onPostExecute: " + e.getCause());
            }
        }
    }

    //AsyncTask to Post New Password
    private class PostResetPassword extends AsyncTask<Void, Void, Void> {
        /**
         * Step-three request; both password fields are sent with the stored emailAddress.
         */
        String password;
        String confirmPassword;
        ProgressDialog dialog;
        boolean isExecuted = false;

        public PostResetPassword(String password, String confirmPassword) {
            this.password = password;
            this.confirmPassword = confirmPassword;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog = new ProgressDialog(ForgotPasswordActivity.this);
            dialog.setTitle("Loading");
            dialog.setMessage("Please wait");
            dialog.setCancelable(false);
            dialog.show();
        }

        @Override
        protected Void doInBackground(Void... voids) {
            forgotPasswordModel = new ForgotPasswordModel();
            postPasswordResponse = forgotPasswordModel.postPasswordRequest(ServiceUrls.FORGET_PASSWORD_03, emailAddress, password, confirmPassword);
            isExecuted = true;
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            dialog.dismiss();
            try {
                if (postPasswordResponse != null) {
                    JSONObject reqObject = new JSONObject(postPasswordResponse);

                    String status = reqObject.isNull("status") ? "" : reqObject.getString("status");
                    String result = reqObject.isNull("result") ? "" : reqObject.getString("result");

                    // Accepts status 'ok' or 'success' in any case. On success the server's result
                    // text is toasted and the flow returns to LoginActivity; otherwise the error
                    // field, or an empty string if it is absent, is toasted.
                    if ((!status.equals("") && status.equals("ok")) || (status.equalsIgnoreCase("success"))) {
                        Utils.showToast(ForgotPasswordActivity.this, result);

                        Intent intent = new Intent(context, LoginActivity.class);
                        startActivity(intent);
                        finish();

                    } else {
                        String error = reqObject.isNull("error") ? "" : reqObject.getString("error");
                        Utils.showToast(ForgotPasswordActivity.this, error);
                    }

                } else {
                    Utils.showToast(context, "Error Occurred\nPlease try again");
                }
            } catch (Exception e) {
                Log.e("TAG", "onPostExecute: " + e.getCause());
            }
        }
    }
}
