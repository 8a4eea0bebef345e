/*
 * Backs a BaseAdapter list with the same download rows as the RecyclerView adapter: a type icon,
 * name, URL and formatted size, plus a tap that sends an ADD_URL intent limited to this app with
 * the item's URL, cookies and file name. getView inflates a fresh row on each call, so no per-row
 * state carries between positions. The context must be a BrowserActivity, because the tap handler
 * casts it both to BrowserActivity and to Activity.
 */
package manager.download.app.rubycell.com.downloadmanager.browser.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.rubycell.apps.internet.download.manager.R;

import java.util.List;

import manager.download.app.rubycell.com.downloadmanager.Utils.LockRotateUtils;
import manager.download.app.rubycell.com.downloadmanager.Utils.StorageUtils;
import manager.download.app.rubycell.com.downloadmanager.browser.activity.BrowserActivity;
import manager.download.app.rubycell.com.downloadmanager.browser.entity.ItemDownloadDisplay;

public class DownloadListAdapter extends BaseAdapter {

    private List<ItemDownloadDisplay> listData;
    private Context context;

    public DownloadListAdapter(Context context, List<ItemDownloadDisplay> listData) {
        this.context = context;
        this.listData = listData;
    }

    @Override
    public int getCount() {
        return listData.size();
    }

    @Override
    public Object getItem(int i) {
        return listData.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Ids are plain positions, so an item's id changes whenever items before it are added or
        // removed.
        return i;
    }

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflating with the parent but without attaching applies the parent's layout params and
        // leaves adding the row to the list itself.
        View rowView = inflater.inflate(R.layout.br_download_item, viewGroup, false);

        ImageView imageView = rowView.findViewById(R.id.img_type_file);
        TextView textViewUrl = rowView.findViewById(R.id.txt_url_list_download);
        TextView textViewName = rowView.findViewById(R.id.txt_name_list_download);
        TextView textViewSize = rowView.findViewById(R.id.txt_size_list_download);
        textViewUrl.setSelected(true);
        textViewName.setSelected(true);

        // Type 1 selects the video icon; any other type value gets the music icon.
        if (listData.get(i).getType() == 1) {
            imageView.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_video_grey));
        } else {
            imageView.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_music_grey));
        }

        // The listener captures i for this row; since each getView call builds a new row, the
        // captured index matches the position the list asked for.
        rowView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                ((BrowserActivity) context).setRemoveRotateRestrictionOnResume();
                LockRotateUtils lockRotateUtils = LockRotateUtils.getInstance((Activity) context);
                lockRotateUtils.lockRotateForTablet();
                // Forwards the WebView's cookies for this URL, so the download can reuse the
                // browser session.
                String cookies = CookieManager.getInstance().getCookie(listData.get(i).getUrl());

                Intent intencion = new Intent("com.rubycell.apps.internet.download.manager.ADD_URL");
                // Limiting the intent to this package keeps the URL and cookies from resolving to
                // another app's activity.
                intencion.setPackage(context.getPackageName());
                intencion.putExtra("url", listData.get(i).getUrl());
                intencion.putExtra("cookies", cookies);
                intencion.putExtra("fileName", listData.get(i).getName());
                intencion.putExtra("insideApp", true);
                context.startActivity(intencion);
            }
        });
        String url = listData.get(i).getUrl();
        String nameFile = listData.get(i).getName();
        String fileSize = listData.get(i).getSize();

        textViewName.setText(nameFile);
        textViewUrl.setText(url);
        // Long.parseLong throws NumberFormatException when the size is null or not a decimal
        // integer, which aborts building the row.
        textViewSize.setText(StorageUtils.size(Long.parseLong(fileSize)));

        return rowView;
    }
}
