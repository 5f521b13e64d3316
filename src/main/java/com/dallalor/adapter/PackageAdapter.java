/*
 * Supplies a list view with one row per Package, inflating package_item for each row and reusing
 * recycled rows through a ViewHolder kept in the row's tag. The count, item and id methods read
 * the list passed to the constructor. getView fills in the title and the amount for the row at the
 * given position.
 */
package com.dallalor.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.androidquery.callback.ImageOptions;
import com.layos.taxinow.component.MyTitleFontTextView;
import com.dallalor.R;
import com.dallalor.models.Package;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.TreeSet;

public class PackageAdapter extends BaseAdapter {
	
	private Activity activity;
	SimpleDateFormat simpleDateFormat;
	private LayoutInflater inflater;
	/**
	 * Reassigned on every getView call, so it only points at the holder of the row being bound at
	 * that moment.
	 */
	private ViewHolder holder;
	/**
	 * Stored by reference from the constructor, so changes the caller makes to this list are what
	 * getCount and getView see.
	 */
	private ArrayList<Package> list;
	private DecimalFormat df;
	private ImageOptions imageOptions;
	
	public static final int TYPE_ITEM = 0;
	public static final int TYPE_SEPARATOR = 1;
	private static final int TYPE_MAX_COUNT = TYPE_SEPARATOR + 1;
    private AQuery aQuery;
	TreeSet<Integer> mSeparatorsSet;

	public PackageAdapter(Activity activity, ArrayList<Package> list) {

		this.activity = activity;
		this.list = list;
		// The "00" pattern pads to at least two digits, for example 7 becomes "07".
		df = new DecimalFormat("00");
		
		inflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {

		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so an id follows the slot in the list rather than the
		// Package in it.
		return position;
	}

	

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// A null convertView means there is no recycled row to reuse; attachToRoot is false
		// because the list view attaches rows itself.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.package_item, parent, false);
			holder = new ViewHolder();
			holder.tvpkg_name = (MyTitleFontTextView) convertView.findViewById(R.id.tvpkg_name);
			holder.pkg_source = (MyTitleFontTextView) convertView.findViewById(R.id.pkg_source);
			holder.pkg_dest = (MyTitleFontTextView) convertView.findViewById(R.id.pkg_dest);
			holder.tvTripAmount = (MyTitleFontTextView) convertView.findViewById(R.id.tvTripAmount);
			
			// Storing the holder in the tag lets a recycled row skip the findViewById lookups.
			convertView.setTag(holder);

		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		final Package data = list.get(position);

		holder.tvpkg_name.setText(data.getTitle());
		// Builds a space, then the currency string, then the amount; with "$" and an amount of 12
		// the text is " $12".
		holder.tvTripAmount.setText(" "+activity.getResources().getString(R.string.currency_type)+data.getAmount()+"");

		return convertView;

	}

	private class ViewHolder {
		MyTitleFontTextView pkg_source;
		MyTitleFontTextView pkg_dest;
		MyTitleFontTextView tvTripAmount;
		MyTitleFontTextView tvpkg_name;

	}
	
	class SectionViewHolder 
	{ 
		TextView tv; 
	}
	
}
