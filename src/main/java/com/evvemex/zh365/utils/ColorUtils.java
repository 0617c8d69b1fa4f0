/*
 * Colour helpers that blend two ARGB ints or build a filter that paints an image in one colour.
 */
package com.evvemex.zh365.utils;

import android.graphics.ColorFilter;
import android.graphics.ColorMatrixColorFilter;

public class ColorUtils {
	 // 按比例在两个ARGB颜色之间插值
	 public static Integer evaluate(float pc,Object startValue,Integer endValue){
	 
		 // startValue must be an Integer; the cast unboxes it and throws ClassCastException for
		 // any other type.
		 int startA=((int)startValue>>24)&0xff;
		 int startR=((int)startValue>>16)&0xff;
		 int startG=((int)startValue>>8)&0xff;
		 int startB=((int)startValue)&0xff;
		 
		 int endA=(int)endValue>>24&0xff;
		 int endR=(int)endValue>>16&0xff;
		 int endG=(int)endValue>>8&0xff;
		 int endB=(int)endValue&0xff;
		 
		 
		 // Each channel moves linearly by pc and is truncated; e.g. pc 0.5 from 0xFF000000 to
		 // 0xFFFFFFFF gives 0xFF7F7F7F.
		 return (int)((startA+(int)((endA-startA)*pc)) << 24) |
				 (int)((startR+(int)((endR-startR)*pc)) << 16) |
				 (int)((startG+(int)((endG-startG)*pc)) << 8) |
				 (int)((startB+(int)((endB-startB)*pc)));
		 }

	 // 生成把图像着色为指定颜色的滤镜
	 public static ColorFilter getColorFilter(int color) {
		 int red = (0xff0000 & color) / 65535;
		 int green = (0xff00 & color) / 255;
		 int blue = color & 0xff;
		 // The colour rows ignore the source pixel and output a constant, while the last row
		 // copies alpha, so an image keeps its shape and takes one colour.
		 float[] matrix = { 0, 0, 0, 0, red,
				 0, 0, 0, 0, green,
				 0, 0, 0, 0, blue,
				 0, 0, 0, 1, 0 };
		 ColorMatrixColorFilter colorFilter = new ColorMatrixColorFilter(matrix);
		 return colorFilter;
	 }
}
