/*
 * Static file helpers: getNameFromPaht strips the directory part of a path, and mergeHeaderFile
 * uses it both to build an include guard and to label each header it concatenates. readFromFile
 * loads an Android asset into a byte array and writeToFile saves one; each prints IO errors
 * instead of throwing them.
 */
package com.gl.garronex.tools;

import android.content.Context;

import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;

public class CommonTools {
	
	/**
	 * 从一个路径名中获得文件名
	 * @param path: 路径名
	 * @return : 文件名
	 */
	public static String getNameFromPaht(String path) {
		// Both separators are checked so Windows and Unix paths work; e.g. "a\\b/c.h" gives p1=1,
		// p2=3, seg=3 and returns "c.h", while a path with neither separator comes back unchanged.
		int p1 = path.lastIndexOf("\\");
		int p2 = path.lastIndexOf("/");
		int seg = Math.max(p1, p2);
		if(seg>=0) {
			return path.substring(seg+1);
		}
		return path;
	}
	
	/**
	 * 合并多个H文件
	 * @param inPath  : 多个H文件
	 * @param outPath : 合并后的H文件
	 */
	public static void mergeHeaderFile(String[] inPath, String outPath) {
		
		/*** 打开输出文件,写入头部保护锁 */
		try (FileWriter fw = new FileWriter(outPath)) {
			char[] cbuf = new char[1024];
			String preDefine = getNameFromPaht(outPath);
			// E.g. outPath "out/all.h" yields "__ALL.H__", then the dot replacement makes the
			// guard "__ALL_H__".
			preDefine = "__" + preDefine.toUpperCase() + "__";
			preDefine = preDefine.replace(".", "_");
			String wstr = "\n#ifndef " + preDefine 
					+ "\n#define " + preDefine + "\n";
			fw.write(wstr);
			/*** 逐一遍历输入文件,写入输出文件 */
			for(int i=0; i<inPath.length; i++) {
				// Each input gets its own reader, closed after its copy, and a "//name" line marks
				// where it starts in the output.
				try (FileReader fr = new FileReader(inPath[i])) {
					String name = getNameFromPaht(inPath[i]);
					wstr = "\n\n//" + name + "\n";
					fw.write(wstr);
					int length;
					while((length=fr.read(cbuf))>0) {
						fw.write(cbuf, 0, length);
					}
				}
			}
			/*** 写入尾部保护锁,并关闭输出文件 */
			wstr = "\n\n#endif\n";
			fw.write(wstr);
		}catch(IOException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 从文件读取数据到数组
	 * @param c          : 上下文
	 * @param filePath   : 打开文件的路径名
	 * @return 读出来的数组
	 */
	public static byte[] readFromFile(Context c, String filePath){
		byte[] buf = new byte[1024*100];
		try (InputStream is = c.getResources().getAssets().open(filePath)) {
			// One read fills at most the 100 KB buffer; an empty asset or any exception ends in
			// the null return.
			int len = is.read(buf);
			if(len>0) {
				byte[] rbuf = new byte[len];
				for(int i=0;i<len;i++) {
					rbuf[i] = buf[i];
				}
				return rbuf;
			}
		} catch(Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * 将数组数据写入文件
	 * @param buf        : 要写入文件的数据数组
	 * @param filePath   : 写入文件的路径名
	 * @return 写入成功时返回true
	 */
	public static boolean writeToFile(byte[] buf, String filePath){
		// Opening without append replaces any existing file; any failure returns false.
		try (FileOutputStream fos = new FileOutputStream(filePath)) {
			fos.write(buf);
		} catch(Exception e) {
			e.printStackTrace();
			return false;
		}
		return true;
	}
	
}
