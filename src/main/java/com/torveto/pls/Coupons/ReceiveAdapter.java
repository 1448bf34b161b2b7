/*
 * Shows claimable coupon rules as RecyclerView rows and reports user actions to the owning
 * activity through the Handler set by setHandler. Each row is in one of three states. A claimable
 * row posts what=0 on tap, with the rule id in arg1 and the coupon id in arg2. A counting-down row
 * has a CountdownUtil drive its hour, minute and second fields. An unavailable row shows an image
 * for sold-out or limit reached. Messages from any row's countdown are forwarded as what=1, and a
 * row's countdown is cancelled whenever it is rebound or recycled.
 */
package com.torveto.pls.Coupons;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torveto.pls.R;
import com.torveto.pls.ThirdPart.CountdownUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class ReceiveAdapter extends RecyclerView.Adapter<ReceiveAdapter.MyHolder> {
    private static final String TAG = "ReceiveAdapter";
    private Context context;
    /**
     * The same list object the activity clears and refills, so the adapter sees new data once
     * notifyDataSetChanged is called.
     */
    private List<ReceiveCouponsBean.FAData.Detail> detailList;
    private static final int FAST_CLICK_DELAY_TIME = 1000;
    /**
     * A single timestamp for the whole adapter, so a tap on one row also blocks taps on every
     * other row for the delay.
     */
    private long lastClickTime = 0;
    private Handler handler;

    public ReceiveAdapter(Context context, List<ReceiveCouponsBean.FAData.Detail> detailList) {
        this.context = context;
        this.detailList = detailList;
    }

    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    @Override
    public ReceiveAdapter.MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View inflate = LayoutInflater.from(context).inflate(R.layout.item_receive_detail, parent, false);
        return new MyHolder(inflate);
    }

    @Override
    public void onBindViewHolder(MyHolder holder, int position) {
        final ReceiveCouponsBean.FAData.Detail detail = detailList.get(position);
        holder.price.setText(detail.getFacevalue() + "");
        holder.name.setText(detail.getName());
        holder.usedescribe.setText(detail.getUseDescribe());
        Date date = new Date();
        // The pattern ends with a space, so the formatted date and the suffix appended below come
        // out separated.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd ");
        // gmtend is read as epoch milliseconds, since Date.setTime takes that unit.
        date.setTime(detail.getGmtend());
        holder.endtime.setText(dateFormat.format(date) + "到期");
        // Only the claimable branch sets a listener, so a recycled row that was once claimable
        // would stay tappable without this reset.
        holder.itemView.setOnClickListener(null);
        // Stops the timer a reused holder may still carry before this row possibly starts its own.
        if (holder.countdownUtil != null) holder.countdownUtil.cancel();

        // A row is claimable only when total stock remains (allcount > usecount), the per-user
        // limit is not reached (islimit > hascount), and there is no countdown text. A countdown
        // text takes precedence over stock in the next branch.
        if (detail.getAllcount() - detail.getUsecount() > 0 && detail.getIslimit() - detail.getHascount() > 0 && TextUtils.isEmpty(detail.gethHMMSS())) {
            holder.showtime.setVisibility(View.GONE);
            holder.imageView.setVisibility(View.VISIBLE);
            holder.imageView.setImageResource(R.drawable.ljlq);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Throttle example: taps at 5000 ms and 5600 ms are 600 apart, which is under
                    // 1000, so the second tap is ignored.
                    if (System.currentTimeMillis() - lastClickTime < FAST_CLICK_DELAY_TIME) {  //禁止频繁点击
                        return;
                    }
                    lastClickTime = System.currentTimeMillis();
                    Message msg = handler.obtainMessage();
                    msg.what = 0;
                    msg.arg1 = detail.getCouponRuleId();
                    msg.arg2 = detail.getReceiveCouponId();
                    handler.sendMessage(msg);
                }
            });
        } else if (!TextUtils.isEmpty(detail.gethHMMSS())) {
            holder.imageView.setVisibility(View.GONE);
            holder.showtime.setVisibility(View.VISIBLE);
            // The countdown text is hours-minutes-seconds joined by hyphens. "01-30-05" gives 3600
            // + 1800 + 5 = 5405 seconds, then 5,405,000 ms.
            String[] hms = detail.gethHMMSS().split("-");
            long seconds = Integer.parseInt(hms[0]) * 60 * 60 + Integer.parseInt(hms[1]) * 60 + Integer.parseInt(hms[2]);
            holder.countdownUtil = new CountdownUtil(seconds * 1000, holder.hh, holder.mm, holder.ss);
            holder.countdownUtil.setHandler(countdownHandler);
            holder.countdownUtil.countdown();
        } else {
            holder.showtime.setVisibility(View.GONE);
            holder.imageView.setVisibility(View.VISIBLE);
            // Reached when stock or the per-user limit is exhausted and no countdown is running.
            // Equal limit and held count shows the limit-reached image; every other case,
            // including an empty stock, shows the sold-out image.
            if (detail.getIslimit() == detail.getHascount()) {
                holder.imageView.setImageResource(R.drawable.qylq); //已领完
            } else {
                holder.imageView.setImageResource(R.drawable.qyqg); //已抢光
            }
        }
    }

    @Override
    public void onViewRecycled(MyHolder holder) {
        // Cancelling here is what the activity's onDestroy relies on when it detaches the adapter.
        if (holder.countdownUtil != null) holder.countdownUtil.cancel();
    }

    @Override
    public int getItemCount() {
        return detailList.size();
    }

    public class MyHolder extends RecyclerView.ViewHolder {
        TextView price;
        TextView name;
        TextView endtime;
        TextView usedescribe;
        TextView hh;
        TextView mm;
        TextView ss;
        ImageView imageView;
        LinearLayout showtime;
        CountdownUtil countdownUtil;

        public MyHolder(View itemView) {
            super(itemView);
            price = (TextView) itemView.findViewById(R.id.receive_price);
            name = (TextView) itemView.findViewById(R.id.receive_name);
            endtime = (TextView) itemView.findViewById(R.id.receive_endtime);
            usedescribe = (TextView) itemView.findViewById(R.id.receive_useDescribe);
            hh = (TextView) itemView.findViewById(R.id.receive_hh);
            mm = (TextView) itemView.findViewById(R.id.receive_mm);
            ss = (TextView) itemView.findViewById(R.id.receive_ss);
            imageView = (ImageView) itemView.findViewById(R.id.receive_ztimage);
            showtime = (LinearLayout) itemView.findViewById(R.id.receive_daojishi);
        }
    }

    /**
     * Ignores the content of whatever message a countdown posts and always forwards a what=1
     * message, which the activity handles by reloading the list.
     */
    public Handler countdownHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Message msg1 = handler.obtainMessage();
            msg1.what = 1;
            handler.sendMessage(msg1);
        }
    };

}
