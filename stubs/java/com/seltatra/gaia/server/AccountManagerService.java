// Stand-in for the gaia virtual-app engine's core: the account service guests reach through
// AccountManagerClient. Accounts, passwords, user data, visibility and auth tokens are kept in
// memory; no authenticator is installed, so the async (authenticator) calls do nothing.
package com.seltatra.gaia.server;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.accounts.AuthenticatorDescription;
import android.os.Bundle;
import android.os.IBinder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class AccountManagerService extends IAccountManagerService.Stub {

    private static final class Record {
        String password;
        final Map<String, String> userData = new HashMap<>();
        final Map<String, Integer> visibility = new HashMap<>();
        final Map<String, String> authTokens = new HashMap<>();
        /** "authTokenType/uid" entries whose token is hidden from that uid. */
        final Set<String> hiddenTokens = new HashSet<>();
    }

    private final Map<Account, Record> accounts = new LinkedHashMap<>();

    private Record record(Account account) {
        return accounts.get(account);
    }

    @Override
    public synchronized Bundle getAccountData(Account account) {
        Record r = record(account);
        if (r == null) {
            return null;
        }
        Bundle data = new Bundle();
        for (Map.Entry<String, String> e : r.userData.entrySet()) {
            data.putString(e.getKey(), e.getValue());
        }
        return data;
    }

    @Override
    public synchronized String peekAuthToken(Account account, String authTokenType) {
        Record r = record(account);
        return r == null ? null : r.authTokens.get(authTokenType);
    }

    @Override
    public AuthenticatorDescription[] getAuthenticatorTypes(int userId) {
        return new AuthenticatorDescription[0];
    }

    /**
     * type null gives the accounts of every type.
     */
    @Override
    public synchronized Account[] getAccountsByType(String type, String callingPackage) {
        List<Account> result = new ArrayList<>();
        for (Account account : accounts.keySet()) {
            if (type == null || type.equals(account.type)) {
                result.add(account);
            }
        }
        return result.toArray(new Account[0]);
    }

    /**
     * Every account not made invisible to packageName.
     */
    @Override
    public synchronized Account[] getAccountsForPackage(String packageName, int uid, String callingPackage) {
        List<Account> result = new ArrayList<>();
        for (Account account : accounts.keySet()) {
            int v = getAccountVisibility(account, packageName);
            if (v != AccountManager.VISIBILITY_NOT_VISIBLE && v != AccountManager.VISIBILITY_USER_MANAGED_NOT_VISIBLE) {
                result.add(account);
            }
        }
        return result.toArray(new Account[0]);
    }

    /**
     * Features come from authenticators and none is installed: only a request without features
     * matches (every account of the type).
     */
    @Override
    public Account[] getAccountsByFeatures(String type, String features, String callingPackage) {
        return features == null || features.isEmpty() ? getAccountsByType(type, callingPackage) : new Account[0];
    }

    @Override
    public Account[] getAccountsForUid(String type, int uid, String callingPackage) {
        return getAccountsByType(type, callingPackage);
    }

    @Override
    public void confirmCredentialsAsync(IBinder response, Account account, String[] features, String callingPackage) {
    }

    @Override
    public void hasFeaturesAsync(IBinder response, String type, String[] features, String callingPackage) {
    }

    @Override
    public void removeAccountsAsync(IBinder response, String type, String[] features, String callingPackage) {
    }

    /**
     * False when the account exists already.
     */
    @Override
    public synchronized boolean addAccountExplicitly(Account account, String password, Bundle userdata) {
        if (accounts.containsKey(account)) {
            return false;
        }
        Record r = new Record();
        r.password = password;
        if (userdata != null) {
            for (String key : userdata.keySet()) {
                r.userData.put(key, userdata.getString(key));
            }
        }
        accounts.put(account, r);
        return true;
    }

    @Override
    public void setAccountSyncableAsync(IBinder response, Account account, boolean syncable) {
    }

    @Override
    public void setAccountVisibilityAsync(IBinder response, Account account, boolean visible, int userId) {
    }

    @Override
    public synchronized boolean removeAccountExplicitly(Account account) {
        return accounts.remove(account) != null;
    }

    /**
     * Removes authToken from every account of accountType that holds it.
     */
    @Override
    public synchronized void invalidateAuthToken(String accountType, String authToken) {
        for (Map.Entry<Account, Record> e : accounts.entrySet()) {
            if (e.getKey().type.equals(accountType)) {
                e.getValue().authTokens.values().remove(authToken);
            }
        }
    }

    @Override
    public synchronized String getUserData(Account account, String key) {
        Record r = record(account);
        return r == null ? null : r.userData.get(key);
    }

    @Override
    public synchronized void setUserData(Account account, String key, String value) {
        Record r = record(account);
        if (r != null) {
            r.userData.put(key, value);
        }
    }

    @Override
    public void clearPassword(Account account, String callingPackage) {
        setPassword(account, null, callingPackage);
    }

    @Override
    public void removeAccountAsync(Account account) {
    }

    /**
     * A new password also drops the account's auth tokens.
     */
    @Override
    public synchronized void setPassword(Account account, String password, String callingPackage) {
        Record r = record(account);
        if (r != null) {
            r.password = password;
            r.authTokens.clear();
        }
    }

    @Override
    public synchronized void setAccountTokenVisibility(Account account, String authTokenType, int uid, boolean visible) {
        Record r = record(account);
        if (r != null) {
            if (visible) {
                r.hiddenTokens.remove(authTokenType + "/" + uid);
            } else {
                r.hiddenTokens.add(authTokenType + "/" + uid);
            }
        }
    }

    @Override
    public void addAccountAsUser(IBinder response, Account account, String password, boolean restricted, boolean calledFromPackage, Bundle userdata) {
        addAccountExplicitly(account, password, userdata);
    }

    @Override
    public void addAccountAsync(IBinder response, String accountType, String authTokenType, String[] requiredFeatures, boolean expectActivityLaunch, Bundle options) {
    }

    @Override
    public void addAccountAsyncAsUser(IBinder response, String accountType, String authTokenType, String[] requiredFeatures, boolean expectActivityLaunch, Bundle options, int uid) {
    }

    @Override
    public void getAuthTokenForAccountAsync(IBinder response, Account account, String authTokenType, boolean notifyAuthFailure, Bundle options) {
    }

    @Override
    public void requestPermissionsAsync(IBinder response, String recipientPackage, boolean start) {
    }

    @Override
    public void confirmCredentialsWithOptionsAsync(IBinder response, Account account, Bundle options, boolean notifyOnAuthFailure, int uid) {
    }

    @Override
    public synchronized boolean isAccountPresent(Account account) {
        return accounts.containsKey(account);
    }

    @Override
    public void getAccountsByTypeAsync(IBinder response, String type, String callingPackage) {
    }

    @Override
    public void getAuthTokenLabelAsync(IBinder response, Account account, String authTokenType) {
    }

    @Override
    public synchronized String getPassword(Account account) {
        Record r = record(account);
        return r == null ? null : r.password;
    }

    @Override
    public void startAddAccountAsync(IBinder response, String accountType, String authTokenType, String[] requiredFeatures, boolean expectActivityLaunch, Bundle options) {
    }

    @Override
    public void startConfirmCredentialsAsync(IBinder response, Account account, String callingPackage, boolean expectActivityLaunch, Bundle options) {
    }

    @Override
    public void finishSessionAsync(IBinder response, Bundle sessionBundle, boolean expectActivityLaunch, Bundle appInfo, int uid) {
    }

    @Override
    public void getAuthTokenAsync(IBinder response, Account account, String authTokenType) {
    }

    @Override
    public synchronized Map getAccountUserData(Account account) {
        Record r = record(account);
        return r == null ? null : new HashMap<>(r.userData);
    }

    /**
     * Saves the string values of userdata and the entries of accountOptions as the account's user
     * data, each under key + "." + its name; false when the account does not exist.
     */
    @Override
    public synchronized boolean setAccountOptions(Account account, String key, Bundle userdata, Map accountOptions) {
        Record r = record(account);
        if (r == null) {
            return false;
        }
        if (userdata != null) {
            for (String name : userdata.keySet()) {
                r.userData.put(key + "." + name, userdata.getString(name));
            }
        }
        if (accountOptions != null) {
            for (Object o : accountOptions.entrySet()) {
                Map.Entry<?, ?> e = (Map.Entry<?, ?>) o;
                r.userData.put(key + "." + e.getKey(), String.valueOf(e.getValue()));
            }
        }
        return true;
    }

    @Override
    public synchronized boolean setAccountVisibility(Account account, String packageName, int newVisibility) {
        Record r = record(account);
        if (r == null) {
            return false;
        }
        r.visibility.put(packageName, newVisibility);
        return true;
    }

    /**
     * VISIBILITY_UNDEFINED until set.
     */
    @Override
    public synchronized int getAccountVisibility(Account account, String packageName) {
        Record r = record(account);
        Integer v = r == null ? null : r.visibility.get(packageName);
        return v == null ? AccountManager.VISIBILITY_UNDEFINED : v;
    }

    /**
     * Account to visibility for packageName, over the accounts of accountType.
     */
    @Override
    public synchronized Map getAccountsVisibilityForPackage(String packageName, String accountType) {
        Map<Account, Integer> result = new HashMap<>();
        for (Account account : getAccountsByType(accountType, null)) {
            result.put(account, getAccountVisibility(account, packageName));
        }
        return result;
    }

    @Override
    public void getAccountsByFeaturesAsync(String[] features, String callingPackage) {
    }

    @Override
    public void addAccountsByFeaturesAsync(String[] features, String callingPackage) {
    }
}
