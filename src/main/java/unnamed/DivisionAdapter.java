/*
 * Shows the activity's divisions in a list, one div_item row per entry. ArrayAdapter puts each
 * string into textritm, and getView adds a numbered stage label next to it.
 */
package unnamed;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.activity.DivisionActivity;
import com.test.R;

public class DivisionAdapter extends ArrayAdapter<String> {
    final DivisionActivity activity;

    public DivisionAdapter(DivisionActivity activity) {
        // Built on activity.divisions itself, so changes to that list appear after
        // notifyDataSetChanged.
        super(
                activity,
                R.layout.div_item,
                R.id.textritm,
                activity.divisions);
        this.activity = activity;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reuses the row ArrayAdapter built, then labels it with the etapa string plus a 1-based
        // index, so position 0 shows the string followed by 1.
        View v = super.getView(position, convertView, parent);
        TextView etapa = (TextView) v.findViewById(R.id.textetapa);
        String text = activity.getString(R.string.etapa) + (position + 1);
        etapa.setText(text);
        return v;
    }
}
