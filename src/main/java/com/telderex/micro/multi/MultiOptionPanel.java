/*
 * Builds the dialog once in the constructor and keeps its list in step with SubAccountManager
 * through a listener. Each account event rebuilds the item list. Event 1 instead closes the dialog
 * and moves the activity into switch loading, and the first event 2 opens the dialog. Item actions
 * go through ItemListener, which holds the panel, and getSubAccount maps a card position back to
 * the account list, whose order refresh preserves.
 */
package com.telderex.micro.multi;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.Window;

import com.telderex.micro.R;
import com.telderex.micro.account.SubAccount;
import com.telderex.micro.account.SubAccountManager;
import com.telderex.micro.launch.GameActivity;
import com.telderex.micro.model.MultiItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Multi-client dialog: one card per sub-account (snapshot, note, switch, quit) and an add slot
 * while fewer than three exist.
 */
public class MultiOptionPanel {
    public final GameActivity activity;
    /**
     * Set by the first event 2, so the dialog opens on its own only once; later events just
     * refresh.
     */
    public boolean initialized;
    public View panelView;
    public SubAccountManager accountManager;
    public Dialog dialog;
    public MultiAdapter adapter;

    public SubAccountManager.SubAccountListener accountListener = new SubAccountManager.SubAccountListener() {
        @Override
        public void onEvent(int eventType, Bundle data) {
            // Event 1 returns early, so the list is not rebuilt for a dialog that is closing.
            if (eventType == 1) {
                // a new or another account becomes active: the game is restarted for it
                dialog.dismiss();
                activity.loadingType = 1;
                GameActivity.showSwitchLoading(activity);
                return;
            }
            if (eventType == 2 && !initialized) {
                initialized = true;
                dialog.show();
            }
            refresh();
        }
    };

    /**
     * The order matters: the dialog and adapter exist before refresh fills the adapter and before
     * the listener is registered, because the listener's callbacks use both.
     */
    public MultiOptionPanel(GameActivity activity) {
        this.activity = activity;
        accountManager = SubAccountManager.getInstance();
        dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_mulit_option);
        panelView = dialog.getWindow().getDecorView().findViewById(R.id.multi_recyclerview);
        // The list view starts hidden.
        panelView.setVisibility(View.GONE);
        adapter = new MultiAdapter();
        adapter.setListener(new ItemListener(this));
        refresh();
        ((RecyclerView) panelView).setAdapter(adapter);
        accountManager.addListener(accountListener);
    }

    /**
     * Rebuilds the whole list every time and swaps it in. Items keep the order of getAccounts,
     * which getSubAccount's index relies on.
     */
    public final void refresh() {
        List<MultiItem> items = new ArrayList<>();
        List<SubAccount> accounts = accountManager.getAccounts();
        for (SubAccount account : accounts) {
            MultiItem item = new MultiItem();
            item.note = account.label;
            item.snapshotPath = account.snapshotPath;
            item.current = account.active;
            // Status 2 marks a card whose awake failed; every other status shows as normal.
            item.awakeFailed = account.status == 2;
            items.add(item);
        }
        // With two accounts the list has three items, the last an add slot; with three accounts
        // there is no add slot.
        if (accounts.size() < 3) {
            MultiItem add = new MultiItem();
            add.addSlot = true;
            items.add(add);
        }
        adapter.items = items;
        adapter.notifyDataSetChanged();
    }

    /**
     * The settings panel's multi-client button: the activity decides between first set-up and
     * showing the dialog.
     */
    public void show() {
        activity.floatListener.onMultiClientClick(0);
    }

    /**
     * After a failed switch the list is shown again with the failure marked.
     */
    public void reset() {
        refresh();
    }

    public void release() {
        dialog.dismiss();
    }

    /**
     * index is a position in the account list. The add slot sits at the account count, past the
     * last account, so it has no account to return.
     */
    public static SubAccount getSubAccount(MultiOptionPanel panel, int index) {
        return panel.accountManager.getAccounts().get(index);
    }

    /**
     * Carries the panel so item actions can reach its account manager and activity.
     */
    public static class ItemListener implements MultiAdapter.ItemActionListener {
        public final MultiOptionPanel panel;

        public ItemListener(MultiOptionPanel panel) {
            this.panel = panel;
        }
    }
}
