/*
 * Shows constant data in a ListView. The subclass's layout must contain a list with the id
 * constant_data_list_view, which is bound to the subclass's adapter. Each tap sends the adapter's
 * item at that position to selectedObject, which by default ignores it.
 */
package com.melvatro.android.melvatro.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.melvatro.android.melvatro.R;

public abstract class AbstractConstantDataListingFragment extends AbstractConstantDataFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(getLayoutID(), container, false);

        ListView listView = (ListView)view.findViewById(R.id.constant_data_list_view);
        listView.setAdapter(getListAdapter());
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The item is taken from the parent view, so it matches whatever the bound adapter
                // returns for that position.
                selectedObject(parent.getItemAtPosition(position));
            }
        });

        return view;
    }

    /**
     * Subclasses can override this to use another layout, as long as it keeps the list id used in
     * onCreateView.
     */
    protected int getLayoutID() {
        return R.layout.fragment_default_constant_data;
    }

    protected abstract ListAdapter getListAdapter();

    protected void selectedObject(Object object) {
    }

}
