/*
 * Draws one ListView row per Trasa in TrasaListModel. Each row shows a 1-based number, the route
 * name, and the background and text colours stored on the route, when set.
 */
package com.galvador.bakerdroid.TrasaList;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galvador.bakerdroid.Base.BaseModelAdapter;
import com.galvador.bakerdroid.R;

public class TrasaListAdapter extends BaseModelAdapter<TrasaListModel, Trasa> {

    public TrasaListAdapter(Context context, TrasaListModel model) {
        super(context, model);
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is cleared first, so a route with no bg_color or fg_color shows none of
        // the previous route's colours.
        if (convertView == null) {
            convertView = View.inflate(getContext(), R.layout.list_element, null);
        }

        RelativeLayout relativeLayout = convertView.findViewById(R.id.element_layout);
        relativeLayout.setBackground(null);


        if(this.getProperty(position).getBg_color() != null && !this.getProperty(position).getBg_color().isEmpty()) {

            // Color.parseColor throws IllegalArgumentException for a string it cannot read, such
            // as a hex value without a leading '#'.
            relativeLayout.setBackgroundColor(Color.parseColor(this.getProperty(position).getBg_color()));
        }

        TextView textView = convertView.findViewById(R.id.ListElementMainTextView);
        TextView subTextView = convertView.findViewById(R.id.ListElementSubTextView);
        // Routes have no second line, so the sub text is hidden on every row.
        subTextView.setVisibility(View.GONE);
        TextView number = convertView.findViewById(R.id.number);
        // Text colours are reset to the number view's colours before any fg_color is applied, so a
        // recycled row does not keep the previous route's text colour.
        textView.setTextColor(number.getTextColors());
        subTextView.setTextColor(number.getTextColors());

        // Numbers start at 1 to match the spoken numbers of the voice "enter" command, so position
        // 0 shows "1.".
        number.setText(String.valueOf(position + 1) + ".");

        textView.setText(this.getProperty(position).getName());
        convertView.setPadding(0,40,40,40);
        textView.setGravity(Gravity.CENTER_VERTICAL);

        if(this.getProperty(position).getFg_color() != null && !this.getProperty(position).getFg_color().isEmpty()) {

            setTextViewColor(textView, this.getProperty(position));
            setTextViewColor(subTextView, this.getProperty(position));
        }

        return convertView;
    }

    public void setTextViewColor(TextView textView, Trasa property){
            textView.setTextColor(Color.parseColor(property.getFg_color()));
    }

}
