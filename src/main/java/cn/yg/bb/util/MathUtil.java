/*
 * Splits num into powers of two, appending to the caller's list the exponent plus one of each,
 * largest first; for 5 it appends 3, then 1.
 */
package cn.yg.bb.util;

import java.util.ArrayList;

public class MathUtil {


    public static ArrayList<Integer> getLogResult(double num,ArrayList<Integer> arrayList){

        double leftNum = Math.log(num);
        double shang = leftNum/Math.log(2);
        double shengyu = num - Math.pow(2,(int)shang);
        arrayList.add((int) (shang + 1));
        if(shengyu>0){
            getLogResult(shengyu,arrayList);
        }
        return arrayList;
    }
}
