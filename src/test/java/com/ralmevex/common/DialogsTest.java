package com.ralmevex.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import com.ralmevex.common.dialog.VLoadingDialog;
import com.ralmevex.common.dialog.VrAlertDialog;
import com.ralmevex.common.preference.RadioGroupPreference;
import com.ralmevex.common.view.LiteLoadingView;
import com.telderex.micro.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DialogsTest {

    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    @Test
    public void alertShowsTextAndButtonsAndClickReachesListener() {
        final int[] clicked = {0};
        VrAlertDialog alert = new VrAlertDialog(activity);
        alert.message = "Quit the game?";
        alert.setFirstButton("No", (d, which) -> clicked[0] = which);
        alert.setSecondButton("Yes", (d, which) -> clicked[0] = which);
        alert.show();
        assertTrue(alert.dialog.isShowing());
        assertEquals("Quit the game?", ((TextView) alert.contentView.findViewById(R.id.message)).getText().toString());
        assertEquals("No", alert.firstButton.getText().toString());
        assertEquals(View.VISIBLE, alert.secondButton.getVisibility());
        alert.secondButton.performClick();
        assertEquals(DialogInterface.BUTTON_POSITIVE, clicked[0]);
        assertFalse(alert.dialog.isShowing());
    }

    @Test
    public void singleButtonShowsOnlyOneAndFiresNeutralThenPositive() {
        final StringBuilder order = new StringBuilder();
        VrAlertDialog alert = new VrAlertDialog(activity);
        alert.singleButtonText = "Restart";
        alert.neutralButtonListener = (d, which) -> order.append(which);
        alert.setSecondButton(null, (d, which) -> order.append(which));
        alert.show();
        assertEquals(View.GONE, alert.firstButton.getVisibility());
        assertEquals("Restart", alert.singleButton.getText().toString());
        alert.singleButton.performClick();
        assertEquals("" + DialogInterface.BUTTON_NEUTRAL + DialogInterface.BUTTON_POSITIVE, order.toString());
    }

    @Test
    public void radioChoiceAndOkStoreTheValue() {
        RadioGroupPreference preference = new RadioGroupPreference(activity);
        preference.onClick();
        assertTrue(preference.dialog.dialog.isShowing());
        preference.dialog.contentView.findViewById(R.id.third_radio).performClick();
        preference.dialog.secondButton.performClick();
        assertEquals("3", preference.value.toString());
        assertFalse(preference.dialog.dialog.isShowing());
    }

    @Test
    public void loadingDialogAndViewShowAndHide() {
        VLoadingDialog loading = new VLoadingDialog(activity);
        loading.mDialog.show();
        assertTrue(loading.mDialog.isShowing());
        loading.mDialog.dismiss();
        assertFalse(loading.mDialog.isShowing());

        LiteLoadingView view = new LiteLoadingView(activity);
        view.setBodyText("Loading");
        assertEquals("Loading", view.bodyTextView.getText().toString());
        assertNotNull(view.findViewById(R.id.img).getAnimation());
    }
}
