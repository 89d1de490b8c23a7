/*
 * Shows the user's classes in a list that can be reordered by dragging, with a toggle on each row
 * to hide or show that class; it acts as the View side of ModifyClassContract. The presenter must
 * be set through setPresenter before the view is built, because onCreateView asks it for the class
 * data. The list passed to setAdapter is shared with BriefClassAdapter and an ItemTouchHelper.
 * Drags and toggles edit that list in place and then call presenter.updateConfirmButton. Toggles
 * enforce between one and ten shown classes. The done button and back both end in
 * presenter.onBackPressed.
 */
package com.lormenix.realclass_classic.modifyclass;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lormenix.realclass_classic.PurchaseLectureActivity;
import com.lormenix.realclass_classic.R;
import com.lormenix.realclass_classic.dialog.NoTitleOneButtonDialogFragment;
import com.lormenix.realclass_classic.util.JLog;
import com.lormenix.realclass_classic.util.SimpleItemTouchHelper;

import java.util.Collections;
import java.util.List;

public class ModifyClassFragment extends Fragment implements ModifyClassContract.View, SimpleItemTouchHelper.OnStartDragListener {

    private View mViewAddClass;
    private TextView mTvToolbarRight;
    private RecyclerView mClassRecyclerView;
    private ModifyClassContract.Presenter mPresenter;
    private ItemTouchHelper mItemTouchHelper;
    /**
     * Null until setAdapter runs; getNumShownClasses depends on it.
     */
    private BriefClassAdapter mClassAdapter;

    private static final String TAG = ModifyClassFragment.class.getName();

    public static ModifyClassFragment newInstance() {
        return new ModifyClassFragment();
    }

    @Override
    public void onCreate(Bundle state) {
        super.onCreate(state);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.modifyclass_frag, container, false);
        view.setTag(TAG);

        mTvToolbarRight = (TextView) view.findViewById(R.id.tv_modify_class_done);
        mViewAddClass = view.findViewById(R.id.container_modify_class);

        mClassRecyclerView = (RecyclerView)view.findViewById(R.id.rv_modify_class);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        mClassRecyclerView.setLayoutManager(linearLayoutManager);


        Toolbar toolbar = (Toolbar) view.findViewById(R.id.toolbar_modify_class);

        ImageView ivBack = (ImageView) view.findViewById(R.id.iv_modify_class_back);
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Goes through the activity, which routes back into this fragment's onBackPressed
                // and so to the presenter, the same path as the done button.
                getActivity().onBackPressed();
            }
        });

        mTvToolbarRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPresenter.onBackPressed();
            }
        });
        // Must come after setOnClickListener above, because setting a click listener makes the
        // view clickable again. Reversing the order would leave done clickable.
        disableConfirm(); //첫 진입시에는 완료버튼 비활성화 하고 시작
        // Requires mPresenter to be set already; a null presenter throws here.
        mPresenter.getMyClassView();

        setAddClassListener();
        return view;
    }

    private void setAddClassListener() {
        mViewAddClass.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startPurchasWebViewActivity();
            }
        });
    }

    /**
     * Requires setAdapter to have run. Counts entries whose hidden flag is false.
     */
    public int getNumShownClasses() {
        return mClassAdapter.getNumShownClasses();
    }

    public void onBackPressed() {
        mPresenter.onBackPressed();
    }

    @Override
    public void onDestroy() {
        mPresenter.rxUnsubscribe();
        super.onDestroy();
    }

    @Override
    public Context getViewContext() {
        return getContext();
    }

    @Override
    public FragmentManager getViewFragmentManager() {
        // The manager that holds this fragment, the same one used below to show this fragment's
        // dialogs.
        return getFragmentManager();
    }

    @Override
    public void sendUpdateRequests() {

        Intent intent = new Intent();
        // The result is set before the presenter is asked to send updates, so the screen that
        // launched this activity for a result gets RESULT_OK with "test" = "modified" once the
        // activity finishes.
        intent.putExtra("test", "modified");
        getActivity().setResult(Activity.RESULT_OK, intent);
        mPresenter.sendUpdateRequests();
    }

    @Override
    public void setPresenter(ModifyClassContract.Presenter presenter) {
        mPresenter = presenter;
    }

    @Override
    public void setAdapter(List<ModifyClassPresenter.BriefClassInfo> briefClassInfos) {
        // The adapter keeps this exact list, so reorders and hide toggles in the UI edit the
        // caller's list in place.
        mClassAdapter = new BriefClassAdapter(briefClassInfos, this);
        mClassRecyclerView.setAdapter(mClassAdapter);

        // The callback gets the adapter, which implements
        // SimpleItemTouchHelper.ItemTouchHelperAdapter through onItemMove and onItemDismiss.
        ItemTouchHelper.Callback callback = new SimpleItemTouchHelper.SimpleItemTouchHelperCallback(mClassAdapter);
        mItemTouchHelper = new ItemTouchHelper(callback);
        mItemTouchHelper.attachToRecyclerView(mClassRecyclerView);
    }

    @Override
    public void activityBackPressed() {
        // Finishing delivers any result set earlier by sendUpdateRequests.
        getActivity().finish();
    }

    @Override
    public void enableConfirm() {
        // Clickability, not the enabled state, gates the done button; the colour only signals the
        // state.
        mTvToolbarRight.setClickable(true);
        mTvToolbarRight.setTextColor(ContextCompat.getColor(getContext(),R.color.default_white));
    }

    @Override
    public void disableConfirm() {
        mTvToolbarRight.setClickable(false);
        mTvToolbarRight.setTextColor(ContextCompat.getColor(getContext(),R.color.grey_darker1));
    }

    public void startPurchasWebViewActivity() {
        // Opens the purchase screen with no extras and without waiting for a result, so nothing
        // here reloads the list on return.
        Intent intent = new Intent(getActivity(), PurchaseLectureActivity.class);
        startActivity(intent);
    }

    private void showWarningDialog() {
        DialogFragment modifyClassDialog = new FinishDialogFragment();
        modifyClassDialog.show(getFragmentManager(), "Warning Dialog");
    }

    private void showAtLeastOneDialog() {

        DialogFragment dialog = new NoTitleOneButtonDialogFragment();

        Bundle bundle = new Bundle();
        bundle.putString("CONTENT", getString(R.string.dialog_at_least_one_dialog_content));
        bundle.putString("BUTTON_TEXT", getString(R.string.confirm));

        dialog.setArguments(bundle);

        // The listener is empty because the dialog only informs. The toggle has already been
        // reverted by the time it shows.
        NoTitleOneButtonDialogFragment.Listener listener = new NoTitleOneButtonDialogFragment.Listener() {
            @Override
            public void onCreated() {

            }

            @Override
            public void onButtonClicked() {

            }

            @Override
            public void onDismiss() {

            }
        };
        ((NoTitleOneButtonDialogFragment) dialog).setListener(listener);
        dialog.show(getFragmentManager(), "atLeastOne Lecture");

    }

    private void showAtMostTenDialog() {

        DialogFragment dialog = new NoTitleOneButtonDialogFragment();

        Bundle bundle = new Bundle();
        // Shows the same dialog_modify_cliass_finish_content message that FinishDialogFragment
        // uses.
        bundle.putString("CONTENT", getString(R.string.dialog_modify_cliass_finish_content));
        bundle.putString("BUTTON_TEXT", getString(R.string.confirm));

        dialog.setArguments(bundle);

        NoTitleOneButtonDialogFragment.Listener listener = new NoTitleOneButtonDialogFragment.Listener() {
            @Override
            public void onCreated() {

            }

            @Override
            public void onButtonClicked() {

            }

            @Override
            public void onDismiss() {

            }
        };
        ((NoTitleOneButtonDialogFragment) dialog).setListener(listener);
        dialog.show(getFragmentManager(), "atMostTen Lecture");
    }

    @Override
    public void onStartDrag(RecyclerView.ViewHolder viewHolder) {
        // Called from the row handle listeners. It starts a manual drag of that holder's row
        // through the ItemTouchHelper.
        mItemTouchHelper.startDrag(viewHolder);
    }

    /**
     * Binds BriefClassInfo rows and applies drag reorders and visibility toggles directly to
     * mBriefClassInfos. Each move or toggle then notifies the presenter through
     * updateConfirmButton.
     */
    private class BriefClassAdapter extends RecyclerView.Adapter<BriefClassAdapter.ViewHolder> implements SimpleItemTouchHelper.ItemTouchHelperAdapter {

        List<ModifyClassPresenter.BriefClassInfo> mBriefClassInfos;
        private final SimpleItemTouchHelper.OnStartDragListener mDragStartListener;

        public BriefClassAdapter(List<ModifyClassPresenter.BriefClassInfo> briefClassInfos, SimpleItemTouchHelper.OnStartDragListener startDragListener) {
            mBriefClassInfos = briefClassInfos;
            mDragStartListener = startDragListener;
        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.modifyclass_list_item, parent, false);
            final ViewHolder viewHolder = new ViewHolder(view);

            viewHolder.mToggleBtnVisiblie.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The toggle's checked state means hidden, because onBindViewHolder sets it
                    // from getHidden. So isChecked is the new hidden flag.
                    boolean originalHidden = mBriefClassInfos.get(viewHolder.getAdapterPosition()).getHidden();
                    mBriefClassInfos.get(viewHolder.getAdapterPosition()).setHidden(viewHolder.mToggleBtnVisiblie.isChecked());
                    // Resolves to the adapter's own count method, and the count already includes
                    // this click.
                    int numShown = getNumShownClasses();
                    JLog.d(String.valueOf(numShown));

                    // Caps shown classes at 10, but only when this click un-hid a row. For
                    // example, with 10 shown, un-hiding an 11th gives 11, so the toggle and flag
                    // are reverted and the dialog shown. Hiding is never blocked here, so a list
                    // that arrived with 12 shown can still drop to 11.
                    if(numShown > 10 && originalHidden) {
                        viewHolder.mToggleBtnVisiblie.toggle();
                        mBriefClassInfos.get(viewHolder.getAdapterPosition()).setHidden(originalHidden);
                        showAtMostTenDialog();
                    } else if(numShown <= 0) {
                        // toggle() flips the button back to its state before the click. It does
                        // not fire this click listener, so the handler does not run again.
                        viewHolder.mToggleBtnVisiblie.toggle();
                        mBriefClassInfos.get(viewHolder.getAdapterPosition()).setHidden(originalHidden);
                        showAtLeastOneDialog();
                    }

                    // Runs even after a revert, so the presenter re-evaluates the done button with
                    // the restored state.
                    mPresenter.updateConfirmButton();
                }
            });

            return viewHolder;
        }

        @Override
        public void onBindViewHolder(@NonNull final ViewHolder holder, int position) {
            String title, progress, levels, skills, mediaTitle;
            int totalDays, completedDays;
            List<String> strLevels, strSkills;
            Boolean visibility, hasLecture;


            title = mBriefClassInfos.get(holder.getAdapterPosition()).getTitle(); // 이름
            totalDays = mBriefClassInfos.get(holder.getAdapterPosition()).getTotalDaysOfLecture(); // 전체 일수
            completedDays = mBriefClassInfos.get(holder.getAdapterPosition()).getStudiedDaysOfLecture(); // 마무리 일수
            strLevels = mBriefClassInfos.get(holder.getAdapterPosition()).getLevels(); // 레벨들
            strSkills = mBriefClassInfos.get(holder.getAdapterPosition()).getSkills(); // 스킬들
            mediaTitle = mBriefClassInfos.get(holder.getAdapterPosition()).getMediaName(); // 매체이름
            visibility = mBriefClassInfos.get(holder.getAdapterPosition()).getHidden(); // 보이기/숨기기 유무
            hasLecture = mBriefClassInfos.get(holder.getAdapterPosition()).getContainsLecture(); // 교재 포함여부

            // For example, 3 of 20 days studied gives "(3/20일)".
            progress = String.format("(%d/%d일)", completedDays, totalDays); // 진행사항 출력
            // A null list gives an empty string; ["A","B"] gives "A, B".
            levels = (strLevels == null) ? "" : TextUtils.join(", ", strLevels); // 레벨들 출력
            skills = (strSkills == null) ? "" : TextUtils.join(", ", strSkills); // 스킬들 출력

            holder.mTvTitle.setText(title);
            holder.mTvProgress.setText(progress);
            holder.mTvLevels.setText(levels);
            holder.mTvSkills.setText(skills);
            holder.mTvMediaTitle.setText(mediaTitle);

            // Both branches set visibility because holders are recycled. INVISIBLE keeps the
            // icon's space, so the row layout does not shift.
            if(mBriefClassInfos.get(holder.getAdapterPosition()).purchased)
                holder.mIvPurchased.setVisibility(View.VISIBLE);
            else
                holder.mIvPurchased.setVisibility(View.INVISIBLE);

            // Long-pressing the handle area starts a drag. Returning false leaves the long click
            // unconsumed.
            holder.mLayoutHandle.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    mDragStartListener.onStartDrag(holder);
                    return false;
                }
            });

            // Any touch event on the icon handle, starting with ACTION_DOWN, starts a drag at
            // once, with no long press needed.
            holder.mLayoutIvHandle.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    mDragStartListener.onStartDrag(holder);
                    return false;
                }
            });

            // setChecked does not fire the click listener, so binding never runs the shown-count
            // checks.
            holder.mToggleBtnVisiblie.setChecked(visibility);

            // Both branches set all four views, so a recycled holder never keeps the previous
            // row's state.
            if(hasLecture) {
                setLectureState(holder);
            } else {
                setNoLectureState(holder);
            }

        }

        @Override
        public int getItemCount() {
            return mBriefClassInfos.size();
        }

        @Override
        public void onItemDismiss(int position) {
            // Removes the entry from the list given to setAdapter, so that list shrinks too.
            mBriefClassInfos.remove(position);
            notifyItemRemoved(position);
        }

        @Override
        public void onItemMove(int fromPosition, int toPosition) {

            // Adjacent swaps move one item and shift the rest. [A,B,C,D] moved from 1 to 3 becomes
            // [A,C,B,D] and then [A,C,D,B], where a single swap(1,3) would give [A,D,C,B].
            if (fromPosition < toPosition) {
                for (int i = fromPosition; i < toPosition; i++) {
                    Collections.swap(mBriefClassInfos, i, i + 1);
                }
            } else {
                for (int i = fromPosition; i > toPosition; i--) {
                    Collections.swap(mBriefClassInfos, i, i - 1);
                }
            }
            notifyItemMoved(fromPosition, toPosition);
            mPresenter.updateConfirmButton();
        }

        public class ViewHolder extends RecyclerView.ViewHolder implements SimpleItemTouchHelper.ItemTouchHelperViewHolder {

            public ViewGroup mLayoutHandle;
            public ViewGroup mLayoutIvHandle;
            public ImageView mIvHandle;
            public ImageView mIvPurchased;
            public TextView mTvTitle;
            public TextView mTvProgress;
            public TextView mTvLevels;

            public View mViewBar1;

            public TextView mTvSkills;
            public View mViewBar2;
            public TextView mTvMediaTitle;
            public ToggleButton mToggleBtnVisiblie;

            public ViewHolder(View itemView) {
                super(itemView);
                mLayoutHandle = (ViewGroup) itemView.findViewById(R.id.layout_modify_class_handle);
                mLayoutIvHandle = (ViewGroup) itemView.findViewById(R.id.layout_iv_modify_class_handle);
                mIvHandle = (ImageView) itemView.findViewById(R.id.iv_modify_class_handle);
                mIvPurchased = (ImageView) itemView.findViewById(R.id.iv_modify_class_purchased);

                mTvTitle = (TextView) itemView.findViewById(R.id.tv_modify_class_title);
                mTvProgress = (TextView) itemView.findViewById(R.id.tv_modify_class_progress);
                mTvLevels = (TextView) itemView.findViewById(R.id.tv_modify_class_level);

                mViewBar1 = itemView.findViewById(R.id.view_modify_class_bar1);

                mTvSkills = (TextView) itemView.findViewById(R.id.tv_modify_class_skills);
                mViewBar2 = itemView.findViewById(R.id.view_modify_class_bar2);
                mTvMediaTitle = (TextView) itemView.findViewById(R.id.tv_modify_class_media);
                mToggleBtnVisiblie = (ToggleButton) itemView.findViewById(R.id.toggle_btn_modify_class_visible);

            }

            /**
             * Highlight while the row is dragged. onItemClear sets default_white, which replaces
             * any background the item layout had.
             */
            @Override
            public void onItemSelected() {
                itemView.setBackgroundColor(ContextCompat.getColor(ModifyClassFragment.this.getContext(), R.color.modifyclass_ondrag));
            }

            @Override
            public void onItemClear() {
                itemView.setBackgroundColor(ContextCompat.getColor(ModifyClassFragment.this.getContext(), R.color.default_white));
            }
        }

        private void setLectureState(ViewHolder holder) {
            holder.mViewBar1.setVisibility(View.VISIBLE);
            holder.mTvSkills.setVisibility(View.VISIBLE);
            holder.mViewBar2.setVisibility(View.VISIBLE);
            holder.mTvMediaTitle.setVisibility(View.VISIBLE);
        }

        private void setNoLectureState(ViewHolder holder) {
            holder.mViewBar1.setVisibility(View.GONE);
            holder.mTvSkills.setVisibility(View.GONE);
            holder.mViewBar2.setVisibility(View.GONE);
            holder.mTvMediaTitle.setVisibility(View.GONE);
        }

        /**
         * Counts entries whose hidden flag is false. An empty list gives 0.
         */
        public int getNumShownClasses() {
            int numShown = 0;

            for(int i = 0; i < mBriefClassInfos.size(); i++) {
                if(mBriefClassInfos.get(i).getHidden()) {
                } else {
                    numShown++;
                }
            }

            return numShown;
        }
    }
}
