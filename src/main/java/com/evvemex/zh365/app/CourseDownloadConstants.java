/*
 * Static download settings: a save directory under external storage and three String-keyed integer
 * maps for state, completed size and file size.
 */
package com.evvemex.zh365.app;

import android.os.Environment;

import java.util.HashMap;
import java.util.Map;

public class CourseDownloadConstants {
    
    //文件存储根目录
    public static String rootPath = Environment.getExternalStorageDirectory().getAbsolutePath();    
    
    //文件存储位置
    public static final String savePath = rootPath + "/chinaceot/video/";
    
    //课程下载状态
    public static Map<String, Integer> statee = new HashMap<String, Integer>();

    //文件完成大小
    public static Map<String, Integer> completeSizesee =new HashMap<String, Integer>();

    //文件大小
    public static Map<String, Integer> fileSizes =new HashMap<String, Integer>();
}
