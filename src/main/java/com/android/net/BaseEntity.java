/*
 * Base for entities that fill themselves from a streaming Gson JsonReader.
 */
package com.android.net;

import com.android.callback.AppException;
import com.google.gson.stream.JsonReader;

public abstract class BaseEntity {

	public BaseEntity() {

	}

	public abstract void readFromJson(JsonReader reader) throws AppException;
}
