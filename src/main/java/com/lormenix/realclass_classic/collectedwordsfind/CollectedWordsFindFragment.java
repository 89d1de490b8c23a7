/*
 * Runs the search screen for collected words. A toolbar text field drives a candidate list, and
 * choosing a candidate or pressing the search key asks for the matching word rows. Every text
 * change sets the search state and passes the trimmed text to the presenter. The presenter reaches
 * the screen only through the contract's adapter calls and frame show and hide calls. Found-word
 * rows reuse the collected-words adapter with one MediaPlayer that lives from onCreate to
 * onDestroy. The rows' remove callback goes to the presenter, and their expired-media callback
 * opens a purchase dialog.
 */
package com.lormenix.realclass_classic.collectedwordsfind;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lormenix.realclass_classic.PurchaseLectureActivity;
import com.lormenix.realclass_classic.R;
import com.lormenix.realclass_classic.collectedwords.CollectedWordsFragment;
import com.lormenix.realclass_classic.dialog.TitleTwoButtonDialogFragment;

import java.util.List;

public class CollectedWordsFindFragment extends Fragment implements CollectedWordsFindContract.View {
    private MediaPlayer mMediaPlayer;
    private CollectedWordsFindContract.Presenter mPresenter;

    private ImageView mIvToolbarBack;
    private AppCompatEditText mEtToolbarSearch;
    private ImageView mIvToolbarDelete;

    private ViewGroup mLayoutBackground;

    private ViewGroup mSearchFrame;
    private RecyclerView mRvCandidates;
    private CollectedWordsCandidateAdapter mCandidatesAdapter;

    private ViewGroup mFoundFrame;
    private RecyclerView mRvFoundWords;
    private TextView mTvNoneFound;
    private ViewGroup mFoundNoneFrame;
    private CollectedWordsFragment.CollectedWordsAdapter mFoundWordAdapter;


    public CollectedWordsFindFragment() {
        // Requires empty public constructor
    }

    public static CollectedWordsFindFragment newInstance() {
        return new CollectedWordsFindFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // One player per fragment instance, later handed to the found-word adapter. onCreate runs
        // before onCreateView, so the player exists before any adapter is built.
        mMediaPlayer = new MediaPlayer();
        mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = LayoutInflater.from(container.getContext()).inflate(R.layout.collectedwordsfind_frag, container, false);

        mIvToolbarBack = v.findViewById(R.id.iv_collectedwordsfind_back);
        mEtToolbarSearch = v.findViewById(R.id.et_collectedwordsfind_search);
        mIvToolbarDelete = v.findViewById(R.id.iv_collectedwordfind_delete);
        mLayoutBackground = v.findViewById(R.id.layout_collectedwordsfind_background);

        mRvCandidates = v.findViewById(R.id.rv_collectedwordsfind_search);
        mRvFoundWords = v.findViewById(R.id.rv_collectedwordsfind_found);
        mTvNoneFound = v.findViewById(R.id.tv_collectedwordsfind_none);

        mSearchFrame = v.findViewById(R.id.layout_collectedwordsfind_search_frame);
        mFoundNoneFrame = v.findViewById(R.id.layout_collectedwordsfind_found_none_frame);
        mFoundFrame = v.findViewById(R.id.layout_collectedwordsfind_found_frame);


        mRvCandidates.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        mRvFoundWords.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));

        // Gaining focus returns the screen to the search state and opens the keyboard; losing
        // focus, as clearSearchFocus causes, hides it.
        mEtToolbarSearch.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (hasFocus) {
                    mPresenter.setSearchState();
                    showKeyboard();
                } else {
                    hideKeyboard();
                }
            }
        });
        mEtToolbarSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                // Only the search key is consumed; other actions return false so the field handles
                // them as usual.
                if(actionId == EditorInfo.IME_ACTION_SEARCH) {
                    hideKeyboard();

                    mPresenter.updateFoundWordsAdapter(mEtToolbarSearch.getText().toString().trim());
                    return true;
                }

                return false;
            }
        });
        // Runs on every edit, including the setText calls from the delete button and from a
        // candidate click. Each of those therefore also sets the search state and asks for new
        // candidates.
        mEtToolbarSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                mPresenter.setSearchState();
                mPresenter.updateCollectedWords(editable.toString().trim());
            }
        });

        mIvToolbarBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getActivity().onBackPressed();
            }
        });
        mIvToolbarDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // setText("") fires the text watcher, which asks for candidates for the empty
                // string; focus is then dropped.
                mPresenter.setSearchState();
                mEtToolbarSearch.setText("");
                clearSearchFocus();
            }
        });

        // Both calls run each time the view is created, so mPresenter must already be set here.
        mPresenter.getCollectedWords();
        mPresenter.setSearchState();
        return v;
    }

    @Override
    public Context getViewContext() {
        return getContext();
    }

    @Override
    public FragmentManager getViewFragmentManager() {
        return getFragmentManager();
    }

    @Override
    public void onPause() {
        // rxUnsubscribe runs on every pause, while getCollectedWords runs only from onCreateView,
        // so a resume that keeps the same view does not reload.
        mPresenter.rxUnsubscribe();
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Nulled after release so this fragment cannot reuse the released player.
        mMediaPlayer.release();
        mMediaPlayer = null;
    }

    @Override
    public void setPresenter(CollectedWordsFindContract.Presenter presenter) {
        mPresenter = presenter;
    }

    @Override
    public void setCollectedWordsCandidatesAdapter(List<String> collectedWordsCandidates) {
        // A new adapter replaces any earlier one; the constructor keeps the given list by
        // reference.
        mCandidatesAdapter = new CollectedWordsCandidateAdapter(collectedWordsCandidates);

        mRvCandidates.setAdapter(mCandidatesAdapter);
    }

    @Override
    public void updateCollectedWordsCandidatesAdapter(List<String> collectedWordsCandidates) {
        // Needs setCollectedWordsCandidatesAdapter to have run first, since mCandidatesAdapter
        // starts null.
        mCandidatesAdapter.updateCandidates(collectedWordsCandidates);
    }

    @Override
    public void setFoundWordAdapter(List<CollectedWordsFragment.CollectedWordInfo> foundWordInfo) {
        CollectedWordsFragment.CollectedWordsAdapter.Listener adapterListener = new CollectedWordsFragment.CollectedWordsAdapter.Listener() {
            @Override
            public void onExpiredMediaClicked() {
                classExpiredDialog();
            }

            @Override
            public void onRemoveClicked(String word, int adapterPosition) {
                mPresenter.deleteWord(word, adapterPosition);
            }
        };

        // The shared MediaPlayer plays audio for found rows, and remove taps come back as
        // presenter deletions.
        mFoundWordAdapter = new CollectedWordsFragment.CollectedWordsAdapter(getContext(), getViewFragmentManager(), foundWordInfo, mMediaPlayer, adapterListener);

        mRvFoundWords.setAdapter(mFoundWordAdapter);
    }

    @Override
    public void updateFoundWordData(List<CollectedWordsFragment.CollectedWordInfo> updatedWordInfo) {
        // Needs setFoundWordAdapter to have run first, since mFoundWordAdapter starts null.
        mFoundWordAdapter.updateDataSet(updatedWordInfo);
    }

    @Override
    public void removeAdapterItem(int position) {
        // Positions sent back after deletions may fall out of range. With 3 rows, for example, a
        // position of 3 or -1 is ignored, as is any call made before the adapter exists.
        if (mFoundWordAdapter != null && position >= 0 && position < mFoundWordAdapter.getItemCount()) {
            mFoundWordAdapter.removeItemAtPosition(position);
        }
    }

    @Override
    public void showSearchFrame() {
        mSearchFrame.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideSearchFrame() {
        // INVISIBLE keeps the frame's space in the layout, unlike GONE.
        mSearchFrame.setVisibility(View.INVISIBLE);
    }

    @Override
    public void showFoundNoneFrame() {
        mFoundNoneFrame.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideFoundNoneFrame() {
        mFoundNoneFrame.setVisibility(View.INVISIBLE);
    }

    @Override
    public void showFoundFrame() {
        mFoundFrame.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideFoundFrame() {
        mFoundFrame.setVisibility(View.INVISIBLE);
    }


    public void hideKeyboard() {
        // Returns quietly if the input service is missing; the fragment must be attached, since
        // getActivity is dereferenced.
        InputMethodManager imm = (InputMethodManager) this.getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
        if (imm == null) {
            return;
        }
        imm.hideSoftInputFromWindow(mEtToolbarSearch.getWindowToken(), 0);
    }

    public void showKeyboard() {
        InputMethodManager imm = (InputMethodManager) this.getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
        if (imm == null) {
            return;
        }
        // Called from the focus listener, so the field already has focus when the keyboard is
        // requested.
        imm.showSoftInput(mEtToolbarSearch, 0);
    }

    // EditText 에서 포커스를 해제한다.
    public void clearSearchFocus() {
        // Turning focusability off makes the focused field drop its focus, which fires the focus
        // listener with hasFocus false and hides the keyboard. Turning it back on lets a later tap
        // focus the field again.
        mEtToolbarSearch.setFocusableInTouchMode(false);
        mEtToolbarSearch.setFocusable(false);

        mEtToolbarSearch.setFocusableInTouchMode(true);
        mEtToolbarSearch.setFocusable(true);
    }

    /**
     * Reached from the right button of the expired-class dialog.
     */
    public void startPurchaseActivity() {
        Intent intent = new Intent(getActivity(), PurchaseLectureActivity.class);
        startActivity(intent);
    }

    /**
     * Builds the expired-class dialog from string resources under the TITLE, CONTENT,
     * LEFT_BUTTON_TEXT and RIGHT_BUTTON_TEXT keys. Only the right button acts, opening the
     * purchase screen.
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
            public void onLeftButtonClicked() {

            }

            @Override
            public void onRightButtonClicked() {
                startPurchaseActivity();
            }

            @Override
            public void onDismiss() {

            }
        });

        dialog.show(getFragmentManager(), "classExpiredDialog");
    }

    /**
     * Inner, non-static class, so its click handler can write to the enclosing fragment's search
     * field and call its presenter.
     */
    public class CollectedWordsCandidateAdapter extends RecyclerView.Adapter<CollectedWordsCandidateAdapter.ViewHolder> {
        List<String> mCandidates;

        public CollectedWordsCandidateAdapter(List<String> mCandidates) {
            this.mCandidates = mCandidates;
        }

        public class ViewHolder extends RecyclerView.ViewHolder {
            TextView mWord;

            public ViewHolder(View v) {
                super(v);

                mWord = v.findViewById(R.id.tv_collectedwordsfind_candidate);
            }
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.collectedwordsfind_candidates_item, viewGroup, false);

            final ViewHolder holder = new ViewHolder(v);
            // 클릭 이벤트 처리
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // NO_POSITION comes back when the row was removed or the data changed before
                    // layout, so the click is dropped.
                    int position = holder.getAdapterPosition();
                    if (position == RecyclerView.NO_POSITION) {
                        return;
                    }
                    String word = mCandidates.get(position);
                    // setText fires the text watcher, which sets the search state. setFoundState
                    // is therefore called afterwards, so the found state wins.
                    mEtToolbarSearch.setText(word);
                    // Moves the cursor to the end of the chosen word.
                    mEtToolbarSearch.setSelection(word.length());
                    clearSearchFocus();

                    mPresenter.setFoundState();
                    mPresenter.updateFoundWordsAdapter(word);
                    hideKeyboard();
                }
            });

            return holder;
        }

        @Override
        public void onBindViewHolder(ViewHolder viewHolder, int i) {
            String word = mCandidates.get(i);

            viewHolder.mWord.setText(word);
        }

        @Override
        public int getItemCount() {
            return mCandidates.size();
        }

        /**
         * Swaps in the new list by reference and redraws every row.
         */
        public void updateCandidates(List<String> mCandidates) {
            this.mCandidates = mCandidates;
            notifyDataSetChanged();
        }
    }
}
