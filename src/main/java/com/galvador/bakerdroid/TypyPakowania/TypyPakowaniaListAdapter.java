/*
 * Shows packing type names as spinner-style rows, one row per item fetched by position from the
 * TypyPakowaniaListModel through the base adapter.
 */
package com.galvador.bakerdroid.TypyPakowania;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galvador.bakerdroid.Base.BaseModelAdapter;
import com.galvador.bakerdroid.R;

public class TypyPakowaniaListAdapter extends BaseModelAdapter<TypyPakowaniaListModel, TypPakowania> {
    public TypyPakowaniaListAdapter(Context context, TypyPakowaniaListModel listModel){
        super(context, listModel);
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        // Reuses the tranche spinner row layout and its text view id; a recycled row is relabelled
        // instead of inflated again.
        if(convertView == null){
            convertView = View.inflate(getContext(), R.layout.transza_spinner_element, null);
        }

        TextView textView = convertView.findViewById(R.id.TranszaSpinnerTextView);
        String text = getProperty(position).getmTypPakowaniaNazwa();
        textView.setText(text);
        return convertView;
    }
}
