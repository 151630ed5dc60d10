/*
 * Supplies the home screen's launcher grid with one row per LauncherInfo, showing its label and
 * icon. The list comes from the caller, so the caller adds items and then calls
 * notifyDataSetChanged. Each row gets a colored background chosen by its position.
 */
package com.valvalio.mobile.personal.client.index.adpter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valvalio.mobile.personal.R;
import com.valvalio.mobile.personal.client.common.model.LauncherInfo;

import java.util.ArrayList;

public class IndexGridLauncherAdapter extends BaseAdapter {

    /**
     * The caller's own list instance, so rows the caller adds appear here after
     * notifyDataSetChanged.
     */
    private ArrayList<LauncherInfo> laus;
    private LayoutInflater mInflater;
    private Context mContext;

    public IndexGridLauncherAdapter(Context context,
            ArrayList<LauncherInfo> laus) {
        mContext = context;
        this.laus = laus;
        mInflater = LayoutInflater.from(context);
    }

    public int getCount() {
        return laus.size();
    }

    public Object getItem(int position) {
        return laus.get(position);
    }

    /**
     * The position doubles as the item id, so ids shift whenever the list order changes.
     */
    public long getItemId(int position) {
        return position;
    }

    /**
     * A new row is inflated on every call and convertView is ignored. Positions 0 to 5 get fixed
     * background shapes (orange, red, green, blue, red, orange); position 6 and above keep the
     * layout's own background.
     */
    public View getView(int position, View convertView, ViewGroup parent) {
        LinearLayout layout = (LinearLayout) mInflater.inflate(R.layout.index_laucher_info, null);
        switch (position) {
		case 0:
			layout.setBackgroundResource(R.drawable.shape_index_orange_bg);
			break;
		case 1:
			layout.setBackgroundResource(R.drawable.shape_index_red_bg);
			break;
		case 2:
			layout.setBackgroundResource(R.drawable.shape_index_green_bg);
			break;
		case 3:
			layout.setBackgroundResource(R.drawable.shape_index_blue_bg);
			break;
		case 4:
			layout.setBackgroundResource(R.drawable.shape_index_red_bg);
			break;
		case 5:
			layout.setBackgroundResource(R.drawable.shape_index_orange_bg);
			break;
		default:
			break;
		}
        TextView label = (TextView) layout.findViewById(R.id.label);
        ImageView icon = (ImageView) layout.findViewById(R.id.icon);
        label.setText(laus.get(position).label);
        icon.setImageDrawable(laus.get(position).drawable);
        icon.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        return layout;
    }
}
