/*
 * Serializable base for model items, carrying only a string ID.
 */
package com.galvador.bakerdroid.Base;

import java.io.Serializable;

public class AbstractProperty implements Serializable {
	private String mId;
	
	public final String getId() {
		return mId;
	}
	
	public final void setId(String id) {
		mId = id;
	}
	
}
