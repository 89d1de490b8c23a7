package com.lormenix.realclass_classic.util;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lormenix.realclass_classic.R;
import com.lormenix.realclass_classic.User;
import com.lormenix.realclass_classic.data.DeleteWordResponse;
import com.lormenix.realclass_classic.data.DictionaryRepository;
import com.lormenix.realclass_classic.data.GetMyWordsResponse;
import com.lormenix.realclass_classic.data.SaveWordResponse;
import com.lormenix.realclass_classic.data.remote.DictionaryRemoteDataSource;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.observers.DisposableSingleObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

/**
 * Collected Words 에 관한 기능을 활용하기 위한 Util.
 * getMyWords, saveWord, deleteWord 등의 기능을 제공한다.
 * 추가로 Dictionary의 화면 Layout (검색창, 한 줄 단어 목록, 세로 검색어 추천, WebView) 을 제어한다.
 * 내부 요소는 전달받은 View Group 에서 findViewById() 를 통해 가져온다.
 */
public class DictionaryUtils {

    // 현재 Activity 정보와 Context 정보를 위한 Reference 변수.
    private Activity mActivity;
    private Context mContext;
    // API Call 구독을 관리하기 위한 CompositeDisposable.
    private final CompositeDisposable mCompositeDisposable;
    // 에러 및 응답 코드 처리 Dialog 출력에 활용되는 FragmentManager.
    private FragmentManager mFragmentManager;
    // 단어 관련 API Call을 담당하는 Repository.
    private final DictionaryRepository mRepository;
    // Dictionary 활성화 시 감추는 Toolbar 및 Dictionary 실행 버튼, Dictionary Layout.
    private Toolbar mToolbar;
    private ImageView mDictionary;
    private ViewGroup mViewGroupDictionary;
    private View mBackground;
    private View mBackgroundFirstRow;
    // Dictionary View 내 각 요소들을 조작하기 위해 필요한 Reference 변수.
    // 1. Dictionary 종료 용 Back Button
    // 2. 현재 입력 중인 검색어
    // 3. 클리어 버튼
    // 4. 수집 및 수집 취소 기능 버튼
    // 5. 수집 비수집 구분 및 한 줄 출력 용 RecyclerView
    // 6. 세로 방향 검색어 추천 RecyclerView
    // 7. 검색 결과 출력 WebView
    private ImageView mIvBack;
    private AppCompatEditText mEtSearch;
    private ImageView mIvClear;
    private TextView mTvCollect;
    private RecyclerView mRvHorizontal;
    private RecyclerView mRvVertical;
    private WebView mWebView;
    // 한 줄 출력 및 세로 방향 검색어 추천에 필요한 Adapter
    private DictionaryAdapter mDictionaryAdapter;
    private CollectedWordsCandidateAdapter mFindCandidatesAdapter;
    // Dictionary의 활성화 상태를 표현하기 위한 정수값 변수.
    private static final int DISABLED_STATE = 1;
    private static final int ENABLED_STATE = 0;
    /**
     * Being 0, this is also mCollectState's value before any collect setter runs, so the collect
     * button ignores clicks until a search or a word selection sets another state.
     */
    private static final int COLLECT_INACTIVE_STATE = 0;
    private static final int COLLECT_COLLECTABLE_STATE = 1;
    private static final int COLLECT_COLLECTED_STATE = 2;
    // Lecture 및 Lecture Media 구분 값.
    public static final int NO_SCRIPT_ID = -1;
    /**
     * LECTURE_STATE is 0, which is also the default value of mStepState. If neither mode setter is
     * called, collecting and opening the Dictionary follow the Lecture path.
     */
    public static final int LECTURE_STATE = 0;
    public static final int LECTURE_MEDIA_STATE = 1;
    // Lecture 및 Lecture Media 중 어느 쪽에서 사용 중인지 저장하는 변수이다.
    private int mStepState;
    // 수집 관련 기능 제어와 시각적 제어를 모두 구별하기 위하여 필요하다.
    private int mCollectState;
    // Dictionary의 활성화 및 비활성화를 판단하는 변수.
    private int mState;
    // Dictionary 활성화 및 비활성화를 상위 화면에 알리기 위한 Listener.
    private Listener mListener;
    // 코드에서 검색창 문자열을 바꿀 때 TextWatcher 동작을 막기 위한 변수.
    private boolean mSearchWordWatcherEnabled;
    // getMyWords를 호출하기 위해 필요한 parameter
    private int mMediaId;
    private int mTeacherId;
    private int mTeacherLectureId;
    // 세로 방향 검색어 추천을 위해 필요한 변수.
    // getMyWords를 호출하고 전체 단어장을 가져와 변수에 할당한다.
    // 입력을 감지하면 전체 단어장을 돌며 입력된 문자열을 포함하는 요소만을 가져오고
    // 해당 정보로 두 번째 RecyclerView를 관리한다.
    private List<String> mTotalFindCandidates;
    // 활성화된 학습 페이지를 구분하기 위해 필요한 ID
    private int mScriptId;

    // Constructor
    public DictionaryUtils(Activity activity, Context context, FragmentManager fragmentManager,
                           Toolbar toolbar, ImageView dictionary, ViewGroup viewGroupDictionary) {
        mActivity = activity;
        mContext = context;
        mFragmentManager = fragmentManager;
        mToolbar = toolbar;
        mDictionary = dictionary;

        mViewGroupDictionary = viewGroupDictionary;
        // Dictionary 배경 및 각 내부 요소들을 가져온다.
        mBackground = mViewGroupDictionary.findViewById(R.id.dictionary_background);
        mBackgroundFirstRow = mViewGroupDictionary.findViewById(R.id.dictionary_1st_row_background);
        mIvBack = (ImageView) mViewGroupDictionary.findViewById(R.id.dictionary_back);
        mEtSearch = (AppCompatEditText) mViewGroupDictionary.findViewById(R.id.et_dictionary_search);
        mIvClear = (ImageView) mViewGroupDictionary.findViewById(R.id.iv_dictionary_clear);
        mTvCollect = (TextView) mViewGroupDictionary.findViewById(R.id.tv_dictionary_find);
        mRvHorizontal = (RecyclerView) mViewGroupDictionary.findViewById(R.id.rv_horizontal_dictionary);
        mRvVertical = (RecyclerView) mViewGroupDictionary.findViewById(R.id.rv_dictionary_vertical);
        mWebView = (WebView) mViewGroupDictionary.findViewById(R.id.webview_dictionary);

        // 한 줄 단어 목록 및 세로 검색어 추천 RecyclerView에
        // Adapter 와 Layout Manager 를 연결한다.
        mDictionaryAdapter = new DictionaryAdapter();
        mRvHorizontal.setAdapter(mDictionaryAdapter);
        mRvHorizontal.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));

        mFindCandidatesAdapter = new CollectedWordsCandidateAdapter(new ArrayList<String>());
        mRvVertical.setAdapter(mFindCandidatesAdapter);
        // 검색 단어를 포함하는 단어를 추천하기 위한 RecyclerView는
        // 세로 방향으로 데이터를 할당할 필요가 있다.
        mRvVertical.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));

        mSearchWordWatcherEnabled = true;

        // DISABLED_STATE is 1 and ENABLED_STATE is 0. Without this assignment, the int default of
        // 0 would make isDictionaryEnabled report true before the Dictionary was ever opened.
        mState = DISABLED_STATE;

        // This stays empty, so no suggestions appear, until getMyWords(mediaId) succeeds.
        mTotalFindCandidates = new ArrayList<String>();

        mCompositeDisposable = new CompositeDisposable();
        mRepository = DictionaryRepository.getInstance(DictionaryRemoteDataSource.getInstance(HttpUtils.getInstance()));
        // 검색 창의 Watcher, 키보드 조작 이벤트 및 각 버튼에 대한 Listener 를 등록한다.
        setListeners();
        setWebViewSetting();
    }

    /**
     * Dictionary 활성화 및 비활성화를 전달받을 Listener를 등록한다.
     *
     * @param listener Dictionary 상태 변화를 전달받을 Listener.
     */
    public void setListener(Listener listener) {
        mListener = listener;
    }

    /**
     * Listener registration function.
     */
    public void setListeners() {
        mEtSearch.addTextChangedListener(mDictionarySearchWordWatcher);
        mEtSearch.setOnEditorActionListener(mDictionarySearchWordActionListener);
        mEtSearch.setOnFocusChangeListener(mDictionarySearchWordFocusListener);
        mIvClear.setOnClickListener(mClearSearchWordListener);
        mTvCollect.setOnClickListener(mCollectWordListener);
        mDictionary.setOnClickListener(mDictionaryListener);
        mIvBack.setOnClickListener(mDictionaryBackListener);
        mBackground.setOnTouchListener(mOverlapFrameTouchListener);
    }

    /**
     * 현재 Focus 를 가진 View 기준으로 Keyboard를 연다.
     */
    void showKeyboard() {
        // Nothing happens without an Activity, a focused view, or a window token for that view.
        if (mActivity != null && mActivity.getCurrentFocus() != null
                && mActivity.getCurrentFocus().getWindowToken() != null) {
            InputMethodManager inputMethodManager = (InputMethodManager) mActivity
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            inputMethodManager.showSoftInput(mActivity.getCurrentFocus(), 0);
        }
    }

    /**
     * 현재 Focus 를 가진 View 기준으로 Keyboard를 접는다.
     */
    void hideKeyboard() {
        if (mActivity != null && mActivity.getCurrentFocus() != null
                && mActivity.getCurrentFocus().getWindowToken() != null) {
            InputMethodManager inputMethodManager = (InputMethodManager) mActivity
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(mActivity
                    .getCurrentFocus().getWindowToken(), 0);
        }
    }

    /**
     * Dictionary 실행 전 사용중인 모드가 무엇인지 Lecture Media vs Lecture 구분을 위한 Setter.
     */
    public void setLectureDictionary() {
        mStepState = LECTURE_STATE;
    }

    /**
     * Dictionary 실행 전 사용중인 모드가 무엇인지 Lecture Media vs Lecture 구분을 위한 Setter.
     */
    public void setLectureMediaDictionary() {
        mStepState = LECTURE_MEDIA_STATE;
    }

    public void setDictionaryEnabledState() {
        mState = ENABLED_STATE;

        mViewGroupDictionary.setVisibility(View.VISIBLE);
        // The WebView stays hidden until a search or a word selection loads a page.
        mWebView.setVisibility(View.INVISIBLE);
        // Dictionary가 표시되는 동안 Toolbar 를 감춘다.
        mToolbar.setVisibility(View.INVISIBLE);
        // Search Edit Text Clear Button 은 기본적으로 감춘 상태로 시작한다.
        mIvClear.setVisibility(View.INVISIBLE);

        if (mListener != null) {
            // The Listener is told only after the Dictionary views are shown and the Toolbar is
            // hidden.
            mListener.onDictionaryEnabled();
        }
    }

    public void setDicitionaryDisabledState() {
        mState = DISABLED_STATE;
        // Dictionary Layout을 닫고 Listener 의 onDictionaryDisabled 메소드를 실행한다.
        mEtSearch.setText("");
        mViewGroupDictionary.setVisibility(View.INVISIBLE);
        mWebView.setVisibility(View.INVISIBLE);
        // 감춰두었던 Toolbar를 다시 보여준다.
        mToolbar.setVisibility(View.VISIBLE);
        hideKeyboard();
        if (mListener != null) {
            mListener.onDictionaryDisabled();
        }

        // 한 줄 단어 목록에서 선택되었던 부분을 초기화한다.
        if (mDictionaryAdapter != null) {
            mDictionaryAdapter.clearSelected();
        }
    }

    public boolean isDictionaryEnabled() {
        return mState == ENABLED_STATE ? true : false;
    }

    // 수집 버튼을 비활성화하고 클리어 버튼을 숨긴다.
    public void setCollectWordInactiveState() {
        mCollectState = COLLECT_INACTIVE_STATE;
        mTvCollect.setText(R.string.collect_word);
        mTvCollect.setTextColor(ContextCompat.getColor(mContext, R.color.lecture_dictionary_text_hidden));
        mIvClear.setVisibility(View.GONE);
    }

    public void setCollectWordCollectableState() {
        mCollectState = COLLECT_COLLECTABLE_STATE;
        mTvCollect.setText(R.string.collect_word);
        mTvCollect.setTextColor(ContextCompat.getColor(mContext, R.color.weird_green));
        mIvClear.setVisibility(View.VISIBLE);
    }

    public void setCollectWordCollectedState() {
        mCollectState = COLLECT_COLLECTED_STATE;
        mTvCollect.setText(R.string.undo_collect_word);
        mTvCollect.setTextColor(ContextCompat.getColor(mContext, R.color.default_black));
        mIvClear.setVisibility(View.VISIBLE);
    }

    public void collectWord() {
        // The button switches before the server answers. The adapter's collected set changes only
        // when the response code is 200.
        setCollectWordCollectedState();

        String searchWord = mEtSearch.getText().toString().trim();

        // Lecture Media Script에서 단어 저장을 수행하는 Method와
        // Lecture에서 단어 저장을 수행하는 Method 를 분리하여서 통제함.
        if(mStepState == LECTURE_MEDIA_STATE){
            saveWord(searchWord, mMediaId, mScriptId);
        } else if (mStepState == LECTURE_STATE) {
            saveWord(mTeacherId, mTeacherLectureId, searchWord, mMediaId, mScriptId);
        }
    }

    public void undoCollectWord() {
        // The button returns to collectable before the delete request answers. The word leaves the
        // adapter's set only on a 200 response.
        setCollectWordCollectableState();

        String undoCollectWord = mEtSearch.getText().toString().trim();
        deleteWord(undoCollectWord);
    }

    public void loadUrl(String keyword) {
        // 영어사전 검색 URL 을 만든다. Encoding 은 Builder 가 처리한다.
        Uri.Builder uriBuilder = new Uri.Builder().scheme("https")
                .authority("endic.naver.com")
                .appendPath("search.nhn")
                .appendQueryParameter("query", keyword)
                .appendQueryParameter("searchOption", "all");
        mWebView.loadUrl(uriBuilder.build().toString());

        mWebView.setVisibility(View.VISIBLE);
    }

    public void setMediaId(int mediaId) {
        mMediaId = mediaId;
        // Setting the media id also fetches the full word list, which becomes the source for the
        // vertical suggestions.
        getMyWords(mediaId);
    }

    public void setScriptId(int scriptId) {
        mScriptId = scriptId;
    }

    public void setTeacherId(int teacherId) {
        mTeacherId = teacherId;
    }

    public void setTeacherLectureId(int lectureId) {
        mTeacherLectureId = lectureId;
    }

    public boolean isCollected(String s){
        // A null set is treated as "not collected" instead of throwing.
        HashSet<String> hs = mDictionaryAdapter.getCollectedWordSet();
        if(hs == null) return false;
        else{
            return hs.contains(s);
        }
    }

    /**
     * 전체 추천 후보 단어 중 입력된 문자열을 포함하는 단어들을 추출한다.
     *
     * @param newWord : Current Entered Word on Top EditText.
     * @return Candidate Word List that includes newWord.
     */
    public List<String> getContainingCandidates(String newWord) {
        List<String> containingCandidates = new ArrayList<>();

        for (int i = 0; i < mTotalFindCandidates.size(); i++) {
            // This is a case-sensitive substring test. For example, "app" matches "apple" and
            // "happy" but not "App". An empty string matches every candidate, because indexOf("")
            // returns 0.
            if (-1 != mTotalFindCandidates.get(i).indexOf(newWord)) {
                containingCandidates.add(mTotalFindCandidates.get(i));
            }
        }

        return containingCandidates;
    }

    /**
     * Media 의 단어 목록을 가져와 세로 검색어 추천 후보로 저장한다.
     *
     * @param mediaId : Id of the current lecture media.
     */
    public void getMyWords(final Integer mediaId) {
        // Guest 사용자는 API 를 호출하지 않는다.
        if (User.getInstance().isGuestUser()) {
            return;
        }

        Disposable disposable = mRepository.getMyWords(mediaId)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableSingleObserver<GetMyWordsResponse>() {
                    @Override
                    public void onSuccess(GetMyWordsResponse getMyWordsResponse) {
                        // The code is compared as a string. Any other code is passed to HttpUtils
                        // for its dialog, and the current candidates are left unchanged.
                        if (getMyWordsResponse.getCode().equals("200")) {
                            Log.d("getMyWords", getMyWordsResponse.getResult().getMediaWords().toString());
                            mTotalFindCandidates = getMyWordsResponse.getResult().getMediaWords();
                        } else {
                            HttpUtils.getInstance().handleResponseCode(getMyWordsResponse.getCode(),
                                    getMyWordsResponse.getMessage(), mContext, mFragmentManager);
                        }
                    }

                    @Override
                    public void onError(final Throwable e) {
                        HttpUtils.CheckNetworkDialogListener checkNetworkDialogListener =
                                new HttpUtils.CheckNetworkDialogListener() {
                                    @Override
                                    public void retry() {
                                        // The retry re-issues the same request with the same media
                                        // id.
                                        getMyWords(mediaId);
                                    }
                                };
                        HttpUtils.getInstance().handleError(e, mContext, mFragmentManager, checkNetworkDialogListener);
                        e.printStackTrace();
                    }
                });

        mCompositeDisposable.add(disposable);
    }

    /**
     * Media Script 의 단어 목록과 저장된 단어 목록을 가져와 한 줄 단어 목록에 반영한다.
     * @param mediaId
     * @param scriptId
     */
    public void getMyWords(final Integer mediaId, final Integer scriptId) {
        // Guest 사용자는 API 를 호출하지 않는다.
        if (User.getInstance().isGuestUser()) {
            return;
        }

        Disposable disposable = mRepository.getMyWords(mediaId, scriptId)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableSingleObserver<GetMyWordsResponse>() {
                    @Override
                    public void onSuccess(GetMyWordsResponse getMyWordsResponse) {
                        if (getMyWordsResponse.getCode().equals("200")) {
                            Log.d("getMyWords", getMyWordsResponse.getResult().getMediaWords().toString());
                            List<String> byteCodesArray = getMyWordsResponse.getResult().getMediaWords();
                            List<String> representativeCodesArray = getMyWordsResponse.getResult().getSavedWords();
                            // Both the candidate list and the collected set are replaced with new
                            // references. The single notifyDataSetChanged below repaints every
                            // item with both.
                            mDictionaryAdapter.setCandidateWords(byteCodesArray);
                            mDictionaryAdapter.setCollectedWords(new HashSet<String>(representativeCodesArray));

                            mDictionaryAdapter.notifyDataSetChanged();

                        } else {
                            HttpUtils.getInstance().handleResponseCode(getMyWordsResponse.getCode(),
                                    getMyWordsResponse.getMessage(), mContext, mFragmentManager);
                        }
                    }

                    @Override
                    public void onError(final Throwable e) {
                        HttpUtils.CheckNetworkDialogListener checkNetworkDialogListener =
                                new HttpUtils.CheckNetworkDialogListener() {
                                    @Override
                                    public void retry() {
                                        getMyWords(mediaId, scriptId);
                                    }
                                };
                        HttpUtils.getInstance().handleError(e, mContext, mFragmentManager, checkNetworkDialogListener);
                        e.printStackTrace();
                    }
                });

        mCompositeDisposable.add(disposable);
    }

    public void getMyLectureScriptWords(final Integer lectureScriptId) {
        // Guest 사용자는 API 를 호출하지 않는다.
        if (User.getInstance().isGuestUser()) {
            return;
        }

        Disposable disposable = mRepository.getMyLecutreScriptWords(lectureScriptId)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableSingleObserver<GetMyWordsResponse>() {
                    @Override
                    public void onSuccess(GetMyWordsResponse getMyWordsResponse) {
                        if (getMyWordsResponse.getCode().equals("200")) {
                            List<String> byteCodesArray = getMyWordsResponse.getResult().getMediaWords();
                            List<String> representativeCodesArray = getMyWordsResponse.getResult().getSavedWords();
                            mDictionaryAdapter.setCandidateWords(byteCodesArray);
                            mDictionaryAdapter.setCollectedWords(new HashSet<String>(representativeCodesArray));

                            mDictionaryAdapter.notifyDataSetChanged();
                        } else {
                            HttpUtils.getInstance().handleResponseCode(getMyWordsResponse.getCode(),
                                    getMyWordsResponse.getMessage(), mContext, mFragmentManager);
                        }
                    }

                    @Override
                    public void onError(final Throwable e) {
                        HttpUtils.CheckNetworkDialogListener checkNetworkDialogListener =
                                new HttpUtils.CheckNetworkDialogListener() {
                                    @Override
                                    public void retry() {
                                        getMyLectureScriptWords(lectureScriptId);
                                    }
                                };
                        HttpUtils.getInstance().handleError(e, mContext, mFragmentManager, checkNetworkDialogListener);
                        e.printStackTrace();
                    }
                });

        mCompositeDisposable.add(disposable);
    }

    /**
     * Register new collected word as media content.
     * This case is for Lecture Media Script
     *
     * @param word
     * @param mediaId
     * @param scriptId
     */
    public void saveWord(final String word, final Integer mediaId, final Integer scriptId) {
        // Guest users send nothing. The collect button keeps whatever state collectWord already
        // set, and the adapter does not change.
        if (User.getInstance().isGuestUser()) {
            return;
        }

        Disposable disposable = mRepository.saveWord(word, mediaId, scriptId)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableSingleObserver<SaveWordResponse>() {
                    @Override
                    public void onSuccess(SaveWordResponse saveWordResponse) {
                        if (saveWordResponse.getCode().equals("200")) {
                            // 단어 저장 성공 시, 한 줄 Dictionary Adapter 에 반영한다.
                            mDictionaryAdapter.addToCollectedWords(word);
                            mDictionaryAdapter.notifyDataSetChanged();

                        } else {
                            HttpUtils.getInstance().handleResponseCode(saveWordResponse.getCode(),
                                    saveWordResponse.getMessage(), mContext, mFragmentManager);
                        }
                    }

                    @Override
                    public void onError(final Throwable e) {
                        HttpUtils.CheckNetworkDialogListener checkNetworkDialogListener =
                                new HttpUtils.CheckNetworkDialogListener() {
                                    @Override
                                    public void retry() {
                                        saveWord(word, mediaId, scriptId);
                                    }
                                };
                        HttpUtils.getInstance().handleError(e, mContext, mFragmentManager, checkNetworkDialogListener);
                        e.printStackTrace();
                    }
                });

        mCompositeDisposable.add(disposable);
    }

    /**
     * Register new collected word as lecture content.
     *
     * @param teacherId
     * @param lectureId
     * @param word
     * @param mediaId
     * @param scriptId
     */
    public void saveWord(final int teacherId, final int lectureId, final String word, final int mediaId, final int scriptId) {
        if (User.getInstance().isGuestUser()) {
            return;
        }

        Disposable disposable = mRepository.saveWord(teacherId, lectureId, word, mediaId, scriptId)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableSingleObserver<SaveWordResponse>() {
                    @Override
                    public void onSuccess(SaveWordResponse saveWordResponse) {
                        if (saveWordResponse.getCode().equals("200")) {
                            // 단어 저장 성공 시, 한 줄 Dictionary Adapter 에 반영한다.
                            mDictionaryAdapter.addToCollectedWords(word);
                            mDictionaryAdapter.notifyDataSetChanged();
                        } else {
                            HttpUtils.getInstance().handleResponseCode(saveWordResponse.getCode(),
                                    saveWordResponse.getMessage(), mContext, mFragmentManager);
                        }
                    }

                    @Override
                    public void onError(final Throwable e) {
                        HttpUtils.CheckNetworkDialogListener checkNetworkDialogListener =
                                new HttpUtils.CheckNetworkDialogListener() {
                                    @Override
                                    public void retry() {
                                        saveWord(teacherId, lectureId, word, mediaId, scriptId);
                                    }
                                };
                        HttpUtils.getInstance().handleError(e, mContext, mFragmentManager, checkNetworkDialogListener);
                        e.printStackTrace();
                    }
                });

        mCompositeDisposable.add(disposable);
    }

    public void deleteWord(final String word) {
        if (User.getInstance().isGuestUser()) {
            return;
        }

        Disposable disposable = mRepository.deleteWord(word)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableSingleObserver<DeleteWordResponse>() {
                    @Override
                    public void onSuccess(DeleteWordResponse deleteWordResponse) {
                        if (deleteWordResponse.getCode().equals("200")) {
                            // A word that is not in the set is removed without error.
                            mDictionaryAdapter.removeToCollectedWords(word);
                            mDictionaryAdapter.notifyDataSetChanged();
                        } else {
                            HttpUtils.getInstance().handleResponseCode(deleteWordResponse.getCode(),
                                    deleteWordResponse.getMessage(), mContext, mFragmentManager);
                        }
                    }

                    @Override
                    public void onError(final Throwable e) {
                        HttpUtils.CheckNetworkDialogListener checkNetworkDialogListener =
                                new HttpUtils.CheckNetworkDialogListener() {
                                    @Override
                                    public void retry() {
                                        deleteWord(word);
                                    }
                                };
                        HttpUtils.getInstance().handleError(e, mContext, mFragmentManager, checkNetworkDialogListener);
                        e.printStackTrace();
                    }
                });

        mCompositeDisposable.add(disposable);
    }

    /**
     * 진행 중인 API Call 구독을 모두 해제한다.
     */
    public void rxUnsubscribe() {
        if (mCompositeDisposable != null) {
            // clear() disposes the current subscriptions but leaves the container usable. Later
            // API calls can still be added and tracked after this.
            mCompositeDisposable.clear();
        }
    }

    /**
     * Removes searchEditText focus by toggling its focusable flags off and on.
     */
    public void clearSearchFocus() {
        // Turning both focusable flags off drops the current focus. Turning them back on lets a
        // later touch focus the search box again.
        mEtSearch.setFocusableInTouchMode(false);
        mEtSearch.setFocusable(false);
        mEtSearch.setFocusableInTouchMode(true);
        mEtSearch.setFocusable(true);
    }

    public void setWebViewSetting() {
        // Override default WebViewClient.
        mWebView.setWebViewClient(new CustomWebViewClient());
        // Activate JavaScript.
        WebSettings settings = mWebView.getSettings();
        settings.setJavaScriptEnabled(true);
        // Back 키는 WebView 의 이전 페이지로 이동하는 데 사용한다.
        mWebView.setOnKeyListener(new View.OnKeyListener() {

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Every event other than ACTION_DOWN is consumed here, for every key. Each key
                // therefore acts only on its down event and never on its up event.
                if (event.getAction() != KeyEvent.ACTION_DOWN) {
                    return true;
                }
                if ((keyCode == KeyEvent.KEYCODE_BACK)) {
                    if (mWebView.canGoBack()) {
                        mWebView.goBack();
                    }
                    // Back is consumed even when the WebView has no history. While the WebView
                    // holds focus, Back never reaches the Activity.
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * 검색어를 포함하는 추천 후보 단어들을 세로로 보여주는 Adapter.
     */
    private class CollectedWordsCandidateAdapter extends RecyclerView.Adapter<CollectedWordsCandidateAdapter.ViewHolder> {
        List<String> mCandidates;

        /**
         * Candidate reference constructor.
         *
         * @param candidates : Array list of Candidate to be printed.
         */
        public CollectedWordsCandidateAdapter(List<String> candidates) {
            mCandidates = candidates;
        }

        /**
         * Candidate item ViewHolder.
         */
        public class ViewHolder extends RecyclerView.ViewHolder {
            TextView mWord;

            public ViewHolder(View itemView) {
                super(itemView);

                mWord = (TextView) itemView.findViewById(R.id.tv_collectedwordsfind_candidate);
            }
        }

        @Override
        public CollectedWordsCandidateAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Get context and layout inflator.
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());

            View view = inflater.inflate(R.layout.collectedwordsfind_candidates_item, parent, false);

            CollectedWordsCandidateAdapter.ViewHolder holder = new CollectedWordsCandidateAdapter.ViewHolder(view);
            // Recycler View Item Click Listener
            holder.itemView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    // Turning the watcher off keeps the setText below from running
                    // afterTextChanged. That would reset the collect button to inactive and reopen
                    // the suggestion list over the word just chosen. It is turned back on only
                    // after the collect state has been set.
                    mSearchWordWatcherEnabled = false;

                    String keyword = mCandidates.get(holder.getAdapterPosition());

                    mEtSearch.setText(keyword);
                    // This puts the caret after the last character of the chosen word.
                    mEtSearch.setSelection(keyword.length());
                    clearSearchFocus();
                    loadUrl(keyword);
                    mRvVertical.setVisibility(View.INVISIBLE);
                    hideKeyboard();
                    setCollectWordCollectableState();

                    mSearchWordWatcherEnabled = true;
                }
            });

            return holder;
        }

        @Override
        public void onBindViewHolder(final CollectedWordsCandidateAdapter.ViewHolder holder, final int position) {

            String item = mCandidates.get(position);
            holder.mWord.setText(item);
        }

        @Override
        public int getItemCount() {
            return mCandidates.size();
        }

        /**
         * Swap mCandidates as given new list and refresh.
         */
        public void updateCandidates(List<String> candidates) {
            // The new list replaces the old reference, so later changes to the caller's list show
            // up on the next repaint.
            mCandidates = candidates;
            notifyDataSetChanged();
        }
    }

    /**
     * Collected word indicating adapter for DictionaryUtils.
     * Responsible for List<String> <> RecyclerView Rendering UX.
     */
    private class DictionaryAdapter extends RecyclerView.Adapter<DictionaryAdapter.ViewHolder> {
        private HashSet<String> mCollectedWords;
        private List<String> mCandidateWords;
        // 현재 선택된 아이템의 index. 선택이 없으면 -1.
        private int mSelectedIndex;

        /**
         * Collected Word Indicating RecyclerView Single Item ViewHolder.
         */
        public class ViewHolder extends RecyclerView.ViewHolder {
            ViewGroup mTouchHandle;
            TextView mTextView;
            ImageView mImageView;

            public ViewHolder(View view) {
                super(view);

                mTouchHandle = (ViewGroup) view.findViewById(R.id.layout_lecture_dictionary);
                mTextView = (TextView) view.findViewById(R.id.tv_lecture_dictionary_candidates);
                mImageView = (ImageView) view.findViewById(R.id.iv_lecture_dictionary_candidates_check);
            }
        }

        /**
         * Init selected index, Collected Words and Candidate Words.
         */
        public DictionaryAdapter() {

            // -1 means no item is selected, so no holder matches it in onBindViewHolder.
            mSelectedIndex = -1;
            mCollectedWords = new HashSet<>();
            mCandidateWords = new ArrayList<>();
        }

        @Override
        public DictionaryAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Get context and layout inflator.
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            View view = inflater.inflate(R.layout.lecture_dictionary_item, parent, false);
            // Instantiate ViewHolder
            DictionaryAdapter.ViewHolder holder = new DictionaryAdapter.ViewHolder(view);
            // Set RecyclerView onClick() method.
            holder.mTouchHandle.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {

                    // Turning the watcher off here keeps setText from resetting the collect button
                    // to inactive and from reopening the suggestion list. It must stay off until
                    // the collected or collectable state below is set.
                    mSearchWordWatcherEnabled = false;

                    // The index is stored before the notifyDataSetChanged at the end, so the
                    // repaint highlights the clicked item.
                    mSelectedIndex = holder.getAdapterPosition();
                    mEtSearch.setText(holder.mTextView.getText());
                    loadUrl(holder.mTextView.getText().toString());
                    if(mCollectedWords.contains(holder.mTextView.getText().toString()) ) {
                        setCollectWordCollectedState();
                    }
                    else {
                        setCollectWordCollectableState();
                    }


                    clearSearchFocus();
                    hideKeyboard();

                    DictionaryAdapter.this.notifyDataSetChanged();

                    mSearchWordWatcherEnabled = true;
                }

            });
            return holder;
        }

        /**
         * Paint the recycler view to style indicates a collected/selected word based on color.
         */
        @Override
        public void onBindViewHolder(final DictionaryAdapter.ViewHolder holder, final int position) {
            // Holders are recycled. The check icon must be hidden again here, or a word that is
            // not collected would keep the icon left over from an earlier binding.
            holder.mTextView.setText("");
            holder.mImageView.setVisibility(View.GONE);

            holder.mTextView.setText(mCandidateWords.get(position));

            if (holder.getAdapterPosition() == mSelectedIndex) {
                // 선택됨 모드
                holder.mTextView.setTextColor(ContextCompat.getColor(mContext, R.color.weird_green));
                holder.mTouchHandle.setBackground(ContextCompat.getDrawable(mContext, R.drawable.lecture_dictionary_rounded_rectangle_green));
            }
            // 선택 안됨 모드
            else {
                holder.mTextView.setTextColor(ContextCompat.getColorStateList(mContext, R.color.lecture_dictionary_dark_grey_selector));
                holder.mTouchHandle.setBackground
                        (ContextCompat.getDrawable(mContext, R.drawable.lecture_dictionary_rounded_rectangle_black_grey_selector));
            }

            // 수집된 단어는 채워진 배경과 체크 아이콘으로 표시한다.
            if (mCollectedWords.contains(mCandidateWords.get(position))) {
                holder.mTextView.setTextColor(ContextCompat.getColor(mContext, R.color.default_white));
                holder.mTouchHandle.setBackground(ContextCompat.getDrawable(mContext, R.drawable.lecture_dictionary_rounded_rectangle_green_filled));
                holder.mImageView.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public int getItemCount() {
            return mCandidateWords.size();
        }

        /**
         * Getter of Private List of Candidate Words.
         *
         * @return {@link DictionaryUtils.DictionaryAdapter#mCandidateWords}
         */
        public List<String> getCandidateWords() {
            // This returns the adapter's own list, not a copy, so changes made through it affect
            // what is shown.
            return mCandidateWords;
        }

        /**
         * Getter of Private HashSet of Collected(= Saved) Words.
         *
         * @return {@link DictionaryUtils.DictionaryAdapter#mCollectedWords}
         */
        public HashSet<String> getCollectedWordsSet() {
            return mCollectedWords;
        }

        public void addToCollectedWords(final String word) {
            // Because this is a HashSet, saving the same word twice leaves a single entry.
            mCollectedWords.add(word);
        }

        public void removeToCollectedWords(final String word) {
            mCollectedWords.remove(word);
        }

        public void setCollectedWords(HashSet<String> collectedWords) {
            // This replaces the set reference without repainting. Callers must call
            // notifyDataSetChanged afterwards.
            mCollectedWords = collectedWords;
        }

        public void setCandidateWords(List<String> candidateWords) {
            // This replaces the list reference without repainting. Callers must call
            // notifyDataSetChanged afterwards.
            mCandidateWords = candidateWords;
        }

        /**
         * Clears the selection and refreshes the previously selected item using notifyItemChanged.
         */
        public void clearSelected() {
            int tempIndex = mSelectedIndex;
            mSelectedIndex = -1;

            if (tempIndex >= 0 && tempIndex < getItemCount()) {
                notifyItemChanged(tempIndex);
            }
        }

        public HashSet<String> getCollectedWordSet() {
            return mCollectedWords;
        }
    }

    /**
     * 검색창 Focus 에 따라 Keyboard 를 열거나 접는다.
     */
    View.OnFocusChangeListener mDictionarySearchWordFocusListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if (hasFocus) {
                showKeyboard();
            } else {
                hideKeyboard();
            }
        }
    };

    /**
     * 검색창 입력을 감지하여 입력된 문자열을 포함하는 추천 후보 단어를 세로 목록에 보여준다.
     */
    TextWatcher mDictionarySearchWordWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable editable) {
            Log.d("textChange", String.valueOf(mSearchWordWatcherEnabled));
            if (mSearchWordWatcherEnabled) {
                setCollectWordInactiveState();
                String searchWord = mEtSearch.getText().toString().trim();
                List<String> containingCandidates = getContainingCandidates(searchWord);
                // An empty search hides the list even though every candidate would match it.
                if (!searchWord.isEmpty() && containingCandidates != null && !containingCandidates.isEmpty()) {
                    mRvVertical.setVisibility(View.VISIBLE);
                    mFindCandidatesAdapter.updateCandidates(getContainingCandidates(mEtSearch.getText().toString().trim()));
                } else {
                    mRvVertical.setVisibility(View.INVISIBLE);
                }
            }
        }
    };

    /**
     * Keyboard 의 검색 버튼을 누르면 수집 상태를 갱신하고 검색을 수행한다.
     */
    TextView.OnEditorActionListener mDictionarySearchWordActionListener = new TextView.OnEditorActionListener() {
        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                // The button state comes from the adapter's collected set as it was last loaded or
                // changed on this screen.
                if (isCollected(mEtSearch.getText().toString())) {
                    setCollectWordCollectedState();
                } else {
                    setCollectWordCollectableState();
                }
                loadUrl(mEtSearch.getText().toString());
                mRvVertical.setVisibility(View.INVISIBLE);
                hideKeyboard();
                return true;
            }
            return false;
        }
    };

    /**
     * 검색창을 비우고 선택된 한 줄 목록 아이템을 해제한다.
     */
    View.OnClickListener mClearSearchWordListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The watcher is enabled here, so clearing the text also makes the collect button
            // inactive, hides the clear button and hides the suggestion list.
            mEtSearch.setText("");
            if (mDictionaryAdapter.mSelectedIndex >= 0
                    && mDictionaryAdapter.mSelectedIndex < mDictionaryAdapter.getItemCount()) {
                mDictionaryAdapter.notifyItemChanged(mDictionaryAdapter.mSelectedIndex);
                mDictionaryAdapter.mSelectedIndex = -1;
            }
        }
    };

    /**
     * 수집 상태에 따라 단어를 수집하거나 수집을 취소한다.
     */
    View.OnClickListener mCollectWordListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (mCollectState != COLLECT_INACTIVE_STATE) {
                if (mCollectState == COLLECT_COLLECTABLE_STATE) {
                    // Clicks while inactive do nothing, so no save or delete is sent while the
                    // search is still being typed.
                    collectWord();
                } else if (mCollectState == COLLECT_COLLECTED_STATE) {
                    undoCollectWord();
                }
            }
        }
    };

    /**
     * Dictionary 를 닫고 Keyboard 를 접는다.
     */
    View.OnClickListener mDictionaryBackListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Closing also clears the text and the one-line selection and notifies the Listener.
            setDicitionaryDisabledState();
            hideKeyboard();
        }

    };

    /**
     * Dictionary listener.
     * Dictionary 를 활성화하고, 현재 모드에 따라 단어 목록을 불러온다.
     * 0 - Lecture Mode, 1 - Lecture Media Mode
     */
    View.OnClickListener mDictionaryListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

            setDictionaryEnabledState();
            JLog.d("onDictionary CLicked");
            if(mStepState == LECTURE_STATE) {
                // In Lecture mode, mScriptId is sent as the lecture script id. In Lecture Media
                // mode, it is sent together with mMediaId.
                getMyLectureScriptWords(mScriptId);
            } else if(mStepState == LECTURE_MEDIA_STATE) {
                getMyWords(mMediaId, mScriptId);
            }
        }
    };

    /**
     * Dictionary 배경을 터치하면 Dictionary 를 닫는다.
     */
    View.OnTouchListener mOverlapFrameTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            JLog.d("dictback Touched");
            setDicitionaryDisabledState();
            // Returning true consumes the touch, so it does not reach the views behind the
            // background.
            return true;
        }
    };


    /**
     * Dictionary WebView Customizing class.
     * 모든 URL 을 WebView 내부에서 연다.
     */
    private class CustomWebViewClient extends WebViewClient {

        private static final String VALID_HOST = "https://endic.naver.com";

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            // Returning false lets the WebView load every link itself, whatever its host, instead
            // of handing it to another app.
            return false;
        }
    }

    /**
     * Dictionary 활성화 및 비활성화를 상위 화면에 알리기 위한 interface.
     */
    public interface Listener {
        public void onDictionaryEnabled();

        public void onDictionaryDisabled();
    }
}
