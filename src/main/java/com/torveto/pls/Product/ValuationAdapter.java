/*
 * Binds review Score objects to item_valuation rows. Each row shows the member name, the score
 * time and the review content. ValuationActivity fills the list it receives, and this adapter
 * reads that list directly for both the count and the binding.
 */
package com.torveto.pls.Product;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torveto.pls.Data.ValuationBean;
import com.torveto.pls.R;

import java.util.List;

public class ValuationAdapter extends RecyclerView.Adapter<ValuationAdapter.MyHolder> {
    private Context context;
    /**
     * This is the same instance the activity appends to, so its current size is what getItemCount
     * reports.
     */
    private List<ValuationBean.Data.Score> scoreList;

    public ValuationAdapter(Context context,List<ValuationBean.Data.Score> scoreList){
        this.context=context;
        this.scoreList=scoreList;
    }


    @Override
    public MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MyHolder(LayoutInflater.from(context).inflate(R.layout.item_valuation,parent,false));
    }

    @Override
    public void onBindViewHolder(MyHolder holder, int position) {
        // The position runs from 0 to getItemCount() minus 1, so get never goes out of range while
        // the list only grows.
        ValuationBean.Data.Score item=scoreList.get(position);
        holder.name.setText(item.getMemberName());
        holder.time.setText(item.getGmtScore());
        holder.info.setText(item.getContent());

    }

    @Override
    public int getItemCount() {
        return scoreList.size();
    }

    /**
     * Looks up the three TextViews once per inflated row, so that binding only has to set text.
     */
    public class MyHolder extends RecyclerView.ViewHolder{
        TextView name;
        TextView time;
        TextView info;

        public MyHolder(View itemView) {
            super(itemView);
            name=itemView.findViewById(R.id.valuation_user);
            time=itemView.findViewById(R.id.valuation_time);
            info=itemView.findViewById(R.id.valuation_info);
        }
    }
}
