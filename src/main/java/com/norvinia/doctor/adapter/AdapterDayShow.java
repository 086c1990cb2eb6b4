/*
 * Binds a list of Entity_ChooseDay entries to day cells for an AdapterView, inflating item_day
 * once per cell and caching its text and image views in a ViewHolder kept on the cell's tag. A
 * null entry renders as an invisible padding cell. Otherwise the "outofdate" current type shows
 * the day greyed with the new_no icon, type "1" shows it pink with the yes icon, and any other
 * type uses the normal text colour with the can icon. Positions, items and ids map straight onto
 * the list reference passed to the constructor.
 */
package com.norvinia.doctor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.norvinia.doctor.R;
import com.norvinia.doctor.entity.Entity_ChooseDay;

import java.util.ArrayList;

public class AdapterDayShow extends BaseAdapter {
	private Context context;
	private ArrayList<Entity_ChooseDay> list;
	private LayoutInflater inflater;

	public AdapterDayShow(Context context, ArrayList<Entity_ChooseDay> list) {
		this.context=context;
		this.list = list;
		inflater = LayoutInflater.from(context);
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
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
	   TextView  day_tv;
	   ImageView day_iv;
		// Only a fresh cell is inflated and searched; a recycled cell brings its ViewHolder in the
		// tag.
		if (convertView == null) {
    		convertView = inflater.inflate(R.layout.item_day, null);
    		day_tv=(TextView)convertView.findViewById(R.id.item_day_tv);
    		day_iv=(ImageView)convertView.findViewById(R.id.item_one_iv);
    		 ViewHolder viewholder=new ViewHolder(day_tv, day_iv);
    		convertView.setTag(viewholder);   		
    	}else {
    		ViewHolder viewholder=(ViewHolder)convertView.getTag();
    		day_tv=viewholder.oneday;
    		day_iv=viewholder.oneselect;
		}
		Entity_ChooseDay entity=list.get(position);
		// A recycled cell may come from a padding cell, which hid both views.
		day_tv.setVisibility(View.VISIBLE);
		day_iv.setVisibility(View.VISIBLE);
        if (entity==null) {
        	day_tv.setVisibility(View.INVISIBLE);
        	day_iv.setVisibility(View.INVISIBLE);
			
		}else if(entity.getCurrentType().equals("outofdate")){
    		day_tv.setTextColor(context.getResources().getColor(R.color.grey_dark));	
    	    day_tv.setText(entity.getDay());
    	    day_iv.setImageResource(R.drawable.new_no);
    	}else if(entity.getType().equals("1")){
    		day_tv.setTextColor(context.getResources().getColor(R.color.pink));	
    		// Tags carry the position, so the cell at position 5 is tagged "tv5" and "iv5".
    		day_tv.setTag("tv"+position);
    		day_iv.setTag("iv"+position);
            day_tv.setText(entity.getDay());
            day_iv.setImageResource(R.drawable.yes);
    	}else {
    		day_tv.setTextColor(context.getResources().getColor(R.color.text));	
    		day_tv.setTag("tv"+position);
    		day_iv.setTag("iv"+position);
            day_tv.setText(entity.getDay());
            day_iv.setImageResource(R.drawable.can);
		}
		return convertView;
	}
	/**
	 * Holds the two views found in one inflated cell; being a non-static inner class, each
	 * instance also refers to its adapter.
	 */
	public  class ViewHolder{
		TextView oneday;
		ImageView oneselect;
		public ViewHolder(TextView oneday,ImageView oneselect ) {
				super();
			this.oneday=oneday;
			this.oneselect=oneselect;
		}
	}
}
