/*
 * Renders one order's line items as rows of name, quantity and price inside an order card; the
 * outer adapter creates a new one on each bind, passing that order's detail list.
 */
package com.torveto.pls.Order;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torveto.pls.R;

import java.util.List;

public class AllOrderSmgProAdapter extends RecyclerView.Adapter<AllOrderSmgProAdapter.MyHolder> {

    private Context context;
    private List<AllOrderSmgBean.Data.Order.Detail> detailList;

    public AllOrderSmgProAdapter(Context context, List<AllOrderSmgBean.Data.Order.Detail> detailList) {
        this.context = context;
        this.detailList = detailList;
    }

    @Override
    public MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MyHolder(LayoutInflater.from(context).inflate(R.layout.item_order_all_smg_pro, parent, false));
    }

    @Override
    public void onBindViewHolder(MyHolder holder, int position) {
        // Quantity gets an "x" prefix, so a count of 3 shows as "x3"; the price label is built
        // from the double as described in Detail.
        AllOrderSmgBean.Data.Order.Detail detail = detailList.get(position);
        holder.name.setText(detail.getProductName());
        holder.count.setText("x" + detail.getCount());
        holder.price.setText("¥" + detail.getPrice());
    }

    /**
     * The row count is the detail list's size: an empty list gives 0 rows, while a null list
     * throws on size().
     */
    @Override
    public int getItemCount() {
        if (detailList.size() == 0) {
            return 0;
        } else {
            return detailList.size();
        }
    }

    /**
     * Holds the three text views of one detail row, found once when the row layout is inflated.
     */
    public class MyHolder extends RecyclerView.ViewHolder {
        private TextView name;
        private TextView count;
        private TextView price;

        public MyHolder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.order_all_smg_pro_name);
            count = itemView.findViewById(R.id.order_all_smg_pro_count);
            price = itemView.findViewById(R.id.order_all_smg_pro_price);
        }
    }
}
