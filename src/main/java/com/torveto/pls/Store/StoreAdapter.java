/*
 * Adapter for the left category column; each row shows a category name above an inner list of its
 * types. Only the row at index section gets a StoreCateAdapter holding its Cate, so only the
 * selected category shows its types, in red text, while other rows get an adapter with no data.
 * Category taps go to the listener StoreActivity registers. Type taps are posted to the shared
 * handler as what 1 with the type index in arg1.
 */
package com.torveto.pls.Store;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torveto.pls.Data.StoreShopBean;
import com.torveto.pls.R;

import java.util.List;

public class StoreAdapter extends RecyclerView.Adapter<StoreAdapter.MyHolder> {

    private Context context;
    private List<StoreShopBean.Data.Cate> cateList;
    public ItemClickListener mListener;
    /**
     * Index of the selected category. The owner sets it and calls notifyDataSetChanged to move
     * both the red title and the expanded types.
     */
    public int section;
    private Handler handler;


    public StoreAdapter(Context c, List<StoreShopBean.Data.Cate> list) {
        context = c;
        cateList = list;
    }

    public void setHandler(Handler h) {
        handler = h;
    }

    public void setOnItemClickListener(ItemClickListener listener) {
        mListener = listener;
    }


    @Override
    public MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MyHolder(LayoutInflater.from(context).inflate(R.layout.item_store_cate, parent, false));
    }

    @Override
    public void onBindViewHolder(final MyHolder holder, final int position) {

        final StoreShopBean.Data.Cate listbean = cateList.get(position);
        holder.catehead.setText(listbean.getCateName());
        //设置里面的recyclcview
        LinearLayoutManager manager = new LinearLayoutManager(context);
        holder.recyclerView.setLayoutManager(manager);
        if (position == section) {
            holder.adapter = new StoreCateAdapter(context, listbean);
            holder.catehead.setTextColor(Color.parseColor("#f45555"));
        } else {
            holder.adapter = new StoreCateAdapter(context, null);
            holder.catehead.setTextColor(Color.parseColor("#60000000"));
        }
        // Every bind resets the highlighted type to the first one, matching StoreActivity setting
        // row to 0 on a category change.
        holder.adapter.row = 0;
        holder.recyclerView.setAdapter(holder.adapter);


        holder.adapter.setOnItemClickListener(new StoreCateAdapter.ItemClickListener() {
            @Override
            public void onItemClick(int row) {
                holder.adapter.row = row;// 当前被点击的position
                // Setting the same adapter again rebinds its type rows, so the highlight follows
                // the tapped row.
                holder.recyclerView.setAdapter(holder.adapter);

                Message message = handler.obtainMessage();
                message.what = 1;
                message.arg1 = row;
                handler.sendMessage(message);
            }
        });

        // The click listener is attached only if one was registered before this bind.
        if (mListener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    mListener.onItemClick(position);
                }
            });
        }

    }

    @Override
    public int getItemCount() {
        return cateList.size();
    }

    public interface ItemClickListener {
        void onItemClick(int section);
    }

    public class MyHolder extends RecyclerView.ViewHolder {
        TextView catehead;
        RecyclerView recyclerView;
        StoreCateAdapter adapter;

        public MyHolder(View itemView) {
            super(itemView);
            //获取控件
            catehead = (TextView) itemView.findViewById(R.id.store_cate_head);
            recyclerView = (RecyclerView) itemView.findViewById(R.id.store_cate_recycler);
        }
    }
}
