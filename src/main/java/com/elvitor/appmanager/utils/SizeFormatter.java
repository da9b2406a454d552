/*
 * Formats a size as whole K below one unit step, and as M or G with up to two decimals above it.
 */
package com.elvitor.appmanager.utils;

import java.text.DecimalFormat;

public final class SizeFormatter {

	// 参数以KB为单位
	public static String formatFileSize(long fileSize) {

		// Input in KB: 500 gives "500K", 1536 gives "1.5M", and 1048576 gives "1G".
		if(fileSize<1024) {
			DecimalFormat df = new DecimalFormat("##0");
			return df.format((float) fileSize) + "K";
		}
		else if(fileSize<1048576){
			DecimalFormat df = new DecimalFormat("###0.##");
			return df.format(((float) fileSize) / 1024)+"M";
		}
		else{
			DecimalFormat df = new DecimalFormat("#######0.##");
			return df.format(((float) fileSize) / 1048576)+"G";
		}
		
	}

	// 参数以字节为单位
	public static String formatFileSizeCoarse(long fileSize) {
		
		// Input in bytes: 1536 gives "2K" because DecimalFormat rounds 1.5 half-even, and 1048576
		// gives "1M".
		if(fileSize<1048576){
			DecimalFormat df = new DecimalFormat("##0");
			return df.format(((float) fileSize) / 1024)+"K";
		}
		else if(fileSize<1073741824){
			DecimalFormat df = new DecimalFormat("###0.##");
			return df.format(((float) fileSize) / 1048576)+"M";
		}
		else{
			DecimalFormat df = new DecimalFormat("#######0.##");
			return df.format(((float) fileSize) / 1073741824)+"G";
		}
		
	}

	
}
