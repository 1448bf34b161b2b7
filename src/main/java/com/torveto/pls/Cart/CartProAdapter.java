/*
 * Shows each product in a cart as a list row and keeps a local LitePal table of cart rows in step
 * with what the user does. Each row is keyed by pdid and shopid. Binding writes the product's
 * count to that row, then fills in the promotion line, images, price, count, sold-out marker, gift
 * list and check box. Checking, plus, minus and typed counts from ChangeDialog all change that row
 * and then send a what=0 message carrying pdid and shopid to the Handler given through setHandler.
 * setHandler must therefore be called before the user can touch any row.
 */
package com.torveto.pls.Cart;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torveto.pls.Data.CartBean;
import com.torveto.pls.R;
import com.torveto.pls.ThirdPart.KSProssHUD;
import com.squareup.picasso.Picasso;

import org.litepal.crud.DataSupport;

import java.util.List;

public class CartProAdapter extends RecyclerView.Adapter<CartProAdapter.MyHolder> {
    private static final String TAG = "CartProAdapter";
    private Context context;
    /**
     * Supplies the rows: position n binds pdlist entry n, and getItemCount returns the size of
     * that list.
     */
    private CartBean.Data.cart cart;
    /**
     * Replaced on every bind, so it only holds the gift adapter made most recently; each row's
     * inner RecyclerView keeps its own adapter through setAdapter.
     */
    private CartGiftAdapter adapter;
    /**
     * Receives a what=0 message after every change to the table, with arg1 set to pdid and arg2
     * set to shopid, so the receiver can refresh the view.
     */
    private Handler handler;
    public void setHandler(Handler handler){
        this.handler =handler;
    }
    public CartProAdapter(Context context, CartBean.Data.cart cart) {
        this.context = context;
        this.cart = cart;
    }

    @Override
    public MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MyHolder(LayoutInflater.from(context).inflate(R.layout.item_cart_pro_detail,parent,false));
    }

    @Override
    public void onBindViewHolder(final MyHolder holder, int position) {
        // Final, so every listener set below works on the product bound to this position, even
        // when a click comes later.
        final CartBean.Data.cart.pd product = cart.getPdlist().get(position); //获取商品
        //把最新的数量同步到数据库中去
        ContentValues cv = new ContentValues();
        // The count taken from the product is stored first, so the plus and minus buttons start
        // from the number the row shows.
        cv.put("num",product.getNum());
        // Matches on pdid and shopid, so only this shop's row gets this count.
        DataSupport.updateAll(Cart_SQLBean.class,cv,"pdid = ? and shopid = ?",""+product.getPdId(),""+product.getShopId());
        //设置营销文字
        if (product.getDiscount()!=null){
            // The promotion line appears if any one of the three flags is true. The icon follows
            // the order discount, then full gift, then full reduction: with discount and full gift
            // both true, d_k is shown.
            if (product.getDiscount()||product.getFullReduction()||product.getFullGift()){
                holder.cuxiaoLine.setVisibility(View.VISIBLE); // 复用的行可能被隐藏过
                holder.cuXiao.setText(product.getPromteName());
                if(product.getDiscount()){
                    holder.biaoQian.setImageResource(R.drawable.d_k);
                }else if (product.getFullGift()){
                    holder.biaoQian.setImageResource(R.drawable.d_z);
                }else if (product.getFullReduction()){
                    holder.biaoQian.setImageResource(R.drawable.d_j);
                }
            }else {
                holder.cuxiaoLine.setVisibility(View.GONE);
            }
        }else {
            holder.cuxiaoLine.setVisibility(View.GONE);
        }
        Picasso.with(context).load(product.getImageurl()).placeholder(R.drawable.login_n).into(holder.proImage);   //设置商品头像
        // Only the first entry of bqList is loaded over the product image. When the list is null
        // or empty the view is hidden, so a reused row does not show the previous product's label.
        if (product.getBqList()!=null&&product.getBqList().size()>0){          //设置商品头像边框
            holder.proBq.setVisibility(View.VISIBLE);
            Picasso.with(context).load(product.getBqList().get(0).getLink()).into(holder.proBq);
        }else {
            holder.proBq.setVisibility(View.GONE);
        }
        holder.proName.setText(product.getPdName());  //设置商品名称
        holder.proPrice.setText("¥"+product.getPrice()); //设置商品价格
        holder.proNum.setText(product.getNum()+"");//设置商品数量
        // The sold-out marker is visible only for products that are not selling.
        if (product.getSelling()){
            holder.sq.setVisibility(View.GONE);
        }else {
            holder.sq.setVisibility(View.VISIBLE);
        }
        LinearLayoutManager manager = new LinearLayoutManager(context);
        holder.recyclerView.setLayoutManager(manager);
        // The gift adapter gets the product only when it has gifts; otherwise it is built with
        // null.
        if (product.getGiftList()!=null&&product.getGiftList().size()>0){
            adapter = new CartGiftAdapter(context,product);
        }else {
            adapter = new CartGiftAdapter(context,null);
        }
        holder.recyclerView.setAdapter(adapter);
        // Only issel 1 counts as selected; any other value leaves the box unchecked. The previous
        // product's listener is taken off first, so setChecked does not write to that product.
        holder.checkBox.setOnCheckedChangeListener(null);
        if (product.getIsSel()==1){
            holder.checkBox.setChecked(true);
        }else {
            holder.checkBox.setChecked(false);
        }
        // Stores issel 1 or 0 to match the new state, then notifies the handler.
        holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked){                     //选中商品
                    ContentValues cv = new ContentValues();
                    cv.put("issel",1);
                    DataSupport.updateAll(Cart_SQLBean.class,cv,"pdid = ? and shopid = ?",""+product.getPdId(),""+product.getShopId());
                }else {                             //取消选中
                    ContentValues cv = new ContentValues();
                    cv.put("issel",0);
                    DataSupport.updateAll(Cart_SQLBean.class,cv,"pdid = ? and shopid = ?",""+product.getPdId(),""+product.getShopId());
                }
                Message message = handler.obtainMessage();
                message .what=0;
                message .arg1=product.getPdId();
                message .arg2=product.getShopId();
                handler.sendMessage(message);
            }
        });
        holder.jia.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only selling products can be increased. The count is read back from the table
                // rather than from the product, so quick repeated taps build on the stored value.
                // With pdstore 5, a stored 4 becomes 5, and a stored 5 gives the limit toast and
                // writes nothing.
                if (product.getSelling()){
                    //先查询数据库
                    List<Cart_SQLBean> list = DataSupport.select("num").where("pdid = ? and shopid = ?",""+product.getPdId(),""+product.getShopId()).find(Cart_SQLBean.class);
                    int num = list.get(0).getNum();
                    if (num>=product.getPdstore()){
                        KSProssHUD.showToast((Activity) context,"已达到限购数量",1500);
                        return ;
                    }
                    ContentValues cv = new ContentValues();
                    cv.put("num",num+1);
                    DataSupport.updateAll(Cart_SQLBean.class,cv,"pdid = ? and shopid = ?",""+product.getPdId(),""+product.getShopId());
                    //进行线程信息传递,来刷新界面
                    Message message = handler.obtainMessage();
                    message .what=0;
                    message .arg1=product.getPdId();
                    message .arg2=product.getShopId();
                    handler.sendMessage(message);
                }else {
                    KSProssHUD.showToast((Activity) context,"该商品已售罄!",1500);
                }
            }
        });
        holder.jian.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //先查询数据库
                List<Cart_SQLBean> list = DataSupport.select("num").where("pdid = ? and shopid = ?",""+product.getPdId(),""+product.getShopId()).find(Cart_SQLBean.class);
                // The count is one less than the stored value: a stored 3 becomes 2, while a
                // stored 1 gives 0 and deletes the row. The handler is told in both cases.
                int num = list.get(0).getNum()-1;
                if (num<=0){//删除该数据在数据库
                    DataSupport.deleteAll(Cart_SQLBean.class,"pdid = ? and shopid = ?",""+product.getPdId(),""+product.getShopId());
                }else {
                    ContentValues cv = new ContentValues();
                    cv.put("num",num);
                    DataSupport.updateAll(Cart_SQLBean.class,cv,"pdid = ? and shopid = ?",""+product.getPdId(),""+product.getShopId());
                }
                //进行线程信息传递,来刷新界面
                Message message = handler.obtainMessage();
                message .what=0;
                message .arg1=product.getPdId();
                message .arg2=product.getShopId();
                handler.sendMessage(message);
            }
        });
        holder.proNum.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A new dialog is made on each tap. show() runs its onCreate, which finds the
                // buttons, so their listeners can only be set after show().
                final ChangeDialog  mDialog =  new ChangeDialog(context);
                mDialog.show();
                mDialog.mBtnCancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mDialog.dismiss();
                    }
                });
                mDialog.mBtnConnect.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Empty input is refused and the dialog stays open.
                        if (TextUtils.isEmpty(mDialog.mEtnum.getText())){
                            KSProssHUD.showToast((Activity) context,"数量不能为空",1500);
                            return;
                        }else {
                            int num = Integer.valueOf(mDialog.mEtnum.getText().toString());
                            //将数量和库存做对比
                            if (num==0){
                                KSProssHUD.showToast((Activity) context,"不可以输入0",1500);
                                return;
                            }else if (num>product.getPdstore()){
                                KSProssHUD.showToast((Activity) context,"超出库存数量",1500);
                                return;
                            }else {
                                ContentValues cv = new ContentValues();
                                cv.put("num",num);
                                DataSupport.updateAll(Cart_SQLBean.class,cv,"pdid = ? and shopid = ?",""+product.getPdId(),""+product.getShopId());
                                //进行线程信息传递,来刷新界面
                                Message message = handler.obtainMessage();
                                message .what=0;
                                message .arg1=product.getPdId();
                                message .arg2=product.getShopId();
                                handler.sendMessage(message);
                                mDialog.dismiss();
                            }
                        }
                    }
                });

            }
        });
    }

    @Override
    public int getItemCount() {
        return cart.getPdlist().size();
    }

    /**
     * Looks up every child view once when the row is inflated, so binding only sets values on
     * them.
     */
    class MyHolder extends RecyclerView.ViewHolder{
        LinearLayout cuxiaoLine;
        ImageView biaoQian,proImage,jian,jia,proBq,sq;
        TextView cuXiao,proName,proNum,proPrice;
        RecyclerView recyclerView;
        CheckBox checkBox;
        public MyHolder(View itemView) {
            super(itemView);
            biaoQian = (ImageView) itemView.findViewById(R.id.cart_pro_biaoqian);
            proImage = (ImageView) itemView.findViewById(R.id.cart_pro_image);
            jia = (ImageView) itemView.findViewById(R.id.cart_pro_jia);
            jian = (ImageView) itemView.findViewById(R.id.cart_pro_jian);
            proBq= (ImageView) itemView.findViewById(R.id.cart_pro_bq);
            cuxiaoLine= (LinearLayout) itemView.findViewById(R.id.cart_pro_cuxiaoLine);
            cuXiao = (TextView) itemView.findViewById(R.id.cart_pro_cuxiao);
            proName= (TextView) itemView.findViewById(R.id.cart_pro_name);
            proNum= (TextView) itemView.findViewById(R.id.cart_pro_num);
            proPrice= (TextView) itemView.findViewById(R.id.cart_pro_price);
            recyclerView= (RecyclerView) itemView.findViewById(R.id.cart_pro_zp_recycler);
            checkBox = (CheckBox) itemView.findViewById(R.id.cart_pro_check);
            sq= (ImageView) itemView.findViewById(R.id.cart_pro_sq);
        }
    }
}
