/*
 * List adapter over an AbstractListModel: it copies the model's list reference in refreshModelData
 * and serves the count and items from that copy, using positions as IDs. After the model reloads,
 * call refreshModelData and then notifyDataSetChanged.
 */
package com.galvador.bakerdroid.Base;

import android.content.Context;
import android.os.Parcelable;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseModelAdapter<T extends AbstractListModel<E>, E extends AbstractProperty> extends BaseAdapter {
	private T mListModel;
	private List<E> propertiesList;
	private final Context mContext;
	
	public BaseModelAdapter(Context context, T listModel) {
		this.mListModel = listModel;
		mContext = context;
		refreshModelData();
	}

	@Override
	public final int getCount() {
		// A null list, as before the model has loaded, counts as zero rows.
		if (propertiesList != null)
			return propertiesList.size();
		else 
			return 0;
	}

	@Override
	public final Object getItem(int position) {
		// Unlike getCount, there is no null check here: call only with a position below getCount.
		return this.propertiesList.get(position);
	}

	@Override
	public final long getItemId(int position) {
		return position;
	}
	
	public final E getProperty(int id) {
		return propertiesList.get(id);
	}
	
	public final void refreshModelData() {
		propertiesList = mListModel.getData();
	}
	
	public final List<E> getCollection() {
		return propertiesList;
	}
	
	@SuppressWarnings("unchecked")
	public final ArrayList<? extends Parcelable> getParcelableCollection() {
		// The raw cast succeeds only if the list is an ArrayList; the item types are not checked
		// here, so the items must implement Parcelable for callers to use them as such.
		return (ArrayList) propertiesList;
	}
	
	public final void setListModel(T listModel) {
		// Only swaps the model and notifies; propertiesList keeps the old model's list until
		// refreshModelData runs.
		mListModel = listModel;
		notifyDataSetChanged();
	}
	
	public final T getListModel() {
		return mListModel;
	}
	
	protected final Context getContext() {
		return mContext;
	}
	
	
	
	
}
