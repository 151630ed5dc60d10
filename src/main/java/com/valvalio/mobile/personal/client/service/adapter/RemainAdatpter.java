/*
 * Binds a list of PlanInnet usage entries to rows that show a name, the remaining and total
 * amounts, and a used-percentage progress bar. getView reuses recycled rows through a ViewHolder
 * kept in the view's tag. It then computes the percentage from remainNum and totalNum and picks
 * the unit text by row position. Errors thrown while binding a row are caught, logged and reported
 * with a short toast, so the list is not torn down.
 */
package com.valvalio.mobile.personal.client.service.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.valvalio.mobile.personal.R;
import com.valvalio.mobile.personal.client.service.model.PlanInnet;

import java.util.ArrayList;

/**
 * List列表适配器
 * 
 */
public class RemainAdatpter extends BaseAdapter {
  private LayoutInflater mInflater;

  private Context mContext;

  private ArrayList<PlanInnet> products;

  /**
   * products is held by reference and getCount reads its size, so the list must be non-null.
   */
  public RemainAdatpter(Context context, ArrayList<PlanInnet> items) {
    this.mContext = context;
    this.products = items;
    mInflater = LayoutInflater.from(mContext);
  }

  @Override
  public int getCount() {
    return products.size();
  }

  @Override
  public Object getItem(int position) {
    return products.get(position);
  }

  @Override
  public long getItemId(int position) {
    return position;
  }

  @Override
  public View getView(int position, View convertView, final ViewGroup parent) {
    ViewHolder holder;
    // A new row is inflated and its child views are looked up once; a recycled row takes the
    // cached holder from its tag.
    if (convertView == null) {
      holder = new ViewHolder();
      convertView = mInflater.inflate(R.layout.remain_list_item, null);
      holder.progressBar = (ProgressBar) convertView.findViewById(R.id.progress_bar);
      holder.productName = (TextView) convertView.findViewById(R.id.name);
      holder.remainNum = (TextView) convertView.findViewById(R.id.remain_num);
      holder.totalNum = (TextView) convertView.findViewById(R.id.total_num);
      holder.percent = (TextView) convertView.findViewById(R.id.percent);
      convertView.setTag(holder);
    }
    else {
      holder = (ViewHolder) convertView.getTag();
    }
    if (products != null && products.size() > 0) {
      try {
        // Stays 0 when remainNum is null, or when remain is positive but total is not.
        int prodata = 0;
        if (products.get(position).remainNum != null) {
          double remain = Double.valueOf(products.get(position).remainNum.toString());
          double total = Double.valueOf(products.get(position).totalNum.toString());
          if (remain > 0 && total > 0) {
            // Used share, rounded half up. With total 300: remain 101 gives 66.33 and shows 66,
            // while remain 100 gives 66.67 and shows 67.
            double pro = (total - remain) * 100 / total;
            if (pro - (int) pro < 0.5) {
              prodata = (int) pro;
            }
            else {
              prodata = (int) pro + 1;
            }
          }
          // A zero or negative remainder counts as fully used.
          if (remain <= 0) {
            prodata = 100;
          }
        }
        holder.progressBar.setProgress(prodata);
        holder.percent.setText(String.valueOf(prodata) + "%");
        // Units follow the row position: minutes (分钟) for the first row, 条 for the second, MB for
        // the third. The closing and opening parentheses are split between the two text views.
        if (position == 0) {
          holder.remainNum.setText("剩余:" + products.get(position).remainNum + "分钟)");
          holder.totalNum.setText("(总量:" + products.get(position).totalNum + "分钟");
        }
        if (position == 1) {
          holder.remainNum.setText("剩余:" + products.get(position).remainNum + "条)");
          holder.totalNum.setText("(总量:" + products.get(position).totalNum + "条");
        }
        if (position == 2) {
          holder.remainNum.setText("剩余:" + products.get(position).remainNum + "MB)");
          holder.totalNum.setText("(总量:" + products.get(position).totalNum + "MB");
        }
        holder.productName.setText(products.get(position).planInnetName);
      }
      catch (Throwable e) {
        // Any Throwable, such as a non-numeric amount or a null totalNum while remainNum is set,
        // stops binding this row at that point. The row keeps what was already set, and a toast
        // says the interface returned null.
        e.printStackTrace();
        Toast.makeText(mContext, "接口返回为null", Toast.LENGTH_SHORT).show();
      }
    }
    return convertView;
  }

  /**
   * Caches one row's child views so that recycled rows skip findViewById.
   */
  class ViewHolder {
    public ProgressBar progressBar;

    public TextView productName;

    public TextView remainNum;

    public TextView totalNum;

    public TextView percent;

  }

}
