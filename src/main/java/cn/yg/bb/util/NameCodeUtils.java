/*
 * Supplies display names and codes for form pickers: the gender options with their codes, the
 * reverse lookup from a gender code, and zero-padded number lists for date columns.
 */
package cn.yg.bb.util;

import cn.yg.bb.bean.mine.NameCodeBean;

import java.util.ArrayList;
import java.util.List;

public class NameCodeUtils {

    public static ArrayList<NameCodeBean> getGenders(){
        ArrayList<NameCodeBean> gendels = new ArrayList<>();
        gendels.add(new NameCodeBean("男","0"));
        gendels.add(new NameCodeBean("女","1"));
        return gendels;
    }
    /**
     * Codes other than 0 or 1 fall back to the "保密" label.
     */
    public static String getGenderName(int gender){
        String genderName = "保密";

        if(gender==0)genderName = "男";
        if(gender==1)genderName = "女";

        return genderName;
    }

    /**
     * Range is inclusive and padded to two digits: 8 to 11 gives "08", "09", "10", "11"; endNum
     * below startNum gives an empty list.
     */
    public static List<String> getDate(int startNum,int endNum){
        List<String> list = new ArrayList<>();
        for (int i = 0; i <= endNum - startNum; i++) {
            int date = startNum + i;
            list.add(date<10?"0"+date:""+date);
        }
        return list;
    }
}
