/*
 * Binds each point record to a row of the balance-detail item layout. It reuses that layout's four
 * TextViews for points, order number and order time, and blanks the remarks view. It holds
 * IntegralActivity's list by reference, so the activity's in-place clear and refill appear after
 * notifyDataSetChanged.
 */
package com.torveto.pls.User;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torveto.pls.R;

import java.util.List;

public class IntegralAdapter extends RecyclerView.Adapter<IntegralAdapter.MyHolder> {

    private Context context;
    private List<IntegralHxBean.Data.ListData> dataLists;

    public IntegralAdapter(Context context, List<IntegralHxBean.Data.ListData> lists) {
        this.context = context;
        this.dataLists = lists;
    }

    @Override
    public MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MyHolder(LayoutInflater.from(context).inflate(R.layout.item_balance_detail,parent,false));
    }

    @Override
    public void onBindViewHolder(MyHolder holder, int position) {
        IntegralHxBean.Data.ListData data = dataLists.get(position);
        // Positive values get a plus sign and red text, so 20.0 shows "+ 20.0". Zero and negative
        // values print as they are in green, so -5.0 shows "-5.0" and 0 shows "0.0".
        if (data.getPlusInteger()>0){
          holder.amount.setText("+ "+data.getPlusInteger());
            holder.amount.setTextColor(0xffff0000);
        }else{
            holder.amount.setText(""+data.getPlusInteger());
            holder.amount.setTextColor(0xff00ff00);
        }
        holder.bsource.setText("订单号："+data.getOrderNo());
        // The source line is greyed, unlike in the balance list, because here it carries the order
        // number.
        holder.bsource.setTextColor(0xff888888);
        holder.gmtCreate.setText("下单时间："+data.getGmtCreate());
        // Remarks are blanked on every bind: these records have no remarks, but the reused layout
        // still has the view.
        holder.remarks.setText("");

    }

    @Override
    public int getItemCount() {
        if (dataLists.size()==0){
            return 0;
        }
        return dataLists.size();
    }

    public class MyHolder extends RecyclerView.ViewHolder{
        TextView amount;
        TextView bsource;
        TextView gmtCreate;
        TextView remarks;

        public MyHolder(View itemView) {
            super(itemView);
            amount = (TextView) itemView.findViewById(R.id.balance_detail_amount);
            bsource = (TextView) itemView.findViewById(R.id.balance_detail_bsource);
            gmtCreate = (TextView) itemView.findViewById(R.id.balance_detail_gmtCreate);
            remarks = (TextView) itemView.findViewById(R.id.balance_detail_remarks);
        }
    }
}
