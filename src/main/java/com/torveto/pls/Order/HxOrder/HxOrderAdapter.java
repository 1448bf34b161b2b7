/*
 * Shows one card per order with the shop name, serial number, date, summed total and a nested list
 * of the order's lines. The outer list is the same instance the activity fills, and each card
 * builds an HxOrderDatailAdapter over that order's PD list.
 */
package com.torveto.pls.Order.HxOrder;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torveto.pls.R;

import java.math.BigDecimal;
import java.util.List;

public class HxOrderAdapter extends RecyclerView.Adapter<HxOrderAdapter.MyHolder>{

    private Context context;
    /**
     * Shared with HxOrderActivity, which appends to it and then calls notifyDataSetChanged.
     */
    private List<HxOrderBean.Data> dataList;

    public HxOrderAdapter(Context context,List<HxOrderBean.Data> dataList){
        this.context = context;
        this.dataList = dataList;
    }
    @Override
    public MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MyHolder(LayoutInflater.from(context).inflate(
                R.layout.item_hx_order,parent,false));
    }

    @Override
    public void onBindViewHolder(MyHolder holder, int position) {
        HxOrderBean.Data data = dataList.get(position);
        List<HxOrderBean.Data.PD> pdList = data.getPdList();
        holder.name.setText(data.getOrgName());
        // The label reads "serial number:", followed by the sale number.
        holder.num.setText("流水号：" + data.getSaleNo());
        holder.time.setText(data.getXsDate());
        // The order total is the exact sum of every line's SsTotal, shown as a float, so "10.00" and
        // "2.50" give "¥12.5". An empty list shows "¥0.0", and a non-numeric SsTotal throws
        // NumberFormatException.
        BigDecimal total = BigDecimal.ZERO;
        for (HxOrderBean.Data.PD pd : pdList){
            total = total.add(new BigDecimal(pd.getSsTotal()));
        }
        holder.price.setText("¥" + total.floatValue());

        // A new layout manager and detail adapter are created on each bind, so a recycled card
        // always shows the lines of the order now bound to it.
        LinearLayoutManager manager = new LinearLayoutManager(context);
        holder.recyclerView.setLayoutManager(manager);
        HxOrderDatailAdapter adapter = new HxOrderDatailAdapter(context,pdList);
        holder.recyclerView.setAdapter(adapter);
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    public class MyHolder extends RecyclerView.ViewHolder {

        private TextView name;

        private TextView time;

        private TextView num;

        private TextView price;

        private RecyclerView recyclerView;

        public MyHolder(View view){
            super(view);
            name = view.findViewById(R.id.hx_order_shop_name);
            time = view.findViewById(R.id.hx_order_time);
            num = view.findViewById(R.id.hx_order_num);
            price = view.findViewById(R.id.hx_order_all_price);
            recyclerView = view.findViewById(R.id.hx_order_detail_recycle);
        }
    }
}
