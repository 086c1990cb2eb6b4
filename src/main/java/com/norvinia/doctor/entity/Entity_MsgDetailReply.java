/*
 * Parses one reply from a JSON object string into plain fields, a nested Entity_TopicUserInfo, an
 * optional image list and a list of nested Entity_SubReply objects. All parsing happens in the
 * constructor. The no-argument constructor leaves every field at 0 or null, to be filled through
 * the setters. After construction, the getters and setters only read and replace fields, and
 * toString prints every field, including the nested ones.
 */
package com.norvinia.doctor.entity;

import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Entity_MsgDetailReply {
    private int rid;
    private int tid;
    private String content;
    private String add_time;
    private int ud_id;
    private int status;
    private int is_praised;
    private int sub_num;
    private int praise_num;
    private String floor;
    private Entity_TopicUserInfo user_info;
    private String[] img;
    private ArrayList<Entity_SubReply> sub_replys;
    
    /**
     * Keys are read in order with throwing getters, and a JSONException is printed and swallowed.
     * Fields parsed before the failing key keep their values, while later ones, including img and
     * sub_replys, stay 0 or null.
     */
    public Entity_MsgDetailReply(String jsonString) {
        try {
            JSONObject jsonObject = new JSONObject(jsonString);
            rid = jsonObject.getInt("rid");
            tid = jsonObject.getInt("tid");
            content = jsonObject.getString("content");
            add_time = jsonObject.getString("add_time");
            ud_id = jsonObject.getInt("ud_id");
            status = jsonObject.getInt("status");
            is_praised = jsonObject.getInt("is_praised");
            sub_num = jsonObject.getInt("sub_num");
            praise_num = jsonObject.getInt("praise_num");
            floor = jsonObject.getString("floor");
            // The user_info value is passed on as a string and parsed by Entity_TopicUserInfo's
            // own constructor.
            Entity_TopicUserInfo userInfo = new Entity_TopicUserInfo(jsonObject.getString("user_info"));
            user_info = userInfo;
            
            JSONArray jsonArray = jsonObject.optJSONArray("img");
            // "img" may be absent, in which case there are no images
            int imgLength = jsonArray == null ? 0 : jsonArray.length();
            // A missing or empty array leaves img null rather than an empty array, so callers must
            // check for null.
            if (imgLength > 0) {
                img = new String[imgLength];
                for (int i = 0; i < imgLength ; i++) {
                    img[i] = jsonArray.getString(i);
                }
            }
            
            // Unlike img, sub_reply is required: if it is absent, getJSONArray throws and
            // sub_replys stays null, though img has already been set.
            JSONArray jsonArray2 = jsonObject.getJSONArray("sub_reply");
            int imgLength2 = jsonArray2.length();
            // An empty array also leaves sub_replys null. The list length is not compared with
            // sub_num, which is read separately from the payload.
            if (imgLength2 > 0) {
                
                sub_replys = new ArrayList<Entity_SubReply>();
                for (int i = 0; i < imgLength2 ; i++) {
                    Entity_SubReply entity_SubReply = new Entity_SubReply(jsonArray2.getString(i));
                    sub_replys.add(entity_SubReply);
                }
            }
            
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    
    
    
    public int getTid() {
        return tid;
    }




    public void setTid(int tid) {
        this.tid = tid;
    }




    public Entity_MsgDetailReply() {

    }
    public int getRid() {
        return rid;
    }
    public void setRid(int rid) {
        this.rid = rid;
    }
    public String getContent() {
        return content;
    }
    public void setContent(String content) {
        this.content = content;
    }
    public String getAdd_time() {
        return add_time;
    }
    public void setAdd_time(String add_time) {
        this.add_time = add_time;
    }
    public int getUd_id() {
        return ud_id;
    }
    public void setUd_id(int ud_id) {
        this.ud_id = ud_id;
    }
    public int getStatus() {
        return status;
    }
    public void setStatus(int status) {
        this.status = status;
    }
    public int getIs_praised() {
        return is_praised;
    }
    public void setIs_praised(int is_praised) {
        this.is_praised = is_praised;
    }
    public String getFloor() {
        return floor;
    }
    public void setFloor(String floor) {
        this.floor = floor;
    }
    public Entity_TopicUserInfo getUser_info() {
        return user_info;
    }
    public void setUser_info(Entity_TopicUserInfo user_info) {
        this.user_info = user_info;
    }
    public String[] getImg() {
        return img;
    }
    public void setImg(String[] img) {
        this.img = img;
    }

    public int getPraise_num() {
        return praise_num;
    }

    public void setPraise_num(int praise_num) {
        this.praise_num = praise_num;
    }

    public ArrayList<Entity_SubReply> getSub_replys() {
        return sub_replys;
    }

    public void setSub_replys(ArrayList<Entity_SubReply> sub_replys) {
        this.sub_replys = sub_replys;
    }

    public int getSub_num() {
        return sub_num;
    }

    public void setSub_num(int sub_num) {
        this.sub_num = sub_num;
    }




    @Override
    public String toString() {
        // Arrays.toString renders a null img as "null", and sub_replys is printed through
        // Entity_SubReply's own toString.
        return "Entity_MsgDetailReply [rid=" + rid + ", tid=" + tid
                + ", content=" + content + ", add_time=" + add_time
                + ", ud_id=" + ud_id + ", status=" + status + ", is_praised="
                + is_praised + ", floor=" + floor + ", user_info="
                + user_info + ", img=" + Arrays.toString(img)
                + ", praise_num=" + praise_num + ", sub_replys=" + sub_replys
                + ", sub_num=" + sub_num + "]";
    }



}
