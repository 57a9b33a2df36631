/*
 * Shows a caller-owned list of AddressEntity rows. Each inflated row is reused through a view
 * holder kept in its tag. Taps on the row box, edit button and delete button are routed by view id
 * to OnAddressActionListener with the row position. The edit button shows only for entities whose
 * dlyp_id is "0", and the delete button only when showDelete was set at construction.
 */
package com.calsatro.mall.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.jimiws.push.R;
import com.calsatro.mall.model.entity.AddressEntity;

import java.util.List;

public class AddressAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater inflater;
    /**
     * The caller's list, read live by getCount and getView, so changes appear after
     * notifyDataSetChanged.
     */
    private List<AddressEntity> items;
    private OnAddressActionListener listener;
    private boolean showDelete;

    public AddressAdapter(Context context, List<AddressEntity> items, OnAddressActionListener listener, boolean showDelete) {
        this.context = context;
        this.items = items;
        this.inflater = LayoutInflater.from(context);
        this.listener = listener;
        this.showDelete = showDelete;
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
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        AddressEntity entity = items.get(position);
        AddressViewHolder holder;
        if (convertView == null) {
            holder = new AddressViewHolder();
            convertView = inflater.inflate(R.layout.adapter_address, null);
            holder.layoutBox = convertView.findViewById(R.id.mLayoutBox);
            holder.checkBox = (CheckBox) convertView.findViewById(R.id.mCBox);
            // The checkbox cannot take taps itself. Its state comes only from entity.isCheck(),
            // and row taps go to the layout box.
            holder.checkBox.setClickable(false);
            holder.checkBox.setFocusable(false);
            holder.name = (TextView) convertView.findViewById(R.id.mTvName);
            holder.phone = (TextView) convertView.findViewById(R.id.mTvPhone);
            holder.address = (TextView) convertView.findViewById(R.id.mTvAddressDetail);
            holder.editButton = (TextView) convertView.findViewById(R.id.mBtnEdit);
            holder.deleteButton = (TextView) convertView.findViewById(R.id.mBtnDel);
            convertView.setTag(holder);
        } else {
            holder = (AddressViewHolder) convertView.getTag();
        }
        // Only the exact string "0" shows the edit button. A null or any other value hides it.
        if ("0".equals(entity.getDlyp_id())) {
            holder.editButton.setVisibility(View.VISIBLE);
        } else {
            holder.editButton.setVisibility(View.GONE);
        }
        // area_info is trimmed and joined to the address with no separator, so " Area " plus
        // "Street 1" shows "AreaStreet 1". area_info must not be null.
        holder.address.setText(entity.getArea_info().trim() + entity.getAddress());
        holder.checkBox.setChecked(entity.isCheck());
        holder.name.setText(entity.getTrue_name());
        // The mobile number wins whenever it is non-null, even if empty. The landline is shown
        // only when mobile is null.
        String phone = entity.getMob_phone() != null ? entity.getMob_phone() : entity.getTel_phone();
        holder.phone.setText(phone);
        // A new listener on each bind keeps the captured position right after a row view is
        // recycled for another item.
        holder.editButton.setOnClickListener(new AddressClickListener(position));
        holder.layoutBox.setOnClickListener(new AddressClickListener(position));
        if (showDelete) {
            holder.deleteButton.setVisibility(View.VISIBLE);
            holder.deleteButton.setOnClickListener(new AddressClickListener(position));
        } else {
            holder.deleteButton.setVisibility(View.GONE);
        }
        return convertView;
    }

    private class AddressClickListener implements View.OnClickListener {
        private int position;

        public AddressClickListener(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            // One listener class serves all three views, so the clicked view's id selects the
            // action.
            switch (v.getId()) {
                case R.id.mLayoutBox: {
                    if (listener != null) {
                        listener.onSelect(position);
                    }
                    // Refreshing after onSelect redraws any check flags the listener changed. Edit
                    // and delete do not refresh, so the caller must.
                    notifyDataSetChanged();
                    break;
                }
                case R.id.mBtnDel: {
                    if (listener != null) {
                        listener.delete(position);
                    }
                    break;
                }
                case R.id.mBtnEdit: {
                    if (listener != null) {
                        listener.onEdit(position);
                    }
                    break;
                }
                default:
                    break;
            }
        }
    }

    /**
     * Positions index into the list passed to the constructor.
     */
    public interface OnAddressActionListener {
        void onEdit(int position);

        void delete(int position);

        void onSelect(int position);
    }

    private static class AddressViewHolder {
        View layoutBox;
        CheckBox checkBox;
        TextView name;
        TextView phone;
        TextView address;
        TextView editButton;
        TextView deleteButton;
    }
}
