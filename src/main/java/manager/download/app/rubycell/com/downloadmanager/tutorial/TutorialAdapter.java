/*
 * Pager adapter that inflates one page per Tutorial entry and sets its background color by
 * resource name, its title, its description and its image. Pages are added to the pager when
 * created and removed when destroyed. Each page's root view serves as its own key object.
 */
package manager.download.app.rubycell.com.downloadmanager.tutorial;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;
import androidx.viewpager.widget.PagerAdapter;

import com.rubycell.apps.internet.download.manager.R;

import java.util.ArrayList;

public class TutorialAdapter extends PagerAdapter {
    Context context;
    /**
     * Held by reference, not copied, so the owner can refill it and then call
     * notifyDataSetChanged.
     */
    ArrayList<Tutorial> tutorials;
    LayoutInflater inflater;

    public TutorialAdapter(Context context, ArrayList<Tutorial> tutorials) {
        this.context = context;
        this.tutorials = tutorials;
    }

    @Override
    public int getCount() {
        return tutorials.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The key returned by instantiateItem is the page view itself, so matching is an identity
        // check. The cast assumes the inflated root is a LinearLayout.
        return view == ((LinearLayout) object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with attachToRoot false and added explicitly below, so the view is added only
        // once.
        View itemView = inflater.inflate(R.layout.item_tutorial, container, false);

        LinearLayout backGround = (LinearLayout) itemView.findViewById(R.id.background_tutorial);
        // An unknown color name makes getColorByName throw, and the exception propagates out of
        // page creation.
        backGround.setBackgroundColor(getColorByName(tutorials.get(position).getNameColor()));

        TextView title = (TextView) itemView.findViewById(R.id.txt_title_tutorial);
        TextView des = (TextView) itemView.findViewById(R.id.txt_des_tutorial);

        title.setText(tutorials.get(position).getTitle());
        des.setText(tutorials.get(position).getDes());


        ImageView img = (ImageView) itemView.findViewById(R.id.img_tutorial);
        img.setImageResource(tutorials.get(position).getIconSourceId());

        ((ViewPager) container).addView(itemView);

        return itemView;
    }

    /**
     * Trả về màu theo tên của màu
     *
     * @param name màu cần trả về
     * @return màu thu được
     */
    public int getColorByName(String name) {
        int resID = context.getResources().getIdentifier(name, "color", context.getPackageName());
        return context.getResources().getColor(resID);
    }


    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        ((ViewPager) container).removeView((LinearLayout) object);
    }

}
