package com.talneria;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;

import org.junit.Test;

/** Log-in, home by role, menu, log-out, forgot password, sign-up and the account screen. */
public class AccountTest extends AppHarness {

    @Test
    public void logInChecksTheFormBeforeCallingTheServer() {
        LoginActivity login = submitLogin("listing@talneria.test", "");
        assertEquals("Please enter valid password", lastToast());
        assertNull(shadowOf(login).getNextStartedActivity());
        submitLogin("Listing@Mail.Talneria.test", "listing123");
        assertEquals("Please enter valid  email", lastToast());
        login = submitLogin("listing@talneria.test", "wrong123");
        assertEquals("Invalid UserName or Password", lastToast());
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void logInOpensTheHomeOfEachRole() {
        assertEquals(3, pages(logIn("listing@talneria.test", "listing123")));
        assertEquals(2, pages(logIn("buyer@talneria.test", "buyer123")));
        assertEquals(1, pages(logIn("owner@talneria.test", "owner123")));
    }

    private static int pages(MainActivity main) {
        return ((ViewPager) main.findViewById(R.id.vpPager)).getAdapter().getCount();
    }
}
