/*
 * Builds topic views on top of LinearLayoutBaseAdapter, whose getView(int) override this class
 * supplies. Each call inflates a fresh item_doctor_main_community view and binds the topic at that
 * position. It sets the text, up to four tag chips, a price and star block for type "2" topics, up
 * to four thumbnails that open ShowBigImgActivity, and the poster's name, formatted time and reply
 * count. The same list object given to the constructor is both passed to the base class and kept
 * here for binding.
 */
package com.norvinia.doctor.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norvinia.doctor.R;
import com.norvinia.doctor.activity.ShowBigImgActivity;
import com.norvinia.doctor.customview.LinearLayoutBaseAdapter;
import com.norvinia.doctor.entity.Entity_Topic_4_List;
import com.norvinia.doctor.tools.ImageLoaderUtil;
import com.norvinia.doctor.tools.UtilsTools;

import java.util.ArrayList;
import java.util.List;

public class AdapterMainTopicList3 extends LinearLayoutBaseAdapter{

	private LayoutInflater inflater;
	private Context mContext;
	private ArrayList<Entity_Topic_4_List> mlist;
	
	public AdapterMainTopicList3(Context context,List<? extends Object> list) {
		// The same list object goes to LinearLayoutBaseAdapter and is kept here as mlist.
		super(context,list);
		this.mContext = context;
		this.inflater = LayoutInflater.from(mContext);
		// An unchecked cast: the list must really be an ArrayList or construction throws
		// ClassCastException, and a wrong element type fails only when getView reads it.
		this.mlist = (ArrayList<Entity_Topic_4_List>) list;
		
	}
	
	//向LinearLayout中添加一个view的方法,需要重写
	@Override
	public View getView(int position) {
		// A new view per call, so no state from another topic needs resetting.
		View convertView = inflater.inflate(R.layout.item_doctor_main_community, null);
		TextView content = (TextView) convertView.findViewById(R.id.item_community_main_text);
		LinearLayout proj_ll = (LinearLayout) convertView.findViewById(R.id.item_community_main_tag_ll);
		LinearLayout is_share_ll = (LinearLayout) convertView.findViewById(R.id.item_community_main_shareinfo_ll);
		ImageView star = (ImageView) convertView.findViewById(R.id.item_community_main_star);
		TextView money = (TextView) convertView.findViewById(R.id.item_community_main_shareinfo_price);
		LinearLayout img_ll = (LinearLayout) convertView.findViewById(R.id.item_community_main_img_ll);
		ImageView img1 = (ImageView) convertView.findViewById(R.id.item_community_main_img_1);
		ImageView img2= (ImageView) convertView.findViewById(R.id.item_community_main_img_2);
		ImageView img3 = (ImageView) convertView.findViewById(R.id.item_community_main_img_3);
		ImageView img4 = (ImageView) convertView.findViewById(R.id.item_community_main_img_4);
		TextView nick_name = (TextView) convertView.findViewById(R.id.item_community_main_user_name);
		TextView time = (TextView) convertView.findViewById(R.id.item_community_main_user_time);
		TextView reply_number = (TextView) convertView.findViewById(R.id.item_community_main_user_discuss);
		ArrayList<ImageView> imgList = new ArrayList<ImageView>();
		imgList.add(0, img1);
		imgList.add(1, img2);
		imgList.add(2, img3);
		imgList.add(3, img4);
		Entity_Topic_4_List topic = mlist.get(position);
		content.setText(topic.getContent());
		String[] projArray = topic.getProject();
		//专长标签
		if (projArray != null) {
			int a = projArray.length;
			if (a > 0) {
				proj_ll.setVisibility(View.VISIBLE);
				proj_ll.removeAllViews();
				// Only the first four tags become chips, with no length rule; five tags show four.
				a = Math.min(a, 4);
				for (int i = 0; i < a ; i++) {
					View shareV;
					// Type "1" uses the ask chip layout and all other types the share layout;
					// getType must be non-null.
					if(topic.getType().equals("1")){
						shareV= LinearLayout.inflate(mContext, R.layout.item_tag_ask, null);
					}else{
						shareV= LinearLayout.inflate(mContext, R.layout.item_tag_share, null);
					}
					TextView tv = (TextView) shareV.findViewById(R.id.item_tag_tv);
					tv.setText(projArray[i]);
					proj_ll.addView(shareV);
				}
			}
		}
		//分享
		if(topic.getType().equals("2")){
			is_share_ll.setVisibility(View.VISIBLE);
			money.setText("¥"+topic.getFee());
			// getOverall must parse as an integer or NumberFormatException is thrown; values 1 to
			// 5 pick a star image.
			switch (Integer.valueOf(topic.getOverall())) {
			case 1:
				star.setImageResource(R.drawable.star1_32);
				break;
			case 2:
				star.setImageResource(R.drawable.star2_32);
				break;
			case 3:
				star.setImageResource(R.drawable.star3_32);
				break;
			case 4:
				star.setImageResource(R.drawable.star4_32);
				break;
			case 5:
				star.setImageResource(R.drawable.star5_32);
				break;
			default:
				break;
			}
		}else{
			is_share_ll.setVisibility(View.GONE);
		}
		//话题图片
		String[] imgArray = topic.getImg();
		if (imgArray != null) {
			int a = imgArray.length;
			if (a > 0) {
				// At most four thumbnails; unused slots become INVISIBLE so the row keeps its
				// width.
				a = Math.min(a, 4);
				img_ll.setVisibility(View.VISIBLE);
				for (int i = 0; i < 4; i++) {
					// A final copy of i lets each listener open the viewer at its own image index.
					final int index = i;
					ImageView imageView = imgList.get(i);
					if (i < a) {
						imageView.setVisibility(View.VISIBLE);
						ImageLoaderUtil.loadImage(imgArray[i], imageView);
						imgList.get(i).setOnClickListener(new View.OnClickListener() {
							public void onClick(View arg0) {
								mContext.startActivity(new Intent(mContext,
										ShowBigImgActivity.class).putExtra("imgData",
												imgArray).putExtra("index", index));
							}
						});
					} else {
						imageView.setVisibility(View.INVISIBLE);
					}
				}
			}else {
				img_ll.setVisibility(View.GONE);
			}
		}else{
			img_ll.setVisibility(View.GONE);
		}
		nick_name.setText(topic.getNick_name());
		time.setText(UtilsTools.getStandardDate(topic.getAdd_time()));
		reply_number.setText(topic.getReply_num());
		return convertView;
	}
	
	

}
