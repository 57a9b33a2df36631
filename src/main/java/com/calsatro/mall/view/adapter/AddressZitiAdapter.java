/*
 * Binds pickup addresses to rows that each show one combined text line and a checkbox, and lets
 * the user pick one row at a time. getView builds the text and mirrors each entity's check flag. A
 * tap on a row's frame sets that entity's flag, clears the flag of the row remembered in
 * selectedPosition, stores the new position and redraws. The selection is therefore held both in
 * the entity flags and in selectedPosition, and the two have to be kept in step.
 */
package com.calsatro.mall.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.TextView;

import cn.soquick.util.StringHelper;

import com.jimiws.push.R;
import com.calsatro.mall.model.entity.AddressZitiEntity;

import java.util.List;

/**
 * 自提地址列表Adapter
 */
public class AddressZitiAdapter extends BaseAdapter {
    private Context context;
    private List<AddressZitiEntity> addresses;
    private LayoutInflater inflater;

    // 当前选择的Position
    private int selectedPosition = -1;

    /**
     * The list is kept by reference, so edits the caller makes to it show up after
     * notifyDataSetChanged.
     */
    public AddressZitiAdapter(Context context, List<AddressZitiEntity> addressList) {
        this.context = context;
        this.addresses = addressList;
        inflater = LayoutInflater.from(context);
    }


    @Override
    public int getCount() {
        return this.addresses.size();
    }

    @Override
    public Object getItem(int i) {
        return this.addresses.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        ViewHolder holder = null;
        AddressZitiEntity address = this.addresses.get(position);

        // Rows are inflated and their child views looked up only when the list passes no recycled
        // view; otherwise the holder saved in the tag is reused.
        if (view == null) {
            holder = new ViewHolder();
            view = inflater.inflate(R.layout.adapter_address_ziti, null);

            holder.layoutBox = (FrameLayout) view.findViewById(R.id.mLayoutBox);
            holder.checkBox = (CheckBox) view.findViewById(R.id.mCheckBox);
            holder.addressText = (TextView) view.findViewById(R.id.mTvName);

            // 给每个组件设置标签
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        // 地址信息
        String addressTitle = address.getDlyp_address_name();
        String addressName = address.getDlyp_address();
        String addressTel = address.getDlyp_telephony();
        String addressMobile = address.getDlyp_mobile();
        String addressUserName = address.getDlyp_truename();

        StringBuilder addressBuilder = new StringBuilder();
        // With title "East Gate", address "No. 5 Road", contact "Li", an empty mobile and
        // telephone "0101", the text reads "East Gate，No. 5 Road， 联系人:Li，电话:0101".
        addressBuilder.append(addressTitle)
                .append("，")
                .append(addressName)
                .append("， 联系人:")
                .append(addressUserName)
                .append("，电话:");

        // The mobile number is shown in preference to the landline, which is used only when
        // StringHelper reports the mobile empty.
        if (StringHelper.isEmpty(addressMobile)) {
            addressBuilder.append(addressTel);
        } else {
            addressBuilder.append(addressMobile);
        }

        holder.addressText.setText(addressBuilder.toString());

        // 是否选中
        holder.checkBox.setChecked(address.isCheck());

        // A new listener is set on every bind because recycled rows would otherwise keep the
        // position of the item they showed before.
        holder.layoutBox.setOnClickListener(new AddressCheckListener(position));

        return view;
    }




    /**
     * Handles a tap on a row's frame by making that row the single checked entry.
     */
    private class AddressCheckListener implements View.OnClickListener {
        private int position;

        public AddressCheckListener(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                // Only the frame gets this listener, so this is the only case that acts.
                case R.id.mLayoutBox:

                    // 设置当前的
                    addresses.get(position).setCheck(true);

                    // 如果点击的不是以前的
                    if (position != selectedPosition) {
                        // Clearing is skipped when nothing was chosen yet (-1) or when the old
                        // index is beyond the list, for example selectedPosition 5 after the list
                        // shrank to 3 items.
                        if (addresses.size() > selectedPosition && selectedPosition != -1) {
                            // 将以前的取消
                            addresses.get(selectedPosition).setCheck(false);
                        }

                        // 保存当前点击的
                        selectedPosition = position;
                    }

                    // Redraws all rows so their checkboxes reflect the changed flags.
                    notifyDataSetChanged();
                    break;

                default:
                    break;
            }
        }
    }



    private static class ViewHolder {
        FrameLayout layoutBox;
        CheckBox checkBox;
        TextView addressText;
    }



    /***************************************************************************
     *
     *
     *
     *                                  public Method
     *
     *
     *
     **************************************************************************/
    public void clearSelection() {
        // Only the stored index is forgotten; entity check flags stay set and must be reset
        // separately if rows should appear unchecked.
        selectedPosition = -1;
    }

    public int getSelectedPosition() {
        // Returns -1 until a row is tapped. An entity already flagged as checked in the data is
        // not tracked here until it is clicked.
        return selectedPosition;
    }
}
