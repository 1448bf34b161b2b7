/*
 * Binds each shop from the shared list into a row showing logo, name, rating with monthly sales,
 * hours, minimum order with delivery fee, and delivery time with distance. Tapping a row starts
 * StoreActivity with the shop id as its "shopid" int extra.
 */
package com.torveto.pls.Store;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.torveto.pls.Data.StoreListBean;
import com.torveto.pls.R;
import com.squareup.picasso.Picasso;

import java.text.DecimalFormat;
import java.util.List;

public class StoreListAdapter extends RecyclerView.Adapter<StoreListAdapter.MyHolder> {

  Context context;
  List<StoreListBean.Data.shop> shopList;

  public StoreListAdapter(Context context, List<StoreListBean.Data.shop> shopList) {
    this.context = context;
    this.shopList = shopList;
  }

  @Override
  public StoreListAdapter.MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    return new MyHolder(
        LayoutInflater.from(context).inflate(R.layout.item_home_wm_shop_detail, parent, false));
  }

  @Override
  public void onBindViewHolder(MyHolder holder, int position) {
    final StoreListBean.Data.shop shop = shopList.get(position);
    DecimalFormat df = new DecimalFormat("0.0");
    Picasso.with(context).load(shop.getShopLogo()).placeholder(R.drawable.login_n)
        .into(holder.proimage);
    holder.shopname.setText(shop.getShopName());
    // The good-rate string is scaled to a five-point score and shown with one decimal, so "0.96"
    // becomes 4.8. A string Float.parseFloat cannot parse throws during binding.
    float star = Float.parseFloat(shop.getShopGoodRate());

    star *= 5;
    holder.starAndXl.setText(df.format(star) + " 月销" + shop.getShopMonthSale());
    holder.yyTime.setText(shop.getOpeningTime() + "--" + shop.getEndingTime());
    //起送费
    holder.qsj.setText("起送¥" + shop.getStartSendPrice() + " 配送费¥");
    //配送费
    holder.psf.setText(shop.getSendPrice());
    //判断距离、配送时间
    if (TextUtils.isEmpty(shop.getJuli())) {
      holder.psTimeAndJl.setText(shop.getMin() + "分");
    } else {
      float jl = Float.parseFloat(shop.getJuli());
      if (jl >= 1000) {
        holder.psTimeAndJl.setText(shop.getMin() + "分 " + df.format(jl / 1000.0) + "km");
      } else {
        holder.psTimeAndJl.setText(shop.getMin() + "分 " + shop.getJuli() + "m");
      }
    }

    holder.itemView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {

        Intent intent = new Intent(context, StoreActivity.class);
        // shopId arrives as a string and must parse as an int, because StoreActivity reads
        // "shopid" with getIntExtra.
        intent.putExtra("shopid", Integer.parseInt(shop.getShopId()));
        context.startActivity(intent);
      }
    });
  }

  @Override
  public int getItemCount() {
    return shopList.size();
  }

  public class MyHolder extends RecyclerView.ViewHolder {

    ImageView proimage;
    TextView shopname;
    TextView starAndXl;
    TextView yyTime;
    TextView qsj;
    TextView psf;
    TextView psTimeAndJl;

    public MyHolder(View itemView) {
      super(itemView);

      proimage = (ImageView) itemView.findViewById(R.id.item_home_wm_shop_logo);
      shopname = (TextView) itemView.findViewById(R.id.item_home_wm_shop_name);
      starAndXl = (TextView) itemView.findViewById(R.id.item_home_wm_shop_star_and_xl);
      yyTime = (TextView) itemView.findViewById(R.id.item_home_wm_shop_time);
      qsj = (TextView) itemView.findViewById(R.id.item_home_wm_shop_qsj);
      psf = (TextView) itemView.findViewById(R.id.item_home_wm_shop_psf);
      psTimeAndJl = (TextView) itemView.findViewById(R.id.item_home_wm_shop_ps_time_and_jl);

    }
  }
}
