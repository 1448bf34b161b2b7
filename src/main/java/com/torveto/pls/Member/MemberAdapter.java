/*
 * Binds a list of picture entries to RecyclerView rows. Each row is inflated from one layout, its
 * image is loaded by Picasso from the entry's address and its text is set to the entry's caption.
 * The adapter keeps the list it was given, so later changes to that list appear once the caller
 * notifies the adapter.
 */
package com.torveto.pls.Member;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.torveto.pls.R;

import java.util.List;

/**
 * Grid of pictures with their captions.
 */
public class MemberAdapter extends RecyclerView.Adapter<MemberAdapter.MyHolder> {

    private Context context;
    private List<MemberBean.Data> dataList;

    public MemberAdapter(Context context, List<MemberBean.Data> dataList) {
        this.context = context;
        this.dataList = dataList;
    }

    @Override
    public MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MyHolder(LayoutInflater.from(context).inflate(R.layout.item_member, parent, false));
    }

    @Override
    public void onBindViewHolder(MyHolder holder, int position) {
        MemberBean.Data data = dataList.get(position);
        // An empty or null address skips loading. A recycled row then keeps the image of the entry
        // it showed before.
        if (!TextUtils.isEmpty(data.getImage_url())) {
            Picasso.with(context).load(data.getImage_url()).into(holder.image);
        }
        holder.name.setText(data.getAbs());
    }

    @Override
    public int getItemCount() {
        // Counts the list given to the constructor, so that list must not be null.
        return dataList.size();
    }

    class MyHolder extends RecyclerView.ViewHolder {
        ImageView image;
        TextView name;

        public MyHolder(View itemView) {
            super(itemView);
            image = (ImageView) itemView.findViewById(R.id.item_member_image);
            name = (TextView) itemView.findViewById(R.id.item_member_name);
        }
    }
}
