/*
 * Pairs the syllabus view and presenter. The View side exposes UI actions plus the context and
 * fragment manager that dialogs need. The Presenter side loads the syllabus, schedules a finish
 * dialog and cancels its Rx work through rxUnsubscribe.
 */
package com.lormenix.realclass_classic.syllabus;

import android.content.Context;
import android.view.KeyEvent;

import androidx.fragment.app.FragmentManager;

import com.lormenix.realclass_classic.BasePresenter;
import com.lormenix.realclass_classic.BaseView;

public interface SyllabusContract {
    interface View extends BaseView<Presenter> {
        void setDescription(String htmlString);

        void startLectureActivity();

        void finishDialog(String title);

        boolean onBackPressed();

        boolean onKeyDown(int keyCode, KeyEvent event);

        Context getViewContext();

        FragmentManager getViewFragmentManager();

        void loadWebViewHtml(int mediaId);
    }

    interface Presenter extends BasePresenter {
        void getSyllabusWrapped(int mCurrentVolume);

        void showFinishDialogIn1s(String title);

        void rxUnsubscribe();
    }
}
