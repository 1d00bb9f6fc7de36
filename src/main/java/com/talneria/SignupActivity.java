/*
 * Sign-up screen that wires two taps through onClick. One tap opens the registration page in
 * whichever app handles ACTION_VIEW for that URL. The other tap goes back to LoginActivity and
 * closes this screen.
 */
package com.talneria;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.talneria.utils.ServiceUrls;

/**
 * The sign-up screen: registration happens on the web site, and the back link returns to log-in.
 */
public class SignupActivity extends AppCompatActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_signup);
        findViewById(R.id.signupRegisterBtn).setOnClickListener(this);
        findViewById(R.id.signupBackText).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.signupRegisterBtn:
                // This activity stays on the stack, so Back from the opened page returns to
                // sign-up.
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(ServiceUrls.BUYER_ZEEDLE_REGISTRATION)));
                break;
            case R.id.signupBackText:
                startActivity(new Intent(this, LoginActivity.class));
                // finish() removes sign-up from the back stack, so Back from log-in does not
                // reopen it.
                finish();
                break;
        }
    }
}
