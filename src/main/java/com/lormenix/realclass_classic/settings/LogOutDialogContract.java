/*
 * Pairs the logout dialog view with a presenter that clears the signed-in state and cancels its
 * work.
 */
package com.lormenix.realclass_classic.settings;

import com.lormenix.realclass_classic.BasePresenter;
import com.lormenix.realclass_classic.BaseView;

public interface LogOutDialogContract {
    interface View extends BaseView<Presenter> {

    }

    interface Presenter extends BasePresenter {
        void rxUnsubscribe();
        void doLogOut();
    }

}
