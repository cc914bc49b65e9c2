/*
 * Single-item counterpart to AbstractListModel: holds one item of type T, set through setProperty.
 * Its getWithId is redeclared without a checked exception, and WebModel declares the network
 * fetch.
 */
package com.galvador.bakerdroid.Base;

import android.content.Context;

import java.io.IOException;

public abstract class AbstractModel<T extends AbstractProperty> extends AbstractBaseModel<T> {
	/**
	 * Null until setProperty is called.
	 */
	private T mProperty;
	
	public AbstractModel(Context context) {
		super(context);
	}
	
	public final void setProperty(T property) {
		mProperty = property;
	}
	
	public final T getProperty() {
		return mProperty;
	}
	
	public abstract T getWithId(String id);
	
	public abstract class WebModel extends AbstractBaseModel<T>.WebBaseModel {
		public abstract T retrieveWithId(String id) throws IOException;
	}
	
	
	
}
