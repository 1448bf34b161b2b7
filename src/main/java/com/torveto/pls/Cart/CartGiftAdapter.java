/*
 * Lists the gifts attached to one product in the cart. Each row loads the gift image with Picasso
 * and shows its name and count. The row count follows the product's gift list, and a null product
 * gives no rows.
 */
package com.torveto.pls.Cart;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.torveto.pls.Data.CartBean;
import com.torveto.pls.R;
import com.squareup.picasso.Picasso;

public class CartGiftAdapter extends RecyclerView.Adapter<CartGiftAdapter.MyHolder>{

    private Context context;
    private CartBean.Data.cart.pd pd;

    public CartGiftAdapter(Context context, CartBean.Data.cart.pd pd) {
        this.context = context;
        this.pd = pd;
    }

    @Override
    public MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MyHolder(LayoutInflater.from(context)
        .inflate(R.layout.item_cart_pro_gift_detail,parent,false));
    }

    @Override
    public void onBindViewHolder(MyHolder holder, int position) {
        CartBean.Data.cart.pd.gift gift = pd.getGiftList().get(position);
        // Picasso loads the image in the background and puts it into the row's view when ready.
        Picasso.with(context)
                .load(gift.getImageurl()).into(holder.imageView);
        holder.name.setText(gift.getPdName());
        // Shown as "x" plus the count, e.g. 2 gives "x2".
        holder.num.setText("x"+gift.getNum());
    }


    @Override
    public int getItemCount() {
        // A null pd gives zero rows; when pd is set, getGiftList must return a list, as bind and
        // count both read it.
        return pd == null ? 0 : pd.getGiftList().size();
    }

    class MyHolder extends RecyclerView.ViewHolder {
        ImageView imageView;
        TextView name,num;

        public MyHolder(View itemView) {
            super(itemView);
            imageView = (ImageView) itemView.findViewById(R.id.cart_pro_gift_image);
            name = (TextView) itemView.findViewById(R.id.cart_pro_gift_name);
            num = (TextView) itemView.findViewById(R.id.cart_pro_gift_num);
        }
    }
}
