/*
 * Binds balance detail records to RecyclerView rows that show a signed, colored amount, the
 * creation time and the remarks. The adapter reads from the list reference its creator passes in,
 * so items appended to that list show up after a notify call. MyHolder looks up each row's three
 * TextViews once, when the row is inflated.
 */
package com.torveto.pls.User;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torveto.pls.Data.BalanceDetailBean;
import com.torveto.pls.R;

import java.util.List;

public class MyCzBalanceAdapter extends RecyclerView.Adapter<MyCzBalanceAdapter.MyHolder> {

    private Context context;
    private List<BalanceDetailBean.Data.resultList> lists;

    public MyCzBalanceAdapter(Context context, List<BalanceDetailBean.Data.resultList> lists) {
        this.context = context;
        this.lists = lists;
    }

    @Override
    public MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MyHolder(LayoutInflater.from(context).inflate(R.layout.item_balance_detail, parent, false));
    }

    @Override
    public void onBindViewHolder(MyHolder holder, int position) {
        BalanceDetailBean.Data.resultList cz = lists.get(position);
        // A bstatus of 0 gets a green plus sign; any other value gets a red minus, so amount 10
        // with bstatus 1 shows as "- 10".
        if (cz.getBstatus() == 0) {
            holder.amount.setText("+ " + cz.getAmount());
            holder.amount.setTextColor(Color.GREEN);
        } else {
            holder.amount.setText("- " + cz.getAmount());
            holder.amount.setTextColor(Color.RED);
        }
        holder.gmtCreate.setText(cz.getGmtCreate());
        // Remarks are wrapped in full-width parentheses around the raw value.
        holder.remarks.setText("（" + cz.getRemarks() + "）");
    }

    @Override
    public int getItemCount() {
        // Both branches return lists.size(), so an empty list gives 0; the list itself must not be
        // null.
        if (lists.size() != 0) {
            return lists.size();
        } else return 0;
    }

    public class MyHolder extends RecyclerView.ViewHolder {

        TextView amount;
        TextView gmtCreate;
        TextView remarks;

        public MyHolder(View itemView) {
            super(itemView);

            amount = (TextView) itemView.findViewById(R.id.balance_detail_amount);
            gmtCreate = (TextView) itemView.findViewById(R.id.balance_detail_gmtCreate);
            remarks = (TextView) itemView.findViewById(R.id.balance_detail_remarks);
        }
    }
}
