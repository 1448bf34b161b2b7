/*
 * Shows the shop's category names in the left list, in red for the row whose position equals
 * section and in translucent black for the rest. A tap sends message 1 with the row position in
 * arg1 to the handler given through setHandler. The activity then updates section and calls
 * notifyDataSetChanged, which moves the highlight.
 */
package com.torveto.pls.Store.coupon;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torveto.pls.Data.StoreShopBean;
import com.torveto.pls.R;

import java.util.List;

public class StoreCouponAdapter extends RecyclerView.Adapter<StoreCouponAdapter.MyHolder>{
  private Context context;
  private List<StoreShopBean.Data.Cate> cateList;
  /**
   * The activity writes this before notifying, and it decides which row is highlighted.
   */
  public int section;
  private Handler handler;

  public void setHandler(Handler handler) {
    this.handler = handler;
  }

  public StoreCouponAdapter(Context context, List<StoreShopBean.Data.Cate> cateList) {
    this.context = context;
    this.cateList = cateList;
  }

  @Override
  public MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    return new MyHolder(LayoutInflater.from(context).inflate(R.layout.item_storecon_cate, parent, false));
  }

  @Override
  public void onBindViewHolder(MyHolder holder, final int position) {
    StoreShopBean.Data.Cate deCate = cateList.get(position);
    holder.catehead.setText(deCate.getCateName());
    // Both branches set a color, so a recycled row never keeps the old highlight.
    if(position==section){
      holder.catehead.setTextColor(Color.parseColor("#f45555"));
    }else{
      holder.catehead.setTextColor(Color.parseColor("#60000000"));
    }
    // The position captured at bind time is the index the activity uses as the new section.
    holder.itemView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        Message msg = handler.obtainMessage();
        msg.what = 1;
        msg.arg1 = position;
        handler.sendMessage(msg);
      }
    });

  }

  @Override
  public int getItemCount() {
    return cateList.size();
  }

  public class MyHolder extends RecyclerView.ViewHolder{

    TextView catehead;

    public MyHolder(View itemView) {
      super(itemView);
      catehead = (TextView) itemView.findViewById(R.id.storecon_cate);
    }
  }
}
