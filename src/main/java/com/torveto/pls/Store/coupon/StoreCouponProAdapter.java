/*
 * Binds product entries into list rows that show an image, the name, the regular price, the model
 * and the introduction text. Tapping a row opens ProductCouponActivity with the product's shop id
 * and product id. The activity owns the list and appends each loaded page to it before calling
 * notifyDataSetChanged.
 */
package com.torveto.pls.Store.coupon;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.torveto.pls.Data.StoreProBean;
import com.torveto.pls.Product.coupon.ProductCouponActivity;
import com.torveto.pls.R;
import com.squareup.picasso.Picasso;

import java.util.List;

public class StoreCouponProAdapter extends RecyclerView.Adapter<StoreCouponProAdapter.MyHolder>{

  private Context context;
  /**
   * Held by reference, so rows appended by the activity appear after it notifies this adapter.
   */
  private List<StoreProBean.Data.PD.PdData> pdDataList;
  private Handler handler;

  public void setHandler(Handler handler) {
    this.handler = handler;
  }

  public StoreCouponProAdapter(Context context, List<StoreProBean.Data.PD.PdData> pdDataList) {
    this.context = context;
    this.pdDataList = pdDataList;
  }

  @Override
  public MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    return new MyHolder(LayoutInflater.from(context).inflate(R.layout.item_storecon_pro, parent, false));
  }

  @Override
  public void onBindViewHolder(MyHolder holder, int position) {
    final StoreProBean.Data.PD.PdData data = pdDataList.get(position);
    // The second image, at index 1, is loaded only when at least two images exist. Otherwise no
    // image load is started for the row.
    if(data.getImageList()!=null&&data.getImageList().size()>1){
      Picasso.with(context).load("http://shop.example/" + data.getImageList().get(1)).into(holder.proimage);
    }
    holder.pdname.setText(data.getPdName());
    // Only the regular price is shown here, with no promotion handling.
    holder.price.setText("¥" + data.getPdPrice());
    holder.model.setText(data.getModel());
    holder.introduce.setText(data.getIntroduce());

    holder.itemView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        // Both ids go into the intent extras, under the same keys the store product adapter uses.
        Intent intent = new Intent(context, ProductCouponActivity.class);
        intent.putExtra("shopid", data.getShopId());
        intent.putExtra("pdid", data.getPdId());
        context.startActivity(intent);
      }
    });

  }

  @Override
  public int getItemCount() {
    return pdDataList.size();
  }

  /**
   * Holds the row's five views, looked up once when the row is created.
   */
  public class MyHolder extends RecyclerView.ViewHolder {

    ImageView proimage;
    TextView pdname,model,price,introduce;

    public MyHolder(View itemView) {
      super(itemView);
      proimage = (ImageView) itemView.findViewById(R.id.stcon_proimage);
      pdname = (TextView) itemView.findViewById(R.id.stcon_name);
      model = (TextView) itemView.findViewById(R.id.stcon_model);
      price = (TextView) itemView.findViewById(R.id.stcon_price);
      introduce = (TextView) itemView.findViewById(R.id.stcon_introduce);
    }
  }
}
