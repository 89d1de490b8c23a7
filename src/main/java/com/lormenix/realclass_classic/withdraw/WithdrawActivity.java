/*
 * Hosts the member withdrawal screen. It places a WithdrawFragment in the withdraw_frag container,
 * builds a UserRepository from the remote and local data source instances, and passes both to a
 * WithdrawPresenter, which registers itself on the fragment. Back presses go to the fragment
 * first, so the presenter decides whether to step back or leave.
 */
package com.lormenix.realclass_classic.withdraw;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.lormenix.realclass_classic.R;
import com.lormenix.realclass_classic.data.UserRepository;
import com.lormenix.realclass_classic.data.local.UserLocalDataSource;
import com.lormenix.realclass_classic.data.remote.UserRemoteDataSource;
import com.lormenix.realclass_classic.util.ActivityUtils;
import com.lormenix.realclass_classic.util.HttpUtils;

/*
 * 회원탈퇴 화면
 */
public class WithdrawActivity extends AppCompatActivity {

    private WithdrawContract.Presenter mPresenter;
    private UserRepository mRepository;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.withdraw_act);

        WithdrawFragment fragment = (WithdrawFragment)
                getSupportFragmentManager().findFragmentById(R.id.withdraw_frag);

        // After a configuration change the fragment manager restores the earlier fragment, so a
        // new one is added only when none is found. Adding it again would stack two copies in the
        // container.
        if (fragment == null) {
            fragment = WithdrawFragment.newInstance();
            ActivityUtils.addFragmentToActivity(getSupportFragmentManager(),
                    fragment, R.id.withdraw_frag);
        }

        mRepository = UserRepository.getInstance(UserRemoteDataSource.getInstance(
                HttpUtils.getInstance()), UserLocalDataSource.getInstance());
        // The presenter must come after the fragment exists, because its constructor calls
        // setPresenter on it and every fragment listener goes through that presenter.
        mPresenter = new WithdrawPresenter(fragment, mRepository);
    }

    @Override
    public void onBackPressed() {
        Fragment frag = getSupportFragmentManager().
                findFragmentById(R.id.withdraw_frag);

        // The fragment's onBackPressed always returns true, so super runs only when no
        // WithdrawFragment sits in the container.
        if ((frag != null) && (frag instanceof WithdrawFragment) &&
                ((WithdrawFragment)frag).onBackPressed()) {
            return;
        }

        super.onBackPressed();
    }
}
