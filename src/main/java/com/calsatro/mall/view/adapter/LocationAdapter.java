/*
 * Lists LocationEntity items by area name, each with a check box, and reports a tapped location to
 * a LocationSelectListener. Each bind unchecks the box. A tap checks the box on the tapped row,
 * puts the entity into a Message Bundle and posts it to the handler with a 50 ms delay.
 * handleMessage reads the entity back and calls onSelect, so the callback runs on a later turn of
 * the message loop, after the click handler has returned.
 */
package com.calsatro.mall.view.adapter;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.jimiws.push.R;
import com.calsatro.mall.model.entity.LocationEntity;

import java.util.List;

public class LocationAdapter extends BaseAdapter {

    /**
     * Held by reference; read both when binding and again at tap time.
     */
    private List<LocationEntity> locations;
    private Context context;
    /**
     * May be null; a tap then only checks the box.
     */
    private LocationSelectListener listener;
    private LayoutInflater inflater;

    public LocationAdapter(Context context, List<LocationEntity> locations, LocationSelectListener listener) {
        this.context = context;
        this.locations = locations;
        inflater = LayoutInflater.from(context);
        this.listener = listener;
    }


    @Override
    public int getCount() {
        return locations.size();
    }

    @Override
    public Object getItem(int position) {
        return locations.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LocationEntity entity = locations.get(position);
        LocationViewHolder holder = null;
        // Inflation and child lookup happen only when no recycled row is offered.
        if (convertView == null) {
            holder = new LocationViewHolder();
            convertView = inflater.inflate(R.layout.adapter_location, null);
            holder.areaName = (TextView) convertView.findViewById(R.id.mTvName);
            holder.checkBox = (CheckBox) convertView.findViewById(R.id.mCheckBox);
            convertView.setTag(holder);
        } else {
            holder = (LocationViewHolder) convertView.getTag();
        }
        holder.areaName.setText(entity.getArea_name());
        // Every bind resets the box to unchecked, so the checked state lives only in the view and
        // is lost when the row is rebound.
        holder.checkBox.setChecked(false);
        // A new listener per bind captures this position and this row's holder.
        convertView.setOnClickListener(new LocationClickListener(position, holder));
        return convertView;
    }


    private class LocationClickListener implements View.OnClickListener {

        private int position;
        private LocationViewHolder holder;

        public LocationClickListener(int position, LocationViewHolder holder) {
            this.position = position;
            this.holder = holder;
        }

        @Override
        public void onClick(View v) {
            // The entity is read by position at tap time, so it is whatever the list holds at that
            // index when tapped.
            LocationEntity entity = locations.get(position);
            holder.checkBox.setChecked(true);
            // The message is only posted when a listener exists, which is what lets handleMessage
            // call onSelect without a null check.
            if (listener != null) {
                Message message = new Message();
                Bundle data = new Bundle();
                // putSerializable needs LocationEntity to be Serializable; handleMessage reads it
                // back under the same "entity" key.
                data.putSerializable("entity", entity);
                message.setData(data);
                handler.sendMessageDelayed(message, 50);
            }
        }
    }

    // Delivers the selected location to the listener after a short delay.
    private Handler handler = new Handler() {
        // The Handler is built with no Looper argument, so it binds to the Looper of the thread
        // that constructs the adapter and handleMessage runs there; that thread must have a
        // Looper, such as the main thread.
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            LocationEntity entity = (LocationEntity) msg.getData().getSerializable("entity");
            listener.onSelect(entity);
        }
    };


    /**
     * Receives the entity carried through the message Bundle.
     */
    public interface LocationSelectListener {
        void onSelect(LocationEntity entity);
    }

    /**
     * Caches the name text and the check box for one inflated row.
     */
    private static class LocationViewHolder {
        TextView areaName;
        CheckBox checkBox;
    }
}
