/*
 * Shows the promotion layout and wires three tappable views. The close icon goes through the host
 * activity's back handling, the register button opens RegisterActivity, and the sign-in icon opens
 * SignInActivity.
 */
package com.lormenix.realclass_classic.registerpromotion;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.lormenix.realclass_classic.R;
import com.lormenix.realclass_classic.register.RegisterActivity;
import com.lormenix.realclass_classic.signin.SignInActivity;

public class RegisterPromotionFragment extends Fragment implements RegisterPromotionContract.View{

    /**
     * Assigned by the RegisterPromotionPresenter constructor through setPresenter.
     */
    private RegisterPromotionContract.Presenter mPresenter;

    public static RegisterPromotionFragment newInstance() {
        return new RegisterPromotionFragment();
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // This reads the context from container directly rather than using the given inflater, so
        // container must be non-null here. attachToRoot is false because the fragment manager
        // attaches the returned view itself.
        View view = LayoutInflater.from(container.getContext()).inflate(R.layout.registerpromotion_frag, container, false);

        ImageView mIvClose = (ImageView) view.findViewById(R.id.iv_registerpromotion_close);
        mIvClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing reuses the activity's back handling. RegisterPromotionActivity does not
                // override onBackPressed, so the default back behaviour applies there.
                getActivity().onBackPressed();
            }
        });

        Button mBtnRegister = (Button) view.findViewById(R.id.btn_registerpromotion_register);
        mBtnRegister.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startRegisterActivity();
            }
        });

        ImageView mIvSignin = (ImageView) view.findViewById(R.id.iv_registerpromotion_signin);
        mIvSignin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startSignInActivity();
            }
        });


        return view;
    }

    @Override
    public void setPresenter(RegisterPromotionContract.Presenter presenter) {
        mPresenter = presenter;
    }

    /**
     * Both start methods open the new screen on top without finishing the host, so pressing back
     * from the opened screen returns to the promotion screen.
     */
    public void startRegisterActivity(){
        Intent intent = new Intent(getActivity(), RegisterActivity.class);
        startActivity(intent);
    }

    public void startSignInActivity(){
        Intent intent = new Intent(getActivity(), SignInActivity.class);
        startActivity(intent);
    }
}
