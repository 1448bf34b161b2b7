/*
 * Binds one section of the flash-sale list inside a vlayout DelegateAdapter. Each instance serves
 * one section, fixed in the constructor: the banner section (sectionType 1) or the product section
 * (sectionType 2). That choice sets both the layout and the views the holder looks up. The banner
 * shows a sale-status text, an hours/minutes/seconds countdown run by CountdownUtil, and a
 * horizontal strip of ad images through MSBannerAdapter. The product section binds one entry of
 * the shared product list per position. When the countdown sends message 0, countdownHandler
 * passes it on to the handler given through setHandler, so a banner adapter needs setHandler
 * before its countdown can finish.
 */
package com.torveto.pls.Seckilling;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.LayoutHelper;
import com.torveto.pls.Data.MsBean;
import com.torveto.pls.Data.SeckillingBean;
import com.torveto.pls.Product.ProductDetailActivity;
import com.torveto.pls.R;
import com.torveto.pls.ThirdPart.CountdownUtil;
import com.squareup.picasso.Picasso;

import java.util.List;

public class MSAdapter extends DelegateAdapter.Adapter<MSAdapter.MSViewHolder> {
    private static final String TAG = "MSAdapter";

    private Context context;
    private LayoutHelper helper;
    /**
     * Number of items this section reports. The fragment passes 1 for the banner and the product
     * list size for products. Product binding indexes the list by position, so this must not
     * exceed the list's size.
     */
    private int count;
    /**
     * Only 1 and 2 get a layout in onCreateViewHolder. onBindViewHolder and the holder treat every
     * value other than 1 as the product section.
     */
    private int sectionType;
/**
 * Shared response data: the sale-running flag, the countdown fields, the shop id and the product
 * list are all read from here.
 */
private MsBean.Data data;

    private Handler handler;
    /**
     * Created on the first banner bind and kept afterwards, so later binds of the banner do not
     * start a second timer.
     */
    private CountdownUtil countdownUtil;

    /**
     * Ads handed to the banner's inner adapter; the product section receives null and never reads
     * it.
     */
    private List<SeckillingBean.Data.ShopAdDto> shopAdDtoList;

    public MSAdapter(Context context, LayoutHelper helper, int sectionType, int count,List<SeckillingBean.Data.ShopAdDto> shopAdDtoList,MsBean.Data data) {
        this.context = context;
        this.helper = helper;
        this.sectionType = sectionType;
        this.count = count;
        this.shopAdDtoList=shopAdDtoList;
        this.data =data;

    }
    public void setHandler(Handler handler) {
        this.handler = handler;
    }
    @Override
    public LayoutHelper onCreateLayoutHelper() {
        return helper;
    }

    @Override
    public MSViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The layout depends only on sectionType and ignores viewType, because each adapter
        // instance holds a single kind of section.
        int layoutId = 0;
        switch (sectionType) {
            case 1:
                layoutId = R.layout.item_ms_banner;
                break;
            case 2:
                layoutId = R.layout.item_ms_product;
                break;
        }
        return new MSViewHolder(LayoutInflater.from(context).inflate(layoutId, parent, false));
    }

    @Override
    public void onBindViewHolder(MSViewHolder holder, int position) {
        if (sectionType == 1) {
            // getBoo is the sale-running flag. True shows the in-progress text with a
            // time-until-end label; false shows the upcoming text with a time-until-start label.
            if (data.getBoo()) {
                holder.msinfo.setText("抢购中，先到先得！");
                holder.msjv.setText("距结束");
            }else {
                holder.msinfo.setText("即将开始，敬请期待！");
                holder.msjv.setText("距开始");
            }
            // The timer keeps the countdown views of the holder it was first created with; later
            // binds only update the status texts.
            if (countdownUtil == null) {

                // Converts the hour, minute and second strings to total seconds. For example "01",
                // "30", "15" gives 3600 + 1800 + 15 = 5415 s, which becomes 5415000 ms for
                // CountdownUtil. Integer.parseInt throws NumberFormatException on a non-numeric or
                // null field.
                long time = Integer.parseInt(data.getHH()) * 3600 + Integer.parseInt(data.getMM()) * 60 + Integer.parseInt(data.getSS());
                    countdownUtil = new CountdownUtil(time * 1000, holder.mshh, holder.msmm, holder.msss);
                        // The timer reports to countdownHandler, which passes the message to the
                        // owner's handler, so that handler must already be set.
                        countdownUtil.setHandler(countdownHandler);
                            countdownUtil.countdown();

            }


        } else {
           // Positions map one-to-one onto the product list, because the fragment set count from
           // its size.
           final MsBean.Data.Product product=data.getProductList().get(position);

            // Only the first image is loaded, so a non-null list must hold at least one entry.
            if (product.getImageList() != null) {
                Picasso.with(context).load("http://mall.example/" + product.getImageList().get(0)).into(holder.proImage);
            }
            holder.proname.setText(product.getProductName());
            // With a positive promote price, that price is shown. A strictly higher regular price,
            // or failing that a higher market price, is shown struck through. For example promote
            // 59, price 0, market 99 shows ¥59 with ¥99 struck. Without a promote price, only the
            // regular price is shown.
            if (product.getPromotePrice() > 0) {
                holder.proprice.setText("¥" + product.getPromotePrice());
                if (product.getPrice() > 0&&product.getPrice()>product.getPromotePrice()) {
                    holder.proOldprice.setText("¥" + product.getPrice());
                    holder.proOldprice.setVisibility(View.VISIBLE);
                    holder.proOldprice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);//中间横线
                } else if (product.getMarketPrice() > 0&&product.getMarketPrice()>product.getPromotePrice()) {
                    holder.proOldprice.setText("¥" + product.getMarketPrice());
                    holder.proOldprice.setVisibility(View.VISIBLE);
                    holder.proOldprice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);//中间横线
                } else {
                    // Hidden explicitly because holders are recycled and may still show an earlier
                    // product's old price.
                    holder.proOldprice.setVisibility(View.GONE);
                }
            } else {
                holder.proprice.setText("¥" + product.getPrice());
                holder.proOldprice.setVisibility(View.GONE);

            }

            // Stock state applies only while the sale runs. getSelling true means stock remains,
            // and the bar shows the sold percentage. False means sold out, with the bar full at
            // 100. When it is null, these views are left as they are.
            if (data.getBoo()){
                if (product.getSelling()!=null) {
                    if (product.getSelling()) {
                        holder.projindu.setText("已售" + product.getPercent() + "%");
                        holder.proCart.setText("去抢购");
                        holder.proCart.setBackgroundResource(R.drawable.border_ms_redcolor);

                        holder.progressBar.setProgress(product.getPercent());
                    } else {
                        holder.projindu.setText("已售完");
                        holder.proCart.setText("已售罄");
                        holder.proCart.setBackgroundResource(R.drawable.border_gray_style);
                        holder.progressBar.setProgress(100);
                    }
                }
            }else {
                // Before the sale starts, every product shows 0% sold and a waiting label,
                // whatever its stock fields say.
                holder.projindu.setText("已售0%");
                holder.proCart.setText("敬请期待");
                holder.proCart.setBackgroundResource(R.drawable.border_ms_greencolor);
                holder.progressBar.setProgress(0);
            }
// Tapping opens the product detail with the shop id from the shared data and this product's id;
// product is final so the listener can capture it.
holder.itemView.setOnClickListener(new View.OnClickListener() {
    @Override
    public void onClick(View v) {
        Intent intent=new Intent(context, ProductDetailActivity.class);
       intent.putExtra("shopid",data.getShopId());
        intent.putExtra("pdid",product.getProductId());
        context.startActivity(intent);
    }
});

        }
    }

    @Override
    public int getItemCount() {
        return count;
    }

    /**
     * Only the views of the holder's own section are looked up and the other section's fields stay
     * null, so binding must use the sectionType the holder was built with.
     */
    public class MSViewHolder extends RecyclerView.ViewHolder {
        RecyclerView recyclerView;
        TextView mshh;
        TextView msmm;
        TextView msss;
        TextView msinfo;
        TextView msjv;
        ImageView proImage;
        TextView proname;
        TextView proprice;
        TextView proOldprice;
        TextView projindu;
        TextView proCart;
ProgressBar progressBar;

        public MSViewHolder(View itemView) {
            super(itemView);
            if (sectionType == 1) {
                msinfo = (TextView) itemView.findViewById(R.id.ms_banner_info);
                msjv = (TextView) itemView.findViewById(R.id.ms_banner_jv);

                mshh = (TextView) itemView.findViewById(R.id.ms_banner_hh);
                msmm = (TextView) itemView.findViewById(R.id.ms_banner_mm);
                msss = (TextView) itemView.findViewById(R.id.ms_banner_ss);
                // The horizontal ad strip gets its layout manager and adapter once, when the
                // banner holder is created, not on each bind.
                recyclerView = (RecyclerView) itemView.findViewById(R.id.ms_horizontal_recycler);
                LinearLayoutManager layoutManager = new LinearLayoutManager(context);
                layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
                recyclerView.setLayoutManager(layoutManager);
                recyclerView.setAdapter(new MSBannerAdapter(context, shopAdDtoList));
            } else {
                proImage = (ImageView) itemView.findViewById(R.id.ms_pro_image);
                proCart = (TextView) itemView.findViewById(R.id.ms_pro_cartbtn);
                proname = (TextView) itemView.findViewById(R.id.ms_pro_name);
                proprice = (TextView) itemView.findViewById(R.id.ms_pro_price);
                proOldprice = (TextView) itemView.findViewById(R.id.ms_pro_old_price);
                projindu = (TextView) itemView.findViewById(R.id.ms_pro_jindu);
                progressBar=(ProgressBar)itemView.findViewById(R.id.ms_pro_progress);

            }
        }
    }

    // Forwards the countdown's finish message to the owner's handler
    public Handler countdownHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Only what == 0 is passed on. A new message obtained from the owner's handler carries
            // the same code, so the owner sees what == 0.
            if (msg.what == 0) {
                Message msg1 = handler.obtainMessage();
                msg1.what = 0;
                handler.sendMessage(msg1);
            }
        }

    };
}
