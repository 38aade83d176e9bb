/*
 * Shows a list of service requests in a RecyclerView, one MyServelistBean.DataBean per row, with
 * counts, pricing, title, update time, a status label and up to two action buttons.
 * onCreateViewHolder inflates each row and registers the adapter itself as the row click handler.
 * onBindViewHolder fills the row from the list entry at its position, stores that position as the
 * row tag and wires both buttons. Row taps go through onClick to the item listener using the tag,
 * while button taps go to the ServiceListener with the position and the button's current label.
 * The list is held by reference, so getAdapterItemCount reads its size on every call.
 */
package net.norvanor.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.andview.refreshview.recyclerview.BaseRecyclerAdapter;
import com.longtu.base.util.StringUtils;

import java.util.List;

import net.norvanor.R;
import net.norvanor.bean.MyServelistBean;
import net.norvanor.listener.OnRecyclerViewItemClickListener;
import net.norvanor.listener.ServiceListener;

public class MyServiceAdapter   extends BaseRecyclerAdapter<MyServiceAdapter.ServiceViewHolder> implements View.OnClickListener{
    /**
     * Backing data, read by index in onBindViewHolder and counted in getAdapterItemCount, so every
     * bound position must be a valid index into it.
     */
    private List<MyServelistBean.DataBean> listServes;
    private ServiceListener serviceListener;
    private OnRecyclerViewItemClickListener onItemClickListener = null;
    private  Context context;
    @Override
    public ServiceViewHolder getViewHolder(View view) {
        return new ServiceViewHolder(view);
    }
    public MyServiceAdapter(List<MyServelistBean.DataBean> listServes,OnRecyclerViewItemClickListener onItemClickListener,Context context,ServiceListener serviceListener){

        this.listServes=listServes;
        this.onItemClickListener=onItemClickListener;
        this.serviceListener=serviceListener;
        this.context=context;
    }

    @Override
    public ServiceViewHolder onCreateViewHolder(ViewGroup parent, int viewType, boolean isItem) {
        // Inflating with a null parent means the root layout parameters from my_service_item are
        // not resolved against the RecyclerView.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.my_service_item,null);
        // Every row shares this adapter as its click listener; onClick finds which row was tapped
        // through the tag set in onBindViewHolder.
        view.setOnClickListener(this);
        return new ServiceViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ServiceViewHolder holder, final int position, boolean isItem) {
        // Counts and prices are joined to fixed Chinese unit labels by plain string concatenation,
        // with no formatting or rounding.
        holder.tvBidNumber.setText(listServes.get(position).getBidnumber()+"个投标");
        holder.tvBrowseNumber.setText(listServes.get(position).getBrowsenumber()+"个浏览");
        holder.tvPage.setText(listServes.get(position).getPage()+"页");
        holder.tvPrice.setText(listServes.get(position).getPrice()+"元/页");
        holder.tvTotal.setText("￥"+listServes.get(position).getTotal());
        // An empty title, or an empty time below, clears the text the reused row showed.
        if(!StringUtils.isEmpty(listServes.get(position).getTitle())){
            holder.tvTitle.setText(listServes.get(position).getTitle());
        }else{
            holder.tvTitle.setText("");
        }
        if(!StringUtils.isEmpty(listServes.get(position).getUpdatetime())){
            // Drops the last three characters of the update time, so a 19-character value keeps
            // its first 16.
            holder.tvTime.setText(listServes.get(position).getUpdatetime().substring(0,listServes.get(position).getUpdatetime().length()-3));
        }else{
            holder.tvTime.setText("");
        }
//        0待审核1待接单2制作中3已完成-1已取消-2退款中-3已退款9待支付
        if(listServes.get(position).getStatus()==1){
            holder.tvStatus.setTextColor(context.getResources().getColor(R.color.red));
            holder.tvStatus.setText("待接单");
            holder.llStatus.setVisibility(View.VISIBLE);
            holder.btnCannel.setText("取消需求");
            holder.btnPay.setVisibility(View.GONE);
            holder.btnCannel.setVisibility(View.VISIBLE);

        }else if(listServes.get(position).getStatus()==2) {
            holder.tvStatus.setTextColor(context.getResources().getColor(R.color.red));
            holder.tvStatus.setText("制作中");
            holder.llStatus.setVisibility(View.VISIBLE);
            holder.btnPay.setVisibility(View.INVISIBLE);
            holder.btnCannel.setVisibility(View.GONE);

        }else if(listServes.get(position).getStatus()==3) {
            holder.tvStatus.setTextColor(context.getResources().getColor(R.color.txt_9D));
            holder.tvStatus.setText("已完成");
            holder.llStatus.setVisibility(View.VISIBLE);

            holder.btnPay.setVisibility(View.INVISIBLE);
            holder.btnCannel.setVisibility(View.GONE);

        }
        else if(listServes.get(position).getStatus()==0) {
            holder.tvStatus.setTextColor(context.getResources().getColor(R.color.red));
            holder.tvStatus.setText("待审核");
            holder.llStatus.setVisibility(View.VISIBLE);
            // btnPay reads "更改需求" in status 0, "取消退款" in -2 and "立即支付" in 9, and the listener
            // tells these actions apart only by the label it receives.
            holder.btnCannel.setText("取消需求");
            holder.btnPay.setText("更改需求");

            holder.btnPay.setVisibility(View.VISIBLE);
            holder.btnCannel.setVisibility(View.VISIBLE);

        }
        else if(listServes.get(position).getStatus()==-1){
            holder.tvStatus.setTextColor(context.getResources().getColor(R.color.txt_9D));
            holder.tvStatus.setText("已取消");
            holder.llStatus.setVisibility(View.VISIBLE);
            // Cancelled and refunded rows relabel btnCannel to "删除需求", so the same button reports
            // a delete instead of a cancel.
            holder.btnCannel.setText("删除需求");

            holder.btnPay.setVisibility(View.GONE);
            holder.btnCannel.setVisibility(View.VISIBLE);

        }
        else if(listServes.get(position).getStatus()==-2) {
            holder.tvStatus.setTextColor(context.getResources().getColor(R.color.red));
            holder.tvStatus.setText("退款中");
            holder.llStatus.setVisibility(View.VISIBLE);
            holder.btnPay.setText("取消退款");

            holder.btnPay.setVisibility(View.VISIBLE);
            holder.btnCannel.setVisibility(View.GONE);

        }
        else if(listServes.get(position).getStatus()==-3){
            holder.tvStatus.setTextColor(context.getResources().getColor(R.color.txt_9D));
            holder.tvStatus.setText("已退款");
            holder.llStatus.setVisibility(View.VISIBLE);
            holder.btnCannel.setText("删除需求");

            holder.btnPay.setVisibility(View.GONE);
            holder.btnCannel.setVisibility(View.VISIBLE);
        }
        else if(listServes.get(position).getStatus()==9) {
            holder.tvStatus.setTextColor(context.getResources().getColor(R.color.red));
            holder.tvStatus.setText("待支付");
            holder.llStatus.setVisibility(View.VISIBLE);
            holder.btnCannel.setText("取消需求");
            holder.btnPay.setText("立即支付");

            holder.btnPay.setVisibility(View.VISIBLE);
            holder.btnCannel.setVisibility(View.VISIBLE);
        }

        // onClick reads this tag back as an Integer. It is rewritten on every bind because holders
        // are reused across positions.
        holder.itemView.setTag(position);

        // Fresh listeners replace the ones from the row's previous position on each bind and
        // capture the bind-time position. The label is read at click time, so the listener gets
        // whatever text the status branch set.
        holder.btnCannel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no ServiceListener, both buttons do nothing.
                if(serviceListener!=null){
                    serviceListener.onCannel(position,holder.btnCannel.getText().toString());
                }
            }
        });
        holder.btnPay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(serviceListener!=null){
                    serviceListener.onOk(position,holder.btnPay.getText().toString());
                }
            }
        });
    }

    @Override
    public int getAdapterItemViewType(int position) {
        // There is a single view type, so every row uses my_service_item.
        return 0;
    }

    @Override
    public int getAdapterItemCount() {
        return listServes.size();
    }

    @Override
    public void onClick(View v) {
        // The cast unboxes the tag set in onBindViewHolder; with no item listener, row taps are
        // ignored.
        if (onItemClickListener != null) {
            onItemClickListener.OnItemClick(v, (int) v.getTag());
        }
    }

    /**
     * Looks up the row's child views once per inflated row, so binding does not repeat
     * findViewById calls.
     */
    class ServiceViewHolder extends RecyclerView.ViewHolder{
        View itemView;
        TextView tvBidNumber, tvTotal, tvTitle, tvPrice, tvStatus, tvTime, tvPage, tvBrowseNumber;
        Button btnCannel, btnPay;
        LinearLayout llStatus;
        public ServiceViewHolder( View itemView) {
            super(itemView);
            this.itemView=itemView;
            tvBidNumber = (TextView) itemView.findViewById(R.id.tvBidNumber);
            tvTotal= (TextView) itemView.findViewById(R.id.tvTotal);
            tvTitle = (TextView) itemView.findViewById(R.id.tvTitle);
            tvPrice=(TextView)itemView.findViewById(R.id.tvPrice);
            tvStatus = (TextView) itemView.findViewById(R.id.tvStatus);
            tvTime = (TextView) itemView.findViewById(R.id.tvTime);
            tvPage = (TextView) itemView.findViewById(R.id.tvPage);
            tvBrowseNumber = (TextView) itemView.findViewById(R.id.tvBrowseNumber);

            btnCannel=(Button)itemView.findViewById(R.id.btnCannel);
            btnPay=(Button)itemView.findViewById(R.id.btnPay);
            llStatus=(LinearLayout) itemView.findViewById(R.id.llStatus);
        }
    }

}
