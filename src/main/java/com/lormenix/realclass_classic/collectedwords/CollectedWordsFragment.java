/*
 * Shows the user's collected words as an expandable list with pronunciation audio, example
 * sentences and links to the source media. The fragment builds the widgets, asks the presenter to
 * load words on every resume and stops it on pause, and hands the loaded list to a
 * CollectedWordsAdapter. The adapter handles row taps on its own: folding details, playing audio
 * through the fragment's single MediaPlayer, and opening lecture, search or purchase screens. Two
 * actions go back through the adapter's Listener: a tap on unpurchased media opens the
 * expired-class dialog, and a confirmed long-press removal reaches the presenter, which can then
 * call removeAdapterItem.
 */
package com.lormenix.realclass_classic.collectedwords;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.lormenix.realclass_classic.LectureMainActivity;
import com.lormenix.realclass_classic.PurchaseLectureActivity;
import com.lormenix.realclass_classic.R;
import com.lormenix.realclass_classic.SearchWordWebViewActivity;
import com.lormenix.realclass_classic.collectedwordsfind.CollectedWordsFindActivity;
import com.lormenix.realclass_classic.dialog.TitleTwoButtonDialogFragment;
import com.lormenix.realclass_classic.util.JLog;

import java.util.List;

public class CollectedWordsFragment extends Fragment implements CollectedWordsContract.View {

    private CollectedWordsContract.Presenter mPresenter;
    private TextView mTvCollectedNone;
    private RecyclerView mRvCollected;
    private ImageView mIvBack;
    private ImageView mIvSearch;
    /**
     * Created in onCreate and released in onDestroy, and shared with the adapter, so starting a
     * clip from any row cuts off the one already playing.
     */
    private MediaPlayer mMediaPlayer;
    /**
     * Replaced by each setCollectedWordsAdapter call and null until the first one, which
     * removeAdapterItem checks for.
     */
    private CollectedWordsAdapter mAdapter;

    public CollectedWordsFragment() {
    }

    public static CollectedWordsFragment newInstance() {
        CollectedWordsFragment fragment = new CollectedWordsFragment();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Created in onCreate rather than onCreateView, so the player outlives view recreation and
        // is only released when the fragment itself is destroyed.
        mMediaPlayer = new MediaPlayer();
        mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
    }

    @Nullable
    @Override
    public android.view.View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // attachToRoot is false because the fragment manager attaches the returned view to the
        // container itself.
        android.view.View view = LayoutInflater.from(container.getContext())
                .inflate(R.layout.collectedwords_frag, container, false);

        mIvBack = (ImageView) view.findViewById(R.id.iv_collectedwords_back);
        mIvSearch = (ImageView) view.findViewById(R.id.iv_collectedword_search);
        mTvCollectedNone = (TextView) view.findViewById(R.id.tv_collectedwords_none);
        mRvCollected = (RecyclerView) view.findViewById(R.id.rv_collectedwords);
        mRvCollected.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));

        mIvBack.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View v) {
                getActivity().onBackPressed();
            }
        });

        mIvSearch.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(final android.view.View v) {
                startFindActivity();
            }
        });
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Runs each time the fragment becomes visible, so returning from the find, purchase or
        // lecture screens reloads the list.
        mPresenter.getCollectedWords();
    }

    @Override
    public void onPause() {
        // Called before super.onPause so that loading stops while the fragment is still in its
        // resumed state.
        mPresenter.rxUnsubscribe();
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        mMediaPlayer.release();
        mMediaPlayer = null;
    }


    @Override
    public Context getViewContext() {
        return getContext();
    }

    @Override
    public FragmentManager getViewFragmentManager() {
        // The adapter uses this manager to show the removal dialog.
        return getFragmentManager();
    }

    @Override
    public void setPresenter(CollectedWordsContract.Presenter presenter) {
        mPresenter = presenter;
    }

    @Override
    public void showNoneText() {
        mTvCollectedNone.setVisibility(android.view.View.VISIBLE);
    }

    @Override
    public void hideNoneText() {
        mTvCollectedNone.setVisibility(android.view.View.INVISIBLE);
    }

    @Override
    public void showCollectedWords() {
        mRvCollected.setVisibility(android.view.View.VISIBLE);
    }

    @Override
    public void hideCollectedWords() {
        mRvCollected.setVisibility(android.view.View.INVISIBLE);
    }

    @Override
    public void enableSearch() {
        // setOnClickListener in onCreateView already made the icon clickable, so this pair swaps
        // the icon drawable and toggles whether the search listener can fire.
        mIvSearch.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.title_search));
        mIvSearch.setClickable(true);
    }

    @Override
    public void disableSearch() {
        mIvSearch.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.title_search_d));
        mIvSearch.setClickable(false);
    }

    @Override
    public void setCollectedWordsAdapter(List<CollectedWordInfo> collectedWordInfos) {
        // Expired-media taps go to classExpiredDialog, and confirmed removals go to the presenter
        // with the word and the position captured at the long press.
        CollectedWordsAdapter.Listener listener = new CollectedWordsAdapter.Listener() {
            @Override
            public void onExpiredMediaClicked() {
                classExpiredDialog();
            }

            @Override
            public void onRemoveClicked(String word, int position) {
                mPresenter.deleteWord(word, position);
            }
        };
        // A new adapter is built on each call, all sharing the one fragment-owned player; the list
        // reference is kept, not copied.
        mAdapter = new CollectedWordsAdapter(getContext(), getViewFragmentManager(), collectedWordInfos, mMediaPlayer, listener);
        mRvCollected.setAdapter(mAdapter);
    }

    @Override
    public void removeAdapterItem(int position) {
        if (mAdapter == null) return;

        // Guards against a stale index: with 3 items, a position of 3 captured before the list was
        // reloaded is ignored rather than thrown on.
        if (position < 0 || position >= mAdapter.getItemCount()) {
            return;
        }

        mAdapter.removeItemAtPosition(position);
    }

    public void startFindActivity() {
        Intent intent = new Intent(getActivity(), CollectedWordsFindActivity.class);
        startActivity(intent);
    }

    public void startPurchaseActivity() {
        Intent intent = new Intent(getActivity(), PurchaseLectureActivity.class);
        startActivity(intent);
    }

    /**
     * Only the right button acts, opening the purchase screen; cancel and dismiss do nothing.
     */
    private void classExpiredDialog() {
        Bundle args = new Bundle();
        args.putString("TITLE", getString(R.string.class_expired_title));
        args.putString("CONTENT", getString(R.string.class_expired_content));
        args.putString("LEFT_BUTTON_TEXT", getString(R.string.cancel));
        args.putString("RIGHT_BUTTON_TEXT", getString(R.string.class_expired_confirm));

        TitleTwoButtonDialogFragment dialog = new TitleTwoButtonDialogFragment();
        dialog.setArguments(args);
        dialog.setListener(new TitleTwoButtonDialogFragment.Listener() {
            @Override
            public void onCreated() {

            }

            @Override
            public void onDismiss() {

            }

            @Override
            public void onLeftButtonClicked() {

            }

            @Override
            public void onRightButtonClicked() {
                startPurchaseActivity();
            }
        });
        dialog.show(getFragmentManager(), "classExpiredDialog");
    }

    /**
     * Binds CollectedWordInfo rows. Click handlers are attached once per inflated row, and the
     * item is looked up by getAdapterPosition at click time, so rows stay correct after removals
     * shift positions.
     */
    public static class CollectedWordsAdapter extends RecyclerView.Adapter<CollectedWordsAdapter.ViewHolder> {

        /**
         * Looks up each row's child views once, when the row is inflated, so binding and click
         * handlers do not repeat findViewById.
         */
        public class ViewHolder extends RecyclerView.ViewHolder {
            ViewGroup mLayoutBrief;
            TextView mTvWord;
            ImageView mIvPronunciationUS;
            ImageView mIvPronunciationUK;
            ToggleButton mToggleBtnFold;
            ViewGroup mLayoutDetail;
            TextView mTvDetailTranslated;
            TextView mTvDetailOriginail;
            ImageView mIvDetailMore;
            ViewGroup mLayoutMedia;
            ImageView mIvMedia;
            TextView mTvMediaTitle;
            TextView mTvMediaSentece;
            ImageView mIvMediaRightArrow;

            public ViewHolder(android.view.View itemView) {
                super(itemView);
                mLayoutBrief = (ViewGroup) itemView.findViewById(R.id.layout_collectedwords_item_brief);
                mTvWord = (TextView) itemView.findViewById(R.id.tv_collectedwords_item_word);
                mIvPronunciationUS = (ImageView) itemView.findViewById(R.id.iv_collectedwords_item_pronunciation_eng);
                mIvPronunciationUK = (ImageView) itemView.findViewById(R.id.iv_collectedwords_item_pronunciation_british);
                mToggleBtnFold = (ToggleButton) itemView.findViewById(R.id.toggle_btn_collectedwords_fold);
                mLayoutDetail = (ViewGroup) itemView.findViewById(R.id.layout_collectedwords_item_detail);
                mTvDetailTranslated = (TextView) itemView.findViewById(R.id.tv_collectedwords_item_description_translated);
                mTvDetailOriginail = (TextView) itemView.findViewById(R.id.tv_collectedwords_item_description_origianl);
                mIvDetailMore = (ImageView) itemView.findViewById(R.id.iv_collectedwords_item_more);
                mLayoutMedia = (ViewGroup) itemView.findViewById(R.id.layout_collectedwords_item_media);
                mIvMedia = (ImageView) itemView.findViewById(R.id.iv_collectedwords_item_media);
                mTvMediaTitle = (TextView) itemView.findViewById(R.id.tv_collectedwords_item_media_title);
                mTvMediaSentece = (TextView) itemView.findViewById(R.id.tv_collectedwords_item_media_sentece);
                mIvMediaRightArrow = (ImageView) itemView.findViewById(R.id.iv_collectedwords_right_arrow);
            }
        }

        /**
         * Sends the two actions the adapter cannot finish alone back to its owner: an unpurchased
         * media tap, and a removal the user confirmed in the dialog.
         */
        public interface Listener {
            void onExpiredMediaClicked();

            void onRemoveClicked(String word, int adapterPosition);
        }

        /**
         * Context used to start activities and read strings; mFragmentManager is used only to show
         * the removal dialog.
         */
        Context mContext;
        FragmentManager mFragmentManager;
        List<CollectedWordInfo> mCollectedWordInfos;
        MediaPlayer mMediaPlayer;
        Listener mListener;

        public CollectedWordsAdapter(Context context, FragmentManager fragmentManager, List<CollectedWordInfo> collectedWordInfos,
                                     MediaPlayer mediaPlayer, Listener listener) {
            mContext = context;
            mFragmentManager = fragmentManager;
            mCollectedWordInfos = collectedWordInfos;
            mMediaPlayer = mediaPlayer;
            mListener = listener;
        }


        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            final android.view.View view = inflater.inflate(R.layout.collectedwords_item, parent, false);

            final ViewHolder holder = new ViewHolder(view);

            // toggle() runs first, so isChecked already holds the new state: a collapsed row
            // becomes checked and shows its detail.
            holder.mLayoutBrief.setOnClickListener(new android.view.View.OnClickListener() {
                @Override
                public void onClick(android.view.View v) {
                    holder.mToggleBtnFold.toggle();
                    if (holder.mToggleBtnFold.isChecked()) {
                        showDetail(holder);
                    } else {
                        hideDetail(holder);
                    }
                }
            });

            holder.mLayoutBrief.setOnLongClickListener(new android.view.View.OnLongClickListener() {
                @Override
                public boolean onLongClick(android.view.View v) {
                    // Word and position are captured now and reused when the dialog is confirmed,
                    // even if the list changes in between. Returning true consumes the long press,
                    // so no click follows on release.
                    int position = holder.getAdapterPosition();
                    if (position == RecyclerView.NO_POSITION) return true;
                    showRemoveWordDialog(mCollectedWordInfos.get(position).word, position);
                    return true;
                }
            });

            // The toggle cannot be tapped directly, so it changes only through the brief layout's
            // click and its checked state always matches whether the detail is shown.
            holder.mToggleBtnFold.setClickable(false);

            holder.mIvPronunciationUK.setOnClickListener(new android.view.View.OnClickListener() {
                @Override
                public void onClick(android.view.View v) {
                    // NO_POSITION means the row is being removed or rebound, so the tap is dropped
                    // instead of reading a list index of -1.
                    if (holder.getAdapterPosition() == RecyclerView.NO_POSITION) return;
                    String pronunciationUK = mCollectedWordInfos.get(holder.getAdapterPosition()).pronunUkUrl;
                    playAudio(pronunciationUK);
                    JLog.d(pronunciationUK);
                }
            });

            holder.mIvPronunciationUS.setOnClickListener(new android.view.View.OnClickListener() {
                @Override
                public void onClick(android.view.View v) {
                    if (holder.getAdapterPosition() == RecyclerView.NO_POSITION) return;
                    String pronunciationUS = mCollectedWordInfos.get(holder.getAdapterPosition()).pronunUsUrl;
                    playAudio(pronunciationUS);
                    JLog.d(pronunciationUS);
                }
            });

            holder.mTvDetailOriginail.setOnClickListener(new android.view.View.OnClickListener() {
                @Override
                public void onClick(android.view.View v) {
                    if (holder.getAdapterPosition() == RecyclerView.NO_POSITION) return;
                    String pornunciationSentence = mCollectedWordInfos.get(holder.getAdapterPosition()).pronunExampleUrl;
                    playAudio(pornunciationSentence);
                }
            });

            holder.mLayoutMedia.setOnClickListener(new android.view.View.OnClickListener() {
                @Override
                public void onClick(android.view.View v) {
                    if (holder.getAdapterPosition() == RecyclerView.NO_POSITION) return;
                    int mediaId = mCollectedWordInfos.get(holder.getAdapterPosition()).mediaId;
                    int mediaScriptId = mCollectedWordInfos.get(holder.getAdapterPosition()).mediaScriptId;
                    int teacherId = mCollectedWordInfos.get(holder.getAdapterPosition()).teacherId;
                    int teacherLectureId = mCollectedWordInfos.get(holder.getAdapterPosition()).teacherLectureId;
                    boolean purchased = mCollectedWordInfos.get(holder.getAdapterPosition()).purchased;

                    // Unpurchased media defers to the listener; purchased media with both teacher
                    // ids 0 opens the media step, and any nonzero teacher id opens the lecture
                    // step. For example, teacherId 0 and teacherLectureId 5 opens the lecture
                    // step.
                    if (!purchased) {
                        mListener.onExpiredMediaClicked();
                    } else {
                        if (teacherId == 0 && teacherLectureId == 0) {
                            startMediaActivity(mediaId, mediaScriptId);
                        } else {
                            startLectureActivity(mediaId, teacherId, teacherLectureId, mediaScriptId);
                        }
                    }

                }
            });

            holder.mIvDetailMore.setOnClickListener(new android.view.View.OnClickListener() {
                @Override
                public void onClick(android.view.View v) {
                    if (holder.getAdapterPosition() == RecyclerView.NO_POSITION) return;
                    String word = mCollectedWordInfos.get(holder.getAdapterPosition()).word;
                    startSearchWordActivity(word);
                }
            });

            return holder;
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {

            CollectedWordInfo wordInfo = mCollectedWordInfos.get(position);
            holder.mTvWord.setText(wordInfo.word);
            holder.mTvDetailTranslated.setText(wordInfo.detailDescriptionTranslated);
            // Rows are recycled, so each bind resets the row to collapsed; an expanded row
            // scrolled off screen and back comes back folded.
            holder.mToggleBtnFold.setChecked(false);
            hideDetail(holder);

            // A null URL hides the icon with GONE, so the other pronunciation icon takes up its
            // space.
            if (wordInfo.pronunUkUrl == null) {
                holder.mIvPronunciationUK.setVisibility(android.view.View.GONE);
            } else {
                holder.mIvPronunciationUK.setVisibility(android.view.View.VISIBLE);
            }

            if (wordInfo.pronunUsUrl == null) {
                holder.mIvPronunciationUS.setVisibility(android.view.View.GONE);
            } else {
                holder.mIvPronunciationUS.setVisibility(android.view.View.VISIBLE);
            }

            // A null or empty original description leaves a blank line, with no listen icon even
            // when an example URL exists.
            if (wordInfo.detailDescriptionOriginal != null) {
                if (wordInfo.detailDescriptionOriginal.isEmpty()) {
                    holder.mTvDetailOriginail.setText("");
                } else {
                    if (wordInfo.pronunExampleUrl == null) {
                        holder.mTvDetailOriginail.setText(wordInfo.detailDescriptionOriginal);
                    } else {
                        // the trailing "i" is replaced by a listen icon
                        StringBuilder sb = new StringBuilder();
                        sb.append(wordInfo.detailDescriptionOriginal);
                        sb.append("   ");
                        sb.append("i");
                        SpannableString ss = new SpannableString(sb.toString());
                        ImageSpan imageSpan = new ImageSpan(holder.itemView.getContext(), R.drawable.sentence_voca_listen_btn_selector);
                        // For "Hello" (5 chars) the text is "Hello   i" (9 chars) and the span
                        // runs from 7 to 9, covering the third space and the i, so two plain
                        // spaces sit before the icon.
                        ss.setSpan(imageSpan, wordInfo.detailDescriptionOriginal.length() + 2, ss.length(), 0);

                        holder.mTvDetailOriginail.setText(ss);
                    }
                }
            } else {
                holder.mTvDetailOriginail.setText("");
            }

            // The thumbnail is loaded into the row's media image view on every bind, so a recycled
            // row gets this item's thumbnail.
            Glide.with(holder.itemView.getContext()).load(wordInfo.thumbUrl).into(holder.mIvMedia);
            holder.mTvMediaTitle.setText(wordInfo.mediaTitle);
            holder.mTvMediaSentece.setText(wordInfo.mediaSentence);
        }

        @Override
        public int getItemCount() {
            return mCollectedWordInfos.size();
        }

        public void showDetail(ViewHolder holder) {
            holder.mLayoutDetail.setVisibility(android.view.View.VISIBLE);
        }

        public void hideDetail(ViewHolder holder) {
            holder.mLayoutDetail.setVisibility(android.view.View.GONE);
        }

        public void updateDataSet(List<CollectedWordInfo> collectedWordInfos) {
            mCollectedWordInfos = collectedWordInfos;
            // Keeps the new list reference and rebinds every row, which also collapses all rows
            // through onBindViewHolder.
            notifyDataSetChanged();
        }

        /**
         * reset() first returns the shared player to idle from any state, so a new tap cuts off a
         * clip that is still playing. prepareAsync() loads the URL in the background and playback
         * starts once it is prepared. Any exception is swallowed and nothing plays.
         */
        public void playAudio(String url) {
            try {
                mMediaPlayer.reset();
                mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                mMediaPlayer.setDataSource(url);
                mMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mp) {
                        mp.start();
                    }
                });
                mMediaPlayer.prepareAsync();
                // The completion listener resets the player to idle after each clip, so the next
                // playAudio starts from a clean state.
                mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        mMediaPlayer.reset();
                    }
                });
            } catch (Exception e) {

            }

        }

        private void startMediaActivity(int mediaId, int mediaScriptId) {
            Intent intent = new Intent(mContext, LectureMainActivity.class);
            // The media step carries the media and script ids only; its extras keys differ from
            // the lecture step's.
            intent.putExtra("STEP_KEY", "MEDIA_STEP");
            intent.putExtra("MEDIA_ID", mediaId);
            intent.putExtra("MEDIA_SCRIPT_ID", mediaScriptId);
            mContext.startActivity(intent);
        }

        private void startLectureActivity(int mediaId, int teacherId, int teacherLectureId, int mediaScriptId) {
            Intent intent = new Intent(mContext, LectureMainActivity.class);
            intent.putExtra("STEP_KEY", "LECTURE_STEP");
            intent.putExtra("MEDIA_ID", mediaId);

            intent.putExtra("TEACHER_ID", teacherId);
            intent.putExtra("TEACHER_LECTURE_ID", teacherLectureId);

            // The lecture step sends the script id as SCRIPT_ID rather than MEDIA_SCRIPT_ID, along
            // with both teacher ids and IS_REPLAY set to true.
            intent.putExtra("SCRIPT_ID", mediaScriptId);
            intent.putExtra("IS_REPLAY", true);
            mContext.startActivity(intent);
        }

        private void startSearchWordActivity(String word) {
            Intent intent = new Intent(mContext, SearchWordWebViewActivity.class);
            // The word is passed unchanged as the query for the search screen.
            intent.putExtra("QUERY_STRING", word);
            mContext.startActivity(intent);
        }

        private void showRemoveWordDialog(final String word, final int adapterPosition) {
            Bundle args = new Bundle();
            args.putString("TITLE", mContext.getString(R.string.dialog_word_delete_title));
            // The word itself is the dialog body; the cancel button and dismissing leave the list
            // untouched.
            args.putString("CONTENT", word);
            args.putString("LEFT_BUTTON_TEXT", mContext.getString(R.string.cancel));
            args.putString("RIGHT_BUTTON_TEXT", mContext.getString(R.string.delete));

            TitleTwoButtonDialogFragment dialog = new TitleTwoButtonDialogFragment();
            dialog.setArguments(args);
            dialog.setListener(new TitleTwoButtonDialogFragment.Listener() {
                @Override
                public void onCreated() {
                }

                @Override
                public void onDismiss() {

                }

                @Override
                public void onLeftButtonClicked() {

                }

                @Override
                public void onRightButtonClicked() {
                    // Reports the word and position captured at the long press, not re-read now.
                    mListener.onRemoveClicked(word, adapterPosition);
                }
            });
            dialog.show(mFragmentManager, "removeWordDialog");
        }

        public void removeItemAtPosition(int position) {
            // Removes from the same list object that was handed to the adapter, and
            // notifyItemRemoved updates only that row so later rows shift up by one.
            mCollectedWordInfos.remove(position);
            notifyItemRemoved(position);
        }
    }

    /**
     * One collected word as the adapter shows it. A null pronunciation URL hides that icon,
     * pronunExampleUrl adds the listen icon after the original description, purchased and the two
     * teacher ids pick which screen a media tap opens, and the four int ids are package-private
     * and read only by the adapter.
     */
    public static class CollectedWordInfo {
        public String word;
        public String detailDescriptionTranslated;
        public String detailDescriptionOriginal;
        public String thumbUrl;
        public String mediaTitle;
        public String mediaSentence;
        public String pronunUkUrl;
        public String pronunUsUrl;
        public String pronunExampleUrl;
        public boolean purchased;
        int mediaId;
        int mediaScriptId;
        int teacherId;
        int teacherLectureId;

        public CollectedWordInfo(String word, String detailDescriptionTranslated, String detailDescriptionOriginal, String thumbUrl, String mediaTitle, String mediaSentence, String pronunUkUrl, String pronunUsUrl, String pronunExampleUrl, boolean purchased, int mediaId, int mediaScriptId, int teacherId, int teacherLectureId) {
            this.word = word;
            this.detailDescriptionTranslated = detailDescriptionTranslated;
            this.detailDescriptionOriginal = detailDescriptionOriginal;
            this.thumbUrl = thumbUrl;
            this.mediaTitle = mediaTitle;
            this.mediaSentence = mediaSentence;
            this.pronunUkUrl = pronunUkUrl;
            this.pronunUsUrl = pronunUsUrl;
            this.pronunExampleUrl = pronunExampleUrl;
            this.purchased = purchased;
            this.mediaId = mediaId;
            this.mediaScriptId = mediaScriptId;
            this.teacherId = teacherId;
            this.teacherLectureId = teacherLectureId;
        }
    }
}
