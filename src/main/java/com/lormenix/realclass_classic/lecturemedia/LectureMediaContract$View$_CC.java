package com.lormenix.realclass_classic.lecturemedia;

/**
 * Casts an untyped presenter to Presenter and forwards it to the view's setPresenter.
 */
public final class LectureMediaContract$View$_CC {
   public static void $default$setPresenter(LectureMediaContract.View view, Object presenter) {
      view.setPresenter((LectureMediaContract.Presenter)presenter);
   }
}
