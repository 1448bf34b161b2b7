/*
 * Binds coupon orders to list rows and reports taps on a row's action image back to the owning
 * screen. It keeps the caller's list rather than a copy, so the caller changes that list and
 * notifies; getItemCount reads its size. Each bind fills the image, name, model, note, price,
 * validity range and order info, and sets the action image's picture and enabled state from
 * pdstatus. A tap sends message 1001 with a map holding the coupon id to the handler given by
 * setHandler.
 */
package com.torveto.pls.Order.coupon;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.torveto.pls.R;
import com.squareup.picasso.Picasso;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OrderCouponAdapter extends RecyclerView.Adapter<OrderCouponAdapter.MyHolder> {

    private Context context;
    private List<OrderCouponBean.Data.Order> listData;

    public OrderCouponAdapter(Context context, List<OrderCouponBean.Data.Order> listData){
        this.context = context;
        this.listData = listData;
    }

    /**
     * Must be set through setHandler before any row is tapped, because the click listener calls it
     * without a null check.
     */
    private Handler handler;

    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    @Override
    public MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_order_coupon,parent,false);

        return new MyHolder(view);
    }

    @Override
    @SuppressLint("SetTextI18n")
    public void onBindViewHolder(MyHolder holder, int position) {

        OrderCouponBean.Data.Order childData = listData.get(position);
        Picasso.with(context).load(childData.getImageurlbj()).into(holder.backimage);
        // pdstatus "0" shows the consy image and keeps it tappable; "1" and "2" show conysy or
        // congq and disable it, so taps on it are ignored. Any other value leaves the image and
        // enabled state the recycled holder had from its previous bind.
        switch (childData.getPdstatus()){
            case "0":
                holder.selImage.setImageResource(R.drawable.consy);
                holder.selImage.setEnabled(true);
                break;
            case "1":
                holder.selImage.setImageResource(R.drawable.conysy);
                holder.selImage.setEnabled(false);
                break;
            case "2":
                holder.selImage.setImageResource(R.drawable.congq);
                holder.selImage.setEnabled(false);
                break;
            default:
                break;
        }
        holder.shopname.setText(childData.getPdName());
        holder.model.setText(childData.getModel());
        holder.note.setText(childData.getNote());
        holder.price.setText("¥" + childData.getPdprice());
        holder.time.setText("有效期："+childData.getGmtBegin()+" - "+childData.getGmtEnd());
        holder.info.setText("订单信息："+childData.getOrderNo() + "  " + childData.getGmtCreate());
        // A new listener replaces the old one on every bind and captures this bind's childData, so
        // the id sent always belongs to the item currently shown in the row.
        holder.selImage.setOnClickListener((v) -> {
            Message message = handler.obtainMessage();
            message.what = 1001;
            Map<String,Object> dict = new HashMap<>();
            dict.put("id",childData.getId());
            message.obj = dict;
            handler.sendMessage(message);
        });
    }

    @Override
    public int getItemCount() {

        return listData.size();
    }

    /**
     * Looks up every row view once, when the holder is created, so onBindViewHolder only sets
     * values.
     */
    public class MyHolder extends RecyclerView.ViewHolder{

        ImageView backimage,selImage;
        TextView shopname,model,price,note,time,info;

        public MyHolder(View itemView){
            super(itemView);

            backimage = itemView.findViewById(R.id.order_coupon_detail_proimage);
            selImage = itemView.findViewById(R.id.order_coupon_detail_bq);
            shopname = itemView.findViewById(R.id.order_coupon_detail_name);
            model = itemView.findViewById(R.id.order_coupon_detail_model);
            note = itemView.findViewById(R.id.order_coupon_detail_note);
            price = itemView.findViewById(R.id.order_coupon_detail_price);
            time = itemView.findViewById(R.id.order_coupon_detail_time);
            info = itemView.findViewById(R.id.order_coupon_detail_info);
        }
    }
}
