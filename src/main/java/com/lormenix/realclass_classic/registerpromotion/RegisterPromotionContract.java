/*
 * Pairs the promotion screen's view and presenter types; neither adds members to its base
 * interface.
 */
package com.lormenix.realclass_classic.registerpromotion;

import com.lormenix.realclass_classic.BasePresenter;
import com.lormenix.realclass_classic.BaseView;

public interface RegisterPromotionContract {

    interface View extends BaseView<Presenter> {

    }

    interface Presenter extends BasePresenter {

    }
}
