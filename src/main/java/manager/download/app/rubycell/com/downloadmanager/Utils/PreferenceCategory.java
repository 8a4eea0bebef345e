/*
 * Preference category header whose title is shown in capital letters.
 */
package manager.download.app.rubycell.com.downloadmanager.Utils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class PreferenceCategory extends android.preference.PreferenceCategory {

    public PreferenceCategory(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PreferenceCategory(Context context, AttributeSet attrs, int i) {
        super(context, attrs, i);
    }

    public PreferenceCategory(Context context) {
        super(context);
    }

    @Override
    protected View onCreateView(ViewGroup parent) {
        View view  = super.onCreateView(parent);
        // The title view of the default layout is made all-caps when the view is created; the
        // stored title text itself is unchanged.
        TextView textView = (TextView) view.findViewById(android.R.id.title);
        textView.setAllCaps(true);
        return view;
    }
}
