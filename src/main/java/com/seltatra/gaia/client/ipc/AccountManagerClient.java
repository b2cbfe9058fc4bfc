/*
 * Forwards account operations from a guest process to a remote account service reached over
 * Binder. Every method fetches the service proxy through one shared wrapper and makes a single
 * remote call with its arguments unchanged. Methods that return a value pass the remote result
 * straight back. When the call throws RemoteException, the exception goes to
 * GuestProcessState.handleRemoteException, and methods with a return value cast whatever that
 * handler returns to their own return type. The one static instance holds only the wrapper, so all
 * callers share the same service handle.
 */
package com.seltatra.gaia.client.ipc;

import android.accounts.Account;
import android.accounts.AuthenticatorDescription;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import com.seltatra.gaia.client.core.GuestProcessState;
import com.seltatra.gaia.server.IAccountManagerService;

import java.util.Map;

/**
 * 账号服务远端处理
 *
 */
public final class AccountManagerClient {
    /**
     * Created eagerly when the class initializes, so getInstance needs no locking and always
     * returns this same object.
     */
    private static AccountManagerClient sInstance = new AccountManagerClient();

    public static AccountManagerClient getInstance() {
        return sInstance;
    }

    /**
     * The wrapper is built from the name account, the AIDL interface class and a factory. The
     * factory supplies the only step the wrapper cannot do generically, which is turning a raw
     * IBinder into the typed interface.
     */
    private ServiceWrapper<IAccountManagerService> mAccountService = new ServiceWrapper<>(
            "account", IAccountManagerService.class, new ServiceWrapper.ServiceStubFactory() {

        @Override
        public IInterface asInterface(IBinder binder) {
            // Standard AIDL behaviour applies: asInterface returns the local object when the
            // binder lives in this process, a proxy when it does not, and null for a null binder.
            return IAccountManagerService.Stub.asInterface(binder);

        }
    });

    /**
     * The wrapper methods call this on every request instead of keeping the proxy in a field, so
     * each call uses whatever the wrapper returns at that moment.
     */
    public IAccountManagerService getService() {
        return mAccountService.get();
    }

    /**
     * Every value-returning method below follows this pattern: one remote call, with the handler's
     * return value used as the result on RemoteException. Here the declared type is Object, so
     * that value needs no cast.
     */
    public final Object getAccountData(Account account) {
        Object result;
        try {
            result = getService().getAccountData(account);
        } catch (RemoteException e) {
            result = GuestProcessState.handleRemoteException(e);
        }
        return result;
    }

    public final String peekAuthToken(Account account, String authTokenType) {
        String result;
        try {
            result = getService().peekAuthToken(account, authTokenType);
        } catch (RemoteException e) {
            // A String cast on an Object accepts null or a String. Any other type from the handler
            // would raise ClassCastException here rather than returning.
            result = (String) GuestProcessState.handleRemoteException(e);
        }
        return result;
    }

    public final AuthenticatorDescription[] getAuthenticatorTypes(int userId) {
        AuthenticatorDescription[] result;
        try {
            result = getService().getAuthenticatorTypes(userId);
        } catch (RemoteException e) {
            // An array cast accepts null or an actual AuthenticatorDescription array; the
            // handler's value is not converted.
            result = (AuthenticatorDescription[]) GuestProcessState.handleRemoteException(e);
        }
        return result;
    }

    /**
     * Both the type and the calling package go to the service as given; any filtering by caller
     * happens remotely, not here.
     */
    public final Account[] getAccountsByType(String type, String callingPackage) {
        Account[] result;
        try {
            result = getService().getAccountsByType(type, callingPackage);
        } catch (RemoteException e) {
            result = (Account[]) GuestProcessState.handleRemoteException(e);
        }
        return result;
    }

    /**
     * The sharedUid and callingPackage arguments are forwarded unchanged alongside the package
     * name.
     */
    public final Account[] getAccountsForPackage(String packageName, int sharedUid, String callingPackage) {
        Account[] result;
        try {
            result = getService().getAccountsForPackage(packageName, sharedUid, callingPackage);
        } catch (RemoteException e) {
            result = (Account[]) GuestProcessState.handleRemoteException(e);
        }
        return result;
    }

    /**
     * Unlike getAccountsByFeaturesAsync further down, features is a single String here and the
     * call returns the accounts directly.
     */
    public final Account[] getAccountsByFeatures(String type, String features, String callingPackage) {
        Account[] result;
        try {
            result = getService().getAccountsByFeatures(type, features, callingPackage);
        } catch (RemoteException e) {
            result = (Account[]) GuestProcessState.handleRemoteException(e);
        }
        return result;
    }

    public final Account[] getAccountsForUid(String type, int uid, String callingPackage) {
        Account[] result;
        try {
            result = getService().getAccountsForUid(type, uid, callingPackage);
        } catch (RemoteException e) {
            result = (Account[]) GuestProcessState.handleRemoteException(e);
        }
        return result;
    }

    /**
     * Void wrappers discard the handler's return value, so after a RemoteException the caller sees
     * nothing beyond whatever the handler itself does. The binder goes to the service untouched.
     */
    private void confirmCredentialsAsync(IBinder binder, Account account, String[] features, String callingPackage) {
        try {
            getService().confirmCredentialsAsync(binder, account, features, callingPackage);
        } catch (RemoteException e) {
            GuestProcessState.handleRemoteException(e);
        }
    }

    private void hasFeaturesAsync(IBinder binder, String type, String[] features, String callingPackage) {
        try {
            getService().hasFeaturesAsync(binder, type, features, callingPackage);
        } catch (RemoteException e) {
            GuestProcessState.handleRemoteException(e);
        }
    }

    /**
     * Takes a type and features rather than a specific Account; the remote side decides which
     * accounts match.
     */
    private void removeAccountsAsync(IBinder binder, String type, String[] features, String callingPackage) {
        try {
            getService().removeAccountsAsync(binder, type, features, callingPackage);
        } catch (RemoteException e) {
            GuestProcessState.handleRemoteException(e);
        }
    }

    public final boolean addAccountExplicitly(Account account, String password, Bundle userdata) {
        boolean result;
        try {
            result = getService().addAccountExplicitly(account, password, userdata);
        } catch (RemoteException e) {
            // A boolean cast on an Object first casts to Boolean and then unboxes. The handler
            // must therefore return a Boolean for this method to return normally: null would raise
            // NullPointerException and any other type ClassCastException.
            result = (boolean) GuestProcessState.handleRemoteException(e);
        }
        return result;
    }

    /**
     * One of the few public void wrappers. A failed remote call is visible to the caller only
     * through the handler.
     */
    public final void setAccountSyncableAsync(IBinder binder, Account account, boolean value) {
        try {
            getService().setAccountSyncableAsync(binder, account, value);
        } catch (RemoteException e) {
            GuestProcessState.handleRemoteException(e);
        }
    }

    /**
     * Differs from setAccountSyncableAsync by also forwarding userId. Marking the parameter final
     * only forbids reassignment inside this method.
     */
    private void setAccountVisibilityAsync(IBinder binder, Account account, boolean value, final int userId) {
        try {
            getService().setAccountVisibilityAsync(binder, account, value, userId);
        } catch (RemoteException e) {
            GuestProcessState.handleRemoteException(e);
        }
    }

    public final boolean removeAccountExplicitly(Account account) {
        boolean result;
        try {
            result = getService().removeAccountExplicitly(account);
        } catch (RemoteException e) {
            // The same unboxing rule applies: only a Boolean from the handler lets this return.
            result = (boolean) GuestProcessState.handleRemoteException(e);
        }
        return result;
    }

    /**
     * The type comes before the token, and both go to the service in that order.
     */
    private void invalidateAuthToken(String type, String token) {
        try {
            getService().invalidateAuthToken(type, token);
        } catch (RemoteException e) {
            GuestProcessState.handleRemoteException(e);
        }
    }

    public final String getUserData(Account account, String key) {
        String result;
        try {
            result = getService().getUserData(account, key);
        } catch (RemoteException e) {
            result = (String) GuestProcessState.handleRemoteException(e);
        }
        return result;
    }

    /**
     * Nothing is returned, so the caller cannot tell from this method whether the value was
     * stored.
     */
    private void setUserData(Account account, String key, String value) {
        try {
            getService().setUserData(account, key, value);
        } catch (RemoteException e) {
            GuestProcessState.handleRemoteException(e);
        }
    }

    private void clearPassword(Account account, String callingPackage) {
        try {
            getService().clearPassword(account, callingPackage);
        } catch (RemoteException e) {
            GuestProcessState.handleRemoteException(e);
        }
    }

    /**
     * No binder is passed, unlike most async-named methods here, so the caller supplies nothing
     * for the service to reply to.
     */
    private void removeAccountAsync(Account account) {
        try {
            getService().removeAccountAsync(account);
        } catch (RemoteException e) {
            GuestProcessState.handleRemoteException(e);
        }
    }

    private void setPassword(Account account, String password, String callingPackage) {
        try {
            getService().setPassword(account, password, callingPackage);
        } catch (RemoteException e) {
            GuestProcessState.handleRemoteException(e);
        }
    }

    /**
     * The uid and visible flag are forwarded alongside the token type, so visibility is set per
     * token type and uid.
     */
    private void setAccountTokenVisibility(Account account, String authTokenType, int uid, boolean visible) {
        try {
            getService().setAccountTokenVisibility(account, authTokenType, uid, visible);
        } catch (RemoteException e) {
            GuestProcessState.handleRemoteException(e);
        }
    }

    /**
     * The restricted and calledFromPackage flags go to the service together with the password and
     * the user data bundle.
     */
    private void addAccountAsUser(IBinder binder, Account account, String password, boolean restricted, boolean calledFromPackage, Bundle userdata) {
        try {
            getService().addAccountAsUser(binder, account, password, restricted, calledFromPackage, userdata);
        } catch (RemoteException e) {
            GuestProcessState.handleRemoteException(e);
        }
    }

    /**
     * optionsIn is passed by reference to the Binder call, which parcels it, so the service
     * receives a copy of the bundle's state at call time.
     */
    public final void addAccountAsync(IBinder binder, String type, String authTokenType, String[] requiredFeatures, boolean expectActivityLaunch, Bundle optionsIn) {
        try {
            getService().addAccountAsync(binder, type, authTokenType, requiredFeatures, expectActivityLaunch, optionsIn);
        } catch (RemoteException e) {
            GuestProcessState.handleRemoteException(e);
        }
    }

    /**
     * Same as addAccountAsync, plus a trailing uid that the service receives as given.
     */
    private void addAccountAsyncAsUser(IBinder binder, String type, String authTokenType, String[] requiredFeatures, boolean expectActivityLaunch, Bundle options, int uid) {
        try {
            getService().addAccountAsyncAsUser(binder, type, authTokenType, requiredFeatures, expectActivityLaunch, options, uid);
        } catch (RemoteException e) {
            GuestProcessState.handleRemoteException(e);
        }
    }

    private void getAuthTokenForAccountAsync(IBinder binder, Account account, String type, boolean notifyAuthFailure, Bundle optionsIn) {
        try {
            getService().getAuthTokenForAccountAsync(binder, account, type, notifyAuthFailure, optionsIn);
        } catch (RemoteException e) {
            GuestProcessState.handleRemoteException(e);
        }
    }

    /**
     * The start flag is forwarded unchanged; this wrapper adds no logic of its own.
     */
    private void requestPermissionsAsync(IBinder binder, String recipientPackage, boolean start) {
        try {
            getService().requestPermissionsAsync(binder, recipientPackage, start);
        } catch (RemoteException e) {
            GuestProcessState.handleRemoteException(e);
        }
    }

    private void confirmCredentialsWithOptionsAsync(IBinder binder, Account account, Bundle options, boolean notifyOnAuthFailure, int uid) {
        try {
            getService().confirmCredentialsWithOptionsAsync(binder, account, options, notifyOnAuthFailure, uid);
        } catch (RemoteException e) {
            GuestProcessState.handleRemoteException(e);
        }
    }

    public final boolean isAccountPresent(Account account) {
        boolean result;
        try {
            result = getService().isAccountPresent(account);
        } catch (RemoteException e) {
            // Unboxes like the other boolean wrappers, so a handler that returns null here raises
            // NullPointerException instead of yielding false.
            result = (boolean) GuestProcessState.handleRemoteException(e);
        }
        return result;
    }

    private void getAccountsByTypeAsync(IBinder binder, String type, String callingPackage) {
        try {
            getService().getAccountsByTypeAsync(binder, type, callingPackage);
        } catch (RemoteException e) {
            GuestProcessState.handleRemoteException(e);
        }
    }

    private void getAuthTokenLabelAsync(IBinder binder, Account account, String authTokenType) {
        try {
            getService().getAuthTokenLabelAsync(binder, account, authTokenType);
        } catch (RemoteException e) {
            GuestProcessState.handleRemoteException(e);
        }
    }

    public final String getPassword(Account account) {
        String result;
        try {
            result = getService().getPassword(account);
        } catch (RemoteException e) {
            result = (String) GuestProcessState.handleRemoteException(e);
        }
        return result;
    }

    /**
     * Takes the same argument list as addAccountAsync, but the remote method it calls is
     * startAddAccountAsync.
     */
    private void startAddAccountAsync(IBinder binder, String accountType, String authTokenType, String[] requiredFeatures, boolean expectActivityLaunch, Bundle optionsIn) {
        try {
            getService().startAddAccountAsync(binder, accountType, authTokenType, requiredFeatures, expectActivityLaunch, optionsIn);
        } catch (RemoteException e) {
            GuestProcessState.handleRemoteException(e);
        }
    }

    private void startConfirmCredentialsAsync(IBinder binder, Account account, String callingPackage, boolean expectActivityLaunch, Bundle optionsIn) {
        try {
            getService().startConfirmCredentialsAsync(binder, account, callingPackage, expectActivityLaunch, optionsIn);
        } catch (RemoteException e) {
            GuestProcessState.handleRemoteException(e);
        }
    }

    /**
     * Both bundles and the uid are forwarded unchanged to the service.
     */
    private void finishSessionAsync(IBinder binder, Bundle sessionBundle, boolean expectActivityLaunch, Bundle appInfo, int uid) {
        try {
            getService().finishSessionAsync(binder, sessionBundle, expectActivityLaunch, appInfo, uid);
        } catch (RemoteException e) {
            GuestProcessState.handleRemoteException(e);
        }
    }

    private void getAuthTokenAsync(IBinder binder, Account account, String authTokenType) {
        try {
            getService().getAuthTokenAsync(binder, account, authTokenType);
        } catch (RemoteException e) {
            GuestProcessState.handleRemoteException(e);
        }
    }

    /**
     * Raw Map: the key and value types are whatever the service sends, so callers must cast the
     * entries themselves.
     */
    public final Map getAccountUserData(Account account) {
        Map result;
        try {
            result = getService().getAccountUserData(account);
        } catch (RemoteException e) {
            result = (Map) GuestProcessState.handleRemoteException(e);
        }

        return result;
    }

    /**
     * On failure it follows the same Boolean-or-throw rule as the other boolean returns.
     */
    private boolean setAccountOptions(Account account, String key, Bundle userdata, Map accountOptions) {
        boolean result;
        try {
            // All four arguments, including the raw accountOptions map, reach the service exactly
            // as received.
            result = getService().setAccountOptions(account, key, userdata, accountOptions);
        } catch (RemoteException e) {
            result = (boolean) GuestProcessState.handleRemoteException(e);
        }
        return result;
    }

    /**
     * Takes an int visibility level, whereas setAccountVisibilityAsync takes a boolean and a user
     * id.
     */
    public final boolean setAccountVisibility(Account account, String packageName, int newVisibility) {
        boolean result;
        try {
            result = getService().setAccountVisibility(account, packageName, newVisibility);
        } catch (RemoteException e) {
            result = (boolean) GuestProcessState.handleRemoteException(e);
        }
        return result;
    }

    public final int getAccountVisibility(Account account, String packageName) {
        int result;
        try {
            result = getService().getAccountVisibility(account, packageName);
        } catch (RemoteException e) {
            // An int cast on an Object casts to Integer and then unboxes. The handler must return
            // an Integer here, or the method throws instead of returning.
            result = (int) GuestProcessState.handleRemoteException(e);
        }
        return result;
    }

    /**
     * The result is a raw Map, as in getAccountUserData, and a handler value of any non-Map type
     * fails the cast.
     */
    public final Map getAccountsVisibilityForPackage(String packageName, String accountType) {
        Map result;
        try {
            result = getService().getAccountsVisibilityForPackage(packageName, accountType);
        } catch (RemoteException e) {
            result = (Map) GuestProcessState.handleRemoteException(e);
        }

        return result;
    }

    /**
     * This method and the next take no binder and return nothing, so no result from the service
     * can reach the caller through them.
     */
    private void getAccountsByFeaturesAsync(String[] features, String callingPackage) {
        try {
            getService().getAccountsByFeaturesAsync(features, callingPackage);
        } catch (RemoteException e) {
            GuestProcessState.handleRemoteException(e);
        }
    }

    /**
     * Same arguments as getAccountsByFeaturesAsync but a different remote method; failures go only
     * to the handler.
     */
    private void addAccountsByFeaturesAsync(String[] features, String callingPackage) {
        try {
            getService().addAccountsByFeaturesAsync(features, callingPackage);
        } catch (RemoteException e) {
            GuestProcessState.handleRemoteException(e);
        }
    }
}
