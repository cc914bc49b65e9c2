/*
 * Callback contract for AsyncActivityTask: retrieveListDataInModel runs on a worker thread, and
 * refreshViews runs afterwards only if loading succeeded.
 */
package com.galvador.bakerdroid.Base.Async;

import java.io.IOException;

public interface AsyncActivity {
	public void retrieveListDataInModel() throws IOException;
	public void refreshViews();
	public void onDialogCanceled();
	
}
