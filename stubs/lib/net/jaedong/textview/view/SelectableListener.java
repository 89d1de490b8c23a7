// Stand-in for the net.jaedong SelectableTextView library: no registry serves it.
package net.jaedong.textview.view;

/**
 * Hears the text the user saves from a selection.
 */
public interface SelectableListener {
    void selectedText(String text);
}
