/*
 * Shows one teacher lecture's curriculum as a three-level nested list of categories, groups inside
 * each category, and scripts inside each group, with a main progress bar and a per-category
 * progress bar. A CurriculumContract.Presenter drives it: the presenter must be set through
 * setPresenter before the view is created, because onCreateView asks it to load the curriculum.
 * The presenter then calls back setCurriculumTitle, setMainProgress and setAdapter. The nested
 * adapters build their child adapters up front from the category list and pass a color index from
 * 0 to 4 down the levels, so every row of one category uses the same color. Clicks on scripts go
 * back to the presenter, which can call the start methods and enrollDilaog here.
 */
package com.lormenix.realclass_classic.curriculum;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lormenix.realclass_classic.GlideApp;
import com.lormenix.realclass_classic.LectureMainActivity;
import com.lormenix.realclass_classic.PurchaseLectureActivity;
import com.lormenix.realclass_classic.R;
import com.lormenix.realclass_classic.WebViewActivity;
import com.lormenix.realclass_classic.dialog.NoTitleOneButtonDialogFragment;
import com.lormenix.realclass_classic.registerrequest.RegisterRequestActivity;

import java.util.ArrayList;
import java.util.List;

public class CurriculumFragment extends Fragment implements CurriculumContract.View {

    private static final String TAG = CurriculumFragment.class.getName();

    /**
     * Injected through setPresenter. It is read in onCreateView, onDestroy and the script click
     * handler, so it must be set before the view is created.
     */
    private CurriculumContract.Presenter mPresenter;
    private ProgressBar mProgressBar;
    private TextView mTvProgress;
    private TextView mToolbarTitle;
    private RecyclerView mRecyclerView1st;
    private RecyclerView1stAdapter mAdapter1st;
    /**
     * Package-private; set only from the fragment arguments in onCreate, and used both for the
     * curriculum request and as the purchase screen's "cId" extra.
     */
    int mTeacherLectureId;
    /**
     * Argument key read in onCreate; callers put the lecture id under it in the bundle passed to
     * setArguments.
     */
    public static final String TEACHER_LECTURE_ID_KEY = "TEACHER_LECTURE_ID";

    public CurriculumFragment() {
        // Required empty public constructor
    }

    /**
     * Returns a fragment with no arguments, so mTeacherLectureId keeps its field default of 0
     * unless arguments are set before onCreate.
     */
    public static CurriculumFragment newInstance() {
        return new CurriculumFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With no arguments bundle the id stays 0, not -1, so onCreateView still sends the
        // request, with id 0.
        if (getArguments() != null) {
            // A bundle that lacks the key yields -1, which onCreateView treats as "no lecture" and
            // skips the load.
            mTeacherLectureId = getArguments().getInt(TEACHER_LECTURE_ID_KEY, -1);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.curriculum_frag, container, false);
        // Tags the root view with the class name so it can be found by that tag.
        view.setTag(TAG);

        mToolbarTitle = (TextView) view.findViewById(R.id.tv_curriculum_toolbar_title);
        mProgressBar = (ProgressBar) view.findViewById(R.id.progressbar_curriculum_main);
        mTvProgress = (TextView) view.findViewById(R.id.tv_curriculum_progress);
        mRecyclerView1st = (RecyclerView) view.findViewById(R.id.rv_curriculum);

        Toolbar toolbar = (Toolbar) view.findViewById(R.id.toolbar_curriculum_class);
        ImageView leftArrow = (ImageView) view.findViewById(R.id.iv_curriculum_class_back);
        // The back arrow forwards to the host activity's back handling rather than popping this
        // fragment itself.
        leftArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().onBackPressed();
            }
        });

        // The top-level list is vertical; each nested RecyclerView gets its own
        // LinearLayoutManager when its holder is created.
        mRecyclerView1st.setLayoutManager(new LinearLayoutManager(container.getContext()));

        // Loading starts only once the views exist, because the presenter's results land in
        // setAdapter and setMainProgress, which write to those views. A -1 id skips the request
        // and leaves the list empty.
        if (-1 != mTeacherLectureId ) mPresenter.getClassCurriculum(mTeacherLectureId);
        return view;
    }

    @Override
    public void onDestroy() {
        // Unsubscribes the presenter's pending work before the fragment is torn down, so no result
        // arrives after destruction.
        mPresenter.rxUnsubscribe();
        super.onDestroy();
    }

    /**
     * Lets the presenter reach a Context without holding the fragment type; returns null while the
     * fragment is detached.
     */
    @Override
    public Context getViewContext() {
        return getContext();
    }

    /**
     * Gives the presenter the fragment manager for showing dialogs.
     */
    @Override
    public FragmentManager getViewFragmentManager() {
        return getFragmentManager();
    }

    @Override
    public void setPresenter(CurriculumContract.Presenter presenter) {
        mPresenter = presenter;
    }

    /**
     * Builds a new top-level adapter on every call, which also rebuilds all nested adapters and
     * resets every category to collapsed.
     */
    @Override
    public void setAdapter(List<CurriculumPresenter.LectureScriptCategoryInfo> categoryInfos) {
        mAdapter1st = new RecyclerView1stAdapter(categoryInfos);
        mRecyclerView1st.setAdapter(mAdapter1st);
    }

    @Override
    public void setMainProgress(int max, int progress) {
        setProgress(max, progress, mProgressBar);
        // Shows the count as "progress/max" followed by a fixed label, e.g. 3 of 12 lectures gives
        // "3/12" and the label.
        mTvProgress.setText(String.format("%d/%d 강의", progress, max));
    }

    @Override
    public void setCurriculumTitle(String curriculumTitle) {
        mToolbarTitle.setText(curriculumTitle);
    }

    /**
     * Sets max before progress so the progress value is clamped against the new range rather than
     * the old one; the adapters also use this for each category bar.
     */
    public void setProgress(int max, int progress, ProgressBar progressBar) {
        progressBar.setMax(max);
        progressBar.setProgress(progress);
    }

    /**
     * Opens the lecture player in its lecture step with the media, teacher, lecture and script ids
     * as int extras under fixed keys.
     */
    @Override
    public void startLectureActivity(int mediaId, int teacherId, int teacherLectureId, int scriptId) {
        Intent intent = new Intent(getActivity(), LectureMainActivity.class);
        intent.putExtra("STEP_KEY", "LECTURE_STEP");
        intent.putExtra("MEDIA_ID", mediaId);
        intent.putExtra("TEACHER_ID", teacherId);
        intent.putExtra("TEACHER_LECTURE_ID", teacherLectureId);
        intent.putExtra("SCRIPT_ID", scriptId);
        startActivity(intent);
    }

    @Override
    public void startPurchaseActivity() {
        Intent intent = new Intent(getActivity(), PurchaseLectureActivity.class);
        // Uses the lecture id from this fragment's arguments, not the one the presenter holds.
        intent.putExtra("cId", mTeacherLectureId);
        intent.putExtra("type", "teacher");
        startActivity(intent);
    }

    @Override
    public void startClassExplanationActivity() {
        Intent intent = new Intent(getActivity(), WebViewActivity.class);
        // The page query carries osType=ANDROID and the presenter's teacher id as tId.
        intent.putExtra("URL", String.format("%s/pc/story?osType=ANDROID&tId=%d", "https://lessons.example", mPresenter.getTeacherId()));
        startActivity(intent);
    }

    /**
     * Shows a one-button dialog whose content and button text come from string resources, and
     * whose only action closes it.
     */
    @Override
    public void enrollDilaog() {
        final DialogFragment dialog = new NoTitleOneButtonDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putString("CONTENT", getString(R.string.dialog_enroll_content));
        bundle.putString("BUTTON_TEXT", getString(R.string.dialog_enroll_button));
        dialog.setArguments(bundle);
        // Only the button callback does something; creation and dismissal need no handling here.
        NoTitleOneButtonDialogFragment.Listener listener = new NoTitleOneButtonDialogFragment.Listener() {
            @Override
            public void onCreated() {

            }

            @Override
            public void onButtonClicked() {
                dialog.dismiss();
            }

            @Override
            public void onDismiss() {

            }
        };
        ((NoTitleOneButtonDialogFragment) dialog).setListener(listener);
        // Shown under the tag "Enroll" on the fragment's own manager.
        dialog.show(getFragmentManager(), "Enroll");
    }

    /**
     * Opens the register request screen with no extras.
     */
    @Override
    public void startRegisterRequestActivity() {
        startActivity(new Intent(getActivity(), RegisterRequestActivity.class));
    }

    //
    // 학습 단계 요약하는 1st RecyclerView Adapter
    //
    private class RecyclerView1stAdapter extends RecyclerView.Adapter<RecyclerView1stAdapter.ViewHolder> {

        /**
         * Top-level rows, one per category, in the order the presenter supplied.
         */
        private List<CurriculumPresenter.LectureScriptCategoryInfo> mScriptCategoryInfos;
        /**
         * One group adapter per category, created once in the constructor and reused on every bind
         * so a recycled row does not rebuild its groups.
         */
        private List<RecyclerView2ndAdapter> m2ndAdapters;
        /**
         * Expand flag per category position; same length as the category list and all false at the
         * start.
         */
        private boolean[] mExpanded;
        /**
         * Number of color themes; positions wrap around, e.g. category index 7 uses theme 7 % 5 =
         * 2, the third drawable.
         */
        private static final int NUM_CURRICULUM_COLORS = 5;

        public RecyclerView1stAdapter(final List<CurriculumPresenter.LectureScriptCategoryInfo> scriptCategoryInfos) {
            mScriptCategoryInfos = scriptCategoryInfos;
            m2ndAdapters = new ArrayList<>();
            // Sized once from the list, so the list must not change size while this adapter is
            // attached.
            mExpanded = new boolean[mScriptCategoryInfos.size()];
            // Each category's groups get the color index of their category, e.g. the sixth
            // category (index 5) gets color 0, like the first.
            for (int i = 0; i < mScriptCategoryInfos.size(); i++)
                m2ndAdapters.add(new RecyclerView2ndAdapter(mScriptCategoryInfos.get(i).getLectureScriptGroupInfos(), i % NUM_CURRICULUM_COLORS));
        }

        @NonNull
        @Override
        public RecyclerView1stAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.curriculum_item_1st, viewGroup, false);
            final ViewHolder holder = new ViewHolder(view);
            holder.mRecyclerView.setLayoutManager(new LinearLayoutManager(viewGroup.getContext()));
            // A tap anywhere on the row flips the toggle, and the toggle listener below does the
            // actual expand or collapse.
            holder.itemView.setOnClickListener( new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    holder.mToggleButtonExpand.toggle();
                }
            });
            holder.mToggleButtonExpand.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // The position is read at event time because one holder serves many positions;
                    // NO_POSITION is skipped, so a pending layout change cannot write out of
                    // range.
                    int pos = holder.getAdapterPosition();
                    if (pos != RecyclerView.NO_POSITION) mExpanded[pos] = isChecked;
                    if (isChecked) holder.mRecyclerView.setVisibility(View.VISIBLE);
                    else holder.mRecyclerView.setVisibility(View.GONE);
                }
            });
            return holder;
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView1stAdapter.ViewHolder holder, int i) {
            // The category title, total and studied counts drive the index, title, text and bar of
            // the row.
            final String title = mScriptCategoryInfos.get(i).getTitle();
            final int totalCount = mScriptCategoryInfos.get(i).getTotalCount();
            final int studiedCount = mScriptCategoryInfos.get(i).getStudiedCount();
            // Shown index is 1-based, e.g. position 0 reads "1".
            holder.mTvIndex.setText(String.valueOf(i + 1));
            holder.mTitle.setText(title);
            // Text reads studied/total, e.g. "2/5".
            holder.mTvProgress.setText(String.valueOf(studiedCount) + "/" + String.valueOf(totalCount));
            setProgress(totalCount, studiedCount, holder.mProgressBar);
            // The bar drawable and the text color are both picked by position modulo 5, so they
            // always match.
            setProgressColor(holder.mProgressBar, i);
            setProgressTextColor(holder.mTvProgress, i);
            // The cached child adapter for this position is attached, so rebinding a row does not
            // rebuild its group list. The expand state is kept per position in the adapter and
            // restored onto the holder's toggle here.
            holder.mRecyclerView.setAdapter(m2ndAdapters.get(i));
            holder.mToggleButtonExpand.setChecked(mExpanded[i]);
            // setChecked only calls the listener when the state actually changes, so visibility is
            // also set here for a recycled holder whose toggle already held the same state.
            holder.mRecyclerView.setVisibility(mExpanded[i] ? View.VISIBLE : View.GONE);
        }

        @Override
        public int getItemCount() {
            return mScriptCategoryInfos.size();
        }

        /**
         * Sets one of five circular progress drawables by order modulo 5; the branches cover every
         * index from 0 to 4.
         */
        public void setProgressColor(ProgressBar mProgressBar, int order) {
            int colorIndex = order % NUM_CURRICULUM_COLORS;
            if (colorIndex == 0){
                mProgressBar.setProgressDrawable(ContextCompat.getDrawable(mProgressBar.getContext(), R.drawable.curriculum_circular_progress_1st));
            } else if (1 == colorIndex) {
                mProgressBar.setProgressDrawable(ContextCompat.getDrawable(mProgressBar.getContext(), R.drawable.curriculum_circular_progress_2nd));
            } else if (2 == colorIndex){
                mProgressBar.setProgressDrawable(ContextCompat.getDrawable(mProgressBar.getContext(), R.drawable.curriculum_circular_progress_3rd));
            } else if (3 == colorIndex) {
                mProgressBar.setProgressDrawable(ContextCompat.getDrawable(mProgressBar.getContext(), R.drawable.curriculum_circular_progress_4th));
            } else if (4 == colorIndex) {
                mProgressBar.setProgressDrawable(ContextCompat.getDrawable(mProgressBar.getContext(), R.drawable.curriculum_circular_progress_5th));
            }
        }

        public void setProgressTextColor(TextView progressText, int order) {
            int colorIndex = order % NUM_CURRICULUM_COLORS;
            // Text color comes from the fifth-wrapped entry of an integer array resource, so that
            // array must hold at least five colors.
            int color = getResources().getIntArray(R.array.curriculum_progress_1st)[colorIndex];
            progressText.setTextColor(color);
        }

        /**
         * Caches the row's child views; the nested RecyclerView is filled by the group adapter on
         * bind.
         */
        public class ViewHolder extends RecyclerView.ViewHolder {

            private TextView mTvIndex;
            private ProgressBar mProgressBar;
            private TextView mTvProgress;
            private TextView mTitle;
            private ViewGroup mExpandHandle;
            private ToggleButton mToggleButtonExpand;
            private RecyclerView mRecyclerView;

            public ViewHolder(@NonNull View itemView) {
                super(itemView);

                mTvIndex = (TextView) itemView.findViewById(R.id.tv_curriculum_1st_index);
                mProgressBar = (ProgressBar) itemView.findViewById(R.id.progressbar_curriculum_1st);
                mTvProgress = (TextView) itemView.findViewById(R.id.tv_progressbar_curriculum_1st);
                mTitle = (TextView) itemView.findViewById(R.id.tv_curriculum_1st);
                mExpandHandle = (ViewGroup) itemView.findViewById(R.id.layout_expand_handler_curriculum_1st);
                mToggleButtonExpand = (ToggleButton) itemView.findViewById(R.id.toggle_btn_curriculum_1st);
                mRecyclerView = (RecyclerView) itemView.findViewById(R.id.rv_curriculum_2nd);

            }
        }
    }

    //
    // 학습 단계 요약하는 2nd RecyclerView Adapter
    //
    private class RecyclerView2ndAdapter extends RecyclerView.Adapter<RecyclerView2ndAdapter.ViewHolder> {

        /**
         * Groups of one category, each holding a list of scripts.
         */
        private List<CurriculumPresenter.LectureScriptGroupInfo> mScriptGroupInfos;
        /**
         * One script adapter per group, built in the constructor and reused on bind.
         */
        private List<RecyclerView3rdAdapter> m3rdAdapters;
        /**
         * Color theme 0 to 4 inherited from the category; fixed for the life of this adapter.
         */
        private int mColorIndex;

        public RecyclerView2ndAdapter(final List<CurriculumPresenter.LectureScriptGroupInfo> scriptGroupInfos, int colorIndex) {
            mScriptGroupInfos = scriptGroupInfos;
            mColorIndex = colorIndex;
            m3rdAdapters = new ArrayList<>();
            // Each group's scripts get the same color index, so a whole category stays in one
            // color.
            for (int i = 0; i < mScriptGroupInfos.size(); i++)
                m3rdAdapters.add(new RecyclerView3rdAdapter(mScriptGroupInfos.get(i).getLectureScriptInfos(), mColorIndex));
        }

        @NonNull
        @Override
        public RecyclerView2ndAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.curriculum_item_2nd, viewGroup, false);
            final ViewHolder holder = new ViewHolder(view);
            holder.mRecyclerView.setLayoutManager(new LinearLayoutManager(viewGroup.getContext()));
            // Title color and toggle background depend only on mColorIndex, so they are set once
            // per holder rather than on every bind.
            setTitleColor(holder.mTitle, mColorIndex);
            setExpandButtonColor(holder.mToggleButtonExpand, mColorIndex);

            holder.itemView.setOnClickListener( new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    holder.mToggleButtonExpand.toggle();
                }
            });
            // Expanding shows the scripts and the themed underline; collapsing hides them and puts
            // back the default underline.
            holder.mToggleButtonExpand.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        if (isChecked) {
                            holder.mRecyclerView.setVisibility(View.VISIBLE);
                            setUnderLineColor(holder.mUnderline, mColorIndex);
                        } else {
                            holder.mRecyclerView.setVisibility(View.GONE);
                            holder.mUnderline.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.curriculum_2nd_underline_default));
                        }
                }
            });

            return holder;
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView2ndAdapter.ViewHolder holder, int i) {
            // A category with exactly one group shows its scripts directly with no header; with
            // two or more, each group gets a header and starts collapsed. Group open state is not
            // stored, so scrolling a group row away and back collapses it again.
            if (1 == mScriptGroupInfos.size()) setDepth1State(holder);
            else setDepth2State(holder);
            holder.mTitle.setText(mScriptGroupInfos.get(i).getTitle());
            // Attaches the cached script adapter for this group position.
            holder.mRecyclerView.setAdapter(m3rdAdapters.get(i));
        }

        @Override
        public int getItemCount() {
            return mScriptGroupInfos.size();
        }

        /**
         * Picks one of five underline drawables by color index; any index outside 0 to 4 leaves
         * the background unchanged.
         */
        public void setUnderLineColor(View underLine, int colorIndex) {
            if (colorIndex == 0){
                underLine.setBackground(ContextCompat.getDrawable(underLine.getContext(), R.drawable.curriculum_2nd_underline_1st));
            } else if (1 == colorIndex) {
                underLine.setBackground(ContextCompat.getDrawable(underLine.getContext(), R.drawable.curriculum_2nd_underline_2nd));
            } else if (2 == colorIndex){
                underLine.setBackground(ContextCompat.getDrawable(underLine.getContext(), R.drawable.curriculum_2nd_underline_3rd));
            } else if (3 == colorIndex) {
                underLine.setBackground(ContextCompat.getDrawable(underLine.getContext(), R.drawable.curriculum_2nd_underline_4th));
            } else if (4 == colorIndex) {
                underLine.setBackground(ContextCompat.getDrawable(underLine.getContext(), R.drawable.curriculum_2nd_underline_5th));
            }
        }

        /**
         * Indexes the same color array as the category progress text, so the group title matches
         * its category's text color.
         */
        public void setTitleColor(TextView title, int colorIndex) {
            title.setTextColor(getResources().getIntArray(R.array.curriculum_progress_1st)[colorIndex]);
        }

        /**
         * Each background is a selector drawable, so one drawable per theme covers both the folded
         * and unfolded toggle states.
         */
        public void setExpandButtonColor(ToggleButton button, int order) {
            if (order == 0) {
                button.setBackground(ContextCompat.getDrawable(button.getContext(), R.drawable.curriculum_fold_unfold_2nd_1st_selector));
            } else if (1 == order) {
                button.setBackground(ContextCompat.getDrawable(button.getContext(), R.drawable.curriculum_fold_unfold_2nd_2nd_selector));
            } else if (2 == order) {
                button.setBackground(ContextCompat.getDrawable(button.getContext(), R.drawable.curriculum_fold_unfold_2nd_3rd_selector));
            } else if (3 == order) {
                button.setBackground(ContextCompat.getDrawable(button.getContext(), R.drawable.curriculum_fold_unfold_2nd_4th_selector));
            } else if (4 == order) {
                button.setBackground(ContextCompat.getDrawable(button.getContext(), R.drawable.curriculum_fold_unfold_2nd_5th_selector));
            }
        }

        /**
         * Single-group layout: header and underline hidden and scripts always shown; the toggle is
         * not touched.
         */
        public void setDepth1State(ViewHolder holder) {
            holder.mLayoutTitle.setVisibility(View.GONE);
            holder.mUnderline.setVisibility(View.GONE);
            holder.mRecyclerView.setVisibility(View.VISIBLE);
        }

        /**
         * Multi-group layout: header shown and scripts hidden. Unchecking the toggle also resets
         * the underline through the listener when the toggle was checked.
         */
        public void setDepth2State(ViewHolder holder) {
            holder.mLayoutTitle.setVisibility(View.VISIBLE);
            holder.mUnderline.setVisibility(View.VISIBLE);
            holder.mRecyclerView.setVisibility(View.GONE);
            holder.mToggleButtonExpand.setChecked(false);
        }

        /**
         * Holds the header, toggle, underline and nested script list of one group row.
         */
        public class ViewHolder extends RecyclerView.ViewHolder {

            ViewGroup mLayoutTitle;
            ViewGroup mExpandHandle;
            TextView mTitle;
            ToggleButton mToggleButtonExpand;
            View mUnderline;
            RecyclerView mRecyclerView;

            public ViewHolder(@NonNull View itemView) {
                super(itemView);

                mLayoutTitle = (ViewGroup) itemView.findViewById(R.id.layout_curriculum_2nd_title);
                mTitle = (TextView) itemView.findViewById(R.id.tv_curriculum_2nd);
                mExpandHandle = (ViewGroup) itemView.findViewById(R.id.layout_expand_handler_curriculum_2nd);
                mToggleButtonExpand = (ToggleButton) itemView.findViewById(R.id.toggle_btn_curriculum_2nd);
                mUnderline = (View) itemView.findViewById(R.id.underline_curriculum_2nd);
                mRecyclerView = (RecyclerView) itemView.findViewById(R.id.rv_curriculum_3rd);
            }
        }
    }

    //
    // 학습 단계 요약하는 3rd RecyclerView Adapter
    //
    private class RecyclerView3rdAdapter extends RecyclerView.Adapter<RecyclerView3rdAdapter.ViewHolder> {

        /**
         * Scripts of one group; each one is a list row and a click target.
         */
        private List<CurriculumPresenter.LectureScriptInfo> mScriptInfos;
        private int mColorIndex;

        /**
         * Stores the list and color theme without copying the list, so changes made to it later
         * show up in this adapter.
         */
        public RecyclerView3rdAdapter(final List<CurriculumPresenter.LectureScriptInfo> scriptInfos, int colorIndex) {
            mScriptInfos = scriptInfos;
            mColorIndex = colorIndex;
        }

        @NonNull
        @Override
        public RecyclerView3rdAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.curriculum_item_3rd, viewGroup, false);
            final ViewHolder holder = new ViewHolder(view);
            // The note icon and the default "done" check are themed once at creation;
            // onBindViewHolder then switches the check between done and to-do.
            setNoteColor(holder.mNote, mColorIndex);
            setCheckStudied(holder.mCheck, mColorIndex);

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Looks up the clicked script by the holder's current adapter position so the
                    // click matches what is shown after recycling.
                    CurriculumPresenter.LectureScriptInfo scriptInfo = mScriptInfos.get(holder.getAdapterPosition());
                    // Hands the presenter the purchase state, whether this script is free, and the
                    // media, teacher, lecture and script ids.
                    mPresenter.onLectureItemClick(mPresenter.isPurchased(), scriptInfo.isFree(), scriptInfo.getMediaId(), mPresenter.getTeacherId(), mPresenter.getTeacherLectureId(), scriptInfo.getScriptId());
                }
            });
            return holder;
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView3rdAdapter.ViewHolder holder, int i) {
            CurriculumPresenter.LectureScriptInfo lectureScriptInfo = mScriptInfos.get(i);
            final String title1st = lectureScriptInfo.getSubOriginal();
            final String title2nd = lectureScriptInfo.getSubTranslated();
            final String description = lectureScriptInfo.getLectureNote();
            final String thumbUrl = lectureScriptInfo.getThumbUrl();
            // Boxed value that is unboxed in the if below.
            final Boolean isCompleted = lectureScriptInfo.getCompleted();

            holder.mOriginal.setText(title1st);
            holder.mTranslated.setText(title2nd);
            holder.mDescription.setText(description);
            // Loads the thumbnail from its address into the holder, showing the default image
            // until it arrives.
            GlideApp.with(holder.itemView.getContext())
                    .load(thumbUrl).placeholder(R.drawable.default_image)
                    .into(holder.mThumb);

            // Both branches set both the description and the check icon, so a recycled holder
            // never keeps the previous script's completed look.
            if (isCompleted) {
                holder.mHideable.setVisibility(View.VISIBLE);
                setCheckStudied(holder.mCheck,mColorIndex);
            }
            else {
                holder.mHideable.setVisibility(View.GONE);
                setCheckUnstudied(holder.mCheck);
            }
        }

        @Override
        public int getItemCount() {
            return mScriptInfos.size();
        }

        /**
         * Sets one of five note icons by color index; any index outside 0 to 4 leaves the icon
         * unchanged.
         */
        public void setNoteColor(ImageView note, int order) {
            if(order == 0){
                note.setImageDrawable(ContextCompat.getDrawable(note.getContext(), R.drawable.class_ic_note_1));
            }else if(1 == order){
                note.setImageDrawable(ContextCompat.getDrawable(note.getContext(), R.drawable.class_ic_note_2));
            } else if(2 == order){
                note.setImageDrawable(ContextCompat.getDrawable(note.getContext(), R.drawable.class_ic_note_3));
            } else if(3 == order){
                note.setImageDrawable(ContextCompat.getDrawable(note.getContext(), R.drawable.class_ic_note_4));
            } else if(4 == order) {
                note.setImageDrawable(ContextCompat.getDrawable(note.getContext(), R.drawable.class_ic_note_5));
            }
        }

        /**
         * The to-do check is one icon shared by every color theme.
         */
        public void setCheckUnstudied(ImageView check) {
            check.setImageDrawable(ContextCompat.getDrawable(check.getContext(), R.drawable.class_ic_step_todo));
        }

        /**
         * Themed "done" check icon for indices 0 to 4; any other index keeps the current image.
         */
        public void setCheckStudied(ImageView check, int order) {
            if(order == 0){
                check.setImageDrawable(ContextCompat.getDrawable(check.getContext(), R.drawable.class_ic_step_done));
            }else if(1 == order){
                check.setImageDrawable(ContextCompat.getDrawable(check.getContext(), R.drawable.class_ic_step_done_2));
            } else if(2 == order){
                check.setImageDrawable(ContextCompat.getDrawable(check.getContext(), R.drawable.class_ic_step_done_3));
            } else if(3 == order){
                check.setImageDrawable(ContextCompat.getDrawable(check.getContext(), R.drawable.class_ic_step_done_4));
            } else if(4 == order) {
                check.setImageDrawable(ContextCompat.getDrawable(check.getContext(), R.drawable.class_ic_step_done_5));
            }
        }

        /**
         * Holds one script row: check icon, original and translated text, thumbnail, and the
         * description block shown only for completed scripts.
         */
        public class ViewHolder extends RecyclerView.ViewHolder {

            ImageView mCheck;
            TextView mOriginal;
            TextView mTranslated;
            ViewGroup mLayoutThumb;
            ImageView mThumb;
            ViewGroup mHideable;
            ImageView mNote;
            TextView mDescription;

            public ViewHolder(@NonNull View itemView) {
                super(itemView);

                mCheck = (ImageView) itemView.findViewById(R.id.iv_curriculum_3rd_check);
                mOriginal = (TextView) itemView.findViewById(R.id.tv_curriculum_3rd_original);
                mTranslated = (TextView) itemView.findViewById(R.id.tv_curriculum_3rd_translated);
                mLayoutThumb = (ViewGroup) itemView.findViewById(R.id.handle_curriculum_3rd_thumb);
                mThumb = (ImageView) itemView.findViewById(R.id.iv_curriculum_3rd_thumb);
                mHideable = (ViewGroup) itemView.findViewById(R.id.layout_curriculum_3rd_description);
                mNote = (ImageView) itemView.findViewById(R.id.iv_curriculum_3rd_note);
                mDescription = (TextView) itemView.findViewById(R.id.tv_curriculum_3rd_description);
            }
        }
    }
}
