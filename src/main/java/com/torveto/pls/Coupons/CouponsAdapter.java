/*
 * Binds a user's clipped coupons into RecyclerView rows and drives the two-step redemption flow
 * behind a tap. A tap on a status-2 row with a non-empty hx value calls showCXAlert, which fetches
 * the current usage percentage and shows it in a dialog. Confirming calls hexiaoCoupon, which
 * requests redemption for the coupon number and, on success, shows a CODE_128 barcode of the hx
 * value drawn by creatBarcode. The owner must call setHandler before redemption runs, because the
 * full-quota path and the barcode dialog's close button both post a what=0 message to that
 * handler.
 */
package com.torveto.pls.Coupons;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.torveto.pls.R;
import com.torveto.pls.ThirdPart.KSProssHUD;
import com.torveto.pls.ThirdPart.OkHttp;
import com.google.gson.Gson;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;

import java.io.IOException;

import okhttp3.Request;

public class CouponsAdapter extends RecyclerView.Adapter<CouponsAdapter.MyHolder> {
    private static final String TAG = "CouponsAdapter";
    private Context context;
    /**
     * Whole server response. getItemCount and onBindViewHolder both read its data list, so any
     * change to that list needs a notify call before rows match it again.
     */
    private ClipCouponsBean bean;
    /**
     * Reassigned to the percentage label of whichever dialog was opened last; each dialog sets the
     * label's text right after finding it.
     */
    private TextView jindu;
    private Handler handler;
    private static final int WHITE = 0xFFFFFFFF;
    private static final int BLACK = 0xFF000000;
    /**
     * Static so that the static creatBarcode can read it; every barcode drawn here uses this
     * one-dimensional format.
     */
    private static BarcodeFormat barcodeFormat = BarcodeFormat.CODE_128;

    public CouponsAdapter(Context context, ClipCouponsBean bean) {
        this.context = context;
        this.bean = bean;
    }

    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    @Override
    public CouponsAdapter.MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View inflate = LayoutInflater.from(context).inflate(R.layout.item_clipcoupon_detail, parent, false);
        return new MyHolder(inflate);
    }

    @Override
    public void onBindViewHolder(MyHolder holder, int position) {
        final ClipCouponsBean.Data data = bean.getData().get(position);
        holder.title.setText(data.getCouponName());
        holder.detail.setText(data.getUseDescribe());
        holder.time.setText("有效期:" + data.getBeginDate() + "至" + data.getEndDate());
        // Rows are recycled, so every branch sets both the overlay and the background; otherwise a
        // reused row would keep the previous coupon's look. Status 4 shows the overlay with no
        // image and a gray background, status 3 shows the used stamp on gray, and every other
        // status hides the overlay and shows the red coupon.
        if (data.getStatus() == 4) {
            holder.guoqi.setVisibility(View.VISIBLE);
            holder.guoqi.setImageDrawable(null);
            holder.imageView.setImageResource(R.drawable.graycoupon);
        } else if (data.getStatus() == 3) {
            holder.guoqi.setVisibility(View.VISIBLE);
            holder.guoqi.setImageResource(R.drawable.yishiyong);
            holder.imageView.setImageResource(R.drawable.graycoupon);
        } else {
            holder.guoqi.setVisibility(View.GONE);
            holder.imageView.setImageResource(R.drawable.redcoupon);
        }
        holder.backview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Traced by case: empty hx does nothing; non-empty hx with status 4 shows the
                // activity-ended toast; non-empty hx with status 2 opens the usage dialog; any
                // other status, such as 3, does nothing on tap.
                if (data.getHx().equals("") || data.getStatus() == 4) {
                    if (!data.getHx().equals("") && data.getStatus() == 4) {
                        KSProssHUD.showToast((Activity) context, "该活动已经结束!!", 1000);
                    }
                } else if (data.getHx() != "" && data.getStatus() == 2) {
                    showCXAlert(data);
                }
            }
        });
    }

    /**
     * 显示查询核销进度的弹出框
     */
    public void showCXAlert(final ClipCouponsBean.Data data) {
        // The usage query sends no coupon parameter, so the percentage it returns is shared by all
        // coupons and is not tied to one row.
        OkHttp.getAsync(context, "http://shop.example//pls/appapi/coupon/coupon_hx_ck.htm", new OkHttp.DataCallBack() {
            @Override
            public void requestFailure(Request request, IOException e) {
                KSProssHUD.showToast((Activity) context, "请求失败,请重试!", 1000);
            }

            @Override
            public void requestSuccess(String result) throws Exception {
                final CouponHXBean bean = new Gson().fromJson(result, CouponHXBean.class);
                // "-1" is checked as a string before any parsing, because it marks the not-started
                // case and is not a percentage.
                if (bean.getData().getHxNum().equals("-1")) {
                    KSProssHUD.showToast((Activity) context, "活动未开始,请耐心等待!!", 1500);
                } else {
                    AlertDialog.Builder builder = new AlertDialog.Builder(context);
                    View inflate = LayoutInflater.from(context).inflate(R.layout.coupon_hx_alertview, null);
                    builder.setView(inflate);
                    // show() returns the dialog it built, which the button listeners below need in
                    // order to dismiss it.
                    final AlertDialog dialog = builder.show();
                    TextView title = (TextView) inflate.findViewById(R.id.coupon_hx_alert_title);
                    TextView info = (TextView) inflate.findViewById(R.id.coupon_hx_alert_info);
                    jindu = (TextView) inflate.findViewById(R.id.coupon_hx_alert_jindu);
                    ProgressBar progress = (ProgressBar) inflate.findViewById(R.id.coupon_hx_alert_progress);
                    // The percentage can be fractional and is cut toward zero for the bar, so
                    // "37.5" becomes 37. The label below keeps the raw text.
                    progress.setProgress((int) Float.parseFloat(bean.getData().getHxNum()));
                    jindu.setText("已使用" + bean.getData().getHxNum() + "%：");
                    inflate.findViewById(R.id.coupon_hx_alert_sure).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                            // Re-parses the same response's value as a float, so hexiaoCoupon
                            // receives the fraction, for example 99.5, and not the truncated bar
                            // value.
                            hexiaoCoupon(data, Float.parseFloat(bean.getData().getHxNum()));
                        }
                    });
                    inflate.findViewById(R.id.coupon_hx_alert_cancel).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });
                }
            }
        });
    }

    /**
     * 显示核销的数据和条形码
     */

    public void hexiaoCoupon(final ClipCouponsBean.Data data, float usedPercent) {
        // Compares the truncated value, so 99.9 becomes 99 and still sends the redemption request;
        // only values from 100.0 up to below 101 take this branch, which tells the owner through
        // the handler.
        if ((int) usedPercent == 100) {
            KSProssHUD.showToast((Activity) context, "名额已用完！请等待下一场!", 1500);
            Message message = handler.obtainMessage();
            message.what = 0;
            handler.sendMessage(message);
        } else {
            // Redemption is keyed by the coupon number, while the barcode shown on success encodes
            // the hx value.
            OkHttp.getAsync(context, "http://shop.example//pls/appapi/coupon/coupon_hx.htm?couponNo=" + data.getCouponNume(), new OkHttp.DataCallBack() {
                @Override
                public void requestFailure(Request request, IOException e) {
                    KSProssHUD.showToast((Activity) context, "请求失败,请重试!", 1000);
                }

                @Override
                public void requestSuccess(String result) throws Exception {
                    final CouponHXBean bean = new Gson().fromJson(result, CouponHXBean.class);
                    // errorNo "0" means the request succeeded. The hxNum sentinels "-1", "999" and
                    // "111" are matched as strings first, and only other values are parsed as a
                    // percentage.
                    if (bean.getErrorNo().equals("0")) {
                        if (bean.getData().getHxNum().equals("-1")) {
                            KSProssHUD.showToast((Activity) context, "活动未开始,请耐心等待!!", 1500);
                        } else if (bean.getData().getHxNum().equals("999")) {
                            KSProssHUD.showToast((Activity) context, "数据查询失败,请重试!!", 1500);
                        } else if (bean.getData().getHxNum().equals("111")) {
                            KSProssHUD.showToast((Activity) context, "名额已用完,敬请期待下一场!!", 1500);
                        } else {
                            AlertDialog.Builder builder = new AlertDialog.Builder(context);
                            View inflate = LayoutInflater.from(context).inflate(R.layout.coupon_hx_alert_hexiao, null);
                            builder.setView(inflate);
                            final AlertDialog dialog = builder.show();
                            jindu = (TextView) inflate.findViewById(R.id.coupon_hexiao_alert_jindu);
                            ProgressBar pj = (ProgressBar) inflate.findViewById(R.id.coupon_hexiao_alert_progress);
                            ImageView image = (ImageView) inflate.findViewById(R.id.coupon_hexiao_alert_image);
                            jindu.setText("已使用" + bean.getData().getHxNum() + "%：");
                            pj.setProgress((int) Float.parseFloat(bean.getData().getHxNum()));
                            WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
                            // The requested barcode size is the full screen width by half of it,
                            // so a 1080-pixel-wide display asks for 1080 by 540. getWidth on the
                            // default display is the older WindowManager way to read that width.
                            image.setImageBitmap(creatBarcode(data.getHx(), windowManager.getDefaultDisplay().getWidth(), windowManager.getDefaultDisplay().getWidth() / 2));
                            inflate.findViewById(R.id.coupon_hexiao_alert_close).setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    dialog.dismiss();
                                    // Closing the barcode dialog is the only way the success path
                                    // notifies the owner, using the same what=0 message as the
                                    // full-quota case.
                                    Message message = handler.obtainMessage();
                                    message.what = 0;
                                    handler.sendMessage(message);
                                }
                            });
                        }
                    } else {
                        KSProssHUD.showToast((Activity) context, bean.getErrorInfo(), 1000);
                    }
                }
            });

        }
    }

    public static Bitmap creatBarcode(String content, int widthPix, int heightPix) {
        MultiFormatWriter writer = new MultiFormatWriter();
        BitMatrix bitMatrix = null;
        try {
            // ZXing may return a matrix larger than requested when the content needs more modules
            // than the requested width.
            bitMatrix = writer.encode(content, barcodeFormat, widthPix, heightPix);
        } catch (WriterException e) {
            e.printStackTrace();
        }

        // The bitmap is sized from the matrix and not from widthPix and heightPix, so the pixel
        // array always matches what the encoder produced.
        int width = bitMatrix.getWidth();
        int height = bitMatrix.getHeight();
        int[] pixels = new int[width * height];

        for (int y = 0; y < height; ++y) {
            // Pixels are laid out row by row: pixel (x, y) sits at y * width + x, so in a 300-wide
            // matrix, (5, 2) lands at 605.
            int offset = y * width;
            for (int x = 0; x < width; ++x) {
                pixels[offset + x] = bitMatrix.get(x, y) ? BLACK : WHITE;
            }
        }

        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        // A stride equal to width tells setPixels that rows follow one another in the array with
        // no padding.
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);

        return bitmap;
    }


    @Override
    public int getItemCount() {
        // A null response counts as zero rows, so the adapter can be attached before any data
        // arrives.
        return bean == null ? 0 : bean.getData().size();
    }

    /**
     * Looks up each row's views once at creation so that binding only fills them.
     */
    public class MyHolder extends RecyclerView.ViewHolder {
        TextView title;
        TextView detail;
        TextView time;
        ImageView imageView;
        ImageView guoqi;
        LinearLayout backview;

        public MyHolder(View itemView) {
            super(itemView);
            title = (TextView) itemView.findViewById(R.id.item_clipcoupon_title);
            detail = (TextView) itemView.findViewById(R.id.item_clipcoupon_detail);
            time = (TextView) itemView.findViewById(R.id.item_clipcoupon_time);
            imageView = (ImageView) itemView.findViewById(R.id.clipcoupon_image);
            guoqi = (ImageView) itemView.findViewById(R.id.clipcoupon_guoqi);
            backview = (LinearLayout) itemView.findViewById(R.id.coupon_back_view);
        }
    }
}
