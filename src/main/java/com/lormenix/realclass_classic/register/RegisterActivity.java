/*
 * Hosts the registration screen and takes an optional email from the launching intent. It makes
 * sure a RegisterFragment sits in the register_frag container, builds the UserRepository from its
 * remote and local data sources, and joins fragment and repository in a RegisterPresenter. Back
 * presses go to the fragment first.
 */
package com.lormenix.realclass_classic.register;

import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.lormenix.realclass_classic.R;
import com.lormenix.realclass_classic.data.UserRepository;
import com.lormenix.realclass_classic.data.local.UserLocalDataSource;
import com.lormenix.realclass_classic.data.remote.UserRemoteDataSource;
import com.lormenix.realclass_classic.util.ActivityUtils;
import com.lormenix.realclass_classic.util.HttpUtils;

public class RegisterActivity extends AppCompatActivity{
    RegisterContract.Presenter mPresenter;
    UserRepository mRepository;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.register_act);
        // Stays empty without extras; extras lacking an EMAIL entry give null.
        String email = "";
        if(getIntent()!= null && getIntent().getExtras() !=null ){
            email = getIntent().getExtras().getString("EMAIL");
        }


        RegisterFragment registerFragment = (RegisterFragment)getSupportFragmentManager().findFragmentById(R.id.register_frag);
        // A fragment found here was restored by the fragment manager and keeps its earlier
        // arguments; only a newly created one gets the email bundle.
        if(registerFragment == null){
            registerFragment = RegisterFragment.newInstacne();
            ActivityUtils.addFragmentToActivity(getSupportFragmentManager(), registerFragment, R.id.register_frag);
            Bundle bundle = new Bundle();
            bundle.putString("EMAIL", email);
            registerFragment.setArguments(bundle);
        }
        mRepository = UserRepository.getInstance(
                UserRemoteDataSource.getInstance(HttpUtils.getInstance()),
                UserLocalDataSource.getInstance());
        // Runs on every onCreate, including re-creation, so the presenter is new even when the
        // fragment was restored.
        mPresenter = new RegisterPresenter(registerFragment, mRepository);
    }

    @Override
    public void onBackPressed(){
        Fragment f = getSupportFragmentManager().findFragmentById(R.id.register_frag);
        // A true result from the fragment means it consumed the press; otherwise the default back
        // handling runs.
        if(f != null && f instanceof RegisterFragment && ((RegisterFragment)f).onBackPressed()){
            return;
        }else
            super.onBackPressed();
    }
}
