/*
 * Process-wide download bookkeeping: three String-keyed integer maps plus a global pause flag and
 * a loading counter, all static and mutable.
 */
package com.evvemex.zh365.app;

import java.util.HashMap;
import java.util.Map;

public class DownloadMember {

    //课程下载状态
    public static Map<String, Integer> state = new HashMap<String, Integer>();

    //文件完成大小
    public static Map<String, Integer> completeSizes = new HashMap<String, Integer>();
    
    //文件大小
    public static Map<String, Integer> fileSizes = new HashMap<String, Integer>();
    
    //全部暂停
    public static boolean isPause;
    
    //正在下载Item
    public static int loading =0;
}
