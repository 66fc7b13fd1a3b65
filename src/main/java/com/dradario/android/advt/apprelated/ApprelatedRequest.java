/*
 * Builds the form-style body of an ad request and carries the display colors alongside it.
 * Builder.addParam routes known names to fields and ignores the rest. build hands the builder to
 * the constructor, which writes "pid=…&uuid=…&ua=…&keyphrase=…" as a UTF-8 string entity and
 * parses the three colors, falling back to fixed defaults. getContentString reads that body back
 * as text.
 */
package com.dradario.android.advt.apprelated;

import android.graphics.Color;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;

import org.apache.http.entity.StringEntity;

class ApprelatedRequest extends StringEntity {

	public static class Builder {
		
		private String pid;
		private String uuid;
		private String ua;
		private String keyphrase;
		
		private String colorBg;
		private String colorText;
		private String colorUrl;
		
		/**
		 * Matches by exact name; a repeated name overwrites the earlier value, and a null value is
		 * stored as given.
		 */
		public Builder addParam(String name, String value) {
			if (PARAM_COLOR_BG.equals(name)) {
				colorBg = value;
			} else if (PARAM_COLOR_TEXT.equals(name)) {
				colorText = value;
			} else if (PARAM_COLOR_URL.equals(name)) {
				colorUrl = value;
			} else if (PARAM_PID.equals(name)) {
				pid = value;
			} else if (PARAM_UUID.equals(name)) {
				uuid = value;
			} else if (PARAM_UA.equals(name)) {
				ua = value;
			} else if (PARAM_KEYPHRASE.equals(name)) {
				keyphrase = value;
			}
			
			return this;
		}
		
		public ApprelatedRequest build() throws UnsupportedEncodingException {
			return new ApprelatedRequest(this);
		}
	}
	
	static final String PARAM_KEYPHRASE = "keyphrase";
	static final String PARAM_UA = "ua";
	static final String PARAM_UUID = "uuid";
	static final String PARAM_PID = "pid";
	
	private static final String PARAM_COLOR_BG = "color_bg";
	private static final String PARAM_COLOR_URL = "color_url";
	private static final String PARAM_COLOR_TEXT = "color_text";
	
	private String pid;
	private String uuid;
	private String ua;
	private String keyphrase;
	
	private int colorBg;
	private int colorText;
	private int colorUrl;
	
	public ApprelatedRequest(Builder builder) throws UnsupportedEncodingException {
		// Values are concatenated unescaped, so a null field appears as the text null, e.g.
		// pid=null.
		super(
				PARAM_PID + "=" + builder.pid + "&" +
				PARAM_UUID + "=" + builder.uuid + "&" +
				PARAM_UA + "=" + builder.ua + "&" +
				PARAM_KEYPHRASE + "=" + builder.keyphrase,
				"UTF-8");
		
		pid = builder.pid;
		uuid = builder.uuid;
		ua = builder.ua;
		keyphrase = builder.keyphrase;
		
		// A missing or empty color param takes the default given here.
		colorBg = getColor(builder.colorBg, "#455a64");
		colorText = getColor(builder.colorText, "#b3ffffff");
		colorUrl = getColor(builder.colorUrl, "#b3ffff66");
	}
	
	private int getColor(String color, final String defaultColor) {
		int result;
		
		if (TextUtils.isEmpty(color) == false) {
			// Prefixes '#' when absent, so "ff0000" becomes "#ff0000"; Color.parseColor throws
			// IllegalArgumentException on text it cannot parse, and that propagates out of the
			// constructor.
			if (color.charAt(0) != '#') {
				color = "#" + color;
			}
		} else {
			color = defaultColor;
		}
		
		result = Color.parseColor(color);
		
		return result;
	}

	public int getColorBg() {
		return colorBg;
	}
	
	public int getColorText() {
		return colorText;
	}
	
	public int getColorUrl() {
		return colorUrl;
	}
	
	/**
	 * Rereads the entity's content and drops line breaks; for this entity the result is the
	 * single-line parameter string.
	 */
	public String getContentString() throws IOException {
		InputStream inputStream = getContent();
		BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"));
		
		StringBuilder builder = new StringBuilder();
		String line;
		
		while ((line = bufferedReader.readLine()) != null) {
			builder.append(line);
		}
		
		inputStream.close();
		
		return builder.toString();
	}
}
