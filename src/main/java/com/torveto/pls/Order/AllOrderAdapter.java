/*
 * Binds each order in the caller's list to a row showing image, shop, status, time, order number,
 * item count and price, and wires four actions. The evaluate action opens FillEvaluationActivity
 * directly. The reorder action opens FillInOrderActivity with the cart JSON and shop id, unless
 * the shop status is 3. Row clicks and confirmed deletes are not handled here; they are sent as
 * Messages to the handler from setHandler. The list instance belongs to the caller, which changes
 * it and notifies the adapter.
 */
package com.torveto.pls.Order;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.torveto.pls.Data.AllOrderBean;
import com.torveto.pls.Order.Evaluation.FillEvaluationActivity;
import com.torveto.pls.Order.FillOrder.FillInOrderActivity;
import com.torveto.pls.R;
import com.torveto.pls.ThirdPart.KSProssHUD;
import com.bigkoo.alertview.AlertView;
import com.bigkoo.alertview.OnItemClickListener;
import com.squareup.picasso.Picasso;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AllOrderAdapter extends RecyclerView.Adapter<AllOrderAdapter.MyHolder>{

    private Context context;
    private List<AllOrderBean.Data.listData> listData;
    /**
     * Must be set through setHandler before any row is clicked, since the row and delete actions
     * call obtainMessage on it.
     */
    private Handler handler;

    public AllOrderAdapter(Context context,List<AllOrderBean.Data.listData> listData) {
        this.context = context;
        this.listData = listData;
    }

    public void setHandler(Handler handler){
        this.handler = handler;
    }

    @Override
    public MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_order_all,parent,false);
        return new MyHolder(view);
    }

    @Override
    public void onBindViewHolder(MyHolder holder, int position) {
        AllOrderBean.Data.listData data = listData.get(position);
        String shopurl = data.getImageurl();
        // Picasso loads the image asynchronously into the row's ImageView.
        Picasso.with(context).load(shopurl).into(holder.imageView);
        holder.shopname.setText(data.getShopName());
        holder.shopstatus.setText(data.getStatus());
        holder.time.setText("下单时间："+data.getTime());
        holder.ordernumber.setText("订单编号："+data.getOrdersNo());
        holder.pdnumber.setText("共"+data.getPdNum()+"件商品");
        holder.price.setText("共计：¥"+data.getPrice());
        //是否可以评价
        if(data.getComment() || data.getValue() != 1 || !data.getStatus().equals("已完成")){
            holder.pingjia.setVisibility(View.GONE);
        }else{
            holder.pingjia.setVisibility(View.VISIBLE);
        }
        //是否可以删除
        if(data.getStatus().equals("已取消") || data.getStatus().equals("已完成")){
            holder.del.setVisibility(View.VISIBLE);
            holder.del.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AlertView alertView = new AlertView("提示", "确定要删除订单吗？删除后将无法恢复", "取消",
                            new String[]{"确定"}, null, context, AlertView.Style.Alert,
                            new OnItemClickListener() {
                                @Override
                                public void onItemClick(Object o, int position) {
                                    // Index 0 matches the single "确定" entry in the button array
                                    // passed to the AlertView.
                                    if(position == 0){
                                        //删除订单
                                        Message message = handler.obtainMessage();
                                        message.obj = data.getOrdersNo(); // the order number goes in obj
                                        handler.sendMessage(message);
                                    }
                                }
                            });
                    alertView.show();
                }
            });
        }else{
            holder.del.setVisibility(View.GONE);
        }
        //评价
        holder.pingjia.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, FillEvaluationActivity.class);
                intent.putExtra("orderno",data.getOrdersNo());
                context.startActivity(intent);
            }
        });
        //跳转到订单详情
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Message message = handler.obtainMessage();
                // 1001 is the value the activity's handler checks to open the order detail screen.
                message.what = 1001;
                Map<String,Object> obj = new HashMap<String, Object>();
                obj.put("orderno",data.getOrdersNo());
                obj.put("shopname",data.getShopName());
                message.obj = obj;
                handler.sendMessage(message);
            }
        });
        //再来一单
        holder.again.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A shop status of 3 blocks reordering with a toast; the cast requires that the
                // adapter was built with an Activity as its context.
                if(data.getShopStatus() == 3){
                    KSProssHUD.showToast((Activity) context,"店铺已关闭",2000);
                }else{
                    Intent intent = new Intent(context, FillInOrderActivity.class);
                    intent.putExtra("json",data.getCartJonProduct());
                    intent.putExtra("shopid",data.getShopId());
                    context.startActivity(intent);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // The zero check returns the same value as the size call below, so the count is always the
        // list size.
        if(listData.size() == 0){
            return 0;
        }
        return listData.size();
    }

    /**
     * Looks up each child view once per inflated row, so rebinding a recycled row only updates the
     * text, image and listeners.
     */
    public class MyHolder extends RecyclerView.ViewHolder{
        ImageView imageView;
        TextView shopname,shopstatus,time,ordernumber,pdnumber,price,again,pingjia,del;
        public MyHolder(View itemView) {
            super(itemView);
            imageView = (ImageView) itemView.findViewById(R.id.order_all_image);
            shopname = (TextView) itemView.findViewById(R.id.order_all_name);
            shopstatus = (TextView) itemView.findViewById(R.id.order_all_status);
            time = (TextView) itemView.findViewById(R.id.order_all_time);
            ordernumber = (TextView) itemView.findViewById(R.id.order_all_ordernumber);
            pdnumber = (TextView) itemView.findViewById(R.id.order_all_pdnumber);
            price = (TextView) itemView.findViewById(R.id.order_all_price);
            again = (TextView) itemView.findViewById(R.id.order_again_btn);
            pingjia = (TextView) itemView.findViewById(R.id.order_pingjia_btn);
            del = (TextView) itemView.findViewById(R.id.order_del_btn);
        }
    }
}
