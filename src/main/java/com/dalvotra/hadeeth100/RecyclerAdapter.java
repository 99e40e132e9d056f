/*
 * Binds DataView entries to RecyclerView rows and groups them under sticky section headers. Each
 * row shows the entry number, its trimmed summary in the shared typeface, and a favourite icon
 * enabled from a bookmark flag in the default SharedPreferences. Headers depend only on list
 * position: getHeaderId gives each position the index where its section begins, and
 * onBindHeaderViewHolder maps the same ranges to section titles. Row clicks go to an optional
 * ClickListener as the row's layout position.
 */
package com.dalvotra.hadeeth100;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.preference.PreferenceManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import ca.barrenechea.widget.recyclerview.decoration.StickyHeaderAdapter;

import java.util.ArrayList;

/**
 * This is the recycler view adapter
 * that populates most of the view stuff
 * it also handles sticky headers
 *
 */
public class RecyclerAdapter extends RecyclerView.Adapter<RecyclerAdapter.MyViewHolder>
        implements StickyHeaderAdapter<RecyclerAdapter.HeaderHolder> {
    private LayoutInflater inflater;
    private ArrayList<DataView> items;
    private Typeface typeface;
    /**
     * This is fetched once in the constructor, so each bind reads the bookmark flag without a new
     * lookup.
     */
    private SharedPreferences preferences;

    // click listener
    private ClickListener clickListener;

    public RecyclerAdapter(Context context, ArrayList<DataView> items, Typeface typeface) {
        inflater = LayoutInflater.from(context);
        this.items = items;
        this.typeface = typeface;

        preferences = PreferenceManager.getDefaultSharedPreferences(context);
    }

    // MyViewHolder represents each item
    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.custom_list, parent, false);
        return new MyViewHolder(view);
    }

    // Populates view with data
    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        holder.hadeethNo.setText(items.get(position).getNo());
        holder.hadeethText.setText(items.get(position).getHadSummary().trim());
        holder.hadeethText.setTypeface(typeface);

        //TODO Change the static const
        String bookmarkKey = "hadeeth_no" + String.valueOf(Integer.parseInt(items.get(position).getNo())) + "state";
        if (preferences.getBoolean(bookmarkKey, false))
            holder.fav.setEnabled(true);
        else
            holder.fav.setEnabled(false);
    }

    /**
     * One row per hadeeth in the list.
     */
    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Passing null turns clicks off, because the click handler checks for null before calling the
     * listener.
     */
    public void setClickListener(ClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public long getHeaderId(int position) {
        // The returned id is the first position of the section, so rows with equal ids share one
        // header. Positions 0–24 give 0, 25–44 give 25, 45–70 give 45, 71–104 give 71, and
        // everything from 105 up gives 105; for example, position 50 gets id 45.
        long id;
        if (position < 25)
            id = 0;
        else if(position < 45)
            id = 25;
        else if(position < 71)
            id = 45;
        else if(position < 105)
            id = 71;
        else
            id = 105;
        return id;
    }

    @Override
    public RecyclerAdapter.HeaderHolder onCreateHeaderViewHolder(ViewGroup parent) {
        View view = inflater.inflate(R.layout.item_header, parent, false);
        return new HeaderHolder(view);
    }

    @Override
    public void onBindHeaderViewHolder(HeaderHolder headerHolder, int position) {
        // These boundaries must match getHeaderId, or a header would show another section's title.
        // For example, position 50 falls in the third range and shows title3.
        if(position < 25)
            headerHolder.header.setText(R.string.title1);
        else if(position >= 25 && position < 45)
            headerHolder.header.setText(R.string.title2);
        else if(position >= 45 && position < 71)
            headerHolder.header.setText(R.string.title3);
        else if(position >= 71 && position < 105)
            headerHolder.header.setText(R.string.title4);
        else if(position >= 105)
            headerHolder.header.setText(R.string.title5);
    }

    static class HeaderHolder extends RecyclerView.ViewHolder {
        public TextView header;
        public HeaderHolder(View itemView) {
            super(itemView);
            header = itemView.findViewById(R.id.text_header);
        }
    }

    // Represents each item of the list
    class MyViewHolder extends RecyclerView.ViewHolder {
        TextView hadeethNo, hadeethText;
        ImageView arrow, fav;

        public MyViewHolder(View itemView) {
            super(itemView);
            hadeethNo = itemView.findViewById(R.id.hadith_no);
            hadeethText = itemView.findViewById(R.id.hadith_text);
            fav = itemView.findViewById(R.id.favBar);
            arrow = itemView.findViewById(R.id.arrow);

            // forward item clicks to the listener
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(clickListener != null)
                        clickListener.itemClicked(getLayoutPosition());

                }
            });
        }
    }

    // click listener for list items
    public interface ClickListener{
        void itemClicked(int position);
    }
}
