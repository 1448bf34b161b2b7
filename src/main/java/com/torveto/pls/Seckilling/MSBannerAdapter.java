/*
 * Shows the flash-sale ads as a horizontal image list and sends a tap to a screen chosen by the
 * ad's type. Each item loads its image through Picasso with RoundTransform, which redraws the
 * bitmap with rounded corners. The click listener reads the ad's type, type id and link when
 * tapped and starts the matching activity. The item count is the ad list's size, so the list
 * passed in must not be null.
 */
package com.torveto.pls.Seckilling;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.torveto.pls.Category.OneCategory.OneCategoryActivity;
import com.torveto.pls.Data.SeckillingBean;
import com.torveto.pls.Other.WebLinkActivity;
import com.torveto.pls.Product.ProductDetailActivity;
import com.torveto.pls.R;
import com.torveto.pls.Shake.ShakeActivity;
import com.torveto.pls.Store.StoreActivity;
import com.torveto.pls.Store.StoreListActivity;
import com.torveto.pls.Subject.SubjectActivity;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Transformation;

import java.util.List;

public class MSBannerAdapter extends RecyclerView.Adapter<MSBannerAdapter.MyHolder> {
    private Context context;
    private List<SeckillingBean.Data.ShopAdDto> shopAdDtoList;
    public MSBannerAdapter(Context context, List<SeckillingBean.Data.ShopAdDto> shopAdDtoList) {
        this.context = context;
        this.shopAdDtoList = shopAdDtoList;
    }

    @Override
    public MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MyHolder(LayoutInflater.from(context).inflate(R.layout.item_ms_banner_imageview, parent, false));
    }

    @Override
    public void onBindViewHolder(MyHolder holder, int position) {
       // Final so the click listener below can read this ad when it is tapped.
       final   SeckillingBean.Data.ShopAdDto shopAdDto=shopAdDtoList.get(position);
        // RoundTransform(10) rounds the corners with a radius of 10 pixels of the decoded bitmap.
        // Its key lets Picasso cache the rounded result apart from other transforms of the same
        // image.
        Picasso.with(context).load("http://mall.example/"+shopAdDto.getAdImage()).transform(new RoundTransform(10)).into(holder.imageView);
holder.imageView.setOnClickListener(new View.OnClickListener() {
    @Override
    public void onClick(View v) {

        int type=shopAdDto.getAdType();
        int id=shopAdDto.getAdTypeId();
        String adLink=shopAdDto.getAdLink();

        // A type outside 0 to 5 matches no case, so the tap does nothing.
        switch (type) {
            case 0://商家
                // A shop ad with type id 0 is ignored rather than opening the store screen.
                if (id != 0) {
                    Intent intent = new Intent(context, StoreActivity.class);
                    intent.putExtra("shopid", shopAdDto.getAdTypeId());
                    context.startActivity(intent);
                }
                break;
            case 1://商品
                // Product ads need two ids: the shop id from the ad, and the product id carried in
                // the type id.
                Intent intent = new Intent(context, ProductDetailActivity.class);
                intent.putExtra("shopid", shopAdDto.getShopId());
                intent.putExtra("pdid", shopAdDto.getAdTypeId());
                context.startActivity(intent);
                break;
            case 2://专题
                Intent intent2 = new Intent(context, SubjectActivity.class);
                intent2.putExtra("url", shopAdDto.getAdLink());
                context.startActivity(intent2);
                break;
            case 3://外链
             // A link containing "shake" anywhere opens the shake screen; every other link opens
             // in the web view activity.
             if (adLink.indexOf("shake")!=-1){
                 Intent intent3 = new Intent(context, ShakeActivity.class);
                 context.startActivity(intent3);
             }else {
                 Intent intent3 = new Intent(context, WebLinkActivity.class);
                 intent3.putExtra("url", shopAdDto.getAdLink());
                 context.startActivity(intent3);
             }

                break;
            case 4://商家类别
                Intent intent5 = new Intent(context, StoreListActivity.class);
                intent5.putExtra("shopcateid", shopAdDto.getAdTypeId());
                context.startActivity(intent5);
                break;
            case 5://商品类别
                Intent intent6 = new Intent(context, OneCategoryActivity.class);
                // The category screen receives the id as a String, unlike the int extras used by
                // the other cases.
                intent6.putExtra("cateId", "" + shopAdDto.getAdTypeId());
                context.startActivity(intent6);
                break;
        }
    }
});


    }

    @Override
    public int getItemCount() {
        return shopAdDtoList.size();
    }

    public class MyHolder extends RecyclerView.ViewHolder {

        ImageView imageView;

        public MyHolder(View itemView) {
            super(itemView);
            imageView = (ImageView) itemView.findViewById(R.id.ms_banner_image);
        }
    }
    /**
     * Picasso Transformation that returns a new bitmap of the same size with rounded corners and
     * recycles the source.
     */
    class RoundTransform implements Transformation {
        // 圆角尺寸
        private int radius;

        /**
         * 构造方法
         *
         * @param radius
         *            圆角尺寸
         */
        public RoundTransform(int radius) {
            this.radius = radius;
        }

        @Override
        public Bitmap transform(Bitmap source) {
            // 获取图片宽度
            int width = source.getWidth();
            // 获取图片高度
            int height = source.getHeight();
            // 生成同等大小的空白图片
            Bitmap target = Bitmap.createBitmap(width, height,
                    source.getConfig());
            // 构造一支画笔
            Paint paint = new Paint();
            Canvas canvas = new Canvas(target);
            // 打开抗锯齿
            paint.setAntiAlias(true);
            // 绘制图像
            paint.setShader(new BitmapShader(source, BitmapShader.TileMode.CLAMP,
                    BitmapShader.TileMode.CLAMP));
            // First pass: fills a rounded rectangle with the source as its shader, so only the
            // rounded area gets pixels.
            canvas.drawRoundRect(new RectF(new Rect(0, 0, width, height)), radius,
                    radius, paint);

            paint.setFilterBitmap(true);
            // SRC_IN makes the second draw keep the source only where the first pass left pixels,
            // so the corners stay transparent.
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));

            canvas.drawBitmap(source, 0, 0, paint);
            // Picasso requires the source to be recycled when a transform returns a different
            // bitmap; the source must not be used after this.
            source.recycle();
            return target;
        }

        @Override
        public String key() {
            // Picasso includes this key in its cache key, so it must change whenever radius does.
            return "round : radius = " + radius;
        }
    }

}
