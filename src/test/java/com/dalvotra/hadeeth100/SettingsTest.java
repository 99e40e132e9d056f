/*
 * Checks the preferences. It covers the translation language chosen on first start from the device
 * language, the Settings screen's title and locale, and how the translation switch, font sizes,
 * font face and keep-screen-on reach the hadeeth pages. Settings is opened from the main list's
 * menu, rows of the preference list are clicked by position, and list choices are made in the
 * dialog each row opens. Results are read back from the summaries and from a freshly opened first
 * hadeeth.
 */
package com.dalvotra.hadeeth100;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.ListPreference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;
import android.util.TypedValue;
import android.view.View;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLegacyTypeface;

import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    /**
     * The default preferences of the test application. Whatever a test commits here is read by the
     * activities it builds.
     */
    private final SharedPreferences preferences =
            PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());

    /**
     * The device language set by the qualifier decides the first stored translation language.
     * Arabic hides the translation, Russian picks Russian, and any other language, here French,
     * picks English.
     */
    @Test
    @Config(qualifiers = "ar")
    public void firstStartInArabicHidesTheTranslation() {
        assertEquals(MyConstants.HIDE_TRANSLATION, preferences.getString(MyConstants.TRANSLATION_LANG, ""));
    }

    @Test
    @Config(qualifiers = "ru")
    public void firstStartInRussianChoosesRussian() {
        assertEquals(MyConstants.RUSSIAN, preferences.getString(MyConstants.TRANSLATION_LANG, ""));
    }

    @Test
    @Config(qualifiers = "fr")
    public void firstStartInAnotherLanguageChoosesEnglish() {
        assertEquals(MyConstants.ENGLISH, preferences.getString(MyConstants.TRANSLATION_LANG, ""));
    }

    private SettingsActivity settings;
    private HadeethDetail detail;

    /** Opens Settings from the main list's menu. */
    private void openSettings() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(main).clickMenuItem(R.id.settings);
        settings = Robolectric.buildActivity(SettingsActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private PreferenceFragment fragment() {
        return (PreferenceFragment) settings.getFragmentManager().findFragmentById(android.R.id.content);
    }

    private void click(int row) {
        ListView list = fragment().getView().findViewById(android.R.id.list);
        // Clicks the row at that position as a tap would. For a list preference this opens its
        // choice dialog, which choose finds as the latest dialog.
        list.performItemClick(null, row, 0);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void choose(int row, int item) {
        click(row);
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(item);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Opens the first hadeeth from a new main list and returns its page. */
    private View openHadeeth() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView list = main.findViewById(R.id.recycler_view);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        detail = Robolectric.buildActivity(HadeethDetail.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        ViewPager pager = detail.findViewById(R.id.view_pager);
        return ((DetailsPagerFragment) pager.getAdapter().instantiateItem(pager, pager.getCurrentItem())).getView();
    }

    @Test
    public void settingsTakeTheTitleAndLanguageOfTheTranslation() {
        String[][] cases = {{MyConstants.RUSSIAN, "Настройки", "ru"}, {MyConstants.HIDE_TRANSLATION, "الإعدادات", "ar"}};
        for (String[] c : cases) {
            // In each case the stored language sets the title, the resource locale and the JVM
            // default locale. Arabic, used when the translation is hidden, also turns the layout
            // right to left.
            preferences.edit().putString(MyConstants.TRANSLATION_LANG, c[0]).commit();
            openSettings();
            assertEquals(c[1], settings.getSupportActionBar().getTitle().toString());
            assertEquals(c[2], settings.getResources().getConfiguration().getLocales().get(0).getLanguage());
            assertEquals(c[2], Locale.getDefault().getLanguage());
        }
        assertEquals(View.LAYOUT_DIRECTION_RTL, settings.getResources().getConfiguration().getLayoutDirection());
    }

    @Test
    public void translationOffHidesTheEnglishCardAndLeavesItOutOfShares() {
        openSettings();
        // Row 0 switches the translation off. The English card is gone, and shares hold only the
        // title, the Arabic text and the Arabic reference.
        click(0);
        assertEquals(settings.getString(R.string.translation_off), fragment().findPreference("showTran").getSummary());
        assertEquals(View.GONE, openHadeeth().findViewById(R.id.card_view).getVisibility());
        ((Toolbar) detail.findViewById(R.id.app_bar_detail)).getMenu().performIdentifierAction(R.id.share, 0);
        Intent share = shadowOf(detail).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("100 Hadeeth\n\nنص الحديث 1\n\nالمرجع 1", share.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void chosenSizesAndFontFaceAreUsedByThePages() {
        openSettings();
        // The fifth entry of rows 1 and 2 and the second entry of row 3 are chosen. The test
        // expects 32 sp Arabic text, 24 sp English text and the DejaVu Serif face.
        choose(1, 4);
        choose(2, 4);
        choose(3, 1);
        assertEquals("Current Size: 32.0", ((ListPreference) fragment().findPreference("arFontSize")).getSummary());
        assertEquals("DejaVu Serif", ((ListPreference) fragment().findPreference("textFontFace")).getSummary());
        View page = openHadeeth();
        // Text sizes are in pixels, so each expected size is its sp value times the display's
        // pixels per sp, compared within 0.01.
        float sp = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 1, settings.getResources().getDisplayMetrics());
        assertEquals(32 * sp, ((TextView) page.findViewById(R.id.hadeethTextAr)).getTextSize(), 0.01);
        assertEquals(24 * sp, ((TextView) page.findViewById(R.id.hadeethTextEn)).getTextSize(), 0.01);
        ShadowLegacyTypeface face = Shadow.extract(((TextView) page.findViewById(R.id.hadeethTextAr)).getTypeface());
        // The face is loaded from fonts/<name>.ttf, the same asset path pattern MainActivity uses.
        assertEquals("fonts/DejaVu Serif.ttf", face.getFontDescription().getFamilyName());
    }

    @Test
    public void keepScreenOnSetsTheFlagAtOnceAndInTheOtherScreens() {
        openSettings();
        // Row 4 switches keep-screen-on. The flag is set on Settings at once and on a hadeeth
        // screen opened afterwards.
        click(4);
        assertTrue((settings.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
        openHadeeth();
        assertTrue((detail.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
    }
}
