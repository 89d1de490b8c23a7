/*
 * Shows an end-of-step summary dialog: an animated image, a count line, a confirm button, and a
 * list of collected sentences drawn by DictationFinishDialogFragment.CustomAdapter. onCreateDialog
 * resets every field to a default, then replaces the defaults with the fragment arguments when
 * they are present. Confirm reports the sentence count through onConfirmClick and then calls
 * dismiss, which is overridden to report onDismiss. onDismiss(DialogInterface) is not overridden,
 * so closing by back press or an outside tap does not reach the listener.
 */
package com.lormenix.realclass_classic.lecturemedia;

import android.app.Dialog;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lormenix.realclass_classic.R;
import com.lormenix.realclass_classic.dictation.DictationFinishDialogFragment;
import com.lormenix.realclass_classic.dictation.DictationPresenter;
import com.lormenix.realclass_classic.util.SentenceUtils;

import java.util.ArrayList;
import java.util.List;

public class LectureMediaFinishDialogFragment extends DialogFragment {
    public static final String SENTENCE_INFO_KEY = "SENTENCE_INFO";
    public static final String NUM_SENTENCES_KEY = "NUM_SENTENCES";
    public static final String NUM_WORDS_KEY = "NUM_WORDS";
    public static final String TITLE_NAME_KEY = "TITLE_NAME";
    public static final String CONFIRM_TEXT_KEY = "CONFIRM_TEXT";

    private RecyclerView mRecyclerView;
    private DictationFinishDialogFragment.CustomAdapter mAdapter;
    private List<DictationPresenter.SentenceInfo> mSentenceInfos;
    private int mNumCollectedSentences;
    private int mNumCollectedWords;
    private String mTitleName;
    private String mConfirmText;
    private LectureMediaFinishDialogFragment.Listener mListener;

    public interface Listener {
        void onCreated();
        void onDismiss();
        void onConfirmClick(int numSentences);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Defaults are set on every build, so a dialog created without arguments still has
        // non-null texts and an empty list. The adapter, however, is only created when arguments
        // exist.
        mSentenceInfos = new ArrayList<>();
        mNumCollectedSentences = 0;
        mNumCollectedWords = 0;
        mTitleName = "";
        mConfirmText = "";
        if(getArguments() != null) {
            // getParcelableArrayList returns null for a missing key, so this can replace the empty
            // default with null.
            mSentenceInfos = getArguments().getParcelableArrayList(LectureMediaFinishDialogFragment.SENTENCE_INFO_KEY);
            mNumCollectedSentences = getArguments().getInt(LectureMediaFinishDialogFragment.NUM_SENTENCES_KEY);
            mNumCollectedWords = getArguments().getInt(LectureMediaFinishDialogFragment.NUM_WORDS_KEY);
            mTitleName = getArguments().getString(LectureMediaFinishDialogFragment.TITLE_NAME_KEY);
            mConfirmText = getArguments().getString(LectureMediaFinishDialogFragment.CONFIRM_TEXT_KEY);
            mAdapter = new DictationFinishDialogFragment.CustomAdapter(mSentenceInfos);
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        LayoutInflater inflater = getActivity().getLayoutInflater();
        View view = inflater.inflate(R.layout.dialog_step2_finish, null);
        ImageView ivFinish = (ImageView) view.findViewById(R.id.iv_dialog_step2_finish);
        TextView tvNumSentencesWords = (TextView) view.findViewById(R.id.tv_dialog_step2_finish_num_sentences_words);
        TextView tvConfirm = (TextView) view.findViewById(R.id.tv_dialog_step2_finish_confirm);
        mRecyclerView = (RecyclerView) view.findViewById(R.id.rv_dialog_step2_finish);
        // The drawable chosen from the title is cast to AnimationDrawable and started, so a
        // resource of any other drawable type throws ClassCastException here.
        ivFinish.setBackground(ContextCompat.getDrawable(getContext(), SentenceUtils.getRandomAnimationId(mTitleName)));
        ((AnimationDrawable) ivFinish.getBackground()).start();
        // The format has one %d, so only the sentence count is shown and String.format ignores the
        // extra word-count argument. With 3 sentences, the line reads 3 followed by the fixed
        // suffix.
        tvNumSentencesWords.setText(String.format("%d문장 담음", mNumCollectedSentences, mNumCollectedWords));
        tvConfirm.setText(mConfirmText);
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        tvConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reports the sentence count before dismiss, so the listener sees onConfirmClick
                // and then onDismiss.
                if(mListener != null) mListener.onConfirmClick(mNumCollectedSentences);
                dismiss();
            }
        });
        builder.setView(view);
        return builder.create();
    }

    public void setListener(LectureMediaFinishDialogFragment.Listener listener){
        mListener = listener;
        listener.onCreated();
    }

    @Override
    public void dismiss() {
        super.dismiss();
        if(mListener != null) mListener.onDismiss();
    }
}
