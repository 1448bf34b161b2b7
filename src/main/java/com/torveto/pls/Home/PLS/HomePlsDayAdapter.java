/*
 * Lists a module's products as cards. Each card binds one product's first image, name, price and a
 * promotion label, and a tap opens ProductDetailActivity with that product's shop id and product
 * id as extras. The item count is the size of the module's product list, so that list must be
 * non-null before the adapter is attached.
 */
package com.torveto.pls.Home.PLS;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.torveto.pls.Data.PlsBean;
import com.torveto.pls.Product.ProductDetailActivity;
import com.torveto.pls.R;
import com.squareup.picasso.Picasso;

public class HomePlsDayAdapter extends RecyclerView.Adapter<HomePlsDayAdapter.MyHolder> {

    Context context;
    PlsBean.Data.module module;

    public HomePlsDayAdapter(Context context, PlsBean.Data.module module) {
        this.context = context;
        this.module = module;
    }

    @Override
    public MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MyHolder(LayoutInflater.from(context).inflate(R.layout.item_home_pls_pro_detail, parent, false));
    }

    @Override
    public void onBindViewHolder(MyHolder holder, int position) {
        // The card shows index 0 of the product's image list, so each product needs at least one
        // image.
        final PlsBean.Data.module.pro pro = module.getProducts().get(position);
        Picasso.with(context).load("http://mall.example/" + pro.getImageList().get(0)).into(holder.proimage);
        holder.name.setText(pro.getPdName());
        // Concatenating an empty string makes the price a String, so the text overload of setText
        // is called.
        holder.price.setText(pro.getPdPrice() + "");
        // Label priority is discount, then full gift, then full reduction. When discount is false,
        // the other two flags are unboxed and must be non-null. With no match, or a null discount,
        // no label shows.
        holder.biaoqian.setImageDrawable(null);
        // The label is cleared before these checks so a recycled holder never keeps the previous
        // product's label.
        if (pro.getDiscount() != null) {
            if (pro.getDiscount()) {
                holder.biaoqian.setImageResource(R.drawable.zhekou);
            } else if (pro.getFullGift()) {
                holder.biaoqian.setImageResource(R.drawable.manzeng);
            } else if (pro.getFullReduction()) {
                holder.biaoqian.setImageResource(R.drawable.manjian);
            }
        }
        // The listener captures this position's product, so each card opens its own product.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, ProductDetailActivity.class);
                intent.putExtra("shopid",pro.getShopId());
                intent.putExtra("pdid",pro.getPdId());
                context.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return module.getProducts().size();
    }

    class MyHolder extends RecyclerView.ViewHolder {

        ImageView proimage;
        TextView name;
        TextView price;
        ImageView biaoqian;

        public MyHolder(View itemView) {
            super(itemView);
            proimage = (ImageView) itemView.findViewById(R.id.pls_pro_image);
            name = (TextView) itemView.findViewById(R.id.pls_pro_name);
            price = (TextView) itemView.findViewById(R.id.pls_pro_price);
            biaoqian = (ImageView) itemView.findViewById(R.id.pls_pro_biaoqian);
        }
    }
}
