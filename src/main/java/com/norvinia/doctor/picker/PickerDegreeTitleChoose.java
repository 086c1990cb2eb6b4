/*
 * A LinearLayout that wraps one ScrollerNumberPicker wheel listing five degree levels. Each
 * constructor refills the static DegreeTitleList. onFinishInflate, which runs only when the view
 * comes from XML, inflates the child layout, binds the wheel and hands it the list.
 * getSelectDegreeSelect then returns the wheel's shown text.
 */
package com.norvinia.doctor.picker;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.norvinia.doctor.R;

import java.util.ArrayList;

/**
 * const：选择器，选择学位
 *
 */
public class PickerDegreeTitleChoose extends LinearLayout {

    /**
     * 学位
     */
    public static ArrayList<String> DegreeTitleList = new ArrayList<String>();
    private ScrollerNumberPicker degreetitle_Picker;
    private Context context;

   public PickerDegreeTitleChoose(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        getStart();
    }

    public PickerDegreeTitleChoose(Context context) {
        super(context);
        this.context = context;
        getStart();
    }
    
    /**
     * Reads the wheel bound in onFinishInflate, so it only works after inflation has finished.
     */
    public String getSelectDegreeSelect(){
		return degreetitle_Picker.getSelectedText();
	}

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        LayoutInflater.from(getContext()).inflate(R.layout.picker_degreetitlechoose, this);
        degreetitle_Picker = (ScrollerNumberPicker) findViewById(R.id.edu_edi_degreetitle_Picker); //学位
        //填充数据
        degreetitle_Picker.setData(DegreeTitleList);
        // Both callbacks are empty; the selection is read only on demand, through
        // getSelectDegreeSelect.
        degreetitle_Picker.setOnSelectListener(new ScrollerNumberPicker.OnSelectListener() {
            @Override
            public void endSelect(int id, String text) {
            }

            @Override
            public void selecting(int id, String text) {
            }
        });
    }
    
    
    
    /**
     * Entries are added at explicit indexes 0 to 4 right after clear(), so the order of these
     * calls is the order of the wheel.
     */
    private void getStart() {
        // the list is shared by all instances, so refill it instead of appending
        DegreeTitleList.clear();
        DegreeTitleList.add(0,"大专");
        DegreeTitleList.add(1,"本科");
        DegreeTitleList.add(2,"硕士研究生");
        DegreeTitleList.add(3,"博士研究生");
        DegreeTitleList.add(4,"进修");
    }
}
