/*
 * Renders product search results from a list that belongs to the caller. Each row shows an image,
 * a name, prices, the shop and an optional promotion tag. A tap opens the product detail screen
 * with the product's shop id and product id.
 */
package com.torveto.pls.Search;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.torveto.pls.Data.SearchBean;
import com.torveto.pls.Product.ProductDetailActivity;
import com.torveto.pls.R;
import com.squareup.picasso.Picasso;

import java.util.List;

public class SearchAdapter extends RecyclerView.Adapter<SearchAdapter.MyHolder> {

    Context context;
    /**
     * Same list object the activity fills and clears; the adapter only reads it.
     */
    List<SearchBean.Data.Pd> pdList;

    public SearchAdapter(Context context, List<SearchBean.Data.Pd> pdList) {
        this.context = context;
        this.pdList = pdList;
    }

    @Override
    public MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MyHolder(LayoutInflater.from(context).
                inflate(R.layout.item_search_pro, parent, false));
    }

    @Override
    public void onBindViewHolder(MyHolder holder, int position) {
        final SearchBean.Data.Pd p = pdList.get(position);
        Picasso.with(context).load(p.getImageurl()).placeholder(R.drawable.login_n).into(holder.proimage);
        holder.name.setText(p.getPdName());
        // Both prices are strings parsed as floats. If the promote price is lower, both prices are
        // shown: "8.5" against "10" gives ¥8.5 and a struck-through ¥10. Otherwise only the
        // regular price is shown.
        if (Float.parseFloat(p.getPromotePrice()) < Float.parseFloat(p.getPrice())) {
            holder.price.setText("¥" + p.getPromotePrice());
            holder.rightPrice.setText("¥" + p.getPrice());
            holder.rightPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        } else {
            holder.price.setText("¥" + p.getPrice());
            holder.rightPrice.setText("");
        }

        holder.shop.setText(p.getShopName());

        if (p.getDiscount() != null) {
            // recycled holders may have been hidden for an item without a tag
            holder.biqoian.setVisibility(View.VISIBLE);
            // Tag priority is discount first, then full gift, then full reduction; only the first
            // true flag picks the image.
            if (p.getDiscount()) {
                holder.biqoian.setImageResource(R.drawable.zhekou);
            } else {
                if (p.getFullGift()) {
                    holder.biqoian.setImageResource(R.drawable.manzeng);
                } else if (p.getFullReduction()) {
                    holder.biqoian.setImageResource(R.drawable.manjian);
                } else {
                    // none of the three: no tag, as for a null discount
                    holder.biqoian.setVisibility(View.GONE);
                }
            }
        } else {
            holder.biqoian.setVisibility(View.GONE);
        }

        // p is captured for this bind, so a tap opens the product most recently bound to this row.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, ProductDetailActivity.class);
                intent.putExtra("shopid", p.getShopId());
                intent.putExtra("pdid", p.getPdId());
                context.startActivity(intent);
            }
        });

    }

    @Override
    public int getItemCount() {
        return pdList.size();
    }

    public class MyHolder extends RecyclerView.ViewHolder {
        ImageView proimage;
        ImageView biqoian;
        TextView name;
        TextView price;
        TextView shop;
        TextView rightPrice;

        public MyHolder(View itemView) {
            super(itemView);
            biqoian = itemView.findViewById(R.id.search_biaoqian);
            proimage = itemView.findViewById(R.id.search_proimage);
            name = itemView.findViewById(R.id.search_name);
            price = itemView.findViewById(R.id.search_price);
            shop = itemView.findViewById(R.id.search_shopname);
            rightPrice = itemView.findViewById(R.id.search_gray_price);
        }
    }
}
