/*
 * Binds a list of score entries to a RecyclerView, one row each showing the member name, the score
 * time text and the content. The activity builds it from the parsed detail response.
 * onCreateViewHolder inflates a row and MyHolder finds its three TextViews once, so
 * onBindViewHolder only sets text.
 */
package com.torveto.pls.Product;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torveto.pls.Data.ProDetailBean;
import com.torveto.pls.R;

import java.util.List;

public class ProDetailPJAdapter extends RecyclerView.Adapter<ProDetailPJAdapter.MyHolder> {
    private Context context;
    private List<ProDetailBean.Data.scoreList> scoreList;
    public ProDetailPJAdapter(Context context,List<ProDetailBean.Data.scoreList> scoreList){
        this.context = context;
        this.scoreList = scoreList;
    }
    @Override
    public ProDetailPJAdapter.MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_product_pingjia,parent,false);
        return new MyHolder(view);
    }

    @Override
    public void onBindViewHolder(ProDetailPJAdapter.MyHolder holder, int position) {
        // Each field is read from the entry at this position; there is no null check on the entry
        // itself.
        holder.memberName.setText(scoreList.get(position).getMemberName());
        holder.gmtScore.setText(scoreList.get(position).getGmtScore());
        holder.content.setText(scoreList.get(position).getContent());
    }

    @Override
    public int getItemCount() {
        // A null list gives zero rows instead of failing.
        if (scoreList == null){
            return 0;
        }else {
            return scoreList.size();
        }
    }

    /**
     * Keeps the three TextViews of one inflated row so that rebinding a recycled row does no
     * lookups.
     */
    public class MyHolder extends RecyclerView.ViewHolder{
        TextView memberName;TextView gmtScore;TextView content;
        public MyHolder(View itemView) {
            super(itemView);
            memberName = (TextView) itemView.findViewById(R.id.pro_detail_memberName);
            gmtScore = (TextView) itemView.findViewById(R.id.pro_detail_gmtScore);
            content = (TextView) itemView.findViewById(R.id.pro_detail_content);
        }
    }
}
