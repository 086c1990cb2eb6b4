/*
 * Shows a choosable list of doctor projects, each with its description and a selected or
 * unselected icon taken from its flag. Rows whose pid has a name in the category map from
 * SysStaticResource also show a category header. Rows are recycled through a ViewHolder tag, and
 * getView rebinds header, text, icon and icon tag on every call.
 */
package com.norvinia.doctor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norvinia.doctor.R;
import com.norvinia.doctor.constant.SysStaticResource;
import com.norvinia.doctor.entity.Entity_DoctorProject;

import java.util.ArrayList;
import java.util.HashMap;

public class AdapterProjectChoose extends BaseAdapter{

	private LayoutInflater inflater;
	private Context context;
	/**
	 * Category names keyed by pid, fetched once in the constructor.
	 */
	private HashMap<String,String> categoryMap;
	/**
	 * Held by reference; flag changes made to these entities show the next time getView binds
	 * them.
	 */
	private ArrayList<Entity_DoctorProject> list;
	
	public AdapterProjectChoose(Context context,ArrayList<Entity_DoctorProject> list) {
		categoryMap = SysStaticResource.getCategoryMap();
		this.context = context;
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
		TextView projectItem;
		ImageView projectSelect;
		RelativeLayout choose_top_rl;
		TextView choose_top_tv;
		ViewHolder viewholder;
		// First use of a row: inflate it and store its four child views in a ViewHolder tag for
		// later reuse.
		if(convertView == null){
			convertView = inflater.inflate(R.layout.item_goodat_choose, null);
			projectItem = (TextView) convertView.findViewById(R.id.item_goodat_choose_one_tv);
			projectSelect = (ImageView) convertView.findViewById(R.id.item_goodat_choose_one_iv);
			choose_top_rl = (RelativeLayout) convertView.findViewById(R.id.item_goodat_choose_top_rl);
			choose_top_tv = (TextView) convertView.findViewById(R.id.item_goodat_choose_top_tv);
			viewholder = new ViewHolder(projectItem,projectSelect,choose_top_rl,choose_top_tv);
			convertView.setTag(viewholder);
		}
		else{
			viewholder = (ViewHolder)convertView.getTag();
			projectItem = viewholder.projectItem;
			projectSelect = viewholder.projectSelect;
			choose_top_rl = viewholder.choose_top_rl;
			choose_top_tv = viewholder.choose_top_tv;
		}
		Entity_DoctorProject entity_DoctorProject = list.get(position);
		// The header shows only when the pid has a non-null name in the map; otherwise it is set
		// GONE, so a recycled row never keeps another project's header.
		if(categoryMap.get(entity_DoctorProject.getPid())!=null){
			choose_top_rl.setVisibility(View.VISIBLE);
			choose_top_tv.setText(categoryMap.get(entity_DoctorProject.getPid()));
		}else{
			choose_top_rl.setVisibility(View.GONE);
		}
		projectItem.setText(entity_DoctorProject.getDes());
		// The icon is tagged with the description followed by the pid; for example, description
		// "Implant" with pid "3" gives the tag "Implant3".
		projectSelect.setTag(entity_DoctorProject.getDes()+entity_DoctorProject.getPid());
		// The icon is set on both branches, so a recycled row never shows the previous project's
		// selection.
		if(entity_DoctorProject.isFlag()){
			projectSelect.setImageResource(R.drawable.item_icon_act);
		}else{
			projectSelect.setImageResource(R.drawable.item_icon);
		}
		return convertView;
	}
	
	
	/**
	 * Holds one inflated row's text, selection icon and category header views.
	 */
	public class ViewHolder{
		TextView projectItem;
		ImageView projectSelect;
		RelativeLayout choose_top_rl;
		TextView choose_top_tv;
		public ViewHolder(TextView projectItem,ImageView projectSelect,
				RelativeLayout choose_top_rl,TextView choose_top_tv) {
			this.projectItem = projectItem;
			this.projectSelect = projectSelect;
			this.choose_top_rl = choose_top_rl;
			this.choose_top_tv = choose_top_tv;
		}
		
	}

}
