/*
 * Checks the main screen: the 122-row list with its five section headers, search through the
 * toolbar's SearchView, and opening a search result in HadeethDetail. The static find helper walks
 * the view tree depth first to reach the SearchView inside the toolbar.
 */
package com.dalvotra.hadeeth100;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();

    static SearchView openSearch(MainActivity activity) {
        // Runs pending main-thread work before clicking the search item, then returns the first
        // SearchView found in the window.
        shadowOf(Looper.getMainLooper()).idle();
        activity.getWindow().getDecorView().findViewById(R.id.search).performClick();
        return find(activity.getWindow().getDecorView(), SearchView.class);
    }

    /**
     * Works depth first in child order. It returns the view itself if it has the type, otherwise
     * the first match among its descendants, or null when none has it.
     */
    static <T> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                T found = find(((android.view.ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void startShowsNumberedRowsUnderSectionHeaders() {
        RecyclerView list = main.findViewById(R.id.recycler_view);
        assertEquals(122, list.getAdapter().getItemCount());
        View first = list.getChildAt(0);
        assertEquals("1", ((TextView) first.findViewById(R.id.hadith_no)).getText().toString());
        assertEquals("Summary 1", ((TextView) first.findViewById(R.id.hadith_text)).getText().toString());
        // room is left above the first row for its section's header
        assertTrue(first.getTop() > 0);
        RecyclerAdapter adapter = (RecyclerAdapter) list.getAdapter();
        RecyclerAdapter.HeaderHolder header = adapter.onCreateHeaderViewHolder(list);
        // Sections start at rows 0, 25, 45, 71 and 105. getHeaderId returns a section's first row
        // for every row in it, so row 24 gives 0 and row 121 gives 105.
        int[] firstRows = {0, 25, 45, 71, 105};
        int[] titles = {R.string.title1, R.string.title2, R.string.title3, R.string.title4, R.string.title5};
        for (int i = 0; i < firstRows.length; i++) {
            assertEquals(firstRows[i], adapter.getHeaderId(firstRows[i]));
            adapter.onBindHeaderViewHolder(header, firstRows[i]);
            assertEquals(main.getString(titles[i]), header.header.getText().toString());
        }
        assertEquals(0, adapter.getHeaderId(24));
        assertEquals(105, adapter.getHeaderId(121));
    }

    @Test
    public void searchListsMatchesAndOpensOneInSearchMode() {
        // Submitting "text 99" matches only the English text of hadeeth 99, so one result is
        // listed.
        openSearch(main).setQuery("text 99", true);
        ListView results = main.findViewById(R.id.search_list);
        assertEquals(View.VISIBLE, results.getVisibility());
        assertEquals(1, results.getAdapter().getCount());

        results.performItemClick(null, 0, 0);
        Intent intent = shadowOf(main).getNextStartedActivity();
        // The detail gets the results list, not the full list, so index 0 is hadeeth 99. In search
        // mode its number button is disabled.
        assertEquals("search", intent.getStringExtra("calledBy"));
        ArrayList<DataView> list = intent.getParcelableArrayListExtra("hadeeth");
        assertEquals("99", list.get(0).getNo());
        HadeethDetail detail = Robolectric.buildActivity(HadeethDetail.class, intent).setup().get();
        Button number = detail.findViewById(R.id.hadith_no);
        assertEquals("٩٩", number.getText().toString());
        assertFalse(number.isEnabled());
    }

    @Test
    public void queryWithoutMatchListsNothingAndClearingItRestoresTheList() {
        SearchView search = openSearch(main);
        // A query that matches nothing still hides the main list. An empty query brings the list
        // back and hides the results.
        search.setQuery("no such hadeeth", false);
        assertEquals(0, ((ListView) main.findViewById(R.id.search_list)).getAdapter().getCount());
        assertEquals(View.GONE, main.findViewById(R.id.recycler_view).getVisibility());
        search.setQuery("", false);
        assertEquals(View.VISIBLE, main.findViewById(R.id.recycler_view).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.search_list).getVisibility());
    }
}
