/*
 * Shows the start screen: an intro video from the app's raw resources that loops, and a sign-in
 * button that opens the sign-in activity. onCreateView binds both widgets, onResume restarts
 * playback, and onPause tells the presenter to clear its subscriptions. setPresenter must
 * therefore have run before the first pause.
 */
package com.lormenix.realclass_classic.startpage;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.VideoView;

import androidx.fragment.app.Fragment;

import com.lormenix.realclass_classic.R;
import com.lormenix.realclass_classic.signin.SignInActivity;

public class StartPageFragment extends Fragment implements StartPageContract.View {

    private static final String TAG = StartPageFragment.class.getName();

    private Button mBtnSignIn;
    private ImageView mImageView;
    private VideoView mVideoView;

    private StartPageContract.Presenter mPresenter;

    public static StartPageFragment newInstance() {
        return new StartPageFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.startpage_frag, container, false);
        root.setTag(TAG);

        mImageView = root.findViewById(R.id.iv_startpage);
        mVideoView = root.findViewById(R.id.startpage_video);

        mBtnSignIn = root.findViewById(R.id.btn_start_signin);

        setSiginInClickListener();
        setVideo();
        return root;
    }

    private void setVideo() {
        // Builds an android.resource URI from the package name and the raw resource id;
        // getActivity() must be non-null, as it is while the view is being created.
        String URI = "android.resource://" + getActivity().getPackageName() + "/" + R.raw.intro2;
        mVideoView.setVideoPath(URI);
        mVideoView.setOnPreparedListener(mp -> mVideoView.start());
        // Restarting on completion makes the clip loop without end.
        mVideoView.setOnCompletionListener(mp -> mVideoView.start());

        // On a playback error the video is hidden, and returning true marks the error as handled,
        // so VideoView shows no default error dialog.
        mVideoView.setOnErrorListener((mp, what, extra) -> {
            mVideoView.setVisibility(View.INVISIBLE);
            return true;
        });
    }


    @Override
    public void onResume() {
        // Restarts playback whenever the fragment comes back to the foreground.
        if (mVideoView != null) {
            mVideoView.start();
        }
        super.onResume();
    }

    private void setSiginInClickListener() {
        mBtnSignIn.setOnClickListener(v -> {
            startSigninActivity();
        });
    }

    @Override
    public void setPresenter(StartPageContract.Presenter presenter) {
        this.mPresenter = presenter;
    }

    public void startSigninActivity() {
        Intent intent = new Intent(getActivity(), SignInActivity.class);
        startActivity(intent);

    }

    @Override
    public void onPause() {
        super.onPause();
        // Throws if the presenter was never set; StartPagePresenter sets it from its constructor.
        mPresenter.rxUnsubscribe();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
