/*
 * Lists the lines of one order, showing each line's name and its amount prefixed with "¥". The
 * list it receives is the order's own PD list, passed in by HxOrderAdapter when a card is bound.
 */
package com.torveto.pls.Order.HxOrder;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torveto.pls.R;

import java.util.List;

public class HxOrderDatailAdapter extends RecyclerView.Adapter<HxOrderDatailAdapter.MyHolder>{
    private Context context;
    private List<HxOrderBean.Data.PD> pdList;

    public HxOrderDatailAdapter(Context context, List<HxOrderBean.Data.PD> list){
        this.context = context;
        this.pdList = list;
    }
    @Override
    public MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MyHolder(LayoutInflater.from(context).inflate(
                R.layout.item_hx_order_detail,parent,false));
    }

    @Override
    public void onBindViewHolder(MyHolder holder, int position) {
        HxOrderBean.Data.PD pd = pdList.get(position);
        holder.name.setText(pd.getPluN());
        // The amount is shown exactly as received, so "2.50" appears as "¥2.50". The card total,
        // which goes through a float, would show that amount as "¥2.5".
        holder.price.setText("¥" + pd.getSsTotal());
    }

    @Override
    public int getItemCount() {
        return pdList.size();
    }

    public class MyHolder extends RecyclerView.ViewHolder {

        private TextView name;

        private TextView price;

        public MyHolder(View view){
            super(view);
            name = view.findViewById(R.id.hx_order_detail_name);
            price = view.findViewById(R.id.hx_order_detail_price);
        }
    }
}
