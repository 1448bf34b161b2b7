/*
 * Shows other products of the same category as grid cells, each with a name, a price and an image
 * loaded by Picasso. Tapping a cell's image starts ProductDetailActivity again for that product.
 * The intent carries the shopid given to the constructor and the item's pdId, so the detail screen
 * can be reopened from itself. Rows are inflated in onCreateViewHolder, and MyHolder keeps their
 * views.
 */
package com.torveto.pls.Product;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.torveto.pls.Data.ProDetailBean;
import com.torveto.pls.R;
import com.squareup.picasso.Picasso;

import java.util.List;

public class ProDetailProAdapter extends RecyclerView.Adapter<ProDetailProAdapter.MyHolder> {
    private Context context;
    private List<ProDetailBean.Data.CateList> cateList;
    /**
     * Shop id passed through unchanged to every detail screen opened from this grid.
     */
    int shopid;
    public ProDetailProAdapter(Context context,List<ProDetailBean.Data.CateList> cateList,int shopid){
        this.context = context;
        this.cateList = cateList;
        this.shopid = shopid;
    }

    @Override
    public ProDetailProAdapter.MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_product_detail,parent,false);
        return new MyHolder(view);
    }

    @Override
    public void onBindViewHolder(ProDetailProAdapter.MyHolder holder, final int position) {
        holder.name.setText(cateList.get(position).getPdName());
        holder.price.setText(cateList.get(position).getPrice());
        // Picasso loads the image asynchronously into the cell's ImageView.
        Picasso.with(context).load(cateList.get(position).getImageurl()).into(holder.imageView);
        // Only the image is clickable; the name and price text do nothing when tapped.
        holder.imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context,ProductDetailActivity.class);
                intent.putExtra("shopid",shopid);
                intent.putExtra("pdid",cateList.get(position).getPdId());
                context.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list gives zero cells instead of failing.
        if (cateList == null){
            return 0;
        }else {
            return cateList.size();
        }
    }

    public class MyHolder extends RecyclerView.ViewHolder{
        ImageView imageView;
        TextView name;TextView price;
        public MyHolder(View itemView) {
            super(itemView);
            imageView = (ImageView) itemView.findViewById(R.id.pro_detail_cate_image);
            name = (TextView) itemView.findViewById(R.id.pro_detail_cate_pdName);
            price = (TextView) itemView.findViewById(R.id.pro_detail_cate_price);
        }
    }
}
