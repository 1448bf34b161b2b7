/*
 * Fills one grid with the third-level types of a single second-level category;
 * CategoryRightAdapter sets the grid to three columns. Each cell loads the type's image with
 * Picasso from the server path appended to the fixed host, and shows the type name. Tapping the
 * image opens OneCategoryActivity with string extras cateId (from the parent group), typeId and
 * name, which that activity reads in onCreate. No channelId extra is set here.
 */
package com.torveto.pls.Category;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.torveto.pls.Category.OneCategory.OneCategoryActivity;
import com.torveto.pls.Data.CategoryBean;
import com.torveto.pls.R;
import com.squareup.picasso.Picasso;

public class CategoryItemAdapter  extends RecyclerView.Adapter<CategoryItemAdapter.MyHolder> {

    private Context context;
    private CategoryBean.Data.OneList.TwoList twoList;

    public CategoryItemAdapter (Context context, CategoryBean.Data.OneList.TwoList twoList) {
        this.context = context;
        this.twoList = twoList;
    }

    @Override
    public MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_category_recy_pro, parent, false);
        return new MyHolder(view);
    }

    @Override
    public void onBindViewHolder(MyHolder holder, int position) {
        // Declared final so the click listener can use the type bound at this position.
        final CategoryBean.Data.OneList.TwoList.ThreeList threeList=twoList.getTypeList().get(position);
        // The image path from the reply is relative and gets the host prefix.
        Picasso.with(context).load("http://shop.example/"+threeList.getTypeImage()).into(holder.imageView);
        holder.textView.setText(threeList.getTypeName());

        holder.imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(context,OneCategoryActivity.class);
                // Concatenating with "" turns the ids into Strings, since OneCategoryActivity
                // reads them with getStringExtra.
                intent.putExtra("cateId",""+twoList.getCateId());
                intent.putExtra("typeId",""+threeList.getTypeId());
                intent.putExtra("name",threeList.getTypeName());
                context.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        // The count is the size of typeList, so getTypeList() must return a non-null list.
        if (twoList.getTypeList().size()==0)
            return 0;
        return twoList.getTypeList().size();
    }

    class MyHolder extends RecyclerView.ViewHolder {
        ImageView imageView;
        TextView textView;

        public MyHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.category_right_image);
            textView = itemView.findViewById(R.id.category_right_child_title);

        }
    }
}
