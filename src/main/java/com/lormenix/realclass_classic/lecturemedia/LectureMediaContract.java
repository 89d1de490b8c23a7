/*
 * Defines the contract between the lecture media screen and its presenter as two nested
 * interfaces. View lists the operations a screen implementation must offer, covering the player,
 * subtitle and sentence display in portrait and landscape, the collect and star states, dialogs,
 * toolbar navigation and dictionary settings. Presenter lists the operations the screen can call
 * back on, such as loading step media, saving progress, collecting words and sentences, and
 * handling player time. The interfaces hold no state, and each implementation must supply every
 * method.
 */
package com.lormenix.realclass_classic.lecturemedia;

import android.content.Context;
import android.view.KeyEvent;

import androidx.fragment.app.FragmentManager;

import com.lormenix.realclass_classic.BasePresenter;
import com.lormenix.realclass_classic.BaseView;
import com.lormenix.realclass_classic.data.DictionaryRepository;
import com.lormenix.realclass_classic.dictation.DictationPresenter;
import com.lormenix.realclass_classic.util.VideoUtils;

import java.util.ArrayList;
import java.util.List;

public interface LectureMediaContract {
    interface View extends BaseView<Presenter> {
        /**
         * View extends BaseView parameterised by Presenter, and this declaration fixes the
         * setter's parameter to that same Presenter type.
         */
        void setPresenter(Presenter presenter);
        boolean onBackPressed();
        Context getViewContext();
        boolean isLandscapeMode();
        boolean isPromotionOn();
        void showDescriptionDummy();
        void hideDescriptionDummy();
        /**
         * Three overloads of loadWebViewHtml are told apart only by their argument lists. The
         * first takes a teacher lecture id with a start and end time, a maxPlayback value and an
         * autoplay flag. The second takes an original id with a maxPlayback value and a flag. The
         * third takes an original id alone.
         */
        void loadWebViewHtml(int teacherLectureId, long startTime, long endTime, long maxPlayback, boolean autoPlay);
        void loadWebViewHtml(int originalId, long maxPlayback, boolean downOnPlay);
        void loadWebViewHtml(int originalId);
        void setVideoSubInfos(List<VideoUtils.VideoSubInfo> videoSubInfos);
        void enableOriginal();
        void disableOriginal();
        void enableTranslated();
        void disableTranslated();
        void setOriginalLandscape(String content);
        /**
         * Unlike the landscape setter, it also takes highlight indexes and a boxed Boolean, so
         * numBtnEnable may be passed as null.
         */
        void setOriginalPortrait(String content, List<Integer> highlightedIndexes, Boolean numBtnEnable);
        void setOriginalBtnChecked();
        void setOriginalBtnUnchecked();
        void setOriginalBtnDisabled();
        void setTranslatedLandscape(String content);
        void setTranslatedPortrait(String content);
        void setTranslatedBtnChecked();
        void setTranslatedBtnUnchecked();
        void setTranslatedBtnDisabled();
        void showSentenceLayout();
        void hideSentenceLayout();
        void enableRepeat();
        void disableRepeat();
        boolean isRepeat();
        void setRepeatBtnChecked();
        void setRepeatBtnUnchecked();
        void setRepeatBtnDisabled();
        void showLectureNote();
        void hideLectureNote();
        void updateLectureNote(LectureMediaPresenter.MediaScriptTeacherInfo teacherInfo);
        void showCollectPopup();
        void hideCollectPopup();
        void setStarChecked();
        void setStarUnchecked();
        void enableStarButton();
        void disableStarButton();
        void showStarButton();
        void hideStarButton();
        void setPopupCollectState();
        void setPopupCancelState();
        void preSelectedCollectState();
        void selectedState();
        void notSelectedState();
        void freeCollectState();
        void cancelState();
        void stopPlayer();
        void pausePlayer();
        void resumePlayer();
        boolean playerPaused();
        void enableNextSub();
        void enablePrevSub();
        void disableNextSub();
        void disablePrevSub();
        void enablePlayPause();
        void disablePlayPause();
        void setPlayPauseAnimating();
        void setPlayPauseNormal();
        void seekToStart();
        void seekToEnd();
        void seekToPosition(long time);
        boolean isEndOfScript(long position);
        void exitDialog();
        void exitUserDialog();
        /**
         * Takes an ArrayList of SentenceInfo, two counts and a title. These are the same kinds of
         * values LectureMediaFinishDialogFragment reads from its arguments.
         */
        void finishDialog(ArrayList<DictationPresenter.SentenceInfo> sentenceInfos, int sentencesSize, int wordsSize, String title);
        boolean isFinishDialogOn();
        void updateLeftNavigatorAdapter(List<LectureMediaPresenter.MediaScriptTeacherInfo> teacherScriptInfos);
        void setLeftNavigatorAdapter(List<LectureMediaPresenter.MediaScriptTeacherInfo> teacherScriptInfos);
        LectureMediaPresenter.MediaScriptTeacherInfo getSelectedTeacherInfo();
        int getTeacherLectureId();
        int getTeacherId();
        int getMediaScriptId();
        void startRegisterActivity();
        void startRegisterRequestActivity();
        boolean onKeyDown(int keyCode, KeyEvent event);
        void enableToolbarPrev();
        void disableToolbarPrev();
        void enableToolbarNext();
        void disableToolbarNext();
        void setStarAnimating(boolean selected);
        void clearStarAnimation();
        void setPromotionLayout();
        void setPromotionUsed(boolean hasComment);
        void showRegisterPromotion();
        void hideRegisterPromotion();
        void toPortrait();
        void overrideOnDictionaryClickListener();
        void enableDictionary();
        void disableDictionary();
        void updateDictionaryConfig(int width, int height);
        void showOriginalTextViewExclusively();
        void showOriginalSelectableExclusively();
        void showPortraitOriginalExclusively();
        void showPortraitTranslatedExclusively();
        void showOriginal();
        void showTranslated();
        void hideOriginal();
        void hideTranslated();
        FragmentManager getViewFragmentManager();
    }

    interface Presenter extends BasePresenter {
        void getStep2Media(int teacherScriptId, int type);
        void updateLectureNote();
        /**
         * time and maxPlayback are long, matching the maxPlayback parameters of loadWebViewHtml.
         */
        void saveProgress(int teacherScriptId, boolean status, long time, long maxPlayback);
        void collect(String word);
        void autoCollectOnScriptIndex(int scriptIndex);
        void removeCollected();
        /**
         * Takes time as an int, while playerOnTimeListener and isNoScriptPosition take long, so a
         * caller holding a long position must narrow it.
         */
        LectureMediaPresenter.MediaScriptTeacherInfo getCurrentTeacherScriptInfo(int time);
        boolean existsDescription();
        void toCollectState();
        void toCancelState();
        void showPromotionDialog();
        /**
         * The override marker means start is inherited from BasePresenter, and this redeclaration
         * keeps its signature.
         */
        @Override
        void start();
        void rxUnsubscribe();
        void postStep2Completed(int teacherLectureId, int teacherId);
        boolean getPauseOnComment();
        void updatePauseOnComment(boolean pause);
        void onDialogDismissed();
        void updateOnLecturerClicked();
        /**
         * removeSentence mirrors this call with the same start index, language flag, start and end
         * points and ad flag, but without the html and teacherScriptId.
         */
        void addSentence(int localStartIndex, boolean isEnglish, String html, int startPoint, int endPoint, int teacherScriptId, boolean showAd);
        void removeSentence(int localStartIndex, boolean isEnglish, int startPoint, int endPoint, boolean showAd);
        String getSeasonName();
        void onBackPressed();
        DictionaryRepository getDictionaryRepository();
        void overrideDictionaryClickListener();
        boolean isFinishedAlready();
        void restoreSubState();
        void playerOnTimeListener(long time);
        boolean updateScriptIndex(long scriptIndex);
        boolean isNoScriptPosition(long time);
        void dismissCollectPopup();
        /**
         * Takes type and teacherLectureId in the opposite order from getStep2Media's id-then-type
         * signature, so arguments must follow each declaration.
         */
        void getStep2MediaWrapped(int type, int teacherLectureId);
    }
}
