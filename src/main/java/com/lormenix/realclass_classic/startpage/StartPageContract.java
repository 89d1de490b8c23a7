/*
 * Pairs the start screen's view and presenter; the presenter adds only a call that drops its
 * subscriptions.
 */
package com.lormenix.realclass_classic.startpage;

import com.lormenix.realclass_classic.BasePresenter;
import com.lormenix.realclass_classic.BaseView;

public interface StartPageContract {

    interface View extends BaseView<Presenter> {
    }

    interface Presenter extends BasePresenter {
        void rxUnsubscribe();
    }
}
