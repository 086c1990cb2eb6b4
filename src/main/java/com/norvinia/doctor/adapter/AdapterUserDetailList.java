/*
 * Binds topic entries to list rows. Each row shows the content text, topic tags, a fee and star
 * rating for type "2" entries, up to four thumbnails and the author line. Views are found once per
 * inflated row and kept in a ViewHolder stored as the row's tag. On reuse, the same holder is
 * rebound, so every optional part is first reset and then shown again only if this item needs it.
 * Tapping a thumbnail opens ShowBigImgActivity with the full image array and the tapped position.
 */
package com.norvinia.doctor.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norvinia.doctor.R;
import com.norvinia.doctor.activity.ShowBigImgActivity;
import com.norvinia.doctor.entity.Entity_Topic_4_List;
import com.norvinia.doctor.tools.ImageLoaderUtil;

import java.util.ArrayList;

public class AdapterUserDetailList extends CustomBaseAdapter {

	/**
	 * Kept for inflating tag views and starting the big-image activity from a thumbnail click.
	 */
	private Context mContext;

	public AdapterUserDetailList(Context context,
			ArrayList<Entity_Topic_4_List> mlist) {
		super(context, mlist);
		this.mContext = context;
	}

	/**
	 * Holds the row's child views so each bind reuses them instead of calling findViewById again.
	 */
	public static class ViewHolder {
		public TextView text; // 文本
		public LinearLayout proj_ll;

		public LinearLayout is_share_ll; // 分享收费

		public TextView money; // 费用

		public LinearLayout img_ll;
		public ImageView img1;
		public ImageView img2;
		public ImageView img3;
		public ImageView img4;
		/**
		 * The same four thumbnails in display order, so a loop index i addresses the i-th picture
		 * slot.
		 */
		public ImageView[] imgViews;

		public TextView nick_name;
		public TextView time;
		public TextView reply_number;// 回复数量
		public ImageView star;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = getInflater().inflate(R.layout.item_user_list, null);
			viewHolder.text = (TextView) convertView
					.findViewById(R.id.item_userlist_main_text);

			viewHolder.proj_ll = (LinearLayout) convertView
					.findViewById(R.id.item_userlist_main_tag_ll);

			viewHolder.is_share_ll = (LinearLayout) convertView
					.findViewById(R.id.item_userlist_main_shareinfo_ll);

			viewHolder.star = (ImageView) convertView
					.findViewById(R.id.item_userlist_main_star);
			viewHolder.money = (TextView) convertView
					.findViewById(R.id.item_userlist_main_shareinfo_price);

			viewHolder.img_ll = (LinearLayout) convertView
					.findViewById(R.id.item_userlist_main_img_ll);
			viewHolder.img1 = (ImageView) convertView
					.findViewById(R.id.item_userlist_main_img_1);
			viewHolder.img2 = (ImageView) convertView
					.findViewById(R.id.item_userlist_main_img_2);
			viewHolder.img3 = (ImageView) convertView
					.findViewById(R.id.item_userlist_main_img_3);
			viewHolder.img4 = (ImageView) convertView
					.findViewById(R.id.item_userlist_main_img_4);
			// Filled in the order img1 to img4; the image loop depends on this order to match
			// imgArray[i] to slot i.
			viewHolder.imgViews = new ImageView[4];
			viewHolder.imgViews[0] = viewHolder.img1;
			viewHolder.imgViews[1] = viewHolder.img2;
			viewHolder.imgViews[2] = viewHolder.img3;
			viewHolder.imgViews[3] = viewHolder.img4;

			viewHolder.nick_name = (TextView) convertView
					.findViewById(R.id.item_userlist_main_user_name);
			viewHolder.time = (TextView) convertView
					.findViewById(R.id.item_userlist_main_user_time);
			viewHolder.reply_number = (TextView) convertView
					.findViewById(R.id.item_userlist_main_user_discuss);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		Entity_Topic_4_List item = (Entity_Topic_4_List) getDataList().get(
				position);

		// 设置资料
		viewHolder.text.setText(item.getContent());
		
		// 设置病种标签
		String[] proj = item.getProject();
		// A recycled row drops the last item's tags, and shows tags only if this item has some.
		viewHolder.proj_ll.setVisibility(View.GONE);
		// Tags are appended with addView, so without clearing, a recycled row would keep the
		// previous item's tags and add these after them.
		viewHolder.proj_ll.removeAllViews();
		if (proj != null) {

			int len = proj.length;
			if (len > 0) {
				viewHolder.proj_ll.setVisibility(View.VISIBLE);
				for (int i = 0; i < len; i++) {
					View v;
					// Type "1" uses the ask tag layout and any other type the share layout; a null
					// type throws here.
					if (item.getType().equals("1")) {
						 v = LinearLayout.inflate(mContext, R.layout.item_tag_ask, null);
					}else{
						 v = LinearLayout.inflate(mContext, R.layout.item_tag_share, null);
					}
					TextView tv = (TextView) v.findViewById(R.id.item_tag_tv);
					tv.setText(proj[i]);
					viewHolder.proj_ll.addView(v);
				}
			}
		}

		// 设置分享收费
		if (item.getType().equals("2")) {
			viewHolder.is_share_ll.setVisibility(View.VISIBLE);
			// The fee is shown after a yuan sign, e.g. fee "20" displays as ¥20.
			viewHolder.money.setText("¥" + item.getFee());
			
			// The overall value is parsed as an integer and must be numeric, or parsing throws;
			// values outside 1 to 5 match no case and leave the star image as it already was.
			switch (Integer.valueOf(item.getOverall())) {
			case 1:
				viewHolder.star.setImageResource(R.drawable.star1_32);
				break;
			case 2:
				viewHolder.star.setImageResource(R.drawable.star2_32);
				break;
			case 3:
				viewHolder.star.setImageResource(R.drawable.star3_32);
				break;
			case 4:
				viewHolder.star.setImageResource(R.drawable.star4_32);
				break;
			case 5:
				viewHolder.star.setImageResource(R.drawable.star5_32);
				break;
			}

		} else {
			viewHolder.is_share_ll.setVisibility(View.GONE);
		}

		// 设置图片
		// Hidden unless this item has pictures, so a recycled row shows none of the last item's.
		viewHolder.img_ll.setVisibility(View.GONE);
		final String[] imgArray = item.getImg();
		if (imgArray != null) {

			int len = imgArray.length;
			if (len > 0) {

				// At most four thumbnails are shown: 6 images give count 4, while 2 images fill
				// slots 0 and 1 and hide slots 2 and 3.
				final int count = Math.min(len, 4);
				viewHolder.img_ll.setVisibility(View.VISIBLE);
				for (int i = 0; i < 4; i++) {
					// A final copy of i is captured by the click listener so each thumbnail passes
					// its own position.
					final int index = i;
					if (i < count) {

						ImageLoaderUtil.loadImage(imgArray[i],
								viewHolder.imgViews[i]);
						// Set explicitly because a recycled slot may have been made INVISIBLE by a
						// previous item with fewer images.
						viewHolder.imgViews[i].setVisibility(View.VISIBLE);

						// The listener is replaced on every bind, so a reused row opens this
						// item's images and not the last one's.
						viewHolder.imgViews[i]
								.setOnClickListener(new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										// 打开大图浏览，index 为被点击图片的位置
										mContext.startActivity(new Intent(
												mContext,
												ShowBigImgActivity.class)
												.putExtra("imgData", imgArray)
												.putExtra("index", index));
									}
								});

					} else {
						// INVISIBLE keeps the slot's layout space, so the shown thumbnails stay in
						// the same positions as in a full row.
						viewHolder.imgViews[i].setVisibility(View.INVISIBLE);
					}
				}

			}
		}

		viewHolder.nick_name.setText(item.getNick_name());
		viewHolder.time.setText(item.getAdd_time());
		viewHolder.reply_number.setText(item.getReply_num());
		return convertView;
	}

}
