package com.lormenix.realclass_classic;

/**
 * Base of every contract's View. Presenters hand themselves to their view through setPresenter.
 */
public interface BaseView<T> {

    void setPresenter(T presenter);

}
