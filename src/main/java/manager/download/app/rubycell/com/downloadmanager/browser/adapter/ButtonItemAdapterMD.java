/*
 * Shows download items as RecyclerView rows with a type icon, name, URL and formatted size, and
 * turns a row tap into an ADD_URL intent that hands the item's URL, browser cookies and file name
 * to the download screen. Rows are inflated in onCreateViewHolder, their child views are looked up
 * once in ButtonVH, and each holder is filled for a position in onBindViewHolder. The constructor
 * keeps the caller's list by reference. removeItem therefore changes the caller's list too, and
 * any other edits the caller makes need matching notify calls.
 */
package manager.download.app.rubycell.com.downloadmanager.browser.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.rubycell.apps.internet.download.manager.R;

import java.util.List;

import manager.download.app.rubycell.com.downloadmanager.Utils.LockRotateUtils;
import manager.download.app.rubycell.com.downloadmanager.Utils.StorageUtils;
import manager.download.app.rubycell.com.downloadmanager.browser.activity.BrowserActivity;
import manager.download.app.rubycell.com.downloadmanager.browser.entity.ItemDownloadDisplay;

public class ButtonItemAdapterMD extends RecyclerView.Adapter<ButtonItemAdapterMD.ButtonVH> {
    private static final String TAG = "ButtonItemAdapterMD";
    private List<ItemDownloadDisplay> listData;
    private Context context;

    public ButtonItemAdapterMD(Context context, List<ItemDownloadDisplay> listData) {
        this.context = context;
        this.listData = listData;
    }

    @Override
    public int getItemCount() {
        return listData.size();
    }
    /**
     * Returns the URL of the row at location without removing it, so a caller can use it before
     * calling removeItem; location must be within 0..size-1 or List.get throws
     * IndexOutOfBoundsException.
     */
    public String getUrlToDelete(int location) {
        String message = "getUrlToDelete: " + location;
        return listData.get(location).getUrl();
    }
    /**
     * Removes from the shared list first, so getItemCount already reflects the change when the
     * removal animation is notified.
     */
    public void removeItem(int position) {
        listData.remove(position);
        notifyItemRemoved(position);
        // Rebinds the rows from position onward; each bound click listener captured its position
        // as a final int, so without this the rows that shifted up would still open the item one
        // place further down.
        notifyItemRangeChanged(position,listData.size());
    }


    @Override
    public void onBindViewHolder(ButtonVH viewHolder, final int position) {
        // A TextView runs marquee scrolling only while selected, so this lets long names and URLs
        // scroll when the layout uses marquee ellipsizing.
        viewHolder.textViewUrl.setSelected(true);
        viewHolder.textViewName.setSelected(true);


        // Only type 1 gets the video icon; every other value, including unexpected ones, falls
        // through to the music icon.
        if (listData.get(position).getType() == 1) {
            viewHolder.imageView.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_video_grey));
        } else {
            viewHolder.imageView.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_music_grey));
        }
        // Set on every bind because holders are recycled; the new listener replaces the one left
        // from the holder's previous position.
        viewHolder.holdView.setOnClickListener(new View.OnClickListener() {

            // Passes the row to the download screen through an intent kept inside this app. The context must
            // be a BrowserActivity, or the casts throw ClassCastException.
            @Override
            public void onClick(View view) {
                ((BrowserActivity) context).setRemoveRotateRestrictionOnResume();
                // The activity is first flagged to clear its rotation restriction on a later
                // resume, then the tablet lock is applied, and only then is the download screen
                // started on top of it.
                LockRotateUtils lockRotateUtils = LockRotateUtils.getInstance((Activity) context);
                lockRotateUtils.lockRotateForTablet();
                // The cookies the WebView holds for this URL travel with the intent, so the
                // download can reuse the browser session.
                String cookies = CookieManager.getInstance().getCookie(listData.get(position).getUrl());

                Intent intencion = new Intent("com.rubycell.apps.internet.download.manager.ADD_URL");
                intencion.setPackage(context.getPackageName());
                intencion.putExtra("url", listData.get(position).getUrl());
                intencion.putExtra("cookies", cookies);
                intencion.putExtra("fileName", listData.get(position).getName());
                intencion.putExtra("insideApp", true);
                context.startActivity(intencion);
            }
        });
        String url = listData.get(position).getUrl();
        String nameFile = listData.get(position).getName();
        String fileSize = listData.get(position).getSize();

        viewHolder.textViewName.setText(nameFile);
        viewHolder.textViewUrl.setText(url);
        // The size must be a decimal integer string; null or any other text makes Long.parseLong
        // throw NumberFormatException and fails the bind.
        viewHolder.textViewSize.setText(StorageUtils.size(Long.parseLong(fileSize)));

    }

    @Override
    public ButtonVH onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.br_download_item, viewGroup, false);
        return new ButtonVH(view, this);
    }

    /**
     * Caches the row's child views once per inflated row, so binding does no findViewById calls;
     * holdView is the whole row and is what receives the tap listener.
     */
    public static class ButtonVH extends RecyclerView.ViewHolder implements View.OnClickListener {
        ImageView imageView;
        TextView textViewUrl, textViewName, textViewSize;
        View holdView;
        ButtonItemAdapterMD buttonItemAdapterMD;

        public ButtonVH(View itemView, ButtonItemAdapterMD buttonItemAdapterMD) {
            super(itemView);
            imageView = itemView.findViewById(R.id.img_type_file);
            textViewUrl = itemView.findViewById(R.id.txt_url_list_download);
            textViewName = itemView.findViewById(R.id.txt_name_list_download);
            textViewSize = itemView.findViewById(R.id.txt_size_list_download);
            this.holdView = itemView;
            this.buttonItemAdapterMD = buttonItemAdapterMD;
        }

        @Override
        public void onClick(View view) {

        }
    }
}
