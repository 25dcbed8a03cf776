/*
 * Loads a product catalogue from a file into the static goods list and looks up entries by item
 * ID. parseEncryFile reads the file through CommonTools, XORs each byte with its index, decodes
 * the result as UTF-8 and passes the text to string2goods. string2goods parses a count followed by
 * length-prefixed fields, using getStringFromOriginStr as its tokenizer with a two-slot int
 * cursor. goods2string writes the same eight fields in the same shape. getGoodsInfo returns null
 * until parseEncryFile has set goods.
 */
package com.gl.garronex.parseExcel;

import android.content.Context;

import com.gl.garronex.tools.CommonTools;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

public class parseGoodsInfo {
	/**
	 * Inner non-static class, so it is created through a parseGoodsInfo instance, as string2goods
	 * does. Only itemName, itemID and the cmcc, unicom and telecom fee code and price fields are
	 * filled, and the rest stay null.
	 */
	public class Goods {
		public String itemName;
		public String itemID;
		public String cmccFeeCode;
		public String cmccPrice;
		public String cmccmmFeeCode;
		public String cmccmmPrice;
		public String unicomFeeCode;
		public String unicomPrice;
		public String bjUnicomFeeCode;
		public String bjUnicomPrice;
		public String shUnicomFeeCode;
		public String shUnicomPrice;
		public String telecomFeeCode;
		public String telecomPrice;
		public String telecomLocInFeeCode;
		public String telecomLocOutFeeCode;
		public String telecomLocInPrice;
		public String telecomLocOutPrice;
	}

	/**
	 * Replaced as a whole by each successful parseEncryFile call. It keeps its old value when the
	 * file cannot be read.
	 */
	public static ArrayList<Goods> goods = null;
	/**
	 * Created lazily by parseEncryFile only so that the instance method string2goods can be
	 * called.
	 */
	private static parseGoodsInfo m_inst = null;

	static int sheetIndex = 2;

	/**
	 * Returns the first entry whose itemID equals str, compared case-sensitively. Returns null
	 * when goods is null or no ID matches.
	 */
	public static parseGoodsInfo.Goods getGoodsInfo(String str) {
		parseGoodsInfo.Goods info = null;
		if (goods != null) {
			for (int i = 0; i < goods.size(); i++) {
				parseGoodsInfo.Goods temp = goods.get(i);
				System.out.println("temp.itemID  " + i +"   "+ temp.itemID);
				if (temp.itemID.equals(str)) {
					info = temp;
					break;
				}
			}
		}
		return info;
	}

	// reads from cursor[0] up to the next '#', storing the index after it in cursor[1]
	private String getStringFromOriginStr(String originStr, int[] cursor) {
		// This null return reaches Integer.parseInt in string2goods, which then throws
		// NumberFormatException.
		if ((cursor.length < 2) || cursor[0] >= originStr.length())
			return null;
		// If no '#' follows cursor[0], cursor[1] keeps its old value and the rest of the string is
		// returned.
		StringBuffer stringBuffer = new StringBuffer();
		int i = cursor[0];
		// Example: for "12#ab" with cursor[0]=0 this returns "12" and sets cursor[1]=3. cursor[0]
		// is never changed here.
		for (i = cursor[0]; i < originStr.length(); i++) {

			char ch = originStr.charAt(i);
			if (ch == '#') {
				cursor[1] = i + 1;
				break;
			} else {
				stringBuffer.append(ch);
			}
		}
		return stringBuffer.toString();
	}

	/**
	 * Reads fileName through CommonTools.readFromFile and returns without touching goods if that
	 * yields null.
	 */
	public static void parseEncryFile(Context context, String fileName) {
		if (m_inst == null) {
			m_inst = new parseGoodsInfo();
		}
		String str = null;
		byte[] buffer = CommonTools.readFromFile(context, fileName);
		if (buffer == null) {
			return;
		}
		// The cast keeps only the low 8 bits, so byte 0 is unchanged and byte 300 is XORed with 44
		// (300 mod 256).
		for (int i = 0; i < buffer.length; i++)
			buffer[i] = (byte) (buffer[i] ^ i);

		try {
			// UTF-8 is a charset every Java platform must support, so this conversion does not
			// throw here.
			str = new String(buffer, "utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		parseGoodsInfo.goods = m_inst.string2goods(str);
	}

	/**
	 * Requires goods and every written field to be non-null. Each field is written as its length,
	 * '#', then its characters with nothing after them, so itemName "Gold" becomes "4#Gold". The
	 * output starts with the count followed by '#'.
	 */
	public String goods2string() {
		StringBuffer stringBuffer = new StringBuffer();
		stringBuffer.append(goods.size());
		stringBuffer.append("#");
		for (int i = 0; i < goods.size(); i++) {
			parseGoodsInfo.Goods temp = goods.get(i);
			stringBuffer.append(temp.itemName.length());
			stringBuffer.append("#");
			stringBuffer.append(temp.itemName);

			stringBuffer.append(temp.itemID.length());
			stringBuffer.append("#");
			stringBuffer.append(temp.itemID);

			stringBuffer.append(temp.cmccFeeCode.length());
			stringBuffer.append("#");
			stringBuffer.append(temp.cmccFeeCode);

			stringBuffer.append(temp.cmccPrice.length());
			stringBuffer.append("#");
			stringBuffer.append(temp.cmccPrice);

			stringBuffer.append(temp.unicomFeeCode.length());
			stringBuffer.append("#");
			stringBuffer.append(temp.unicomFeeCode);

			stringBuffer.append(temp.unicomPrice.length());
			stringBuffer.append("#");
			stringBuffer.append(temp.unicomPrice);

			stringBuffer.append(temp.telecomFeeCode.length());
			stringBuffer.append("#");
			stringBuffer.append(temp.telecomFeeCode);

			stringBuffer.append(temp.telecomPrice.length());
			stringBuffer.append("#");
			stringBuffer.append(temp.telecomPrice);
		}
		return stringBuffer.toString();
	}

	/**
	 * Example: in "1#4#Gold2#01" the count is 1. The length "4" ends at the '#' at index 3, so
	 * cursor[1]=4, itemName=substring(4,8)="Gold", and cursor[1] moves to 8.
	 */
	public ArrayList<parseGoodsInfo.Goods> string2goods(String str) {
		final ArrayList<parseGoodsInfo.Goods> infoList = new ArrayList<parseGoodsInfo.Goods>();
		int num;
		// cursor[0] marks where the next number starts, and cursor[1] ends up just past its '#'
		// before moving past the field's characters.
		int[] cursor = { 0, 0 };
		String tmp = getStringFromOriginStr(str, cursor);
		// An empty or non-numeric leading count throws NumberFormatException before any entry is
		// built.
		num = Integer.parseInt(tmp);
		for (int i = 0; i < num; i++) {
			int len;
			int end;
			parseGoodsInfo.Goods temp = new Goods();

			// Every field repeats this step: read the length up to '#', take that many characters,
			// then move cursor[1] past them. A bad length throws NumberFormatException or
			// StringIndexOutOfBoundsException.
			cursor[0] = cursor[1];
			len = Integer.parseInt(getStringFromOriginStr(str, cursor));

			end = cursor[1] + len;
			temp.itemName = str.substring(cursor[1], end);
			cursor[1] = len + cursor[1];

			cursor[0] = cursor[1];
			len = Integer.parseInt(getStringFromOriginStr(str, cursor));
			end = cursor[1] + len;
			// Continuing "1#4#Gold2#01": cursor[0]=8 reads "2", cursor[1]=10, itemID="01", and
			// cursor[1] becomes 12.
			temp.itemID = str.substring(cursor[1], end);
			cursor[1] = len + cursor[1];

			// The field order here must match the order goods2string writes them. Swapping any
			// pair would put fee codes into price fields.
			cursor[0] = cursor[1];
			len = Integer.parseInt(getStringFromOriginStr(str, cursor));
			end = cursor[1] + len;
			temp.cmccFeeCode = str.substring(cursor[1], end);
			cursor[1] = len + cursor[1];

			cursor[0] = cursor[1];
			len = Integer.parseInt(getStringFromOriginStr(str, cursor));
			end = cursor[1] + len;
			temp.cmccPrice = str.substring(cursor[1], end);
			cursor[1] = len + cursor[1];

			cursor[0] = cursor[1];
			len = Integer.parseInt(getStringFromOriginStr(str, cursor));
			end = cursor[1] + len;
			temp.unicomFeeCode = str.substring(cursor[1], end);
			cursor[1] = len + cursor[1];

			cursor[0] = cursor[1];
			len = Integer.parseInt(getStringFromOriginStr(str, cursor));
			end = cursor[1] + len;
			temp.unicomPrice = str.substring(cursor[1], end);
			cursor[1] = len + cursor[1];

			cursor[0] = cursor[1];
			len = Integer.parseInt(getStringFromOriginStr(str, cursor));
			end = cursor[1] + len;
			temp.telecomFeeCode = str.substring(cursor[1], end);
			cursor[1] = len + cursor[1];

			cursor[0] = cursor[1];
			len = Integer.parseInt(getStringFromOriginStr(str, cursor));
			end = cursor[1] + len;
			temp.telecomPrice = str.substring(cursor[1], end);
			cursor[1] = len + cursor[1];

			// Entries keep file order, so getGoodsInfo's first match is the earliest entry with
			// that ID.
			infoList.add(temp);
		}
		return infoList;
	}
}
