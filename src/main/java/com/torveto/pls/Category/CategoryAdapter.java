/*
 * Binds the left-hand list of top-level categories from CategoryBean.Data. The row whose index
 * equals selNum is drawn with its line marker visible and highlight colors, and every other row is
 * drawn plain. A click does not change the selection here. It posts a message with what=1 and
 * arg1=position to the handler given through setHandler, and the owner rebuilds the adapter with a
 * new selNum. setHandler has to be called before any row can be clicked, because the click code
 * uses handler directly.
 */
package com.torveto.pls.Category;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torveto.pls.Data.CategoryBean;
import com.torveto.pls.R;

public class CategoryAdapter extends RecyclerView.Adapter<CategoryAdapter.MyHolder> {

    private Context context;
    private CategoryBean.Data data;
    /**
     * Index of the highlighted row, fixed for the life of this adapter, so a different selection
     * needs a new adapter instance.
     */
    private int selNum;
    private Handler handler;

    public void setHandler(Handler handler){
        this.handler=handler;
    }

    public CategoryAdapter(Context context, CategoryBean.Data data, int selNum) {
        this.context = context;
        this.data = data;
        this.selNum=selNum;
    }

    @Override
    public MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_category_list_gruop, parent, false);

        return new CategoryAdapter.MyHolder(view);
    }

    @Override
    public void onBindViewHolder(MyHolder holder, final int position) {
        holder.textView.setText(data.getCateList().get(position).getCateName());
        // Both branches set visibility, text color and background, because a recycled holder would
        // otherwise keep the styling of the row it showed before.
        if (position==selNum){
            holder.line.setVisibility(View.VISIBLE);
            holder.textView.setTextColor(Color.parseColor("#f45555"));
            holder.textView.setBackgroundColor(Color.parseColor("#FFFFFF"));
        }else {
            holder.line.setVisibility(View.GONE);
            holder.textView.setTextColor(Color.parseColor("#3C3F41"));
            holder.textView.setBackgroundColor(Color.parseColor("#F2F3F4"));
        }

        holder.textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Message message=handler.obtainMessage();
                message.what=1;
                // position is captured at bind time; this is the index the owner uses to pick the
                // matching cateList entry.
                message.arg1=position;
                handler.sendMessage(message);
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null data yields an empty list instead of failing on getCateList().
        if (data==null)
            return 0;
        return data.getCateList().size();
    }

    class MyHolder extends RecyclerView.ViewHolder {
        TextView textView;
        TextView line;

        public MyHolder(View itemView) {
            super(itemView);
            textView = itemView.findViewById(R.id.category_left_text);
            line=itemView.findViewById(R.id.category_left_line);
        }
    }
}
