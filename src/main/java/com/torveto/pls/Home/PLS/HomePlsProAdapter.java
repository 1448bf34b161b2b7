/*
 * Shows each product of one home-page module as a card with an image, a name, a price and a
 * promotion tag, and keeps a local cart table in step with the card's add button. Binding reads
 * the product at each position from module. Tapping the card opens the product detail screen.
 * Tapping add raises the quantity of the cart row that matches the product and shop ids, or saves
 * a new row with quantity 1.
 */
package com.torveto.pls.Home.PLS;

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

public class HomePlsProAdapter extends RecyclerView.Adapter<HomePlsProAdapter.MyHolder> {

    private static final String TAG = "HomePlsProAdapter";
    Context context;
    /**
     * Source of every row: both getItemCount and onBindViewHolder read its product list.
     */
    PlsBean.Data.module module;

    public HomePlsProAdapter(Context context, PlsBean.Data.module module) {
        this.context = context;
        this.module = module;
    }

    @Override
    public MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MyHolder(LayoutInflater.from(context).inflate(R.layout.item_home_pls_pro_detail,parent,false));
    }

    @Override
    public void onBindViewHolder(MyHolder holder, int position) {
        final PlsBean.Data.module.pro pro =  module.getProducts().get(position);

        // The first image path is appended to the server host, so each product needs at least one
        // image path.
        Picasso.with(context).load("http://shop.example/" + pro.getImageList().get(0)).into(holder.proimage);
        holder.name.setText(pro.getPdName());
        // A positive promotion price marks a sale: a promotion price of 8.5 and a list price of 10
        // show "¥8.5" with "¥10" struck through. Zero or less shows only the list price and hides
        // the old price.
        if (pro.getPdPromotePrice() > 0){
            holder.price.setText("\u00A5"+pro.getPdPromotePrice());
            holder.oldPrice.setText("\u00A5"+pro.getPdPrice());
            holder.oldPrice.setVisibility(View.VISIBLE);
            holder.oldPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        }else {
            holder.price.setText("\u00A5"+pro.getPdPrice());
            holder.oldPrice.setVisibility(View.GONE);
        }
        // A null discount flag, or no flag set, shows no tag. When it is set, discount takes
        // precedence over full gift, and full gift over full reduction.
        holder.biaoqian.setImageDrawable(null);
        if (pro.getDiscount()!=null){
            if (pro.getDiscount()){
                holder.biaoqian.setImageResource(R.drawable.zhekou);
            }else if (pro.getFullGift()){
                holder.biaoqian.setImageResource(R.drawable.manzeng);
            }else if (pro.getFullReduction()){
                holder.biaoqian.setImageResource(R.drawable.manjian);
            }
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, ProductDetailActivity.class);
                intent.putExtra("shopid",pro.getShopId());
                intent.putExtra("pdid",pro.getPdId());
                context.startActivity(intent);
            }
        });



        holder.add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The ids are turned into strings to fill the placeholders, and only the num
                // column is loaded.
                List<Cart_SQLBean> commodity = DataSupport.select("num")
                        .where("pdid = ? and shopid = ?",""+pro.getPdId(),""+pro.getShopId())
                        .find(Cart_SQLBean.class);
                if (commodity.size() != 0) {
                    //已存在需要更新的数据
                    //商品数量增加
                    int count = commodity.get(0).getNum();
                    // An existing quantity of 2 becomes 3, and updateAll writes it to every row
                    // that matches the same ids.
                    int countNew = count + 1;
                    ContentValues values = new ContentValues();
                    values.put("num", countNew);
                    DataSupport.updateAll(Cart_SQLBean.class, values, "pdid = ? and shopid = ?", ""+pro.getPdId(),""+pro.getShopId());
                    // The toast needs an Activity, so the adapter must be created with an Activity
                    // as its context.
                    KSProssHUD.showToast((Activity) context,"加入购物车成功",500);
                } else {
                    //不存在需要更新的数据，直接添加
                    Cart_SQLBean addNew = new Cart_SQLBean();
                    // A new row starts at quantity 1 and marked as selected.
                    addNew.setShopid(pro.getShopId());
                    addNew.setPdid(pro.getPdId());
                    addNew.setNum(1);
                    //默认勾选
                    addNew.setIssel(1);
                    addNew.save();
                    // The toast reports whether this save call succeeded.
                    if (addNew.save()){
                        KSProssHUD.showToast((Activity) context,"加入购物车成功",500);
                    }else{
                        KSProssHUD.showToast((Activity) context,"加入购物车失败",500);
                    }
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return module.getProducts().size();
    }

    /**
     * Looks up each child view once per holder, so binding does not search the layout again.
     */
    class MyHolder extends RecyclerView.ViewHolder{

        ImageView proimage,biaoqian,add;
        TextView name,price,oldPrice;

        public MyHolder(View itemView) {
            super(itemView);
            proimage = (ImageView)itemView.findViewById(R.id.pls_pro_image);
            name = (TextView)itemView.findViewById(R.id.pls_pro_name);
            price = (TextView)itemView.findViewById(R.id.pls_pro_price);
            biaoqian = (ImageView)itemView.findViewById(R.id.pls_pro_biaoqian);
            oldPrice = (TextView)itemView.findViewById(R.id.pls_pro_old_price);
            add = (ImageView)itemView.findViewById(R.id.pls_pro_add);
        }
    }
}
