/*
 * Drives the shared AccountManagerClient through add, query, visibility and removal calls, all
 * answered under Robolectric by the account service it reaches. The second test swaps the service
 * inside the client's ServiceWrapper for a proxy that fails every call with DeadObjectException.
 * It checks that the client rethrows that as the cause of a GaiaRuntimeException. Because the
 * client is shared, the swap is undone afterwards.
 */
package com.seltatra.gaia.client.ipc;

import static org.junit.Assert.*;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.os.Binder;
import android.os.Bundle;
import android.os.DeadObjectException;

import com.seltatra.commons.exception.GaiaRuntimeException;
import com.seltatra.gaia.server.IAccountManagerService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Proxy;

@RunWith(RobolectricTestRunner.class)
public class AccountManagerClientTest {
    /**
     * getInstance returns one shared client, so account state and changes to its wrapper carry
     * across the tests in this class.
     */
    private final AccountManagerClient client = AccountManagerClient.getInstance();
    private final Account ann = new Account("ann", "demo");

    @Test
    public void callsReachTheEngineAccountService() {
        Bundle data = new Bundle();
        data.putString("level", "3");
        assertTrue(client.addAccountExplicitly(ann, "secret", data));
        // A second add of the same account fails and keeps the first password, as the later
        // getPassword check shows.
        assertFalse(client.addAccountExplicitly(ann, "other", null));
        Account[] one = {ann};
        assertArrayEquals(one, client.getAccountsByType("demo", "p"));
        assertArrayEquals(one, client.getAccountsForUid("demo", 10001, "p"));
        assertArrayEquals(one, client.getAccountsByFeatures("demo", null, "p"));
        assertArrayEquals(one, client.getAccountsForPackage("g", 10001, "p"));
        assertEquals("secret", client.getPassword(ann));
        assertEquals("3", client.getUserData(ann, "level"));
        assertTrue(client.setAccountVisibility(ann, "g", AccountManager.VISIBILITY_NOT_VISIBLE));
        assertEquals(AccountManager.VISIBILITY_NOT_VISIBLE, client.getAccountVisibility(ann, "g"));
        // After visibility for package "g" is set to not visible, getAccountsForPackage for "g"
        // returns nothing, though the earlier call returned the account.
        assertEquals(0, client.getAccountsForPackage("g", 10001, "p").length);
        // Removing the account last leaves the shared service without it for later tests.
        assertTrue(client.removeAccountExplicitly(ann));
        assertFalse(client.isAccountPresent(ann));
    }

    @Test
    public void remoteExceptionIsARuntimeError() {
        Binder binder = new Binder();
        Object dead = Proxy.newProxyInstance(getClass().getClassLoader(), new Class[]{IAccountManagerService.class},
                (proxy, method, args) -> {
                    // asBinder answers with a plain Binder so that only the remote calls fail.
                    if (method.getName().equals("asBinder")) {
                        return binder;
                    }
                    throw new DeadObjectException();
                });
        ServiceWrapper<?> wrapper = ReflectionHelpers.getField(client, "mAccountService");
        // Replacing the wrapper's service field sends the next client call to the failing proxy.
        ReflectionHelpers.setField(wrapper, "service", dead);
        try {
            assertTrue(assertThrows(GaiaRuntimeException.class, () -> client.getPassword(ann)).getCause()
                    instanceof DeadObjectException);
        } finally {
            // Setting the field back to null in finally undoes the swap even when the assertion
            // fails, since the client is shared.
            ReflectionHelpers.setField(wrapper, "service", null);
        }
    }
}
