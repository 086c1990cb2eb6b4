/*
 * Lists notifications for the doctor, each row showing who acted, when, and whether it was a like
 * or a reply. Type "1" is a like that shows the star icon and 为你点赞 ("liked you") and hides the
 * reply views. Any other type is a reply that shows the reply icon, 回复了你 ("replied to you") and a
 * shortened preview of the content. Row views are cached in a ViewHolder on the cell's tag, and
 * the avatar goes through ImageLoaderUtil or falls back to a default image.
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
import com.norvinia.doctor.entity.Entity_DoctorMsg;
import com.norvinia.doctor.tools.ImageLoaderUtil;
import com.norvinia.doctor.tools.UtilsTools;

import java.util.ArrayList;

public class AdapterMainMsg extends BaseAdapter{
private ArrayList<Entity_DoctorMsg> list;
private LayoutInflater inflater;

/**
 * The context is only used to get the inflater and is not stored.
 */
public AdapterMainMsg(Context context,ArrayList<Entity_DoctorMsg> mList) {
	this.list=mList;
	inflater=LayoutInflater.from(context);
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
        public TextView whatcontent;
        public TextView msgreply;
        public TextView time;
      public ImageView tvmsgimg;
      public ImageView starimg;
    }
@Override
public View getView(int position, View convertView, ViewGroup parent) {
	ViewHolder holder;
	if (convertView==null) {
		holder=new ViewHolder();
		convertView=inflater.inflate(R.layout.item_doctor_msg,null);
		holder.headimg=(ImageView)convertView.findViewById(R.id.item_doctor_msg_head_img);
		holder.nick_name=(TextView)convertView.findViewById(R.id.item_doctor_msg_nickname);
		holder.whatcontent=(TextView)convertView.findViewById(R.id.item_doctor_msg_whatcontent);
		holder.time=(TextView)convertView.findViewById(R.id.item_doctor_msg_time);
		holder.msgreply=(TextView)convertView.findViewById(R.id.item_doctor_msg_reply_tv);
		holder.tvmsgimg=(ImageView)convertView.findViewById(R.id.item_doctor_msg_replyNum_iv);
		holder.starimg=(ImageView)convertView.findViewById(R.id.item_doctor_msg_likeNum_iv);
		convertView.setTag(holder);
	}else{
		holder=(ViewHolder)convertView.getTag();
	}
	Entity_DoctorMsg entity=list.get(position);
	holder.time.setText(UtilsTools.getStandardDate(entity.getAdd_time()));
	holder.nick_name.setText(entity.getNick_name());
	// Both branches set the visibility of all three views, so a recycled row never keeps the other
	// kind's icons or preview.
	if (entity.getType().equals("1")) {//点赞
		holder.starimg.setVisibility(View.VISIBLE);
		holder.tvmsgimg.setVisibility(View.GONE);
		holder.msgreply.setVisibility(View.GONE);
		holder.whatcontent.setText("为你点赞");
	}else {
		holder.starimg.setVisibility(View.GONE);
		holder.tvmsgimg.setVisibility(View.VISIBLE);
		holder.msgreply.setVisibility(View.VISIBLE);
		holder.whatcontent.setText("回复了你");
		// Content over 11 characters is cut to its first 11 plus "...", so a 15-character reply
		// shows 11 characters and the dots, while an 11-character one shows whole; a null content
		// throws here.
		if (entity.getContent().length()>11) {
			holder.msgreply.setText(entity.getContent().substring(0, 11)+"...");
		}else{
			holder.msgreply.setText(entity.getContent());
		}
	}
	// An avatar URL of null, empty or a single character shows head_default, which also clears a
	// recycled row's old image.
	if (entity.getAvator()!=null&&entity.getAvator().length()>1) {
		ImageLoaderUtil.loadImage( entity.getAvator(),holder.headimg);
	}else{
		holder.headimg.setImageResource(R.drawable.head_default);
		}
	return convertView;
}

}
