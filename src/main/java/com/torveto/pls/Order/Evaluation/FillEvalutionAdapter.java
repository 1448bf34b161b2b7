/*
 * Adapter for one section of the vlayout list; the type passed to the constructor picks the
 * section: 0 for the shop block, 1 for product rows, 2 for the submit button. The type chooses the
 * layout to inflate, which views MyHolder looks up, and how a row is bound. Rating and text
 * listeners copy user edits straight into the shared FillEvaBean.Data objects, which the activity
 * later reads to submit. The submit section instead posts message 0 to the handler set through
 * setHandler, so setHandler must be called before the button is pressed.
 */
package com.torveto.pls.Order.Evaluation;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.LayoutHelper;
import com.torveto.pls.R;
import com.hedgehog.ratingbar.RatingBar;
import com.squareup.picasso.Picasso;

public class FillEvalutionAdapter extends DelegateAdapter.Adapter<FillEvalutionAdapter.MyHolder> {

    private static final String TAG = "FillEvalutionAdapter";
    private Context context;
    private LayoutHelper helper;
    /**
     * Number of rows in this section, fixed at construction.
     */
    private int count = 0;
    /**
     * Either 0, 1 or 2; MyHolder also reads it to decide which views to find.
     */
    private int sectionType;
    /**
     * Null for the submit section, which never touches it.
     */
    private FillEvaBean.Data data;
    private Handler handler;

    public FillEvalutionAdapter(Context context, LayoutHelper layoutHelper, int count, int type, FillEvaBean.Data data) {
        this.context = context;
        this.helper = layoutHelper;
        this.count = count;
        this.sectionType = type;
        this.data = data;
    }

    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    @Override
    public LayoutHelper onCreateLayoutHelper() {
        // Returns the helper the activity supplied, which lays out this section's rows.
        return helper;
    }

    @Override
    public MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        int Resource = 0;
        switch (sectionType){
            case 0:
                Resource = R.layout.item_filleva_shop;
                break;
            case 1:
                Resource = R.layout.item_filleva_pro;
                break;
            case 2:
                Resource = R.layout.item_filleva_send;
                break;
        }
        View itemView = LayoutInflater.from(context).inflate(Resource, parent, false);
        return new MyHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyHolder holder, int position) {
        if (sectionType == 0) {
            Picasso.with(context).load(data.getShopLogo()).into(holder.logo);
            holder.shopname.setText(data.getShopName());
            // setStar takes the stored int, which is 5 after loading.
            holder.sjratingBar.setStar(data.getSjscore());
            holder.psratingBar.setStar(data.getPsscore());
            if (data.getPingjia() != null) {
                holder.shopedit.setText(data.getPingjia());
            }
            holder.sjratingBar.setOnRatingChangeListener(new RatingBar.OnRatingChangeListener() {
                @Override
                public void onRatingChange(float RatingCount) {
                    // The cast truncates any fractional rating; for example, 4.5 becomes 4.
                    data.setSjscore((int) RatingCount);
                }
            });

            holder.psratingBar.setOnRatingChangeListener(new RatingBar.OnRatingChangeListener() {
                @Override
                public void onRatingChange(float RatingCount) {
                    data.setPsscore((int) RatingCount);
                }
            });

            holder.shopedit.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void afterTextChanged(Editable editable) {
                    // Writes every edit into the shop comment that sendData submits.
                    data.setPingjia(editable.toString());
                }
            });

        } else if (sectionType == 1) {
            // Position counts from the start of this section, so it indexes pdList directly.
            final FillEvaBean.Data.Evapd evapd = data.getPdList().get(position);

            holder.proname.setText(evapd.getPdName());
            holder.proratingBar.setStar(evapd.getScore());
            holder.proEdit.removeTextChangedListener(holder.proWatcher); // 复用的行先摘掉上一个商品的监听
            // The old watcher is already off, so this setText cannot write into the previous
            // product. Setting "" in the else branch keeps a recycled row from showing another
            // product's text.
            if (evapd.getPingjia() != null) {
                holder.proEdit.setText(evapd.getPingjia());
            } else {
                holder.proEdit.setText("");
            }
            // setOnRatingChangeListener replaces any earlier listener, so the stars need no
            // removal step.
            holder.proratingBar.setOnRatingChangeListener(new RatingBar.OnRatingChangeListener() {
                @Override
                public void onRatingChange(float RatingCount) {
                    evapd.setScore((int) RatingCount);
                }
            });

            // The watcher is stored in the holder so the next bind of this row can remove it.
            holder.proEdit.addTextChangedListener(holder.proWatcher = new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void afterTextChanged(Editable editable) {
                    evapd.setPingjia(editable.toString());
                }
            });

        } else {
            holder.sendBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Message 0 is the code the activity's handler maps to sendData.
                    Message message = handler.obtainMessage();
                    message.what = 0;
                    handler.sendMessage(message);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return count;
    }

    public class MyHolder extends RecyclerView.ViewHolder {

        ImageView logo;
        TextView shopname;
        RatingBar sjratingBar;
        RatingBar psratingBar;
        EditText shopedit;

        TextView proname;
        RatingBar proratingBar;
        EditText proEdit;
        /**
         * The current product watcher for this row, kept only so it can be removed on rebind.
         */
        TextWatcher proWatcher;

        TextView sendBtn;

        public MyHolder(View itemView) {
            super(itemView);

            // Only the views of this adapter's section are looked up; the rest stay null.
            if (sectionType == 0) {
                logo = (ImageView) itemView.findViewById(R.id.filleva_shop_logo);
                shopname = (TextView) itemView.findViewById(R.id.filleva_shop_name);
                sjratingBar = (RatingBar) itemView.findViewById(R.id.filleva_shop_sj_star);
                psratingBar = (RatingBar) itemView.findViewById(R.id.filleva_shop_ps_star);
                shopedit = (EditText) itemView.findViewById(R.id.filleva_shop_edit);

            } else if (sectionType == 1) {
                proname = (TextView) itemView.findViewById(R.id.filleva_pro_name);
                proratingBar = (RatingBar) itemView.findViewById(R.id.filleva_pro_star);
                proEdit = (EditText) itemView.findViewById(R.id.filleva_pro_edit);

            } else {
                sendBtn = (TextView) itemView.findViewById(R.id.filleva_send);
            }
        }
    }

}
