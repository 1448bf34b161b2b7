/*
 * Turns one ad entry into navigation. pushActivity reads the entry's ad type, type id and link,
 * and for ad types 0 to 5 starts a matching screen through the Context given to the constructor,
 * passing ids or the link as intent extras. For types 2 and 3 the link text picks the target by
 * substring, tested in a fixed order. One type-3 case switches a fragment through a static
 * GlobalParms hook instead of starting a screen. Any other ad type does nothing.
 */
package com.torveto.pls.Other;

import android.content.Context;
import android.content.Intent;

import com.torveto.pls.Category.OneCategory.OneCategoryActivity;
import com.torveto.pls.Coupons.ReceiveCouponsActivity;
import com.torveto.pls.Data.PlsBean;
import com.torveto.pls.Main.GlobalParms;
import com.torveto.pls.Product.ProductDetailActivity;
import com.torveto.pls.Seckilling.SeckillingActivity;
import com.torveto.pls.Shake.ShakeActivity;
import com.torveto.pls.Store.StoreActivity;
import com.torveto.pls.Store.StoreListActivity;
import com.torveto.pls.Subject.SubjectActivity;
import com.torveto.pls.dahua.DHLoginActivity;

/**
 * 跳转类
 */

public class ActivityPush {
    /**
     * Context used to build and start every Intent; it is set once in the constructor.
     */
    private Context context;

    public ActivityPush(Context c) {
        this.context = c;
    }

    /**
     * 跳转方法
     */
    public void pushActivity(PlsBean.Data.module.mo data) {
        // adType picks the branch. adTypeID is reused as shop id, product id, store-category id or
        // product-category id depending on the branch. link is read only in types 2 and 3, where a
        // null link makes indexOf throw NullPointerException.
        int adType = data.getAdType();
        int adTypeID = data.getAdTypeId();
        String link = data.getAdLink();
        switch (adType) {//跳转到不同的页面
            case 0: //门店
                // A zero type id counts as no store, so nothing opens.
                if (adTypeID != 0) {
                    Intent intent = new Intent(context, StoreActivity.class);
                    intent.putExtra("shopid", data.getAdTypeId());
                    context.startActivity(intent);
                }
                break;
            case 1: //商品
                Intent intent1 = new Intent(context, ProductDetailActivity.class);
                // Product detail needs both ids: the shop id comes from its own field, and the
                // product id travels in the type id.
                intent1.putExtra("shopid", data.getShopId());
                intent1.putExtra("pdid", data.getAdTypeId());
                context.startActivity(intent1);
                break;
            case 2: //线上专题(判断专题与秒杀)
                // Tests run in order, so a link containing both "MS" and "mclz" opens seckilling.
                // Only the last fallback passes the link on, under "url".
                if (link.indexOf("MS") != -1) {
                    Intent intent2 = new Intent(context, SeckillingActivity.class);
                    context.startActivity(intent2);
                } else {
                    if (link.indexOf("mclz") != -1) {
                        Intent intent3 = new Intent(context, DHLoginActivity.class);
                        context.startActivity(intent3);
                    } else {
                        Intent intent3 = new Intent(context, SubjectActivity.class);
                        intent3.putExtra("url", data.getAdLink());
                        context.startActivity(intent3);
                    }
                }
                break;
            case 3: //活动
                // Order matters: "shake" wins over "receive", which wins over "fenlei". Any other
                // link opens WebLinkActivity with the link as "url".
                if (link.indexOf("shake") != -1) {
                    Intent intent4 = new Intent(context, ShakeActivity.class);
                    context.startActivity(intent4);
                } else {
                    if (link.indexOf("receive") != -1) {
                        Intent intent5 = new Intent(context, ReceiveCouponsActivity.class);
                        context.startActivity(intent5);
                    } else {
                        if (link.indexOf("fenlei") != -1) {
                            // Switches to index 1 through a static callback without starting a
                            // screen, so GlobalParms.sChangeFragment must already be set.
                            GlobalParms.sChangeFragment.changge(1);
                        } else {
                            Intent intent6 = new Intent(context, WebLinkActivity.class);
                            intent6.putExtra("url", data.getAdLink());
                            context.startActivity(intent6);
                        }
                    }
                }
                break;
            case 4://门店分类
                Intent intent5 = new Intent(context, StoreListActivity.class);
                intent5.putExtra("shopcateid", data.getAdTypeId());
                context.startActivity(intent5);
                break;
            case 5://商品分类
                Intent intent6 = new Intent(context, OneCategoryActivity.class);
                // Unlike the other branches, the category id is sent as a String: concatenating
                // with "" turns 12 into "12".
                intent6.putExtra("cateId", "" + adTypeID);
                intent6.putExtra("name", data.getInfo());
                context.startActivity(intent6);
                break;
        }
    }
}
