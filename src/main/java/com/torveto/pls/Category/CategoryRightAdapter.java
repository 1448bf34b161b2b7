/*
 * Shows the second-level groups of one top-level category as a vertical list. Each row has the
 * group's name and a nested three-column grid that CategoryItemAdapter fills with that group's
 * types. A null oneList, which CategoryFragment passes when no data is loaded, produces an empty
 * list.
 */
package com.torveto.pls.Category;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torveto.pls.Data.CategoryBean;
import com.torveto.pls.R;

public class CategoryRightAdapter extends RecyclerView.Adapter<CategoryRightAdapter.MyHolder> {

    private CategoryBean.Data.OneList oneList;
    private Context context;

    public CategoryRightAdapter(Context context, CategoryBean.Data.OneList oneList) {
        this.context = context;
        this.oneList = oneList;
    }

    @Override
    public MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_category_list_child, parent, false);
        return new MyHolder(view);
    }

    @Override
    public void onBindViewHolder(MyHolder holder, final int position) {
        holder.textView.setText(oneList.getCateList().get(position).getCateName());
        // A new layout manager and item adapter are made on every bind, so a recycled row's inner
        // grid is rebuilt for its new group instead of keeping the previous group's items.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(context, 3);
        holder.recyclerView.setLayoutManager(gridLayoutManager);

        CategoryItemAdapter adapter = new CategoryItemAdapter(context, oneList.getCateList().get(position));
        holder.recyclerView.setAdapter(adapter);


    }

    @Override
    public int getItemCount() {
        // Guards the null group CategoryFragment passes when its data is null.
        if (oneList==null)
            return 0;
        return oneList.getCateList().size();
    }


    class MyHolder extends RecyclerView.ViewHolder {
        TextView textView;
        RecyclerView recyclerView;

        public MyHolder(View itemView) {
            super(itemView);
            textView = itemView.findViewById(R.id.category_right_title);
            recyclerView = itemView.findViewById(R.id.category_right_child_recycler);
        }
    }
}
