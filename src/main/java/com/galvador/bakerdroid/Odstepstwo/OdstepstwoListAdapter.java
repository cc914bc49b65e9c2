/*
 * Shows each entry of the list model as a spinner row with its reason text. getView reuses a
 * recycled row when one is given and inflates the layout otherwise. The text view is looked up and
 * refilled on every call, so a reused row never keeps an old reason.
 */
package com.galvador.bakerdroid.Odstepstwo;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galvador.bakerdroid.Base.BaseModelAdapter;
import com.galvador.bakerdroid.R;

public class OdstepstwoListAdapter extends BaseModelAdapter<OdstepstwoListModel,
        Odstepstwo> {

    public OdstepstwoListAdapter(Context context, OdstepstwoListModel listModel) {
        super(context, listModel);
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
    	
    	View returnView;
    	if (convertView == null) returnView = View.inflate(this.getContext(), 
    			R.layout.odstepstwo_spinner_element, null);
    	else returnView = convertView;
    	TextView textView = returnView.findViewById(R.id.OdstepstwoSpinnerTextView);
    	textView.setText(this.getProperty(position).getReason());
    	
        return returnView;
    }
}
