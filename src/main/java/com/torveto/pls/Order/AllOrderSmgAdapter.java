/*
 * Binds each order in the shared list to a card showing its shop, status, order number, item
 * count, paid price and time, with a nested list of its line items. The status string decides
 * which action button appears: one that opens a payment screen, one that opens a barcode screen,
 * or none. It also decides whether a delete button is offered. A confirmed delete is not carried
 * out here; the order number is posted through the handler, so setHandler must be called before
 * any delete is confirmed.
 */
package com.torveto.pls.Order;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torveto.pls.Data.SPUtil;
import com.torveto.pls.R;
import com.torveto.pls.wxapi.WXPayEntryActivity;
import com.bigkoo.alertview.AlertView;
import com.bigkoo.alertview.OnItemClickListener;

import java.util.List;

public class AllOrderSmgAdapter extends RecyclerView.Adapter<AllOrderSmgAdapter.MyHolder> {

    private Context context;
    private List<AllOrderSmgBean.Data.Order> listData;
    private Handler handler;

    public AllOrderSmgAdapter(Context context, List<AllOrderSmgBean.Data.Order> listData) {
        this.context = context;
        this.listData = listData;
    }

    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    @Override
    public MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MyHolder(LayoutInflater.from(context).inflate(R.layout.item_order_all_smg, parent, false));
    }

    @Override
    public void onBindViewHolder(MyHolder holder, int position) {
        final AllOrderSmgBean.Data.Order data = listData.get(position);
        holder.shopname.setText(data.getShopName());
        holder.shopstatus.setText(data.getStatus());
        holder.ordernumber.setText("订单号:" + data.getOrdersNo());
        holder.pdnumber.setText("共" + data.getPdNum() + "件");
        holder.price.setText("实付:¥" + data.getPrice());
        // A fresh layout manager and detail adapter are attached on every bind because holders are
        // recycled, so the inner list always shows this order's details rather than those of an
        // order bound earlier.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        holder.recyclerView.setLayoutManager(linearLayoutManager);
        AllOrderSmgProAdapter adapter = new AllOrderSmgProAdapter(context, data.getOrdersDetails());
        holder.recyclerView.setAdapter(adapter);
        // finalPan selects the click target: 1 opens payment for status "待支付" and 0 opens the
        // barcode screen; for any other status the button is hidden, so its 0 is never acted on.
        int finalPan = 0;
        if (data.getStatus().equals("待支付")) {
            holder.tiaoma.setVisibility(View.VISIBLE);
            holder.tiaoma.setText("订单支付");
            finalPan = 1;
        } else if (data.getStatus().equals("支付成功")) {
            holder.tiaoma.setVisibility(View.VISIBLE);
            holder.tiaoma.setText("查看条码");
            finalPan = 0;
        } else {
            holder.tiaoma.setVisibility(View.GONE);
            finalPan = 0;
        }
        // A final copy is needed because the anonymous listener can capture only effectively final
        // locals, and finalPan is assigned in several branches.
        final int finalPan1 = finalPan;
        holder.tiaoma.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (finalPan1 == 0) {
                    Intent intent = new Intent(context, SMGTxmActivity.class);
                    intent.putExtra("orderNo", data.getOrdersNo());
                    context.startActivity(intent);
                } else {
                    Intent intent = new Intent(context, WXPayEntryActivity.class);
                    intent.putExtra("orderNo", data.getOrdersNo());
                    // Before the payment screen starts, the value 1000 and the order number are
                    // stored under "smg" and "smgOrder" through SPUtil, in addition to the intent
                    // extra.
                    SPUtil.put(context, "smg", 1000);
                    SPUtil.put(context, "smgOrder", data.getOrdersNo());
                    context.startActivity(intent);
                }
            }
        });

        // Delete is offered for "已取消", "已经完成" and "支付成功", so a "支付成功" order shows both the barcode
        // button and the delete button.
        if (data.getStatus().equals("已取消") || data.getStatus().equals("已经完成") || data.getStatus().equals("支付成功")) {
            holder.del.setVisibility(View.VISIBLE);
            holder.del.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    new AlertView("提示", "确定要删除订单吗？删除后将无法恢复", "取消", new String[]{"确定"}, null, context, AlertView.Style.Alert, new OnItemClickListener() {
                        @Override
                        public void onItemClick(Object o, int position) {
                            // The others array holds a single entry, and only position 0 posts the
                            // order number to the handler; the activity then deletes the order and
                            // reloads the list.
                            if (position == 0) {
                                Message message = handler.obtainMessage();
                                message.obj = data.getOrdersNo(); // the order number goes in obj
                                handler.sendMessage(message);
                            }
                        }
                    }).show();
                }
            });
        } else {
            holder.del.setVisibility(View.GONE);
        }
        holder.time.setText(data.getTime());
    }


    @Override
    public int getItemCount() {
        if (listData.size() == 0) {
            return 0;
        } else {
            return listData.size();
        }
    }

    /**
     * Holds the card's views, looked up once when each item layout is inflated.
     */
    public class MyHolder extends RecyclerView.ViewHolder {
        TextView shopname;
        TextView shopstatus;
        TextView ordernumber;
        TextView pdnumber;
        TextView price;
        TextView tiaoma;
        TextView del;
        TextView time;
        RecyclerView recyclerView;

        public MyHolder(View itemView) {
            super(itemView);
            shopname = itemView.findViewById(R.id.order_all_smg_name);
            shopstatus = itemView.findViewById(R.id.order_all_smg_status);
            ordernumber = itemView.findViewById(R.id.order_all_smg_ordernumber);
            pdnumber = itemView.findViewById(R.id.order_all_smg_pdnumber);
            price = itemView.findViewById(R.id.order_all_smg_price);
            tiaoma = itemView.findViewById(R.id.order_again_smg_btn);
            recyclerView = itemView.findViewById(R.id.order_all_smg_recycler);
            del = itemView.findViewById(R.id.order_del_smg_btn);
            time = itemView.findViewById(R.id.order_del_smg_time);
        }
    }
}
