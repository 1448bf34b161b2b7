/*
 * Binds shop entries into rows that show a logo, a name and an address. The list belongs to the
 * caller. A row tap is turned into a Handler message whose what is the row position, and the
 * receiving handler decides what that position means.
 */
package com.torveto.pls.SaoMaGou.shop;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.torveto.pls.R;
import com.torveto.pls.SaoMaGou.data.SMGShopBean;
import com.squareup.picasso.Picasso;

import java.util.List;

public class SMGShopAdapter extends RecyclerView.Adapter<SMGShopAdapter.MyHolder> {

    /**
     * Same list instance the caller passed in; the adapter never changes it, so the owner must
     * call notifyDataSetChanged after editing it.
     */
    private List<SMGShopBean.Data> dataList;
    private Context context;
    private Handler handler;

    public SMGShopAdapter(Context context, List<SMGShopBean.Data> dataList) {
        this.context = context;
        this.dataList = dataList;
    }

    /**
     * Must be called before rows can be tapped, because the click listener uses this handler
     * directly.
     */
    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    @Override
    public MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MyHolder(LayoutInflater.from(context).
                inflate(R.layout.item_smg_shop, parent, false));
    }

    @Override
    public void onBindViewHolder(MyHolder holder, final int position) {
        final SMGShopBean.Data data = dataList.get(position);
        // The logo value is treated as a path and concatenated straight onto the fixed host, with
        // no separator added.
        Picasso.with(context).load("http://shop.example" + data.getShopLogo()).into(holder.shopLogo);
        holder.name.setText(data.getShopName());
        holder.address.setText(data.getAddress());
        // The listener is set again on every bind, so a recycled row reports the position it was
        // bound to most recently.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Message message = handler.obtainMessage();
                message.what = position;
                handler.sendMessage(message);
            }
        });
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    public class MyHolder extends RecyclerView.ViewHolder {
        ImageView shopLogo;
        TextView name;
        TextView address;

        public MyHolder(View itemView) {
            super(itemView);
            shopLogo = itemView.findViewById(R.id.smg_shop_shopLogo);
            name = itemView.findViewById(R.id.smg_shop_name);
            address = itemView.findViewById(R.id.smg_shop_name_address);
        }
    }
}
