/*
 * Shows each FAQ as a list_faq_item row with its question text and a themed icon. Tapping a row
 * opens the FAQ's answer as a link through an ACTION_VIEW intent. items is the same list passed to
 * ArrayAdapter, so lookups by position match the adapter's count.
 */
package manager.download.app.rubycell.com.downloadmanager.faq;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.rubycell.apps.internet.download.manager.R;

import java.util.List;

import manager.download.app.rubycell.com.downloadmanager.ColorManager.ColorManager;
import manager.download.app.rubycell.com.downloadmanager.ColorManager.ColorUtils;

public class ListFAQAdapter extends ArrayAdapter<FAQ> {
    private Context context;
    private List<FAQ> items;

    public ListFAQAdapter(Context context, List<FAQ> objects) {
        super(context, R.layout.list_faq_item, objects);
        this.context = context;
        this.items = objects;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Recycled rows are reused, and a fresh click listener is set on every bind, so a reused
        // row opens the answer of its current FAQ.
        View view = convertView;
        final FAQ faq = items.get(position);
        if (view == null) {
            LayoutInflater vi = LayoutInflater.from(context);
            // Inflated without a parent, so the layout's root layout parameters are not applied.
            view = vi.inflate(R.layout.list_faq_item, null);
        }
        if (view != null) {
            ImageView imgSubscriptionInfo = (ImageView) view
                    .findViewById(R.id.imgSubscriptionInfo);
            final TextView txtQuestion = (TextView) view.findViewById(R.id.txtFAQQuestion);
            txtQuestion.setText(faq.getQuestion());
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    sendViewIntentToBrowser(faq.getAnswer());
                }
            });
            setItemsThemeColor(imgSubscriptionInfo, txtQuestion);
        }
        return view;
    }

    private void setItemsThemeColor(ImageView imgSubscriptionInfo, TextView txtQuestion) {
        // The icon tint and question text colour come from the current ColorManager theme.
        ColorManager colorManager = ColorUtils.getInstance(getContext()).getColorManager();
        imgSubscriptionInfo.setColorFilter(ColorUtils.getInstance(context).getColorManager().fillColorForIcon(context));
        colorManager.setDetailTextColor(txtQuestion, context);
    }

    /**
     * The answer is parsed as a URI; startActivity throws if no app can handle it.
     */
    final void sendViewIntentToBrowser(String link) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(link));
        context.startActivity(intent);
    }
}
