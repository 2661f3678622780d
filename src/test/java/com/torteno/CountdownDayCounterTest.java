/*
 * These tests cover the countdown and day counter widgets. Most run the same chain: open a setup
 * screen from the main screen, set a date in the picker dialogs, open the style editor, choose
 * items in its tabs, pick and crop gallery photos, then apply and add the widget and check pixels
 * of the drawn bitmap. Robolectric does not pass activity results back, so pickForCrop,
 * pickAndCrop and applyAndAdd hand each result to the waiting screen themselves. Other tests build
 * ItemWidget values directly and either draw them through BaseProviderClass or call the drawing
 * utilities with a Texts canvas, which records the strings drawn.
 */
package com.torteno;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.view.View;
import android.widget.FrameLayout;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.torteno.CountDaysUtils.CountDaysWidgets;
import com.torteno.W_count_down.CountDownActivity;
import com.torteno.W_count_down.SettingCountdownActivity;
import com.torteno.W_daycounter.DaysCounterActivity;
import com.torteno.W_daycounter.SettingDaysCounterActivity;
import com.torteno.base.AddWidgetActivity;
import com.torteno.base.BaseSettingActivity;
import com.torteno.base.baseprovider.BaseProviderClass;
import com.torteno.item.ItemWidget;
import com.torteno.utils.DaysCounterUtils;
import com.google.gson.Gson;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;
import com.yalantis.ucrop.UCropActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.LocalDate;
import java.time.Period;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

/** Countdown (type 10) and day counter (type 11): pickers, previews, style editors, widget. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CountdownDayCounterTest {

    /**
     * Milliseconds in a day, 86,400,000, held as a long so products like 150 * DAY are computed in
     * long arithmetic.
     */
    private static final long DAY = 24L * 60 * 60 * 1000;

    /** Keeps the texts a layout draws. */
    static class Texts extends Canvas {
        /**
         * Only the drawText(String, float, float, Paint) overload is recorded, in call order, and
         * the text is still drawn onto an 800x800 bitmap.
         */
        final List<String> drawn = new ArrayList<>();
        Texts() { super(Bitmap.createBitmap(800, 800, Bitmap.Config.ARGB_8888)); }
        @Override public void drawText(String text, float x, float y, Paint paint) {
            drawn.add(text);
            super.drawText(text, x, y, paint);
        }
    }

    /** Opens a tab of the style editor and returns view id of item pos, laid out as on a phone. */
    static View cell(BaseSettingActivity ed, int tab, int pos, int id) {
        // The tab view is found by a tag equal to the string resource id passed in.
        ed.findViewById(R.id.view_tab).findViewWithTag(tab).performClick();
        // Waits up to 5 s until the adapter has at least pos + 1 items.
        AppHost.idleUntil(() -> ed.rv.getAdapter().getItemCount() > pos, 5000);
        View root = ed.getWindow().getDecorView();
        // Measures and lays out the window at 1080x1920 so the RecyclerView binds its view
        // holders; without a layout, findViewHolderForAdapterPosition can return null.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        return ed.rv.findViewHolderForAdapterPosition(pos).itemView.findViewById(id);
    }

    /** The user picks a photo of one colour in the gallery, then the crop screen returns it. */
    static void pickAndCrop(Activity ed, int color) throws Exception {
        // Picks the photo, then hands the crop screen's result back to the editor as Android
        // would.
        UCropActivity crop = pickForCrop(ed, color);
        shadowOf(ed).receiveResult(crop.getIntent(), shadowOf(crop).getResultCode(), shadowOf(crop).getResultIntent());
    }

    /** Picks an image of the colour in the chooser the editor opened; returns the crop screen. */
    static UCropActivity pickForCrop(Activity ed, int color) throws Exception {
        // A 600x400 image of one colour, saved as PNG in the cache dir under a name made from the
        // colour value.
        Bitmap b = Bitmap.createBitmap(600, 400, Bitmap.Config.ARGB_8888);
        b.eraseColor(color);
        File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), color + ".png");
        try (FileOutputStream o = new FileOutputStream(f)) { b.compress(Bitmap.CompressFormat.PNG, 100, o); }
        // The editor must have started a chooser for a result; the picked file's uri comes back as
        // its data.
        Intent pick = shadowOf(ed).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_CHOOSER, pick.getAction());
        shadowOf(ed).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(f)));
        return AppHost.follow(UCropActivity.class, 5000);
    }

    /** Main screen -> tile -> setup screen (storage was granted at an earlier start). */
    static <T extends AddWidgetActivity> T open(int tile, Class<T> cls) throws Exception {
        // Grants storage first, so the main screen does not stop at a storage permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MainActivity main = AppHost.start();
        main.findViewById(tile).performClick();
        return AppHost.follow(cls, 10000);
    }

    static DialogFragment dialog(AddWidgetActivity a, String tag) {
        // Waits up to 3 s for the fragment with this tag; if none appears, the result is null.
        AppHost.idleUntil(() -> a.getSupportFragmentManager().findFragmentByTag(tag) != null, 3000);
        return (DialogFragment) a.getSupportFragmentManager().findFragmentByTag(tag);
    }

    static void ok(DialogFragment d) {
        // Confirms the dialog with its OK button, then runs the main loop for 300 ms so the
        // confirmation is processed.
        d.getDialog().findViewById(com.wdullaer.materialdatetimepicker.R.id.mdtp_ok).performClick();
        AppHost.idleUntil(() -> false, 300);
    }

    /** Picks the day in the date picker and confirms; returns the picker. */
    static DatePickerDialog pickDay(AddWidgetActivity a, Calendar day) {
        DatePickerDialog dp = (DatePickerDialog) dialog(a, "Datepickerdialog");
        // The year, month and day come straight from the Calendar fields.
        dp.onDayOfMonthSelected(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        ok(dp);
        return dp;
    }

    /** The colour of a cropped photo (saved as JPEG) seen on the widget. */
    static boolean near(int c, int want) {
        // Sum of the per-channel distances must stay under 30; for example (250, 3, 2) against red
        // gives 5 + 3 + 2 = 10 and passes.
        return Math.abs(Color.red(c) - Color.red(want)) + Math.abs(Color.green(c) - Color.green(want))
                + Math.abs(Color.blue(c) - Color.blue(want)) < 30;
    }

    /** Returns from the style editor to the setup screen as Android would, then adds the widget. */
    static Bitmap applyAndAdd(AddWidgetActivity setup, BaseSettingActivity ed) {
        // Applies the editor, passes its result to the setup screen, adds the widget and returns
        // its drawn bitmap.
        ed.onApply(null);
        shadowOf(setup).receiveResult(ed.getIntent(), shadowOf(ed).getResultCode(), shadowOf(ed).getResultIntent());
        setup.findViewById(R.id.mMbtnNext).performClick();
        return BaseProviderClass.getWidgetBitmap(setup, setup.itemWidget);
    }

    @Test
    public void countdownSetUpAndDrawn() throws Exception {
        CountDownActivity cd = open(R.id.mBtncountDown, CountDownActivity.class);
        cd.onSetTime(null);
        Calendar day = Calendar.getInstance();
        // The chosen day is 150 days ahead.
        day.add(Calendar.DAY_OF_MONTH, 150);
        DatePickerDialog dp = pickDay(cd, day);
        // January 1 of the previous year is outside the picker's range.
        assertTrue(dp.isOutOfRange(day.get(Calendar.YEAR) - 1, 0, 1));
        ok(dialog(cd, "Timepickerdialog"));
        // After the time picker is confirmed the setup screen shows the "Done" toast.
        assertEquals("Done", ShadowToast.getTextOfLatestToast());
        Calendar set = Calendar.getInstance();
        set.setTimeInMillis(cd.itemWidget.getTime());
        // The stored time falls on the chosen day of the year.
        assertEquals(day.get(Calendar.DAY_OF_YEAR), set.get(Calendar.DAY_OF_YEAR));
        assertTrue(AppHost.idleUntil(() -> cd.thirdBitmap != null, 5000));
        ((RecyclerView) cd.findViewById(R.id.rv_preview)).smoothScrollToPosition(1);
        // Scrolling to the second preview changes the widget to size 2.
        assertTrue(AppHost.idleUntil(() -> cd.itemWidget.getSize() == 2, 5000));

        cd.onSettingClock(null);
        SettingCountdownActivity ed = AppHost.follow(SettingCountdownActivity.class, 10000);
        // Style item 2 shows the first image slot.
        cell(ed, R.string.setting_style_option, 2, R.id.im_clock_style).performClick();
        assertEquals(View.VISIBLE, ed.mFirstImg.getVisibility());
        ed.mFirstImg.performClick();
        pickAndCrop(ed, Color.RED);
        // Choosing item 0 of the icon tab sets the widget's icon array.
        cell(ed, R.string.icon, 0, R.id.v_color).performClick();
        assertNotNull(ed.itemWidget.getArrIcon());
        // Text colour item 3 and font item 2 are chosen.
        cell(ed, R.string.tv_color, 3, R.id.v_color).performClick();
        cell(ed, R.string.font, 2, R.id.tv_font).performClick();

        Bitmap bm = applyAndAdd(cd, ed);
        assertEquals(2, cd.itemWidget.getColorClockStyle());
        // Size 2 with style 2 gives a bitmap 377 px tall.
        assertEquals(377, bm.getHeight());
        // Style 2 on the wide widget: the cropped photo in the circle at (93, 93).
        assertTrue(near(bm.getPixel(93, 93), Color.RED));
    }

    @Test
    public void dayCounterSetUpAndDrawn() throws Exception {
        DaysCounterActivity dc = open(R.id.mBtnDayCounter, DaysCounterActivity.class);
        dc.onSetTime(null);
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_MONTH, 40);
        pickDay(dc, day);
        assertEquals("Done", ShadowToast.getTextOfLatestToast());
        // The day 40 days ahead gives a count of 40.
        assertEquals(40, DaysCounterUtils.getNonNegativeDays(dc.itemWidget.getTime()));
        assertTrue(AppHost.idleUntil(() -> dc.bitmap3 != null, 5000));

        dc.onSettingClock(null);
        SettingDaysCounterActivity ed = AppHost.follow(SettingDaysCounterActivity.class, 10000);
        // Style 1 shows the second image slot as well.
        cell(ed, R.string.setting_style_option, 1, R.id.im_clock_style).performClick();
        assertEquals(View.VISIBLE, ed.mSecondImg.getVisibility());
        // The first slot gets a red photo and the second a blue one.
        ed.mFirstImg.performClick();
        pickAndCrop(ed, Color.RED);
        ed.mSecondImg.performClick();
        pickAndCrop(ed, Color.BLUE);
        // Background colour item 4 and icon item 3 are chosen.
        cell(ed, R.string.bg_color, 4, R.id.v_color).performClick();
        cell(ed, R.string.icon, 3, R.id.v_color).performClick();

        Bitmap bm = applyAndAdd(dc, ed);
        // Style 1: the two cropped photos side by side.
        assertTrue(near(bm.getPixel(216, 225), Color.RED));
        // The blue photo is checked at (584, 225) on the right.
        assertTrue(near(bm.getPixel(584, 225), Color.BLUE));
    }

    @Test
    public void avatarCropAfterTheEditorWasRecreatedGoesToTheTappedAvatar() throws Exception {
        // An existing file set as the second avatar, used to check that a later crop leaves it
        // alone.
        File old = new File(RuntimeEnvironment.getApplication().getCacheDir(), "second.jpg");
        try (FileOutputStream o = new FileOutputStream(old)) {
            Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, o);
        }
        ItemWidget w = new ItemWidget(1);
        w.setType(11);
        w.setColorClockStyle(1);
        w.setAvatar2(old.getPath());
        // The editor reads the widget from this extra as JSON.
        ActivityController<SettingDaysCounterActivity> c = Robolectric.buildActivity(SettingDaysCounterActivity.class,
                new Intent().putExtra("data_item_widget", new Gson().toJson(w))).setup();
        c.get().mFirstImg.performClick();
        UCropActivity crop = pickForCrop(c.get(), Color.RED);
        c.recreate(); // the screen turns while the crop screen is open
        // The crop result goes straight to the recreated editor with request code 305; it must
        // become the first avatar as a .jpg file.
        c.get().onActivityResult(305, shadowOf(crop).getResultCode(), shadowOf(crop).getResultIntent());
        assertTrue(c.get().itemWidget.getAvatar1().endsWith(".jpg"));
        // The second avatar still points to the old file.
        assertEquals(old.getPath(), c.get().itemWidget.getAvatar2());
        AppHost.idleUntil(() -> false, 300);
        // After the main loop has run, the old file must still exist.
        assertTrue(old.exists());
    }

    @Test
    public void countdownAvatarCropAfterTheEditorWasRecreatedIsKept() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ItemWidget w = new ItemWidget(1);
        w.setType(10);
        w.setColorClockStyle(2);
        ActivityController<SettingCountdownActivity> c = Robolectric.buildActivity(SettingCountdownActivity.class,
                new Intent().putExtra("data_item_widget", new Gson().toJson(w))).setup();
        // Same flow for the countdown editor: after recreation, the first avatar must name a file
        // that exists.
        c.get().mFirstImg.performClick();
        UCropActivity crop = pickForCrop(c.get(), Color.RED);
        c.recreate(); // the screen turns while the crop screen is open
        c.get().onActivityResult(305, shadowOf(crop).getResultCode(), shadowOf(crop).getResultIntent());
        assertTrue(new File(c.get().itemWidget.getAvatar1()).exists());
    }

    @Test
    public void dayCounterReopenedAtSize2TheListTakesThatPreviewsHeight() {
        Context app = RuntimeEnvironment.getApplication();
        ItemWidget w = new ItemWidget(2);
        w.setType(11);
        w.setIdWidget(31);
        // Tapping a placed size 2 day counter widget with id 31 opens its setup screen.
        BaseProviderClass.mGetRemoveView(app, w).apply(app, new FrameLayout(app)).findViewById(R.id.im_photo).performClick();
        DaysCounterActivity dc = AppHost.follow(DaysCounterActivity.class, 20000);
        RecyclerView rv = dc.findViewById(R.id.rv_preview);
        // The preview list's height must equal the adapter's height for size 2 once that height is
        // known.
        assertTrue(AppHost.idleUntil(() -> dc.colorClockAdpater.previewHeight2 > 0 && rv.getLayoutParams().height == dc.colorClockAdpater.previewHeight2, 5000));
    }

    @Test
    public void everyStyleDrawsAtEverySize() {
        Context app = RuntimeEnvironment.getApplication();
        // Two types times three sizes gives six widgets, each drawn in twelve styles.
        for (int type = 10; type <= 11; type++) {
            for (int size = 1; size <= 3; size++) {
                ItemWidget w = new ItemWidget(size);
                w.setType(type);
                w.setTime(System.currentTimeMillis() + 40 * DAY);
                w.setColorText(Color.WHITE);
                w.setColorBgClockTop(Color.DKGRAY);
                w.setColorBgClockCen(-1);
                w.setColorBgClockBot(-1);
                // Style 12 is drawn first as the baseline bitmap.
                w.setColorClockStyle(12);
                Bitmap bg = BaseProviderClass.getWidgetBitmap(app, w);
                for (int style = 0; style < 12; style++) {
                    w.setColorClockStyle(style);
                    Bitmap b = BaseProviderClass.getWidgetBitmap(app, w);
                    // Each of styles 0 to 11 must draw something different from the baseline; the
                    // message names type, size and style.
                    assertFalse(type + "/" + size + "/" + style, b.sameAs(bg));
                    // The day counter's heart (style 4) is drawn over the count: its inside stays clear.
                    if (type == 11 && style == 4 && size != 2) assertEquals(Color.DKGRAY, b.getPixel(400, 560));
                }
            }
        }
    }

    @Test
    public void countdownStyle10ShowsTheWholeDayCount() {
        ItemWidget w = new ItemWidget();
        w.setTime(System.currentTimeMillis() + 150 * DAY - 60000); // a minute short, so no call falls on a whole day
        Texts t = new Texts();
        CountDaysWidgets.drawDaysProgressBar(RuntimeEnvironment.getApplication(), t, new Paint(), 1, w);
        // The assertion message lists every string drawn, so a failure shows what was drawn
        // instead of 150.
        assertTrue(t.drawn.toString(), t.drawn.contains("150"));
    }

    @Test
    public void dayCounterSplitsTheGapIntoYearsMonthsDays() {
        Context app = RuntimeEnvironment.getApplication();
        LocalDate today = LocalDate.now();
        // Three dates: 40 days ahead, 400 days back and today, whose gap is 0 years, 0 months and
        // 0 days.
        for (LocalDate date : new LocalDate[]{today.plusDays(40), today.minusDays(400), today}) {
            Calendar c = Calendar.getInstance();
            // Each date is set to 09:00 local time.
            c.set(date.getYear(), date.getMonthValue() - 1, date.getDayOfMonth(), 9, 0, 0);
            // The period always runs from the earlier date to the later, so its parts are never
            // negative.
            Period p = date.isBefore(today) ? Period.between(date, today) : Period.between(today, date);
            String y = "" + p.getYears(), m = "" + p.getMonths(), d = "" + p.getDays();
            Texts t = new Texts();
            DaysCounterUtils.drawYearsMonthsDays(app, t, new Paint(), c.getTimeInMillis(), 1);
            // The years, months and days texts must be drawn exactly, in this order.
            assertEquals(Arrays.asList(y + " years", m + " months", d + " days"), t.drawn);
            t = new Texts();
            DaysCounterUtils.drawMonthsDays(app, t, new Paint(), c.getTimeInMillis(), 3);
            // Months here are the total number of whole months, years included.
            assertEquals(Arrays.asList(p.toTotalMonths() + " months", d + " days"), t.drawn);
            ItemWidget w = new ItemWidget();
            w.setTime(c.getTimeInMillis());
            t = new Texts();
            DaysCounterUtils.drawAvatarStats(app, w, "0", "T", t, new Paint(), 1);
            // Texts 2 to 7 pair each number with its label: months, then years, then days.
            assertEquals(Arrays.asList(m, "months", y, "years", d, "days"), t.drawn.subList(2, 8));
        }
        // About 30 days to the month: 75 days are 2 whole months.
        assertEquals(2, DaysCounterUtils.mGetNoOFMonth(System.currentTimeMillis() - 75 * DAY));
        // Whole calendar days also across a daylight saving change.
        TimeZone tz = TimeZone.getDefault();
        // Switches the default zone to one with daylight saving, so 200 days each way crosses a
        // change.
        TimeZone.setDefault(TimeZone.getTimeZone("Europe/Berlin"));
        try {
            for (int n : new int[]{200, -200}) {
                Calendar c = Calendar.getInstance();
                c.add(Calendar.DAY_OF_MONTH, n);
                // Both the future and the past date count as 200 whole days.
                assertEquals(Math.abs(n), DaysCounterUtils.getNonNegativeDays(c.getTimeInMillis()));
            }
        } finally {
            // Restores the default zone even if an assertion fails, so later tests keep their own
            // zone.
            TimeZone.setDefault(tz);
        }
    }
}
