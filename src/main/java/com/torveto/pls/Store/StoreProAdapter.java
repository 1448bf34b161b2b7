/*
 * Binds product entries into list rows that show an image, the name, the price and a promotion
 * tag, and lets the user open a product or add it to the cart. When the promote price is positive
 * it fills the price slot, and the regular price is shown struck through beside it. Tapping a row
 * opens the product detail screen with the shop and product ids. The add button increments or
 * inserts this product's row in the LitePal cart table, keyed by pdid, and never lets the quantity
 * go past the product's stock. After a successful change it plays a fly-to-cart animation, and 500
 * ms later it sends message 9 to the handler given through setHandler, so that handler must be set
 * before the first tap.
 */
package com.torveto.pls.Store;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.torveto.pls.Cart.Cart_SQLBean;
import com.torveto.pls.Data.StoreProBean;
import com.torveto.pls.Product.ProductDetailActivity;
import com.torveto.pls.R;
import com.torveto.pls.ThirdPart.AddGouwucheUtil;
import com.torveto.pls.ThirdPart.KSProssHUD;
import com.squareup.picasso.Picasso;

import java.util.List;

import org.litepal.crud.DataSupport;

public class StoreProAdapter extends RecyclerView.Adapter<StoreProAdapter.MyHolder>{

  private Context context;
  private List<StoreProBean.Data.PD.PdData> pdDataList;
  /**
   * Receives message 9 after every successful cart change, so the hosting screen can refresh its
   * cart count.
   */
  private Handler handler;

  public void setHandler(Handler handler) {
    this.handler = handler;
  }

  /**
   * The list is kept as given, so the owner's later additions show up once it calls
   * notifyDataSetChanged.
   */
  public StoreProAdapter(Context context, List<StoreProBean.Data.PD.PdData> pdDataList) {
    this.context = context;
    this.pdDataList = pdDataList;
  }

  @Override
  public MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    return new MyHolder(LayoutInflater.from(context).inflate(R.layout.item_store_pro, parent, false));
  }

  @Override
  public void onBindViewHolder(MyHolder holder, int position) {
    final StoreProBean.Data.PD.PdData data = pdDataList.get(position);
    // Only the first image is used, and its path is appended to the shop host to form the URL.
    if(data.getImageList()!=null){
      Picasso.with(context).load("http://shop.example/" + data.getImageList().get(0)).into(holder.proimage);
    }
    holder.name.setText(data.getPdName());

    // For example, a promote price of 8.5 with a price of 10 shows ¥8.5 and a struck-through ¥10.
    // A promote price of 0 shows ¥10 and hides the old-price view.
    if(data.getPdPromotePrice()>0){
      holder.price.setText("¥" + data.getPdPromotePrice());
      holder.oldPrice.setText("¥" + data.getPdPrice());
      holder.oldPrice.setVisibility(View.VISIBLE);
      // The strike flag is ORed onto the paint and stays set on a recycled holder, but the else
      // branch hides that view.
      holder.oldPrice.getPaint().setFlags(holder.oldPrice.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
    }else{
      holder.price.setText("¥" + data.getPdPrice());
      holder.oldPrice.setVisibility(View.GONE);
    }

    // Tag precedence is discount, then full gift, then full reduction. When getDiscount() is null,
    // or no flag is set, the row shows no tag.
    holder.biaoqian.setImageDrawable(null);
    // Recycled holders may still carry an old tag, so the tag image is cleared just above before
    // the checks.
    if(data.getDiscount()!=null){
      if(data.getDiscount()){
        holder.biaoqian.setImageResource(R.drawable.zhekou);
      }else if(data.getFullGift()){
        holder.biaoqian.setImageResource(R.drawable.manzeng);
      }else if(data.getFullReduction()){
        holder.biaoqian.setImageResource(R.drawable.manjian);
      }
    }

    holder.itemView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        Intent intent = new Intent(context, ProductDetailActivity.class);
        intent.putExtra("shopid", data.getShopId());
        intent.putExtra("pdid", data.getPdId());
        context.startActivity(intent);
      }
    });

    holder.add.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        //加入购物车动画
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        // The animation ends at a fixed screen point; it starts at the tapped view. On a 1080x1920
        // screen this gives (108, 1728), because 1920 / 10 * 9 uses integer steps: 192 * 9.
        int x = dm.widthPixels;
        int y = dm.heightPixels;
        int[] endLocation = new int[2];
        endLocation[0] = x / 10;
        endLocation[1] = y / 10*9;

        // The product id is both the lookup key and the match value for the cart row.
        int pdid = data.getPdId();

        // Only the num column is loaded, and the first matching row is the one used.
        List<Cart_SQLBean> cartBeans = DataSupport.select("num").where("pdid = ?", "" + pdid).find(Cart_SQLBean.class);
        if (cartBeans.size() != 0) {
          Cart_SQLBean cart_sqlBean = cartBeans.get(0);
          int num = cart_sqlBean.getNum();
          // Suppose pdstore is 5. Taps are accepted while num is 0 to 4, and a tap at num 5 shows
          // the limit toast and changes nothing.
          if(num>=data.getPdstore()){
            KSProssHUD.showToast((Activity) context, "已达到限购数量", 1000);
            return;
          }
          ContentValues values = new ContentValues();
          values.put("num", num + 1);
          DataSupport.updateAll(Cart_SQLBean.class, values, "pdid = ?", "" + pdid);
          AddGouwucheUtil.getInstance().setAnim(context, view, endLocation);//开始执行动画
          // The delay lets the animation play before the host reacts. The message goes through the
          // handler, so the host's handleMessage runs on the handler's own thread, not on this
          // one.
          new Thread() {
            @Override
            public void run() {
              super.run();
              try {
                sleep(500);
                Message msg = handler.obtainMessage();
                msg.what = 9;
                handler.sendMessage(msg);
              } catch (InterruptedException e) {
                e.printStackTrace();
              }
            }
          }.start();
        } else {
          // A new cart row starts at quantity 1 with issel set to 1.
          Cart_SQLBean cart_sqlBean = new Cart_SQLBean();
          cart_sqlBean.setShopid(data.getShopId());
          cart_sqlBean.setPdid(data.getPdId());
          cart_sqlBean.setNum(1);
          cart_sqlBean.setIssel(1);
          cart_sqlBean.save();//保存sqlite
          // The animation and the count update run only when save reports success. Otherwise a
          // failure toast is shown.
          if (cart_sqlBean.save()) {
            AddGouwucheUtil.getInstance().setAnim(context, view, endLocation);//开始执行动画
            new Thread() {
              @Override
              public void run() {
                super.run();
                try {
                  sleep(500);
                  Message msg = handler.obtainMessage();
                  msg.what = 9;
                  handler.sendMessage(msg);//更新购物车的数量
                } catch (InterruptedException e) {
                  e.printStackTrace();
                }
              }
            }.start();
          } else {
            KSProssHUD.showToast((Activity)context, "加入购物车失败", 200);
          }
        }
      }
    });

  }

  @Override
  public int getItemCount() {
    return pdDataList.size();
  }

  /**
   * Caches the row's views once, so binding does not look them up again.
   */
  public class MyHolder extends RecyclerView.ViewHolder {

    ImageView proimage,add,biaoqian;
    TextView name,price,oldPrice;

    public MyHolder(View itemView) {
      super(itemView);
      proimage = (ImageView) itemView.findViewById(R.id.store_pro_image);
      add = (ImageView) itemView.findViewById(R.id.store_pro_add_cart);
      name = (TextView) itemView.findViewById(R.id.store_pro_name);
      price = (TextView) itemView.findViewById(R.id.store_pro_price);
      biaoqian = (ImageView) itemView.findViewById(R.id.store_pro_cuxiao);
      oldPrice = (TextView) itemView.findViewById(R.id.store_pro_old_price);
    }
  }
}
