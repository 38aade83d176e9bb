/*
 * Binds the user's service listings to a RecyclerView through the refresh library's
 * BaseRecyclerAdapter. Each row shows bid, browse, page, price and total figures, a title and a
 * status badge. Every inflated row shares this adapter as its click listener. onBindViewHolder
 * stores the row position in the row's tag, and onClick reads it back to report the click to the
 * OnRecyclerViewItemClickListener. All rows use the single view type 0, and the item count is the
 * list size.
 */
package net.norvanor.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.andview.refreshview.recyclerview.BaseRecyclerAdapter;
import com.longtu.base.util.StringUtils;

import java.util.List;

import net.norvanor.R;
import net.norvanor.bean.ServeListBean;
import net.norvanor.listener.OnRecyclerViewItemClickListener;

/**
 * Description:我的服务适配器
 */
public class ServiceAdapter extends BaseRecyclerAdapter<ServiceAdapter.ServiceViewHolder> implements View.OnClickListener {

    private List<ServeListBean.DataBean> listServes;
    /**
     * May be null; then clicks are not reported.
     */
    private OnRecyclerViewItemClickListener onItemClickListener = null;


    public ServiceAdapter(List<ServeListBean.DataBean> listServes, OnRecyclerViewItemClickListener onItemClickListener) {
        this.listServes = listServes;
        this.onItemClickListener=onItemClickListener;
    }

    @Override
    public ServiceViewHolder onCreateViewHolder(ViewGroup parent, int viewType, boolean isItem) {
        View view= LayoutInflater.from(parent.getContext()).inflate(R.layout.service_item,null);
        // One listener object serves every row. The position comes from the tag set in
        // onBindViewHolder, so that tag must be in place before a click can be reported.
        view.setOnClickListener(this);
        return new ServiceViewHolder(view);
    }

    @Override
    public ServiceViewHolder getViewHolder(View view) {
        return new ServiceViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ServiceViewHolder holder, int position, boolean isItem) {

        // Numbers are concatenated straight into text with fixed suffixes. For example, page 12
        // and price 3 give "12页" and "3元/页".
        holder.tvBidNumber.setText(listServes.get(position).getBidnumber()+"个投标");
        holder.tvBrowseNumber.setText(listServes.get(position).getBrowsenumber()+"个浏览");
        holder.tvPage.setText(listServes.get(position).getPage()+"页");
        holder.tvPrice.setText(listServes.get(position).getPrice()+"元/页");
        holder.tvTotal.setText("￥"+listServes.get(position).getTotal());
        if(!StringUtils.isEmpty(listServes.get(position).getTitle())){
            holder.tvTitle.setText(listServes.get(position).getTitle());
        }else{
            holder.tvTitle.setText("");
        }
        //1:待接单2：制作中 3：已完成
        if(listServes.get(position).getStatus()==1){
            holder.tvStatus.setBackgroundResource(R.drawable.red_bg);
            holder.tvStatus.setText("待接单");
        }else if(listServes.get(position).getStatus()==2){
            holder.tvStatus.setBackgroundResource(R.drawable.red_bg);
            holder.tvStatus.setText("制作中");
        }else if(listServes.get(position).getStatus()==3){
            holder.tvStatus.setBackgroundResource(R.drawable.gray_bg);
            holder.tvStatus.setText("已完成");
        }

        // Binding again refreshes the tag, so a recycled row reports the position it now shows,
        // not the one it was created for.
        holder.itemView.setTag(position);
    }

    @Override
    public int getAdapterItemViewType(int position) {
        return 0;
    }

    @Override
    public int getAdapterItemCount() {
        return listServes.size();
    }

    @Override
    public void onClick(View v) {
        if(onItemClickListener!=null)
            onItemClickListener.OnItemClick(v,(Integer)v.getTag());
    }

    class ServiceViewHolder extends RecyclerView.ViewHolder{
        /**
         * Holds the same view passed to the constructor; onBindViewHolder tags this view with the
         * position.
         */
        View itemView;
        TextView tvPage;
        TextView tvTotal;
        TextView tvBidNumber;
        TextView tvBrowseNumber;
        TextView tvStatus;
        TextView tvTitle;
        TextView tvPrice;

        public ServiceViewHolder(View itemView) {
            super(itemView);
            this.itemView=itemView;
            tvBidNumber=(TextView)itemView.findViewById(R.id.tvBidNumber);
            tvTotal=(TextView)itemView.findViewById(R.id.tvTotal);
            tvTitle=(TextView)itemView.findViewById(R.id.tvTitle);
            tvPrice=(TextView)itemView.findViewById(R.id.tvPrice);
            tvStatus=(TextView)itemView.findViewById(R.id.tvStatus);
            tvPage=(TextView)itemView.findViewById(R.id.tvPage);
            tvBrowseNumber=(TextView)itemView.findViewById(R.id.tvBrowseNumber);
        }
    }
}
