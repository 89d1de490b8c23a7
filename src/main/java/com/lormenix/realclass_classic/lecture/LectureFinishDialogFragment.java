/*
 * Shows an end-of-step dialog with an animated teacher icon and a vertical list of lecture
 * scripts, each marked done or to do. The popup data list, teacher id and completed script ids all
 * come from the fragment arguments. Script ids found in the completed list set the completed flag
 * on the matching items before the adapter is built on that same list. Tapping a row's arrow
 * passes the row position to Listener.onLectureClick, and tapping the sign-in text calls
 * onPositiveClick; both then dismiss the dialog. The host registers the Listener through
 * setListener, and each callback is skipped while none is set.
 */
package com.lormenix.realclass_classic.lecture;

import android.app.Dialog;
import android.content.Intent;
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

import com.lormenix.realclass_classic.LectureMainActivity;
import com.lormenix.realclass_classic.R;
import com.lormenix.realclass_classic.util.SentenceUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public class LectureFinishDialogFragment extends DialogFragment {

    /**
     * Callbacks to the host; the int given to onLectureClick is the tapped row's adapter position,
     * which is the item's index in mPopupDatas.
     */
    public interface Listener{
        void onLectureClick(int i);
        void onPositiveClick();
    }
    private Listener mListener;
    /**
     * Completed script ids copied from the arguments so each item's script id can be checked with
     * one set lookup.
     */
    private HashSet<Integer> mCompletedScriptset;
    private List<LecturePresenter.LectureScriptPopupData> mPopupDatas;
    private RecyclerView mRecyclerView;
    private CustomAdapter mAdapter;

    private String mTitleName;

    private int mTeacherId;

    public static final String TEACHER_ID_KEY = "TEACHER_ID";
    public static final String COMPLETED_LIST_KEY ="COMPLETED_LIST";
    public static final String POPUP_DATA_KEY = "POPUP_DATA";

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // These defaults stay in place when the fragment has no arguments.
        mPopupDatas = new ArrayList<>() ;
        mTeacherId = -1 ;
        List<Integer> completed_list = new ArrayList<Integer>() ;

        if( getArguments() != null ){
            mPopupDatas = getArguments().getParcelableArrayList(POPUP_DATA_KEY) ;
            mTeacherId = getArguments().getInt(TEACHER_ID_KEY) ;
            completed_list = getArguments().getIntegerArrayList(COMPLETED_LIST_KEY);

            if(completed_list != null ){
                // A set makes each check quick and merges duplicate ids; for example, completed
                // ids 3 and 7 against items with script ids 3, 5 and 7 flag the first and third
                // items.
                mCompletedScriptset = new HashSet<>(completed_list);
                for(int i = 0; i < mPopupDatas.size(); i++){
                    if( mCompletedScriptset.contains(mPopupDatas.get(i).getLectureScriptId()))
                        mPopupDatas.get(i).setCompleted(true);
                }
            }
            mAdapter = new CustomAdapter(mPopupDatas);
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        LayoutInflater inflater = getActivity().getLayoutInflater();
        View view = inflater.inflate(R.layout.dialog_step1_finish ,null);

        ImageView mIvViewIcon = (ImageView) view.findViewById(R.id.iv_dialog_step1_finish);
        TextView mTvViewSignIn = (TextView) view.findViewById(R.id.tv_dialog_step1_finish_signin);
        mRecyclerView = view.findViewById(R.id.rv_dialog_step1_finish);

        // The teacher id chooses the animation drawable, and that drawable becomes the icon's
        // background.
        mIvViewIcon.setBackground(ContextCompat.getDrawable(getContext(),
                SentenceUtils.getRandomTeacherAnimationId(mTeacherId)));

        // The cast requires the chosen resource to be an animation drawable, and calling start is
        // what makes its frames play.
        AnimationDrawable teacherIconAnimation = (AnimationDrawable) mIvViewIcon
                .getBackground();
        teacherIconAnimation.start();

        mRecyclerView.setAdapter(mAdapter);
        // Rows are stacked from top to bottom in list order.
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));

        mTvViewSignIn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) mListener.onPositiveClick();
                LectureFinishDialogFragment.this.dismiss();
            }
        });

        builder.setView(view);


        return builder.create() ;

    }

    private class CustomAdapter extends RecyclerView.Adapter<CustomAdapter.ViewHolder> {
        List<LecturePresenter.LectureScriptPopupData> mPopupDatas;

        public CustomAdapter(List<LecturePresenter.LectureScriptPopupData> popupdatas){
            super();
            this.mPopupDatas = popupdatas;
        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view  = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.dialog_step1_finish_item , parent, false);
            // Declared final so the click handler can query the holder's position when the row is
            // tapped.
            final ViewHolder holder = new ViewHolder(view);
            holder.mIvToLecture.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read at tap time rather than at creation, so a recycled
                    // holder reports the row it currently shows.
                    if (mListener != null) mListener.onLectureClick(holder.getAdapterPosition());
                    LectureFinishDialogFragment.this.dismiss();
                }
            });
            return holder;
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            String subOriginal = mPopupDatas.get(position).getSubOriginal() ;
            String subTranslated = mPopupDatas.get(position).getSubTranslated() ;
            String lectureNote = mPopupDatas.get(position).getLectureNote() ;
            boolean isCompleted = mPopupDatas.get(position).isCompleted();

            holder.mTvSubOriginal.setText(subOriginal);
            holder.mTvSubTranslated.setText(subTranslated);
            holder.mTvLectureNote.setText(lectureNote);

            // Both branches set the icon, so a recycled holder never keeps the previous row's done
            // or to-do icon.
            if(isCompleted)
                holder.mIvIndicator.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.class_ic_step_done));
            else
                holder.mIvIndicator.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.class_ic_step_todo));

        }

        @Override
        public int getItemCount() {
            // Counts the same list the fragment built, so indices match the positions sent to the
            // listener.
            return mPopupDatas.size();
        }

        public class ViewHolder extends RecyclerView.ViewHolder {
            ImageView mIvIndicator ;
            TextView mTvSubOriginal;
            TextView mTvSubTranslated;
            ImageView mIvToLecture;
            TextView mTvLectureNote;

            /**
             * Holds the row's views once, so binding avoids repeated view lookups.
             */
            public ViewHolder(@NonNull View itemView) {
                super(itemView);
                mIvIndicator = itemView.findViewById(R.id.iv_dialog_step1_finish_item);
                mTvSubOriginal = itemView.findViewById(R.id.tv_dialog_step1_finish_sub_original);
                mTvSubTranslated = itemView.findViewById(R.id.tv_dialog_step1_finish_sub_translated);
                mIvToLecture = itemView.findViewById(R.id.iv_dialog_step1_finish_item_to_lecture);
                mTvLectureNote = itemView.findViewById(R.id.tv_dialog_step1_finish_item_lecturenote);
            }
        }
    }

    private void startLectureActivity(int mediaId, int teacherId , int teacherLectureId, int scriptId ){

        // Builds a launch of LectureMainActivity in lecture-step mode, with the media, teacher,
        // teacher lecture and script ids as extras.
        Intent intent = new Intent( getActivity(),  LectureMainActivity.class);
        intent.putExtra("STEP_KEY", "LECTURE_STEP");
        intent.putExtra("MEDIA_ID" , mediaId);
        intent.putExtra("TEACHER_ID" , teacherId);
        intent.putExtra("TEACHER_LECTURE_ID" , teacherLectureId);
        intent.putExtra("SCRIPT_ID" , scriptId);

        // Starts the activity in a new task that returns to the home screen when it is finished;
        // the current activity is then closed.
        intent.setFlags(
                Intent.FLAG_ACTIVITY_NEW_TASK |
                        Intent.FLAG_ACTIVITY_TASK_ON_HOME);

        startActivity(intent);
        getActivity().finish();

    }
    /**
     * Set this before the user can tap a row or the sign-in text, or those taps only dismiss the
     * dialog.
     */
    public void setListener( Listener listener){
        this.mListener = listener;
    }
}
