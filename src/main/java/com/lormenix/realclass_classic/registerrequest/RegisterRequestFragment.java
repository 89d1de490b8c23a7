/*
 * Shows a registration request screen over a looping video played from a raw resource. The close
 * icon finishes the host activity, the register button opens RegisterActivity and the sign-in icon
 * opens SignInActivity. onCreateView calls initView, then setOnClickListeners, then setVideo. The
 * later two use the view fields that initView fills, so that order is required.
 */
package com.lormenix.realclass_classic.registerrequest;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.VideoView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.lormenix.realclass_classic.R;
import com.lormenix.realclass_classic.register.RegisterActivity;
import com.lormenix.realclass_classic.signin.SignInActivity;

public class RegisterRequestFragment extends Fragment implements RegisterRequestContract.View {

    private RegisterRequestContract.Presenter mPresenter;

    /**
     * Plays the raw login clip and is made invisible if playback reports an error.
     */
    private VideoView mVideoView;
    private ImageView mIvDefault;

    private ImageView mIvClose;
    private ImageView mIvSignIn;
    private Button mBtnRegister;

    public static RegisterRequestFragment newInstance() {
        return new RegisterRequestFragment();
    }


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.register_request_frag, container, false);

        // initView must come first, since setOnClickListeners and setVideo dereference the fields
        // it assigns and would throw a NullPointerException before it runs.
        initView(view);
        setOnClickListeners();
        setVideo();



        return view;
    }

    private void initView(View view){
        mIvClose = (ImageView) view.findViewById(R.id.iv_register_request_close);
        mBtnRegister = (Button) view.findViewById(R.id.btn_register_request_register);
        mIvSignIn = (ImageView) view.findViewById(R.id.iv_register_request_signin);

        mIvDefault = (ImageView) view.findViewById(R.id.iv_register_request);
        mVideoView = (VideoView) view.findViewById(R.id.video_register_request);
    }

    @Override
    public void setPresenter(RegisterRequestContract.Presenter presenter) {
        mPresenter = presenter;
    }

    private void setOnClickListeners(){
        mIvClose.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                finishActivity();
            }
        });

        mBtnRegister.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startRegisterActivity();
            }
        });

        mIvSignIn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startSignInActivity();
            }
        });


    }

    private void setVideo(){
        // Builds an android.resource URI from the package name and the numeric raw resource id.
        // getActivity() is non-null here because the fragment is attached while onCreateView runs.
        mVideoView.setVideoPath("android.resource://" + getActivity().getPackageName() + "/" + R.raw.login);
        // Starts playback as soon as the media is prepared, so the video plays without any user
        // action.
        mVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mediaPlayer) {
                mVideoView.start();
            }
        });

        // Loop the video
        mVideoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                // Calling start again after completion replays the clip from its beginning.
                mVideoView.start();
            }
        });

        // Returning true marks the error as handled, so VideoView shows no error dialog and the
        // completion listener does not fire. INVISIBLE hides the video but keeps its layout space.
        mVideoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                mVideoView.setVisibility(View.INVISIBLE);
                return true;
            }
        });
    }

    /**
     * Each action helper returns early when the fragment is detached, because getActivity() is
     * then null and an Intent or finish call would fail.
     */
    private void finishActivity(){
        Activity activity = getActivity();
        if(activity == null) return;

        activity.finish();
    }

    private void startRegisterActivity(){
        FragmentActivity activity = getActivity();
        if(activity == null) return;

        Intent intent = new Intent(activity, RegisterActivity.class);
        startActivity(intent);
    }

    private void startSignInActivity(){
        FragmentActivity activity = getActivity();
        if(activity == null) return;

        Intent intent = new Intent(activity, SignInActivity.class);
        startActivity(intent);
    }
}
