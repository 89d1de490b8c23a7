// Stand-in for the net.jaedong SelectableTextView library: no registry serves it.
package net.jaedong.textview;

import android.content.Context;
import android.text.Selection;
import android.text.Spannable;
import android.util.AttributeSet;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.FrameLayout;
import android.widget.TextView;

import net.jaedong.textview.view.SelectableListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows a text whose range can be selected. The selection menu has a "저장" item that hands the
 * selected text to the save listeners.
 */
public class SelectableView extends FrameLayout {

    private static final int SAVE_ITEM_ID = 1;

    private final TextView mTextView;
    private final List<SelectableListener> mSaveListeners = new ArrayList<>();

    public SelectableView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTextView = new TextView(context);
        mTextView.setTextIsSelectable(true);
        mTextView.setCustomSelectionActionModeCallback(new ActionMode.Callback() {
            @Override
            public boolean onCreateActionMode(ActionMode mode, Menu menu) {
                menu.add(Menu.NONE, SAVE_ITEM_ID, Menu.NONE, "저장");
                return true;
            }

            @Override
            public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
                return false;
            }

            @Override
            public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
                if (item.getItemId() != SAVE_ITEM_ID) {
                    return false;
                }
                save();
                mode.finish();
                return true;
            }

            @Override
            public void onDestroyActionMode(ActionMode mode) {
            }
        });
        addView(mTextView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void setText(String text) {
        mTextView.setText(text);
    }

    public void selectAll() {
        Selection.setSelection((Spannable) mTextView.getText(), 0, mTextView.getText().length());
    }

    /**
     * Drops the selection.
     */
    public void hideCursor() {
        Selection.removeSelection((Spannable) mTextView.getText());
        mTextView.clearFocus();
    }

    /**
     * The selected part of the text; empty when nothing is selected.
     */
    public String getSelectedText() {
        int start = Math.max(0, Math.min(mTextView.getSelectionStart(), mTextView.getSelectionEnd()));
        int end = Math.max(0, Math.max(mTextView.getSelectionStart(), mTextView.getSelectionEnd()));
        return mTextView.getText().subSequence(start, end).toString();
    }

    public void addOnSaveClickListener(SelectableListener listener) {
        mSaveListeners.add(listener);
    }

    private void save() {
        String selectedText = getSelectedText();
        for (SelectableListener listener : mSaveListeners) {
            listener.selectedText(selectedText);
        }
    }
}
