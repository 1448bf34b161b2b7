/*
 * Adapts the detail list of an OrderDetailBean to a RecyclerView, inflating item_order_detail for
 * each row. Each row layout holds both a regular-item section and a gift section, and binding
 * shows exactly one of them depending on the item's gift flag.
 */
package com.torveto.pls.Order;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torveto.pls.Data.OrderDetailBean;
import com.torveto.pls.R;

public class OrderDetailAdapter extends RecyclerView.Adapter<OrderDetailAdapter.MyHolder>{
    private Context context;
    private OrderDetailBean bean;
    public OrderDetailAdapter(Context context,OrderDetailBean bean){
        this.context=context;
        this.bean=bean;
    }
    @Override
    public MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself; parent is still
        // passed so the layout params come from it.
        return  new MyHolder(LayoutInflater.from(context).inflate(R.layout.item_order_detail,parent,false));
    }

    @Override
    public  void onBindViewHolder(MyHolder holder, int position) {
        // position indexes straight into getDetailList, the same list whose size getItemCount
        // reports.
        OrderDetailBean.Data.OrderList item=bean.getData().getDetailList().get(position);
        // isGift "0" makes a regular row with price; any other value makes a gift row without
        // price. Both sections' visibility is set every time because holders are reused: a holder
        // last bound as a gift row must hide its gift section when bound to a regular item.
        if (item.getIsGift().equals("0")){
            holder.price.setText(item.getPrice());
            holder.name.setText(item.getPdName());
            // The quantity gets a prefix, e.g. num "3" is shown as "x 3".
            holder.num.setText("x "+item.getNum());
            holder.normallinearLayout.setVisibility(View.VISIBLE);
            holder.giftlinearLayout.setVisibility(View.GONE);
        }else {
            holder.giftname.setText(item.getPdName());
            holder.gifnum.setText("x "+item.getNum());
            holder.giftlinearLayout.setVisibility(View.VISIBLE);
            holder.normallinearLayout.setVisibility(View.GONE);
        }
    }
    @Override
    public int getItemCount() {
        return bean.getData().getDetailList().size();
    }
    public class MyHolder extends RecyclerView.ViewHolder{//内部类不需要static
        LinearLayout normallinearLayout,giftlinearLayout;
        TextView price,name,num,giftname,gifnum;//这里的内容不能为空 控件未找到必须初始化的
        /**
         * Looks up all seven views once per holder, so each bind only sets text and visibility.
         */
        public MyHolder(View itemView) {
            super(itemView);
            normallinearLayout=(LinearLayout)itemView.findViewById(R.id.order_detail_normal_linearlayout);
            giftlinearLayout=(LinearLayout)itemView.findViewById(R.id.order_detail_gift_linearlayout);
            name=(TextView)itemView.findViewById(R.id.item_order_detail_proname);
            num=(TextView)itemView.findViewById(R.id.item_order_detail_pdnum);
            price=(TextView)itemView.findViewById(R.id.item_order_detail_price);
            giftname=(TextView)itemView.findViewById(R.id.item_order_detail_gifname);
            gifnum=(TextView)itemView.findViewById(R.id.item_order_gif_pdnum);
        }
    }
}
