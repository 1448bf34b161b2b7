/*
 * Lists the types of one category as tappable labels, and gives the label at index row an orange
 * background with white text. A null Cate yields zero items, which is how StoreAdapter collapses
 * unselected categories. Taps report the position to the registered listener.
 */
package com.torveto.pls.Store;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torveto.pls.Data.StoreShopBean;
import com.torveto.pls.R;

public class StoreCateAdapter extends RecyclerView.Adapter<StoreCateAdapter.MyHolder> {

    public ItemClickListener mListener;
    private StoreShopBean.Data.Cate cate;
    /**
     * Index of the highlighted type; StoreAdapter sets it before the list is bound.
     */
    public int row;
    private Context context;

    public StoreCateAdapter(Context mcontext, StoreShopBean.Data.Cate detail) {
        this.context = mcontext;
        this.cate = detail;
    }

    public void setOnItemClickListener(ItemClickListener listener) {
        mListener = listener;
    }

    @Override
    public MyHolder onCreateViewHolder(ViewGroup parent, final int viewType) {
        return new MyHolder(LayoutInflater.from(context).inflate(R.layout.store_cate_type, parent, false));
    }

    @Override
    public void onBindViewHolder(MyHolder holder, final int position) {
        StoreShopBean.Data.Cate.Type type = cate.getTypelist().get(position);
        holder.textView.setText(type.getTypeName());

        if(position == row){
            holder.textView.setBackgroundColor(Color.parseColor("#ff9300"));
            holder.textView.setTextColor(Color.parseColor("#ffffff"));
        }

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
        // Returning 0 for a null Cate means onBindViewHolder, which dereferences cate, is never
        // called for a collapsed category.
        if (cate == null) {
            return 0;
        } else {
            return cate.getTypelist().size();
        }
    }

    public interface ItemClickListener {
        void onItemClick(int row);
    }


    public class MyHolder extends RecyclerView.ViewHolder {

        TextView textView;

        public MyHolder(View itemView) {
            super(itemView);
            textView = (TextView) itemView.findViewById(R.id.store_cate_type_title);


        }
    }
}
