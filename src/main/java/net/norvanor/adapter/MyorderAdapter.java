/*
 * Backs a ListView of purchase orders, one MyOrderBean.DataBean per row, showing order number,
 * time, price, title, a cover image and status-dependent controls. getView reuses recycled rows
 * through an Order_item holder kept in the view tag. It first hides every status control, then
 * reveals those the order's status string calls for. The pay button acts on its own label at click
 * time: "立即下载" opens OrderWebActivity, and any other label opens OrderActivity with the order's
 * details. The cancel button passes the position to the ButtonListener supplied at construction.
 */
package net.norvanor.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.longtu.base.util.StringUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import net.norvanor.R;
import net.norvanor.activity.OrderActivity;
import net.norvanor.activity.OrderWebActivity;
import net.norvanor.base.activity.NorvanorApplication;
import net.norvanor.bean.MyOrderBean;
import net.norvanor.listener.ButtonListener;
import net.norvanor.utils.BitmapUtils;
import net.norvanor.utils.Contact;

public class MyorderAdapter extends BaseAdapter {
    private List<MyOrderBean.DataBean> listorders;
    private Context context;
    private ButtonListener listener;
    /**
     * Formats today's date as yyyy-MM-dd so it can be compared with the order time in
     * Contact.getDateCha.
     */
    private SimpleDateFormat dfs = new SimpleDateFormat("yyyy-MM-dd");
    public MyorderAdapter(List<MyOrderBean.DataBean> listorders, Context context, ButtonListener listener) {
        this.context = context;
        this.listorders = listorders;
        this.listener=listener;
    }
    @Override
    public int getCount() {
        return listorders.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself, not the order bean.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        Order_item order_item=null;
        // A new row is inflated and its views are looked up once; a recycled row gets the same
        // holder back from its tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.order_item, null);
            order_item = new Order_item();
            order_item.btnCannel = (Button) convertView.findViewById(R.id.btnCannel);
            order_item.btnPay = (Button) convertView.findViewById(R.id.btnPay);
            order_item.tvPrice = (TextView) convertView.findViewById(R.id.tvPrice);
            order_item.tvTitle = (TextView) convertView.findViewById(R.id.tvTitle);
            order_item.tvTime = (TextView) convertView.findViewById(R.id.tvTime);
            order_item.tvNo = (TextView) convertView.findViewById(R.id.tvNo);
            order_item.ivCover = (ImageView) convertView.findViewById(R.id.ivCover);
            order_item.llStatus = (LinearLayout) convertView.findViewById(R.id.llStatus);
            order_item.tvStatus=(TextView)convertView.findViewById(R.id.tvStatus);
            order_item.tvtype=(TextView)convertView.findViewById(R.id.tvtype);
            convertView.setTag(order_item);
        } else {
            order_item = (Order_item) convertView.getTag();
        }
        // Final copy so the image and pay-button callbacks can reach this row's views.
        final Order_item itemHolder = order_item;
        // Every status control is hidden at the start of each call, because a recycled row may
        // still show controls left from another order.
        order_item.llStatus.setVisibility(View.GONE);
        order_item.btnCannel.setVisibility(View.GONE);
        order_item.btnPay.setVisibility(View.GONE);
        order_item.tvStatus.setVisibility(View.GONE);
        order_item.tvtype.setVisibility(View.GONE);
        ViewGroup.LayoutParams layoutParams=order_item.ivCover.getLayoutParams();
        // The cover is 9/32 of NorvanorApplication.width wide and 9/16 of that high. With a width of
        // 1080 it is 303 wide (integer division) and 170 high.
        layoutParams.width=NorvanorApplication.width*9/32;
        layoutParams.height=layoutParams.width*9/16;
        if(!StringUtils.isEmpty(listorders.get(position).getOrdernumber())){
            order_item.tvNo.setText("订单号："+listorders.get(position).getOrdernumber());
        }
        if(!StringUtils.isEmpty(listorders.get(position).getOrdertime())){
            order_item.tvTime.setText(listorders.get(position).getOrdertime());
        }
        if(!StringUtils.isEmpty(listorders.get(position).getPrice())){
            order_item.tvPrice.setText("￥"+listorders.get(position).getPrice());
        }
        if(!StringUtils.isEmpty(listorders.get(position).getTitle())){
            order_item.tvTitle.setText(listorders.get(position).getTitle());
        }
        if(!StringUtils.isEmpty(listorders.get(position).getImages_address())){

            // The image address is trimmed and a fixed query suffix is appended before loading
            // into ivCover; the completion callback then replaces the displayed bitmap.
            ImageLoader.getInstance().displayImage(listorders.get(position).getImages_address().trim()+"?imageView/2/w/600", order_item.ivCover, new ImageLoadingListener() {

                @Override
                public void onLoadingStarted(String imageUri, View view) {

                }

                @Override
                public void onLoadingFailed(String imageUri, View view,
                                            FailReason failReason) {
                }

                @Override
                public void onLoadingComplete(String imageUri, View view,
                                              Bitmap loadedImage) {
                    // A successfully loaded bitmap is passed through
                    // BitmapUtils.ImageCropWithRect916 and set on the row captured in itemHolder.
                    if(loadedImage!=null) {

                        itemHolder.ivCover.setImageBitmap(BitmapUtils.ImageCropWithRect916(loadedImage));
                    }
                }

                @Override
                public void onLoadingCancelled(String imageUri, View view) {

                }
            });
        }
        // Status is compared as a string. Any value other than "0", "1" or "-1" leaves all status
        // controls hidden.
        if(!StringUtils.isEmpty(listorders.get(position).getStatus())){
//              0待支付1完成-1 已取消
            if(listorders.get(position).getStatus().equals("0")){
                order_item.btnCannel.setVisibility(View.VISIBLE);
                order_item.btnPay.setVisibility(View.VISIBLE);
                order_item.llStatus.setVisibility(View.VISIBLE);
                order_item.btnPay.setText("立即支付");
            }else if(listorders.get(position).getStatus().equals("1")){
                order_item.llStatus.setVisibility(View.VISIBLE);
                order_item.tvtype.setVisibility(View.VISIBLE);
                order_item.tvtype.setText("交易成功");

                // cha is what Contact.getDateCha returns for the order time and today's date
                // string; the download button appears only when it is 30 or less.
                int cha=Contact.getDateCha(listorders.get(position).getOrdertime(),dfs.format(new Date(System.currentTimeMillis())));
                Log.e("cha==>",""+cha);
                if(cha<=30) {
                    order_item.btnPay.setVisibility(View.VISIBLE);
                    order_item.btnPay.setText("立即下载");
                }

            }else if(listorders.get(position).getStatus().equals("-1")){
                order_item.llStatus.setVisibility(View.VISIBLE);
                order_item.tvtype.setVisibility(View.VISIBLE);
                order_item.tvtype.setText("已取消");
            }
        }

        // Listeners are attached again on every call so that they capture the position of this
        // bind.
        order_item.btnPay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The label set in the status branch picks the target screen; only "立即下载" opens
                // OrderWebActivity.
                if (itemHolder.btnPay.getText().toString().equals("立即下载")) {
                    // Passes the product id, type, price and order number, plus a fixed url extra.
                    Intent intent = new Intent(context, OrderWebActivity.class);
                    intent.putExtra("id", listorders.get(position).getProduct_id());
                    intent.putExtra("type", listorders.get(position).getType());
                    intent.putExtra("price", listorders.get(position).getPrice());
                    intent.putExtra("ordernumber", listorders.get(position).getOrdernumber());
                    intent.putExtra("url","http://www.appsite.example/api/goods/paysuccess");
                    context.startActivity(intent);
                } else {
                    // Any other label, in practice "立即支付", opens OrderActivity with the order's
                    // fields, including the seller id as user_id and the cover address.
                    Intent intent = new Intent(context, OrderActivity.class);
                    intent.putExtra("id", listorders.get(position).getProduct_id());
                    intent.putExtra("type", listorders.get(position).getType());
                    intent.putExtra("title", listorders.get(position).getTitle());
                    intent.putExtra("price", listorders.get(position).getPrice());
                    intent.putExtra("user_id", listorders.get(position).getSeller_id());
                    intent.putExtra("images_address", listorders.get(position).getImages_address());
                    intent.putExtra("ordernumber", listorders.get(position).getOrdernumber());
                    intent.putExtra("ordertime", listorders.get(position).getOrdertime());
                    context.startActivity(intent);
                }
            }
        });

        order_item.btnCannel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               // Reports only the position; the listener looks up the order itself.
               listener.Click(position);
            }
        });
        return convertView;
    }

    /**
     * Holder for the row's child views, stored in the convertView tag.
     */
    class Order_item {
        ImageView ivCover;
        TextView tvNo, tvStatus, tvTitle,tvtype, tvTime, tvPrice;
        Button btnCannel, btnPay;
        LinearLayout llStatus;
    }
}
