/*
 * Shows a doctor's appointment orders as rows with the patient's avatar, nickname, gender icon,
 * age, formatted appointment time and a status label. getView inflates item_doctor_order once per
 * cell, caches six views in a ViewHolder on the tag and fills them from the entry at that
 * position. Status "0" and "1" both read 进行中 (in progress), and "2" and "4" both read 已完成
 * (completed).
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
import com.norvinia.doctor.entity.Entity_DoctorOrder;
import com.norvinia.doctor.tools.ImageLoaderUtil;
import com.norvinia.doctor.tools.UtilsTools;

import java.util.ArrayList;

public class AdapterDoctorOrder extends BaseAdapter {
	private Context context;
	private LayoutInflater inflater;
	private ArrayList<Entity_DoctorOrder> list;

	public AdapterDoctorOrder(Context context, ArrayList<Entity_DoctorOrder> list) {
		super();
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
    public static class ViewHolder {
        public ImageView headimg;
        public TextView nick_name;
        public ImageView gender_iv;
        public TextView age_tv;
        public TextView whattime;
        public TextView state;
    }
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_doctor_order, null);
			holder.headimg = (ImageView) convertView.findViewById(R.id.item_order_doctor_head);
			holder.nick_name = (TextView) convertView.findViewById(R.id.item_order_doctor_name);
			holder.gender_iv = (ImageView) convertView.findViewById(R.id.item_order_gender_iv);
			holder.age_tv = (TextView) convertView.findViewById(R.id.item_order_age_tv);
			holder.whattime = (TextView) convertView.findViewById(R.id.item_order_time);
			holder.state = (TextView) convertView.findViewById(R.id.item_order_opt);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Entity_DoctorOrder entity=list.get(position);
		// An avatar URL of null, empty or a single character falls back to head_default, which
		// also replaces any image left in a recycled cell.
		if (entity.getAvator()!=null&&entity.getAvator().length()>1) {
			ImageLoaderUtil.loadImage( entity.getAvator(),holder.headimg);
		}else{
			holder.headimg.setImageResource(R.drawable.head_default);
			}
		holder.nick_name.setText(entity.getNick_name());
		// Only the exact value "男" (male) picks the male icon; any other value, empty included,
		// gets the female icon, and a null gender throws.
		if (entity.getGender().equals("男")) {
			holder.gender_iv.setImageResource(R.drawable.main_user_male);
		}else{
			holder.gender_iv.setImageResource(R.drawable.main_user_female);
		}
		holder.age_tv.setText(entity.getAge());
		// The appointment timestamp is turned into display text by
		// UtilsTools.Timestamp_to_String1.
		holder.whattime.setText(UtilsTools.Timestamp_to_String1(entity.getAppoint_time()));
		// The four status checks are separate ifs; each compares against a different value, so at
		// most one of them sets the label.
		if (entity.getStatus().equals("0")) {//进行中
			holder.state.setText("进行中");
		}
		if (entity.getStatus().equals("1")) {//进行中
			holder.state.setText("进行中");
		}
        if(entity.getStatus().equals("2")){
        	holder.state.setText("已完成");
        }
        if(entity.getStatus().equals("4")){
        	holder.state.setText("已完成");
        }
		return convertView;
	}

}
