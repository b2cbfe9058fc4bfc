/*
 * Declares the engine's account operations as a binder interface whose Stub works only within one
 * process: the constructor registers the object under its descriptor, and asInterface finds it
 * again through queryLocalInterface. Synchronous methods return their results directly, while most
 * Async ones return nothing and take a response binder as their first argument.
 */
package com.seltatra.gaia.server;

import android.accounts.Account;
import android.accounts.AuthenticatorDescription;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import java.util.Map;

/**
 * The engine's account service, as AccountManagerClient calls it. The service lives in this
 * process: Stub.asInterface returns the local object.
 */
public interface IAccountManagerService extends IInterface {

    /**
     * Implementations extend this class, and each instance is both the binder and the interface.
     */
    abstract class Stub extends Binder implements IAccountManagerService {
        private static final String DESCRIPTOR = "com.seltatra.gaia.server.IAccountManagerService";

        public Stub() {
            // Registering under the descriptor is what lets queryLocalInterface on this binder
            // return the object itself.
            attachInterface(this, DESCRIPTOR);
        }

        public static IAccountManagerService asInterface(IBinder binder) {
            // A null binder gives null. A binder with no local interface registered under this
            // descriptor, including one from another process, also gives null, because
            // queryLocalInterface only finds objects in this process.
            return binder == null ? null : (IAccountManagerService) binder.queryLocalInterface(DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            // The stub is itself the binder, so it returns itself rather than a separate object.
            return this;
        }
    }

    Bundle getAccountData(Account account) throws RemoteException;

    String peekAuthToken(Account account, String authTokenType) throws RemoteException;

    AuthenticatorDescription[] getAuthenticatorTypes(int userId) throws RemoteException;

    /**
     * These account listings filter by type, package, features or uid, and each takes the calling
     * package as its last argument.
     */
    Account[] getAccountsByType(String type, String callingPackage) throws RemoteException;

    Account[] getAccountsForPackage(String packageName, int uid, String callingPackage) throws RemoteException;

    Account[] getAccountsByFeatures(String type, String features, String callingPackage) throws RemoteException;

    Account[] getAccountsForUid(String type, int uid, String callingPackage) throws RemoteException;

    /**
     * This and the other void methods that take a response IBinder can report an outcome only
     * through that binder, since they return nothing.
     */
    void confirmCredentialsAsync(IBinder response, Account account, String[] features, String callingPackage) throws RemoteException;

    void hasFeaturesAsync(IBinder response, String type, String[] features, String callingPackage) throws RemoteException;

    void removeAccountsAsync(IBinder response, String type, String[] features, String callingPackage) throws RemoteException;

    boolean addAccountExplicitly(Account account, String password, Bundle userdata) throws RemoteException;

    void setAccountSyncableAsync(IBinder response, Account account, boolean syncable) throws RemoteException;

    void setAccountVisibilityAsync(IBinder response, Account account, boolean visible, int userId) throws RemoteException;

    boolean removeAccountExplicitly(Account account) throws RemoteException;

    void invalidateAuthToken(String accountType, String authToken) throws RemoteException;

    String getUserData(Account account, String key) throws RemoteException;

    void setUserData(Account account, String key, String value) throws RemoteException;

    void clearPassword(Account account, String callingPackage) throws RemoteException;

    /**
     * Takes only the account, with no response binder and no calling package.
     */
    void removeAccountAsync(Account account) throws RemoteException;

    void setPassword(Account account, String password, String callingPackage) throws RemoteException;

    void setAccountTokenVisibility(Account account, String authTokenType, int uid, boolean visible) throws RemoteException;

    void addAccountAsUser(IBinder response, Account account, String password, boolean restricted, boolean calledFromPackage, Bundle userdata) throws RemoteException;

    void addAccountAsync(IBinder response, String accountType, String authTokenType, String[] requiredFeatures, boolean expectActivityLaunch, Bundle options) throws RemoteException;

    void addAccountAsyncAsUser(IBinder response, String accountType, String authTokenType, String[] requiredFeatures, boolean expectActivityLaunch, Bundle options, int uid) throws RemoteException;

    void getAuthTokenForAccountAsync(IBinder response, Account account, String authTokenType, boolean notifyAuthFailure, Bundle options) throws RemoteException;

    void requestPermissionsAsync(IBinder response, String recipientPackage, boolean start) throws RemoteException;

    void confirmCredentialsWithOptionsAsync(IBinder response, Account account, Bundle options, boolean notifyOnAuthFailure, int uid) throws RemoteException;

    boolean isAccountPresent(Account account) throws RemoteException;

    void getAccountsByTypeAsync(IBinder response, String type, String callingPackage) throws RemoteException;

    void getAuthTokenLabelAsync(IBinder response, Account account, String authTokenType) throws RemoteException;

    String getPassword(Account account) throws RemoteException;

    void startAddAccountAsync(IBinder response, String accountType, String authTokenType, String[] requiredFeatures, boolean expectActivityLaunch, Bundle options) throws RemoteException;

    void startConfirmCredentialsAsync(IBinder response, Account account, String callingPackage, boolean expectActivityLaunch, Bundle options) throws RemoteException;

    void finishSessionAsync(IBinder response, Bundle sessionBundle, boolean expectActivityLaunch, Bundle appInfo, int uid) throws RemoteException;

    void getAuthTokenAsync(IBinder response, Account account, String authTokenType) throws RemoteException;

    /**
     * The raw Map types carry no key or value types, so callers must cast the entries themselves.
     */
    Map getAccountUserData(Account account) throws RemoteException;

    boolean setAccountOptions(Account account, String key, Bundle userdata, Map accountOptions) throws RemoteException;

    /**
     * Visibility is set and read per account and package as an int.
     */
    boolean setAccountVisibility(Account account, String packageName, int newVisibility) throws RemoteException;

    int getAccountVisibility(Account account, String packageName) throws RemoteException;

    Map getAccountsVisibilityForPackage(String packageName, String accountType) throws RemoteException;

    /**
     * This method and the next take features and a calling package, but neither an account type
     * nor a response binder.
     */
    void getAccountsByFeaturesAsync(String[] features, String callingPackage) throws RemoteException;

    void addAccountsByFeaturesAsync(String[] features, String callingPackage) throws RemoteException;
}
