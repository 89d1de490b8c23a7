/*
 * Defines the roles for the challenge web screen: the view exposes its context and fragment
 * manager, and the presenter adds subscription cleanup.
 */
package com.lormenix.realclass_classic.challengewebview;

import android.content.Context;

import androidx.fragment.app.FragmentManager;

import com.lormenix.realclass_classic.BasePresenter;
import com.lormenix.realclass_classic.BaseView;

public interface ChallengeWebViewContract {

    interface View extends BaseView<ChallengeWebViewContract.Presenter> {

        Context getViewContext();
        FragmentManager getViewFragmentManager();
    }

    interface Presenter extends BasePresenter {

        void rxUnsubscribe();
    }
}
