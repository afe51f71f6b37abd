/*
 * Maps a conversion kind to one of opencc4j's two ZhConverterUtil calls and returns its result.
 */
package com.belbenor.motd;

import com.github.houbb.opencc4j.util.ZhConverterUtil;

// Chinese converter: kind 0 gives traditional characters, any other kind simplified ones.
public class ZHConverter {
	public static String convert(String s, int kind) {
		return kind == 0 ? ZhConverterUtil.toTraditional(s) : ZhConverterUtil.toSimple(s);
	}
}
