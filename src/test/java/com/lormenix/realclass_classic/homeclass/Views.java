package com.lormenix.realclass_classic.homeclass;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.lormenix.realclass_classic.R;

import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/** Reading and reaching the views of the class area's screens in their tests. */
public final class Views {

    private Views() {
    }

    public static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The row at this position, scrolled into the list. */
    public static View row(RecyclerView list, int position) {
        list.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idle();
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The text of the view with this id in every row of the list. */
    public static List<String> rowTexts(RecyclerView list, int id) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            texts.add(((TextView) row(list, i).findViewById(id)).getText().toString());
        }
        if (list.getAdapter().getItemCount() > 0) {
            row(list, 0);
        }
        return texts;
    }

    /** A view of the dialog shown under this tag. */
    public static View dialogView(FragmentActivity activity, String tag, int id) {
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag);
        return dialog.getDialog().findViewById(id);
    }

    public static String dialogText(FragmentActivity activity, String tag, int id) {
        return ((TextView) dialogView(activity, tag, id)).getText().toString();
    }

    /** The step fragment LectureMainActivity shows. */
    public static Fragment stepFragment(Activity lectureMain) {
        return ((FragmentActivity) lectureMain).getSupportFragmentManager().findFragmentById(R.id.lecturemain_frag);
    }

    /** Drops the activities the given one has started so far (e.g. the members' permission request). */
    public static void dropStarted(Activity activity) {
        while (shadowOf(activity).getNextStartedActivity() != null) ;
    }
}
