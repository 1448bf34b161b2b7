/*
 * RecyclerView adapter that draws one card per shop from a list owned and refilled by its host.
 * Each bind fills the shop's totals and builds a nested CartProAdapter for its products. It also
 * wires a collapse toggle and the order button, which gathers the selected rows for that shop from
 * LitePal and starts FillInOrderActivity. Messages with what 0 from the nested adapters reach
 * handler and are forwarded by changeCart to the host's carthandler, which reloads the cart.
 * setCarthandler must be called before such a message comes in, since changeCart uses carthandler
 * directly.
 */
package com.torveto.pls.Cart;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torveto.pls.Data.CartBean;
import com.torveto.pls.Order.FillOrder.FillInOrderActivity;
import com.torveto.pls.R;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.litepal.crud.DataSupport;

public class CartAdapter extends RecyclerView.Adapter<CartAdapter.MyHolder>{
    private static final String TAG = "CartAdapter";
    private Context context;
    /**
     * The host's own list object, so a host's clear and refill followed by a notify is how the
     * cards change.
     */
    List<CartBean.Data.cart> cartList;
    /**
     * Replaced on every bind, so it refers only to the inner adapter of the card bound most
     * recently.
     */
    CartProAdapter adapter;
    private Handler carthandler;

    public CartAdapter(Context context, List<CartBean.Data.cart> cartList) {
        this.context = context;
        this.cartList = cartList;
    }

    public void setCarthandler(Handler carthandler) {
        this.carthandler = carthandler;
    }

    @Override
    public MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        return new MyHolder(LayoutInflater.from(context)
                .inflate(R.layout.item_cart_pro,parent,false));
    }

    @Override
    public void onBindViewHolder(final MyHolder holder, int position) {
        final CartBean.Data.cart cart = cartList.get(position);
        holder.shopname.setText(cart.getShopName());
        // Shows the selected count as "已选N件", e.g. 3 gives "已选3件".
        holder.totalNum.setText("已选"+cart.getTotalNum()+"件");

        // With no toSendPrice the three delivery labels are hidden and totalPriceNew is shown as
        // is.
        if (cart.getToSendPrice() == null) {
            holder.cha.setVisibility(View.GONE);
            holder.sendprice.setVisibility(View.GONE);
            holder.yuan.setVisibility(View.GONE);
            holder.totalprice.setText("¥"+cart.getTotalPriceNew());
        } else {
            holder.cha.setVisibility(View.VISIBLE);
            holder.sendprice.setVisibility(View.VISIBLE);
            holder.yuan.setVisibility(View.VISIBLE);
            holder.sendprice.setText(cart.getToSendPrice());

            // getSendPrice must hold numeric text here, or parseFloat throws during binding.
            float a = cart.getTotalPriceNew();
            float b = Float.parseFloat(cart.getSendPrice());
            // Going through Float.toString and BigDecimal subtracts the decimal forms, e.g. 12.3
            // minus 10.1 gives exactly 2.2 before floatValue.
            BigDecimal bigDecimal1 = new BigDecimal (Float.toString(a));
            BigDecimal bigDecimal2 = new BigDecimal (Float.toString(b));

            float c =bigDecimal1.subtract(bigDecimal2).floatValue();
            // In this branch the price shown is the total minus sendPrice, not the raw total.
            holder.totalprice.setText("¥"+c);
        }
        LinearLayoutManager manager = new LinearLayoutManager(context);
        holder.recyclerView.setLayoutManager(manager);
        // A new inner adapter per bind, wired to handler so that product changes in this card
        // travel up to the host.
        adapter = new CartProAdapter(context,cart);
        adapter.setHandler(handler);
        holder.recyclerView.setAdapter(adapter);

        // Collapsing hides the product list and info layout and shows the up icon; expanding
        // restores both and shows the down icon.
        holder.downupImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (holder.recyclerView.getVisibility() == View.VISIBLE) { // 按本卡片的状态
                    show = false;
                    holder.recyclerView.setVisibility(View.GONE);
                    holder.infoLayout.setVisibility(View.GONE);
                    holder.downupImage.setImageResource(R.drawable.up);
                } else {
                    show = true;
                    holder.recyclerView.setVisibility(View.VISIBLE);
                    holder.infoLayout.setVisibility(View.VISIBLE);
                    holder.downupImage.setImageResource(R.drawable.down);
                }
            }
        });

        holder.gofill.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String json = "";
                List<String> arr = new ArrayList<String>();
                // Reads the local rows of this card's shop, and only rows with issel 1 go into the
                // order.
                List<Cart_SQLBean> sqls = DataSupport.where("shopid = ?",cart.getShopId()+"")
                        .find(Cart_SQLBean.class);
                Log.d(TAG, "onClick: "+sqls);
                for (Cart_SQLBean bean : sqls) {
                    if (bean.getIssel() == 1) {
                        // E.g. selected products 17 with quantity 2 and 20 with quantity 1 give
                        // json "17:2,20:1," and arr ["17","20"].
                        json = json + bean.getPdid() + ":" + bean.getNum() + ",";
                        arr.add(bean.getPdid() + "");
                    }
                }
                Intent intent = new Intent(context, FillInOrderActivity.class);
                intent.putExtra("json", json);
                intent.putExtra("shopid", cart.getShopId());
                // The cast holds because arr is created as an ArrayList above.
                intent.putStringArrayListExtra("arr", (ArrayList<String>) arr);
                context.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return cartList.size();
    }

    /**
     * Caches the views of one shop card so binding does no lookups.
     */
    class MyHolder extends RecyclerView.ViewHolder {
        RecyclerView recyclerView;
        TextView shopname,totalNum,totalprice,gofill;
        LinearLayout infoLayout;
        ImageView downupImage;
        TextView cha,yuan,sendprice;

        public MyHolder(View itemView) {
            super(itemView);
            recyclerView = (RecyclerView) itemView.findViewById(R.id.cart_pro_recycler);
            shopname = (TextView) itemView.findViewById(R.id.cart_shop_name);
            totalNum = (TextView) itemView.findViewById(R.id.cart_total_num);
            cha = (TextView) itemView.findViewById(R.id.cart_ps_cha);
            yuan = (TextView) itemView.findViewById(R.id.cart_ps_yuan);
            sendprice = (TextView) itemView.findViewById(R.id.cart_send_price);
            totalprice = (TextView) itemView.findViewById(R.id.cart_total_price);
            gofill = (TextView) itemView.findViewById(R.id.cart_go_fill);
            downupImage = (ImageView) itemView.findViewById(R.id.cart_down_up_image);
            infoLayout = (LinearLayout) itemView.findViewById(R.id.cart_info_line);
        }
    }

    /**
     * Written by the toggle of every card, so it reflects the last toggle on any card, not the
     * state of a given card.
     */
    boolean show = true;

    //操作购物车 表示与adapter进行通信
    public void changeCart(int pdid,int shopid){
        // Builds the message from carthandler itself so it is delivered to that handler, with what
        // 0, pdid in arg1 and shopid in arg2.
        Message message=carthandler.obtainMessage();
        message.what = 0 ;
        message.arg1 = pdid;
        message.arg2 = shopid;
        carthandler.sendMessage(message);
    }

    //转发CartProAdapter的消息
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // what 0 carries pdid in arg1 and shopid in arg2, both passed through unchanged.
            if (msg.what == 0) {
                // Forwards to the host unchanged, so one product change triggers a full reload
                // there.
                changeCart(msg.arg1,msg.arg2);
            }
        }
    };

}
