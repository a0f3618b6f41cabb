/*
 * Checks, under Robolectric, what CommonDialog shows for each combination of title, message,
 * buttons, colours and type. Each test starts a fresh AppActivity and dialog, calls the dialog's
 * setters, usually shows it, and reads its views back by id to check visibility, text, text
 * colour, background resource and gravity. The same ids are reused across tests, so a renamed view
 * in the dialog layout breaks many tests at once.
 */
package org.cocos2dx.javascript;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.club.starsss.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CommonDialogTest {

    private Activity activity;
    private CommonDialog dialog;

    @Before
    public void setUp() throws Exception {
        // AppActivity.onCreate calls LocationHelper.getInstance().init, so the singleton is
        // cleared first; otherwise getInstance would hand back a helper that an earlier test
        // already set up.
        LocationHelperTest.forgetHelper();
        // setup() takes the activity through create, start and resume, so the helper's init also
        // runs here before the dialog exists.
        activity = Robolectric.buildActivity(AppActivity.class).setup().get();
        dialog = new CommonDialog(activity);
    }

    private TextView text(int id) {
        return (TextView) dialog.findViewById(id);
    }

    private boolean shows(int id) {
        return dialog.findViewById(id).getVisibility() == View.VISIBLE;
    }

    private int color(int id) {
        return ContextCompat.getColor(activity, id);
    }

    /**
     * Robolectric records which drawable resource a background was inflated from; comparing those
     * ids tells the rounded selector apart from whatever background the layout gives a button.
     */
    private int background(int id) {
        return shadowOf(dialog.findViewById(id).getBackground()).getCreatedFromResId();
    }

    @Test
    public void partsShowOnlyOnceSet() {
        // A null text and an empty text both count as unset, for the title and for the message
        // alike.
        dialog.setTitle(null);
        dialog.setTitle("");
        dialog.setMessage((String) null);
        dialog.setMessage("");
        dialog.show();
        assertFalse(shows(R.id.dialog_my_title_rl_abroad_id));
        assertFalse(shows(R.id.dialog_my_content_ll_abroad_id));
        assertFalse(shows(R.id.ll_my_btn_abroad_id));
        // With no buttons the button row stays hidden and the margin view shows instead; the
        // one-button test checks the reverse.
        assertTrue(shows(R.id.view_my_margin_abroad_id));

        // Setters called after show still update the visible dialog: the title row appears, and
        // the message accepts a string resource id that is resolved through the activity.
        dialog.setTitle("Title");
        dialog.setMessage(android.R.string.ok);
        assertTrue(shows(R.id.dialog_my_title_rl_abroad_id));
        assertEquals("Title", text(R.id.my_dialog_title_to_tv_abroad_id).getText().toString());
        assertEquals(activity.getString(android.R.string.ok),
                text(R.id.dialog_my_content_tv_abroad_id).getText().toString());
    }

    @Test
    public void oneButtonGetsRoundedBackgroundOnBoth() {
        // With only a positive button, the negative view is hidden and both button views get the
        // rounded selector, including the hidden negative one.
        dialog.setPositiveButton(android.R.string.ok, null);
        dialog.show();
        assertTrue(shows(R.id.ll_my_btn_abroad_id));
        assertFalse(shows(R.id.view_my_margin_abroad_id));
        assertFalse(shows(R.id.negative_my_btn_tv_abroad_id));
        assertEquals(activity.getString(android.R.string.ok),
                text(R.id.positive_my_btn_tv_abroad_id_abroad_id).getText().toString());
        assertEquals(R.drawable.my_radius_bg_to_selector, background(R.id.positive_my_btn_tv_abroad_id_abroad_id));
        assertEquals(R.drawable.my_radius_bg_to_selector, background(R.id.negative_my_btn_tv_abroad_id));
    }

    @Test
    public void twoButtonsKeepLayoutBackgroundsAndColours() {
        // With two buttons neither gets the rounded selector; the negative keeps the red it was
        // given, and the positive, never set, ends up with color_0076FF.
        dialog.setNegativeButton("No", null);
        dialog.setPositiveButton("Yes", null);
        dialog.setNegativeBtnTextColor(Color.RED);
        dialog.show();
        assertNotEquals(R.drawable.my_radius_bg_to_selector, background(R.id.negative_my_btn_tv_abroad_id));
        assertEquals(Color.RED, text(R.id.negative_my_btn_tv_abroad_id).getCurrentTextColor());
        assertEquals(color(R.color.color_0076FF), text(R.id.positive_my_btn_tv_abroad_id_abroad_id).getCurrentTextColor());
    }

    @Test
    public void typeColoursWinOnShow() {
        // Each row holds the expected negative colour, then the positive colour, for the type at
        // the same index in types below.
        int[][] expected = {
                {color(R.color.color_3CC771), color(R.color.color_999999)},
                {color(R.color.color_3CC771), color(R.color.color_3CC771)},
                {color(R.color.color_999999), color(R.color.color_3CC771)}};
        CommonDialog.DialogType[] types = {CommonDialog.DialogType.EXIT_DIALOG,
                CommonDialog.DialogType.CASH_PASSWORD, CommonDialog.DialogType.PHONE_DIALOG};
        for (int i = 0; i < types.length; i++) {
            // A new dialog for each type, so no colour or type from the previous pass carries
            // over.
            dialog = new CommonDialog(activity);
            dialog.setType(types[i]);
            // Both colours are set to red before show, yet each type's own colours are what
            // appear, so show applies the type's colours after any explicit setter.
            dialog.setNegativeBtnTextColor(Color.RED);
            dialog.setPositiveBtnTextColor(Color.RED);
            dialog.show();
            assertEquals(types[i].name(), expected[i][0], text(R.id.negative_my_btn_tv_abroad_id).getCurrentTextColor());
            assertEquals(types[i].name(), expected[i][1], text(R.id.positive_my_btn_tv_abroad_id_abroad_id).getCurrentTextColor());
        }
        // The last one shown is the phone dialog.
        TextView message = text(R.id.dialog_my_content_tv_abroad_id);
        // For the phone type the message also gets color_0076FF and a 24 sp size; applyDimension
        // turns 24 sp into pixels with the test display metrics, compared within 0.01.
        assertEquals(color(R.color.color_0076FF), message.getCurrentTextColor());
        assertEquals(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 24,
                activity.getResources().getDisplayMetrics()), message.getTextSize(), 0.01f);
    }

    @Test
    public void buttonTapCallsListenerOrDismisses() {
        // One-element arrays let the listener lambda hand values back, since captured locals must
        // be effectively final.
        CommonDialog[] confirmed = new CommonDialog[1];
        CommonDialog.DialogType[] type = new CommonDialog.DialogType[1];
        dialog.setType(CommonDialog.DialogType.BLUE_POSITIVE);
        dialog.setPositiveButton("Yes", (d, t) -> {
            confirmed[0] = d;
            type[0] = t;
        });
        dialog.setNegativeButton("No", null);
        dialog.show();

        // A positive tap calls the listener with the dialog and its type, and the dialog stays
        // open; the negative button has a null listener, so its tap dismisses.
        text(R.id.positive_my_btn_tv_abroad_id_abroad_id).performClick();
        assertSame(dialog, confirmed[0]);
        assertEquals(CommonDialog.DialogType.BLUE_POSITIVE, type[0]);
        assertTrue(dialog.isShowing());

        text(R.id.negative_my_btn_tv_abroad_id).performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void yanQiMessageNeedsBothValues() {
        // An empty first value keeps the message row hidden even though the second is given.
        dialog.setYanQiMessage("", "100");
        assertFalse(shows(R.id.dialog_my_content_ll_abroad_id));

        // With both values the row shows, and the message is a fixed sentence with 6789 and 100
        // inserted into it.
        dialog.setYanQiMessage("6789", "100");
        assertTrue(shows(R.id.dialog_my_content_ll_abroad_id));
        assertEquals("请确保尾号为6789的银行卡余额大于100元",
                text(R.id.dialog_my_content_tv_abroad_id).getText().toString());
    }

    @Test
    public void messageLeftAlignsMessage() {
        // This runs without show; the mask drops the vertical bits, so only the horizontal gravity
        // is compared.
        dialog.setMessageLeft();
        assertEquals(Gravity.LEFT,
                text(R.id.dialog_my_content_tv_abroad_id).getGravity() & Gravity.HORIZONTAL_GRAVITY_MASK);
    }
}
