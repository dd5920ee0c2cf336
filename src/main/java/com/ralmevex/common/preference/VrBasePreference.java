/*
 * Binds a preference row to a layout holding title, summary and value text views and a flag image,
 * and fills each view from the preference's state. Both onCreateView and onBindView look up the
 * same four views by id. onBindView then pushes the title, the summary, the value field and the
 * nextFlagHidden setting into them. Subclasses set value and trigger a rebind to show it.
 */
package com.ralmevex.common.preference;

import android.content.Context;
import android.preference.Preference;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.telderex.micro.R;

public class VrBasePreference extends Preference {

    public TextView titleView;
    public TextView summaryView;
    public TextView valueView;
    public ImageView nextFlagView;

    /**
     * When true the flag view is set to GONE on each bind; otherwise it is set to VISIBLE.
     */
    public boolean nextFlagHidden;
    public CharSequence value;

    @Override
    public View onCreateView(ViewGroup parent) {
        View view = super.onCreateView(parent);
        titleView = view.findViewById(R.id.title);
        summaryView = view.findViewById(R.id.summary);
        valueView = view.findViewById(R.id.value);
        nextFlagView = view.findViewById(R.id.next_flag);
        return view;
    }

    public VrBasePreference(Context context) {
        super(context);
    }

    public VrBasePreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VrBasePreference(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onBindView(View view) {
        super.onBindView(view);
        // Looked up again because the bound view may differ from the one seen in onCreateView; a
        // layout without one of these ids yields null, and that view is skipped below.
        titleView = view.findViewById(R.id.title);
        summaryView = view.findViewById(R.id.summary);
        valueView = view.findViewById(R.id.value);
        nextFlagView = view.findViewById(R.id.next_flag);

        // A view is made visible and filled only when its text is non-null; a null text leaves the
        // view as the layout left it.
        if (titleView != null && getTitle() != null) {
            titleView.setVisibility(View.VISIBLE);
            titleView.setText(getTitle());
        }

        if (summaryView != null && getSummary() != null) {
            summaryView.setVisibility(View.VISIBLE);
            summaryView.setText(getSummary());
        }

        if (valueView != null  && value != null) {
            valueView.setVisibility(View.VISIBLE);
            valueView.setText(value);
        }

        if (nextFlagView != null) {
            nextFlagView.setVisibility(nextFlagHidden ? View.GONE : View.VISIBLE);
        }
    }

    /**
     * Does nothing here; subclasses override it to react to taps.
     */
    @Override
    public void onClick() {

    }
}
