/*
 * Runs a subtitle-based listening drill in two phases over one portrait layout. In dictation,
 * chosen words of a subtitle line are covered by bars and revealed as the learner taps matching
 * candidate cards. In shadowing, the whole line is recoloured as playback advances. configTraining
 * loads a line and builds the expected-answer queue; a correct tap reveals the head word, and an
 * empty queue starts a chain of RxJava timers that plays the finish animation, enters shadowing
 * pre-start, then starts shadowing. mState and mPlayerState decide which painter runs, and the
 * VideoListener hears about every state entry.
 */
package com.lormenix.realclass_classic.util;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.AnimationDrawable;
import android.text.SpannableString;
import android.text.style.ReplacementSpan;
import android.text.style.TextAppearanceSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.core.content.ContextCompat;
import androidx.core.util.Pair;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.flexbox.AlignItems;
import com.google.android.flexbox.FlexDirection;
import com.google.android.flexbox.FlexWrap;
import com.google.android.flexbox.FlexboxLayoutManager;
import com.google.android.flexbox.JustifyContent;
import com.lormenix.realclass_classic.R;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.observers.DisposableSingleObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.TimeUnit;

/**
 * State-entry methods dereference the listener and the three toggle buttons, and the shadowing
 * painters read the subtitle, word offsets and spannable that configTraining sets up, so those
 * setters and configTraining must run before the first state change or candidate tap.
 */
public class TrainingUtils {

    /**
     * Training modes kept in mState; onReplay and toEndState branch on them, and the time-driven
     * shadowing painters return early unless mState is SHADOWING_STATE.
     */
    private final int DICTATION_STATE = 0;
    private final int SHADOWING_STATE = 1;

    /**
     * Phases within a mode kept in mPlayerState; setShadowingOriginalOn/Off pick the pre-start,
     * timed or end painting from it, and defaultShadowingOnTime ignores ticks while it is
     * PRE_START_STATE.
     */
    private final int PRE_START_STATE = 0;
    private final int START_STATE = 1;
    private final int END_STATE = 2;

    /**
     * Seconds between entering shadowing pre-start and the automatic switch to shadowing start
     * with playback resumed.
     */
    private static final int SHADOWING_ANIMATION_DURATION = 3;

    private Context mContext;
    private ViewGroup mContentPortrait;
    private ViewGroup mDictationFrame;
    private ViewGroup mShadowingFramge;
    private TextView mDictationOriginal;
    private TextView mDictationTranslated;
    private TextView mShadowingOriginal;
    private TextView mShadowingTranslated;
    private RecyclerView mRvCandidateWords;
    private ImageView mIvCongratulation;
    private int mState;
    private int mPlayerState;
    /**
     * Word positions picked for dictation, as indices into mSubOriginalSplittedWords;
     * configTraining replaces null with an empty list, and out-of-range entries are skipped when
     * the queue is built.
     */
    private List<Integer> mSelectedWordIndices;
    /**
     * Words of mSubOriginal; setCorrectWord uses the same index here and in
     * mSplittedStartEndIndices to reveal the answered word.
     */
    private List<String> mSubOriginalSplittedWords;
    /**
     * Per-word (start, end) character offsets into mSubOriginal, used as span ranges by every
     * painter.
     */
    private List<Pair<Integer, Integer>> mSplittedStartEndIndices;
    /**
     * Selected words in shuffled order, shown as the candidate cards.
     */
    private List<String> mCandidateWords;

    private boolean mIsPreStart;

    /**
     * Script bounds in media milliseconds; the seek target for shadowing and the range over which
     * getProgressIndex spreads the text.
     */
    private long mStartTimeMilliSec;
    private long mEndTimeMilliSec;

    /**
     * Working spannable shared by the dictation and shadowing painters; initSubOriginalSpannable
     * replaces it, so whichever painter ran last owns its spans.
     */
    private SpannableString mSpannableString;
    private String mSubOriginal;
    private String mSubTranslated;
    private String mMediaTitle;

    /**
     * Holds every pending timer so rxUnsubscribe can cancel them together.
     */
    private final CompositeDisposable mCompositeDisposable;

    private ToggleButton mShadowingTranslatedBtn;
    private ToggleButton mDictationTranslatedBtn;

    /**
     * Expected answers in the order of mSelectedWordIndices, each pairing a word with its index;
     * only the head is accepted, and polling it reveals that word.
     */
    private Queue<Pair<String, Integer>> mWordsQueue;
    private ToggleButton mTbtnOriginal;

    private GridCandidatesAdapter mCandidatesAdapter;

    private VideoListener mVideoListener;

    /**
     * toEndState calls pause, the shadowing timers call seek and play, and a cleared wrong answer
     * calls replayScript; the on* callbacks fire at each state entry.
     */
    public interface VideoListener {
        void onDictationStart();
        void onDictationEnd();
        void onShadowingPreStart();
        void onShadowingStart();
        void onShadowingEnd();
        void pause();
        void play();
        void seek(long start);
        void replayScript();
    }

    /**
     * The toggle setters only store references; at each state entry their checked state decides
     * how the original is painted and whether translations show.
     */
    public void setTbtnOriginal(ToggleButton btn) {
        mTbtnOriginal = btn;
    }

    public void setTbtnShadowingTrans(ToggleButton btn) {
        mShadowingTranslatedBtn = btn;
    }

    public void setTbtnDictationTrans(ToggleButton btn) {
        mDictationTranslatedBtn = btn;
    }


    public void setVideoListener(VideoListener listener) {
        mVideoListener = listener;
    }

    public void setMediaTitle(String title) {
        mMediaTitle = title;
    }

    /**
     * Puts plain text in the dictation view; configTraining calls this first and then replaces it
     * with the underlined spannable from the three-argument overload.
     */
    public void setDictationSubOriginal(String subOring) {
        mDictationOriginal.setText(subOring);
        mDictationOriginal.setLineSpacing(5f, 1f);
    }

    public void setDictationSubTranslated(String subTranslated) {
        mDictationTranslated.setText(subTranslated);
    }

    public void setShadowingSubTranslated(String subTranslated) {
        mShadowingTranslated.setText(subTranslated);
    }

    /**
     * Resets every card to clickable through the adapter's updateDataSet.
     */
    public void notifyDictationAdapterChanged(List<String> data) {
        mCandidatesAdapter.updateDataSet(data);
    }

    /**
     * Re-enters the start phase of the current mode; in dictation this hides the candidate cards
     * again until the script ends.
     */
    public void onReplay() {
        if (mState == DICTATION_STATE) {
            setDictationStartState();
        } else { // SHADOWING
            setShadowingStartState();
        }
    }

    public long getStart() {
        return mStartTimeMilliSec;
    }

    /**
     * Looks up all views from contentPortrait and starts in dictation mode at START_STATE with an
     * empty candidate list; the buttons and listener stay null until their setters run.
     */
    public TrainingUtils(Context context, ViewGroup contentPortrait) {
        mContext = context;
        mContentPortrait = contentPortrait;
        mDictationFrame = contentPortrait.findViewById(R.id.layout_dictation);
        mShadowingFramge = contentPortrait.findViewById(R.id.layout_shadowing);
        mDictationOriginal = contentPortrait.findViewById(R.id.tv_dictation_original);
        mDictationTranslated = contentPortrait.findViewById(R.id.tv_dictation_translatd);
        mShadowingOriginal = contentPortrait.findViewById(R.id.tv_shadowing_original);
        mShadowingTranslated = contentPortrait.findViewById(R.id.tv_shadowing_translatd);
        mRvCandidateWords = contentPortrait.findViewById(R.id.rv_dictation_words);
        mIvCongratulation = contentPortrait.findViewById(R.id.iv_dictation_finish);

        mState = DICTATION_STATE;
        mPlayerState = START_STATE;
        mCompositeDisposable = new CompositeDisposable();

        // Candidate cards flow left to right, wrap onto new rows and are centred on each row.
        FlexboxLayoutManager layoutManager = new FlexboxLayoutManager(mContext);

        layoutManager.setFlexDirection(FlexDirection.ROW);
        layoutManager.setFlexWrap(FlexWrap.WRAP);
        layoutManager.setAlignItems(AlignItems.STRETCH);
        layoutManager.setJustifyContent(JustifyContent.CENTER);
        mRvCandidateWords.setLayoutManager(layoutManager);
        mCandidatesAdapter = new GridCandidatesAdapter(new ArrayList<>());
        mRvCandidateWords.setAdapter(mCandidatesAdapter);

        setHardwareLayer();
    }

    /**
     * Puts the congratulation image on a hardware layer.
     */
    private void setHardwareLayer() {
        if (mIvCongratulation != null) {
            mIvCongratulation.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        }
    }


    /**
     * Shows the dictation frame with the candidate cards hidden while the line plays; the
     * translation follows the dictation translation toggle.
     */
    public void dictationStartState() {
        mVideoListener.onDictationStart();
        mDictationFrame.setVisibility(View.VISIBLE);
        mShadowingFramge.setVisibility(View.INVISIBLE);
        mRvCandidateWords.setVisibility(View.INVISIBLE);
        mTbtnOriginal.setVisibility(View.INVISIBLE);
        showDictationTranslatedBtnExclusively();
        if (mDictationTranslatedBtn.isChecked()) {
            mDictationTranslated.setVisibility(View.VISIBLE);
        } else {
            mDictationTranslated.setVisibility(View.GONE);
        }
        mDictationOriginal.setVisibility(View.VISIBLE);
    }

    /**
     * Same layout as dictationStartState except that the candidate cards become visible, so the
     * learner can only answer after the script has ended.
     */
    public void dictationEndState() {
        mVideoListener.onDictationEnd();
        mDictationFrame.setVisibility(View.VISIBLE);
        mShadowingFramge.setVisibility(View.INVISIBLE);
        mRvCandidateWords.setVisibility(View.VISIBLE);
        mTbtnOriginal.setVisibility(View.INVISIBLE);
        showDictationTranslatedBtnExclusively();
        if (mDictationTranslatedBtn.isChecked()) {
            mDictationTranslated.setVisibility(View.VISIBLE);
        } else {
            mDictationTranslated.setVisibility(View.GONE);
        }
        mDictationOriginal.setVisibility(View.VISIBLE);
    }

    /**
     * Shows the shadowing frame with the original painted dark when the original toggle is
     * checked, or as dark bars per word when not, then schedules the switch to the start phase.
     */
    public void shadowingPreStartState() {
        mVideoListener.onShadowingPreStart();
        mDictationFrame.setVisibility(View.INVISIBLE);
        mShadowingFramge.setVisibility(View.VISIBLE);
        mTbtnOriginal.setVisibility(View.VISIBLE);
        //set font color
        if (mTbtnOriginal.isChecked()) {
            setShadowingOriginalOnPreStart(mSubOriginal);
        } else {
            setShadowingOriginalOffPreStart(mSubOriginal, mSplittedStartEndIndices);
        }
        //show/hide translations
        showShadowingTranslatedBtnExclusively();
        if (mShadowingTranslatedBtn.isChecked()) {
            mShadowingTranslated.setVisibility(View.VISIBLE);
        } else {
            mShadowingTranslated.setVisibility(View.GONE);
        }
        // Each entry into pre-start schedules its own start timer of SHADOWING_ANIMATION_DURATION
        // seconds.
        toShadowStartIn4Sec();
    }

    /**
     * @param currentTime to drawing progress bar, which is based on time sec
     */
    public void shadowingStartState(long currentTime) {
        // At or before mStartTimeMilliSec the whole line is grey, later the part already spoken
        // turns green; setShadowingStartState passes 0, so with a non-negative start time it
        // paints the grey starting view.
        mVideoListener.onShadowingStart();
        mDictationFrame.setVisibility(View.INVISIBLE);
        mShadowingFramge.setVisibility(View.VISIBLE);
        mTbtnOriginal.setVisibility(View.VISIBLE);
        if (mTbtnOriginal.isChecked()) {
            setOnTimeShadowingOriginalOn(
                    mSubOriginal,
                    mSplittedStartEndIndices,
                    currentTime,
                    mStartTimeMilliSec,
                    mEndTimeMilliSec);
        } else {
            setOnTimeShadowingOriginalOff(
                    mSubOriginal,
                    mSplittedStartEndIndices,
                    currentTime,
                    mStartTimeMilliSec,
                    mEndTimeMilliSec);
        }
        //show/hide translations
        showShadowingTranslatedBtnExclusively();
        if (mShadowingTranslatedBtn.isChecked()) {
            mShadowingTranslated.setVisibility(View.VISIBLE);
        } else {
            mShadowingTranslated.setVisibility(View.GONE);
        }
    }

    /**
     * Paints the whole line as finished: fully green text when the original toggle is checked, or
     * green bars on every word when it is not.
     */
    public void shadowingEndState() {
        mVideoListener.onShadowingEnd();
        mDictationFrame.setVisibility(View.INVISIBLE);
        mShadowingFramge.setVisibility(View.VISIBLE);
        mTbtnOriginal.setVisibility(View.VISIBLE);
        if (mTbtnOriginal.isChecked()) {
            setShadowingOriginalOnEnd(mSubOriginal);
        } else {
            setShadowingOriginalOffEnd(mSubOriginal, mSplittedStartEndIndices);
        }
        showShadowingTranslatedBtnExclusively();
        if (mShadowingTranslatedBtn.isChecked()) {
            mShadowingTranslated.setVisibility(View.VISIBLE);
        } else {
            mShadowingTranslated.setVisibility(View.GONE);
        }
    }

    /**
     * Keeps the previous spannable when the subtitle is null.
     */
    public void initSubOriginalSpannable(String subOriginal) {
        if (subOriginal == null) {
            return;
        }
        // A fresh spannable drops every span from earlier paints, so each repaint starts from
        // plain text instead of stacking spans tick after tick.
        mSpannableString = new SpannableString(subOriginal);
    }

    /**
     * Pushes the current spannable into the shadowing view; the span setters below only change the
     * spannable, so callers finish with this.
     */
    public void setSubOriginalWithSpannable() {
        mShadowingOriginal.setText(mSpannableString);
    }

    /*
    set all chars in dark color, default color
     */
    public void setShadowingTextOnDarkSpan() {
        // Skipped without a context, since TextAppearanceSpan needs one to resolve the style.
        if (mContext == null) {
            return;
        }
        mSpannableString.setSpan(new TextAppearanceSpan(mContext, R.style.TrainingDictation), 0, mSpannableString.length(), 0);
    }

    /**
     * font grey, retention state, new sentence etc
     */
    public void setShadowingTextOnGreySpan() {
        if (mContext == null) {
            return;
        }
        mSpannableString.setSpan(new TextAppearanceSpan(mContext, R.style.TrainingDictationGrey), 0, mSpannableString.length(), 0);
    }

    /**
     * font green based on time showing speech progress
     */
    public void setShadowingTextOnGreenSpan(int start, int end) {
        if (mContext == null) {
            return;
        }
        // start and end are character offsets; setShadowingTextOnProgress layers this over the
        // grey base to mark spoken text.
        mSpannableString.setSpan(new TextAppearanceSpan(mContext, R.style.TrainingDictationGreen), start, end, 0);
    }

    /**
     * OFF state, dark underline
     *
     * @param start
     * @param end
     */
    public void setShadowingTextOffDarkSpan(int start, int end) {
        if (mContext == null) {
            return;
        }
        // The OFF variants use UnderlineSpan with fixedLength false, so each bar is as wide as the
        // text it covers.
        mSpannableString.setSpan(new UnderlineSpan(ContextCompat.getColor(mContext, R.color.default_black), false), start, end, 0);
    }

    /**
     * OFF state, progressed words
     *
     * @param start
     * @param end
     */
    public void setShadowingTextOffGreenSpan(int start, int end) {
        if (mContext == null) {
            return;
        }
        mSpannableString.setSpan(new UnderlineSpan(ContextCompat.getColor(mContext, R.color.shadowing_progress), false), start, end, 0);
    }

    /**
     * OFF state, words not yet progressed
     *
     * @param start
     * @param end
     */
    public void setShadowingTextOffGreySpan(int start, int end) {
        if (mContext == null) {
            return;
        }
        mSpannableString.setSpan(new UnderlineSpan(ContextCompat.getColor(mContext, R.color.shadowing_default), false), start, end, 0);
    }


    /**
     * Dictation ON state
     *
     * @param start
     * @param end
     */
    public void setUnderLineSpan(int start, int end) {
        if (mContext == null) {
            return;
        }
        // fixedLength true makes every hidden word a 200-pixel bar whatever its length, so bar
        // widths don't hint at the answer; the view is refreshed after each added span.
        mSpannableString.setSpan(new UnderlineSpan(ContextCompat.getColor(mContext, R.color.default_black), true), start, end, 0);
        mDictationOriginal.setText(mSpannableString);
    }

    /**
     * Reveals a dictated word: bars overlapping start..end are removed and the default dictation
     * style is applied to that range.
     */
    public void setVisibleSpan(int start, int end) {
        if (mContext == null) {
            return;
        }
        //remove underlines hiding the word
        UnderlineSpan[] spans = mSpannableString.getSpans(start, end, UnderlineSpan.class);
        for (int i = 0; i < spans.length; i++) {
            mSpannableString.removeSpan(spans[i]);
        }
        //set span to default color
        mSpannableString.setSpan(new TextAppearanceSpan(mContext, R.style.TrainingDictation), start, end, 0);
        // Assigning the spannable again refreshes the dictation view with the change.
        mDictationOriginal.setText(mSpannableString);
    }

    /**
     * Replaces the covered characters with a coloured bar and an opaque fill; draw never renders
     * the text, so the word stays hidden while the span is attached.
     */
    public class UnderlineSpan extends ReplacementSpan {

        private final Paint mPaint;
        /**
         * Width from the last getSize call, reused by draw.
         */
        private int mWidth;
        private boolean mFixedLength;

        public UnderlineSpan(int color, boolean fixedLength) {
            mPaint = new Paint(color);
            mPaint.setStyle(Paint.Style.FILL);
            mPaint.setColor(color);
            mPaint.setAntiAlias(true);
            mFixedLength = fixedLength;
        }

        @Override
        public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
            // Width of the covered characters rounded up, e.g. 87.2 px gives 88; with mFixedLength
            // it becomes 200 whatever the text.
            mWidth = (int) Math.ceil(paint.measureText(text, start, end));
            if (mFixedLength) {
                mWidth = 200;
            }

            // paint.getFontMetricsInt(fm) fills fm and returns the line spacing; the span then
            // claims that whole height above the baseline and nothing below it.
            if (fm != null) {
                fm.ascent = -paint.getFontMetricsInt(fm);
                fm.descent = 0;
                fm.top = fm.ascent;
                fm.bottom = 0;
            }
            return mWidth;
        }

        @Override
        public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
            //it's under line
            canvas.drawRect(x, bottom - 8, x + mWidth, bottom, mPaint);
            //background above the underline hides the text
            paint.setColor(Color.rgb(0xf1, 0xf3, 0xf4));
            // The bar is the bottom 8 pixels of the line; this fill covers everything above it
            // using the paint passed in, whose colour is set to a light grey.
            canvas.drawRect(x, top, x + mWidth, bottom - 8, paint);
        }
    }

    /**
     * Only one translation button is visible at a time, matching the frame of the current mode.
     */
    public void showDictationTranslatedBtnExclusively() {
        mDictationTranslatedBtn.setVisibility(View.VISIBLE);
        mShadowingTranslatedBtn.setVisibility(View.INVISIBLE);
    }

    public void showShadowingTranslatedBtnExclusively() {
        mDictationTranslatedBtn.setVisibility(View.INVISIBLE);
        mShadowingTranslatedBtn.setVisibility(View.VISIBLE);
    }

    public void showDictationTranslated() {
        mDictationTranslated.setVisibility(View.VISIBLE);
    }

    public void hideDictationTranslated() {
        mDictationTranslated.setVisibility(View.GONE);
    }

    public void showShadowingTranslated() {
        mShadowingTranslated.setVisibility(View.VISIBLE);
    }

    public void hideShadowingTranslated() {
        mShadowingTranslated.setVisibility(View.GONE);
    }

    /**
     * Makes the dictation original visible and repaints the shadowing original in its shown form
     * for the current player phase.
     */
    public void showOriginal(long currentMilli) {
        mDictationOriginal.setVisibility(View.VISIBLE);
        setShadowingOriginalOn(mSubOriginal,
                mSplittedStartEndIndices,
                currentMilli,
                mStartTimeMilliSec,
                mEndTimeMilliSec);
    }

    /**
     * Counterpart of showOriginal that hides the dictation original and repaints the shadowing
     * text as bars for the current phase.
     */
    public void hideOriginal(long currentMillis) {
        mDictationOriginal.setVisibility(View.INVISIBLE);
        setShadowingOriginalOff(mSubOriginal, mSplittedStartEndIndices, currentMillis, mStartTimeMilliSec, mEndTimeMilliSec);
    }

    /**
     * An unchecked original toggle means the original is hidden.
     */
    public boolean isOriginalHidden() {
        return !mTbtnOriginal.isChecked();
    }

    /**
     * The drawable for animationId is set as the background and started, so the resource has to be
     * an AnimationDrawable or the cast throws.
     */
    public void startDictationFinishAnimation(int animationId) {
        if (mContext == null) {
            return;
        }

        mIvCongratulation.setBackground(ContextCompat.getDrawable(mContext, animationId));
        ((AnimationDrawable) mIvCongratulation.getBackground()).start();
    }

    /**
     * Finish image and candidate cards swap visibility; showCandidates reverses this.
     */
    public void showFinishAnimation() {
        mIvCongratulation.setVisibility(View.VISIBLE);
        mRvCandidateWords.setVisibility(View.GONE);
    }

    public void showCandidates() {
        mRvCandidateWords.setVisibility(View.VISIBLE);
        mIvCongratulation.setVisibility(View.GONE);
    }

    public void setAndNotifyWrongIndex(int index) {
        mCandidatesAdapter.setAndNotifyWrongIndex(index);
    }

    /**
     * Does nothing when no wrong card is marked (-1); otherwise the adapter clears it, which also
     * restarts dictation and replays the line.
     */
    public void clearAndNotifyWrongIndex() {
        if (mCandidatesAdapter == null) {
            return;
        }

        if (mCandidatesAdapter.getWrongIndex() == -1) {
            return;
        }

        mCandidatesAdapter.clearAndNotifiyWrongIndex();
    }

    /**
     * Candidate cards: mClickables runs parallel to mWords and turns false once a card is
     * answered, and mWrongIndex marks the card shown in red after a wrong tap.
     */
    public class GridCandidatesAdapter extends RecyclerView.Adapter<GridCandidatesAdapter.ViewHolder> {

        private List<String> mWords;
        private List<Boolean> mClickables;
        private int mWrongIndex;//-1, no error yet, index, item index to wrong

        /**
         * TextView click -> show wrong color, 1 sec -> return ready
         * click correct_answer -> undo, return ready, dictation done after finish
         *
         * @param data
         */
        public GridCandidatesAdapter(List<String> data) {
            // Every card starts clickable and no card is marked wrong.
            mWords = data;
            mClickables = new ArrayList<>();
            for (int i = 0; i < mWords.size(); i++) {
                mClickables.add(true);
            }
            mWrongIndex = -1;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.dictation_candidate_item, parent, false);

            ViewHolder vh = new ViewHolder(view);
            vh.mTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    //while a wrong word is shown, ignore clicks
                    if (mWrongIndex != -1) {
                        return;
                    }
                    // Cards already answered ignore taps.
                    if (!mClickables.get(vh.getAdapterPosition())) {
                        return;
                    }
                    //if correct word -> UI change
                    String cand_word = ((TextView) view).getText().toString();
                    // Matching is by text against the queue head, so any card with the same text
                    // as the expected word counts, and a correct word tapped out of order is
                    // treated as wrong.
                    if (isCorrectWord(cand_word)) {
                        //lock the answered word
                        mClickables.set(vh.getAdapterPosition(), false);
                        // The whole list is rebound so the answered card shows the done colours.
                        notifyDataSetChanged();
                        setCorrectWord();
                    } else {
                        // A wrong tap marks the card red and starts the one-second timer that
                        // clears it and restarts the line.
                        showInvalidCardInterval(vh.getAdapterPosition());
                    }
                }
            });

            return vh;
        }

        @Override
        public void onBindViewHolder(ViewHolder vh, int i) {
            // Answered cards get the done colours, others the normal pressed-state background.
            if (!mClickables.get(i)) {
                vh.mTextView.setTextColor(ContextCompat.getColor(mContext, R.color.dictation_done));
                vh.mTextView.setBackground(ContextCompat.getDrawable(mContext, R.color.dictation_done));
            } else {
                vh.mTextView.setTextColor(ContextCompat.getColor(mContext, R.color.default_black));
                vh.mTextView.setBackground(ContextCompat.getDrawable(mContext, R.drawable.white_pressed_draker_grey));
            }

            // Applied last, so the wrong-answer red overrides the other styling for that card.
            if (mWrongIndex == i) {
                vh.mTextView.setTextColor(ContextCompat.getColor(mContext, R.color.red));
                vh.mTextView.setBackground(ContextCompat.getDrawable(mContext, R.drawable.border_2dp_red_inner_white));
            }
            vh.mTextView.setText(mWords.get(i));
        }

        @Override
        public int getItemCount() {
            return mWords.size();
        }

        /**
         * Replaces the words and makes every card clickable again, rebinding the whole list.
         */
        public void updateDataSet(List<String> data) {
            mWords = data;
            mClickables = new ArrayList<>();
            for (int i = 0; i < mWords.size(); i++) {
                mClickables.add(true);
            }
            notifyDataSetChanged();
        }

        /**
         * Only the marked card is rebound.
         */
        public void setAndNotifyWrongIndex(int index) {
            mWrongIndex = index;
            notifyItemChanged(index);
        }

        /**
         * The old index is kept so its card can be rebound without the red styling; dictation then
         * re-enters its start phase, hiding the cards, and the listener replays the line for
         * another try.
         */
        public void clearAndNotifiyWrongIndex() {
            int errorIndex = mWrongIndex;
            mWrongIndex = -1;
            notifyItemChanged(errorIndex);
            setDictationStartState();
            mVideoListener.replayScript();
        }

        public int getWrongIndex() {
            return mWrongIndex;
        }

        /**
         * Returning the position makes each item its own view type, so a holder is only bound to
         * the one position it was created for.
         */
        @Override
        public int getItemViewType(int position) {
            return position;
        }

        public class ViewHolder extends RecyclerView.ViewHolder {
            TextView mTextView;

            public ViewHolder(View v) {
                super(v);
                mTextView = v.findViewById(R.id.tv_dictation_candidate);
            }
        }
    }

    /**
     * True only when word equals the queue head. For selected indices [3, 1] over the words I,
     * like, red, apples the queue is (apples, 3), (like, 1), so like is accepted only after
     * apples; an empty queue accepts nothing.
     */
    public Boolean isCorrectWord(String word) {
        if (mWordsQueue.isEmpty()) {
            return false;
        }

        if (word.equals(mWordsQueue.peek().first)) {
            return true;
        }
        return false;
    }

    /**
     * Polls the head and reveals its word through setVisibleSpan using the head's index into
     * mSplittedStartEndIndices. The emptiness check runs separately, so the finish sequence starts
     * when this empties the queue and also when it was already empty.
     */
    public void setCorrectWord() {
        if (!mWordsQueue.isEmpty()) {
            int index = mWordsQueue.poll().second;
            Pair<Integer, Integer> splittedSelectedWord = mSplittedStartEndIndices.get(index);
            setVisibleSpan(splittedSelectedWord.first, splittedSelectedWord.second);
        }
        if (mWordsQueue.isEmpty()) {
            showDictationFinished();
        }
    }

    //state machine transition
    public void setDictationStartState() {
        // Each transition records mode and phase before calling the matching view method, since
        // the shadowing painters and later time ticks read both fields.
        mState = DICTATION_STATE;
        mPlayerState = START_STATE;
        dictationStartState();
    }

    private void setDictationEndState() {
        mState = DICTATION_STATE;
        mPlayerState = END_STATE;
        dictationEndState();
    }

    private void setShadowingPreStartState() {
        mState = SHADOWING_STATE;
        mPlayerState = PRE_START_STATE;
        // Cleared again by the start timer in toShadowStartIn4Sec.
        mIsPreStart = true;
        shadowingPreStartState();
    }

    public void setShadowingStartState() {
        mState = SHADOWING_STATE;
        mPlayerState = START_STATE;
        // Passes 0 as the playback time; see shadowingStartState.
        shadowingStartState(0);
    }

    private void setShadowingEndState() {
        mState = SHADOWING_STATE;
        mPlayerState = END_STATE;

        shadowingEndState();
    }

    /**
     * from any state to end state, then pauses the video
     */
    public void toEndState() {
        if (mState == DICTATION_STATE) {
            setDictationEndState();
        } else { // SHADOWING_STATE
            setShadowingEndState();
        }
        mVideoListener.pause();
    }

    /**
     * Builds the answer queue in the order of mSelectedWordIndices; indices outside
     * mSubOriginalSplittedWords are dropped, so an empty or all-invalid selection gives an empty
     * queue, and a repeated index gives two entries for the same word.
     */
    private Queue<Pair<String, Integer>> genCandidateWordsQueue() {
        Queue<Pair<String, Integer>> wordQueue = new LinkedList<>();
        for (int i = 0; i < mSelectedWordIndices.size(); i++) {
            int index = mSelectedWordIndices.get(i);
            if (index >= 0 && index < mSubOriginalSplittedWords.size()) {
                wordQueue.add(new Pair<>(mSubOriginalSplittedWords.get(index), index));
            }
        }
        return wordQueue;
    }

    private void showDictationFinished() {
        // Waits 50 ms on the computation scheduler and continues on the main thread, then swaps in
        // a finish animation picked by SentenceUtils from the media title and schedules the move
        // to shadowing.
        Disposable d = Single.timer(50, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableSingleObserver<Long>() {
                    @Override
                    public void onSuccess(Long result) {
                        showFinishAnimation();
                        startDictationFinishAnimation(SentenceUtils.getRandomAnimationId(mMediaTitle));
                        toShadowPreStartIn1Sec();
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                    }
                });

        mCompositeDisposable.add(d);
    }

    private void toShadowPreStartIn1Sec() {
        // After one second the cards return in place of the finish image, shadowing pre-start
        // begins and the player seeks back to the script start, so shadowing replays the same
        // line.
        Disposable d = Single.timer(1, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableSingleObserver<Long>() {
                    @Override
                    public void onSuccess(Long result) {
                        showCandidates();
                        setShadowingPreStartState();
                        mVideoListener.seek(mStartTimeMilliSec);
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                    }
                });

        mCompositeDisposable.add(d);
    }

    public void toShadowStartIn4Sec() {
        // Fires SHADOWING_ANIMATION_DURATION (3) seconds after pre-start is entered, then enters
        // the start phase and resumes playback.
        Disposable d = Single.timer(SHADOWING_ANIMATION_DURATION, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableSingleObserver<Long>() {
                    @Override
                    public void onSuccess(Long result) {
                        mIsPreStart = false;
                        setShadowingStartState();
                        mVideoListener.play();
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                    }
                });

        mCompositeDisposable.add(d);
    }

    public void showInvalidCardInterval(int index) {
        // Marks the card red at once and clears it after one second; while it is marked the
        // adapter ignores all taps.
        setAndNotifyWrongIndex(index);
        Disposable d = Single.timer(1, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableSingleObserver<Long>() {
                    @Override
                    public void onSuccess(Long result) {
                        clearAndNotifyWrongIndex();
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                    }
                });
        mCompositeDisposable.add(d);
    }

    /**
     * clear cancels the pending timers but leaves the container usable for later ones.
     */
    public void rxUnsubscribe() {
        if (mCompositeDisposable != null) {
            mCompositeDisposable.clear();
        }
    }

    public void setOnTimeShadowingOriginalOn(String dictationOriginal, List<Pair<Integer, Integer>> splittedStartEndIndices, long currentTime,
                                             long startTime, long endTime) {
        // No-op outside shadowing; the spannable is rebuilt first, so the progress painting starts
        // from plain text.
        if (SHADOWING_STATE != mState) {
            return;
        }
        initSubOriginalSpannable(dictationOriginal);
        if (currentTime <= startTime) {
            setShadowingTextOnBackground(dictationOriginal);
        } else {
            // Character index reached by playback, from getProgressIndex.
            int progressedIndex = getProgressIndex(currentTime, startTime, endTime, dictationOriginal.length());
            setShadowingTextOnProgress(progressedIndex, splittedStartEndIndices);
        }
        setSubOriginalWithSpannable();
    }

    /**
     * Bar counterpart of setOnTimeShadowingOriginalOn: before the start every word is a grey bar,
     * afterwards bars turn green up to the reached index.
     */
    public void setOnTimeShadowingOriginalOff(String dictationOriginal, List<Pair<Integer, Integer>> splittedStartEndIndices, long currentTime,
                                              long startTime, long endTime) {
        if (SHADOWING_STATE != mState) {
            return;
        }

        initSubOriginalSpannable(dictationOriginal);
        if (currentTime <= startTime) {
            setShadowingTextOffBackground(dictationOriginal, splittedStartEndIndices);
        } else {
            int progressedIndex = getProgressIndex(currentTime, startTime, endTime, dictationOriginal.length());
            setShadowingTextOffProgress(progressedIndex, splittedStartEndIndices);
        }
        setSubOriginalWithSpannable();
    }

    /**
     * Ending a script enters the end phase of the current mode and pauses.
     */
    public void defaultEndOfScript() {
        toEndState();
    }

    /**
     * Time tick handler: ignored during dictation and pre-start, otherwise repaints by time in
     * both the start and end phases; isOff picks the bar painting.
     */
    public void defaultShadowingOnTime(boolean isOff, long currentTime) {
        if (mState == DICTATION_STATE || mPlayerState == PRE_START_STATE) {
            return;
        }
        JLog.d("shadowing called");
        if (isOff) {
            setOnTimeShadowingOriginalOff(mSubOriginal, mSplittedStartEndIndices, currentTime, mStartTimeMilliSec, mEndTimeMilliSec);
        } else {
            setOnTimeShadowingOriginalOn(mSubOriginal, mSplittedStartEndIndices, currentTime, mStartTimeMilliSec, mEndTimeMilliSec);
        }
    }


    /**
     * @param currentTime       currentMillis of media
     * @param startTime         of entire subtitle script
     * @param endTime           of entire subtitle script
     * @param subOriginalLength length of the original subtitle
     * @return index in length of script to show progress bar.
     */
    private int getProgressIndex(long currentTime, long startTime, long endTime, int subOriginalLength) {
        int progressIndex;
        // Milliseconds per character, using integer division, then the elapsed time divided by it.
        // For start 1000, end 3000 and 20 characters, the step is 2000 / 20 = 100, so currentTime
        // 1550 gives 550 / 100 = 5. When the span is shorter than subOriginalLength ms or the text
        // is empty, the step would be 0, so progress is scaled directly over the span instead. The
        // result is not clamped, so past endTime it grows beyond the text length.
        long span = endTime - startTime;
        if (subOriginalLength <= 0 || span / subOriginalLength <= 0) {
            // Example of this fallback: a 10 ms span over 20 characters, 6 ms after the start,
            // gives 6 * 20 / 10 = 12. A zero or negative span returns the full length so the line
            // counts as done, and empty text with a positive span gives 0.
            return span > 0 ? (int) ((currentTime - startTime) * subOriginalLength / span) : subOriginalLength;
        }
        long progressedIndexLength = (currentTime - startTime) / (span / subOriginalLength);
        progressIndex = (int) progressedIndexLength;
        return progressIndex;
    }

    /**
     * Shown-original painting for the current phase: pre-start dark, start by playback time, end
     * fully green.
     */
    public void setShadowingOriginalOn(String dictationOriginal, List<Pair<Integer, Integer>> splittedStartEndIndices, long currentTime,
                                       long startTime, long endTime) {
        if (PRE_START_STATE == mPlayerState) {
            setShadowingOriginalOnPreStart(dictationOriginal);
        } else if (END_STATE == mPlayerState) {
            setShadowingOriginalOnEnd(dictationOriginal);
        } else if (START_STATE == mPlayerState) {
            setOnTimeShadowingOriginalOn(dictationOriginal, splittedStartEndIndices, currentTime, startTime, endTime);
        }
    }

    /**
     * Hidden-original painting for the current phase, with bars instead of text in the same three
     * phases.
     */
    public void setShadowingOriginalOff(String dictationOriginal, List<Pair<Integer, Integer>> splittedStartEndIndices, long currentTime,
                                        long startTime, long endTime) {
        if (PRE_START_STATE == mPlayerState) {
            setShadowingOriginalOffPreStart(dictationOriginal, splittedStartEndIndices);
        } else if (END_STATE == mPlayerState) {
            setShadowingOriginalOffEnd(dictationOriginal, splittedStartEndIndices);
        } else if (START_STATE == mPlayerState) {
            setOnTimeShadowingOriginalOff(dictationOriginal, splittedStartEndIndices, currentTime, startTime, endTime);
        }
    }

    /**
     * Whole line in the default dark style.
     */
    private void setShadowingOriginalOnPreStart(String dictationOriginal) {
        initSubOriginalSpannable(dictationOriginal);
        setShadowingTextOnDarkSpan();
        setSubOriginalWithSpannable();
    }

    private void setShadowingOriginalOffPreStart(String dictationOriginal, List<Pair<Integer, Integer>> splittedStartEndIndices) {
        // Without word offsets the view is left unchanged.
        if (splittedStartEndIndices == null) {
            return;
        }

        initSubOriginalSpannable(dictationOriginal);
        for (Pair<Integer, Integer> splittedWord : splittedStartEndIndices) {
            setShadowingTextOffDarkSpan(splittedWord.first, splittedWord.second);
        }
        setSubOriginalWithSpannable();
    }

    /**
     * Whole line grey, used before playback reaches the script start.
     */
    private void setShadowingTextOnBackground(String dictationOriginal) {
        initSubOriginalSpannable(dictationOriginal);
        setShadowingTextOnGreySpan();
        setSubOriginalWithSpannable();
    }

    /**
     * Every word covered by a grey bar.
     */
    private void setShadowingTextOffBackground(String dictationOriginal, List<Pair<Integer, Integer>> splittedStartEndIndices) {
        initSubOriginalSpannable(dictationOriginal);
        for (Pair<Integer, Integer> splittedWord : splittedStartEndIndices) {
            setShadowingTextOffGreySpan(splittedWord.first, splittedWord.second);
        }
        setSubOriginalWithSpannable();
    }

    private void setShadowingTextOnProgress(int progressedLength, List<Pair<Integer, Integer>> splittedStartEndIndices) {
        // Relies on the caller having just rebuilt the spannable. Grey covers the whole line, then
        // each word whose range does not contain progressedLength turns green until the word that
        // does, which is green only up to that index. With words (0,5), (6,11) and index 8, 0..5
        // and 6..8 turn green and 8..11 stays grey; an index past every word greens them all.
        setShadowingTextOnGreySpan();
        for (Pair<Integer, Integer> splittedWord : splittedStartEndIndices) {
            if (progressedLength >= splittedWord.first && progressedLength <= splittedWord.second)  {
                setShadowingTextOnGreenSpan(splittedWord.first, progressedLength);
                break;
            } else {
                setShadowingTextOnGreenSpan(splittedWord.first, splittedWord.second);
            }
        }
        setSubOriginalWithSpannable();
    }

    private void setShadowingTextOffProgress(int progressedLength, List<Pair<Integer, Integer>> splittedStartEndIndices) {
        // Switches on at the word holding the index; every later word gets a grey bar.
        boolean isInProgressWord = false;
        for (Pair<Integer, Integer> splittedWord : splittedStartEndIndices) {
            if (isInProgressWord) {
                setShadowingTextOffGreySpan(splittedWord.first, splittedWord.second);
            } else {
                if (progressedLength >= splittedWord.first && progressedLength <= splittedWord.second) {
                    isInProgressWord = true;
                    // The current word gets a grey bar and then a green one over its spoken
                    // prefix.
                    setShadowingTextOffGreySpan(splittedWord.first, splittedWord.second);
                    setShadowingTextOffGreenSpan(splittedWord.first, progressedLength);
                } else {
                    setShadowingTextOffGreenSpan(splittedWord.first, splittedWord.second);
                }
            }
        }
        setSubOriginalWithSpannable();
    }

    /**
     * Whole line green, as at the end of the script.
     */
    private void setShadowingOriginalOnEnd(String dictationOriginal) {
        initSubOriginalSpannable(dictationOriginal);
        setShadowingTextOnGreenSpan(0, dictationOriginal.length());
        setSubOriginalWithSpannable();
    }

    /**
     * Every word covered by a green bar.
     */
    private void setShadowingOriginalOffEnd(String dictationOriginal, List<Pair<Integer, Integer>> splittedStartEndIndices) {
        initSubOriginalSpannable(dictationOriginal);
        for (Pair<Integer, Integer> splittedWord : splittedStartEndIndices) {
            setShadowingTextOffGreenSpan(splittedWord.first, splittedWord.second);
        }
        setSubOriginalWithSpannable();
    }

    private void setDictationSubOriginal(String dictationOriginal, List<Pair<Integer, Integer>> splittedStartEndIndices, List<Integer> selectedIndices) {
        // A null subtitle leaves the view unchanged; null offsets or selection leave the line
        // fully readable. Selected indices are checked against the offsets list here, not the
        // words list.
        if (dictationOriginal == null) {
            return;
        }

        initSubOriginalSpannable(dictationOriginal);
        // On a fresh spannable there are no bars yet, so this only applies the default style and
        // shows the text.
        setVisibleSpan(0, dictationOriginal.length());
        if (splittedStartEndIndices == null) {
            return;
        }
        if (selectedIndices == null) {
            return;
        }
        for (int index : selectedIndices) {
            if (index < 0 || index >= splittedStartEndIndices.size()) {
                continue;
            }
            Pair<Integer, Integer> splittedWord = splittedStartEndIndices.get(index);
            // Each selected word is covered by a fixed-width bar.
            setUnderLineSpan(splittedWord.first, splittedWord.second);
        }
    }

    public void configTraining(long startTime,
                                long endTime,
                                String subOriginal,
                                String subTranslated,
                                List<Integer> selectedIndices) {
        // Loads one subtitle line; it must precede both phases because it sets the subtitle,
        // times, word offsets, answer queue and candidate cards that they read.
        mStartTimeMilliSec = startTime;
        mEndTimeMilliSec = endTime;
        mSubOriginal = subOriginal;
        mSubTranslated = subTranslated;
        mSelectedWordIndices = selectedIndices;

        if (mSelectedWordIndices == null) {
            mSelectedWordIndices = new ArrayList<>();
        }

        // Both lists are derived from mSubOriginal; later code takes the same index to mean the
        // same word in each.
        mSubOriginalSplittedWords = SentenceUtils.genSplittedWords(mSubOriginal);
        mSplittedStartEndIndices = SentenceUtils.getSplittedIndices(mSubOriginal);

        setDictationSubOriginal(mSubOriginal);
        setDictationSubTranslated(subTranslated);
        setShadowingSubTranslated(subTranslated);

        // Card order is shuffled by SentenceUtils, independent of the queue's answer order.
        mCandidateWords = SentenceUtils.getShuffledSplittedSelectedWords(mSelectedWordIndices, mSubOriginalSplittedWords);
        mWordsQueue = genCandidateWordsQueue();
        notifyDictationAdapterChanged(mCandidateWords);
        // Runs last, after the adapter reset, and replaces the plain text set earlier with the
        // underlined spannable.
        setDictationSubOriginal(mSubOriginal, mSplittedStartEndIndices, mSelectedWordIndices);
    }
}
