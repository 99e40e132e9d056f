/*
 * Feeds a ListView with one row per DataView, showing its number and trimmed text in the given
 * typeface, and enables the favourite bar only when a flag in the default SharedPreferences marks
 * that entry as bookmarked. getView recycles rows through a holder kept in each view's tag.
 */
package com.dalvotra.hadeeth100;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;

public class HadeethListAdapter extends BaseAdapter {
	private Context mContext;
	private ArrayList<DataView> item;
	private Typeface typeface;
	

	HadeethListAdapter(Context c, ArrayList<DataView> item, Typeface typeface) {
		this.mContext = c;
		this.item = item;
		this.typeface = typeface;
		
	}

	@Override
	public int getCount() {
		return item.size();
	}

	@Override
	public Object getItem(int position) {
		return item.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// A null convertView means no row can be recycled, so a new one is inflated and its holder
		// is stored as the tag. Recycled rows read that tag back, so every row passed in must have
		// been made here.
		Hadeeth holder;
		View customView = convertView;

		if(customView == null){
			LayoutInflater inflater = (LayoutInflater) mContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			customView = inflater.inflate(R.layout.custom_list, parent, false);
			holder = new Hadeeth(customView);
			customView.setTag(holder);
		}
		else
			holder = (Hadeeth) customView.getTag();

		// Visibility is reset on every bind because a recycled row may still carry state from an
		// earlier position.
		holder.tv_hadeethNo.setVisibility(View.VISIBLE);
		holder.tv_text.setVisibility(View.VISIBLE);
		holder.bar.setVisibility(View.VISIBLE);
		holder.imageView.setVisibility(View.VISIBLE);

		// getNo must hold an integer string, or parseInt throws NumberFormatException. Parsing
		// drops leading zeros, so "007" is keyed as "7" while the raw "007" is still displayed.
		String no = String.valueOf(Integer.parseInt(item.get(position).getNo()));
		holder.tv_hadeethNo.setText(item.get(position).getNo());		
		holder.tv_text.setText(item.get(position).getText().trim());
		holder.tv_text.setTypeface(this.typeface);

		//TODO Change the static const
		SharedPreferences sPrefs = PreferenceManager.getDefaultSharedPreferences(mContext);
		String s_STATE = "state";
		String s_POS = "hadeeth_no";
		// The key is "hadeeth_no" + number + "state", for example "hadeeth_no7state". A missing
		// key counts as not bookmarked.
		boolean favourite = sPrefs.getBoolean(s_POS  + no + s_STATE, false);

        // fav or not fav
		if(favourite)
		{
			holder.bar.setEnabled(sPrefs.getBoolean(s_POS + no + s_STATE, true));
			holder.bar.setEnabled(true);
			
		}
		else
		{
			holder. bar.setEnabled(sPrefs.getBoolean(s_POS + no + s_STATE, false));
			holder.bar.setEnabled(false);
			
		}
		return customView;
	}

}
