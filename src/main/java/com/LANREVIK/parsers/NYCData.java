/*
 * Gson target that reads the PassAutoResponse and UpdateRequired fields of a JSON response as
 * strings.
 */
package com.LANREVIK.parsers;

import com.google.gson.annotations.SerializedName;

public class NYCData {
	@SerializedName("PassAutoResponse")
	public String passAutoResponse;

	@SerializedName("UpdateRequired")
	public String updateRequired;
}
