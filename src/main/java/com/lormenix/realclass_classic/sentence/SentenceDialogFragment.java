/*
 * Shows an alert dialog with one sentence in its original and translated form above four rows for
 * collection levels 0 to 3. onCreateDialog reads the sentence and the current level from the
 * fragment arguments and labels each row through setLevelState. It then highlights the row
 * matching the current level and wires each row to one Listener callback followed by dismiss.
 * Before showing it, the caller fills the arguments under the *_KEY constants and may attach a
 * listener with setListener.
 */
package com.lormenix.realclass_classic.sentence;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;

import com.lormenix.realclass_classic.R;

/**
 * Dialog for picking the collection level, 0 to 3, of one sentence. A star row tap calls
 * mListener when it is set.
 */
public class SentenceDialogFragment extends DialogFragment {
    /**
     * Argument keys
     */
    public static final String ORIGINAL_KEY = "ORIGINAL";
    public static final String TRANSLATED_KEY = "TRANSLATED";
    public static final String MEDIA_SCRIPT_ID_KEY = "MEDIA_SCRIPT_ID";
    public static final String CURRENT_LEVEL_KEY = "CURRENT_LEVEL";
    public static final String ADAPTER_POSITION_KEY = "ADAPTER_POSITION";

    /**
     * Arguments
     */
    private String subOriginal = "";
    private String subTranslated = "";
    /**
     * Each of these three ints defaults to -1, which is also the fallback when its argument key is
     * absent.
     */
    private int mediaScriptId = -1;
    /**
     * Only values 0 to 3 match a row in onCreateDialog, so -1 leaves every row unhighlighted.
     */
    private int current_level = -1;
    private int adapter_position = -1;

    /**
     * Listener interface
     */
    interface Listener {
        /**
         * Each method stands for one star row, from no star to three stars; the row's click
         * handler calls it and then dismisses the dialog.
         */
        void onNoStarButtonClicked();
        void onOneStarButtonClicked();
        void onTwoStarButtonClicked();
        void onThreeStarButtonClicked();
    }

    /**
     * Listener
     */
    private Listener mListener;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Arguments를 parse하고 그 값을 저장함
        if(getArguments() != null) {
            // Arguments are read again each time the dialog is built, so a recreated dialog gets
            // the same text and level back; a missing key gives "" or -1.
            subOriginal = getArguments().getString(ORIGINAL_KEY, "");
            subTranslated = getArguments().getString(TRANSLATED_KEY, "");
            mediaScriptId = getArguments().getInt(MEDIA_SCRIPT_ID_KEY, -1);
            current_level = getArguments().getInt(CURRENT_LEVEL_KEY, -1);
            adapter_position = getArguments().getInt(ADAPTER_POSITION_KEY, -1);
        }

        // Use the Builder class for convenient dialog construction
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        // Inflated with a null parent because the AlertDialog supplies the container through
        // setView, so layout_* attributes on the layout's root are not applied.
        View dialogView = getActivity().getLayoutInflater().inflate(R.layout.dialog_sentence, null);

        TextView originalView = (TextView) dialogView.findViewById(R.id.tv_dialog_sentence_original);
        TextView translatedView = (TextView) dialogView.findViewById(R.id.tv_dialog_sentence_translated);

        // Level insert
        ViewGroup star0Layout = (ViewGroup) dialogView.findViewById(R.id.star0_layout);
        ViewGroup star1Layout = (ViewGroup) dialogView.findViewById(R.id.star1_layout);
        ViewGroup star2Layout = (ViewGroup) dialogView.findViewById(R.id.star2_layout);
        ViewGroup star3Layout = (ViewGroup) dialogView.findViewById(R.id.star3_layout);

        /**
         * Star layout 초기화
         */
        setLevelState(star0Layout, 0);
        // All four rows get their stars and text before any highlighting, so the selection step
        // below only recolors a row that is already labeled.
        setLevelState(star1Layout, 1);
        setLevelState(star2Layout, 2);
        setLevelState(star3Layout, 3);

        /**
         * 현재 상태로 변경
         * current_level: 0~3
         */
        if (current_level == 0) {
            // Only one branch can match. A level outside 0 to 3, such as the -1 default, leaves
            // every row unhighlighted; for example, level 2 darkens only star2Layout.
            setSelectedLevelState(star0Layout);
        }
        if (current_level == 1) {
            setSelectedLevelState(star1Layout);
        }
        if (current_level == 2) {
            setSelectedLevelState(star2Layout);
        }
        if (current_level == 3) {
            setSelectedLevelState(star3Layout);
        }

        // set sentences
        originalView.setText(subOriginal);
        translatedView.setText(subTranslated);

        /**
         * Level click listener
         */
        // 미수집
        star0Layout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The dialog closes after each tap whether or not a listener was set through
                // setListener.
                if (mListener != null) mListener.onNoStarButtonClicked();
                SentenceDialogFragment.this.dismiss();
            }
        });
        // 즐겨찾기
        star1Layout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (mListener != null) mListener.onOneStarButtonClicked();
                SentenceDialogFragment.this.dismiss();
            }
        });
        // 들리는
        star2Layout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (mListener != null) mListener.onTwoStarButtonClicked();
                SentenceDialogFragment.this.dismiss();
            }
        });
        // 말할 수 있는
        star3Layout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (mListener != null) mListener.onThreeStarButtonClicked();
                SentenceDialogFragment.this.dismiss();
            }
        });

        // Inflate and set the layout for the dialog
        builder.setView(dialogView);

        // Create the AlertDialog object and return it
        return builder.create();
    }

    /**
     * Fills the first `level` stars with the filled drawable and leaves the rest as the layout
     * draws them, so level 2 fills star_1 and star_2 only. The title and description strings are
     * picked by level, and a level outside 0 to 3 leaves the text unchanged.
     */
    private void setLevelState(ViewGroup layout, int level) {
        ImageView star1 = (ImageView) layout.findViewById(R.id.star_1);
        ImageView star2 = (ImageView) layout.findViewById(R.id.star_2);
        ImageView star3 = (ImageView) layout.findViewById(R.id.star_3);
        TextView title = (TextView) layout.findViewById(R.id.tv_star_title);
        TextView desc = (TextView) layout.findViewById(R.id.tv_star_desc);

        /**
         * star count
         */
        // 1 star
        if (level >= 1)
            star1.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.study_sentence_btn_star));

        // 2 star
        if (level >= 2)
            star2.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.study_sentence_btn_star));

        // 3 star
        if (level >= 3)
            star3.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.study_sentence_btn_star));

        /**
         * Title, Description
         */
        // 미수집
        if (level == 0) {
            title.setText(getString(R.string.not_collected_sentence));
            desc.setText(getString(R.string.not_collected_sentence_desc));
        } else if (level == 1) {
            // 즐겨찾기
            title.setText(getString(R.string.favorite_sentence));
            desc.setText(getString(R.string.dialog_sentence_one_star));
        } else if (level == 2) {
            // 들리는
            title.setText(getString(R.string.audible_sentence));
            desc.setText(getString(R.string.dialog_sentence_two_star));
        } else if (level == 3) {
            // 말할 수 있는
            title.setText(getString(R.string.speakable_sentence));
            desc.setText(getString(R.string.dialog_sentence_three_star));
        }
    }

    /**
     * Marks the current level's row with the grey_darker3 background and white title and
     * description; onCreateDialog calls it for at most one row.
     */
    private void setSelectedLevelState(ViewGroup layout) {
        View star_back = layout.findViewById(R.id.star_back);
        TextView title = (TextView) layout.findViewById(R.id.tv_star_title);
        TextView desc = (TextView) layout.findViewById(R.id.tv_star_desc);

        star_back.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.grey_darker3));
        title.setTextColor(ContextCompat.getColor(getContext(), R.color.default_white));
        desc.setTextColor(ContextCompat.getColor(getContext(), R.color.default_white));
    }

    /**
     * Has to be called before a row is tapped for that tap to reach a callback; until then taps
     * only dismiss.
     */
    void setListener(Listener listener) {
        mListener = listener;
    }
}
