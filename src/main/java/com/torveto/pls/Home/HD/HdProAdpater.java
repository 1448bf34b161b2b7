/*
 * Shows one module's products in a grid with image, name, price and a promotion badge. Tapping a
 * card opens ProductDetailActivity with the shop and product ids. Tapping the add button writes to
 * the local LitePal cart table: it raises the quantity of an existing row matched by pdid and
 * shopid, or inserts a new row with quantity 1 and selected flag 1.
 */
package com.torveto.pls.Home.HD;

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

public class HdProAdpater extends RecyclerView.Adapter<HdProAdpater.MyHolder> {

    Context context;
    PlsBean.Data.module module;

    public HdProAdpater(Context context, PlsBean.Data.module module) {
        this.context = context;
        this.module = module;
    }


    @Override
    public MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MyHolder(LayoutInflater.from(context).inflate(R.layout.item_home_pls_pro_detail, parent, false));
    }

    @Override
    public void onBindViewHolder(MyHolder holder, int position) {
        PlsBean.Data.module.pro pro = module.getProducts().get(position);
        // Only the first entry of the image list is shown, so each product needs at least one
        // image.
        Picasso.with(context).load("http://shop.example/" + pro.getImageList().get(0)).into(holder.proimage);
        holder.name.setText(pro.getPdName());
        // A promo price is shown only when it is above zero and below the normal price; e.g. promo
        // 8 with price 10 shows ¥8 and a struck-through ¥10, while promo 0 or 12 shows just ¥10.
        if (pro.getPdPromotePrice() > 0 && pro.getPdPromotePrice() < pro.getPdPrice()) {
            holder.price.setText("¥" + pro.getPdPromotePrice());
            holder.oldPrice.setText("¥" + pro.getPdPrice());
            holder.oldPrice.setVisibility(View.VISIBLE);
            holder.oldPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        } else {
            holder.price.setText("¥" + pro.getPdPrice());
            holder.oldPrice.setVisibility(View.GONE);
        }
        // Cleared first because holders are recycled and no badge may apply to this product.
        holder.biaoqian.setImageDrawable(null);
        // Badges are tried in the order discount, full-gift, full-reduction, and only the first
        // true one is shown; a null discount flag leaves the badge empty.
        if (pro.getDiscount() != null) {
            if (pro.getDiscount()) {
                holder.biaoqian.setImageResource(R.drawable.zhekou);
            } else if (pro.getFullGift()) {
                holder.biaoqian.setImageResource(R.drawable.manzeng);
            } else if (pro.getFullReduction()) {
                holder.biaoqian.setImageResource(R.drawable.manjian);
            }
        }


//        产品详情
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Shop and product ids travel as the extras shopid and pdid.
                Intent intent = new Intent(context, ProductDetailActivity.class);
                intent.putExtra("shopid", pro.getShopId());
                intent.putExtra("pdid", pro.getPdId());
                context.startActivity(intent);
            }
        });

        holder.add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
//                判断有无此饿产品有就num+1无就添加
                List<Cart_SQLBean> cart_sqlBeanList = DataSupport.select("num").where("pdid = ? and shopid = ?", "" + pro.getPdId()
                        , "" + pro.getShopId()).find(Cart_SQLBean.class);
                // Any row for this product and shop means it is already in the cart; the first
                // row's count is the base.
                if (cart_sqlBeanList.size() != 0) {
                    // E.g. a stored num of 2 becomes 3, and updateAll writes it to every row
                    // matching the same product and shop.
                    int num = cart_sqlBeanList.get(0).getNum() + 1;
                    ContentValues values = new ContentValues();
                    values.put("num", num);
                    DataSupport.updateAll(Cart_SQLBean.class, values, "pdid = ? and shopid = ?", "" + pro.getPdId(), "" + pro.getShopId());
                    // The cast requires the adapter's context to be an Activity.
                    KSProssHUD.showToast((Activity) context, "加入购物车成功", 500);
                } else {
                    // A new cart row starts with quantity 1 and selected flag 1.
                    Cart_SQLBean cart_sqlBean = new Cart_SQLBean();
                    cart_sqlBean.setShopid(pro.getShopId());
                    cart_sqlBean.setPdid(pro.getPdId());
                    cart_sqlBean.setNum(1);
                    cart_sqlBean.setIssel(1);
                    cart_sqlBean.save();
                    if (cart_sqlBean.save()) {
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
        return module.getProducts().size();
    }

    public class MyHolder extends RecyclerView.ViewHolder {

        ImageView proimage;
        ImageView add;
        TextView name, price, oldPrice;
        ImageView biaoqian;

        public MyHolder(View itemView) {
            super(itemView);

            this.proimage = (ImageView) itemView.findViewById(R.id.pls_pro_image);
            this.biaoqian = (ImageView) itemView.findViewById(R.id.pls_pro_biaoqian);
            this.name = (TextView) itemView.findViewById(R.id.pls_pro_name);
            this.price = (TextView) itemView.findViewById(R.id.pls_pro_price);
            this.oldPrice = (TextView) itemView.findViewById(R.id.pls_pro_old_price);
            this.add = (ImageView) itemView.findViewById(R.id.pls_pro_add);
        }
    }
}
