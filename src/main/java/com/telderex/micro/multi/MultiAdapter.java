/*
 * Binds MultiItem rows into cards for a list of sub-accounts, each card offering note editing,
 * add, quit and switch actions. The ItemActionListener must be a MultiOptionPanel.ItemListener so
 * the adapter can reach the panel's SubAccountManager. Note editing follows a fixed order: the
 * edit icon enables the field and selects the row, typing fills pendingNote, and losing focus or
 * pressing Done commits it to the matching account. Quit and switch change the accounts list under
 * that list's lock, then dispatch an event with a Bundle describing the affected account.
 */
package com.telderex.micro.multi;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.view.inputmethod.EditorInfo;

import com.telderex.micro.R;
import com.telderex.micro.account.SubAccount;
import com.telderex.micro.account.SubAccountManager;
import com.telderex.micro.model.MultiItem;
import com.telderex.micro.tools.LogUtil;

import java.util.List;

public class MultiAdapter extends RecyclerView.Adapter<MultiAdapter.ItemViewHolder> {
    /**
     * Row whose note is being edited, or -1 for none; set by the edit icon and when a note field
     * gains focus.
     */
    public int selectedIndex =-1;
    public List<MultiItem> items;

    /**
     * Looks up the selected row's SubAccount through the panel, then sets label on the account in
     * accountManager.accounts with the same id, under that list's lock. Nothing changes if no row
     * is selected or pendingNote is null, as after tapping edit and leaving without typing. Event
     * 4 goes out only when isNoEmoNote is true and a matching id was found.
     */
    public void commitNote(boolean isNoEmoNote) {
        if (selectedIndex > -1) {
            if (pendingNote != null) {
                MultiOptionPanel.ItemListener itemListener = (MultiOptionPanel.ItemListener) listener;
                final SubAccount item = MultiOptionPanel.getSubAccount(itemListener.panel, selectedIndex);
                SubAccountManager accountManager = itemListener.panel.accountManager;
                int id = item.id;
                // 更新对应账号的备注
                synchronized (accountManager.accounts) {
                    for (SubAccount account : accountManager.accounts) {
                        if (id != account.id) {
                            continue;
                        }
                        account.label = pendingNote;
                        if (isNoEmoNote) {
                            accountManager.dispatchEvent(4, null);
                        }
                        break;
                    }
                }
            }
        }
    }

    /**
     * Latest text typed into an enabled note field; null means there is nothing to commit.
     */
    public String pendingNote;

    public ItemActionListener listener;



    /**
     * Holds one card's views and the listener present when the holder was created; a listener set
     * later reaches only holders created afterwards.
     */
    public static class ItemViewHolder extends RecyclerView.ViewHolder {
        public View rootView;
        public Context context;
        public ItemActionListener listener;

        public View newLineBg;
        public View lineBg;

        public ImageView snapshotImg;
        public ImageView editorImg;
        public EditText noteEdit;//备注
        public TextView changeText;// 切换游戏

        public ImageView addImg; // +
        public ImageView quitImg; // 退出
        public TextView currentFlag;
        public TextView failText;

        public ItemViewHolder(View itemView, ItemActionListener listener) {
            super(itemView);
            this.context = itemView.getContext();
            this.rootView = itemView;
            this.listener = listener;

            noteEdit = (EditText) itemView.findViewById(R.id.p_note);
            editorImg = (ImageView) rootView.findViewById(R.id.p_editor_img);
            snapshotImg = (ImageView) rootView.findViewById(R.id.p_snapshot);
            newLineBg = rootView.findViewById(R.id.p_line_new_bg);
            lineBg = rootView.findViewById(R.id.p_line_bg);
            currentFlag = (TextView) rootView.findViewById(R.id.p_current_flog);
            addImg = (ImageView) rootView.findViewById(R.id.p_add);
            quitImg = (ImageView) rootView.findViewById(R.id.p_quit);
            changeText = (TextView) rootView.findViewById(R.id.p_change);
            failText = (TextView) rootView.findViewById(R.id.p_fail_text);
        }

        /**
         * <p>剩余倒计时<p/>
         * 0 = 不需要倒计时/或已结束
         * [1, 5] = 需要倒计时/进行中
         *
         */
        public static int remainingSeconds(ItemViewHolder holder) {

            // Counts whole seconds left in a 5-second window after the state's time when operate
            // is 1: diffMs 1200 gives 5 - 1 = 4, 4999 gives 1 and 5000 gives 0, while any other
            // operate gives 0.
            MultiClientManager.MultiState ms = MultiClientManager.getInstance().state.clone();
            long diffMs = System.currentTimeMillis() - ms.time;
            LogUtil.d("MultiStateManager", "diffMs: " + diffMs);

            // 5秒
            return (diffMs <= 5 * 1000 && ms.operate == 1) ? (int)(5 - diffMs / 1000) : 0;
        }
    }

    @Override
    public ItemViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.item_mulit_layout, parent, false);
        return new ItemViewHolder(view, listener);
    }

    @Override
    public void onBindViewHolder(final ItemViewHolder holder, int position) {
        // 同步最新数据
        MultiItem item = items.get(position);

        // 重载数据
        holder.noteEdit.setText(!TextUtils.isEmpty(item.note) ? item.note : "");
        // Notes start read-only and only the edit icon enables them, which is what lets
        // NoteTextWatcher record changes.
        holder.noteEdit.setEnabled(false);
        // Listeners are created on every bind, so each captures this bind's holder and position.
        holder.noteEdit.addTextChangedListener(new NoteTextWatcher(holder));
        holder.noteEdit.setOnFocusChangeListener(new NoteFocusListener(
                holder, position));
        holder.noteEdit.setOnEditorActionListener(new NoteEditorActionListener(holder));
        holder.editorImg.setImageResource(
                R.drawable.ic_editor);
        // An addSlot item is the add card: it shows the plus and the new-line background and hides
        // edit, quit and switch.
        holder.editorImg.setVisibility(item.addSlot ? View.GONE : View.VISIBLE);
        holder.editorImg.setOnClickListener(new EditorClickListener(
                holder, position));

        // 设置截图
        if (!TextUtils.isEmpty(item.snapshotPath)) {
            // Decoded on each bind; decodeFile returns null for a file it cannot decode, which
            // leaves the image empty.
            Bitmap w = BitmapFactory.decodeFile(item.snapshotPath);
            holder.snapshotImg.setImageBitmap(w);
        } else {
            holder.snapshotImg.setImageDrawable(null);
        }

        // 当前账号/退出/加号
        holder.newLineBg.setVisibility(item.addSlot ? View.VISIBLE : View.GONE);
        holder.lineBg.setVisibility(item.current ? View.VISIBLE : View.GONE);
        holder.currentFlag.setVisibility(item.current ? View.VISIBLE : View.GONE); // 当前账号文字
        holder.addImg.setVisibility(item.addSlot ? View.VISIBLE : View.GONE); // 加号
        holder.addImg.setOnClickListener(new AddClickListener(holder, position));
        holder.quitImg.setVisibility(item.addSlot ? View.GONE : View.VISIBLE); // 退出
        holder.quitImg.setOnClickListener(new QuitClickListener(holder, position));

        // 切换游戏及呼醒失败
        holder.changeText.setText(R.string.multi_change_game);
        // Switching is offered only on cards that are neither the current account nor the add
        // card.
        holder.changeText.setVisibility(!item.current && !item.addSlot ? View.VISIBLE : View.GONE);
        holder.changeText.setOnClickListener(new ChangeGameClickListener(
                holder, item, position));

        holder.failText.setVisibility(!item.awakeFailed ? View.GONE : View.VISIBLE);
    }

    @Override
    public int getItemCount() {
        // A null list shows no rows.
        return items != null ? items.size() : 0;
    }

    public void setListener(ItemActionListener listener) {
        this.listener = listener;
    }

    public interface ItemActionListener {
    }

    /**
     * Like commitNote, this requires listener to be a MultiOptionPanel.ItemListener, or the cast
     * throws ClassCastException.
     */
    public final SubAccountManager accountManager() {
        return ((MultiOptionPanel.ItemListener) listener).panel.accountManager;
    }

    public class NoteTextWatcher implements TextWatcher {
        public final ItemViewHolder holder;

        public NoteTextWatcher(ItemViewHolder holder) {
            this.holder = holder;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Only edits made while the field is enabled count; the field is enabled only from
            // tapping edit until a commit.
            if (holder.noteEdit.isEnabled()) {
                pendingNote = s.toString();
            }
        }
    }

    public class NoteFocusListener implements View.OnFocusChangeListener {
        public final ItemViewHolder holder;
        public final int position;

        public NoteFocusListener(ItemViewHolder holder, int position) {
            this.holder = holder;
            this.position = position;
        }

        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            // Gaining focus selects this row; losing it commits only if this row is still
            // selected, e.g. with row 2 selected, row 3 losing focus does nothing.
            if (hasFocus) {
                selectedIndex = position;
            } else if (selectedIndex == position) {
                commitNote(true);
                holder.noteEdit.setEnabled(false);
            }
        }
    }

    public class NoteEditorActionListener implements TextView.OnEditorActionListener {
        public final ItemViewHolder holder;

        public NoteEditorActionListener(ItemViewHolder holder) {
            this.holder = holder;
        }

        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            // Done commits and locks the field; other IME actions return false so default handling
            // applies.
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                commitNote(true);
                holder.noteEdit.setEnabled(false);
                holder.noteEdit.clearFocus();
                return true;
            }
            return false;
        }
    }

    public class EditorClickListener implements View.OnClickListener {
        public final ItemViewHolder holder;
        public final int position;

        public EditorClickListener(ItemViewHolder holder, int position) {
            this.holder = holder;
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            selectedIndex = position;
            // Clearing pendingNote here means a commit before any typing leaves the label as it
            // was.
            pendingNote = null;
            holder.noteEdit.setEnabled(true);
            holder.noteEdit.requestFocus();
        }
    }

    public class AddClickListener implements View.OnClickListener {
        public final ItemViewHolder holder;
        public final int position;

        public AddClickListener(ItemViewHolder holder, int position) {
            this.holder = holder;
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            accountManager().createAccount();
        }
    }

    /**
     * Quits the card's client: the account leaves the list and 3 tells the server side to end it.
     */
    public class QuitClickListener implements View.OnClickListener {
        public final ItemViewHolder holder;
        public final int position;

        public QuitClickListener(ItemViewHolder holder, int position) {
            this.holder = holder;
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            SubAccountManager manager = accountManager();
            SubAccount account = MultiOptionPanel.getSubAccount(((MultiOptionPanel.ItemListener) listener).panel, position);
            // Removal and reassignment share the accounts lock; if the removed account was active
            // and others remain, the first remaining one becomes active, e.g. quitting active A
            // from [A, B] leaves [B] with B active.
            synchronized (manager.accounts) {
                manager.accounts.remove(account);
                if (account.active && !manager.accounts.isEmpty()) {
                    manager.accounts.get(0).active = true;
                }
            }
            Bundle data = new Bundle();
            data.putString("uuid", account.uuid);
            data.putString("flowId", account.flowId);
            // account.active is still the removed account's own flag, so isActiveDel is true when
            // the active account was quit.
            data.putBoolean("isActiveDel", account.active);
            // Event 3 is dispatched only after the accounts lock is released.
            manager.dispatchEvent(3, data);
        }
    }

    /**
     * Makes the card's account the active one; 1 carries the account that is left.
     */
    public class ChangeGameClickListener implements View.OnClickListener {
        public final ItemViewHolder holder;
        public final MultiItem item;
        public final int position;

        public ChangeGameClickListener(ItemViewHolder holder, MultiItem item, int position) {
            this.holder = holder;
            this.item = item;
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            SubAccountManager manager = accountManager();
            SubAccount target = MultiOptionPanel.getSubAccount(((MultiOptionPanel.ItemListener) listener).panel, position);
            // Captured before the flags change, so the Bundle describes the account being left,
            // not the new target.
            SubAccount left = manager.getActiveAccount();
            synchronized (manager.accounts) {
                for (SubAccount account : manager.accounts) {
                    // Compared by reference, so exactly the target becomes active, and none does
                    // if the target is not in the list.
                    account.active = account == target;
                }
            }
            Bundle data = new Bundle();
            // With no previously active account, the Bundle goes out empty.
            if (left != null) {
                data.putString("uuid", left.uuid);
                data.putString("flowId", left.flowId);
            }
            manager.dispatchEvent(1, data);
        }
    }
}
