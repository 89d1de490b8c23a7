/*
 * Casts an untyped presenter to LectureContract.Presenter and passes it to setPresenter.
 */
package com.lormenix.realclass_classic.lecture;

public final class LectureContract$View$_CC {
    public static void $default$setPresenter(final LectureContract.View $this, final Object presenter) {
        $this.setPresenter((LectureContract.Presenter) presenter);
    }
}
