/*
 * Base for models that fetch one item of type T by ID. It holds the Android context and a session
 * ID for subclasses to send with web requests, and the inner WebBaseModel declares the matching
 * network fetch.
 */
package com.galvador.bakerdroid.Base;

import android.content.Context;

import java.io.IOException;

public abstract class AbstractBaseModel<T extends AbstractProperty> {
	private final Context mContext;

	public AbstractBaseModel(Context context) {
		mContext = context;
	}
	
	protected final Context getContext() {
		return mContext;
	}
	
	/**
	 * Null until setSessionId is called; WebListModel.getRequestWithSessId reads it, so set it
	 * before any request is built.
	 */
	private String mSessionId;
	protected abstract class WebBaseModel {
		public abstract T retrieveWithId(String id) throws IOException;
	}
	
	public abstract T getWithId(String id) throws IOException;
	
	public void setSessionId(String sessionId) {
		mSessionId = sessionId;
	}
	
	public String getSessionId() {
		return mSessionId;
	}
}
