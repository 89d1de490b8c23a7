/*
 * Shows a result dialog: an animation chosen from the title name, a count of collected sentences,
 * and a list of scored sentences with one to three stars each. Data arrives through the arguments
 * under the four keys. onCreateDialog reads them, builds a CustomAdapter over the sentence list
 * and hands it to the RecyclerView with a vertical LinearLayoutManager. The confirm button reports
 * onConfirmClick and then dismisses; this dialog has no dismiss callback.
 */
package com.lormenix.realclass_classic.dictation;

import android.app.Dialog;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lormenix.realclass_classic.R;
import com.lormenix.realclass_classic.util.SentenceUtils;

import java.util.ArrayList;
import java.util.List;

public class DictationFinishDialogFragment extends DialogFragment {

    // EXTERNAL
    public final static String SENTENCE_INFO_KEY = "SENTENCE_INFO";
    public final static String NUM_SENTENCES_KEY = "NUM_SENTENCES";
    public final static String NUM_WORDS_KEY = "NUM_WORDS";
    public final static String TITLE_NAME_KEY = "TITLE_NAME";

    // LISTENER AS INTERFACE
    public interface Listener {
        void onConfirmClick();
    }

    // LOCAL
    private List<DictationPresenter.SentenceInfo> mSentenceInfos;
    private int mNumCollectedSentences;
    private int mNumCollectedWords;
    private String mTitleName;
    private CustomAdapter mAdapter;

    // EXTERNAL FIELDS IN DIALOG
    private RecyclerView mRecyclerView;

    //LISTENER
    private Listener mListener;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // These defaults stand only when there is no arguments bundle; in that case mAdapter is
        // never created and the list gets a null adapter, so it shows no rows.
        mSentenceInfos = new ArrayList<>();
        mNumCollectedSentences = 0;
        mNumCollectedWords = 0;
        mTitleName = "";

        if (getArguments() != null) {
            // With a bundle present, SENTENCE_INFO_KEY must hold a list, since
            // getParcelableArrayList returns null for a missing key and the adapter calls size()
            // on whatever it holds.
            mSentenceInfos = getArguments().getParcelableArrayList(SENTENCE_INFO_KEY);
            mNumCollectedSentences = getArguments().getInt(NUM_SENTENCES_KEY);
            mNumCollectedWords = getArguments().getInt(NUM_WORDS_KEY);
            mTitleName = getArguments().getString(TITLE_NAME_KEY);

            // The adapter stores the list reference it is given, without copying it.
            mAdapter = new CustomAdapter(mSentenceInfos);
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        LayoutInflater inflater = getActivity().getLayoutInflater();

        View v = inflater.inflate(R.layout.dialog_step3_finish, null);

        ImageView imageView = (ImageView) v.findViewById(R.id.iv_dialog_step3_finish);
        TextView tvNumSentenceWords = (TextView) v.findViewById(R.id.tv_dialog_step3_finish_num_sentences_words);
        TextView tvConfirm = (TextView) v.findViewById(R.id.tv_dialog_step3_finish_confirm);
        mRecyclerView = (RecyclerView) v.findViewById(R.id.rv_dialog_step3_finish);

        // The resource id from SentenceUtils.getRandomAnimationId must name an animation drawable,
        // because the background is cast to AnimationDrawable and started right after it is set.
        imageView.setBackground(ContextCompat.getDrawable(getContext(),
                SentenceUtils.getRandomAnimationId(mTitleName)));
        ((AnimationDrawable) imageView.getBackground()).start();

        // Only the first argument fills the single %d and Formatter ignores the extra word count,
        // so 5 sentences and 12 words render as "5문장 습득".
        tvNumSentenceWords.setText(String.format("%d문장 습득", mNumCollectedSentences, mNumCollectedWords));

        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));

        // onConfirmClick runs before dismiss; a missing listener is skipped and the dialog still
        // closes.
        tvConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mListener != null) mListener.onConfirmClick();
                dismiss();
            }
        });

        builder.setView(v);

        return builder.create();
    }

    /**
     * The confirm button skips the listener when it is missing. Unlike the other dialogs, attaching
     * it fires no onCreated.
     */
    public void setListener(Listener listener) {
        this.mListener = listener;
    }

    /**
     * Binds each SentenceInfo to a row showing the original subtitle, the translated subtitle and
     * a star rating.
     */
    public static class CustomAdapter
            extends RecyclerView.Adapter<CustomAdapter.ViewHolder> {

        List<DictationPresenter.SentenceInfo> mSentenceInfos;

        public CustomAdapter(List<DictationPresenter.SentenceInfo> sentenceInfos) {
            this.mSentenceInfos = sentenceInfos;
        }

        public class ViewHolder extends RecyclerView.ViewHolder {
            TextView mTvSubOriginal;
            TextView mTvSubTranslated;
            ImageView mIvStar1;
            ImageView mIvStar2;
            ImageView mIvStar3;

            /**
             * Looks up the two texts and three star images once per holder, so binding does not
             * search the row again.
             */
            public ViewHolder(View itemView) {
                super(itemView);
                mTvSubOriginal =
                        (TextView) itemView.findViewById(R.id.tv_dialog_step3_finish_sub_original);
                mTvSubTranslated =
                        (TextView) itemView.findViewById(R.id.tv_dialog_step3_finish_sub_translated);
                mIvStar1 =
                        (ImageView) itemView.findViewById(R.id.iv_dialog_step3_finish_star1);
                mIvStar2 =
                        (ImageView) itemView.findViewById(R.id.iv_dialog_step3_finish_star2);
                mIvStar3 =
                        (ImageView) itemView.findViewById(R.id.iv_dialog_step3_finish_star3);
            }
        }

        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // Inflating with the parent but attachToRoot false gives the row the parent's layout
            // params and leaves attaching it to RecyclerView.
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.dialog_step3_finish_item, parent, false);

            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            String subOriginal = mSentenceInfos.get(position).getSubOriginal();
            String subTranslated = mSentenceInfos.get(position).getSubTranslated();
            int numStars = mSentenceInfos.get(position).getNumStars();

            holder.mTvSubOriginal.setText(subOriginal);
            holder.mTvSubTranslated.setText(subTranslated);
            setStars(holder, numStars);
        }

        @Override
        public int getItemCount() {
            // The row count is the size of the list passed to the constructor, so that list must
            // not be null.
            return mSentenceInfos.size();
        }

        /**
         * Shows the first n stars for n of 1, 2 or 3; for example, 2 shows star1 and star2 and
         * hides star3. Any other count changes nothing, so the stars keep whatever visibility the
         * layout or the row this holder last bound gave them.
         */
        private void setStars(ViewHolder holder, int numStars) {
            if (numStars == 1) {
                holder.mIvStar1.setVisibility(View.VISIBLE);
                holder.mIvStar2.setVisibility(View.GONE);
                holder.mIvStar3.setVisibility(View.GONE);
            } else if (numStars == 2) {
                holder.mIvStar1.setVisibility(View.VISIBLE);
                holder.mIvStar2.setVisibility(View.VISIBLE);
                holder.mIvStar3.setVisibility(View.GONE);
            } else if (numStars == 3) {
                holder.mIvStar1.setVisibility(View.VISIBLE);
                holder.mIvStar2.setVisibility(View.VISIBLE);
                holder.mIvStar3.setVisibility(View.VISIBLE);
            }
        }
    }
}
