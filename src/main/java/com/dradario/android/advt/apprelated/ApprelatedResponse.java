/*
 * Parses one JSON ad reply into fields the view reads. fromJson accepts two shapes: an object with
 * a status key, kept as is and, when it equals "fail", also copying message into error; and an
 * object without one, which must carry all eight ad fields. Only the second shape sets successful.
 * Any JSONException, including a missing ad field, gives status fail with error "Unknown error".
 */
package com.dradario.android.advt.apprelated;

import org.json.JSONException;
import org.json.JSONObject;

class ApprelatedResponse {
	
	private String status;
	private String error;
	
	private String title;
	private String desc;
	
	private String sponsor_url;
	private String sponsor_icon;
	
	private String story_image;
	private String story_image_detail;
	
	private String click_url;
	private String impr_pixel;
	
	private boolean successful;
	
	/**
	 * Private, so instances come only from fromJson.
	 */
	private ApprelatedResponse() {}
	
	static ApprelatedResponse fromJson(String json) {
		final ApprelatedResponse response = new ApprelatedResponse();
		
		try {
			final JSONObject jsonObject = new JSONObject(json);
			
			// A status reply is never successful, even when its value is not fail.
			if (jsonObject.has("status")) {
				response.status = jsonObject.getString("status");
				
				if ("fail".equals(response.status)) {
					response.status = "fail";
					response.error = jsonObject.getString("message");
				}
			} else {
				// getString throws when a key is absent, so one missing field fails the whole
				// reply while leaving the fields already read set.
				response.title = jsonObject.getString("title");
				response.desc = jsonObject.getString("desc");
				response.sponsor_url = jsonObject.getString("sponsor_url");
				response.sponsor_icon = jsonObject.getString("sponsor_icon");
				response.story_image = jsonObject.getString("story_image");
				response.story_image_detail = jsonObject.getString("story_image_detail");
				response.click_url = jsonObject.getString("click_url");
				response.impr_pixel = jsonObject.getString("impr_pixel");
				response.status = "ok";
				response.successful = true;
			}
		} catch (JSONException e) {
			e.printStackTrace();
			response.status = "fail";
			response.error = "Unknown error";
		}
		
		return response;
	}
	
	String getClickUrl() {
		return click_url;
	}
	
	String getDesc() {
		return desc;
	}
	
	String getError() {
		return error;
	}
	
	String getImprPixel() {
		return impr_pixel;
	}
	
	String getSponsorUrl() {
		return sponsor_url;
	}
	
	String getStoryImage() {
		return story_image;
	}
	
	String getTitle() {
		return title;
	}
	
	boolean isSuccessful() {
		return successful;
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		
		sb.append("ApprelatedResponse [");
		sb.append(status).append(",");
		sb.append(error).append(",");
		sb.append(title).append(",");		
		sb.append(desc).append(",");
		sb.append(sponsor_url).append(",");
		sb.append(sponsor_icon).append(",");
		sb.append(story_image).append(",");
		sb.append(story_image_detail).append(",");
		sb.append(click_url).append(",");
		sb.append(impr_pixel).append("]");
		
		return sb.toString();
	}
}
