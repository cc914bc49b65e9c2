/*
 * Extends the base model with a list of items plus query parameters: date, grupa, transza and
 * packing type. retrieveAll is abstract. The list is stored with setProperties, and getData and
 * getProperties both return that same reference, so BaseModelAdapter sees whatever list was set
 * last. Set the session ID and date before building requests through WebListModel, because the
 * helpers read them at call time.
 */
package com.galvador.bakerdroid.Base;

import android.content.Context;

import com.galvador.bakerdroid.Networking.WebServiceRequest;

import java.io.IOException;
import java.util.List;

public abstract class AbstractListModel<T extends AbstractProperty> extends AbstractBaseModel<T> {
	/**
	 * Null until setProperties is called; getData then returns null, which
	 * BaseModelAdapter.getCount treats as zero items.
	 */
	private List<T> mProperties;
	private String mDate;
	private String mGrupa;
	private int mTransza;
	private int mTypPakowania;

	public final void setDate(String date) {
		this.mDate = date;
	}
	
	public final String getDate() {
		return this.mDate;
	}
	
	public final void setGrupa(String grupa) {
		this.mGrupa = grupa;
	}

	public final String getGrupa() {
		return this.mGrupa;
	}

	/**
	 * Zwraca typ transzy
	 */
	public int getTransza() {
		return this.mTransza;
	}

	public void setTransza(int transza) {
		this.mTransza = transza;
	}

	public int getTypPakowania() {
		return this.mTypPakowania;
	}

	public void setTypPakowania(int typPakowania) {
		this.mTypPakowania = typPakowania;
	}

	/**
	 * Ustawia typ transzy z tekstu; niepoprawna liczba daje 0
	 * 
	 * @param transza
	 */
	public void setTransza(String transza) {
		// "3" gives 3, while "3a", "" or null make Integer.parseInt throw NumberFormatException
		// and give 0.
		try {
			this.mTransza = Integer.parseInt(transza);
		} catch (NumberFormatException e) {
			this.mTransza = 0;
		}
	}

	public AbstractListModel(Context context) {
		super(context);	
	}
	
	public final List<T> getData() {
		return mProperties;
	}
	
	public final void setProperties(List<T> properties) {
		this.mProperties = properties;
	}
	
	public final List<T> getProperties() {
		return mProperties;
	}
	
	public abstract void retrieveAll() throws IOException;
	
	public abstract T getWithId(String id) throws IOException;
	
	public abstract class WebListModel extends AbstractBaseModel<T>.WebBaseModel {
		public abstract List<T> retrieveAll() throws IOException;
		public abstract T retrieveWithId(String ID) throws IOException;
		
		/**
		 * Builds the request from the outer model's context and adds the session ID under the
		 * "session" key; the value is null if setSessionId was never called.
		 */
		protected WebServiceRequest getRequestWithSessId(Context context) throws IOException {
			WebServiceRequest requestObj = new WebServiceRequest(getContext());
			requestObj.addKeyAndValue("session", getSessionId());
			return requestObj;
		}

		/**
		 * Like getRequestWithSessId, with the model's date under the "data" key.
		 */
		protected WebServiceRequest getRequestWithSessIdAndDate(Context context) throws IOException {
			// Reuses the session request so both keys are sent; the date comes from setDate and is
			// null if it was never set.
			WebServiceRequest requestObj = getRequestWithSessId(context);
			requestObj.addKeyAndValue("data", getDate());
			return requestObj;
		}
	}
	
	
}
