/*
 * Runs an AsyncActivity's data load behind a progress dialog. onPreExecute shows the dialog,
 * doInBackground calls retrieveListDataInModel on a worker thread, and onPostExecute, back on the
 * UI thread, either shows the error as a toast or calls refreshViews, then dismisses the dialog.
 * AsyncTask lets each instance execute once.
 */
package com.galvador.bakerdroid.Base.Async;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import com.galvador.bakerdroid.ErrorHandling.ErrorHelper;
import com.galvador.bakerdroid.R;
import com.galvador.bakerdroid.Settings.Settings;

public class AsyncActivityTask extends AsyncTask<Void, Void, Void> {
	private ProgressDialog progressDialog;
	/**
	 * Null unless the load threw; it is set on the worker thread and read in onPostExecute, which
	 * AsyncTask runs after doInBackground.
	 */
	private String errorString;
	private final AsyncActivity mActivity;
	private final Context mContext;
	
	public AsyncActivityTask(Context context, AsyncActivity activity) {
		this.mActivity = activity;
		this.mContext = context;
		// The dialog is built with the given context, so that context must be able to show a
		// dialog, such as an Activity.
		this.progressDialog = new ProgressDialog(mContext);
	}
	
	@Override
	protected final void onPreExecute() {
		//Show progressDialog while connecting to server.
				progressDialog.setMessage(mContext.getString(R.string.TowarListLoading));
				progressDialog.setTitle(mContext.getString(R.string.TowarListPleaseWait));
				// Not cancelable, so the user cannot close it during the load; it closes only in
				// onPostExecute.
				progressDialog.setCancelable(false);
				progressDialog.show();
				
				super.onPreExecute();
	}
	
	@Override
	protected final Void doInBackground(Void... params) {
		try {
			mActivity.retrieveListDataInModel();
		} catch (Exception e) {
			// Every exception becomes its message, or its type when it has no message, so a failed
			// load never counts as success.
			errorString = ErrorHelper.messageOf(e);
		}
		return null;
	}
	
	@Override
	protected final void onPostExecute(Void result) {
		// A non-empty message means failure: the toast is shown and refreshViews is skipped, so
		// the views keep their old data.
		if (errorString != null && errorString.length() > 0) {
			ErrorHelper.throwErrorToast(mContext, errorString);
		} else if (mActivity != null)
				mActivity.refreshViews();
		progressDialog.dismiss();
		progressDialog = null;
		
		Settings settingsObj = new Settings();
		settingsObj.readData(mContext);
	}

}
