/*
 * Feeds a RecyclerView with one row per gift of a product on the order form. Each row shows the
 * gift's name and its quantity prefixed with "x". The list is used as the caller passed it, and a
 * null list gives no rows.
 */
package com.torveto.pls.Order.FillOrder;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torveto.pls.Data.FillInBean;
import com.torveto.pls.R;

import java.util.List;

/**
 * Lists the gifts of one product on the order form: name and quantity.
 */
public class FillGiftAdapter extends RecyclerView.Adapter<FillGiftAdapter.MyHolder> {

    private Context context;
    private List<FillInBean.Data.cartlist.gift> giftList;

    public FillGiftAdapter(Context context, List<FillInBean.Data.cartlist.gift> giftList) {
        this.context = context;
        this.giftList = giftList;
    }

    @Override
    public MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MyHolder(LayoutInflater.from(context).inflate(R.layout.item_fill_pro_gift, parent, false));
    }

    @Override
    public void onBindViewHolder(MyHolder holder, int position) {
        FillInBean.Data.cartlist.gift gift = giftList.get(position);
        holder.name.setText(gift.getPdName());
        // Concatenation turns the quantity into text whatever type getNum returns. A num of 2
        // shows as "x2", and setText is never handed a bare number that it would read as a
        // resource id.
        holder.num.setText("x" + gift.getNum());
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows instead of failing.
        return giftList == null ? 0 : giftList.size();
    }

    class MyHolder extends RecyclerView.ViewHolder {
        TextView name, num;

        public MyHolder(View itemView) {
            super(itemView);
            name = (TextView) itemView.findViewById(R.id.fill_pro_gift_name);
            num = (TextView) itemView.findViewById(R.id.fill_pro_gift_num);
        }
    }
}
