/*
 * Holds the process-wide sub-account list and listener list, and turns each change into an integer
 * event code delivered to listeners on the main thread. load seeds one active default account,
 * createAccount adds an account and makes it active, and addAccount replaces an entry by id. The
 * snapshot tasks and TimeoutHandler edit accounts through the public fields and call
 * dispatchEvent. context must be set before load or createAccount, since both read a string
 * resource from it. Code in this class touches the accounts list only while holding its lock.
 */
package com.telderex.micro.account;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;

import com.telderex.micro.R;
import com.belsaren.tools.AppExecutors2;
import com.telderex.micro.tools.LogUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SubAccountManager {
    /**
     * volatile so the double-checked lock in getInstance publishes a fully built instance to other
     * threads.
     */
    public static volatile SubAccountManager instance;
    public final List<SubAccount> accounts = new ArrayList<>();
    public final List<SubAccountListener> listeners = new ArrayList<>();
    public Context context;
    public Handler handler;
    public String appKey;
    public String snapshotDir;
    public String userId;

    public static SubAccountManager getInstance() {
        if (instance == null) {
            synchronized (SubAccountManager.class) {
                if (instance == null) {
                    instance = new SubAccountManager();
                }
            }
        }
        return instance;
    }

    public final void dispatchEvent(int type, Bundle data) {
        synchronized (listeners) {
            for (int i = 0; i < listeners.size(); i++) {
                SubAccountListener l = listeners.get(i);
                // Each listener gets its own task on the main-thread executor, passed the extra
                // argument 20, so onEvent runs after this returns rather than under the listeners
                // lock; every listener receives the same Bundle object.
                AppExecutors2.mainThread().execute(() -> l.onEvent(type, data),
                        20);
            }
        }
    }

    /**
     * Nothing stores the accounts across processes, so loading starts the list with the current
     * player as the one active account.
     */
    public void load() {
        synchronized (accounts) {
            // Only an empty list is seeded, so calling load again keeps existing accounts.
            if (accounts.isEmpty()) {
                SubAccount account = new SubAccount(1);
                account.label = context.getString(R.string.multi_p_note_default);
                account.active = true;
                accounts.add(account);
            }
        }
    }

    /**
     * Puts the account in place of the one with the same id (or adds it), then sends 2: the list
     * changed and the current game is captured as its snapshot.
     */
    public void addAccount(SubAccount account) {
        SubAccount activeAccount;
        synchronized (accounts) {
            for (int i = 0; i < accounts.size(); i++) {
                if (accounts.get(i).id == account.id) {
                    // The new object inherits label, uuid and flowId from the replaced entry only
                    // where it leaves them null; active, snapshotPath and the rest come from the
                    // new object alone. With no matching id the account is simply appended.
                    SubAccount old = accounts.remove(i);
                    if (account.label == null) account.label = old.label;
                    if (account.uuid == null) account.uuid = old.uuid;
                    if (account.flowId == null) account.flowId = old.flowId;
                    break;
                }
            }
            accounts.add(account);
            activeAccount = getActiveAccount();
        }
        // Event 2's Bundle stays empty when no account is active.
        Bundle data = new Bundle();
        if (activeAccount != null) {
            data.putString("uuid", activeAccount.uuid);
            data.putString("flowId", activeAccount.flowId);
        }
        dispatchEvent(2, data);
    }

    public void addListener(SubAccountListener listener) {
        synchronized (listeners) {
            listeners.add(listener);
        }
    }

    public void createAccount() {
        int newAccountId;
        // Picks the first of 1, 2, 3 not in use: with ids 1 and 3 taken it picks 2, and with all
        // three taken newAccountId stays 1.
        int[] ids = {1, 2, 3};
        synchronized (accounts) {
            newAccountId = ids[0];
            for (int i = 0; i < 3; i++) {
                boolean conflict = false;
                for (SubAccount account : accounts) {
                    if (ids[i] == account.id) {
                        conflict = true;
                    }
                }
                if (!conflict) {
                    newAccountId = ids[i];
                    break;
                }
            }
        }

        SubAccount account = new SubAccount(newAccountId);
        synchronized (accounts) {
            accounts.add(account);
        }

        // The label is the first of base, base(1), base(2), base(3) that no account holds,
        // compared ignoring case. The new account's own null label never conflicts, and with all
        // four taken the plain base is kept.
        String defaultLabel = context.getString(R.string.multi_p_note_default);
        List<String> defaultLabels = Arrays.asList(
                "" + defaultLabel,
                defaultLabel + "(1)",
                defaultLabel + "(2)",
                defaultLabel + "(3)");
        synchronized (accounts) {
            for (int i = 0; i < defaultLabels.size(); i++) {
                boolean conflict = false;
                for (SubAccount sa : accounts) {
                    if (defaultLabels.get(i).equalsIgnoreCase(sa.label)) {
                        conflict = true;
                    }
                }
                if (!conflict) {
                    defaultLabel = defaultLabels.get(i);
                    break;
                }
            }
        }
        account.label = defaultLabel;
        LogUtil.d("AppUserProfile", "createNewSubAccount: " + account);

        // Read before the active flags switch, so event 1 carries the account being left.
        SubAccount activeAccount = getActiveAccount();
        Bundle data = new Bundle();
        if (activeAccount != null) {
            data.putString("uuid", activeAccount.uuid);
            data.putString("flowId", activeAccount.flowId);
        }
        synchronized (accounts) {
            for (SubAccount sa : accounts) {
                sa.active = account.id == sa.id;
            }
        }
        // 1: active sub-account changed; data holds the previously active one
        dispatchEvent(1, data);
    }

    /**
     * Copies the list under the lock so callers can iterate without it; the SubAccount objects
     * inside are still the shared ones.
     */
    public List<SubAccount> getAccounts() {
        List<SubAccount> temp = new ArrayList<>();
        synchronized (accounts) {
            for (SubAccount account : accounts) {
                temp.add(account);
            }
        }
        return temp;
    }

    public final SubAccount getActiveAccount() {
        SubAccount activeAccount = null;
        synchronized (accounts) {
            for (SubAccount account : accounts) {
                if (account.active) {
                    activeAccount = account;
                    break;
                }
            }
        }
        return activeAccount;
    }

    public interface SubAccountListener {
        void onEvent(int eventType, Bundle data);
    }
}
