/*
 * Checks HadeethDetail as opened by a tap on a row of the main list. It covers the page position,
 * the number label, the texts, jumping, audio playback with repeats, bookmarks, sharing, and state
 * kept across recreation. Audio is faked by giving every media source a 1000 ms duration, so
 * playback completions come from advancing the main looper clock. The expected texts carry the
 * hadeeth number, so each text check confirms which hadeeth is shown.
 */
package com.dalvotra.hadeeth100;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class HadeethDetailTest {

    /**
     * Built anew for each test, since JUnit creates a new instance per test method. The star test
     * pauses and resumes it.
     */
    private final ActivityController<MainActivity> mainController =
            Robolectric.buildActivity(MainActivity.class).setup();
    private final MainActivity main = mainController.get();
    private ActivityController<HadeethDetail> controller;
    private HadeethDetail detail;

    @Before
    public void setUp() {
        // Every media source reports a 1000 ms duration.
        ShadowMediaPlayer.setMediaInfoProvider(
                (DataSource source) -> new ShadowMediaPlayer.MediaInfo(1000, 0));
    }

    /** Taps the main list's row at that position and opens the activity it starts. */
    private void open(int row) {
        RecyclerView list = main.findViewById(R.id.recycler_view);
        // Scrolling first makes sure the row has a bound view holder to click.
        list.scrollToPosition(row);
        shadowOf(Looper.getMainLooper()).idle();
        list.findViewHolderForAdapterPosition(row).itemView.performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        controller = Robolectric.buildActivity(HadeethDetail.class, intent).setup();
        detail = controller.get();
    }

    private String number() {
        return ((Button) detail.findViewById(R.id.hadith_no)).getText().toString();
    }

    private ViewPager pager() {
        return detail.findViewById(R.id.view_pager);
    }

    private View page() {
        ViewPager pager = pager();
        return ((DetailsPagerFragment) pager.getAdapter().instantiateItem(pager, pager.getCurrentItem())).getView();
    }

    private String text(int id) {
        return ((TextView) page().findViewById(id)).getText().toString();
    }

    private void tap(int id) {
        detail.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private boolean shown(int id) {
        return detail.findViewById(id).getVisibility() == View.VISIBLE;
    }

    private void menu(int id) {
        ((Toolbar) detail.findViewById(R.id.app_bar_detail)).getMenu().performIdentifierAction(id, 0);
    }

    @Test
    public void rowTapOpensTheHadeethAtItsPage() {
        open(11);
        // Pages run in reverse. With 122 hadeeth, row 11 (hadeeth 12) is page 122 - 1 - 11 = 110,
        // and its number is shown in Arabic-Indic digits as ١٢.
        assertEquals(122 - 1 - 11, pager().getCurrentItem());
        assertEquals("١٢", number());
        assertEquals("نص الحديث 12", text(R.id.hadeethTextAr));
        assertEquals("المرجع 12", text(R.id.hadeethRefAr));
        assertEquals("English text 12", text(R.id.hadeethTextEn));
        assertEquals("Reference 12", text(R.id.hadeethRefEn));
    }

    @Test
    public void swipingRelabelsTheNumberAndStopsPlayback() {
        open(11);
        tap(R.id.play);
        // Moving to the previous pager index shows the next hadeeth, 13, and stops the sound: play
        // is shown again and stop is disabled.
        pager().setCurrentItem(pager().getCurrentItem() - 1);
        assertEquals("١٣", number());
        assertTrue(shown(R.id.play));
        assertFalse(detail.findViewById(R.id.stop).isEnabled());
    }

    @Test
    public void jumpTakesANumberOfTheListOnly() {
        open(0);
        tap(R.id.hadith_no);
        DialogFragment dialog = (DialogFragment) detail.getSupportFragmentManager().findFragmentByTag("jump_fragment");
        EditText field = dialog.getView().findViewById(R.id.jump_number);
        // With 122 hadeeth, an empty field, 0 and 123 are all refused. Each leaves the field in
        // error and keeps hadeeth 1 on screen.
        for (String refused : new String[]{"", "0", "123"}) {
            field.setText(refused);
            dialog.getView().findViewById(R.id.jump_go).performClick();
            assertNotNull(field.getError());
            assertEquals("١", number());
        }
        // 100 is within range, so after idling the page shows hadeeth 100 and the dialog is gone.
        field.setText("100");
        dialog.getView().findViewById(R.id.jump_go).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("١٠٠", number());
        assertEquals("English text 100", text(R.id.hadeethTextEn));
        assertNull(detail.getSupportFragmentManager().findFragmentByTag("jump_fragment"));
    }

    @Test
    public void playPauseResumeAndStop() {
        open(2);
        // Stop starts disabled and is enabled once playing. Play and pause take each other's
        // place, and stop brings back play and disables itself again.
        assertFalse(detail.findViewById(R.id.stop).isEnabled());
        tap(R.id.play);
        assertTrue(shown(R.id.pause));
        assertFalse(shown(R.id.play));
        assertTrue(detail.findViewById(R.id.stop).isEnabled());
        tap(R.id.pause);
        assertTrue(shown(R.id.play));
        tap(R.id.play);
        assertTrue(shown(R.id.pause));
        tap(R.id.stop);
        assertTrue(shown(R.id.play));
        assertFalse(detail.findViewById(R.id.stop).isEnabled());
    }

    @Test
    public void repeatCyclesAndCompletionsReplayAsCounted() {
        open(2);
        TextView count = detail.findViewById(R.id.repeatCount);
        // Each tap advances the repeat count through 1, 2, 3 and infinite, then back to no repeat,
        // which shows as an empty label.
        String[] labels = {"1", "2", "3", "∞", ""};
        for (String label : labels) {
            tap(R.id.repeat);
            assertEquals(label, count.getText().toString());
        }
        // Two more taps set the count to 2, meaning one play plus two replays. The pause button
        // stays through the first two 1000 ms completions, and play returns after the third.
        tap(R.id.repeat);
        tap(R.id.repeat);
        tap(R.id.play);
        for (int play = 0; play < 2; play++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
            assertTrue(shown(R.id.pause));
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertTrue(shown(R.id.play));
    }

    @Test
    public void starStoresTheBookmarkAndTheMainListFollows() {
        open(2);
        menu(R.id.starToggle);
        // The bookmark for row 2 (hadeeth 3) is stored under hadeeth_no3state in the default
        // preferences.
        assertTrue(PreferenceManager.getDefaultSharedPreferences(detail).getBoolean("hadeeth_no3state", false));
        controller.pause().stop().destroy();
        // Resuming the main list refreshes its rows, so row 2's bookmark bar is enabled and row
        // 1's is not.
        mainController.pause().resume();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = main.findViewById(R.id.recycler_view);
        assertTrue(list.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.favBar).isEnabled());
        assertFalse(list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.favBar).isEnabled());
    }

    @Test
    public void shareSendsTheTextsAndTheNumberedSubject() {
        open(2);
        menu(R.id.share);
        Intent chooser = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        // The shared text joins the title, the Arabic text, the English text and the Arabic
        // reference with blank lines. The subject carries the number in Arabic-Indic digits.
        assertEquals("100 Hadeeth\n\nنص الحديث 3\n\nEnglish text 3\n\nالمرجع 3",
                share.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals("[Hadeeth No. ٣] from 100 Hadeeth", share.getStringExtra(Intent.EXTRA_SUBJECT));
    }

    @Test
    public void recreatingKeepsPageRepeatCountAndPlayback() {
        open(4);
        // Row 4 is hadeeth 5, and one pager index back is hadeeth 6. One repeat tap then sets the
        // count to 1.
        pager().setCurrentItem(pager().getCurrentItem() - 1);
        tap(R.id.repeat);
        tap(R.id.play);
        controller.recreate();
        detail = controller.get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("٦", number());
        assertEquals("English text 6", text(R.id.hadeethTextEn));
        assertEquals("1", ((TextView) detail.findViewById(R.id.repeatCount)).getText().toString());
        assertTrue(shown(R.id.pause));
    }
}
