/*
 * Formats a byte count in the largest 1024-based unit that gives a value of at least 1, shown with
 * two decimals.
 */
package com.belveren.student.util;

import java.text.DecimalFormat;

public class ByteConvertUtil {
    public static String getSize(long size){
        long kb=1024;

        DecimalFormat decimalFormat=new DecimalFormat("0.00");

        String memsize="";

        // For example, 1536 gives "1.50 KB" and 1023 gives "1023 B". Negative counts also land in
        // the bytes branch.
        double gb=(double) size/(kb*kb*kb);
        if(gb>=1){
            memsize=decimalFormat.format(gb)+" GB";
        }else{
            double mb=(double) size/(kb*kb);
            if(mb>=1){
                memsize=decimalFormat.format(mb)+" MB";
            }else{
                double kbs=(double) size/kb;
                if(kbs>=1){
                    memsize=decimalFormat.format(kbs)+" KB";
                }else{
                    memsize=size+" B";
                }
            }
        }
        return memsize;
    }
}
