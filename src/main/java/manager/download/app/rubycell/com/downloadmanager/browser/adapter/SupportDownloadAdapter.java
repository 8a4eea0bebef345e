/*
 * Lists supported websites in a RecyclerView, one row per DownloadSupport, each showing only its
 * web name in the support_link_item layout. The list is kept by reference, so whoever changes it
 * must call the adapter's notify methods for the rows to update.
 */
package manager.download.app.rubycell.com.downloadmanager.browser.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.rubycell.apps.internet.download.manager.R;

import java.util.List;

import manager.download.app.rubycell.com.downloadmanager.browser.object.DownloadSupport;

public class SupportDownloadAdapter extends RecyclerView.Adapter<SupportDownloadAdapter.MyViewHolder> {

    /**
     * Shared with the caller, not copied; getItemCount and binding read it live.
     */
    private List<DownloadSupport> lstData;

    public SupportDownloadAdapter(List<DownloadSupport> lstData) {
        this.lstData = lstData;
    }

    @Override
    public int getItemCount() {
        return lstData.size();
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        DownloadSupport downloadSupport = lstData.get(position);
        holder.title.setText(downloadSupport.getWebNameSupport());
    }



    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.support_link_item, parent, false);
        return new MyViewHolder(view);
    }

    /**
     * An inner, non-static holder, so each instance keeps a reference to its adapter; it only
     * caches the title view.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView title;

        public MyViewHolder(View view) {
            super(view);
            title = view.findViewById(R.id.tvWeb);
        }
    }


}
