/*
 * Shows product rows (name, price, shop, image and a promotion badge) and handles two taps on each
 * row. Tapping the row opens the product detail screen with the shop and product ids. Tapping the
 * cart icon checks stock and then inserts or updates a row in the local cart table through
 * LitePal, keyed by product id plus shop id. After a successful cart write it plays the
 * add-to-cart animation. Half a second later, a background thread sends message 0 to the handler
 * passed to setHandler, so setHandler must run before any cart tap.
 */
package com.torveto.pls.Category.OneCategory;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.torveto.pls.Cart.Cart_SQLBean;
import com.torveto.pls.Data.OneCategoryBean;
import com.torveto.pls.Product.ProductDetailActivity;
import com.torveto.pls.R;
import com.torveto.pls.ThirdPart.AddGouwucheUtil;
import com.torveto.pls.ThirdPart.KSProssHUD;
import com.squareup.picasso.Picasso;

import java.util.List;

import org.litepal.crud.DataSupport;

public class OneCategoryAdapter extends RecyclerView.Adapter<OneCategoryAdapter.MyHolder>{

    private Context context;
    private List<OneCategoryBean.Data.PDList> pdList;
    /**
     * Gets what == 0 after each cart addition. It must be set before a cart tap, because the
     * background thread calls obtainMessage on it.
     */
    private Handler handler;

    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    /**
     * The list is stored as given, not copied, so getItemCount and onBindViewHolder always read
     * the caller's current list.
     */
    public OneCategoryAdapter(Context context, List<OneCategoryBean.Data.PDList> pdList) {
        this.context = context;
        this.pdList = pdList;
    }

    @Override
    public MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MyHolder(LayoutInflater.from(context).inflate(R.layout.item_onecategory_pro,parent,false));
    }

    @Override
    public void onBindViewHolder(MyHolder holder, int position) {
        final OneCategoryBean.Data.PDList pd = pdList.get(position);
        holder.name.setText(pd.getPdName());
        // getPromotePrice must be non-null because equals is called on it. When it is empty, the
        // plain price shows alone. Otherwise the promote price gets a ¥ prefix and the regular
        // price moves to the struck-through field, e.g. price "99" and promote "79" show "¥79"
        // above a struck "99".
        if (pd.getPromotePrice().equals("")){
            holder.price.setText(pd.getPrice());
            holder.oldprice.setText("");
            // The strike flag is set in both branches, so a recycled holder keeps the
            // strike-through whichever branch ran before.
            holder.oldprice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        }else{
            holder.price.setText("¥"+pd.getPromotePrice());
            holder.oldprice.setText(pd.getPrice());
            holder.oldprice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        }
        Picasso.with(context).load(pd.getImageurl()).into(holder.proimage);
        holder.shopname.setText(pd.getShopName());
        // The badge shows only when getDiscount is non-null and at least one of the three flags is
        // true. Discount wins over full gift, which wins over full reduction. Because of
        // short-circuiting, the later flags are read only when the earlier ones are false.
        if (pd.getDiscount()!=null){
            if (pd.getDiscount()||pd.getFullGift()||pd.getFullReduction()){
                holder.cuxiao.setVisibility(View.VISIBLE);
                if (pd.getDiscount()){
                    holder.cuxiao.setImageResource(R.drawable.zhekou);
                }else if (pd.getFullGift()){
                    holder.cuxiao.setImageResource(R.drawable.manzeng);
                }else if (pd.getFullReduction()){
                    holder.cuxiao.setImageResource(R.drawable.manjian);
                }
            }else{
                // Hidden in both else branches so a recycled holder never keeps the badge of the
                // row it showed before.
                holder.cuxiao.setVisibility(View.GONE);
            }
        } else{
            holder.cuxiao.setVisibility(View.GONE);
        }
        // Listeners are set again on every bind and capture the final pd, so a recycled view
        // always acts on the item it currently shows.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, ProductDetailActivity.class);
                intent.putExtra("shopid",pd.getShopId());
                intent.putExtra("pdid",pd.getPdId());
                context.startActivity(intent);
            }
        });
        holder.cartimage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // Screen size gives the animation end point. For a 1080x1920 screen, w/10 = 108
                // and (1920/10)*9 = 1728, with the integer division done before the multiply.
                DisplayMetrics d = context.getResources().getDisplayMetrics();

                int w = d.widthPixels;

                int h = d.heightPixels;

                // target point of the add-to-cart animation, near the bottom left of the screen
                final int[] end_location = new int[]{w/10,(h/10)*9};
                // Reads only the num column of cart rows matching this product and shop, with the
                // ids turned into strings by +"". An empty result means the product is not in the
                // cart yet.
                List<Cart_SQLBean> search = DataSupport.select("num").where("pdid = ? and shopid = ?",pd.getPdId()+"",pd.getShopId()+"").find(Cart_SQLBean.class);
                if (search.size()==0){
                    // A stock of 0 blocks the first addition with a sold-out toast, and nothing is
                    // written.
                    if (pd.getPdstore()==0){
                        KSProssHUD.showToast((Activity) context, "该商品已售罄！", 1000);
                    }else{
                        // A new cart row starts at quantity 1 with issel set to 1.
                        Cart_SQLBean cartsql = new Cart_SQLBean();
                        cartsql.setShopid(pd.getShopId());
                        cartsql.setPdid(pd.getPdId());
                        cartsql.setNum(1);
                        cartsql.setIssel(1);
                        cartsql.save();
                        // The animation and the delayed refresh message happen only when save
                        // reports success; otherwise a failure toast shows.
                        if (cartsql.save()){
                            AddGouwucheUtil.getInstance().setAnim(context,v, end_location);
                            // The thread sleeps 500 ms, sends one message with what 0 to the
                            // handler, and ends. If it is interrupted, no message is sent.
                            new Thread(){
                                @Override
                                public void run() {
                                    super.run();
                                    try {
                                        Thread.sleep(500);
                                        Message msg = handler.obtainMessage();
                                        msg.what = 0;
                                        handler.sendMessage(msg);
                                    } catch (InterruptedException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }.start();
                        }else{
                            KSProssHUD.showToast((Activity) context, "加入购物车失败", 200);
                        }
                    }
                }else{
                    // Stock caps the quantity. With stock 5 and num 5 the limit toast shows and
                    // nothing changes; with num 4 the row becomes 5.
                    int num = search.get(0).getNum();
                    if (num>=pd.getPdstore()){
                        KSProssHUD.showToast((Activity) context, "已达到限购数量！", 1000);
                        return;
                    }
                    ContentValues values = new ContentValues();
                    values.put("num",num+1);
                    // Uses the same where clause as the query, so every matching row gets num+1
                    // computed from the first row's value.
                    DataSupport.updateAll(Cart_SQLBean.class,values,"pdid = ? and shopid = ?",pd.getPdId()+"",pd.getShopId()+"");
                    AddGouwucheUtil.getInstance().setAnim(context,v, end_location);
                    new Thread(){
                        @Override
                        public void run() {
                            super.run();
                            try {
                                Thread.sleep(500);
                                Message msg = handler.obtainMessage();
                                msg.what = 0;
                                handler.sendMessage(msg);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                    }.start();
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // pdList must be non-null, since size is called on it.
        if (pdList.size()==0){
            return 0;
        }
        return pdList.size();
    }

    /**
     * Looks up each row's views once per inflated layout, so binding reuses them without further
     * findViewById calls.
     */
    class MyHolder extends RecyclerView.ViewHolder{

        TextView name,price,oldprice,shopname;
        private ImageView proimage,cuxiao,cartimage;

        public MyHolder(View itemView) {
            super(itemView);
            proimage = (ImageView) itemView.findViewById(R.id.onecategory_pro_image);
            cartimage = (ImageView) itemView.findViewById(R.id.onecategory_pro_addcart);
            name = (TextView) itemView.findViewById(R.id.onecategory_pro_name);
            price = (TextView) itemView.findViewById(R.id.onecategory_pro_price);
            cuxiao = (ImageView) itemView.findViewById(R.id.onecategory_pro_cuxiao);
            oldprice = (TextView) itemView.findViewById(R.id.onecategory_pro_old_price);
            shopname = (TextView) itemView.findViewById(R.id.onecategory_shopname);
        }
    }
}
