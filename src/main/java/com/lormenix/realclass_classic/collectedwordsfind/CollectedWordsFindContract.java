/*
 * Pairs the view and presenter interfaces of the collected-word search screen. The view offers
 * adapter set and update calls, three frames to show or hide, and the context and fragment manager
 * that dialogs need. The presenter loads, filters and deletes words and switches between the
 * search, found and found-none states.
 */
package com.lormenix.realclass_classic.collectedwordsfind;

import android.content.Context;

import androidx.fragment.app.FragmentManager;

import com.lormenix.realclass_classic.BasePresenter;
import com.lormenix.realclass_classic.BaseView;
import com.lormenix.realclass_classic.collectedwords.CollectedWordsFragment;

import java.util.List;

public interface CollectedWordsFindContract {
    interface View extends BaseView<Presenter> {
        void setCollectedWordsCandidatesAdapter(List<String> collectedWordsCandidates);
        /**
         * Update calls assume the matching set call has already created the adapter.
         */
        void updateCollectedWordsCandidatesAdapter(List<String> collectedWordsCandidates);

        void setFoundWordAdapter(List<CollectedWordsFragment.CollectedWordInfo> foundWordInfo);
        void updateFoundWordData(List<CollectedWordsFragment.CollectedWordInfo> updatedWordInfo);
        void removeAdapterItem(int position);

        void showSearchFrame();
        void hideSearchFrame();
        void showFoundNoneFrame();
        void hideFoundNoneFrame();
        void showFoundFrame();
        void hideFoundFrame();

        Context getViewContext();

        FragmentManager getViewFragmentManager();
    }

    interface Presenter extends BasePresenter {
        void getCollectedWords();
        /**
         * adapterPosition is the row position at the moment the remove button was tapped.
         */
        void deleteWord(String word, int adapterPosition);
        void updateCollectedWords(String word);
        void updateFoundWordsAdapter(String word);
        void setSearchState();
        void setFoundState();
        void setFoundNoneState();
        void setCollectedWordsCandidatesAdapter();

        void rxUnsubscribe();
    }
}
