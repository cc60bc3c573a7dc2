package com.ck.sdk.account;

import static org.junit.Assert.assertEquals;

import com.ck.server.CKServer;

import org.junit.Test;

/** Logging in: first start, later starts. */
public class LoginJobsTest extends AccountTestBase {

    @Test
    public void firstStartAcceptsTermsAndLogsInAGuest() throws Exception {
        String login = guestLogin();
        CKServer.Account guest = server.accounts.values().iterator().next();
        assertEquals("login 1 " + guest.uid + " " + guest.token, login);
        assertEquals(0, guest.bindState);
    }
}
