/*
 * Shows an ordered, editable list of payment-type codes in a RecyclerView, followed by one extra
 * trailing row for adding a new entry. Each row holder holds both the entry layout and the add
 * layout, sized once from the width and height given to the constructor, and onBindViewHolder
 * shows one and hides the other by position. Clicks are not acted on here: they are forwarded with
 * the holder's current position to an OnItemClickerListener. The list changes only through
 * removePayWay, upMovePayWay, downMovePayWay or updateAllPayment, which edit the stored list and
 * notify the RecyclerView.
 */
package com.nordatro.baixue.touch_bluesky.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.nordatro.baixue.touch_bluesky.R;

import java.util.List;

public class PaymentSelectAdapter extends RecyclerView.Adapter<PaymentSelectAdapter.BodyViewHolder> {

    /**
     * Used only to resolve payment names from string resources during binding.
     */
    private Context mContext;

    /**
     * width and height are the pixel size every row gets; paymentList is stored by reference, so
     * the remove and swap methods below change the caller's own list object.
     */
    public PaymentSelectAdapter(Context pContext, int width, int height, List<Integer> paymentList) {
        mContext = pContext;
        this.width = width;
        this.height = height;
        selectPaymentList = paymentList;
    }

    /**
     * Callbacks for the four row buttons; each receives the clicked view and the holder's adapter
     * position at click time.
     */
    public interface OnItemClickerListener {
        void onAddClick(View view, int position);

        void onUpClick(View view, int position);

        void onDownClick(View view, int position);

        void onDeleteClick(View view, int position);
    }

    /**
     * When null, every button click is ignored.
     */
    private OnItemClickerListener listener;
    private List<Integer> selectPaymentList;
    private int width;
    private int height;

    public void setOnItemClickerListener(OnItemClickerListener pListener) {
        listener = pListener;
    }

    @Override
    public PaymentSelectAdapter.BodyViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Inflated with a null parent, so any layout params on the XML root are dropped; the
        // explicit LayoutParams below give every row the fixed width by height size.
        final View holderView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.payment_select_adapter_layout, null);
        final ViewGroup.LayoutParams holderGroupParams = new ViewGroup.LayoutParams(width, height);
        holderView.setLayoutParams(holderGroupParams);

        return new BodyViewHolder(holderView);
    }


    @Override
    public void onBindViewHolder(final BodyViewHolder holder, final int i) {
        if (selectPaymentList != null && selectPaymentList.size() > 0) {
            // Both layouts live in every holder, and holders are recycled between positions, so
            // each branch must set both visibilities explicitly.
            if (i == selectPaymentList.size()) {
                holder.getPaymentLayout().setVisibility(View.GONE);
                holder.getAddLayout().setVisibility(View.VISIBLE);
                holder.getAddLayout().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (listener != null) {
                            // The position is read when the click happens rather than captured
                            // from i, so it stays correct after moves that do not rebind this
                            // holder.
                            listener.onAddClick(view, holder.getAbsoluteAdapterPosition());
                        }
                    }
                });

            } else {
                holder.getPaymentLayout().setVisibility(View.VISIBLE);
                holder.getAddLayout().setVisibility(View.GONE);

                // Converts the stored integer code to display text; codes the lookup does not list
                // show as the cash string.
                holder.getPaymentValue().setText(getPaymentName(mContext, selectPaymentList.get(i)));
                holder.getUp().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (listener != null) {
                            listener.onUpClick(view, holder.getAbsoluteAdapterPosition());
                        }
                    }
                });
                holder.getDown().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (listener != null) {
                            listener.onDownClick(view, holder.getAbsoluteAdapterPosition());
                        }
                    }
                });
                holder.getDelete().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (listener != null) {
                            listener.onDeleteClick(view, holder.getAbsoluteAdapterPosition());
                        }
                    }
                });
            }
        } else {
            holder.getPaymentLayout().setVisibility(View.GONE);
            holder.getAddLayout().setVisibility(View.VISIBLE);
            holder.getAddLayout().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null) {
                        listener.onAddClick(view, holder.getAbsoluteAdapterPosition());
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        if (selectPaymentList != null && selectPaymentList.size() > 0) {
            return selectPaymentList.size() + 1;
        }
        return 1;
    }

    @Override
    public long getItemId(int position) {
        return super.getItemId(position);
    }

    /**
     * position must be a valid list index, or List.remove throws; the add row's position is never
     * a valid index here. After removal notifyDataSetChanged rebinds every row, so later rows pick
     * up their new positions.
     */
    public void removePayWay(int position) {
        if (selectPaymentList != null && selectPaymentList.size() > 0) {
            selectPaymentList.remove(position);
            notifyItemRemoved(position);
            notifyItemRangeChanged(position, 1);
            notifyDataSetChanged();

        }
    }

    /**
     * Swaps the entry with the one above it. For position 2, codes at indices 1 and 2 trade
     * places, the view animates the move from 2 to 1, and both rows are marked changed so their
     * text and listeners are rebound.
     */
    public void upMovePayWay(int position) {
        if (selectPaymentList != null && selectPaymentList.size() > 0) {
            // Index 0 has no row above it, so the call does nothing.
            if (position == 0) {
                //first could not up
                return;
            }
            final int upPosition = position - 1;
            Integer tempUpIndex = selectPaymentList.get(upPosition);
            selectPaymentList.set(upPosition, selectPaymentList.get(position));
            selectPaymentList.set(position, tempUpIndex);
            notifyItemMoved(position, upPosition);
            notifyItemRangeChanged(upPosition, 2);
        }
    }

    /**
     * Swaps the entry with the one below it. The last entry is left in place, so an entry never
     * moves into the trailing add row.
     */
    public void downMovePayWay(int position) {
        if (selectPaymentList != null && selectPaymentList.size() > 0) {
            if (position == selectPaymentList.size() - 1) {
                // last could not down
                return;
            }
            final int downPosition = position + 1;
            Integer tempDownIndex = selectPaymentList.get(downPosition);
            selectPaymentList.set(downPosition, selectPaymentList.get(position));
            selectPaymentList.set(position, tempDownIndex);
            notifyItemMoved(position, downPosition);
            // Marks position and position + 1 changed so both swapped rows rebind.
            notifyItemRangeChanged(position, 2);
        }
    }

    /**
     * Replaces the list reference outright, so later edits apply to this new list; null is
     * accepted and shows only the add row.
     */
    public void updateAllPayment(List<Integer> payment) {
        selectPaymentList = payment;
        notifyDataSetChanged();
    }


    /**
     * Maps an integer payment code to its string resource text through a chain of exact matches. A
     * null context or a negative code returns an empty string; codes 97 and 87 share
     * R.string.card, and code 90 as well as any unlisted non-negative code, such as 1, returns
     * R.string.cash.
     */
    public static String getPaymentName(Context pContext, int paymentType) {
        if (pContext == null || paymentType < 0) {
            return "";
        }
        if (paymentType == 91) {
            return pContext.getString(R.string.alipay);
        } else if (paymentType == 95) {
            return pContext.getString(R.string.applepay);
        } else if (paymentType == 94) {
            return pContext.getString(R.string.baidupay);
        } else if (paymentType == 80) {
            return pContext.getString(R.string.bestpay);
        } else if (paymentType == 97) {
            return pContext.getString(R.string.card);
        } else if (paymentType == 90) {
            return pContext.getString(R.string.cash);
        } else if (paymentType == 99) {
            return pContext.getString(R.string.e_shop);
        } else if (paymentType == 93) {
            return pContext.getString(R.string.jingdong);
        } else if (paymentType == 71) {
            return pContext.getString(R.string.ksher_ali);
        } else if (paymentType == 70) {
            return pContext.getString(R.string.ksher_wx);
        } else if (paymentType == 85) {
            return pContext.getString(R.string.line);
        } else if (paymentType == 83) {
            return pContext.getString(R.string.lugent_ali);
        } else if (paymentType == 82) {
            return pContext.getString(R.string.lugent_wx);
        } else if (paymentType == 86) {
            return pContext.getString(R.string.visa);
        } else if (paymentType == 98) {
            return pContext.getString(R.string.paytm);
        } else if (paymentType == 84) {
            return pContext.getString(R.string.promt);
        } else if (paymentType == 96) {
            return pContext.getString(R.string.samsungpay);
        } else if (paymentType == 87) {
            return pContext.getString(R.string.card);
        } else if (paymentType == 92) {
            return pContext.getString(R.string.wechat);
        } else if (paymentType == 50) {
            return pContext.getString(R.string.free);
        } else if (paymentType == 56) {
            return pContext.getString(R.string.vendotek_qr_pay);
        } else {
            return pContext.getString(R.string.cash);
        }
    }

    /**
     * Sizes the entry layout from the row height, with the three buttons as squares of half the
     * height. For height 100 the layout is 90 tall, each button is 50 by 50, and the name text
     * size is 100 / 3 + 5 = 38, in sp since setTextSize defaults to that unit.
     */
    private void setPaymentViewSize(RelativeLayout paymentLayout,
                                    TextView paymentName, ImageView up, ImageView down,
                                    ImageView delete) {
        // The casts assume the inflated layout nests this view in a LinearLayout and the buttons
        // and name in a RelativeLayout; a different parent type throws ClassCastException.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) paymentLayout.getLayoutParams();
        layoutParams.width = LinearLayout.LayoutParams.MATCH_PARENT;
        layoutParams.height = height - 10;
        paymentLayout.setLayoutParams(layoutParams);

        RelativeLayout.LayoutParams upLayout = (RelativeLayout.LayoutParams) up.getLayoutParams();
        upLayout.width = height / 2;
        upLayout.height = height / 2;
        upLayout.setMargins(0, 0, 10, 0);
        up.setLayoutParams(upLayout);
        up.setPadding(5, 5, 5, 5);

        RelativeLayout.LayoutParams downLayout = (RelativeLayout.LayoutParams) down.getLayoutParams();
        downLayout.width = height / 2;
        downLayout.height = height / 2;
        downLayout.setMargins(10, 0, 10, 0);
        down.setLayoutParams(downLayout);
        down.setPadding(5, 5, 5, 5);

        RelativeLayout.LayoutParams deleteLayout = (RelativeLayout.LayoutParams) delete.getLayoutParams();
        deleteLayout.width = height / 2;
        deleteLayout.height = height / 2;
        deleteLayout.setMargins(10, 0, 40, 0);
        delete.setLayoutParams(deleteLayout);
        delete.setPadding(5, 5, 5, 5);

        RelativeLayout.LayoutParams nameLayout = (RelativeLayout.LayoutParams) paymentName.getLayoutParams();
        nameLayout.width = LinearLayout.LayoutParams.MATCH_PARENT;
        nameLayout.height = LinearLayout.LayoutParams.MATCH_PARENT;
        nameLayout.setMargins(5, 0, 5, 0);
        paymentName.setLayoutParams(nameLayout);
        paymentName.setTextSize(height / 3 + 5);

    }

    /**
     * Sizes the add row from the stored width and height. For height 100 the row is 90 tall, the
     * title is 85 tall with text size 33, and the add image is 85 by 85.
     */
    private void setAddLayoutSize(LinearLayout addLayout, TextView addTitle, ImageView add) {
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) addLayout.getLayoutParams();
        layoutParams.width = width;
        layoutParams.height = height - 10;
        addLayout.setLayoutParams(layoutParams);

        LinearLayout.LayoutParams titleLayoutParams = (LinearLayout.LayoutParams) addTitle.getLayoutParams();
        titleLayoutParams.width = LinearLayout.LayoutParams.WRAP_CONTENT;
        titleLayoutParams.height = height - 15;
        titleLayoutParams.setMargins(0, 0, 10, 0);
        addTitle.setLayoutParams(titleLayoutParams);
        addTitle.setTextSize(height / 3);

        LinearLayout.LayoutParams addLayoutParams = (LinearLayout.LayoutParams) add.getLayoutParams();
        addLayoutParams.width = height - 15;
        addLayoutParams.height = height - 15;
        add.setLayoutParams(addLayoutParams);

    }

    /**
     * Looks up every child view once and applies the size settings at creation, so recycled
     * holders keep their sizes and binding only toggles visibility, text and listeners.
     */
    public class BodyViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout paymentLayout;
        LinearLayout addLayout;
        TextView paymentValue, addHint;
        ImageView add, up, down, delete;

        public BodyViewHolder(View itemView) {
            super(itemView);

            paymentLayout = itemView.findViewById(R.id.payment_select_content_layout);
            addLayout = itemView.findViewById(R.id.payment_add_layout);

            paymentValue = itemView.findViewById(R.id.payment_select_name);
            addHint = itemView.findViewById(R.id.payment_add_title);

            add = itemView.findViewById(R.id.payment_add_image);
            up = itemView.findViewById(R.id.payment_select_up);
            down = itemView.findViewById(R.id.payment_select_down);
            delete = itemView.findViewById(R.id.payment_select_delete);

            // Relies on the outer adapter's width and height, which is why this holder is an
            // inner, non-static class.
            setPaymentViewSize(paymentLayout, paymentValue, up, down, delete);
            setAddLayoutSize(addLayout, addHint, add);
        }

        public RelativeLayout getPaymentLayout() {
            return paymentLayout;
        }

        public LinearLayout getAddLayout() {
            return addLayout;
        }

        public ImageView getAdd() {
            return add;
        }

        public ImageView getUp() {
            return up;
        }

        public ImageView getDown() {
            return down;
        }

        public ImageView getDelete() {
            return delete;
        }

        public TextView getPaymentValue() {
            return paymentValue;
        }

        public TextView getAddHint() {
            return addHint;
        }
    }
}
