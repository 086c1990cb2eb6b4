/*
 * Renders consultation topics as feed rows with content text, up to four tag chips, up to four
 * thumbnails, the poster's nickname, a formatted post time and the reply count. Entries come from
 * CustomBaseAdapter's data list and are cast to Entity_Topic_4_List. Tag chips are rebuilt from
 * item_tag_ask on every bind, while the thumbnails reuse four fixed ImageViews. Tapping a
 * thumbnail starts ShowBigImgActivity with the topic's image array and the tapped index.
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
import com.norvinia.doctor.tools.UtilsTools;

import java.util.ArrayList;

public class AdapterMainConsultList extends CustomBaseAdapter{
	private Context mContext;
/**
 * The context is kept to inflate tag chips and to start the image viewer from click listeners.
 */
public AdapterMainConsultList(Context context,ArrayList<Entity_Topic_4_List> mlist){
	super(context,mlist);
	mContext=context;
}
public static class ViewHolder {
    public TextView text;
    public LinearLayout proj_ll;
    public LinearLayout img_ll;
    public ImageView img1,img2,img3,img4;
    public ImageView[] imgViews;
    
    public TextView nick_name;
    public TextView time;
    public TextView reply_number;
}

@Override
public View getView(int position, View convertView, ViewGroup parent) {
	ViewHolder holder;
	if(convertView==null){
		holder=new ViewHolder();
		convertView=getInflater().inflate(R.layout.item_doctor_main_consult,null);
		holder.text=(TextView)convertView.findViewById(R.id.item_doctor_consult_main_text);
		holder.proj_ll=(LinearLayout)convertView.findViewById(R.id.item_doctor_consult_main_tag_ll);
		holder.img_ll=(LinearLayout)convertView.findViewById(R.id.item_doctor_consult_main_img_ll);
		holder.img1=(ImageView)convertView.findViewById(R.id.item_doctor_consult_main_img_1);
		holder.img2=(ImageView)convertView.findViewById(R.id.item_doctor_consult_main_img_2);
		holder.img3=(ImageView)convertView.findViewById(R.id.item_doctor_consult_main_img_3);
		holder.img4=(ImageView)convertView.findViewById(R.id.item_doctor_consult_main_img_4);
		// imgViews gives index access to img1..img4, so the image loop can treat the four slots alike.
		holder.imgViews=new ImageView[4];
		holder.imgViews[0]=holder.img1;
		holder.imgViews[1]=holder.img2;
		holder.imgViews[2]=holder.img3;
		holder.imgViews[3]=holder.img4;
		holder.nick_name=(TextView)convertView.findViewById(R.id.item_doctor_consult_main_user_name);
		holder.time=(TextView)convertView.findViewById(R.id.item_doctor_consult_main_user_time);
		holder.reply_number=(TextView)convertView.findViewById(R.id.item_doctor_consult_main_user_discuss);
		convertView.setTag(holder);
	}else{
		holder=(ViewHolder)convertView.getTag();
	}
	Entity_Topic_4_List entity = (Entity_Topic_4_List)getDataList().get(position);
	holder.text.setText(entity.getContent());
	String proj_array[]=entity.getProject();
	// Hidden unless this topic has tags, so a recycled row shows none of the last topic's.
	holder.proj_ll.setVisibility(View.GONE);
	if(proj_array!=null){
		final int length=proj_array.length;
		if(length>0){
			holder.proj_ll.setVisibility(View.VISIBLE);
			// Chips are inflated anew on each bind, so the old ones from a recycled row must be
			// removed first.
			holder.proj_ll.removeAllViews();
			int showNum=Math.min(length, 4);
			int num=0;
			for(int i=0;i<showNum;i++){
				// Sums the character lengths of at most the first four tags; for example, four
				// tags of four characters total 16, which is over 14, so only the first three are
				// shown.
				num+=proj_array[i].length();
			}
				// long tag text: show at most three tags
				if(num>14){
					for(int i=0;i<Math.min(3, showNum);i++){
						View shareV=LinearLayout.inflate(mContext,R.layout.item_tag_ask, null);
						TextView tv=(TextView)shareV.findViewById(R.id.item_tag_tv);
						tv.setText(proj_array[i]);
						holder.proj_ll.addView(shareV);
					}
				}else{
					for(int i=0;i<showNum;i++){
						View shareV=LinearLayout.inflate(mContext,R.layout.item_tag_ask, null);
						TextView tv=(TextView)shareV.findViewById(R.id.item_tag_tv);
						tv.setText(proj_array[i]);
						holder.proj_ll.addView(shareV);
					}
				
				}
		}
	}
	final String[] imgArray=entity.getImg();
	if(imgArray!=null){
		int length = imgArray.length;
		if(length>0){
			int num=Math.min(length, 4);
			holder.img_ll.setVisibility(View.VISIBLE);
			// All four slots are visited on every bind; with two images, slots 0 and 1 load and
			// show while slots 2 and 3 are hidden.
			for(int i=0;i<4;i++){
				// The loop counter is copied into a final local so the click listener can capture
				// the slot number.
				final int index=i;
				ImageView iv=holder.imgViews[i];
				if (i<num) {
					iv.setVisibility(View.VISIBLE);
					ImageLoaderUtil.loadImage(imgArray[i], holder.imgViews[i]);
					// The listener is replaced on each bind, so a recycled slot opens the current
					// topic's images rather than the previous one's.
					holder.imgViews[i].setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View arg0) {
							// The whole image array is passed even when it holds more than four
							// URLs, with index marking the tapped slot.
							mContext.startActivity(new Intent(mContext, ShowBigImgActivity.class).putExtra("imgData", imgArray).putExtra("index", index));
						}
					});
				}else{
					// INVISIBLE keeps the unused slot's space in img_ll, unlike the GONE used when
					// a topic has no images at all.
					iv.setVisibility(View.INVISIBLE);
				}
			}
				
		}else{
			// An empty image array hides the whole image row, the same as a null one below.
			holder.img_ll.setVisibility(View.GONE);
		}
	}else{
		holder.img_ll.setVisibility(View.GONE);
	}
	holder.nick_name.setText(entity.getNick_name());
	// The post time is formatted by UtilsTools.getStandardDate.
	holder.time.setText(UtilsTools.getStandardDate(entity.getAdd_time()));
	holder.reply_number.setText(entity.getReply_num());
	return convertView;
}
}
