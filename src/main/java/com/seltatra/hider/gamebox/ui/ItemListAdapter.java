/*
 * A generic list adapter that serves items from the list it is given and inflates one row layout
 * resource for each row, reusing any recycled view the list passes in.
 */
package com.seltatra.hider.gamebox.ui;

import android.content.Context;
import android.support.annotation.LayoutRes;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

public final class ItemListAdapter<T> extends BaseAdapter {


  public interface Callback<T> {

    void onUpdate();

  }

  private LayoutInflater inflater;
  private Callback<T> listener;
  private List<T> items;
  private int layoutRes;

  private ItemListAdapter(Context context, List<T> items, @LayoutRes int layoutRes,
      Callback<T> listener) {
    inflater = LayoutInflater.from(context);
    this.items = items;
    this.listener = listener;
    this.layoutRes = layoutRes;
  }


  @Override
  public int getCount() {
    return items.size();
  }

  @Override
  public Object getItem(int position) {
    return items.get(position);
  }

  @Override
  public long getItemId(int position) {
    // Row ids are the positions themselves, so an id names a different item once the list is
    // reordered.
    return position;
  }

  @Override
  public View getView(final int position, View convertView, ViewGroup parent) {
    // Inflating against the parent without attaching lets the layout's parameters resolve from the
    // parent, while the list view does the attaching.
    if (convertView == null) {
      convertView = inflater.inflate(layoutRes, parent, false);
    }
    final T item = items.get(position);

    return convertView;
  }


}
