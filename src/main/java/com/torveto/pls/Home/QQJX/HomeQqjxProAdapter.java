/*
 * Lists the products of one PlsBean module as grid cells showing image, name, price, a promotion
 * tag and an add-to-cart button. Tapping a cell opens ProductDetailActivity with the shop and
 * product ids. Tapping add updates the LitePal-stored Cart_SQLBean rows matched by product and
 * shop id: it inserts one with quantity 1, or raises the existing quantity by one. The item count
 * is the module's product list size.
 */
package com.torveto.pls.Home.QQJX;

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

/**
 * 全球商品列表适配器
 */

public class HomeQqjxProAdapter extends RecyclerView.Adapter<HomeQqjxProAdapter.MyHolder> {
    Context context;
    private PlsBean.Data.module module;
    public HomeQqjxProAdapter(Context context, PlsBean.Data.module module) {
        this.context=context;
        this.module=module;
    }
    @Override
    public HomeQqjxProAdapter.MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new HomeQqjxProAdapter.MyHolder(LayoutInflater.from(context).inflate(R.layout.item_home_pls_pro_detail,parent,false));
    }

    @Override
    public void onBindViewHolder(HomeQqjxProAdapter.MyHolder holder, int position) {
        // Position indexes the module's products directly. Only the first image of each product is
        // shown, so each product needs a non-empty image list.
        final PlsBean.Data.module.pro product=module.getProducts().get(position);
        //图片加载
        Picasso.with(context).load("http://app.shop.example/"+ product.getImageList().get(0)).placeholder(R.drawable.login_n).into(holder.proimage);
        //名字
        holder.name.setText(product.getPdName());
        //价格
        if (product.getPdPromotePrice() > 0) {
            //活动价格
            holder.price.setText("¥"+product.getPdPromotePrice()+"");
            //原价格
            holder.oldPrice.setText("¥"+ product.getPdPrice()+"");
            // This branch runs only for a promote price above zero. For example, promote 80 and
            // price 100 show ¥80 with ¥100 struck through. Otherwise the regular price is the main
            // price and the old-price view is hidden, so a recycled cell does not keep a stale
            // value.
            holder.oldPrice.setVisibility(View.VISIBLE);
            holder.oldPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        }else {
            holder.price.setText("¥"+product.getPdPrice()+"");
            holder.oldPrice.setVisibility(View.GONE);
        }
        //标签
        holder.biaoqian.setImageDrawable(null);
        // The tag was cleared just above, so a recycled cell whose product has no flags shows
        // none.
        if (product.getDiscount()!=null) {
            // Discount wins over full-gift, which wins over full-reduction. A null discount, or no
            // flag set, shows no tag.
            if (product.getDiscount()) {
                holder.biaoqian.setImageResource(R.drawable.zhekou);
            }else if (product.getFullGift()) {
                holder.biaoqian.setImageResource(R.drawable.manzeng);
            }else  if (product.getFullReduction()){
                holder.biaoqian.setImageResource(R.drawable.manjian);
            }
        }
        //查看详情
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Product detail is addressed by both shop id and product id.
                Intent intent=new Intent(context, ProductDetailActivity.class);
                intent.putExtra("shopid",product.getShopId());
                intent.putExtra("pdid",product.getPdId());
                context.startActivity(intent);
            }
        });
        //加入购物车
        holder.add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //先查询购物车里是否有该商品
                List<Cart_SQLBean> cart_sqlBeanList= DataSupport.select("num").where("pdid = ? and shopid = ?",product.getPdId()+"",product.getShopId()+"").find(Cart_SQLBean.class);
                // Fetches the num column of cart rows matching this product and shop. An empty
                // result means the product is not in the cart yet.
                if (cart_sqlBeanList.size()==0) {
                    Cart_SQLBean bean=new Cart_SQLBean();
                    bean.setShopid(product.getShopId());
                    bean.setPdid(product.getPdId());
                    bean.setNum(1);
                    // A new cart row starts with quantity 1 and issel set to 1.
                    bean.setIssel(1);
                    //添加到购物车
                    bean.save();
                    // The toast shown depends on what save returns. The cast requires the
                    // adapter's context to be an Activity.
                    if (bean.save()) {
                        KSProssHUD.showToast((Activity) context,"加入购物车成功",500);
                    }else {
                        KSProssHUD.showToast((Activity) context,"加入购物车失败",200);
                    }
                }else {
                    //存在该商品
                    int num=cart_sqlBeanList.get(0).getNum()+1;
                    // For an existing entry, the first match's quantity plus one is written to
                    // every matching row; for example, 2 becomes 3.
                    ContentValues values=new ContentValues();
                    values.put("num", num);
                    DataSupport.updateAll(Cart_SQLBean.class, values, "pdid = ? and shopid = ?",product.getPdId()+"",product.getShopId()+"");
                    KSProssHUD.showToast((Activity) context,"加入购物车成功",500);
                }

            }
        });
    }

    @Override
    public int getItemCount() {
        // One cell per product in the module, so an empty product list shows nothing.
        return module.getProducts().size();
    }

    /**
     * Holds the cell's views, looked up once per inflated item layout.
     */
    class MyHolder extends RecyclerView.ViewHolder {
        ImageView proimage;
        TextView name;
        TextView price;
        TextView oldPrice;
        ImageView biaoqian;
        ImageView add;
        public MyHolder(View itemView) {
            super(itemView);
            proimage=itemView.findViewById(R.id.pls_pro_image);
            name=itemView.findViewById(R.id.pls_pro_name);
            price=itemView.findViewById(R.id.pls_pro_price);
            biaoqian=itemView.findViewById(R.id.pls_pro_biaoqian);
            oldPrice=itemView.findViewById(R.id.pls_pro_old_price);
            add=itemView.findViewById(R.id.pls_pro_add);
        }
    }
}
