/*
 * Presenter for the request screen: its constructor hands itself to the view via setPresenter, and
 * start does nothing.
 */
package com.lormenix.realclass_classic.registerrequest;

import androidx.annotation.NonNull;

public class RegisterRequestPresenter implements RegisterRequestContract.Presenter {
    private final RegisterRequestContract.View mView;

    public RegisterRequestPresenter(@NonNull RegisterRequestContract.View itemTimerView) {
        mView = itemTimerView;
        mView.setPresenter(this);
    }

    @Override
    public void start() {

    }

}
