/*
 * Draws the three-step withdrawal screen and sends every user action to the presenter, which calls
 * back into the view methods here to switch frames and toolbar state. Step one shows an intro
 * frame with a withdraw button, and step two shows a scrollable list of radio-button reasons plus
 * a free-text field. Step three shows the final frame. The toolbar's withdraw action is clickable
 * only while a usable reason is chosen, and tapping it sends the reason index and the typed text.
 * The radio group, the text field and the keyboard are kept in step through check, text, touch and
 * focus listeners.
 */
package com.lormenix.realclass_classic.withdraw;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.lormenix.realclass_classic.R;
import com.lormenix.realclass_classic.startpage.StartPageActivity;

public class WithdrawFragment extends Fragment implements WithdrawContract.View {

    private WithdrawContract.Presenter mPresenter;

    private Button mButtonWithdraw;

    /**
     * Exactly one of these frames is visible at a time, as chosen by the presenter's set1stState,
     * set2ndState and set3rdState. mFrame2 is a ScrollView so it can be scrolled to the text
     * field.
     */
    private ViewGroup mFrame1;
    private ScrollView mFrame2;
    private ViewGroup mFrame3;

    private Toolbar mToolbar;
    private ImageView mToolbarBack;
    private TextView mToolbarWithdraw;

    private RadioGroup mRadiGroup;
    private RadioButton mRadioButtonCustomReason;
    private RadioButton mRbtnUsage;
    private RadioButton mRbtnHelpful;
    private RadioButton mRbtnLevel;
    private RadioButton mRbtnClass;
    private RadioButton mRbtnExpensive;

    /**
     * Labels beside the reason radio buttons. Tapping one checks its button, so the label works as
     * part of the button's touch area.
     */
    private TextView mTvUsage;
    private TextView mTvHelpful;
    private TextView mTvLevel;
    private TextView mTvClass;
    private TextView mTvExpensive;

    private AppCompatEditText mEditTextCustomReason;

    public static WithdrawFragment newInstance() {
        return new WithdrawFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // The view is not attached here (false), because the fragment manager adds the returned
        // view to the container itself.
        View view = LayoutInflater.from(container.getContext()).inflate(
                R.layout.withdraw_frag, container, false);

        mToolbar = view.findViewById(R.id.withdraw_toolbar);
        mToolbarBack = view.findViewById(R.id.iv_withdraw_back);
        mToolbarWithdraw = view.findViewById(R.id.tv_withdraw_confirm);

        mButtonWithdraw = view.findViewById(R.id.btn_withdraw);

        mFrame1 = view.findViewById(R.id.frame_withdraw_1);
        mFrame2 = view.findViewById(R.id.frame_withdraw_2_tmp);
        mFrame3 = view.findViewById(R.id.frame_withdraw_3);

        mRadiGroup = view.findViewById(R.id.radioGroup_withdraw);
        mRadioButtonCustomReason = view.findViewById(R.id.rbtn_withdraw_custom);
        mEditTextCustomReason = view.findViewById(R.id.et_withdraw_custom);
        mRbtnUsage = view.findViewById(R.id.rbtn_withdraw_usage);
        mRbtnHelpful = view.findViewById(R.id.rbtn_withdraw_helpful);
        mRbtnLevel = view.findViewById(R.id.rbtn_withdraw_level);
        mRbtnClass = view.findViewById(R.id.rbtn_withdraw_class);
        mRbtnExpensive = view.findViewById(R.id.rbtn_withdraw_expensvie);

        mTvUsage = view.findViewById(R.id.tv_withdraw_usage);
        mTvHelpful = view.findViewById(R.id.tv_withdraw_helpful);
        mTvLevel = view.findViewById(R.id.tv_withdraw_level);
        mTvClass = view.findViewById(R.id.tv_withdraw_class);
        mTvExpensive = view.findViewById(R.id.tv_withdraw_expensive);

        /*********************************************************************
         * 회원 탈퇴 버튼에 대한 클릭처리 2nd Step으로 이동
         */
        mButtonWithdraw.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mPresenter.set2ndState();
            }
        });

        /*********************************************************************
         * doUserLeave 등록, Request 전송
         */
        mToolbarWithdraw.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Disabled clickability blocks this listener. The toolbar action answers only
                // after activateWithdrawOnToolbar has run and until deactivateWithdrawOnToolbar
                // runs. The reasons are numbered 1 to 6 in the order of the radio buttons, 6 being
                // the user's own text.
                int reasonId = mRadiGroup.indexOfChild(mRadiGroup.findViewById(mRadiGroup.getCheckedRadioButtonId())) + 1;
                // The typed text is sent with every reason, not only the custom one; the presenter
                // passes both on to the repository.
                mPresenter.doUserLeave(reasonId, mEditTextCustomReason.getText().toString());
            }
        });
        // setOnClickListener makes the view clickable, so this must follow it. The action stays
        // inert until a reason is picked.
        mToolbarWithdraw.setClickable(false);

        /*********************************************************************
         * Toolbar Back 버튼에 대한 클릭처리 (뒤로가기와 동일)
         */
        mToolbarBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mPresenter.backPressed();
            }
        });

        /*********************************************************************
         * 사용자가 EditText View에 텍스트를 입력하는 값에 따라
         * 1. 회원탈퇴 버튼 활성 비활성
         * 2. Custom RadioButton 클릭 처리
         */
        mEditTextCustomReason.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}

            @Override
            public void afterTextChanged(Editable s) {
                // Whitespace-only text counts as empty, so "   " leaves the action disabled.
                if (!s.toString().trim().isEmpty()) {
                    activateWithdrawOnToolbar();
                    /*********************************************************************
                     * 입력필드에 String 엔트리가 있다면, mRadiobuttonCustom은 클릭되어
                     * 사유는 Custom으로 정해진다
                     */
                    mRadioButtonCustomReason.setChecked(true);
                } else {
                    deactivateWithdrawOnToolbar();
                }
            }
        });

        /*********************************************************************
         * 사용자가 RadioButton을 어떤 값을 클릭하느냐에 따라
         * 1. 회원탈퇴 버튼 활성 비활성
         */
        mRadiGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                // Picking the custom reason enables the action only if the field already holds
                // non-blank text. Otherwise typing enables it later through the text watcher.
                if (i == R.id.rbtn_withdraw_custom) {
                    if (mEditTextCustomReason.getText().toString().trim().isEmpty()) {
                        deactivateWithdrawOnToolbar();
                    } else {
                        activateWithdrawOnToolbar();
                    }

                    // Taking focus triggers the focus listener below, which scrolls the frame down
                    // and opens the keyboard.
                    mEditTextCustomReason.requestFocus();
                } else {
                    // Any fixed reason is usable as it stands, so the action is enabled at once
                    // and the keyboard is closed. The typed text is kept.
                    hideKeyboardClearFocus();
                    activateWithdrawOnToolbar();
                    clearFocus();
                }
            }
        });

        /*********************************************************************
         * Custom Reason 처리를 위한 Focus의 View적 처리
         */
        mEditTextCustomReason.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (hasFocus) {
                    // Scrolling to the bottom keeps the text field in view above the keyboard, and
                    // losing focus scrolls back to the top of the list.
                    mFrame2.fullScroll(View.FOCUS_DOWN);
                    showKeyboardRequestFocus();
                } else {
                    mFrame2.fullScroll(View.FOCUS_UP);
                }
            }
        });

        // Touching the field checks the custom reason even before any typing, which runs the check
        // listener and moves focus to the field.
        mEditTextCustomReason.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    mRadioButtonCustomReason.setChecked(true);
                    // Returning false leaves the touch unconsumed, so the field still gets its
                    // normal cursor and focus handling.
                    return false;
                }
            }
        );

        setUsageClickListener();
        setHelpfulClickListener();
        setLevelClickListener();
        setClassClickListener();
        setExpensiveClickListener();

        return view;
    }

    /*********************************************************************
     * 사유 텍스트 클릭 시 해당 RadioButton 선택
     */
    private void setUsageClickListener() {
        mTvUsage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mRbtnUsage.setChecked(true);
            }
        });
    }

    private void setHelpfulClickListener() {
        mTvHelpful.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mRbtnHelpful.setChecked(true);
            }
        });
    }

    private void setLevelClickListener() {
        mTvLevel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mRbtnLevel.setChecked(true);
            }
        });
    }

    private void setClassClickListener() {
        mTvClass.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mRbtnClass.setChecked(true);
            }
        });
    }

    private void setExpensiveClickListener() {
        mTvExpensive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mRbtnExpensive.setChecked(true);
            }
        });
    }

    /**
     * Always returns true, because the presenter handles every back press, either by stepping back
     * or by finishing the activity.
     */
    public boolean onBackPressed() {
        mPresenter.backPressed();
        return true;
    }

    @Override
    public void activityBack() {
        // Called from back handling in step one or three, so the user leaves the screen without
        // going through any steps in between.
        getActivity().finish();
    }

    @Override
    public void onPause() {
        // Clearing on pause also cancels the presenter's pending two-second move to the start
        // page, so leaving the screen within that time stops the jump.
        mPresenter.rxUnsubscribe();
        super.onPause();
    }

    @Override
    public Context getViewContext() {
        return getContext();
    }

    @Override
    public FragmentManager getViewFragmentManager() {
        return getFragmentManager();
    }

    /**
     * Called from the presenter's constructor, before any listener here can fire.
     */
    @Override
    public void setPresenter(WithdrawContract.Presenter presenter) {
        this.mPresenter = presenter;
    }

    @Override
    public void showFrame1() {
        mFrame1.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideFrame1() {
        // INVISIBLE rather than GONE keeps each frame's layout space, so switching steps does not
        // resize the other views.
        mFrame1.setVisibility(View.INVISIBLE);
    }

    @Override
    public void showFrame2() {
        mFrame2.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideFrame2() {
        mFrame2.setVisibility(View.INVISIBLE);
    }

    @Override
    public void showFrame3() {
        mFrame3.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideFrame3() {
        mFrame3.setVisibility(View.INVISIBLE);
    }

    @Override
    public void hideWithdrawOnToolbar() {
        // Steps one and three hide the action; step two shows it, and its clickability is set
        // separately by the activate and deactivate calls.
        mToolbarWithdraw.setVisibility(View.INVISIBLE);
    }

    @Override
    public void showWithdrawOnToolbar() {
        mToolbarWithdraw.setVisibility(View.VISIBLE);
    }

    @Override
    public void activateWithdrawOnToolbar() {
        // Clickability and colour change together, so the text colour always shows whether a tap
        // will send the request.
        mToolbarWithdraw.setClickable(true);
        mToolbarWithdraw.setTextColor(ContextCompat.getColor(getContext(), R.color.weird_green));
    }

    @Override
    public void deactivateWithdrawOnToolbar() {
        mToolbarWithdraw.setClickable(false);
        mToolbarWithdraw.setTextColor(
                ContextCompat.getColor(getContext(), R.color.withdraw_toolbar_textview_inactive)
        );
    }

    @Override
    public void hideKeyboardClearFocus() {

        // Focus is cleared before the keyboard is hidden, and the focus listener then scrolls the
        // reason list back to the top.
        mEditTextCustomReason.clearFocus();

        InputMethodManager imm = (InputMethodManager)getActivity().
                getSystemService(Context.INPUT_METHOD_SERVICE);

        // getSystemService may return null, and then only the focus change takes effect.
        if (imm == null) {
            return;
        }

        imm.hideSoftInputFromWindow(mEditTextCustomReason.getWindowToken(), 0);
    }

    @Override
    public void showKeyboardRequestFocus() {

        // Requesting focus first gives showSoftInput a focused field to attach the keyboard to.
        mEditTextCustomReason.requestFocus();

        InputMethodManager imm = (InputMethodManager)getActivity().
                getSystemService(Context.INPUT_METHOD_SERVICE);

        if (imm == null) {
            return;
        }

        imm.showSoftInput(mEditTextCustomReason, 0);
    }

    @Override
    public void clearFocus() {

        // Turning focusability off while clearing keeps the field from being chosen to take focus
        // straight back. Both flags are then restored, so a later tap can focus it again.
        mEditTextCustomReason.setFocusable(false);
        mEditTextCustomReason.clearFocus();
        mEditTextCustomReason.setFocusable(true);
        mEditTextCustomReason.setFocusableInTouchMode(true);
    }

    @Override
    public void startStartPageActivity() {

        Intent intent = new Intent(getActivity(), StartPageActivity.class);
        // Clearing the task and starting a new one drops this screen and everything under it from
        // the back stack, so the user cannot go back into screens for the removed account.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        getActivity().finish();
    }
}
