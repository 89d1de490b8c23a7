/*
 * Groups two nested RecyclerView adapters for picking a video. EpisodeAdapter shows one row per
 * season with a title and a horizontal list, and each row gets its own VideoAdapter built at bind
 * time. The selection, a season index plus a media index, is stored only in EpisodeAdapter; each
 * VideoAdapter reads it back to draw the selected border and to decide whether a click changes the
 * selection. Clicks go to a VideoAdapterListener, but neither adapter changes the stored selection
 * on a click, so it moves only through the setters. Two item decorators add edge padding, and two
 * plain classes carry a season and its videos.
 */
package com.lormenix.realclass_classic.commonadpater;

import android.content.Context;
import android.graphics.Rect;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.lormenix.realclass_classic.R;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RepeatEpisodeAdapter {

    public static class EpisodeAdapter extends RecyclerView.Adapter<EpisodeAdapter.ViewHolder> {

        /**
         * An inner class, so its constructor uses the outer adapter's mContext. The layout manager
         * and decorator are added once, when the holder is made, so recycled rows do not stack
         * decorators.
         */
        public class ViewHolder extends RecyclerView.ViewHolder {
            TextView mTvTitle;
            RecyclerView mRvVideos;
            public ViewHolder(View view) {
                super(view);
                mTvTitle = view.findViewById(R.id.tv_title);
                mRvVideos = view.findViewById(R.id.rv_videos);
                mRvVideos.setLayoutManager(new LinearLayoutManager(mContext, RecyclerView.HORIZONTAL, false));
                mRvVideos.addItemDecoration(new VideoItemDecorator(mContext));
            }
        }

        private Context mContext;
        private List<RepeatEpisodeData> mDataList;
        private int mSelectedSeasonIndex;
        private int mSelectedMediaIndex;
        private VideoAdapterListener mListener;

        public EpisodeAdapter(Context context, List<RepeatEpisodeData> dataList, VideoAdapterListener listener) {
            this.mContext = context;
            this.mDataList = dataList;
            this.mListener = listener;
            // -1 matches no season, so nothing is marked selected until setSelectedSeasonIndex is
            // called; mSelectedMediaIndex starts at 0.
            mSelectedSeasonIndex = -1;
        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.repeat_season_item, parent, false);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int seasonIndex) {
            String title = mDataList.get(seasonIndex).getTitle();
            List<RepeatMediaData> mediaDataList = mDataList.get(seasonIndex).getMediaDataList();
            holder.mTvTitle.setText(title);

            // A new VideoAdapter is built on every bind, so a recycled row shows the season now at
            // seasonIndex and reads the current selection.
            VideoAdapter videoAdapter = new VideoAdapter(mContext, this, mediaDataList, seasonIndex, mListener);
            holder.mRvVideos.setAdapter(videoAdapter);
            // Only the row holding the selected season scrolls to the selected video.
            if ( seasonIndex == mSelectedSeasonIndex ) {
                holder.mRvVideos.scrollToPosition(mSelectedMediaIndex);
            }
        }

        @Override
        public int getItemCount() {
            return mDataList.size();
        }

        public int getSelectedIndex() {
            return mSelectedSeasonIndex;
        }

        /**
         * The setters only store the index; rows redraw only when the caller notifies the adapter.
         */
        public void setSelectedSeasonIndex(int i) {
            mSelectedSeasonIndex = i;
        }

        public void setSelectedMediaIndex(int i) {
            mSelectedMediaIndex = i;
        }

        public int getSelectedMediaIndex() {
            return mSelectedMediaIndex;
        }
    }

    public static class VideoAdapter extends RecyclerView.Adapter<VideoAdapter.ViewHolder> {

        public class ViewHolder extends RecyclerView.ViewHolder {
            ImageView mThumb;
            View mSelectedBorder;
            TextView mSelectedText;
            TextView mTvIndex;

            public ViewHolder(View view) {
                super(view);
                mThumb = view.findViewById(R.id.repeat_video_item_thumb);
                mSelectedBorder = view.findViewById(R.id.repeat_video_item_selected_border);
                mSelectedText = view.findViewById(R.id.tv_repeat_video_item_selected);
                mTvIndex = view.findViewById(R.id.tv_repeat_video_item_index);
            }
        }

        private List<RepeatMediaData> mDataList;
        private Context mContext;
        private EpisodeAdapter mEpisodeAdapter;
        /**
         * Position of the season row this adapter was built for, compared with the stored
         * selection.
         */
        private int mSeasonIndex;
        private VideoAdapterListener mListener;

        public VideoAdapter(Context context, EpisodeAdapter episodeAdapter, List<RepeatMediaData> dataList, int seasonIndex, VideoAdapterListener listener) {
            this.mContext = context;
            this.mEpisodeAdapter = episodeAdapter;
            this.mDataList = dataList;
            this.mSeasonIndex = seasonIndex;
            this.mListener = listener;
        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.repeat_video_item, parent, false);
            ViewHolder holder = new ViewHolder(view);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int mediaID = holder.getAdapterPosition();
                    // Ignores clicks while the position is NO_POSITION (-1) or past the end.
                    if ( mediaID >= 0 && mediaID < getItemCount() ) {
                        int selectedSeasonIndex = mEpisodeAdapter.getSelectedIndex();
                        int selectedMediaIndex = mEpisodeAdapter.getSelectedMediaIndex();
                        // A change is reported when either the video or the season differs. For
                        // example, with season 1, video 2 selected, clicking video 2 in season 0
                        // reports a change. onSelectedItemChanged comes first, and onItemClicked
                        // fires on every valid click.
                        if ( selectedMediaIndex != mediaID || (mSeasonIndex != selectedSeasonIndex) ) {
                            mListener.onSelectedItemChanged(mSeasonIndex, mediaID);
                        }
                        mListener.onItemClicked(mSeasonIndex, mediaID);
                    }
                }
            });
            return holder;
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int mediaId) {
            String thumbUrl = mDataList.get(mediaId).getMediaThumbUrl();
            Glide.with(mContext)
                    .load(thumbUrl)
                    .into(holder.mThumb);

            int selectedSeasonIndex = mEpisodeAdapter.getSelectedIndex();
            int selectedMediaIndex = mEpisodeAdapter.getSelectedMediaIndex();
            // Selected only when both indices match, so the same video position in another season
            // stays unmarked.
            if ( selectedMediaIndex == mediaId && (mSeasonIndex == selectedSeasonIndex) ) {
                holder.mSelectedBorder.setVisibility(View.VISIBLE);
                holder.mSelectedText.setVisibility(View.VISIBLE);
            } else {
                // INVISIBLE rather than GONE keeps the views' layout space, so items keep the same
                // size whether selected or not.
                holder.mSelectedBorder.setVisibility(View.INVISIBLE);
                holder.mSelectedText.setVisibility(View.INVISIBLE);
            }

            String mediaIndex = getMediaIndex(mDataList.get(mediaId).getMediaTitle());
            holder.mTvIndex.setText(mediaIndex);
        }

        @Override
        public int getItemCount() {
            return mDataList.size();
        }

        /**
         * Returns the first "digits/digits" part of the title, e.g. "Episode 3/12 intro" gives
         * "3/12"; a title without one gives an empty string.
         */
        private String getMediaIndex(String mediaTitle) {
            String regex = "(\\d+/\\d+)";
            Pattern pattern = Pattern.compile(regex);
            Matcher matcher = pattern.matcher(mediaTitle);
            if ( matcher.find() ) {
                return matcher.group(1);
            } else return "";
        }

    }

    public static class EpisodeItemDecorator extends RecyclerView.ItemDecoration {

        Context mContext;

        public EpisodeItemDecorator(Context context) {
            this.mContext = context;
        }

        @Override
        public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
            final int rvItemPadding = mContext.getResources().getDimensionPixelSize(R.dimen.dp_15);

            // Only the first season row gets top padding of the dp_15 dimension; other rows get no
            // offset.
            if ( parent.getChildAdapterPosition(view) == 0 ) {
                outRect.top = rvItemPadding;
            }
        }
    }

    public static class VideoItemDecorator extends RecyclerView.ItemDecoration {

        Context mContext;

        public VideoItemDecorator(Context context) {
            this.mContext = context;
        }

        @Override
        public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
            final int rvItemPadding = mContext.getResources().getDimensionPixelSize(R.dimen.dp_20);

            // The first video gets left padding and the last video right padding, so a single
            // video gets both. A view being removed has position -1 and matches neither.
            if ( parent.getChildAdapterPosition(view) == 0 ) {
                outRect.left = rvItemPadding;
            }
            if ( parent.getChildAdapterPosition(view) == parent.getAdapter().getItemCount() - 1 ) {
                outRect.right = rvItemPadding;
            }
        }
    }

    /**
     * Both callbacks receive row positions: the season row index and the video position within it.
     */
    public interface VideoAdapterListener {
        void onSelectedItemChanged(int seasonIndex, int mediaId);
        void onItemClicked(int seasonIndex, int mediaId);
    }

    public static class RepeatEpisodeData {
        String title;
        List<RepeatMediaData> mediaDataList;

        public RepeatEpisodeData(String title, List<RepeatMediaData> mediaDataList) {
            this.title = title;
            this.mediaDataList = mediaDataList;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public List<RepeatMediaData> getMediaDataList() {
            return mediaDataList;
        }

        public void setMediaDataList(List<RepeatMediaData> mediaDataList) {
            this.mediaDataList = mediaDataList;
        }
    }

    /**
     * VideoAdapter reads only the thumbnail URL and title; clicks report the row position, not
     * mediaId.
     */
    public static class RepeatMediaData {
        String mediaTitle;
        String mediaThumbUrl;
        int mediaId;
        String mediaUrl;

        public RepeatMediaData(String mediaTitle, String mediaThumbUrl, int mediaId, String mediaUrl) {
            this.mediaTitle = mediaTitle;
            this.mediaThumbUrl = mediaThumbUrl;
            this.mediaId = mediaId;
            this.mediaUrl = mediaUrl;
        }

        public String getMediaTitle() {
            return mediaTitle;
        }

        public void setMediaTitle(String mediaTitle) {
            this.mediaTitle = mediaTitle;
        }

        public String getMediaThumbUrl() {
            return mediaThumbUrl;
        }

        public void setMediaThumbUrl(String mediaThumbUrl) {
            this.mediaThumbUrl = mediaThumbUrl;
        }

        public int getMediaId() {
            return mediaId;
        }

        public void setMediaId(int mediaId) {
            this.mediaId = mediaId;
        }

        public String getMediaUrl() {
            return mediaUrl;
        }

        public void setMediaUrl(String mediaUrl) {
            this.mediaUrl = mediaUrl;
        }
    }
}
