/*
 * Declares the two sides of the sentence screen's view–presenter pair. The View opens other
 * screens, shows alert dialogs, moves between step pages and shows per-step counts. The Presenter
 * takes clicks and page changes and forwards per-page work to item presenters registered by
 * position.
 */
package com.lormenix.realclass_classic.sentence;

import android.content.Context;

import androidx.fragment.app.FragmentManager;

import com.lormenix.realclass_classic.BasePresenter;
import com.lormenix.realclass_classic.BaseView;

import java.util.List;

public interface SentenceContract {
    interface View extends BaseView<Presenter> {
        void startInfinteListenActivity();
        void startRepeatTrainingActivity();
        void startCollectedWordsActivity();
        void startRegisterRequestActivity();

        void listenInfinitelyAlertDialog();
        void trainingInfinitelyAlertDialog();

        /**
         * Lets the presenter tell the view to skip its next refresh; SentenceFragment.onResume
         * clears the flag after skipping once.
         */
        void setReturnedFromLecture(boolean returnedFromLecture);

        void selectPage(int step);

        void setStep1Title(int number);
        void setStep2Title(int number);
        void setStep3Title(int number);

        void setCollectedSentenceNumber(List<Integer> numSentences);
        Context getViewContext();
        FragmentManager getViewFragmentManager();
    }

    interface Presenter extends BasePresenter {
        void onListenInfinitelyClicked();

        /**
         * sequenceSize is the total of collected sentences across steps as tracked by the view;
         * SentenceFragment passes -1 until the first counts arrive.
         */
        void onTrainingInfinitelyClicked(int sequenceSize);

        void setReturnedFromLecture(boolean returnedFromLecture);

        void setTitle(int step);

        void getCollectedScriptsAtPosition(int position);
        void refreshDataAtPosition(int position);
        void scrollToTopAtPosition(int position);
        void getCollectedScriptsCount();
        void setItemPresenter(int position, SentenceItemContract.Presenter presenter);

        void rxUnsubscribe();
    }
}
