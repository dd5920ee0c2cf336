/*
 * Opens the multi-client panel from the float listener, adds a new account and follows the game
 * restart into a new GameFragment. It then reopens the panel to check that both accounts are
 * listed with the active one marked, and switches back to the first. SubAccountManager's active
 * account is checked after each change.
 */
package com.telderex.micro.launch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;

import com.telderex.micro.R;
import com.telderex.micro.account.SubAccountManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MultiClientTest extends GameScreens {

    /** Job 8: the multi-client panel adds the current player, then a new account restarts the game for it. */
    @Test
    public void multiClientCreatesAndSwitchesAccount() throws Exception {
        GameActivity activity = startWithFeatures();
        GameFragment first = activity.gameFragment;
        activity.floatListener.onMultiClientClick(0);
        // The panel fills its list after opening, and initialized marks that the adapter is ready
        // to count.
        waitFor(() -> activity.multiPanel.initialized);
        assertTrue(activity.multiPanel.dialog.isShowing());
        // At first there are two items: the current player, and at index 1 a card with the add
        // button.
        assertEquals(2, activity.multiPanel.adapter.getItemCount());

        ViewGroup cards = (ViewGroup) activity.multiPanel.panelView;
        // Adding creates account 2 and restarts the game. Completion is seen through the loading
        // view and a different GameFragment instance.
        cards.getChildAt(1).findViewById(R.id.p_add).performClick();
        waitFor(() -> activity.loadingView.getVisibility() == View.VISIBLE);
        assertEquals("正在创建账号", activity.switchingText.getText().toString());
        assertEquals(2, SubAccountManager.getInstance().getActiveAccount().id);
        waitFor(() -> activity.gameFragment != first);

        // the panel then lists both accounts, the active one marked, and switches back
        GameFragment second = activity.gameFragment;
        // The new fragment has to load its feature config before the panel is opened again.
        waitFor(() -> second.featureConfig != null);
        activity.floatListener.onMultiClientClick(0);
        assertTrue(activity.multiPanel.dialog.isShowing());
        cards = (ViewGroup) activity.multiPanel.panelView;
        // There are now three items: the two accounts and the add card. The current marker shows
        // on index 1, the new account, and not on index 0.
        assertEquals(3, activity.multiPanel.adapter.getItemCount());
        assertEquals(View.VISIBLE, cards.getChildAt(1).findViewById(R.id.p_current_flog).getVisibility());
        assertEquals(View.GONE, cards.getChildAt(0).findViewById(R.id.p_current_flog).getVisibility());
        // The change button on card 0 makes account 1 active again, once more through a new
        // fragment.
        cards.getChildAt(0).findViewById(R.id.p_change).performClick();
        waitFor(() -> activity.gameFragment != second);
        assertEquals(1, SubAccountManager.getInstance().getActiveAccount().id);
    }
}
