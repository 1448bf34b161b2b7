/*
 * Binds cart rows to item views and handles each row's plus and minus buttons. Each button writes
 * the new quantity straight to the LitePal table, matched by barcode, instead of changing the
 * bound list. It then sends a message through the handler given to setHandler, and the owning
 * activity reloads the list and redraws. The adapter never refreshes itself, so a change shows up
 * only through that message.
 */
package com.torveto.pls.SaoMaGou.cart;

import android.content.ContentValues;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.torveto.pls.R;
import com.torveto.pls.SaoMaGou.CART_SMG_SQLBEAN;

import java.util.List;

import org.litepal.crud.DataSupport;

public class SMGCartAdapter extends RecyclerView.Adapter<SMGCartAdapter.MyHolder> {
    private Context context;
    /**
     * This is the activity's own list, which it refills before notifying; the adapter only reads
     * it.
     */
    private List<CART_SMG_SQLBEAN> smgSqlbeanList;
    private Handler handler;

    public SMGCartAdapter(Context context, List<CART_SMG_SQLBEAN> smgSqlbeanList) {
        this.context = context;
        this.smgSqlbeanList = smgSqlbeanList;
    }

    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    @Override
    public MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MyHolder(LayoutInflater.from(context).inflate(R.layout.item_smg_cart, parent, false));
    }

    @Override
    public void onBindViewHolder(MyHolder holder, int position) {
        // The listeners capture this object but use only its barcode, and the count is re-read
        // from the database on each tap, so a stale num here does no harm.
        final CART_SMG_SQLBEAN sqlbean = smgSqlbeanList.get(position);
        // When pdAdd is true the add icon is greyed out and the listener a recycled holder kept from another row is cleared;
        // otherwise the grey icon such a holder kept is cleared.
        if (sqlbean.getPdAdd() == true) {
            holder.add.setImageResource(R.drawable.smg_jia_hui);
            holder.add.setOnClickListener(null);
        } else {
            holder.add.setImageDrawable(null);
            holder.add.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    addNum(sqlbean);
                }
            });
        }
        // Unlike the add button, minus is always wired, so a row can always be reduced or removed.
        holder.del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                delNum(sqlbean);
            }
        });
        holder.name.setText(sqlbean.getPdName());
        holder.num.setText(sqlbean.getNum() + "");
    }

    @Override
    public int getItemCount() {
        return smgSqlbeanList.size();
    }

    public class MyHolder extends RecyclerView.ViewHolder {
        TextView name;
        TextView num;
        ImageView add;
        ImageView del;

        public MyHolder(View itemView) {
            super(itemView);
            name = (TextView) itemView.findViewById(R.id.smg_cart_pd_name);
            num = (TextView) itemView.findViewById(R.id.smg_cart_pd_num);
            add = (ImageView) itemView.findViewById(R.id.smg_cart_pd_jia);
            del = (ImageView) itemView.findViewById(R.id.smg_cart_pd_jian);
        }
    }

    //加个数
    public void addNum(CART_SMG_SQLBEAN sqlbean) {
        // The current count is taken from the database, and the "" + prefix turns the barcode into
        // the String that the where argument expects.
        List<CART_SMG_SQLBEAN> list = DataSupport.select("num").where("barCode = ?", "" + sqlbean.getBarCode()).find(CART_SMG_SQLBEAN.class);
        CART_SMG_SQLBEAN cart_smg_sqlbean = list.get(0);
        int num = cart_smg_sqlbean.getNum() + 1;
        ContentValues values = new ContentValues();
        values.put("num", num);
        DataSupport.updateAll(CART_SMG_SQLBEAN.class, values, "barCode = ?", "" + sqlbean.getBarCode());

        // With a null handler this line would fail, so setHandler must be called before the first
        // tap; the activity does this in onCreate.
        Message message = handler.obtainMessage();
        message.what = 0;
        handler.sendMessage(message);
    }

    //减个数
    public void delNum(CART_SMG_SQLBEAN sqlbean) {
        List<CART_SMG_SQLBEAN> list = DataSupport.select("num").where("barCode = ?", "" + sqlbean.getBarCode()).find(CART_SMG_SQLBEAN.class);
        CART_SMG_SQLBEAN cart_smg_sqlbean = list.get(0);
        int num = cart_smg_sqlbean.getNum() - 1;
        // When the count goes from 1 to 0 the row is deleted, so the product leaves the list and
        // the footer count; otherwise, for example 3 becomes 2 and is stored.
        if (num == 0) {
            DataSupport.deleteAll(CART_SMG_SQLBEAN.class, "barCode = ?", "" + sqlbean.getBarCode());
        }else {
            ContentValues values = new ContentValues();
            values.put("num", num);
            DataSupport.updateAll(CART_SMG_SQLBEAN.class, values, "barCode = ?", "" + sqlbean.getBarCode());
        }
        Message message = handler.obtainMessage();
        message.what = 0;
        handler.sendMessage(message);
    }

}
