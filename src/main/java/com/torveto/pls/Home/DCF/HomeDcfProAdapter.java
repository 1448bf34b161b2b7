/*
 * Lists the products of one home page module, one grid cell per product, showing the first image,
 * the name, the price with an optional struck-through original price, and a promotion badge.
 * Tapping a cell opens ProductDetailActivity with the shop and product ids. Tapping the add icon
 * writes to the local cart table through LitePal: it raises the count of an existing row or
 * inserts a new row with num 1. The module is fixed at construction, and getItemCount follows its
 * product list.
 */
package com.torveto.pls.Home.DCF;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.torveto.pls.Cart.Cart_SQLBean;
import com.torveto.pls.Data.PlsBean;
import com.torveto.pls.Product.ProductDetailActivity;
import com.torveto.pls.R;
import com.torveto.pls.ThirdPart.KSProssHUD;
import com.squareup.picasso.Picasso;

import java.util.List;

import org.litepal.crud.DataSupport;

public class HomeDcfProAdapter extends RecyclerView.Adapter<HomeDcfProAdapter.MyHolder> {
    private Context context;
    private PlsBean.Data.module module;

    public HomeDcfProAdapter(Context context, PlsBean.Data.module module) {
        this.context = context;
        this.module = module;
    }

    @Override
    public MyHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return new MyHolder(LayoutInflater.from(context).inflate(R.layout.item_home_pls_pro_detail, viewGroup, false));
    }


    @Override
    public void onBindViewHolder(MyHolder holder, int i) {


        // Only the first image of each product is shown; its path is relative to the shop host.
        final PlsBean.Data.module.pro pro = module.getProducts().get(i);

        Picasso.with(context).load("http://www.shop.example/" + pro.getImageList().get(0)).into(holder.proimage);
        holder.name.setText(pro.getPdName());

        // A positive promote price counts as a sale: a promote price of 8 against a price of 10
        // shows 8 as the price and 10 struck through; otherwise the regular price is shown and the
        // old-price view is hidden.
        if (pro.getPdPromotePrice() > 0) {
            holder.price.setText("¥" + pro.getPdPromotePrice());
            holder.oldPrice.setText("¥" + pro.getPdPrice());
            holder.oldPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        } else {
            holder.price.setText("¥" + pro.getPdPrice());
            holder.oldPrice.setVisibility(View.GONE);
        }
        // The badge is set only when discount is non-null. Discount takes precedence over full
        // gift, which takes precedence over full reduction, and with none of them set no image is
        // assigned here.
        if (pro.getDiscount() != null) {

            if (pro.getDiscount()) {
                holder.biaoqian.setImageResource(R.drawable.zhekou);
            } else {
                if (pro.getFullGift()) {
                    holder.biaoqian.setImageResource(R.drawable.manzeng);
                } else if (pro.getFullReduction()) {
                    holder.biaoqian.setImageResource(R.drawable.manjian);
                }
            }
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, ProductDetailActivity.class);
                intent.putExtra("shopid", pro.getShopId());
                intent.putExtra("pdid", pro.getPdId());

                context.startActivity(intent);
            }
        });

        holder.add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The cart row is matched on both product id and shop id, so the same product from
                // another shop is counted separately.
                List<Cart_SQLBean> cart_sqlBeans = DataSupport.select("num").where("pdid = ? and shopid = ?", "" + pro.getPdId(), "" + pro.getShopId()).find(Cart_SQLBean.class);

                if (cart_sqlBeans.size() != 0) {
                    // Only the first matching row's count is read, but the update below applies to
                    // every row that matches both ids.
                    int num = cart_sqlBeans.get(0).getNum() + 1;
                    // 加入购物车
                    ContentValues values = new ContentValues();
                    values.put("num", num);
                    DataSupport.updateAll(Cart_SQLBean.class, values, "pdid = ? and shopid = ?", "" + pro.getPdId(), "" + pro.getShopId());

                    // The cast requires the adapter's context to be an Activity.
                    KSProssHUD.showToast((Activity) context, "加入购物车成功", 500);
                } else {

                    // A new cart row starts with num 1 and issel 1.
                    Cart_SQLBean datum = new Cart_SQLBean();
                    datum.setShopid(pro.getShopId());
                    datum.setPdid(pro.getPdId());
                    datum.setNum(1);
                    datum.setIssel(1);
                    datum.save();
                    if (datum.save()) {
                        KSProssHUD.showToast((Activity) context, "加入购物车成功", 500);
                    } else {
                        KSProssHUD.showToast((Activity) context, "加入购物车失败", 200);
                    }

                }

            }
        });

    }

    @Override
    public int getItemCount() {
        // The size of the module's product list; a module with no products produces an empty grid.
        return module.getProducts().size();
    }

    class MyHolder extends RecyclerView.ViewHolder {
        ImageView proimage;
        ImageView biaoqian;
        TextView name;
        TextView price;
        TextView oldPrice;
        ImageView add;

        public MyHolder(View itemView) {

            super(itemView);
            proimage = itemView.findViewById(R.id.pls_pro_image);
            biaoqian = itemView.findViewById(R.id.pls_pro_biaoqian);
            name = itemView.findViewById(R.id.pls_pro_name);
            price = itemView.findViewById(R.id.pls_pro_price);
            oldPrice = itemView.findViewById(R.id.pls_pro_old_price);
            add = itemView.findViewById(R.id.pls_pro_add);

        }
    }
}
