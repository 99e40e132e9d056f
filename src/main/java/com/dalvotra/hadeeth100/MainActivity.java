/*
 * Loads every hadeeth from a tab-separated asset at creation, shows them in a list with sticky
 * section headers, and filters them into a second list as the search text changes. A tap in either
 * list opens HadeethDetail with the list it came from, the tapped position and a mode string, so
 * the position is an index into the list that was sent. Each return to the screen refreshes the
 * rows for bookmarks set elsewhere and reapplies the keep-screen-on preference.
 */
package com.dalvotra.hadeeth100;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Locale;

import ca.barrenechea.widget.recyclerview.decoration.StickyHeaderDecoration;

/**
 * The launcher: the list of all hadeeth under their section headers, and the search over them.
 */
public class MainActivity extends AppCompatActivity implements RecyclerAdapter.ClickListener {

    /**
     * Filled only in onCreate, and the main list's positions index it.
     */
    private ArrayList<DataView> hadeethList = new ArrayList<>();
    /**
     * Reused by every search: it is cleared and refilled, then passed to the search list and, for
     * taps on that list, to HadeethDetail.
     */
    private ArrayList<DataView> results = new ArrayList<>();
    RecyclerView recyclerView;
    ListView searchList;
    RecyclerAdapter adapter;
    Typeface typeface;
    SharedPreferences preferences;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        preferences = PreferenceManager.getDefaultSharedPreferences(this);

        // One hadeeth a line: number, Arabic text, Arabic reference, English text, English
        // reference and summary, separated by tabs.
        try (BufferedReader reader = new BufferedReader(
                new InputStreamReader(getAssets().open("hadeeth.txt"), "UTF-8"))) {
            String line;
            while ((line = reader.readLine()) != null) {
                // Each line must hold at least six tab-separated fields, or reading it throws. Any
                // extra fields are ignored.
                String[] f = line.split("\t");
                hadeethList.add(new DataView(f[0], f[1], f[2], f[3], f[4], f[5]));
            }
        } catch (IOException e) {
            // A missing or unreadable asset stops the activity with an unchecked exception instead
            // of showing an empty list.
            throw new IllegalStateException(e);
        }

        // The font name comes from the hadeethFontFace preference and is looked up as
        // fonts/<name>.ttf in the assets.
        typeface = Typeface.createFromAsset(getAssets(),
                "fonts/" + preferences.getString("hadeethFontFace", "Lotus Linotype") + ".ttf");

        adapter = new RecyclerAdapter(this, hadeethList, typeface);
        adapter.setClickListener(this);
        recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
        // The adapter also supplies the section headers that the decoration draws.
        recyclerView.addItemDecoration(new StickyHeaderDecoration(adapter));

        searchList = findViewById(R.id.search_list);
        searchList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                openHadeeth(results, position, "search");
            }
        });
    }

    @Override
    public void itemClicked(int position) {
        openHadeeth(hadeethList, position, "main");
    }

    void openHadeeth(ArrayList<DataView> list, int position, String calledBy) {
        Intent intent = new Intent(this, HadeethDetail.class);
        // "size" is the count that JumpDialogFragment checks typed numbers against.
        intent.putExtra("id", position);
        intent.putExtra("calledBy", calledBy);
        intent.putExtra("size", list.size());
        intent.putParcelableArrayListExtra("hadeeth", list);
        startActivity(intent);
    }

    void search(String query) {
        results.clear();
        // Only the English text is matched without regard to case. The number and the Arabic text
        // must contain the query exactly as typed. An empty query matches every hadeeth, but then
        // the full list is shown instead of the results.
        String lowerQuery = query.toLowerCase(Locale.ROOT);
        for (DataView hadeeth : hadeethList) {
            if (hadeeth.getNo().contains(query) || hadeeth.getText().contains(query)
                    || hadeeth.getEnText().toLowerCase(Locale.ROOT).contains(lowerQuery)) {
                results.add(hadeeth);
            }
        }
        searchList.setAdapter(new HadeethListAdapter(this, results, typeface));
        searchList.setVisibility(query.isEmpty() ? View.GONE : View.VISIBLE);
        recyclerView.setVisibility(query.isEmpty() ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Bookmarks may have changed in HadeethDetail.
        adapter.notifyDataSetChanged();
        // This is read on every resume, so a change made in Settings takes effect on return.
        if (preferences.getBoolean("screenOn", false)) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main, menu);
        SearchView searchView = (SearchView) menu.findItem(R.id.search).getActionView();
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                search(query);
                return true;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                search(newText);
                return true;
            }
        });
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.settings) {
            startActivity(new Intent(this, SettingsActivity.class));
        } else if (item.getItemId() == R.id.about) {
            startActivity(new Intent(this, AboutActivity.class));
        } else {
            return super.onOptionsItemSelected(item);
        }
        return true;
    }
}
