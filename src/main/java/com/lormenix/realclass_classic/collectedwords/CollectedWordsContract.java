/*
 * Declares the contract between the collected-words presenter and its view. The presenter loads
 * and deletes words and switches between the collected and empty states, and the view exposes
 * visibility toggles, search enabling and adapter updates for it to call.
 */
package com.lormenix.realclass_classic.collectedwords;

import android.content.Context;

import androidx.fragment.app.FragmentManager;

import com.lormenix.realclass_classic.BasePresenter;
import com.lormenix.realclass_classic.BaseView;

import java.util.List;

public interface CollectedWordsContract {

    interface Presenter extends BasePresenter {

        void getCollectedWords();

        /**
         * The fragment calls this from onPause, matching the getCollectedWords call it makes in
         * onResume.
         */
        void rxUnsubscribe();

        void setCollectedState();

        void setNoneState();

        /**
         * position is the adapter index captured when the removal dialog opened; the fragment's
         * removeAdapterItem ignores it when out of range.
         */
        void deleteWord(String word, int position);
    }

    interface View extends BaseView<Presenter> {

        Context getViewContext();

        FragmentManager getViewFragmentManager();

        void showNoneText();

        void hideNoneText();

        void showCollectedWords();

        void hideCollectedWords();

        void enableSearch();

        void disableSearch();

        void removeAdapterItem(int position);

        void setCollectedWordsAdapter(List<CollectedWordsFragment.CollectedWordInfo> collectedWordInfos);

    }
}
