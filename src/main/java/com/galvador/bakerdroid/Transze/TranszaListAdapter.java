/*
 * Shows tranche names from a TranszaListModel as spinner-style rows, one text row per tranche,
 * fetched by position through getProperty from the base adapter.
 */
package com.galvador.bakerdroid.Transze;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galvador.bakerdroid.Base.BaseModelAdapter;
import com.galvador.bakerdroid.R;

public class TranszaListAdapter extends BaseModelAdapter<TranszaListModel, Transza> {
    public TranszaListAdapter(Context context, TranszaListModel listModel){
        super(context, listModel);
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        // Inflates the row layout only when no recycled view is passed in; otherwise the old row
        // is reused and just relabelled.
        if(convertView == null){
            convertView = View.inflate(getContext(), R.layout.transza_spinner_element, null);
        }

        TextView textView = convertView.findViewById(R.id.TranszaSpinnerTextView);
        String text = getProperty(position).getmTranszaNazwa();
        textView.setText(text);
        return convertView;
    }
}
