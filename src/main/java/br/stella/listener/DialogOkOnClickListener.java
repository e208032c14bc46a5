/*
 * Callback fired when a dialog's OK is pressed, passing the entered name and any number of integer
 * ids, possibly none.
 */
package br.stella.listener;

public interface DialogOkOnClickListener {
    void onClickOk(String nameEntry,int... id);
}
