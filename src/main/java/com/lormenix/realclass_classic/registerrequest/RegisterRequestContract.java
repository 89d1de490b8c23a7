/*
 * Pairs the request screen's view and presenter types; neither adds members to its base interface.
 */
package com.lormenix.realclass_classic.registerrequest;

import com.lormenix.realclass_classic.BasePresenter;
import com.lormenix.realclass_classic.BaseView;

public interface RegisterRequestContract {

    interface View extends BaseView<Presenter>{

    }

    interface Presenter extends BasePresenter{

    }

}
