/*
 * Hosts the sign-in screen. It reads three optional launch extras, places a SignInFragment in the
 * signin_frag container with those values as its arguments, and ties that fragment to a new
 * SignInPresenter backed by a UserRepository. Back presses go to the fragment first, and the
 * activity handles them only when the fragment declines.
 */
package com.lormenix.realclass_classic.signin;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.lormenix.realclass_classic.R;
import com.lormenix.realclass_classic.data.UserRepository;
import com.lormenix.realclass_classic.data.local.UserLocalDataSource;
import com.lormenix.realclass_classic.data.remote.UserRemoteDataSource;
import com.lormenix.realclass_classic.util.ActivityUtils;
import com.lormenix.realclass_classic.util.HttpUtils;

public class SignInActivity extends AppCompatActivity {


    private UserRepository mRepository;
    private SignInContract.Presenter mPresenter;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.signin_act);

        Intent signInIntent = getIntent();

        // These defaults apply when the intent has no extras: an empty email and both flags off.
        String email = "";
        boolean findPasswordOnly = false;
        boolean phoneAuthOnly = false;

        if(signInIntent != null && getIntent().getExtras()!=null){
            // getBoolean gives false for a missing key and getString gives null, so a launch that
            // sets only one flag reads the other flag as off and the email as null.
            findPasswordOnly = getIntent().getExtras().getBoolean("FIND_PASSWORD_ONLY");
            phoneAuthOnly = getIntent().getExtras().getBoolean("PHONE_AUTH_ONLY");
            email = getIntent().getExtras().getString("EMAIL");
        }

        SignInFragment signInFragment = (SignInFragment)
                getSupportFragmentManager().findFragmentById(R.id.signin_frag);
        // A fragment that is already in the container, such as one restored after recreation, is
        // reused as it is. Arguments are attached only to a newly created fragment, so the extras
        // read above are not reapplied to a restored one.
        if(signInFragment == null){
            signInFragment = SignInFragment.newInstance();
            ActivityUtils.addFragmentToActivity(
                    getSupportFragmentManager(), signInFragment, R.id.signin_frag);

            Bundle bundle = new Bundle();
            bundle.putBoolean("FIND_PASSWORD_ONLY", findPasswordOnly);
            bundle.putBoolean("PHONE_AUTH_ONLY", phoneAuthOnly);
            bundle.putString("EMAIL", email);
            signInFragment.setArguments(bundle);
        }

        mRepository = UserRepository.getInstance(UserRemoteDataSource.getInstance(HttpUtils.getInstance()),
                UserLocalDataSource.getInstance());

        // A new presenter is built on every onCreate, recreation included, and it is bound to
        // whichever fragment instance now sits in the container.
        mPresenter = new SignInPresenter(signInFragment, mRepository);
    }

    @Override
    public void onBackPressed(){
        Fragment currentFragment = getSupportFragmentManager().findFragmentById(R.id.signin_frag);

        if(currentFragment!=null && currentFragment instanceof SignInFragment){
            SignInFragment signInFragment = (SignInFragment)currentFragment;
            // A true return means the fragment consumed the press, so the activity's default
            // handling, which would finish the activity, is skipped.
            if(signInFragment.onBackPressed()) return;
        }
        super.onBackPressed();
    }
}
