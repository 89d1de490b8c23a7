/*
 * Shows a dialog for choosing a sentence's level from 0 to 3. onCreateDialog reads the sentence
 * texts, ids, current level, adapter position, preselection flag and lcsIds from the arguments. It
 * builds four level rows with stars and titles and highlights the row equal to the current level.
 * Each row click calls the matching Listener method and then dismiss. The host supplies the
 * listener through setListener, which immediately fires onCreated, and every dismissal is
 * forwarded to the listener's onDismiss when one is set.
 */
package com.lormenix.realclass_classic.repeat;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;

import com.lormenix.realclass_classic.R;

import java.util.ArrayList;
import java.util.List;

public class ChangeLevelDialogFragment extends DialogFragment{

    /**
     * Bundle keys read in onCreateDialog; the caller stores its values under these names in the
     * arguments given to setArguments.
     */
    public static final String ORIGINAL_KEY = "ORIGINAL";
    public static final String TRANSLATED_KEY = "TRANSLATED";
    public static final String MEDIA_SCRIPT_ID_KEY = "MEDIA_SCRIPT_ID";
    public static final String CURRENT_LEVEL_KEY = "CURRENT_LEVEL";
    public static final String ADAPTER_POSITION_KEY = "ADAPTER_POSITION";
    public static final String MEDIA_ID_KEY = "MEDIA_ID";
    public static final String LCS_ID_KEY = "LCS_ID";
    public static final String PRE_SELECTED_KEY = "PRE_SELECTED";

    private Listener mListener;

    /**
     * These defaults remain when there are no arguments or a key is missing: empty strings, -1 for
     * the ints and false for preSelected.
     */
    private String subOriginal = "";
    private String subTranslated = "";
    private int mediaScriptId = -1;
    private int current_level = -1;
    private int adapter_position = -1;
    private int mediaId = -1;
    private boolean preSelected = false;
    private List<Integer> lcsIds;

    /**
     * The public no-argument constructor lets the framework recreate the fragment, so all input
     * arrives only through the arguments bundle.
     */
    public ChangeLevelDialogFragment(){}

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Use the Builder class for convenient dialog construction

        lcsIds = new ArrayList<Integer>();

        if(getArguments() != null) {
            subOriginal = getArguments().getString(ORIGINAL_KEY, "");
            subTranslated = getArguments().getString(TRANSLATED_KEY, "");
            mediaScriptId = getArguments().getInt(MEDIA_SCRIPT_ID_KEY, -1);
            current_level = getArguments().getInt(CURRENT_LEVEL_KEY, -1);
            adapter_position = getArguments().getInt(ADAPTER_POSITION_KEY, -1);
            mediaId = getArguments().getInt(MEDIA_ID_KEY, -1);
            preSelected = getArguments().getBoolean(PRE_SELECTED_KEY, false);

            // This replaces the empty list created above. getIntegerArrayList returns null when
            // LCS_ID is absent, so the level 1 to 3 callbacks can then receive a null list.
            lcsIds = getArguments().getIntegerArrayList(LCS_ID_KEY);

        }

        // Both the builder and the inflater use getActivity(), so the fragment must be attached
        // when the dialog is created.
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        // Get the layout inflater


        LayoutInflater inflater = getActivity().getLayoutInflater();

        // Inflate and set the layout for the dialog
        // Pass null as the parent view because its going in the dialog layout
        View cv = inflater.inflate(R.layout.dialog_sentence, null);

        final TextView tvOriginal = (TextView) cv.findViewById(R.id.tv_dialog_sentence_original);
        final TextView tvTranslated = (TextView) cv.findViewById(R.id.tv_dialog_sentence_translated);

        final ViewGroup levelLayout0 = (ViewGroup)cv.findViewById(R.id.star0_layout);
        final ViewGroup levelLayout1 = (ViewGroup)cv.findViewById(R.id.star1_layout);
        final ViewGroup levelLayout2 = (ViewGroup)cv.findViewById(R.id.star2_layout);
        final ViewGroup levelLayout3 = (ViewGroup)cv.findViewById(R.id.star3_layout);

        // Every row first gets its base look. For example, level 2 fills star_1 and star_2 and
        // shows the audible_sentence title, and the chosen row is then restyled on top of that.
        setLevelState(levelLayout0, 0);
        setLevelState(levelLayout1, 1);
        setLevelState(levelLayout2, 2);
        setLevelState(levelLayout3, 3);

        // Only the row equal to current_level is highlighted. The default of -1, or any value
        // outside 0 to 3, leaves all four rows plain.
        if(current_level == 0) {

            setSelectedLevelState(levelLayout0);
        }
        if(current_level == 1) {

            setSelectedLevelState(levelLayout1);
        }

        if(current_level == 2){
            setSelectedLevelState(levelLayout2);
        }

        if(current_level == 3){
            setSelectedLevelState(levelLayout3);
        }

        tvOriginal.setText(subOriginal);
        tvTranslated.setText(subTranslated);

        levelLayout0.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A missing mListener is skipped. The old current_level is
                // passed so the listener can compare it with the new choice. Level 0 does not pass
                // the sentence text or lcsIds.
                if (mListener != null) mListener.start0Click(mediaId, mediaScriptId, current_level, preSelected, adapter_position);
                dismiss();
            }
        });

        // Levels 1 to 3 also pass the original sentence and lcsIds. dismiss runs after the
        // callback, which in turn fires onDismiss below.
        levelLayout1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) mListener.star1Click(mediaId, mediaScriptId, current_level, preSelected, subOriginal, lcsIds, adapter_position);
                dismiss();
            }
        });

        levelLayout2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) mListener.star2Click(mediaId, mediaScriptId, current_level,preSelected, subOriginal, lcsIds, adapter_position);
                dismiss();
            }
        });

        levelLayout3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) mListener.star3Click(mediaId, mediaScriptId, current_level,preSelected, subOriginal, lcsIds, adapter_position);
                dismiss();
            }
        });

        builder.setView(cv);
        // Create the AlertDialog object and return it
        return builder.create();
    }

    /**
     * Stars fill cumulatively: level n replaces the first n star images and leaves the rest as
     * laid out, so level 0 changes no star. For example, level 3 fills all three stars. The title
     * and description follow the level, and a level outside 0 to 3 keeps the layout's text.
     */
    private void setLevelState(ViewGroup levelLayout, int level){
        ImageView star_1 = (ImageView)levelLayout.findViewById(R.id.star_1);
        ImageView star_2 = (ImageView)levelLayout.findViewById(R.id.star_2);
        ImageView star_3 = (ImageView)levelLayout.findViewById(R.id.star_3);

        TextView title = (TextView)levelLayout.findViewById(R.id.tv_star_title);
        TextView desc = (TextView)levelLayout.findViewById(R.id.tv_star_desc);

        if(level >= 1){
            star_1.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.study_sentence_btn_star));
        }if(level >= 2){
            star_2.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.study_sentence_btn_star));
        }if(level >= 3){
            star_3.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.study_sentence_btn_star));
        }

        if(level ==0) {
            title.setText(getString(R.string.not_collected_sentence));
            desc.setText(getString(R.string.not_collected_sentence_desc));
        }else if(level == 1){
            title.setText(getString(R.string.favorite_sentence));
            desc.setText(getString(R.string.dialog_sentence_one_star));
        }else if(level ==2 ){
            title.setText(getString(R.string.audible_sentence));
            desc.setText(getString(R.string.dialog_sentence_two_star));
        }else if(level ==3 ){
            title.setText(getString(R.string.speakable_sentence));
            desc.setText(getString(R.string.dialog_sentence_three_star));
        }
    }

    /**
     * Marks the current row with a dark grey star_back background and white title and description
     * text.
     */
    private void setSelectedLevelState(ViewGroup levelLayout){
        View view = (View)levelLayout.findViewById(R.id.star_back);
        TextView title = (TextView)levelLayout.findViewById(R.id.tv_star_title);
        TextView desc = (TextView)levelLayout.findViewById(R.id.tv_star_desc);

        view.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.grey_darker3));
        title.setTextColor(ContextCompat.getColor(getContext(), R.color.default_white));
        desc.setTextColor(ContextCompat.getColor(getContext(), R.color.default_white));
    }

    /**
     * Callbacks for the host. The chosen level is given by which star method is called, while
     * current_level carries the level the dialog opened with.
     */
    public interface Listener{
        void start0Click(int mediaId, int mediaScriptId, int current_level, boolean preSelected, int adapterPosition);
        void star1Click(int mediaId, int mediaScriptId, int current_level, boolean preSelected, String originalScript, List<Integer> lcsIds, int adapterPosition);
        void star2Click(int mediaId, int mediaScriptId, int current_level, boolean preSelected, String originalScript, List<Integer> lcsIds, int adapterPosition);
        void star3Click(int mediaId, int mediaScriptId, int current_level, boolean preSelected, String originalScript, List<Integer> lcsIds, int adapterPosition);

        void onCreated();
        void onDismiss();
    }

    /**
     * The field is assigned before onCreated runs, so callbacks made from onCreated already reach
     * this listener. A null listener throws at the onCreated call.
     */
    public void setListener(Listener listener){
        mListener = listener;
        listener.onCreated();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);

        if (mListener != null) mListener.onDismiss();
    }
}
