/*
 * Shows payment methods as images from integer type codes and tracks one selected position. A
 * click passes the holder's current position and its code to the listener. updatePayWay moves the
 * selection by sending a "clicked" payload to the new row and a "resume" payload to the old one.
 * The three-argument onBindViewHolder handles those payloads by swapping only the image between
 * its plain and selected versions. A full bind picks the version by comparing the row with
 * currentPosition, which starts at 0, so the first item first shows as selected.
 */
package com.nordatro.baixue.touch_bluesky.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.nordatro.baixue.touch_bluesky.R;

import java.util.ArrayList;
import java.util.List;

public class OrderPaymentAdapter extends RecyclerView.Adapter<OrderPaymentAdapter.BodyViewHolder> {

    private Context mContext;
    private int width,height;
    private List<Integer> paymentList;
    /**
     * Index of the selected item; read by full binds and replaced by updatePayWay.
     */
    private int currentPosition;
    private OnPaymentSelectListener listener;

    public interface OnPaymentSelectListener {
        /**
         * itemId is the payment code stored at that position, not a RecyclerView item id.
         */
        void onPaymentClick(View view, int position, int itemId);
    }

    public void setOnPaymentSelectListener(OnPaymentSelectListener listener) {
        this.listener = listener;
    }

    public OrderPaymentAdapter(Context context,int width,int height, List<Integer> paymentList) {
        this.mContext = context;
        this.width = width;
        this.height = height;
        this.currentPosition = 0;
        // A null or empty argument leaves an empty list, so the field is never null; a non-empty
        // list is kept by reference.
        this.paymentList = new ArrayList<>();
        if(paymentList != null && paymentList.size() > 0) {
            this.paymentList = paymentList;
        }
    }

    @Override
    public BodyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemLayout = LayoutInflater.from(parent.getContext()).inflate(R.layout.order_payment_adapter_layout, null);
        itemLayout.setLayoutParams(new ViewGroup.LayoutParams(width,height));
        return new BodyViewHolder(itemLayout);
    }

    @Override
    public void onBindViewHolder(final BodyViewHolder holder, int position) {
        if(paymentList != null && paymentList.size() > 0) {
            // The selected image is used only when this row is at currentPosition.
            holder.getPayment().setImageResource(getPayWayResource(paymentList.get(position),currentPosition == position));
            holder.getPayment().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        // The position is read at click time, and the code reported is the one at
                        // that position in paymentList.
                        listener.onPaymentClick(v, holder.getAbsoluteAdapterPosition(), paymentList.get(holder.getAbsoluteAdapterPosition()));
                    }
                }
            });
        }
    }

    @Override
    public void onBindViewHolder(final BodyViewHolder holder, final int position, List<Object> payloads) {
        //如果payloads不为空
        if (!payloads.isEmpty()) {
            //局部刷新选中状态
            String type= (String) payloads.get(0);
            // Only the first payload is read, and it must be a String; any other string leaves the
            // image unchanged.
            if(type.equals("clicked")) {
                holder.getPayment().setImageResource(getPayWayResource(paymentList.get(position),true));
            } else if(type.equals("resume")) {
                holder.getPayment().setImageResource(getPayWayResource(paymentList.get(position),false));
            }
        } else {
            //刷新全部的操作
            onBindViewHolder(holder,position);
        }
    }

    @Override
    public int getItemCount() {

        if(paymentList != null && paymentList.size() > 0) {
            return paymentList.size();
        }
        return 0;
    }

    @Override
    public long getItemId(int position) {
        return super.getItemId(position);
    }

    public class BodyViewHolder extends RecyclerView.ViewHolder {

        ImageView payment;

        public BodyViewHolder(View itemView) {
            super(itemView);

            payment = itemView.findViewById(R.id.order_payment_item_image);
            // The cast assumes the image sits in a LinearLayout; the image is 10 px smaller than
            // the row in both directions.
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) payment.getLayoutParams();
            layoutParams.width = width - 10;
            layoutParams.height = height - 10;
            payment.setLayoutParams(layoutParams);
        }

        public ImageView getPayment() {
            return payment;
        }
    }

    /**
     * 更新选择的付款方式
     * @param position
     */
    public void updatePayWay(int position) {
        // The same position does nothing. currentPosition is read for the "resume" notice before
        // being replaced; for example, with current 0, choosing 2 sends "clicked" to row 2 and
        // "resume" to row 0, then sets current to 2.
        if(paymentList != null) {
            if(position != currentPosition) {
                notifyItemChanged(position,"clicked");
                notifyItemChanged(currentPosition,"resume");
                currentPosition = position;
            }
        }
    }

    /**
     * 获得付款类型
     * @param typeValue
     * @param isClicked
     * @return
     */
    private int getPayWayResource(Integer typeValue,boolean isClicked) {

        // -1 maps to the transparent colour resource instead of a payment image.
        if(typeValue == -1) {
            return R.color.transparent;
        }

        // Codes 80, 93, 87 and 97 show the same image whether selected or not; several codes share
        // one image pair, and any unlisted code gets the same images as code 90.
        switch (typeValue) {
            case 80:
                return R.mipmap.pay_bestpay;
            case 90: //现金
                return isClicked ? R.mipmap.pay_cash_clicked : R.mipmap.pay_cash;
            case 86: //银行卡
                return isClicked ? R.mipmap.pay_credit_card_clicked : R.mipmap.pay_credit_card;
            case 70:
            case 82:
            case 92:
                return isClicked ? R.mipmap.pay_wechat_clicked : R.mipmap.pay_wechat;
            case 93: //京东
                return R.mipmap.pay_jingdong;
            case 71:
            case 83:
            case 91:
                return isClicked ? R.mipmap.pay_alipay_clicked : R.mipmap.pay_alipay;
            case 84: //促销
                return isClicked ? R.mipmap.pay_promt_clicked : R.mipmap.pay_promt;
            case 85: //LINE
                return isClicked ? R.mipmap.pay_line_clicked : R.mipmap.pay_line;
            case 87:
                return R.mipmap.pay_union_card;
            case 97:
                return R.mipmap.pay_union_card;
            case 61: //真钱包
                return isClicked ? R.mipmap.pay_true_money_click : R.mipmap.pay_true_money;
            case 56:
                return isClicked ? R.mipmap.pay_vendotek_click : R.mipmap.pay_vendotek;
            case 98: //PayMate
                return isClicked ? R.mipmap.pay_paymt_click : R.mipmap.pay_paymt;
            case 62://Air Pay
                return isClicked ? R.mipmap.pay_air_click : R.mipmap.pay_air;
            default:
                return isClicked ? R.mipmap.pay_cash_clicked : R.mipmap.pay_cash;
        }
    }

}
