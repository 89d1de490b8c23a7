/*
 * Shows a list of strings in a RecyclerView, drawing the selected row in bold and giving the last
 * row its own background. It keeps the full list and a visible list that points either to it or to
 * an empty list. hideDataList empties the dropdown without losing data, and showDataList restores
 * it. A click reports the row to the listener and reports a selection change only when the row
 * differs. It then marks that row selected and redraws all rows.
 */
package com.lormenix.realclass_classic.commonadpater;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Spanned;
import android.text.SpannableString;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.lormenix.realclass_classic.R;

import java.util.ArrayList;
import java.util.List;

public class DropdownAdapter extends RecyclerView.Adapter<DropdownAdapter.ViewHolder> {

    private Context mContext;
    private List<String> mDataList;
    private int mLayoutResourceId;
    private List<String> mVisibleDataList;
    private List<String> mEmptyDataList;
    private int mDefaultSelectorResourceId;
    private int mBottomSelectorResourceId;
    private DropDownAdapterListener mListener;
    /**
     * Not set by the constructor, so it starts at 0 and the first row shows bold before any click.
     */
    private int mSelectedPosition;

    public DropdownAdapter(Context context, List<String> dataList, int layoutResourceId, int defaultSelectorResourceId, int bottomSelectorResourceId, DropDownAdapterListener listener) {
        this.mContext = context;
        this.mDataList = dataList;
        this.mLayoutResourceId = layoutResourceId;
        this.mDefaultSelectorResourceId = defaultSelectorResourceId;
        this.mBottomSelectorResourceId = bottomSelectorResourceId;
        this.mListener = listener;
        // The list starts visible: the same list object is both the full and the shown data.
        mVisibleDataList = dataList;
        mEmptyDataList = new ArrayList<>();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(mLayoutResourceId, parent, false);
        ViewHolder holder = new ViewHolder(view);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int pos = holder.getAdapterPosition();
                // getAdapterPosition returns NO_POSITION (-1) while the row is being laid out or
                // removed; such clicks, and any past the end, are ignored.
                if ( pos >= 0 && pos < getItemCount() ) {
                    mListener.onItemClicked(pos);
                    if ( mSelectedPosition != pos ) mListener.onSelectedItemChanged(pos);
                    mSelectedPosition = pos;
                    // Redraws every row so the old bold row loses its style and the new one gains
                    // it.
                    notifyDataSetChanged();
                }
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        String tv = mVisibleDataList.get(position);

        if ( mSelectedPosition == position ) {
            SpannableString spannableString = new SpannableString(tv);
            spannableString.setSpan(new StyleSpan(Typeface.BOLD), 0, tv.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            holder.mTv.setText(spannableString);
        } else {
            holder.mTv.setText(tv);
        }

        // With one row, that row is both first and last and gets the bottom background.
        if ( position == getItemCount() - 1 ) {
            holder.itemView.setBackground(ContextCompat.getDrawable(mContext, mBottomSelectorResourceId));
        } else {
            holder.itemView.setBackground(ContextCompat.getDrawable(mContext, mDefaultSelectorResourceId));
        }
    }

    @Override
    public int getItemCount() {
        return mVisibleDataList.size();
    }

    public void updateDataList(List<String> newDataList) {
        mDataList = newDataList;
        notifyDataSetChanged();
        // Replacing the data also makes it visible, even after hideDataList. The selected position
        // is kept, so the same index stays bold in the new list.
        showDataList();
    }

    public void hideDataList() {
        // Points at a separate empty list so getItemCount returns 0 while mDataList is kept.
        mVisibleDataList = mEmptyDataList;
        notifyDataSetChanged();
    }

    public void showDataList() {
        mVisibleDataList = mDataList;
        notifyDataSetChanged();
    }

    public int getSelectedPosition() {
        return mSelectedPosition;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private TextView mTv;

        public ViewHolder(View view) {
            super(view);
            mTv = view.findViewById(R.id.tv_dropdown);
        }
    }

    public interface DropDownAdapterListener {
        void onSelectedItemChanged(int position);
        void onItemClicked(int position);
    }

}
