package com.melvatro.android.melvatro.adapter;

import android.content.Context;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.melvatro.android.melvatro.R;

public class CopyrightFooterListAdapter extends AbstractFooterAppendingListAdapterDecorator {

    public CopyrightFooterListAdapter(BaseAdapter delegate, Context context) {
        super(delegate, context);
    }

    @Override
    protected void bindFooterView(View footerView) {
        TextView textView = (TextView) footerView.findViewById(R.id.copyright_footer_text_view);

        // The text is a literal rather than a string resource, so every locale shows the same
        // text.
        textView.setText("\u00a9 2019 Example Corp");
    }

    @Override
    protected int getLayoutID() {
        return R.layout.adapter_copyright_footer_item;
    }
}
