/*
 * Adapter for user search results, backed directly by the list passed in. Each row shows the
 * user's nickname, their question count, an age next to a gender icon, and an avatar. Row views
 * are cached in a ViewHolder set as the row tag, and every bind sets every field, so recycled rows
 * carry nothing over.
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
import com.norvinia.doctor.entity.Entity_UserSearch;
import com.norvinia.doctor.tools.ImageLoaderUtil;

import java.util.ArrayList;

public class AdapterUserSearch extends BaseAdapter {
	private ArrayList<Entity_UserSearch> list;
	private LayoutInflater inflater;

	public AdapterUserSearch(Context context,
			ArrayList<Entity_UserSearch> list) {
		super();
		this.list = list;
		this.inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		// The count comes straight from the list, so changes to it show once the adapter is told
		// to refresh; a null list throws.
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Item ids are just positions, so they do not stay with an entry if the list is reordered.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_usersearch, null);
			viewHolder.headimg = (ImageView) convertView
					.findViewById(R.id.item_userSearch_head_img);
			viewHolder.nick_name = (TextView) convertView
					.findViewById(R.id.item_userSearch_nickname);
			viewHolder.gender_iv = (ImageView) convertView
					.findViewById(R.id.item_userSearch_gender_iv);
			viewHolder.gender_tv = (TextView) convertView
					.findViewById(R.id.item_userSearch_gender_tv);
			viewHolder.content = (TextView) convertView
					.findViewById(R.id.item_userSearch_content_tv);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		Entity_UserSearch item = list.get(position);

		viewHolder.nick_name.setText(item.getNick_name());
		// Shows the question count inside the sentence "有N个问题", e.g. 3 gives 有3个问题.
		viewHolder.content.setText("有" + item.getQ_num() + "个问题");
		// Only gender 1 gets the male icon; every other value, including 0 or unknown, gets the
		// female icon. The age text is set the same way in both branches.
		if (item.getGender() == 1) {
			viewHolder.gender_tv.setText(String.valueOf(item.getAge()));
			viewHolder.gender_iv.setImageResource(R.drawable.main_user_male);
		} else {
			viewHolder.gender_tv.setText(String.valueOf(item.getAge()));
			viewHolder.gender_iv.setImageResource(R.drawable.main_user_female);
		}
		// A null avatar, or one of at most one character, gets the default head image; only longer
		// strings go to the image loader.
		if (item.getAvator() == null || item.getAvator().length() <= 1) {
			// 无图片
			viewHolder.headimg.setImageResource(R.drawable.head_default);
		} else {
			// 有图片
			ImageLoaderUtil.loadImage(item.getAvator(), viewHolder.headimg);
		}

		return convertView;
	}

	public static class ViewHolder {
		public ImageView headimg;
		public ImageView gender_iv;
		public TextView gender_tv;
		public TextView nick_name;
		public TextView content;
	}

}
