/*
 * Binds each balance record to an item_balance_detail row showing a signed amount, source,
 * creation time and remarks. The list is held by reference, so it shows whatever the activity
 * appends, and getItemCount returns its current size.
 */
package com.torveto.pls.User;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torveto.pls.Data.BalanceDetailBean;
import com.torveto.pls.R;

import java.util.List;

public class BalanceDetailAdapter extends RecyclerView.Adapter<BalanceDetailAdapter.MyHolder> {

    private Context context;
    private List<BalanceDetailBean.Data.resultList> lists;

    public BalanceDetailAdapter(Context context, List<BalanceDetailBean.Data.resultList> lists) {
        this.context = context;
        this.lists = lists;
    }

    @Override
    public MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MyHolder(LayoutInflater.from(context).inflate(R.layout.item_balance_detail,parent,false));
    }

    @Override
    public void onBindViewHolder(MyHolder holder, int position) {
        BalanceDetailBean.Data.resultList data = lists.get(position);
        // bstatus 0 is shown as income: an amount of 12.5 becomes "+ 12.5" in green. Any other
        // status shows "- 12.5" in red.
        if (data.getBstatus()==0){
          holder.amount.setText("+ "+data.getAmount());
            holder.amount.setTextColor(0xff00ff00);
        }else{
            holder.amount.setText("- "+data.getAmount());
            holder.amount.setTextColor(0xffff0000);
        }
        holder.bsource.setText(data.getBsource());
        holder.gmtCreate.setText(data.getGmtCreate());
        // Remarks are wrapped in full-width brackets, and the brackets still show when remarks is
        // empty.
        holder.remarks.setText("（"+data.getRemarks()+"）");

    }

    @Override
    public int getItemCount() {
        if (lists.size()==0){
            return 0;
        }
        return lists.size();
    }

    /**
     * Caches the four TextViews of one row so that binding does not search the layout again.
     */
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
