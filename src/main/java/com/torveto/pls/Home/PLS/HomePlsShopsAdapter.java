/*
 * Lists the products of one shop as tiles with an image and a price; tapping a tile opens the
 * product detail screen with that product's shop and product ids. All data comes from the products
 * object passed in, which onBindViewHolder reads by position and getItemCount counts.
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

import com.torveto.pls.Data.PlsShopsBean;
import com.torveto.pls.Product.ProductDetailActivity;
import com.torveto.pls.R;
import com.squareup.picasso.Picasso;

/**
 * PLS展示店铺商品适配器
 */

public class HomePlsShopsAdapter extends RecyclerView.Adapter<HomePlsShopsAdapter.MyHolder>{
    private Context context;
    private PlsShopsBean.Data.shopProducts products;

    public HomePlsShopsAdapter(Context context, PlsShopsBean.Data.shopProducts products) {
        this.context = context;
        this.products = products;
    }

    @Override
    public MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MyHolder(LayoutInflater.from(context).inflate(R.layout.item_home_pls_shops_detail,parent,false));
    }

    @Override
    public void onBindViewHolder(MyHolder holder, final int position) {
        // The price is shown as a bare number with no currency sign, so 12.5 shows as "12.5".
        holder.price.setText(""+products.getProducts().get(position).getPdPrice());
        // The image load is skipped when a product has no image paths; otherwise the first path is
        // appended to the server host.
        if (products.getProducts().get(position).getImageList().size()!=0){
            Picasso.with(context).load("http://shop.example/"+products.getProducts().get(position).getImageList().get(0)).into(holder.imageView);
        }

        // The position is captured at bind time, so a tap opens the product that held that
        // position when the row was bound.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, ProductDetailActivity.class);
                intent.putExtra("shopid",products.getProducts().get(position).getShopId());
                intent.putExtra("pdid",products.getProducts().get(position).getPdId());
                context.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return products.getProducts().size();
    }

    public class MyHolder extends RecyclerView.ViewHolder{

        ImageView imageView;
        TextView price;

        public MyHolder(View itemView) {
            super(itemView);
            imageView = (ImageView)itemView.findViewById(R.id.pls_shop_pro_image);
            price = (TextView)itemView.findViewById(R.id.pls_shop_pro_price);
        }
    }

}
