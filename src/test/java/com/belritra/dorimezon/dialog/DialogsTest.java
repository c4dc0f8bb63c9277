/*
 * Opens each dialog on a bare Activity and drives it by clicking the dialog's own views. The tests
 * check texts, whether the dialog is still showing, what it passed to its OnSubmitListener, and
 * what it left in preferences or the database. recorder appends each submit's first argument, or
 * "cancel", to calls in arrival order, so one assertEquals can compare the whole sequence. JUnit
 * makes a new instance per test method, so activity and calls start fresh each time.
 */
package com.belritra.dorimezon.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.text.SpannableString;
import android.widget.TextView;

import com.belritra.dorimezon.AppTest;
import com.belritra.dorimezon.DataBaseManager;
import com.belritra.dorimezon.DatabaseHelper;
import com.belritra.dorimezon.R;
import com.belritra.dorimezon.business.DownloadLimit;
import com.belritra.dorimezon.entity.BannerEntity;
import com.google.gson.Gson;
import com.kcode.lib.base.dialog.BaseDialog;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

public class DialogsTest extends AppTest {
    /**
     * setup takes the activity through create, start and resume, so dialogs have a live window to
     * show on.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private final List<Object> calls = new ArrayList<>();

    private BaseDialog.OnSubmitListener recorder() {
        return new BaseDialog.OnSubmitListener() {
            @Override
            public void onSubmit(Object... args) {
                // Only the first argument is kept; a submit with no arguments would throw
                // ArrayIndexOutOfBoundsException here.
                calls.add(args[0]);
            }

            @Override
            public void onCancel() {
                calls.add("cancel");
            }
        };
    }

    /**
     * The cast assumes the id names a TextView in the dialog's layout; findViewById returns null
     * if it is absent.
     */
    private static String text(BaseDialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    @Test
    public void messageDialogShowsItsTextsAndOnlyTheCloseIconClosesIt() {
        MessageDialog dialog = new MessageDialog(activity);
        // An empty title and message are expected to fall back to "Notice" and "Please try again
        // later."
        dialog.showDialog("", new SpannableString(""));
        assertEquals("Notice", text(dialog, R.id.tv_title));
        assertEquals("Please try again later.", text(dialog, R.id.tv_tip));
        dialog.showDialog("Saved", "In your library");
        assertEquals("Saved", text(dialog, R.id.tv_title));
        assertEquals("In your library", text(dialog, R.id.tv_tip));
        // Back must leave this dialog open; only the close icon dismisses it.
        dialog.onBackPressed();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.iv_close).performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void noneMediaDialogRemovesTheRowOfItsIdOnlyOnRemove() {
        DataBaseManager manager = DataBaseManager.Instance(activity);
        ContentValues values = new ContentValues();
        values.put("showname", "lost song");
        values.put("format", "mp3");
        // The row is inserted directly with only showname and format, and the dialog is tied to
        // that row by its id.
        int id = (int) new DatabaseHelper(activity, "dorimezon.db", null, 11).getWritableDatabase().insert("library", null, values);
        NoneMediaDialog dialog = new NoneMediaDialog(activity, id);
        dialog.showDialog("Gone", "Remove it?");
        // Cancel closes the dialog but must leave the row listed under type 1.
        dialog.findViewById(R.id.tv_cancel).performClick();
        assertFalse(dialog.isShowing());
        assertEquals(1, manager.getAllLibraryItems(1, false).size());
        // The same instance is shown again, so the dialog must work after a dismissal.
        dialog.showDialog("Gone", "Remove it?");
        dialog.findViewById(R.id.tv_remove).performClick();
        assertFalse(dialog.isShowing());
        assertTrue(manager.getAllLibraryItems(1, false).isEmpty());
    }

    @Test
    public void proNeoDialogSubmitsTheUpgradeOrCancelsAndEachDismissalStartsTheDay() {
        ProNeoDialog dialog = new ProNeoDialog(activity);
        dialog.setOnSubmitListener(recorder());
        // One dialog is shown twice: it is closed first through upgrade, then through the close
        // icon, which yields exactly the two entries compared below.
        dialog.showAdsAndProDialog();
        dialog.findViewById(R.id.tv_upgrade_to_pro).performClick();
        dialog.showAdsAndProDialog();
        dialog.findViewById(R.id.iv_pro_colse).performClick();
        assertEquals(List.of(ProNeoDialog.UPGRADE_TO_PRO_ENVELOPE, "cancel"), calls);
        assertFalse(dialog.isShowing());
        // After those dismissals the first-dialog flag must read false and a DAY entry must exist
        // in download_limit, with the day's count back at EVERY_DAY_LIMIT.
        assertFalse(activity.getSharedPreferences("dorimezon", Context.MODE_PRIVATE).getBoolean("IS_FIRST_DIALOG", true));
        assertTrue(activity.getSharedPreferences("download_limit", Context.MODE_PRIVATE).contains("DAY"));
        assertEquals(DownloadLimit.EVERY_DAY_LIMIT, DownloadLimit.getInstance().getRestDownloadCount());
    }

    @Test
    public void randomCouponDialogShowsOneBroadcastAndSubmitsIt() {
        // The banner has two broadcasts; the dialog picks one, and the assert finds it through
        // getRandomIndex rather than guessing which one.
        BannerEntity banner = new Gson().fromJson("{\"broadcasts\":[{\"picture\":\"http://localhost:1/a.png\",\"behavior\":{\"url\":\"a\"}},"
                + "{\"picture\":\"http://localhost:1/b.png\",\"behavior\":{\"url\":\"b\"}}]}", BannerEntity.class);
        RandomCouponDialog dialog = new RandomCouponDialog(activity);
        dialog.setOnSubmitListener(recorder());
        dialog.showDialog(banner);
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.iv_adv).performClick();
        // assertSame requires the listener to receive the very entity from the banner's list.
        assertSame(banner.getBroadcasts().get(dialog.getRandomIndex()), calls.get(0));
        assertFalse(dialog.isShowing());

        RandomCouponDialog none = new RandomCouponDialog(activity);
        // A null banner, an empty list and a broadcast with no behavior must each leave the dialog
        // hidden.
        none.showDialog(null);
        none.showDialog(new Gson().fromJson("{\"broadcasts\":[]}", BannerEntity.class));
        none.showDialog(new Gson().fromJson("{\"broadcasts\":[{\"picture\":\"p\"}]}", BannerEntity.class));
        assertFalse(none.isShowing());
        // The latest dialog is still the first one, which shows that none of the three calls on
        // the second instance displayed it.
        assertSame(dialog, ShadowDialog.getLatestDialog());
    }
}
