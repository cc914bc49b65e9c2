/*
 * Shows each GrupaTowar as a numbered row with only its wOpis text; the sub-text view is hidden
 * and padding is set on every bind.
 */
package com.galvador.bakerdroid.GrupaTowarowaList;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galvador.bakerdroid.Base.BaseModelAdapter;
import com.galvador.bakerdroid.R;

public class GrupaTowarListAdapter extends BaseModelAdapter<GrupaTowarListModel, GrupaTowar> {
    public GrupaTowarListAdapter(Context context, GrupaTowarListModel listModel) {
        super(context, listModel);
    }

    @Override
    public final View getView(int id, View convertView, ViewGroup root) {
        View returnView;
        // A new row is inflated only when no recycled view is passed in.
        if (convertView == null) {
            returnView = View.inflate(getContext(), R.layout.list_element, null);
        } else {
            returnView = convertView;
        }

        TextView textView = returnView.findViewById(R.id.ListElementMainTextView);
        TextView textView2 = returnView.findViewById(R.id.ListElementSubTextView);

        textView2.setVisibility(View.GONE);
        returnView.setPadding(0, 40, 40, 40);

        TextView number = returnView.findViewById(R.id.number);
        // id + 1 is added as integers before the string join, so position 0 shows "1." and
        // position 9 shows "10.".
        number.setText(id+1+".");

        textView.setText(getProperty(id).getwOpis());
        textView.setGravity(Gravity.CENTER_VERTICAL);

        return returnView;
    }
}
