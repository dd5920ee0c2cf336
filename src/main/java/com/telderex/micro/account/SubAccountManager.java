package com.telderex.micro.account;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;

import com.telderex.micro.R;
import com.telderex.micro.tools.AppExecutors;
import com.telderex.micro.tools.LogUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Process-wide registry of up to three sub-accounts and their listeners; accounts and listeners
 * are each locked on themselves.
 */
public class SubAccountManager {
    public static volatile SubAccountManager instance;
    public final List<SubAccount> accounts = new ArrayList<>();
    public final List<SubAccountListener> listeners = new ArrayList<>();
    public Context context;
    public Handler handler;
    public String appKey;
    public String snapshotDir;

    /**
     * Double-checked lock; volatile makes the published instance visible to other threads.
     */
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
                // Each listener runs on the main thread with a 20 delay, so listeners see events
                // after dispatchEvent returns.
                AppExecutors.mainThread().execute(() -> l.onEvent(type, data),
                        20);
            }
        }
    }

    public void addListener(SubAccountListener listener) {
        synchronized (listeners) {
            listeners.add(listener);
        }
    }

    public void createAccount() {
        int newAccountId;
        int[] ids = {1, 2, 3};
        synchronized (accounts) {
            newAccountId = ids[0];
            // Takes the lowest free id of 1..3; when all three are used it falls back to 1,
            // duplicating an id.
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

        // The id was picked under an earlier lock, so a concurrent call can pick the same id
        // before this add.
        SubAccount account = new SubAccount(newAccountId);
        synchronized (accounts) {
            accounts.add(account);
        }

        String defaultLabel = context.getString(R.string.multi_p_note_default);
        List<String> defaultLabels = Arrays.asList(
                "" + defaultLabel,
                defaultLabel + "(1)",
                defaultLabel + "(2)",
                defaultLabel + "(3)");
        // Picks the first label not already used, case-insensitively; when all four are taken it
        // stays the plain default.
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

        // The previous active account is read before the switch so its uuid and flowId go out in
        // the event.
        SubAccount activeAccount = getActiveAccount();
        Bundle data = new Bundle();
        if (activeAccount != null) {
            data.putString("uuid", activeAccount.uuid);
            data.putString("flowId", activeAccount.flowId);
        }
        synchronized (accounts) {
            for (SubAccount sa : accounts) {
                // Exactly the new account becomes active; any account sharing its id is marked
                // active too.
                sa.active = account.id == sa.id;
            }
        }
        // 1: active sub-account changed; data holds the previously active one
        dispatchEvent(1, data);
    }

    /**
     * Returns a copy so callers can iterate without holding the lock.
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
