/*
 * Shows a doctor's education history as rows, with the school on one line and a detail line built
 * from college, education level, major and a start-end time span. Row views are cached in a
 * ViewHolder on the cell's tag, and the inflater and data list come from CustomBaseAdapter. A
 * typed reference to the same list is also kept here for getView.
 */
package com.norvinia.doctor.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norvinia.doctor.R;
import com.norvinia.doctor.entity.Entity_DoctorEdu;

import java.util.ArrayList;

public class AdapterDoctorEdu extends CustomBaseAdapter {
	private ArrayList<Entity_DoctorEdu>	list;

	public AdapterDoctorEdu( ArrayList<Entity_DoctorEdu> list,Context context) {
		// The list goes to CustomBaseAdapter as well as into the typed field below, so both refer
		// to one list.
		super(context, list);
		this.list=list;
		}
	
    public static class ViewHolder {
        public TextView school_tv;
        public TextView detail_tv;
    }

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = getInflater().inflate(R.layout.item_doctor_background, null);
			holder.school_tv = (TextView) convertView.findViewById(R.id.baseedu_experience_schoolTv);
			holder.detail_tv = (TextView) convertView.findViewById(R.id.baseedu_experience_detailTv);
			convertView.setTag(holder);
		} else
			holder = (ViewHolder) convertView.getTag();
		Entity_DoctorEdu entity=list.get(position);
		holder.school_tv.setText(entity.getSchool());
		// Parts are joined with full-width commas, so college X, level Y, major Z, start S and end
		// E read "X，Y，Z，S-E".
		holder.detail_tv.setText(entity.getCollege()+"，"+entity.getEducation()+"，"+entity.getMajor()+"，"+entity.getStart_time()+"-"+entity.getEnd_time());
        return convertView;
	}

}
