/*
 * Shows one product's detail screen. It reads shopid and pdid from the starting Intent, fetches
 * the detail JSON asynchronously, parses it with Gson into a ProDetailBean, and fills two
 * ViewPager pages from it. initView must run first because it inflates those pages and wires the
 * tab indicator. On success getData calls initDetailView, which looks up the page widgets and
 * fills the banner, promotions, score list, category grid and HTML details. Taps go through
 * onClick, where adding to the cart writes the LitePal cart table and getNum totals that table
 * into the badge, which onResume also refreshes.
 */
package com.torveto.pls.Product;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.bingoogolapple.bgabanner.BGABanner;

import com.torveto.pls.Cart.CartActivity;
import com.torveto.pls.Cart.Cart_SQLBean;
import com.torveto.pls.Data.ProDetailBean;
import com.torveto.pls.R;
import com.torveto.pls.ThirdPart.AddGouwucheUtil;
import com.torveto.pls.ThirdPart.KSProssHUD;
import com.torveto.pls.ThirdPart.OkHttp;
import com.google.gson.Gson;
import com.squareup.picasso.Picasso;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView;

import okhttp3.Request;

import org.litepal.crud.DataSupport;

public class ProductDetailActivity extends Activity implements View.OnClickListener{

    /**
     * Holds the parsed response. onClick later reads stock and score count from it, and it stays
     * null until a response has been parsed.
     */
    private ProDetailBean bean;
    private List<String> titleDataList;
    /**
     * Both ids come from the starting Intent and default to 0 when absent. They key the request,
     * the local cart rows and the intents this screen starts.
     */
    private int shopid,pdid;
    /**
     * 商品、详情
     */
    private MagicIndicator magicIndicator;
    /**
     * 返回、购物车
     */
    private TextView addBtn;private ImageView imageViewBack,cartView;
    /**
     * 商品详情下页面中组件
     */
    private BGABanner banner;private WebView detailWebView;
    private TextView pdname;
    private TextView price;
    private TextView oldprice;
    private LinearLayout cuxiaoLine;
    private ImageView cuxiaoImage;
    private TextView cuxiaoText;
    private ImageView addcart;
    private TextView addcartNull;
    private ImageView cxbq;
    private TextView pingjia;
    private RecyclerView pjrecycler;
    private TextView miaoshu;
    private RecyclerView prorecycler;
    private ViewPager viewPager;
    private TextView cartNum;
    private RelativeLayout pingjiaLinear;
    /**
     * Played on the cart icon after each successful add.
     */
    private Animation shake;
    /**
     * Loading dialog: shown in onCreate and dismissed on every outcome of the request.
     */
    private KSProssHUD ksProssHUD;
    /**
     * viewPager 中的布局填充器
     */
    private List<View> viewslist;

    private static final String TAG = "ProductDetailActivity";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product_detail);
        //加载框
        ksProssHUD = KSProssHUD.showDialog(this);
        //加入购物车动画
        shake = AnimationUtils.loadAnimation(this, R.anim.shake);
        Intent intent = getIntent();
        // A missing extra gives 0, which is still used as is in the request.
        shopid = intent.getIntExtra("shopid",0);
        pdid = intent.getIntExtra("pdid",0);
        // initView inflates the two pages that hold the widgets initDetailView looks up later, so
        // it must run before getData.
        initView();
        ksProssHUD.show();
        getData(shopid,pdid);
    }


    public void initView(){
        magicIndicator = (MagicIndicator) findViewById(R.id.magic_indicator);
        cartView = (ImageView) findViewById(R.id.pro_detail_foot_cart);
        viewPager = (ViewPager) findViewById(R.id.pro_detail_viewpager);
        cartNum = (TextView) findViewById(R.id.pro_cart_num);

        viewslist = new ArrayList<View>();
        // Both pages are inflated with no parent; myAdapter adds them to the pager itself.
        View v1 = LayoutInflater.from(this).inflate(R.layout.product_detail_viewpager_shangpin,null);
        View v2 = LayoutInflater.from(this).inflate(R.layout.product_detail_viewpager_xiangqing,null);
        viewslist.add(v1);viewslist.add(v2);
        // The pager hands out these same two View objects, so every detail widget lives inside
        // them.
        viewPager.setAdapter(new myAdapter(viewslist));


        titleDataList = new ArrayList<>();
        // Two titles, one per page, in the same order as viewslist, so a title's index is also its
        // page index.
        titleDataList.add("商品");titleDataList.add("详情");
        CommonNavigator commonNavigator = new CommonNavigator(this);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return titleDataList == null ? 0 : titleDataList.size();
            }
            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
            ColorTransitionPagerTitleView colorTransitionPagerTitleView = new ColorTransitionPagerTitleView(context);
            colorTransitionPagerTitleView.setNormalColor(Color.BLACK);
            colorTransitionPagerTitleView.setSelectedColor(Color.WHITE);
            colorTransitionPagerTitleView.setText(titleDataList.get(index));
            colorTransitionPagerTitleView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping a title moves the pager to the page with the same index.
                    viewPager.setCurrentItem(index);
                }
            });
            return colorTransitionPagerTitleView;
            }
            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                indicator.setMode(1);
                indicator.setColors(Color.parseColor("#ffffff"));
                return indicator;
            }
        });
        magicIndicator.setNavigator(commonNavigator);
        // The indicator does not listen to the pager on its own; these three forwards keep it in
        // step with swipes.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener(){
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                magicIndicator.onPageScrolled(position,positionOffset,positionOffsetPixels);
            }
            @Override
            public void onPageSelected(int position) {
                magicIndicator.onPageSelected(position);
            }
            @Override
            public void onPageScrollStateChanged(int state) {
                magicIndicator.onPageScrollStateChanged(state);
            }
        });

        addBtn = (TextView) findViewById(R.id.pro_go_cart);
        imageViewBack = (ImageView) findViewById(R.id.pro_detail_back);
        // Both clicks go to this activity's onClick, which switches on the view id.
        addBtn.setOnClickListener(this);
        imageViewBack.setOnClickListener(this);
    }

    /**
     * 商品详情接口返回数据
     * @param shopId
     * @param pdId
     */
    public void getData(int shopId,int pdId){
        // The two int ids are appended directly as query parameters.
        String url = "http://api.example/pls/appapi/product/detail.htm?shopId="+shopId+"&pdId="+pdId;
        OkHttp.getAsync(ProductDetailActivity.this, url, new OkHttp.DataCallBack() {
            @Override
            public void requestFailure(Request request, IOException e) {
                // On network failure the dialog is dismissed and a toast is shown. The pages stay
                // empty, because initDetailView never runs.
                ksProssHUD.dismiss();
                KSProssHUD.showToast(ProductDetailActivity.this,"请求失败",1000);
            }

            @Override
            public void requestSuccess(String result) throws Exception {
                Gson gson = new Gson();
                // bean is assigned before the error check, so it also holds a response that
                // reports an error.
                bean = gson.fromJson(result,ProDetailBean.class);
                // An errorNo of "0" means success. Any other value shows the server's errorInfo as
                // a toast, and the dialog is dismissed on both branches.
                if (bean.getErrorNo().equals("0")){
                    ksProssHUD.dismiss();
                    initDetailView(bean);
                }else {
                    ksProssHUD.dismiss();
                    KSProssHUD.showToast(ProductDetailActivity.this,bean.getErrorInfo(),1000);
                }
            }
        });
    }

    /**
     * 填充商品详情布局
     * @param bean
     */
    public void initDetailView(ProDetailBean bean){
        // These widgets sit inside the pager pages and are looked up only once data has arrived.
        banner = (BGABanner) findViewById(R.id.prodetail_banner);
        detailWebView = (WebView) findViewById(R.id.prodetail_webview);
        pdname = (TextView) findViewById(R.id.prodetail_pdname);
        price = (TextView) findViewById(R.id.prodetail_price);
        oldprice = (TextView) findViewById(R.id.prodetail_oldprice);

        cuxiaoLine = (LinearLayout) findViewById(R.id.prodetail_cuxiao_line);
        cuxiaoImage = (ImageView) findViewById(R.id.prodetail_cuxiao_image);
        cuxiaoText = (TextView) findViewById(R.id.prodetail_cuxiao_text);

        addcart = (ImageView) findViewById(R.id.prodetail_addcart);
        addcartNull = (TextView) findViewById(R.id.prodetail_addcart_null);

        pingjia = (TextView) findViewById(R.id.prodetail_pingjia);
        pjrecycler = (RecyclerView) findViewById(R.id.prodetail_pingjia_recycler);
        miaoshu = (TextView) findViewById(R.id.prodetail_miaoshu);
        prorecycler = (RecyclerView) findViewById(R.id.prodetail_pro_recycler);
        pingjiaLinear = (RelativeLayout) findViewById(R.id.prodetail_rel_pingjia);

        cxbq = (ImageView) findViewById(R.id.prodetail_cxbq);
        // The score area is always clickable; onClick decides whether to open the full list.
        pingjiaLinear.setOnClickListener(this);
        // selling is a nullable Boolean. True enables add-to-cart, and false swaps the button for
        // the addcartNull text. Null leaves the button visible but with no listener, so tapping it
        // does nothing.
        if (bean.getData().getSelling() != null){
            if (bean.getData().getSelling()){
                addcart.setOnClickListener(this);
            }else {
                addcart.setVisibility(View.GONE);
                addcartNull.setVisibility(View.VISIBLE);
            }
        }

        setBanner(bean);
        // Only the first tag's image is shown; a null or empty list leaves cxbq as it is.
        if (bean.getData().getBqList() != null && bean.getData().getBqList().size() >0){
            Picasso.with(this).load(bean.getData().getBqList().get(0).getLink()).into(cxbq);
        }
        pdname.setText(bean.getData().getPdName());
        // The main price shows the cost field with a yen sign in front; the struck-through old
        // price uses the price field.
        price.setText("¥"+bean.getData().getCost());
        // The old price is shown only when its text is longer than two characters; for example
        // "12" is skipped and "12.5" is shown.
        if (bean.getData().getPrice().length() >2){
            oldprice.setText(bean.getData().getPrice());
            // setFlags replaces all paint flags with the strike-through flag alone.
            oldprice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        }

        // strText collects one promotion line, with each entry followed by two spaces.
        String strText ="";
        // A null discount hides the whole promotion row. Otherwise only the first true flag among
        // discount, full gift and full reduction is rendered, checked in that order. If all three
        // are false, the row stays visible with its layout defaults.
        if (bean.getData().getDiscount() != null){
            if (bean.getData().getDiscount()){
                cuxiaoImage.setImageResource(R.drawable.d_k);
                for (int i = 0 ; i<bean.getData().getDiscountList().size();i++){
                    strText = strText + bean.getData().getDiscountList().get(i).getName() + "  ";
                }
                cuxiaoText.setText(strText);
            }else if (bean.getData().getFullGift()){
                cuxiaoImage.setImageResource(R.drawable.d_z);
                for (int i = 0; i < bean.getData().getFullGiftList().size(); i++) {
                    strText = strText + bean.getData().getFullGiftList().get(i).getGiftName()+ "  ";
                }
                cuxiaoText.setText(strText);
            }else if (bean.getData().getFullReduction()){
                cuxiaoImage.setImageResource(R.drawable.d_j);
                for (int i = 0; i < bean.getData().getFullReductionList().size(); i++) {
                    // Each rule joins its lower limit and discount amount with the literal
                    // characters around them; for example, limit 100 and discount 10 give 满100减10
                    // followed by two spaces.
                    strText = strText + "满"+bean.getData().getFullReductionList().get(i).getLowerLimitPrice()
                            +"减"+bean.getData().getFullReductionList().get(i).getDiscountPrice()+"  ";
                }
                cuxiaoText.setText(strText);
            }
        }else {
            cuxiaoLine.setVisibility(View.GONE);
        }
        // The score count from the response goes into the section heading.
        pingjia.setText("商品评价（"+bean.getData().getScoreCount()+"条）");
        // An empty introduction falls back to a placeholder text.
        if (bean.getData().getIntroduce().length() > 0){
            miaoshu.setText(bean.getData().getIntroduce());
        }else {
            miaoshu.setText("无");
        }


        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        pjrecycler.setLayoutManager(linearLayoutManager);
        // Scores are listed vertically, one per row.
        ProDetailPJAdapter prDetailPJAdapter = new ProDetailPJAdapter(this,bean.getData().getScorePdList());
        pjrecycler.setAdapter(prDetailPJAdapter);

        // Category products are laid out three per row.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this,3);
        prorecycler.setLayoutManager(gridLayoutManager);
        ProDetailProAdapter prDetailProAdapter = new ProDetailProAdapter(this,bean.getData().getCatePdList(),shopid);
        prorecycler.setAdapter(prDetailProAdapter);

        // The default HTML is a centred placeholder paragraph. When imageText is present it
        // replaces the default, with a style that stretches every img to the full width so that
        // wide images fit the WebView.
        String content = "<style type='text/css'> p{text-align: center;font-size: 40px;color: #ff9300;margin-top: 100px;}</style><p>暂无商品详情</p>";
        if (bean.getData().getImageText() != null){
             content = "<style type='text/css'> img{ width: 100%; height: auto; display: block;}</style>"+bean.getData().getImageText();
        }
        // Loaded with a null base URL and null history URL, as UTF-8 HTML.
        detailWebView.loadDataWithBaseURL(null,content, "text/html", "utf-8",null);

        //列表滑到底时把指示器切换到详情
        prorecycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {

            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // The check runs only when scrolling stops, so the toast fires once per stop
                // rather than on every scroll frame.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // 获取最后一个可见的ItemPosition
                    RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                    int lastVisibleItemPosition = -1;
                    // GridLayoutManager is tested before LinearLayoutManager because it is a
                    // subclass of it. StaggeredGridLayoutManager reports one last position per
                    // span, and findMax picks the largest.
                    if (layoutManager instanceof GridLayoutManager) {
                        lastVisibleItemPosition = ((GridLayoutManager) layoutManager).findLastVisibleItemPosition();
                    } else if (layoutManager instanceof LinearLayoutManager) {
                        lastVisibleItemPosition = ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
                    } else if (layoutManager instanceof StaggeredGridLayoutManager) {
                        int[] lastPositions = new int[((StaggeredGridLayoutManager) layoutManager).getSpanCount()];
                        ((StaggeredGridLayoutManager) layoutManager).findLastVisibleItemPositions(lastPositions);
                        lastVisibleItemPosition = findMax(lastPositions);
                    }
                    // For example, with 12 items this fires when position 11 is visible.
                    if (lastVisibleItemPosition == recyclerView.getLayoutManager().getItemCount() - 1) {
                        KSProssHUD.showToast(ProductDetailActivity.this,"到底了",500);
                        magicIndicator.onPageScrollStateChanged(ViewPager.SCROLL_STATE_SETTLING);
                        magicIndicator.onPageSelected(1);
                        magicIndicator.onPageScrolled(1,0,0);
                        magicIndicator.onPageScrollStateChanged(ViewPager.SCROLL_STATE_IDLE);
                    }
                }
            }
        });

    }
    /**
     * Returns the largest entry of a non-empty array; for example {4, 7, 5} gives 7.
     */
    private int findMax(int[] lastPositions) {
        int max = lastPositions[0];
        for (int value : lastPositions) {
            if (value > max) {
                max = value;
            }
        }
        return max;
    }
    public void setBanner(ProDetailBean bean){
        List<String> list = new ArrayList<>();
        // The image URLs are copied into a new list that is passed to setData with no tips.
        for (int i = 0 ;i<bean.getData().getImageList().size();i++){
            list.add(bean.getData().getImageList().get(i));
        }
        DisplayMetrics outMetrics = getResources().getDisplayMetrics();
        // The banner's height is set to the screen width in pixels. The cast below expects the
        // banner's parent to be a RelativeLayout.
        int heigth = outMetrics.widthPixels;
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) banner.getLayoutParams();
        layoutParams.height = heigth;
        banner.setLayoutParams(layoutParams);
        // Autoplay is off. Each page's image is loaded by Picasso in fillBannerItem as the banner
        // fills it.
        banner.setAutoPlayAble(false);
        banner.setData(list,null);
        banner.setAdapter(new BGABanner.Adapter<ImageView, String>() {
            @Override
            public void fillBannerItem(BGABanner banner, ImageView itemView, String model, int position) {
                Picasso.with(ProductDetailActivity.this).load(model).into(itemView);
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Dispatches on the tapped view's id; ids not listed here are ignored.
        switch (v.getId()){
            case R.id.pro_detail_back:
                finish();
                break;
            case R.id.pro_go_cart:
                Intent intent = new Intent(ProductDetailActivity.this, CartActivity.class);
                startActivity(intent);
                break;
            case R.id.prodetail_addcart:
                //商品加入购物车提醒
                DisplayMetrics outMetrics = getResources().getDisplayMetrics();
                int width = outMetrics.widthPixels;
                int heigth = outMetrics.heightPixels;
                // The fly-to-cart animation ends a tenth of the way across and nine tenths of the
                // way down the screen. On a 1080x1920 screen that is (108, 1728), using integer
                // division.
                int[] eventPos = new int[]{width/10,heigth/10*9};
                AddGouwucheUtil.getInstance().setAnim(this,v,eventPos);

                // Looks for an existing cart row for this product and shop, selecting only num;
                // the ids are turned into strings for the placeholders.
                List<Cart_SQLBean> sqlBeanList = DataSupport.select("num").where("pdid = ? and shopid = ?",pdid+"",shopid+"").find(Cart_SQLBean.class);
                if (sqlBeanList.size() != 0) {
                    int num = sqlBeanList.get(0).getNum();
                    // The quantity is capped by pdstore. With pdstore 5, a stored num of 5 shows a
                    // toast and changes nothing, while a num of 4 is updated to 5.
                    if (num >= bean.getData().getPdstore()){
                        KSProssHUD.showToast(this, "已达到限购数量", 1000);
                        return;
                    } else {
                        ContentValues values1 = new ContentValues();
                        values1.put("num", num+1);
                        // updateAll writes every row that matches the same product and shop.
                        DataSupport.updateAll(Cart_SQLBean.class,values1,"pdid = ? and shopid = ?",pdid+"",shopid+"");
                        cartView.startAnimation(shake);
                        getNum();
                    }
                }else {
                    // A new row starts with quantity 1 and issel set to 1.
                    Cart_SQLBean cart_sqlBean = new Cart_SQLBean();
                    cart_sqlBean.setShopid(shopid);
                    cart_sqlBean.setPdid(pdid);
                    cart_sqlBean.setNum(1);
                    cart_sqlBean.setIssel(1);
                    cart_sqlBean.save();
                    // The shake and badge refresh happen only when save reports success; otherwise
                    // a failure toast is shown.
                    if (cart_sqlBean.save()) {
                        cartView.startAnimation(shake);
                        getNum();
                    }else {
                        KSProssHUD.showToast(ProductDetailActivity.this,"加入购物车失败",200);
                    }
                }
                break;
            case R.id.prodetail_rel_pingjia:
                // The full score list opens only when there are more than three scores, and it
                // receives the same shop and product ids.
                if (bean.getData().getScoreCount() > 3){
                    Intent intent1 = new Intent(ProductDetailActivity.this, ValuationActivity.class);
                    intent1.putExtra("shopid",shopid);
                    intent1.putExtra("pdid",pdid);
                    startActivity(intent1);
                }else {
                    KSProssHUD.showToast(ProductDetailActivity.this,"没有更多评价了",1000);
                }

                break;
        }
    }
    /**
     * 计算购物车中商品总数
     */
    public void getNum(){
        // Sums num over every cart row, across all shops and products, and shows the total in the
        // badge; an empty table shows 0.
        int num = 0;
        List<Cart_SQLBean> sqlBeen = DataSupport.findAll(Cart_SQLBean.class);
        for (Cart_SQLBean bean : sqlBeen) {
            num = num + bean.getNum();
        }
        cartNum.setText(num+"");
    }
    @Override
    protected void onResume() {
        // Refreshed on every resume so the badge reflects cart changes made on other screens.
        getNum();
        super.onResume();
    }
    /**
     * A pager adapter over a fixed list of prebuilt views. instantiateItem adds the view at the
     * given position to the container and returns it as its key. destroyItem removes that same
     * view, and isViewFromObject matches by identity, so the views are reused and never rebuilt.
     */
    class myAdapter extends PagerAdapter{
        private List<View> datas;
        public myAdapter(List<View> datas){
            this.datas = datas;
        }
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View v = datas.get(position);
            container.addView(v);
            return v;
        }
        @Override
        public int getCount() {
            return datas.size();
        }
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView(datas.get(position));
        }
        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }

    @Override
    protected void onDestroy() {
        Log.d(TAG, "onDestroy");
        super.onDestroy();
    }
}
