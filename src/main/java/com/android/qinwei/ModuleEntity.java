/*
 * Holds one module record as five strings (group id, name, icon URL, point, description) and fills
 * it from a single JSON object by overriding BaseEntity's readFromJson. Keys are matched against
 * the public key constants, and any other key is skipped. It implements Serializable with a fixed
 * version id.
 */
package com.android.qinwei;

import com.android.callback.AppException;
import com.android.callback.AppException.ExceptionStatu;
import com.android.net.BaseEntity;
import com.google.gson.stream.JsonReader;

import java.io.IOException;
import java.io.Serializable;

public class ModuleEntity extends BaseEntity implements Serializable {
  
	private static final long serialVersionUID = 1L;

	public ModuleEntity() {
		
	}

	/**
	 * These five constants are the JSON key names readFromJson matches, compared case-sensitively.
	 */
	public static final String GROUPID = "groupId";
	
	public static final String MODULENAME = "moduleName";
	
	public static final String ICONURL = "iconUrl";
	
	public static final String POINT = "point";
	
	public static final String DESCRIPTION = "description";
	
	private String groupId;
	
	private String moduleName;
	
	private String iconUrl;
	
	/**
	 * Gson's nextString also accepts a JSON number, so a point of 10 is stored as "10".
	 */
	private String point;
	
	private String description;

	public String getGroupId() {
		return groupId;
	}

	public void setGroupId(String groupId) {
		this.groupId = groupId;
	}

	public String getModuleName() {
		return moduleName;
	}

	public void setModuleName(String moduleName) {
		this.moduleName = moduleName;
	}

	public String getIconUrl() {
		return iconUrl;
	}

	public void setIconUrl(String iconUrl) {
		this.iconUrl = iconUrl;
	}

	public String getPoint() {
		return point;
	}

	public void setPoint(String point) {
		this.point = point;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	@Override
	public String toString() {
		return "ModuleEntity [groupId=" + groupId + ", moduleName="
				+ moduleName + ", iconUrl=" + iconUrl + ", point=" + point
				+ ", description=" + description + "]";
	}

	@Override
	public void readFromJson(JsonReader reader) throws AppException {
		// An IOException (truncated or malformed JSON) is rethrown as AppException, so callers never
		// take a partly read entity for a whole one.
		try {
			// The reader must sit at the start of an object; fields whose keys are absent keep
			// their current values, which are null on a new instance.
			reader.beginObject();
			while (reader.hasNext()) {
				String node = reader.nextName();
				if (GROUPID.equals(node)) {
					groupId = reader.nextString();
				}else if (MODULENAME.equals(node)) {
					moduleName = reader.nextString();
				}else if (ICONURL.equals(node)) {
					iconUrl = reader.nextString();
				}else if (POINT.equals(node)) {
					point = reader.nextString();
				}else if (DESCRIPTION.equals(node)) {
					description = reader.nextString();
				}else{
					// skipValue discards the whole value, nested objects or arrays included, so
					// the next nextName stays aligned.
					reader.skipValue();
				}
			}
			// Consuming the closing brace leaves the reader just past this object, e.g. at the
			// next element when the entities sit in an array.
			reader.endObject();
		} catch (IOException e) {
			throw new AppException(ExceptionStatu.ParseJsonException, e.getMessage());
		}
	}
	
}
