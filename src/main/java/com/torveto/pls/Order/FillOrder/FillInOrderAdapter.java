/*
 * Shows the cart products of an order being filled in, followed by four summary rows: goods total,
 * delivery fee, packing fee and order discount. Each row's kind comes only from its position
 * compared with the cart list size, so getItemCount and onBindViewHolder must agree on that
 * layout. The public PSPrice field is read during binding to decide whether delivery shows as
 * free. Products that carry gifts get a nested list through FillGiftAdapter.
 */
package com.torveto.pls.Order.FillOrder;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torveto.pls.Data.FillInBean;
import com.torveto.pls.R;

public class FillInOrderAdapter extends RecyclerView.Adapter<FillInOrderAdapter.MyHolder>{
    private Context context;
    private FillInBean bean;

    /**
     * Set by the caller; when it equals 1 the delivery row shows "0.00" instead of the send price.
     * It is read only while binding, so a change appears only on rows bound afterwards.
     */
    public int PSPrice;

    public FillInOrderAdapter(Context context, FillInBean bean){
        this.context = context;
        this.bean = bean;
    }

    @Override
    public MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MyHolder(LayoutInflater.from(context).inflate(
                R.layout.item_cart_fill_pro_detail,parent,false));
    }

    @Override
    public void onBindViewHolder(MyHolder holder, int position) {
        // Positions below the cart size are products, and the next four are summary rows. For
        // example, with 3 cart items there are 7 rows: 0 to 2 are products, 3 is the goods total,
        // 4 delivery, 5 packing and 6 the discount.
        if (position == bean.getData().getCartList().size()){
            holder.textViewName.setText("商品金额");
            holder.textViewPrice.setText(bean.getData().getTotalPrice());
            holder.textViewPrice.setTextColor(Color.parseColor("#ff9300"));
            // Every row uses the same layout and holders are recycled, so summary rows must hide
            // the quantity and gift list that a product row may have made visible.
            holder.textViewNum.setVisibility(View.GONE);
            holder.recyclerView.setVisibility(View.GONE);
        }else if (position == bean.getData().getCartList().size() + 1){
            holder.textViewName.setText("配送费用");
            // Free delivery is signalled by the adapter field, not by the bean.
            if (PSPrice == 1){
                holder.textViewPrice.setText("0.00");
            }else {
                holder.textViewPrice.setText(bean.getData().getSendPrice());
            }
            holder.textViewNum.setVisibility(View.GONE);
            holder.recyclerView.setVisibility(View.GONE);
        }else if (position == bean.getData().getCartList().size() + 2){
            holder.textViewName.setText("打包费用");
            //isZT为1时显示pkmoney，否则显示标准打包费用
            if (bean.getData().getIsZT() == 1){
                // Appending "" turns the pkmoney value into text, which is required because
                // setText with an int would be taken as a resource id.
                holder.textViewPrice.setText(bean.getData().getPkmoney() + "");
            }else {
                holder.textViewPrice.setText(bean.getData().getPackPrice());
            }

            holder.textViewNum.setVisibility(View.GONE);
            holder.recyclerView.setVisibility(View.GONE);
        }else if (position == bean.getData().getCartList().size() + 3){
            holder.textViewName.setText("此单优惠");
            holder.textViewPrice.setText(bean.getData().getVerticalReducte());
            holder.textViewNum.setVisibility(View.GONE);
            holder.recyclerView.setVisibility(View.GONE);
        }else {
            // Reached only for positions 0 to size-1, so get(position) stays in range.
            final FillInBean.Data.cartlist cartlist = bean.getData().getCartList().get(position);
            holder.textViewName.setText(cartlist.getPdName());
            holder.textViewPrice.setText(cartlist.getPrice());
            holder.textViewNum.setVisibility(View.VISIBLE);
            holder.textViewNum.setText("x" + cartlist.getNum());
            // A new layout manager and FillGiftAdapter are built on each bind. The gift list is
            // shown only when the map is non-null and non-empty; otherwise it is hidden so a
            // recycled holder drops any earlier gifts.
            if (cartlist.getGiftMap() != null && cartlist.getGiftMap().size() > 0){
                holder.recyclerView.setVisibility(View.VISIBLE);
                LinearLayoutManager manager = new LinearLayoutManager(context);
                holder.recyclerView.setLayoutManager(manager);
                FillGiftAdapter adapter = new FillGiftAdapter(context,cartlist.getGiftMap());
                holder.recyclerView.setAdapter(adapter);

            }else {
                holder.recyclerView.setVisibility(View.GONE);
            }
        }

    }

    @Override
    public int getItemCount() {
        // An empty cart yields no rows at all, so the four summary rows are shown only when there
        // is at least one product.
        if (bean.getData().getCartList().size() == 0){
            return 0;
        }else {
            //添加商品总金额，配送费用，打包费用，此单优惠四行

            return bean.getData().getCartList().size() + 4;
        }

    }



    public class MyHolder extends RecyclerView.ViewHolder {

        LinearLayout layout;
        TextView textViewName;
        TextView textViewPrice;
        TextView textViewNum;
        RecyclerView recyclerView;

        public MyHolder(View itemView) {
            super(itemView);


            layout = (LinearLayout) itemView.findViewById(R.id.fill_pro_line);
            textViewName = (TextView) itemView.findViewById(R.id.fill_pro_name);
            textViewPrice = (TextView) itemView.findViewById(R.id.fill_pro_price);

            textViewNum = (TextView) itemView.findViewById(R.id.fill_pro_num);

            recyclerView = (RecyclerView) itemView.findViewById(R.id.fill_pro_gift_recycler);
        }
    }
}
