/*
 * Sets a GridView's or ListView's layout height to the sum of its measured items, so the view can
 * show all its content at once. The grid's column count and vertical spacing are read from
 * GridView's private fields by reflection. Any other view type has no adapter here, so the method
 * returns without changing it.
 */
package com.valvalio.mobile.personal.util;

import android.annotation.TargetApi;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;

import java.lang.reflect.Field;

/**
 * 类名:GridHeightUtil <br>
 * 功能:GridView高度动态设置<br>
 * 描述:GridView高度动态设置 <br>
 */
public class GridHeightUtil  {
	
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	public static void setViewHeightBasedOnChildren (View view) {
		ListAdapter listAdapter = null;

		if (view instanceof GridView) {
			listAdapter = ((GridView) view).getAdapter();
		} else if (view instanceof ListView) {
			listAdapter = ((ListView) view).getAdapter();
		}

		if (listAdapter == null) {
			return;
		}

		int totalHeight = 0;
		ViewGroup.LayoutParams params = view.getLayoutParams();

		if (view instanceof GridView) {
			int verticalSpace = 0, column = 0;
			int count = listAdapter.getCount();
			// 获取GridView中的列（字段在GridView中声明，子类中查不到）
			Class<? extends View> classz = GridView.class;
			try {
				// If this lookup fails, the exception is printed and column keeps its starting
				// value of 0.
				Field field = classz.getDeclaredField("mRequestedNumColumns");
				field.setAccessible(true);
				column = (Integer) field.get(view);
			} catch (Exception e) {
				e.printStackTrace();
			}

			// 获取GridView中的垂直间距
			try {
				Field field = classz.getDeclaredField("mVerticalSpacing");
				field.setAccessible(true);
				verticalSpace = (Integer) field.get(view);
			} catch (Exception e) {
				e.printStackTrace();
			}

			if (count > 0) {
				// A partial last row adds one row. For example, 7 items in 3 columns give 7/3+1 =
				// 3 rows, so the height is three measured heights plus 2 spacings plus the top and
				// bottom padding.
				if (count%column>0) {
					//计算行数
					int rowCount = count/column +1;
					for (int i=0;i<rowCount; i++) {
						// Each row's height is taken from the adapter item whose index equals the
						// row number, measured with unspecified (0) measure specs.
						View childView = listAdapter.getView(i, null, (ViewGroup) view);
						childView.measure(0, 0);
						//计算所有行的总高度
						totalHeight += childView.getMeasuredHeight();
					}
					//计算GridView的总高度
					params.height = totalHeight+(rowCount-1)*verticalSpace;
					//设置总高度再加上垂直方向上的上下内间距
					params.height +=view.getPaddingBottom()+view.getPaddingTop();
				}else {
					//计算行数
					int rowCount = count/column;
					for (int i=0;i<rowCount; i++) {
						View childView = listAdapter.getView(i, null, (ViewGroup) view);
						childView.measure(0, 0);
						totalHeight += childView.getMeasuredHeight();
					}
					//计算总高度
					params.height = totalHeight+(rowCount-1)*verticalSpace;
					//设置总高度再加上垂直方向上的上下内间距
					params.height +=view.getPaddingBottom()+view.getPaddingTop();
				}
			}

		}else if (view instanceof ListView) {
			for (int i=0; i<listAdapter.getCount(); i++) {
				View listItem = listAdapter.getView(i, null, (ViewGroup) view);
				listItem.measure(0, 0);
				//计算所有行的总高度
				totalHeight += listItem.getMeasuredHeight();
			}

			// The list height is the items' measured heights plus one divider between each
			// adjacent pair. Unlike the grid branch, padding is not added here.
			params.height = totalHeight + ((ListView) view).getDividerHeight() * (listAdapter.getCount()-1);
		}

		view.setLayoutParams(params);

	}
}
