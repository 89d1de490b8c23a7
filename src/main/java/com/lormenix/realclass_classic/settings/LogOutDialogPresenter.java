/*
 * Presenter for the logout dialog. The constructor registers it with the view, and doLogOut posts
 * an analytics clear-info event and then clears the stored user info through UserRepository.
 */
package com.lormenix.realclass_classic.settings;

import com.lormenix.realclass_classic.data.UserRepository;
import com.lormenix.realclass_classic.util.AnalyticsUtils;

import io.reactivex.disposables.CompositeDisposable;

public class LogOutDialogPresenter implements LogOutDialogContract.Presenter {
    private final UserRepository mRepository;
    private final LogOutDialogContract.View mView;
    private final CompositeDisposable mCompositeDisposable;

    public LogOutDialogPresenter(LogOutDialogContract.View view, UserRepository repository) {
        mView = view;
        // Registering here means constructing the presenter is enough to give the dialog its
        // presenter.
        mView.setPresenter(this);
        mRepository = repository;
        mCompositeDisposable = new CompositeDisposable();
    }

    @Override
    public void start() {

    }

    @Override
    public void rxUnsubscribe() {
        if (mCompositeDisposable != null) {
            mCompositeDisposable.clear();
        }
    }

    @Override
    public void doLogOut() {
        // The event is posted before clearInfos runs.
        AnalyticsUtils.getInstance().postClearInfoEvent("LogOutDialogPresenter", "200", "message");
        mRepository.clearInfos();
    }


}
