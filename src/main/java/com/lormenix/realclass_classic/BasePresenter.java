package com.lormenix.realclass_classic;

/**
 * Base of every contract's Presenter.
 */
public interface BasePresenter {

    void start();

}
