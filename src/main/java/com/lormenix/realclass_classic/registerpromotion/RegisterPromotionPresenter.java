/*
 * Presenter for the promotion screen: its constructor hands itself to the view via setPresenter,
 * and start does nothing.
 */
package com.lormenix.realclass_classic.registerpromotion;

import androidx.annotation.NonNull;

public class RegisterPromotionPresenter implements RegisterPromotionContract.Presenter {

    private final RegisterPromotionContract.View mView;

    public RegisterPromotionPresenter(@NonNull RegisterPromotionContract.View view){
        mView = view;
        view.setPresenter(this);
    }

    @Override
    public void start() {

    }
}
