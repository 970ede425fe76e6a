/*
 * Keeps a history list stored as a single string whose entries are joined by the separator
 * "#@#@#@#". New entries go to the front, and the joined list is cut to its first 20 entries, so
 * the oldest entries at the end are dropped. getNewStrings and getNewArrayString do not add an
 * entry that exactly matches an existing one and return the old history instead.
 * getNewDistrictStrings adds without that check.
 */
package com.welrobex.renrenpark.tool;

import android.text.TextUtils;

import java.util.Arrays;

public class StringSplitUtils {
	//切割字符串,并以字符串数组的形式返回
	public static String[] getArrayString(String oldstrs){
		// split takes a regular expression, but the separator has no metacharacters, so it matches
		// literally. Trailing empty pieces are dropped, and an empty input yields one empty
		// element.
		return oldstrs.split("#@#@#@#");
	}
	
	//将新字符串加到原有字符串的最前面，最多保留20个
	public static String getNewDistrictStrings(String oldstrs,String newStr){
		String str;
		// A null or empty history returns newStr on its own, so the result never starts or ends
		// with a separator.
		if(TextUtils.isEmpty(oldstrs)){
			return newStr;
		}else{
			StringBuffer sb2=new StringBuffer();
			sb2.append(newStr).append("#@#@#@#").append(oldstrs);
			//对拼接之后的字符串数组进行遍历，查看是否超过20个
			if(sb2.toString().split("#@#@#@#").length>20){
				StringBuffer sb3=new StringBuffer();
				// Example: 20 stored entries plus the new one split into 21 pieces, and indices 0
				// to 19 are kept, dropping the oldest, last entry.
				String[] copyArrayStr=Arrays.copyOfRange(sb2.toString().split("#@#@#@#"), 0, 20);
				for(int i=0;i<copyArrayStr.length;i++){
					sb3.append(copyArrayStr[i]);
					// The separator goes only between entries, never after the last one.
					if(i!=copyArrayStr.length-1){
						sb3.append("#@#@#@#");
					}
				}
				str=sb3.toString();
			}else{
				str=sb2.toString();
			}
		}
			
		return str;
	}
	
	//查看将要加入的字符串，原有的字符串中是否有重复的，如果有则不加入重复的搜索词
	public static String getNewStrings(String oldstrs,String newStr){
		String str;
		if(TextUtils.isEmpty(oldstrs)){
			return newStr;
		}else{
			for(int i=0;i<oldstrs.split("#@#@#@#").length;i++){
				// The match is exact and case-sensitive, and the history is re-split on every pass
				// of the loop.
				if(newStr.equals(oldstrs.split("#@#@#@#")[i])){
					//如果有重复的，返回原有的搜索历史字符串
					return oldstrs;
				}
			}
			StringBuffer sb2=new StringBuffer();
			sb2.append(newStr).append("#@#@#@#").append(oldstrs);
			//对拼接之后的字符串数组进行遍历，查看是否超过20个
			if(sb2.toString().split("#@#@#@#").length>20){
				StringBuffer sb3=new StringBuffer();
				String[] copyArrayStr=Arrays.copyOfRange(sb2.toString().split("#@#@#@#"), 0, 20);
				for(int i=0;i<copyArrayStr.length;i++){
					sb3.append(copyArrayStr[i]);
					if(i!=copyArrayStr.length-1){
						sb3.append("#@#@#@#");
					}
				}
				str=sb3.toString();
			}else{
				str=sb2.toString();
			}
		}
			
		return str;
	}
	
	//查看将要加入的字符串，原有的字符串中是否有重复的，如果有则不加入重复的搜索词，并以数组的形式返回
	public static String[] getNewArrayString(String oldstrs,String newStr){
		// With oldstrs as "", the joined string is newStr followed by a separator and nothing
		// else, and split drops the trailing empty piece, giving just [newStr].
		for(int i=0;i<oldstrs.split("#@#@#@#").length;i++){
			if(newStr.equals(oldstrs.split("#@#@#@#")[i])){
				return oldstrs.split("#@#@#@#");
			}
		}
		String[] strResult;
		StringBuffer sb2=new StringBuffer();
		sb2.append(newStr).append("#@#@#@#").append(oldstrs);
		//对拼接之后的字符串数组进行遍历，查看是否超过20个
		if(sb2.toString().split("#@#@#@#").length>20){
			strResult=Arrays.copyOfRange(sb2.toString().split("#@#@#@#"), 0, 20);
		}else{
			strResult=sb2.toString().split("#@#@#@#");
		}
		return strResult;
	}
}
