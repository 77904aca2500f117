/*
 * Shows a list of ContactSite entries as RecyclerView rows built from item_receive_goods_place,
 * each giving a contact's name, phone and address. onCreateViewHolder inflates a row and its
 * ViewHolder looks up the three TextViews once. onBindViewHolder then copies one entry's fields
 * into those cached views, so recycled rows only get new text.
 */
package com.cyrivel.muniu.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cyrivel.muniu.R;
import com.cyrivel.muniu.entity.ContactSite;

import java.util.List;

public class AdapterReceiveGoodsPlace extends RecyclerView.Adapter<AdapterReceiveGoodsPlace.ViewHolder> {

    /**
     * Stored as passed in, not copied; a null list makes getItemCount report zero rows.
     */
    private List<ContactSite> mItems;

    public AdapterReceiveGoodsPlace(List<ContactSite> mItems) {
        this.mItems = mItems;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself; passing parent still
        // lets the row's layout params apply.
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_receive_goods_place, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // RecyclerView only asks for positions below getItemCount(), so the list is non-null and
        // the index in range here.
        ContactSite site = mItems.get(position);
        holder.txtName.setText(site.getContact_name());
        holder.txtPhone.setText(site.getContact_phone());
        holder.txtAddress.setText(site.getContact_address());
    }

    @Override
    public int getItemCount() {
        // The null check lets an adapter built with a null list show an empty view instead of
        // throwing.
        if (mItems != null) {
            return mItems.size();
        }
        return 0;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView txtName;
        public TextView txtPhone;
        public TextView txtAddress;


        public ViewHolder(View itemView) {
            super(itemView);
            // The layout must hold views with these ids, or the field stays null and binding
            // throws.
            txtName = itemView.findViewById(R.id.txtName);
            txtPhone = itemView.findViewById(R.id.txtPhone);
            txtAddress = itemView.findViewById(R.id.txtAddress);
        }
    }
}
