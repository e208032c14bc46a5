package br.stella.listener;

import android.support.v4.app.DialogFragment;

/**
 * Gerencia o dialogFragment chamado quando for
 * clicar no botão filtro de inspirações.
 */

public interface InspirationFilterDialogListener {
	/**
	 * Filter values arrive here as ints, while Image keeps corpseType and skinColor as strings.
	 */
	public void onFilterDialogSearch(DialogFragment dialog, int corpseType, int skinColor);
	public void onFilterDialogClose(DialogFragment dialog);
}
