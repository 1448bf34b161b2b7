/*
 * Binds each shop in the given list to a row showing logo, name, rating with monthly sales,
 * opening hours, prices, and delivery time with distance, and opens StoreActivity with the shop id
 * when a row is tapped. The list is kept by reference, so getItemCount and binding follow whatever
 * its owner adds or clears before notifying.
 */
package com.torveto.pls.Home.WMMS;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.torveto.pls.Data.WMShopBean;
import com.torveto.pls.R;
import com.torveto.pls.Store.StoreActivity;
import com.squareup.picasso.Picasso;

import java.text.DecimalFormat;
import java.util.List;

/**
 * 商家列表
 */
public class HomeWmShopAdapter extends RecyclerView.Adapter<HomeWmShopAdapter.MyHolder> {

    private List<WMShopBean.Data.ShopData> shopDataList;

    Context context;
    public HomeWmShopAdapter(Context context , List<WMShopBean.Data.ShopData> shopDataList){
        this.context = context;
        this.shopDataList = shopDataList;
    }
    @Override
    public HomeWmShopAdapter.MyHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        LayoutInflater inflater = LayoutInflater.from(context);
        return new MyHolder(inflater.inflate(R.layout.item_home_wm_shop_detail,viewGroup,false));
    }

    @Override
    public void onBindViewHolder(final MyHolder myHolder, int i) {
        final WMShopBean.Data.ShopData shop = shopDataList.get(i);
        // One decimal place, used for both the rating and the kilometre value.
        DecimalFormat df = new DecimalFormat("0.0");

        // The shop's logo path is appended to a fixed host; login_n shows until the image loads.
        Picasso.with(context).load("http://shop.example/" + shop.getShopLogo()).placeholder(R.drawable.login_n).into(myHolder.proimage);
        myHolder.shopname.setText(shop.getShopName());
        // Good rate scaled to five stars: "0.96" gives 4.8 and the text "4.8 月销" followed by
        // monthly sales. The rate must parse as a float, or binding throws NumberFormatException.
        float f = Float.parseFloat(shop.getShopGoodRate()) * 5;
        myHolder.starAndXl.setText(df.format(f)+" 月销"+shop.getShopMonthSale());
        myHolder.yyTime.setText(shop.getOpeningTime()+"--"+shop.getEndingTime());
        // This text ends with the delivery-fee label, and the fee value itself goes into psf
        // beside it.
        myHolder.qsj.setText("起送¥"+shop.getStartSendPrice()+" 配送费¥");
        myHolder.psf.setText(shop.getSendPrice());
        // With no distance only minutes are shown; from 1000 up the distance is shown in km with
        // one decimal, so 1530 gives "1.5km", and below that the raw string is shown with m.
        if(TextUtils.isEmpty(shop.getJuli())) {
            myHolder.psTimeAndJl.setText(shop.getMin()+"分");
        }else {
            float juli = Float.parseFloat(shop.getJuli());
            if (juli>=1000) {
                myHolder.psTimeAndJl.setText(shop.getMin()+"分 "+df.format(juli/1000.0)+"km");
            } else {
                myHolder.psTimeAndJl.setText(shop.getMin()+"分 "+shop.getJuli()+"m");
            }
        }
        myHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, StoreActivity.class);
                // shopid is sent as an int, so the shop id must be an integer string or the tap
                // throws NumberFormatException.
                intent.putExtra("shopid", Integer.parseInt(shop.getShopId()));
                context.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return shopDataList.size();
    }

    class MyHolder extends RecyclerView.ViewHolder{
        ImageView proimage;
        TextView shopname;
        TextView starAndXl;
        TextView yyTime;
        TextView qsj;
        TextView psf;
        TextView psTimeAndJl;
        public MyHolder(View view) {
            super(view);
            proimage = (ImageView) view.findViewById(R.id.item_home_wm_shop_logo);
            shopname = (TextView) view.findViewById(R.id.item_home_wm_shop_name);
            starAndXl = (TextView) view.findViewById(R.id.item_home_wm_shop_star_and_xl);
            yyTime = (TextView) view.findViewById(R.id.item_home_wm_shop_time);
            qsj = (TextView) view.findViewById(R.id.item_home_wm_shop_qsj);
            psf = (TextView) view.findViewById(R.id.item_home_wm_shop_psf);
            psTimeAndJl = (TextView) view.findViewById(R.id.item_home_wm_shop_ps_time_and_jl);
        }
    }
}
