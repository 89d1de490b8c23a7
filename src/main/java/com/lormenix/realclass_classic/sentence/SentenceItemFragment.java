/*
 * Shows the sentences a learner has collected at one study level as one page of a pager hosted by
 * MainActivity, grouped under titles, with each group holding its own nested list of sentence
 * cards. The fragment is the view side of a presenter pair: the presenter pushes dropdown names,
 * grouped sentences and the empty or non-empty state back through the contract methods, and user
 * actions such as level changes, removals and dropdown picks go back to it. GroupSentenceAdapter
 * owns one SentenceAdapter per group, and each SentenceAdapter owns one TeacherAdapter per
 * sentence. A change at an inner level is shown by notifying or rebuilding the level above it, and
 * the page-wide expand and mask toggles are fanned out through all three levels.
 */
package com.lormenix.realclass_classic.sentence;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Group;
import androidx.core.content.ContextCompat;
import androidx.core.util.Pair;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lormenix.realclass_classic.GlideApp;
import com.lormenix.realclass_classic.LectureMainActivity;
import com.lormenix.realclass_classic.MainActivity;
import com.lormenix.realclass_classic.PurchaseLectureActivity;
import com.lormenix.realclass_classic.R;
import com.lormenix.realclass_classic.commonadpater.DropdownAdapter;
import com.lormenix.realclass_classic.data.MediaRepository;
import com.lormenix.realclass_classic.data.remote.MediaRemoteDataSource;
import com.lormenix.realclass_classic.dialog.TitleTwoButtonDialogFragment;
import com.lormenix.realclass_classic.util.HttpUtils;
import com.lormenix.realclass_classic.util.JLog;
import com.lormenix.realclass_classic.util.SentenceUtils;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * One instance serves one pager page, chosen by the step argument. The activity must be a
 * MainActivity, because onCreateView casts to it to fetch the parent presenter and the scroll
 * listener.
 */
public class SentenceItemFragment extends Fragment implements SentenceItemContract.View {
    private static final String KEY_STEP = "step";
    private static final String KEY_SIZE = "size";
    /**
     * Step values are 0, 1 and 2. getLevel adds one, so the STEP2 page asks the presenter for
     * level 2. The same values also pick the empty text, the top icon, the counter strings and how
     * many stars are filled.
     */
    private final int STEP1 = 0;
    private final int STEP2 = STEP1 + 1;
    private final int STEP3 = STEP2 + 1;

    /**
     * Read from the arguments in onCreate. It stays 0, the STEP1 page, when no arguments were set.
     */
    private int mStep;
    /**
     * Set by onActivityResult when a lecture started with request code 1 comes back, and cleared
     * by the next onResume so that exactly that one reload is skipped.
     */
    private boolean mIsReturnedFromLecture;

    /**
     * Supplied by MainActivity in onCreateView. The RecyclerView scroll callback calls it without
     * a null check, so it must be set before any scrolling can happen.
     */
    private ScrollListener mScrollListener;

    private View mDropdownBackground;
    private ToggleButton mTbtnDropdown;
    private RecyclerView mRvDropdown;

    private ToggleButton mExpandAll;
    private ToggleButton mOriginal;
    private ToggleButton mTranslated;
    private Group mTop;

    private ImageView mIvTop;
    private TextView mTvTop;
    private TextView mTvDropdown;
    private RecyclerView mRecyclerView;

    private TextView mEmptyText;
    private ImageView mEmptyArrow;

    /**
     * Created with an empty list in onCreateView. setGroupSentenceAdapter replaces this instance
     * while it has no groups, so this field always points to the adapter currently attached to
     * mRecyclerView.
     */
    private GroupSentenceAdapter mGroupSentenceAdapter;
    private LinearLayoutManager mLinearLayoutManager;
    private DropdownAdapter mDropdownAdapter;
    /**
     * Holds the latest list given to setDropdownAdapter. Dropdown clicks index into it at click
     * time, so it has to stay in the same order as the adapter's data.
     */
    private List<String> mSeasonNames;
    private SentenceItemContract.Presenter mPresenter;

    /**
     * Turns the page-wide toggles into bulk operations on the current group adapter. It is handed
     * out through getListener, and every callback reads mGroupSentenceAdapter, so the callbacks
     * only work after onCreateView has created that adapter.
     */
    private ViewPagerClickListener mListener = new ViewPagerClickListener() {
        @Override
        public void expandAllOnCheckedChanged(boolean isChecked) {
            if (isChecked) {
                mGroupSentenceAdapter.expandAll();
            } else {
                mGroupSentenceAdapter.foldAll();
            }
        }

        @Override
        public void originalSubCheckedChanged(boolean isChecked) {
            if (isChecked) {
                mGroupSentenceAdapter.maskOriginal();
            } else {
                mGroupSentenceAdapter.unmaskOriginal();
            }
        }

        @Override
        public void translatedSubCheckedChanged(boolean isChecked) {
            if (isChecked) {
                mGroupSentenceAdapter.maskTranslated();
            } else {
                mGroupSentenceAdapter.unmaskTranslated();
            }
        }
    };

    /**
     * Only the step is passed through the arguments Bundle, so the page identity survives when the
     * fragment is recreated. Everything else is rebuilt in onCreate and onCreateView.
     */
    public static SentenceItemFragment newInstance(int step) {
        SentenceItemFragment fragment = new SentenceItemFragment();
        Bundle args = new Bundle();
        args.putInt(KEY_STEP, step);
        fragment.setArguments(args);
        return fragment;
    }

    public SentenceItemFragment() {
    }

    public void setScrollListener(@NonNull ScrollListener listener) {
        mScrollListener = listener;
    }

    @NonNull
    public ViewPagerClickListener getListener() {
        return mListener;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mStep = getArguments().getInt(KEY_STEP);
        }
        // The presenter instance is not kept here. mPresenter is filled only through setPresenter,
        // so onCreateView and every later use depend on setPresenter having been called by this
        // point.
        MediaRepository repository = MediaRepository.getInstance(MediaRemoteDataSource.getInstance(HttpUtils.getInstance()));
        new SentenceItemPresenter(this, repository);
        // Reset on every creation so a new instance does not skip its first reload in onResume.
        mIsReturnedFromLecture = false;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflates with the container's context and attachToRoot false, because the pager adds the
        // returned view itself.
        View root = LayoutInflater.from(container.getContext())
                .inflate(R.layout.sentence_pager_item, container, false);

        // Links the page in both directions: the item presenter gets the activity's sentence
        // presenter as its parent, and the parent registers this presenter under mStep so it can
        // reach this page by step.
        mPresenter.setParentPresenter(((MainActivity) getActivity()).getSentencePresenter());
        ((MainActivity) getActivity()).getSentencePresenter().setItemPresenter(mStep, mPresenter);

        setScrollListener(((MainActivity) getActivity()).getSentenceOnScrollListener());

        mExpandAll = root.findViewById(R.id.toggle_btn_sentence_expand_all);
        mOriginal = root.findViewById(R.id.toggle_btn_sentence_original);
        mTranslated = root.findViewById(R.id.toggle_btn_sentence_translated);
        mTop = root.findViewById(R.id.group_sentence_pager_top);
        mIvTop = root.findViewById(R.id.iv_sentence_pager_top);
        mTvTop = root.findViewById(R.id.tv_sentence_pager_top);
        mDropdownBackground = root.findViewById(R.id.sentence_dropdown_background);
        mTvDropdown = root.findViewById(R.id.tv_sentence_dropdown_selected);
        mTbtnDropdown = root.findViewById(R.id.tbtn_sentence_dropdown);
        mRvDropdown = root.findViewById(R.id.rv_sentence_dropdown);
        mEmptyText = root.findViewById(R.id.tv_sentence_empty);
        mEmptyArrow = root.findViewById(R.id.iv_sentence_empty);
        mRecyclerView = root.findViewById(R.id.rv_group_sentence_item);

        // The expand-all toggle reacts to its checked state. The two mask toggles use click
        // listeners instead, so that programmatic setChecked calls in those handlers do not
        // trigger another round of updates.
        mExpandAll.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                mListener.expandAllOnCheckedChanged(isChecked);
            }
        });

        // The adapter starts empty so the list has an adapter before any data arrives. The first
        // setGroupSentenceAdapter call replaces it, because it checks whether the current group
        // list is empty.
        mGroupSentenceAdapter = new GroupSentenceAdapter(new ArrayList<SentenceItemPresenter.GroupSentenceInfo>());
        mLinearLayoutManager = new LinearLayoutManager(getContext());
        mRecyclerView.setLayoutManager(mLinearLayoutManager);
        mRecyclerView.setAdapter(mGroupSentenceAdapter);

        // Sets expand-all before any data exists, so each SentenceAdapter built later starts every
        // row expanded. The change also runs the listener's expandAll on the empty adapter, which
        // has no effect on content.
        mExpandAll.setChecked(true);

        setRecyclerViewScrollListener();
        setOriginalOnClickListener();
        setTranslatedOnClickListener();
        setDropdownListener();

        // Asks only for the season list here. The sentence groups are loaded by onResume, which
        // runs right after the view is created on a normal start.
        mPresenter.getCollectedSeasons(getLevel());
        updateLevelImage(mStep);
        return root;
    }

    @Override
    public void onResume() {
        super.onResume();
        // A lecture opened with request code 1 sets the flag in onActivityResult, which the
        // framework delivers before onResume. That return therefore skips one reload, and any
        // later resume reloads the grouped scripts for this level again.
        if (mIsReturnedFromLecture) {
            mIsReturnedFromLecture = false;
        } else {
            mPresenter.getCollectedScriptsGrouped(getLevel());
        }
    }

    @Override
    public void onDestroy() {
        // Unsubscribes the presenter's pending work before the fragment is torn down, so late
        // results do not reach a destroyed view.
        mPresenter.rxUnsubscribe();
        super.onDestroy();
    }

    @Nullable
    @Override
    public Context getViewContext() {
        return getContext();
    }

    @Nullable
    @Override
    public FragmentManager getViewFragmentManager() {
        return getFragmentManager();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request code 1, used by startLectureActivity, is handled. The result code and the
        // returned data are ignored, so any return from that lecture counts.
        if (requestCode == 1) {
            mIsReturnedFromLecture = true;
            if (mPresenter != null) mPresenter.setReturnedFromLecture(true);
        }
    }

    @Override
    public void setPresenter(@NonNull SentenceItemContract.Presenter presenter) {
        mPresenter = presenter;
    }

    @Override
    public void scrollToTop() {
        // stopScroll is called first so an ongoing fling cannot carry the list away from position
        // 0 after the jump.
        mRecyclerView.stopScroll();
        mRecyclerView.scrollToPosition(0);
    }

    void setRecyclerViewScrollListener() {
        if (mRecyclerView == null) return;
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                // Reports reaching the top only once scrolling has settled. For example, a fling
                // that ends at offset 0 calls onScrollReachTop once, while passing through 0 in
                // the middle of a fling does not.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    int scrolledDistance = recyclerView.computeVerticalScrollOffset();
                    if (scrolledDistance == 0) {
                        mScrollListener.onScrollReachTop();
                    }
                }
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });
    }

    void setDropdownListener() {
        // A tap anywhere on the dropdown background toggles the arrow button, so all open and
        // close paths go through the button's checked-change listener below.
        mDropdownBackground.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mTbtnDropdown.toggle();
            }
        });
        // Swaps the background drawable to match the open or closed state and shows or hides the
        // list. This keeps the button, the background and the list visibility in step with each
        // other.
        mTbtnDropdown.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    mDropdownBackground.setBackground(
                            ContextCompat.getDrawable(getContext(), R.drawable.sentence_dropdown_selected));
                    showDropdown();
                } else {
                    mDropdownBackground.setBackground(
                            ContextCompat.getDrawable(getContext(), R.drawable.sentence_dropdown_unseleted));
                    hideDropdown();
                }
            }
        });
    }

    void setOriginalOnClickListener() {
        mOriginal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Keeps at most one of the two mask toggles checked. For example, with translated
                // masked, tapping original makes both checked, so translated is unchecked and
                // unmasked and original is masked. The adapter calls are made by hand because
                // click listeners do not fire on setChecked.
                if (mOriginal.isChecked() && mTranslated.isChecked()) {
                    mTranslated.setChecked(false);
                    mListener.translatedSubCheckedChanged(false);
                    mOriginal.setChecked(true);
                    mListener.originalSubCheckedChanged(true);
                } else {
                    // With at most one toggle checked, both states are pushed to the adapter, so
                    // turning one off also re-applies the other toggle's current state to every
                    // row.
                    mListener.originalSubCheckedChanged(mOriginal.isChecked());
                    mListener.translatedSubCheckedChanged(mTranslated.isChecked());
                }
            }
        });
    }

    void setTranslatedOnClickListener() {
        mTranslated.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Mirror of the original-toggle handler: if a tap leaves both toggles checked,
                // original is released so that only the translated side stays masked.
                if (mOriginal.isChecked() && mTranslated.isChecked()) {
                    mOriginal.setChecked(false);
                    mListener.originalSubCheckedChanged(false);
                    mTranslated.setChecked(true);
                    mListener.translatedSubCheckedChanged(true);
                } else {
                    mListener.originalSubCheckedChanged(mOriginal.isChecked());
                    mListener.translatedSubCheckedChanged(mTranslated.isChecked());
                }
            }
        });
    }

    void setEmptyText() {
        // Step values outside 0 to 2 leave the empty text as it already was.
        if (mStep == STEP1) {
            mEmptyText.setText(getString(R.string.sentence_empty_new_sentence));
        } else if (mStep == STEP2) {
            mEmptyText.setText(getString(R.string.sentence_empty_studied_sentence));
        } else if (mStep == STEP3) {
            mEmptyText.setText(getString(R.string.sentence_empty_mastered_sentence));
        }
    }

    private void updateLevelImage(int step) {
        // Any step other than 0 or 1 falls through to the third icon.
        if (step == STEP1) {
            mIvTop.setImageDrawable(
                    ContextCompat.getDrawable(getActivity(), R.drawable.sentence_ic_01));
        } else if (step == STEP2) {
            mIvTop.setImageDrawable(
                    ContextCompat.getDrawable(getActivity(), R.drawable.sentence_ic_02));
        } else {
            mIvTop.setImageDrawable(
                    ContextCompat.getDrawable(getActivity(), R.drawable.sentence_ic_03));
        }
    }

    @Override
    public void updateNumCollected(int step, int numCollected) {
        String prefix, postfix;
        // The prefix strings take the count as a format argument, while the postfixes are fixed.
        // The else branch covers STEP3 and any other step.
        if (step == STEP1) {
            prefix = getString(R.string.sentence_new_prefix, numCollected);
            postfix = getString(R.string.sentence_new_postfix);
        } else if (step == STEP2) {
            prefix = getString(R.string.sentence_studied_prefix, numCollected);
            postfix = getString(R.string.sentence_studied_postfix);
        } else {
            prefix = getString(R.string.sentence_mastered_prefix, numCollected);
            postfix = getString(R.string.sentence_mastered_postfix);
        }
        String combined = prefix + postfix;
        SpannableString coloredText = new SpannableString(combined);
        int prefixlen = prefix.length();
        // Colours only the prefix. For example, a prefix of 12 characters gets a span over the
        // range 0 to 12, exclusive on both ends, so text added later at either edge does not pick
        // up the colour.
        coloredText.setSpan(new ForegroundColorSpan(ContextCompat.getColor(getContext(), R.color.green_light)),
                0, prefixlen, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        mTvTop.setText(coloredText);
    }

    @Override
    public int getDropdownPosition() {
        // Returns 0 before the dropdown adapter exists or while it reports a negative selection,
        // so the presenter always gets a usable index.
        if (mDropdownAdapter != null && mDropdownAdapter.getSelectedPosition() >= 0) {
            return mDropdownAdapter.getSelectedPosition();
        }
        return 0;
    }

    @Override
    public int getLevel() {
        // Converts the 0-based page step into the 1-based level the presenter and its repository
        // work with, for example step 2 gives level 3.
        return mStep + 1;
    }

    @Override
    public void showEmptyFrameExclusively() {
        // The arrow is shown only on the first page. Other pages use INVISIBLE so the arrow still
        // takes its space in the layout.
        if (mStep == 0) mEmptyArrow.setVisibility(View.VISIBLE);
        else mEmptyArrow.setVisibility(View.INVISIBLE);
        mEmptyText.setVisibility(View.VISIBLE);
        mRecyclerView.setVisibility(View.GONE);
        mTop.setVisibility(View.GONE);
        setEmptyText();
        mTvDropdown.setVisibility(View.GONE);
        mTbtnDropdown.setVisibility(View.GONE);
        mDropdownBackground.setVisibility(View.GONE);
        // Closes the dropdown list as well as hiding its controls, so an empty page never leaves
        // an open list behind. The arrow button itself is not unchecked.
        hideDropdown();
    }

    @Override
    public void showNonEmptyFrameExclusively() {
        mEmptyArrow.setVisibility(View.GONE);
        mEmptyText.setVisibility(View.GONE);
        mRecyclerView.setVisibility(View.VISIBLE);
        mTop.setVisibility(View.VISIBLE);
        mTvDropdown.setVisibility(View.VISIBLE);
        mTbtnDropdown.setVisibility(View.VISIBLE);
        mDropdownBackground.setVisibility(View.VISIBLE);
    }

    @Override
    public void addDataSetToAdapter(List<SentenceItemPresenter.SentenceInfo> items) {
    }

    @Override
    public void setSentenceAdapter(List<SentenceItemPresenter.SentenceInfo> sentenceInfos) {
    }

    @Override
    public void setGroupSentenceAdapter(List<SentenceItemPresenter.GroupSentenceInfo> groupSentenceInfos) {
        // The first non-empty data replaces the empty placeholder adapter. Later data goes through
        // updateReceiptsList, which rebuilds the child adapters, so per-row mask and expand states
        // fall back to the current page toggles.
        if (mGroupSentenceAdapter == null || mGroupSentenceAdapter.mGroupSentenceInfos.isEmpty()) {
            mGroupSentenceAdapter = new GroupSentenceAdapter(groupSentenceInfos);
            mRecyclerView.setAdapter(mGroupSentenceAdapter);
        } else {
            mGroupSentenceAdapter.updateReceiptsList(groupSentenceInfos);
        }
    }

    @Override
    public void setDropdownAdapter(@NonNull final List<String> dataList) {
        // The adapter and its listener are built on the first call for each dropdown view; later
        // calls only pass the new data to the existing adapter.
        mSeasonNames = dataList;
        // The adapter is also rebuilt when the current RecyclerView does not hold it, for example
        // a view created again while the fragment and mDropdownAdapter survived.
        if (mDropdownAdapter == null || mRvDropdown.getAdapter() != mDropdownAdapter) {
            DropdownAdapter.DropDownAdapterListener listener = new DropdownAdapter.DropDownAdapterListener() {
                @Override
                public void onItemClicked(int position) {
                    // Toggling the button closes the list through its checked-change listener
                    // before the chosen name is shown in the header text.
                    mTbtnDropdown.toggle();
                    String selectedItem = mSeasonNames.get(position);
                    setSelectedDropdown(selectedItem);
                }

                @Override
                public void onSelectedItemChanged(int position) {
                    // Only selection changes reach the presenter. Clicks just close the list and
                    // update the label, and the presenter reads the index back through
                    // getDropdownPosition.
                    mPresenter.onDropdownSelectedItemChanged(position);
                }
            };
            mRvDropdown.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
            mDropdownAdapter = new DropdownAdapter(getContext(), dataList,
                    R.layout.sentence_dropdown_item,
                    R.drawable.sentence_dropdown_item_default_selector,
                    R.drawable.sentence_dropdown_item_bottom_selector,
                    listener);
            mRvDropdown.setAdapter(mDropdownAdapter);
        } else {
            mDropdownAdapter.updateDataList(dataList);
        }
    }

    /**
     * The RecyclerView is made visible before the adapter is told to show its data, so its items
     * have a visible parent to lay out in.
     */
    private void showDropdown() {
        mRvDropdown.setVisibility(View.VISIBLE);
        if (mDropdownAdapter != null) mDropdownAdapter.showDataList();
    }

    /**
     * The adapter's data is hidden first and the list is then made INVISIBLE rather than GONE, so
     * the view keeps its space in the layout.
     */
    private void hideDropdown() {
        if (mDropdownAdapter != null) mDropdownAdapter.hideDataList();
        mRvDropdown.setVisibility(View.INVISIBLE);
    }

    private void setSelectedDropdown(@Nullable String text) {
        mTvDropdown.setText(text);
    }

    public void showSentenceDialog(@Nullable String original,
                                   @Nullable String translated,
                                   boolean isSelected,
                                   int mediaId,
                                   int mediaScriptId,
                                   int currentLevel,
                                   int groupAdapterPosition,
                                   int innerAdapterPosition) {
        // The group position is not put in the Bundle. It is captured by the listener below,
        // together with the media id and the selection flag, and passed back to the presenter when
        // a star button is pressed.
        Bundle bundle = new Bundle();
        bundle.putString("ORIGINAL", original);
        bundle.putString("TRANSLATED", translated);
        bundle.putInt("MEDIA_SCRIPT_ID", mediaScriptId);
        bundle.putInt("CURRENT_LEVEL", currentLevel);
        bundle.putInt("ADAPTER_POSITION", innerAdapterPosition);
        SentenceDialogFragment sentenceDialog = new SentenceDialogFragment();
        sentenceDialog.setArguments(bundle);
        sentenceDialog.setListener(new SentenceDialogFragment.Listener() {
            @Override
            public void onNoStarButtonClicked() {
                // The no-star button removes the sentence. The two positions let the view drop the
                // exact card later through removeSentenceAdapterItem.
                mPresenter.removeSentence(mediaId, isSelected, mediaScriptId,
                        groupAdapterPosition, innerAdapterPosition);
            }

            @Override
            public void onOneStarButtonClicked() {
                // Each star button passes its target level, 1, 2 or 3, together with the level of
                // the current page, so the presenter can compare the two.
                mPresenter.changeLevel(mediaScriptId, 1, currentLevel,
                        groupAdapterPosition, innerAdapterPosition);
            }

            @Override
            public void onTwoStarButtonClicked() {
                mPresenter.changeLevel(mediaScriptId, 2, currentLevel,
                        groupAdapterPosition, innerAdapterPosition);
            }

            @Override
            public void onThreeStarButtonClicked() {
                mPresenter.changeLevel(mediaScriptId, 3, currentLevel,
                        groupAdapterPosition, innerAdapterPosition);
            }
        });
        // The dialog is shown through the fragment manager with a fixed tag, so repeated taps can
        // stack more than one dialog.
        sentenceDialog.show(getFragmentManager(), "Sentence Dialog");
    }

    @Override
    public void removeSentenceAdapterItem(int groupAdapterPosition, int innerAdapterPosition) {
        // Returns early if no group adapter exists yet. Otherwise the removal is delegated, and
        // that may also drop the whole group.
        if (mGroupSentenceAdapter == null) return;
        mGroupSentenceAdapter.onSentenceItemRemoved(groupAdapterPosition, innerAdapterPosition);
    }

    @Override
    public void setTeachers(int adapterPosition, List<SentenceItemPresenter.TeacherInfo> teacherInfos) {
    }

    private void startLectureActivity(int mediaId, int teacherId, int teacherLectureId, int scriptId) {
        Intent scriptIntent = new Intent(getActivity(), LectureMainActivity.class);
        scriptIntent.putExtra("STEP_KEY", "LECTURE_STEP");
        scriptIntent.putExtra("MEDIA_ID", mediaId);
        scriptIntent.putExtra("TEACHER_ID", teacherId);
        scriptIntent.putExtra("TEACHER_LECTURE_ID", teacherLectureId);
        scriptIntent.putExtra("SCRIPT_ID", scriptId);
        scriptIntent.putExtra("IS_REPLAY", true);
        // Request code 1 is what onActivityResult checks, so returning from this lecture skips the
        // next reload in onResume. IS_REPLAY is always true from this page.
        startActivityForResult(scriptIntent, 1);
    }

    /**
     * Lets other objects drive the same page-wide bulk actions as the toggles on this page. It is
     * exposed through getListener.
     */
    public interface ViewPagerClickListener {
        void expandAllOnCheckedChanged(boolean isChecked);

        void originalSubCheckedChanged(boolean isChecked);

        void translatedSubCheckedChanged(boolean isChecked);
    }

    /**
     * Adapter for the sentence cards of one group. Five lists run in parallel, one entry per row
     * index, and must stay the same length as mSentenceInfos. addItem keeps them in step, and
     * removals rebuild the whole adapter instead of editing the lists.
     */
    public class SentenceAdapter extends RecyclerView.Adapter<SentenceAdapter.ViewHolder> {
        private List<SentenceItemPresenter.SentenceInfo> mSentenceInfos;
        private List<Boolean> mIsOriginalMasked;
        private List<Boolean> mIsTranslatedMasked;
        private List<Boolean> mIsExpanded;
        private List<Integer> mSelectedLecturer;
        private List<TeacherAdapter> mTeacherAdapters;

        /**
         * Position of this adapter's group in the outer adapter. It is sent with removals and
         * level changes, and renumbered by onGroupSentenceEmpty when an earlier group is removed.
         */
        private int mGroupIndex;

        public SentenceAdapter(List<SentenceItemPresenter.SentenceInfo> sentenceInfos,
                               int groupIndex) {
            mSentenceInfos = sentenceInfos;
            mGroupIndex = groupIndex;
            mIsOriginalMasked = new ArrayList<>();
            mIsTranslatedMasked = new ArrayList<>();
            mIsExpanded = new ArrayList<>();
            mSelectedLecturer = new ArrayList<>();
            mTeacherAdapters = new ArrayList<>();
            // Each new row takes its masked and expanded state from the page toggles at
            // construction time. Every rebuild of this adapter therefore resets the rows to the
            // current page-wide settings.
            for (int i = 0; i < mSentenceInfos.size(); i++) {
                mIsOriginalMasked.add(mOriginal.isChecked());
                mIsTranslatedMasked.add(mTranslated.isChecked());
                mIsExpanded.add(mExpandAll.isChecked());
                mSelectedLecturer.add(-1);
                mTeacherAdapters.add(new TeacherAdapter(mSentenceInfos.get(i).getTeacherInfos(), i, this));
            }
        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int position) {
            View root = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.sentence_item, parent, false);
            final ViewHolder viewHolder = new ViewHolder(root);

            // Flips the original mask for this row only. Listeners are set once per holder and
            // read getAdapterPosition on each tap, so they stay correct when the holder is
            // recycled.
            viewHolder.mOriginalMaskHandle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    boolean isOriginalMasked = !mIsOriginalMasked.get(viewHolder.getAdapterPosition());
                    boolean isTranslatedMasked = mIsTranslatedMasked.get(viewHolder.getAdapterPosition());
                    // The stored value is written first. If both sides would then be masked,
                    // translated is cleared and original stays masked. For example, with
                    // translated already masked, tapping original ends with original masked and
                    // translated shown.
                    mIsOriginalMasked.set(viewHolder.getAdapterPosition(), isOriginalMasked);

                    // if original and translated are both masked
                    if (isOriginalMasked && isTranslatedMasked) {
                        mIsTranslatedMasked.set(viewHolder.getAdapterPosition(), false);
                        unmaskTranslated(viewHolder);
                        mIsOriginalMasked.set(viewHolder.getAdapterPosition(), true);
                        maskOriginal(viewHolder);
                    } else {
                        if (isOriginalMasked) {
                            maskOriginal(viewHolder);
                        } else {
                            unmaskOriginal(viewHolder);
                        }
                    }
                }
            });
            // Keeps the expand flag for the row in step with the toggle. onBindViewHolder calls
            // setChecked, and when a recycled toggle changes state this listener runs again and
            // stores the same value.
            viewHolder.mToggleButtonExpandable.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked) {
                        viewHolder.mLayoutExpandable.setVisibility(View.VISIBLE);
                        mIsExpanded.set(viewHolder.getAdapterPosition(), true);
                    } else {
                        viewHolder.mLayoutExpandable.setVisibility(View.GONE);
                        mIsExpanded.set(viewHolder.getAdapterPosition(), false);
                    }
                }
            });
            // Mirror of the original-mask handler: if a tap would mask both sides, original is
            // unmasked and only translated stays masked.
            viewHolder.mTranslatedMaskHandle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    boolean isOriginalMasked = mIsOriginalMasked.get(viewHolder.getAdapterPosition());
                    boolean isTranslatedMasked = !mIsTranslatedMasked.get(viewHolder.getAdapterPosition());
                    mIsTranslatedMasked.set(viewHolder.getAdapterPosition(), isTranslatedMasked);

                    // if original and translated are both masked
                    if (isOriginalMasked && isTranslatedMasked) {
                        mIsOriginalMasked.set(viewHolder.getAdapterPosition(), false);
                        unmaskOriginal(viewHolder);
                        mIsTranslatedMasked.set(viewHolder.getAdapterPosition(), true);
                        maskTranslated(viewHolder);
                    } else {
                        if (isTranslatedMasked) {
                            maskTranslated(viewHolder);
                        } else {
                            unmaskTranslated(viewHolder);
                        }
                    }
                }
            });
            // Opens the lecture of the teacher currently selected in this row's teacher strip. The
            // bounds check skips rows with no teachers, because TeacherAdapter defaults to index 0
            // even when its list is empty.
            viewHolder.mLayoutToLecture.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    TeacherAdapter adapter = mTeacherAdapters.get(viewHolder.getAdapterPosition());
                    int selectedLecturer = adapter.getSelectedIndex();
                    if (selectedLecturer >= 0 && selectedLecturer < adapter.getItemCount()) {

                        SentenceItemPresenter.TeacherInfo teacherInfo
                                = mSentenceInfos.get(viewHolder.getAdapterPosition()).getTeacherInfos().get(selectedLecturer);

                        int mediaId = mSentenceInfos.get(viewHolder.getAdapterPosition()).getMediaId();
                        int teacherId = teacherInfo.getTeacherId();
                        int teacherLectureId = teacherInfo.getTeacherLectureId();
                        int scriptId = teacherInfo.getLectureCurriculumScriptId();

                        // A lecture that is not purchased gets the expiry dialog instead, which
                        // leads to the purchase screen. Purchased lectures open with request code
                        // 1.
                        if (!teacherInfo.isPurchased()) {
                            classExpiredDialog(teacherLectureId);
                        } else {
                            startLectureActivity(mediaId, teacherId, teacherLectureId, scriptId);
                        }
                    }
                }
            });
            // The toggle cannot be tapped directly. Only the handle layout and the expand region
            // toggle it, so the checked-change listener above is the single place where the expand
            // state changes.
            viewHolder.mToggleButtonExpandable.setClickable(false);
            viewHolder.mLayoutButtonExpandableHandle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    viewHolder.mToggleButtonExpandable.toggle();
                }
            });
            viewHolder.mViewExpandHandle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    viewHolder.mToggleButtonExpandable.toggle();
                }
            });

            // Stars are set once per holder from the page step: one filled drawable for STEP1, two
            // for STEP2 and three for STEP3. This is correct because each fragment page has its
            // own adapters.
            if (mStep == STEP1) {
                setStarsStep1State(viewHolder);
            } else if (STEP2 == mStep) {
                setStarsStep2State(viewHolder);
            } else if (STEP3 == mStep) {
                setStarsStep3State(viewHolder);
            }
            // The long-press delete dialog gets a listener whose only action is on the right
            // button. Cancel and dismiss do nothing.
            setLongClickListener(viewHolder, new TitleTwoButtonDialogFragment.Listener() {
                @Override
                public void onCreated() {

                }

                @Override
                public void onLeftButtonClicked() {

                }

                @Override
                public void onRightButtonClicked() {
                    SentenceItemPresenter.SentenceInfo info
                            = mSentenceInfos.get(viewHolder.getAdapterPosition());
                    // Reads the row at the moment of the click, not at bind time, and passes
                    // mGroupIndex so the presenter and removeSentenceAdapterItem can locate the
                    // card.
                    mPresenter.removeSentence(info.getMediaId(), info.isPreSelected(),
                            info.getMediaScriptId(), mGroupIndex, viewHolder.getAdapterPosition());
                }

                @Override
                public void onDismiss() {

                }
            });
            return viewHolder;
        }

        @Override
        public void onBindViewHolder(@NonNull final ViewHolder holder, final int position) {
            // Binds in this order: text, masks, expansion, teacher strip, then lecture note. A
            // selected teacher's own subtitles can overwrite the text set first.
            SentenceItemPresenter.SentenceInfo info = mSentenceInfos.get(position);

            int mediaScriptId = info.getMediaScriptId();
            String mediaThumb = info.getThumbUrl();
            String original = info.getSubOriginal();
            String translated = info.getSubTranslated();
            List<Integer> selectedIdxs = info.getSelectedWordIndices();
            // When a sentence has no saved word selection, indices are generated from the original
            // text, so getSelectedIndices always gets a list.
            if (selectedIdxs == null) {
                selectedIdxs = SentenceUtils.genWordIndices(original);
            }
            // The pair gives the start and end offsets of the highlighted span in the original
            // text. setOriginal colours that range with default_black.
            Pair<Integer, Integer> boldCoordinates = SentenceUtils.getSelectedIndices(original, selectedIdxs);

            setOriginal(holder, original, boldCoordinates.first, boldCoordinates.second);
            holder.mTranslated.setText(info.getSubTranslated());

            // Masks and expansion are set on every bind because holders are recycled. Without
            // this, a card would show the state of the row it was bound to before.
            if (mIsOriginalMasked.get(position)) {
                maskOriginal(holder);
            } else {
                unmaskOriginal(holder);
            }
            if (mIsTranslatedMasked.get(position)) {
                maskTranslated(holder);
            } else {
                unmaskTranslated(holder);
            }
            if (mIsExpanded.get(position)) {
                holder.mLayoutExpandable.setVisibility(View.VISIBLE);
                holder.mToggleButtonExpandable.setChecked(true);
            } else {
                holder.mLayoutExpandable.setVisibility(View.GONE);
                holder.mToggleButtonExpandable.setChecked(false);
            }
            // A tap on the stars opens the level dialog. All values are read at click time through
            // getAdapterPosition, not from the bind-time local variables.
            holder.mLayoutStars.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    String original = mSentenceInfos.get(holder.getAdapterPosition()).getSubOriginal();
                    String translated = mSentenceInfos.get(holder.getAdapterPosition()).getSubTranslated();
                    int mediaScriptId = mSentenceInfos.get(holder.getAdapterPosition()).getMediaScriptId();
                    int mediaId = mSentenceInfos.get(holder.getAdapterPosition()).getMediaId();
                    boolean isSelected = mSentenceInfos.get(holder.getAdapterPosition()).isPreSelected();
                    showSentenceDialog(original, translated, isSelected, mediaId, mediaScriptId,
                            getLevel(), mGroupIndex, holder.getAdapterPosition());
                }
            });

            // Each bind attaches this row's own TeacherAdapter, so the teacher selection belongs
            // to the row and not to the recycled holder.
            holder.mRvTeachers.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false));
            holder.mRvTeachers.setAdapter(mTeacherAdapters.get(position));

            // Uses the teacher selection stored in this row's TeacherAdapter. With no teachers,
            // getItemCount is 0, this block is skipped, and the note layout is hidden further
            // down.
            int selectedLecturer = mTeacherAdapters.get(position).getSelectedIndex();
            if (selectedLecturer >= 0 && selectedLecturer < mTeacherAdapters.get(position).getItemCount()) {
                SentenceItemPresenter.TeacherInfo teacherInfo = mTeacherAdapters.get(position).mTeacherInfos.get(selectedLecturer);

                holder.mLectureNoteContent.setText(teacherInfo.getLectureNote());
                // A selected teacher's own subtitle replaces the sentence text, and in that case
                // the whole string gets the coloured span, from 0 to its length.
                if (teacherInfo.getSubOriginal() != null && !teacherInfo.getSubOriginal().isEmpty()) {
                    String subOrigin = teacherInfo.getSubOriginal();
                    setOriginal(holder, subOrigin, 0, subOrigin.length());
                }
                if (teacherInfo.getSubTranslated() != null && !teacherInfo.getSubTranslated().isEmpty()) {
                    holder.mTranslated.setText(teacherInfo.getSubTranslated());
                }
                // setTeachers places the converted comment at index 0, so a comment is present
                // exactly when the sentence has comment info and selection 0 is chosen. Comments
                // have no lecture to open, so that link is hidden.
                if (info.getCommentInfo() != null && selectedLecturer == 0) {
                    holder.mLayoutToLecture.setVisibility(View.GONE);
                    holder.mLectureNoteHeader.setText(String.format("%s%s",
                            teacherInfo.getTeacherName(),
                            getString(R.string.comment_postfix)));
                } else {
                    holder.mLayoutToLecture.setVisibility(View.VISIBLE);
                    holder.mLectureNoteHeader.setText(String.format("%s %s",
                            teacherInfo.getTeacherName(),
                            getString(R.string.lecture_postfix)));
                    // The lecture thumbnail is loaded only for real lectures. The URL is read
                    // again from the sentence's teacher list at the selected index.
                    String url = info.getTeacherInfos().get(selectedLecturer).getLectureThumbUrl();
                    GlideApp.with(holder.itemView.getContext())
                            .load(url)
                            .placeholder(R.drawable.default_image)
                            .into(holder.mLectureNoteThumbnail);
                }
            }

            // Note visibility depends only on whether the sentence has any teachers, independent
            // of the block above.
            if (info.getTeacherInfos().isEmpty()) {
                holder.mLayoutLectureNote.setVisibility(View.GONE);
            } else {
                holder.mLayoutLectureNote.setVisibility(View.VISIBLE);
            }

            // Loads the media thumbnail only for a non-empty URL.
            if (!mediaThumb.isEmpty()) {
                GlideApp.with(holder.itemView.getContext())
                        .load(mediaThumb)
                        .placeholder(R.drawable.default_image)
                        .into(holder.mMediaThumbnail);
            }
        }

        @Override
        public int getItemCount() {
            return mSentenceInfos.size();
        }

        public void setGroupIndex(int groupIndex) {
            mGroupIndex = groupIndex;
        }

        /**
         * The same delete dialog opens from a long press on the card and on either mask handle.
         * The handles return true, which marks their long press as consumed.
         */
        private void setLongClickListener(final ViewHolder holder,
                                          final TitleTwoButtonDialogFragment.Listener listener) {
            holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    SentenceItemPresenter.SentenceInfo info = mSentenceInfos.get(holder.getAdapterPosition());
                    LongClickFunction(info, listener);
                    // The card's handler opens the dialog but returns false, so its long press is
                    // not reported as consumed.
                    return false;
                }
            });
            holder.mOriginalMaskHandle.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    SentenceItemPresenter.SentenceInfo info = mSentenceInfos.get(holder.getAdapterPosition());
                    return LongClickFunction(info, listener);
                }
            });
            holder.mTranslatedMaskHandle.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    SentenceItemPresenter.SentenceInfo info = mSentenceInfos.get(holder.getAdapterPosition());
                    return LongClickFunction(info, listener);
                }
            });
        }

        /**
         * Builds the delete dialog's content from the original and translated subtitles, then
         * reports the long press as handled.
         */
        private boolean LongClickFunction(SentenceItemPresenter.SentenceInfo info,
                                          TitleTwoButtonDialogFragment.Listener listener) {
            String original = info.getSubOriginal();
            String translated = info.getSubTranslated();
            showDeleteSentenceDialog(listener, original, translated);
            return true;
        }

        /**
         * The bulk methods only rewrite the stored flags and notify. The visible changes come from
         * onBindViewHolder re-applying those flags.
         */
        public void expandAll() {
            for (int i = 0; i < mIsExpanded.size(); i++) {
                mIsExpanded.set(i, true);
            }
            notifyDataSetChanged();
        }

        public void foldAll() {
            for (int i = 0; i < mIsExpanded.size(); i++) {
                mIsExpanded.set(i, false);
            }
            notifyDataSetChanged();
        }

        public void maskOriginal() {
            for (int i = 0; i < mIsOriginalMasked.size(); i++) {
                mIsOriginalMasked.set(i, true);
            }
            notifyDataSetChanged();
        }

        public void unmaskOriginal() {
            for (int i = 0; i < mIsOriginalMasked.size(); i++) {
                mIsOriginalMasked.set(i, false);
            }
            notifyDataSetChanged();
        }

        public void maskTranslated() {
            for (int i = 0; i < mIsTranslatedMasked.size(); i++) {
                mIsTranslatedMasked.set(i, true);
            }
            notifyDataSetChanged();
        }

        public void unmaskTranslated() {
            for (int i = 0; i < mIsTranslatedMasked.size(); i++) {
                mIsTranslatedMasked.set(i, false);
            }
            notifyDataSetChanged();
        }

        /**
         * These per-holder helpers change only the visibility of the views and leave the stored
         * flags alone. Callers must update the matching list entry themselves.
         */
        public void maskOriginal(ViewHolder holder) {
            holder.mOriginalMask.setVisibility(View.VISIBLE);
            holder.mOriginalMaskText.setVisibility(View.VISIBLE);
        }

        public void unmaskOriginal(ViewHolder holder) {
            holder.mOriginalMask.setVisibility(View.INVISIBLE);
            holder.mOriginalMaskText.setVisibility(View.INVISIBLE);
        }

        public void maskTranslated(ViewHolder holder) {
            holder.mTranslatedMask.setVisibility(View.VISIBLE);
            holder.mTranslatedMaskText.setVisibility(View.VISIBLE);
        }

        public void unmaskTranslated(ViewHolder holder) {
            holder.mTranslatedMask.setVisibility(View.INVISIBLE);
            holder.mTranslatedMaskText.setVisibility(View.INVISIBLE);
        }

        public void setOriginalOnTranslatedOff(ViewHolder holder, boolean isOriginalMasked, boolean isTranslatedMasked) {
            unmaskOriginal(holder);
            maskTranslated(holder);
        }

        /**
         * Only the first star uses the study_sentence_btn_star drawable on STEP1. STEP2 uses it
         * for two stars and STEP3 for all three.
         */
        public void setStarsStep1State(ViewHolder holder) {
            holder.mIvStar1.setImageDrawable(ContextCompat.getDrawable(holder.itemView.getContext(), R.drawable.study_sentence_btn_star));
            holder.mIvStar2.setImageDrawable(ContextCompat.getDrawable(holder.itemView.getContext(), R.drawable.study_sentence_btn_star2));
            holder.mIvStar3.setImageDrawable(ContextCompat.getDrawable(holder.itemView.getContext(), R.drawable.study_sentence_btn_star2));
        }

        public void setStarsStep2State(ViewHolder holder) {
            holder.mIvStar1.setImageDrawable(ContextCompat.getDrawable(holder.itemView.getContext(), R.drawable.study_sentence_btn_star));
            holder.mIvStar2.setImageDrawable(ContextCompat.getDrawable(holder.itemView.getContext(), R.drawable.study_sentence_btn_star));
            holder.mIvStar3.setImageDrawable(ContextCompat.getDrawable(holder.itemView.getContext(), R.drawable.study_sentence_btn_star2));
        }

        public void setStarsStep3State(ViewHolder holder) {
            holder.mIvStar1.setImageDrawable(ContextCompat.getDrawable(holder.itemView.getContext(), R.drawable.study_sentence_btn_star));
            holder.mIvStar2.setImageDrawable(ContextCompat.getDrawable(holder.itemView.getContext(), R.drawable.study_sentence_btn_star));
            holder.mIvStar3.setImageDrawable(ContextCompat.getDrawable(holder.itemView.getContext(), R.drawable.study_sentence_btn_star));
        }

        /**
         * The span uses flags 0. The range from beginIndex to endIndex must lie within the string,
         * otherwise setSpan throws.
         */
        public void setOriginal(ViewHolder holder, String original, int beginIndex, int endIndex) {
            Spannable spannable = new SpannableString(original);
            spannable.setSpan(new ForegroundColorSpan(ContextCompat.getColor(getContext(), R.color.default_black)),
                    beginIndex, endIndex, 0);
            holder.mOriginal.setText(spannable);
        }

        /**
         * Ignores positions outside the row list. If the sentence has a comment, it is converted
         * and inserted at index 0 of the caller's list, which is changed in place.
         */
        public void setTeachers(int adapterPosition,
                                List<SentenceItemPresenter.TeacherInfo> teacherInfos) {
            if (adapterPosition < 0) return;
            if (mSentenceInfos == null || adapterPosition >= mSentenceInfos.size()) return;
            SentenceItemPresenter.CommentInfo commentInfo
                    = mSentenceInfos.get(adapterPosition).getCommentInfo();
            if (commentInfo != null) {
                teacherInfos.add(0, mPresenter.convertCommentToTeacherInfo(commentInfo));
            }
            mSentenceInfos.get(adapterPosition).setTeacherInfos(teacherInfos);
            // A new TeacherAdapter replaces the old one, so the selection goes back to index 0,
            // which is the comment when one exists. The row is then rebound.
            TeacherAdapter empty = new TeacherAdapter(teacherInfos, adapterPosition, this);
            mTeacherAdapters.set(adapterPosition, empty);
            notifyItemChanged(adapterPosition);
        }

        /**
         * Appends to all parallel lists together so row indices stay aligned. It does not notify,
         * so single callers must refresh the view themselves.
         */
        public void addItem(SentenceItemPresenter.SentenceInfo info) {
            int insertPosition = mSentenceInfos.size();
            mSentenceInfos.add(info);
            mIsOriginalMasked.add(mOriginal.isChecked());
            mIsTranslatedMasked.add(mTranslated.isChecked());
            mIsExpanded.add(mExpandAll.isChecked());
            mSelectedLecturer.add(-1);
            mTeacherAdapters.add(new TeacherAdapter(mSentenceInfos.get(insertPosition).getTeacherInfos(), insertPosition, this));
        }

        /**
         * Adds all items first and notifies once at the end, instead of once per item.
         */
        public void addItems(List<SentenceItemPresenter.SentenceInfo> infos) {
            for (int i = 0; i < infos.size(); i++) {
                addItem(infos.get(i));
            }
            notifyDataSetChanged();
        }

        public class ViewHolder extends RecyclerView.ViewHolder {
            public TextView mOriginal;
            public TextView mTranslated;

            public View mOriginalMaskHandle;
            public View mOriginalMask;
            public TextView mOriginalMaskText;

            public View mTranslatedMaskHandle;
            public View mTranslatedMask;
            public TextView mTranslatedMaskText;

            public ViewGroup mLayoutStars;
            public ImageView mIvStar1;
            public ImageView mIvStar2;
            public ImageView mIvStar3;

            public ViewGroup mLayoutButtonExpandableHandle;
            public ToggleButton mToggleButtonExpandable;
            public View mViewExpandHandle;

            public ImageView mMediaThumbnail;
            public RecyclerView mRvTeachers;

            public ViewGroup mLayoutLectureNote;
            public ViewGroup mLayoutToLecture;
            public TextView mLectureNoteHeader;
            public ImageView mLectureNoteThumbnail;
            public TextView mLectureNoteContent;

            public ViewGroup mLayoutExpandable;

            public ViewHolder(View itemView) {
                super(itemView);
                mOriginal = itemView.findViewById(R.id.tv_sentence_original);
                mTranslated = itemView.findViewById(R.id.tv_sentence_translated);

                mOriginalMaskHandle = itemView.findViewById(R.id.sentence_original_mask_handle);
                mOriginalMask = itemView.findViewById(R.id.view_sentence_original_mask);
                mOriginalMaskText = itemView.findViewById(R.id.tv_sentence_original_tap);

                mTranslatedMaskHandle = itemView.findViewById(R.id.sentence_translated_mask_handle);
                mTranslatedMask = itemView.findViewById(R.id.view_sentence_translated_mask);
                mTranslatedMaskText = itemView.findViewById(R.id.tv_sentence_translated_tap);

                mLayoutStars = itemView.findViewById(R.id.layout_sentence_stars);
                mIvStar1 = itemView.findViewById(R.id.iv_sentence_star_1);
                mIvStar2 = itemView.findViewById(R.id.iv_sentence_star_2);
                mIvStar3 = itemView.findViewById(R.id.iv_sentence_star_3);

                mLayoutButtonExpandableHandle = itemView.findViewById(R.id.layout_sentence_expand_handle);
                mToggleButtonExpandable = itemView.findViewById(R.id.toggle_btn_sentence_expand);
                mViewExpandHandle = itemView.findViewById(R.id.view_sentence_item_expand_region);

                mRvTeachers = itemView.findViewById(R.id.rv_sentence_lecturer);
                mMediaThumbnail = itemView.findViewById(R.id.iv_sentence_media_thumbnail);

                mLayoutLectureNote = itemView.findViewById(R.id.layout_sentence_lecturenote);
                mLayoutToLecture = itemView.findViewById(R.id.layout_sentence_to_lecture);
                mLectureNoteHeader = itemView.findViewById(R.id.tv_sentence_lecture_note_header);
                mLectureNoteThumbnail = itemView.findViewById(R.id.iv_sentence_lecture_note_thumbnail);
                mLectureNoteContent = itemView.findViewById(R.id.tv_sentence_lecture_note_content);

                mLayoutExpandable = itemView.findViewById(R.id.layout_sentence_expandable);
            }
        }
    }

    /**
     * Adapter for the horizontal teacher strip of one sentence row. A tap changes the selection
     * and asks the owning SentenceAdapter to rebind that row. The rebind re-attaches this adapter,
     * which repaints the highlights and the lecture note.
     */
    private class TeacherAdapter extends RecyclerView.Adapter<TeacherAdapter.ViewHolder> {
        /**
         * Starts at 0, so the first teacher, or the comment when one exists, is selected by
         * default. Callers check this value against getItemCount before using it.
         */
        int mSelectedIndex = 0;
        List<SentenceItemPresenter.TeacherInfo> mTeacherInfos;
        /**
         * Row position fixed when the adapter is built. It stays valid because removing a sentence
         * rebuilds the whole SentenceAdapter, and with it every TeacherAdapter.
         */
        int mSentenceAdapterPosition;
        SentenceAdapter mSentenceAdapter;

        public TeacherAdapter(List<SentenceItemPresenter.TeacherInfo> list,
                              int sentenceAdapterPosition,
                              SentenceAdapter sentenceAdapter) {
            mTeacherInfos = list;
            mSentenceAdapterPosition = sentenceAdapterPosition;
            mSentenceAdapter = sentenceAdapter;
        }

        @NonNull
        @Override
        public TeacherAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int position) {
            View root = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.sentence_lecturer, parent, false);
            final ViewHolder holder = new ViewHolder(root);
            // Notifies the parent row instead of this adapter. Rebinding the row re-attaches this
            // adapter, so both the strip highlight and the note below it are redrawn.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mSelectedIndex = holder.getAdapterPosition();
                    mSentenceAdapter.notifyItemChanged(mSentenceAdapterPosition);
                }
            });
            return holder;
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {

            String url = mTeacherInfos.get(position).getThumbUrl();
            // Thumbnails load only for non-empty URLs. dontAnimate avoids a fade each time the
            // strip is rebound after a selection.
            if (!url.isEmpty()) {
                GlideApp
                        .with(holder.itemView.getContext())
                        .load(url)
                        .dontAnimate()
                        .placeholder(R.drawable.default_image)
                        .into(holder.mImageView);
            }

            // The selected teacher gets the grey half-rounded background and the selected border
            // colour. All other teachers lose both.
            if (mSelectedIndex == position) {
                holder.mLayout.setBackground(
                        ContextCompat.getDrawable(getContext(), R.drawable.sentence_grey_half_rounded_rectangle));
                setBorderGreen(holder);
            } else {
                holder.mLayout.setBackground(null);
                setBorderGrey(holder);
            }
        }

        @Override
        public int getItemCount() {
            return mTeacherInfos.size();
        }

        public class ViewHolder extends RecyclerView.ViewHolder {
            ViewGroup mLayout;
            ImageView mImageView;

            public ViewHolder(View itemView) {
                super(itemView);
                mLayout = itemView.findViewById(R.id.layout_sentence_lecturer);
                mImageView = itemView.findViewById(R.id.iv_sentence_lecturer);
            }
        }

        public int getSelectedIndex() {
            return mSelectedIndex;
        }

        /**
         * The cast requires the iv_sentence_lecturer view in the item layout to be a
         * CircleImageView.
         */
        private void setBorderGreen(ViewHolder holder) {
            ((CircleImageView) holder.mImageView).setBorderColor(
                    ContextCompat.getColor(getContext(), R.color.lecturemedia_lecturer_border_selected));
        }

        private void setBorderGrey(ViewHolder holder) {
            ((CircleImageView) holder.mImageView).setBorderColor(
                    ContextCompat.getColor(getContext(), R.color.lecturemedia_lecturer_border_default));
        }
    }

    /**
     * Outer adapter with one card per group. mSentenceAdapters runs parallel to
     * mGroupSentenceInfos, and each child adapter's group index must equal its position in both
     * lists.
     */
    public class GroupSentenceAdapter extends RecyclerView.Adapter<GroupSentenceAdapter.ViewHolder> {
        private List<SentenceItemPresenter.GroupSentenceInfo> mGroupSentenceInfos;
        private List<SentenceAdapter> mSentenceAdapters;

        /**
         * Each child adapter gets its position as its group index. It shares the group's sentence
         * list rather than a copy.
         */
        public GroupSentenceAdapter(List<SentenceItemPresenter.GroupSentenceInfo> groupSentenceInfos) {
            mGroupSentenceInfos = groupSentenceInfos;
            mSentenceAdapters = new ArrayList<>();
            for (int i = 0; i < mGroupSentenceInfos.size(); i++) {
                mSentenceAdapters.add(new SentenceAdapter(
                        mGroupSentenceInfos.get(i).getSentenceInfos(), i));
            }
        }

        @Override
        public void onViewAttachedToWindow(ViewHolder holder) {
            JLog.d(String.format("OnViewAttached %d", holder.getAdapterPosition()));
            super.onViewAttachedToWindow(holder);
        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int position) {
            View root = LayoutInflater.from(getContext()).inflate(R.layout.sentence_group_item, parent, false);
            return new ViewHolder(root);
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            String title = mGroupSentenceInfos.get(position).getTitle();
            holder.mTitle.setText(title);
            // Attaches the stored child adapter to the holder's inner list, so expand and mask
            // states live in the adapter and are independent of holder recycling.
            holder.mRecyclerView.setAdapter(mSentenceAdapters.get(position));
        }

        @Override
        public int getItemCount() {
            return mGroupSentenceInfos.size();
        }

        public class ViewHolder extends RecyclerView.ViewHolder {
            TextView mTitle;
            RecyclerView mRecyclerView;

            public ViewHolder(View itemView) {
                super(itemView);
                mTitle = itemView.findViewById(R.id.tv_sentence_group_title);
                mRecyclerView = itemView.findViewById(R.id.rv_sentence_item);
                // The inner layout manager is created once per holder and kept across rebinds.
                // Only the adapter is swapped in onBindViewHolder.
                mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
            }
        }

        /**
         * Each child adapter notifies its own rows, and the outer notify then rebinds the groups.
         * The same pattern applies to the other five bulk methods.
         */
        public void expandAll() {
            for (int i = 0; i < mSentenceAdapters.size(); i++) {
                mSentenceAdapters.get(i).expandAll();
            }
            notifyDataSetChanged();
        }

        public void foldAll() {
            for (int i = 0; i < mSentenceAdapters.size(); i++) {
                mSentenceAdapters.get(i).foldAll();
            }
            notifyDataSetChanged();
        }

        public void maskOriginal() {
            for (int i = 0; i < mSentenceAdapters.size(); i++) {
                mSentenceAdapters.get(i).maskOriginal();
            }
            notifyDataSetChanged();
        }

        public void unmaskOriginal() {
            for (int i = 0; i < mSentenceAdapters.size(); i++) {
                mSentenceAdapters.get(i).unmaskOriginal();
            }
            notifyDataSetChanged();
        }

        public void maskTranslated() {
            for (int i = 0; i < mSentenceAdapters.size(); i++) {
                mSentenceAdapters.get(i).maskTranslated();
            }
            notifyDataSetChanged();
        }

        public void unmaskTranslated() {
            for (int i = 0; i < mSentenceAdapters.size(); i++) {
                mSentenceAdapters.get(i).unmaskTranslated();
            }
            notifyDataSetChanged();
        }

        public void updateReceiptsList(List<SentenceItemPresenter.GroupSentenceInfo> newList) {
            mGroupSentenceInfos = newList;
            // The refresh is requested before the child adapters are rebuilt. Rebinding happens on
            // a later layout pass, after this method has filled mSentenceAdapters. Rebuilding
            // resets every row's masked and expanded state to the page toggles.
            notifyDataSetChanged();
            mSentenceAdapters.clear();
            for (int i = 0; i < mGroupSentenceInfos.size(); i++) {
                mSentenceAdapters.add(new SentenceAdapter(mGroupSentenceInfos.get(i).getSentenceInfos(), i));
            }
        }

        /**
         * Removing the last sentence of a group removes the whole group. Otherwise only that
         * sentence is removed from the shared list and the group's child adapter is rebuilt.
         */
        public void onSentenceItemRemoved(int groupAdapterPosition, int sentenceAdapterPosition) {
            if (mGroupSentenceInfos.get(groupAdapterPosition) == null) return;

            List<SentenceItemPresenter.SentenceInfo> sentenceInfos
                    = mGroupSentenceInfos.get(groupAdapterPosition).getSentenceInfos();
            // A group with 0 or 1 sentences is dropped as a whole instead of being left as an
            // empty card.
            if (sentenceInfos.isEmpty() || sentenceInfos.size() == 1) {
                JLog.d(String.valueOf(groupAdapterPosition));
                onGroupSentenceEmpty(groupAdapterPosition);
            } else {
                // Out-of-range inner positions are ignored. For example, removing index 1 from a
                // group of 3 leaves 2 sentences and a rebuilt adapter.
                if (sentenceAdapterPosition < 0 || sentenceAdapterPosition >= sentenceInfos.size()) return;
                sentenceInfos.remove(sentenceAdapterPosition);
                mGroupSentenceInfos.get(groupAdapterPosition).setSentenceInfos(sentenceInfos);
                // Rebuilding, instead of notifying a removal, renumbers the teacher adapters' row
                // positions. It also resets the group's masked and expanded states and teacher
                // selections.
                mSentenceAdapters.set(groupAdapterPosition, new SentenceAdapter(
                        mGroupSentenceInfos.get(groupAdapterPosition).getSentenceInfos(),
                        groupAdapterPosition));
                notifyItemChanged(groupAdapterPosition);
            }
        }

        /**
         * Removes the group from both parallel lists, then renumbers the following child adapters.
         * For example, removing group 1 out of 4 makes the former groups 2 and 3 report indices 1
         * and 2.
         */
        private void onGroupSentenceEmpty(int groupAdapterPosition) {
            mGroupSentenceInfos.remove(groupAdapterPosition);
            mSentenceAdapters.remove(groupAdapterPosition);
            for (int i = groupAdapterPosition; i < mGroupSentenceInfos.size(); i++) {
                mSentenceAdapters.get(i).setGroupIndex(i);
            }
            notifyDataSetChanged();
            // When the last group is gone, the page switches to its empty frame without waiting
            // for a reload from the presenter.
            if (mGroupSentenceInfos.isEmpty()) {
                showEmptyFrameExclusively();
            }
        }
    }

    public void showDeleteSentenceDialog(TitleTwoButtonDialogFragment.Listener listener,
                                         String original,
                                         String translated) {
        Bundle bundle = new Bundle();
        bundle.putString("TITLE", getString(R.string.dialog_sentence_delete_title));
        // The dialog content shows the original subtitle, a newline, and then the translated
        // subtitle.
        bundle.putString("CONTENT", String.format("%s\n%s", original, translated));
        bundle.putString("LEFT_BUTTON_TEXT", getString(R.string.cancel));
        bundle.putString("RIGHT_BUTTON_TEXT", getString(R.string.delete));
        TitleTwoButtonDialogFragment fragment = new TitleTwoButtonDialogFragment();
        fragment.setArguments(bundle);
        fragment.setListener(listener);
        fragment.show(getFragmentManager(), "Sentence Delete Dialog");
    }

    /**
     * Asks to buy a lecture whose purchase is not active. Only the right button does anything, and
     * it opens the purchase screen for the given lecture id.
     */
    @Override
    public void classExpiredDialog(final int teacherLectureId) {
        Bundle bundle = new Bundle();
        bundle.putString("TITLE", getString(R.string.class_expired_title));
        bundle.putString("CONTENT", getString(R.string.class_expired_content));
        bundle.putString("LEFT_BUTTON_TEXT", getString(R.string.cancel));
        bundle.putString("RIGHT_BUTTON_TEXT", getString(R.string.class_expired_confirm));
        TitleTwoButtonDialogFragment fragment = new TitleTwoButtonDialogFragment();
        fragment.setArguments(bundle);
        fragment.setListener(new TitleTwoButtonDialogFragment.Listener() {
            @Override
            public void onCreated() {

            }

            @Override
            public void onLeftButtonClicked() {

            }

            @Override
            public void onRightButtonClicked() {
                startPurchaseActivity(teacherLectureId);
            }

            @Override
            public void onDismiss() {

            }
        });
        fragment.show(getFragmentManager(), "classExpiredDialog");
    }

    /**
     * Opens the purchase screen with startActivity instead of startActivityForResult, so returning
     * from it does not set mIsReturnedFromLecture and the next onResume reloads the list.
     */
    public void startPurchaseActivity(int teacherLectureId) {
        Intent scriptIntent = new Intent(getActivity(), PurchaseLectureActivity.class);
        scriptIntent.putExtra("cId", teacherLectureId);
        scriptIntent.putExtra("type", "teacher");
        startActivity(scriptIntent);
    }

    /**
     * Called when the sentence list comes to rest at scroll offset 0.
     */
    public interface ScrollListener {
        void onScrollReachTop();
    }
}
